/*
 * Stand-in for the backend endpoints that the media part's code calls (stats, score, version
 * check and app configuration hosts). Each keeps what it is sent in memory: the user info and
 * device stats reports, the function usage, the sign-ins and their credits, the published version
 * and the app configuration, so that what one call stores the next call finds.
 */
package server;

import com.gardevik.drawingexplorer.utils.UserinfoVO;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MediaEndpoints {

    /** Credits a user gets for the first sign-in of a day. */
    static final int SIGN_IN_CREDITS = 5;

    /** User info records, single and batched (stats host). */
    public static final List<UserinfoVO> userInfos = new CopyOnWriteArrayList<>();
    /** Device stats reports: the form of each single report, the JSON of each batch. */
    public static final List<Map<String, String>> deviceStats = new CopyOnWriteArrayList<>();
    public static final List<JSONObject> deviceStatBatches = new CopyOnWriteArrayList<>();
    /** Function usage records as sent ("first-second-device,"). */
    public static final List<String> usages = new CopyOnWriteArrayList<>();
    /** The forms of the app configuration requests. */
    public static final List<Map<String, String>> configRequests = new CopyOnWriteArrayList<>();
    /** Sign-in days of each user id. */
    static final Map<String, List<LocalDate>> signIns = new ConcurrentHashMap<>();

    /** The app configuration the server hands out (version, messages, login and ad settings). */
    public static volatile JSONObject appConfig = new JSONObject();
    /** The published release: its version code and the lowest version still allowed; none at first. */
    static volatile JSONObject release;

    public static void publishRelease(int version, String minVersion) throws Exception {
        release = new JSONObject().put("version", String.valueOf(version)).put("minVersion", minVersion);
    }

    public static void register() {
        BackendServer.register("/draw_mobile/common!simpleInfo.do", request -> {
            userInfos.add((UserinfoVO) read(request.body));
            return "1";
        });
        BackendServer.register("/draw_mobile/common!multiInfo.do", request -> {
            for (Object info : (List<?>) read(request.body)) {
                userInfos.add((UserinfoVO) info);
            }
            return "1";
        });
        BackendServer.register("/log/su", request -> {
            deviceStats.add(request.params);
            return "{\"code\":0}";
        });
        BackendServer.register("/log/sum", request -> {
            deviceStatBatches.add(new JSONObject(new String(request.body, StandardCharsets.UTF_8)));
            return "{\"code\":0}";
        });
        BackendServer.register("/draw_mobile/usage!sendUsage.do", request -> {
            usages.add(request.param("usage"));
            return "{\"ret\":0}";
        });
        BackendServer.register("/draw_mobile/jf-manage!signIn.do", MediaEndpoints::signIn);
        BackendServer.register("/draw_mobile/jf-manage!jfTotalInfo.do", MediaEndpoints::scoreTotal);
        BackendServer.register("/update/version/info/cadandr", request -> release == null
                ? "{\"ret\":0}"
                : new JSONObject().put("ret", "1").put("body", release.toString()).toString());
        BackendServer.register("/cad/query/androidMessage", request -> {
            configRequests.add(request.params);
            return new JSONObject().put("code", 0).put("data", appConfig.toString()).toString();
        });
    }

    static Object read(byte[] body) throws Exception {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(body))) {
            return in.readObject();
        }
    }

    /** The first sign-in of a day earns credits ("tip" 1 and the credits); another one that day earns none. */
    static String signIn(BackendServer.Request request) throws Exception {
        String uid = request.param("uid");
        if (uid == null || uid.isEmpty()) {
            return "{\"ret\":1,\"err\":\"no user\"}";
        }
        List<LocalDate> days = signIns.computeIfAbsent(uid, key -> new CopyOnWriteArrayList<>());
        if (days.contains(LocalDate.now())) {
            return "{\"ret\":0,\"tip\":0}";
        }
        days.add(LocalDate.now());
        return new JSONObject().put("ret", 0).put("tip", 1).put("obj", String.valueOf(SIGN_IN_CREDITS)).toString();
    }

    /** A user's credits from the sign-ins kept: today's, this month's and all. */
    static String scoreTotal(BackendServer.Request request) throws Exception {
        String uid = request.param("uid");
        if (uid == null || uid.isEmpty()) {
            return "{\"ret\":1,\"err\":\"no user\"}";
        }
        List<LocalDate> days = signIns.getOrDefault(uid, new ArrayList<>());
        LocalDate today = LocalDate.now();
        int todayNum = 0, monthNum = 0;
        for (LocalDate day : days) {
            if (day.equals(today)) todayNum += SIGN_IN_CREDITS;
            if (day.getYear() == today.getYear() && day.getMonth() == today.getMonth()) monthNum += SIGN_IN_CREDITS;
        }
        String total = String.valueOf(days.size() * SIGN_IN_CREDITS);
        return new JSONObject().put("ret", 0).put("todayNum", String.valueOf(todayNum)).put("monthNum", String.valueOf(monthNum))
                .put("total", new JSONObject().put("validCredits", total).put("invalidCredits", "0").put("totalCredits", total))
                .toString();
    }
}
