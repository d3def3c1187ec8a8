/*
 * Stand-in for the account side of the app's backend (service.example, drawing-service.example,
 * api.example): accounts, SMS codes, sign-in, password reset, account closing,
 * enterprises, VIP products, coupons, orders and super projects, all kept in memory. Written from
 * what the app's callers send and read. Licence queries always answer unlicensed, and every user
 * stays unpaid: an order is only created, and only a test's own call (payOrder) may pay it.
 * Signatures are not checked: the key that signs them is hidden in the missing native library.
 */
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps every account, SMS code, enterprise, order and super project in static maps guarded by one
 * lock, so they stay for the life of the test process and are shared by all tests in it.
 */
public class AccountEndpoints {

    static class Account {
        String id, mobile, name, password, cadToken, loginIdentity = "personal", vipEnd;
        final List<Coupon> coupons = new ArrayList<>();
        final List<String> collectedBatches = new ArrayList<>();
    }

    static class Enterprise {
        String entId, entName, staffId, staffName;
    }

    static class Coupon {
        String id, batchNo, name, money, threshold, startDate, endDate, dateOfIssue, status = "0";
    }

    /** A coupon campaign: who collects it gets one coupon of its batch. */
    static class Batch {
        String batchNo, name, money, threshold, notes;
        int days;
    }

    static class Product {
        String id, name, price, originalPrice, days;
    }

    /** An order waits unpaid until a test's own call pays it. */
    public static class Order {
        public String orderNo, type, userId, productId, projectId, couponId, amount, projectName;
        public int drawingCapacity, userCapacity;
        public boolean paid;
    }

    static class SuperProject {
        String id, name, ownerId, endDate;
        int drawingCapacity, userCapacity;
    }

    private static final Object LOCK = new Object();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, Account> ACCOUNTS = new LinkedHashMap<>(); // by mobile
    private static final Map<String, String> SMS_CODES = new HashMap<>();       // mobile -> code
    private static final Map<String, List<Enterprise>> ENTERPRISES = new HashMap<>(); // mobile
    private static final Map<String, Order> ORDERS = new LinkedHashMap<>();
    private static final Map<String, SuperProject> PROJECTS = new LinkedHashMap<>();
    private static final Map<String, String> TEMP_SESSIONS = new HashMap<>();
    private static final List<Product> PRODUCTS = new ArrayList<>();
    private static final List<Batch> BATCHES = new ArrayList<>();

    // The catalogue the server sells: two VIP terms and one coupon campaign.
    static {
        PRODUCTS.add(product("1", "VIP 1 month", "18", "25", "30"));
        PRODUCTS.add(product("2", "VIP 1 year", "168", "300", "365"));
        Batch batch = new Batch();
        batch.batchNo = "NEWUSER";
        batch.name = "New user coupon";
        batch.money = "10";
        batch.threshold = "100";
        batch.notes = "For any VIP term";
        batch.days = 30;
        BATCHES.add(batch);
    }

    // Super project pricing: per drawing step, per member step and per day of the term.
    static final int DAYS = 365, MIN_DRAWINGS = 100, DRAWING_STEP = 100, MAX_DRAWINGS = 1000;
    static final int MIN_MEMBERS = 5, MEMBER_STEP = 5, MAX_MEMBERS = 50;
    static final BigDecimal PRICE_PER_DRAWING_STEP = new BigDecimal("20"), PRICE_PER_MEMBER_STEP = new BigDecimal("30");

    public static void register() {
        String gld = "/account/gld/";
        BackendServer.register("/query/getCurrentTime", r -> ok().put("stime", now()).toString());
        BackendServer.register(gld + "checkIdentity2", AccountEndpoints::checkIdentity);
        BackendServer.register(gld + "sendSmsCode/signup", r -> sendCode(r, false));
        BackendServer.register(gld + "sendSmsCode/reset", r -> sendCode(r, true));
        BackendServer.register(gld + "sendSmsCode/login", r -> sendCode(r, true));
        BackendServer.register(gld + "signup2", AccountEndpoints::signup);
        BackendServer.register(gld + "resetPassword2", AccountEndpoints::resetPassword);
        BackendServer.register(gld + "grantByPassword", r -> grant(r, r.param("username"), r.param("password"), null));
        BackendServer.register(gld + "grantByCode", r -> grant(r, r.param("mobile"), null, r.param("code")));
        BackendServer.register(gld + "loginByPassword", AccountEndpoints::loginWithEnterprises);
        BackendServer.register(gld + "chooseAccount", AccountEndpoints::chooseAccount);
        BackendServer.register(gld + "switchAccount", AccountEndpoints::chooseAccount);
        BackendServer.register(gld + "closeAccount", AccountEndpoints::closeAccount);
        BackendServer.register(gld + "getCustomerServiceLinkForApp", AccountEndpoints::customerServiceLink);
        BackendServer.register("/user/getTempSession3", AccountEndpoints::tempSession);
        BackendServer.register("/authorize/query", r -> new JSONObject().put("code", 0).toString());
        BackendServer.register("/alipay/auth", AccountEndpoints::vipStatus);
        BackendServer.register("/alipay/products", AccountEndpoints::products);
        BackendServer.register("/alipay/order", r -> vipOrder(r, false));
        BackendServer.register("/wxPay/appOrder2", r -> vipOrder(r, true));
        BackendServer.register("/activity/mobile/getActivityInfo", r -> new JSONObject().put("code", "2").toString());
        BackendServer.register("/coupon/getCoupons", AccountEndpoints::coupons);
        BackendServer.register("/coupon/mobile/getCouponInfo", AccountEndpoints::couponInfo);
        BackendServer.register("/coupon/mobile/collectActivityCoupon", AccountEndpoints::collectCoupon);
        BackendServer.register("/recommendAppsForAndroid", r -> new JSONObject().put("code", 0).toString());
        BackendServer.register("/superproject/getMoney", AccountEndpoints::projectMoney);
        for (String kind : new String[]{"add", "renew", "upgrade", "expand"}) {
            BackendServer.register("/superproject/" + kind + "/app", r -> projectInfo(r, kind));
            BackendServer.register("/superproject/" + kind + "/alipay/appOrder", r -> projectOrder(r, kind, false));
            BackendServer.register("/superproject/" + kind + "/wxpay/appOrder", r -> projectOrder(r, kind, true));
        }
        // The older draw_mobile service: phone sign-up with an SMS code, and sign-in.
        BackendServer.register("/draw_mobile/user!sendSMS.do", AccountEndpoints::drawSendSms);
        BackendServer.register("/draw_mobile/user!checkSMS.do", AccountEndpoints::drawCheckSms);
        BackendServer.register("/draw_mobile/user!checkUserUnique.do", AccountEndpoints::drawCheckUnique);
        BackendServer.register("/draw_mobile/user!addUser.do", AccountEndpoints::drawAddUser);
        BackendServer.register("/draw_mobile/login!check.do", AccountEndpoints::drawLogin);
    }

    // ---- what a test may read or do ----

    /** The SMS code the server last sent to this phone, or null. */
    public static String smsCode(String mobile) {
        synchronized (LOCK) {
            return SMS_CODES.get(mobile);
        }
    }

    /** Every order made so far, oldest first. */
    public static List<Order> orders() {
        synchronized (LOCK) {
            return new ArrayList<>(ORDERS.values());
        }
    }

    /** Pays an order, as the payment provider would report it. Only a test calls this. */
    public static void payOrder(String orderNo) {
        synchronized (LOCK) {
            Order order = ORDERS.get(orderNo);
            order.paid = true;
            Account account = byId(order.userId);
            for (Coupon coupon : account.coupons) {
                if (coupon.id.equals(order.couponId)) coupon.status = "1";
            }
            if (order.type.equals("vip")) {
                long from = account.vipEnd != null && parse(account.vipEnd).after(new Date())
                        ? parse(account.vipEnd).getTime() : System.currentTimeMillis();
                account.vipEnd = format(new Date(from + Long.parseLong(product(order.productId).days) * 86400000L));
                return;
            }
            SuperProject project = PROJECTS.get(order.projectId);
            if (order.type.equals("add")) {
                project = new SuperProject();
                project.id = "P" + (PROJECTS.size() + 1);
                project.name = order.projectName;
                project.ownerId = order.userId;
                project.endDate = format(new Date(System.currentTimeMillis() + DAYS * 86400000L));
                PROJECTS.put(project.id, project);
                order.projectId = project.id;
            } else if (order.type.equals("renew")) {
                project.endDate = format(new Date(parse(project.endDate).getTime() + DAYS * 86400000L));
            }
            if (!order.type.equals("renew")) {
                project.drawingCapacity = order.drawingCapacity;
                project.userCapacity = order.userCapacity;
            }
        }
    }

    /** Makes the phone's owner a staff member of a new enterprise, as its admin would. */
    public static String addEnterprise(String mobile, String entName, String staffName) {
        synchronized (LOCK) {
            Enterprise ent = new Enterprise();
            ent.entId = "E" + (ENTERPRISES.size() + 1) + RANDOM.nextInt(1000);
            ent.entName = entName;
            ent.staffId = "S" + ent.entId;
            ent.staffName = staffName;
            ENTERPRISES.computeIfAbsent(mobile, m -> new ArrayList<>()).add(ent);
            return ent.entId;
        }
    }

    // ---- accounts ----

    static String checkIdentity(BackendServer.Request r) throws JSONException {
        synchronized (LOCK) {
            String identity = r.param("identity");
            if (!isPhone(identity)) return err(1002, "The identity is not a phone number");
            if (ACCOUNTS.containsKey(identity)) return err(1003, "The phone number is already registered");
            return ok().put("body", "{}").toString();
        }
    }

    /** Sends a code to a new phone (sign-up) or to a registered one (reset, sign-in). */
    static String sendCode(BackendServer.Request r, boolean registered) throws JSONException {
        synchronized (LOCK) {
            String mobile = r.param("mobile");
            if (!isPhone(mobile)) return fail(0, "The phone number is not valid");
            if (ACCOUNTS.containsKey(mobile) != registered) {
                return fail(0, registered ? "The phone number is not registered" : "The phone number is already registered");
            }
            issueCode(mobile);
            return ok().toString();
        }
    }

    static String signup(BackendServer.Request r) throws JSONException {
        synchronized (LOCK) {
            String mobile = r.param("accountName");
            if (!isPhone(mobile)) return err(1002, "The phone number is not valid");
            if (ACCOUNTS.containsKey(mobile)) return err(1003, "The phone number is already registered");
            if (!useCode(mobile, r.param("captchaValue"))) return err(1005, "The code is wrong");
            if (!goodPassword(r.param("password"))) return err(1006, "The password needs 6 to 20 characters");
            Account account = create(mobile, mobile, r.param("password"));
            return ok().put("body", new JSONObject().put("userinfo", userInfo(account).toString()).toString()).toString();
        }
    }

    static String resetPassword(BackendServer.Request r) throws JSONException {
        synchronized (LOCK) {
            Account account = ACCOUNTS.get(r.param("mobile"));
            if (account == null) return err(1002, "The phone number is not registered");
            if (!useCode(account.mobile, r.param("captchaValue"))) return err(1005, "The code is wrong");
            if (!goodPassword(r.param("password"))) return err(1007, "The password needs 6 to 20 characters");
            account.password = r.param("password");
            return ok().put("body", "{}").toString();
        }
    }

    /** Sign-in by password (name or phone) or by SMS code, as the login screen reads it. */
    static String grant(BackendServer.Request r, String user, String password, String code) throws JSONException {
        synchronized (LOCK) {
            Account account = find(user);
            if (code != null) {
                if (account == null || !useCode(account.mobile, code)) return err(1005, "The code is wrong");
            } else if (account == null || !account.password.equals(password)) {
                return err(1001, "The user name or password is wrong");
            }
            signIn(account);
            JSONObject body = new JSONObject().put("token", account.cadToken)
                    .put("loginIdentity", account.loginIdentity).put("cadToken", account.cadToken)
                    .put("userinfo", userInfo(account).toString());
            return ok().put("body", body.toString()).toString();
        }
    }

    /** Sign-in that also lists the enterprises the user is staff of (LoginApi, one-key login). */
    static String loginWithEnterprises(BackendServer.Request r) throws JSONException {
        synchronized (LOCK) {
            Account account = find(r.param("username"));
            if (account == null || !account.password.equals(r.param("password"))) {
                return fail(0, "The user name or password is wrong");
            }
            signIn(account);
            List<Enterprise> ents = ENTERPRISES.getOrDefault(account.mobile, new ArrayList<>());
            JSONArray list = new JSONArray();
            for (Enterprise ent : ents) {
                list.put(new JSONObject().put("entId", ent.entId).put("entName", ent.entName)
                        .put("staffId", ent.staffId).put("staffMobile", account.mobile)
                        .put("staffName", ent.staffName).put("authorityIsPerpetual", true)
                        .put("authorityEndDate", JSONObject.NULL));
            }
            return ok().put("cadToken", account.cadToken).put("loginIdentity", account.loginIdentity)
                    .put("userId", account.id).put("mobile", account.mobile).put("hasEnt", !ents.isEmpty())
                    .put("ents", list).put("authorityEndDate", account.vipEnd == null ? JSONObject.NULL : account.vipEnd)
                    .put("authorityIsPerpetual", false).put("stime", now()).toString();
        }
    }

    /** Signs in as the person or as one of its enterprises' staff, with the token of the login. */
    static String chooseAccount(BackendServer.Request r) throws JSONException {
        synchronized (LOCK) {
            Account account = ACCOUNTS.get(r.param("mobile"));
            if (account == null || !r.param("token").equals(account.cadToken)) {
                return fail(3, "The sign-in has expired, please sign in again");
            }
            String chosen = r.param("chooseUserId");
            String identity = null;
            if ("1".equals(r.param("chooseEnt"))) {
                for (Enterprise ent : ENTERPRISES.getOrDefault(account.mobile, new ArrayList<>())) {
                    if (ent.staffId.equals(chosen)) identity = "staff:" + ent.entId;
                }
            } else if (account.id.equals(chosen)) {
                identity = "personal";
            }
            if (identity == null) return fail(4, "No such account, please sign in again");
            account.loginIdentity = identity;
            account.cadToken = UUID.randomUUID().toString();
            return ok().put("newCadToken", account.cadToken).put("newLoginIdentity", identity).toString();
        }
    }

    static String closeAccount(BackendServer.Request r) throws JSONException {
        synchronized (LOCK) {
            Account account = signedIn(r.param("userId"), r.param("token"));
            if (account == null) return fail(2, "The sign-in has expired, please sign in again");
            ACCOUNTS.remove(account.mobile);
            return ok().put("message", "The account is closed").toString();
        }
    }

    static String customerServiceLink(BackendServer.Request r) throws JSONException {
        synchronized (LOCK) {
            Account account = signedIn(r.param("userId"), r.param("cadToken"));
            if (account == null) return new JSONObject().put("code", 1).toString();
            if (!isVip(account)) return new JSONObject().put("code", 2).toString();
            return new JSONObject().put("code", 3)
                    .put("customerServiceLink", "https://service.example/service/chat?userId=" + account.id).toString();
        }
    }

    static String tempSession(BackendServer.Request r) throws JSONException {
        synchronized (LOCK) {
            Account account = signedIn(r.param("userId"), r.param("cadToken"));
            if (account == null) return new JSONObject().put("code", "0").toString();
            String session = UUID.randomUUID().toString();
            TEMP_SESSIONS.put(session, account.id);
            return new JSONObject().put("code", "1").put("tempSession", session).toString();
        }
    }

    // ---- VIP, products and coupons ----

    static String vipStatus(BackendServer.Request r) throws JSONException {
        synchronized (LOCK) {
            Account account = byId(r.param("userId"));
            if (account == null || !isVip(account)) return new JSONObject().put("code", 0).toString();
            return new JSONObject().put("code", 1).put("endDate", account.vipEnd).toString();
        }
    }

    static String products(BackendServer.Request r) throws JSONException {
        JSONArray list = new JSONArray();
        for (Product p : PRODUCTS) {
            list.put(new JSONObject().put("id", p.id).put("productName", p.name).put("price", p.price)
                    .put("status", "1").put("serviceId", "1").put("days", p.days)
                    .put("description", p.days + " days of VIP").put("originalPrice", p.originalPrice)
                    .put("pricePerMonth", new BigDecimal(p.price).multiply(new BigDecimal(30))
                            .divide(new BigDecimal(p.days), 2, BigDecimal.ROUND_HALF_UP).toString()));
        }
        return new JSONObject().put("code", list.length() > 0 ? 1 : 0).put("products", list.toString()).toString();
    }

    static String vipOrder(BackendServer.Request r, boolean wechat) throws JSONException {
        synchronized (LOCK) {
            Account account = byId(r.param("userId"));
            Product product = product(r.param("productId"));
            if (account == null || product == null) return fail(0, "No such user or product");
            Order order = order("vip", account, r.param("couponId"), new BigDecimal(product.price));
            order.productId = product.id;
            return payAnswer(order, product.name, wechat, "PayReq");
        }
    }

    static String coupons(BackendServer.Request r) throws JSONException {
        synchronized (LOCK) {
            Account account = byId(r.param("userId"));
            if (account == null) return new JSONObject().put("ret", 2).toString();
            JSONArray list = new JSONArray();
            for (Coupon coupon : account.coupons) {
                if (coupon.status.equals("0")) list.put(couponJson(coupon, account));
            }
            if (list.length() == 0) return new JSONObject().put("ret", 1).toString();
            return new JSONObject().put("ret", 0).put("stime", now()).put("coupons", list.toString()).toString();
        }
    }

    /** Offers the user's unused coupon (ret 1), else a campaign to collect from (ret 2). */
    static String couponInfo(BackendServer.Request r) throws JSONException {
        synchronized (LOCK) {
            Account account = byId(r.param("userId"));
            if (account != null) {
                for (Coupon coupon : account.coupons) {
                    if (coupon.status.equals("0")) return couponOffer(coupon, account);
                }
            }
            for (Batch batch : BATCHES) {
                if (account == null || !account.collectedBatches.contains(batch.batchNo)) {
                    Date end = new Date(System.currentTimeMillis() + batch.days * 86400000L);
                    return new JSONObject().put("ret", 2).put("useConditionText", useCondition(batch.threshold))
                            .put("expireInfo", new JSONObject().put("text", format(end).substring(0, 10)).put("time", batch.days + " days"))
                            .put("couponActivity", new JSONObject().put("batchNo", batch.batchNo).put("status", "1")
                                    .put("couponName", batch.name).put("couponMoney", batch.money)
                                    .put("thresholdMoney", batch.threshold).put("startDate", now())
                                    .put("endDate", format(end)).put("notes", batch.notes))
                            .put("productId", productFor(batch.threshold)).toString();
                }
            }
            return new JSONObject().put("ret", 0).toString();
        }
    }

    static String collectCoupon(BackendServer.Request r) throws JSONException {
        synchronized (LOCK) {
            Account account = byId(r.param("userId"));
            if (account == null) return new JSONObject().put("ret", 2).put("message", "Please sign in first").toString();
            for (Batch batch : BATCHES) {
                if (!batch.batchNo.equals(r.param("batchNo"))) continue;
                if (account.collectedBatches.contains(batch.batchNo)) {
                    return new JSONObject().put("ret", 3).put("message", "The coupon was already collected").toString();
                }
                Coupon coupon = new Coupon();
                coupon.id = "C" + RANDOM.nextInt(1000000);
                coupon.batchNo = batch.batchNo;
                coupon.name = batch.name;
                coupon.money = batch.money;
                coupon.threshold = batch.threshold;
                coupon.dateOfIssue = coupon.startDate = now();
                coupon.endDate = format(new Date(System.currentTimeMillis() + batch.days * 86400000L));
                account.coupons.add(coupon);
                account.collectedBatches.add(batch.batchNo);
                return couponOffer(coupon, account);
            }
            return new JSONObject().put("ret", 4).put("message", "The campaign has ended").toString();
        }
    }

    // ---- super projects ----

    /** What a project screen shows before paying: coupons, limits, and the project it works on. */
    static String projectInfo(BackendServer.Request r, String kind) throws JSONException {
        synchronized (LOCK) {
            Account account = signedIn(r.param("userId"), r.param("cadToken"));
            if (account == null) return fail(2, "The sign-in has expired, please sign in again");
            JSONObject answer = ok();
            JSONArray coupons = new JSONArray();
            for (Coupon coupon : account.coupons) {
                if (coupon.status.equals("0")) coupons.put(couponJson(coupon, account));
            }
            answer.put("coupons", coupons.toString());
            answer.put("baseInfo", new JSONObject().put("days", DAYS)
                    .put("userCapacityBase", MEMBER_STEP).put("maxUserCapacity", MAX_MEMBERS)
                    .put("drawingCapacityBase", DRAWING_STEP).put("maxDrawingCapacity", MAX_DRAWINGS));
            if (kind.equals("add")) {
                return answer.put("addInfo", new JSONObject().put("minUserCapacity", MIN_MEMBERS)
                        .put("minDrawingCapacity", MIN_DRAWINGS)).toString();
            }
            SuperProject project = PROJECTS.get(r.param("projectId"));
            if (project == null || !project.ownerId.equals(account.id)) {
                return fail(5, "No such super project");
            }
            JSONObject authority = new JSONObject().put("userCapacity", project.userCapacity)
                    .put("drawingCapacity", project.drawingCapacity);
            JSONObject info = new JSONObject().put("project", new JSONObject().put("name", project.name))
                    .put("authority", authority).put("authorityEndDate", project.endDate);
            if (kind.equals("renew")) {
                info.put("owedMoney", price(project.drawingCapacity, project.userCapacity, DAYS).toString());
                return answer.put("renewInfo", info).put("stime", now()).toString();
            }
            long days = Math.max(0, (parse(project.endDate).getTime() - System.currentTimeMillis()) / 86400000L);
            info.put("minUserCapacity", project.userCapacity).put("minDrawingCapacity", project.drawingCapacity)
                    .put("remainingDays", days);
            return answer.put(kind.equals("upgrade") ? "upgradeInfo" : "expandInfo", info).toString();
        }
    }

    /** The price of a new (1), upgraded (2) or expanded (4) project for the chosen capacities. */
    static String projectMoney(BackendServer.Request r) throws JSONException {
        synchronized (LOCK) {
            Account account = signedIn(r.param("userId"), r.param("cadToken"));
            if (account == null) return fail(2, "The sign-in has expired, please sign in again");
            BigDecimal money = projectPrice(r.param("orderType").equals("1") ? "add" : "upgrade", r);
            if (money == null) return fail(3, "Choose the drawings and members first");
            return ok().put("money", money.toString()).toString();
        }
    }

    static String projectOrder(BackendServer.Request r, String kind, boolean wechat) throws JSONException {
        synchronized (LOCK) {
            Account account = signedIn(r.param("userId"), r.param("cadToken"));
            if (account == null) return fail(2, "The sign-in has expired, please sign in again");
            SuperProject project = PROJECTS.get(r.param("projectId"));
            if (!kind.equals("add") && project == null) return fail(3, "No such super project");
            BigDecimal money = kind.equals("renew")
                    ? price(project.drawingCapacity, project.userCapacity, DAYS) : projectPrice(kind, r);
            if (money == null) return fail(3, "Choose the drawings and members first");
            Order order = order(kind, account, r.param("couponId"), money);
            order.projectId = r.param("projectId");
            order.projectName = kind.equals("add") ? r.param("projectName") : project.name;
            order.drawingCapacity = kind.equals("renew") ? project.drawingCapacity : Integer.parseInt(r.param("drawingCapacity"));
            order.userCapacity = kind.equals("renew") ? project.userCapacity : Integer.parseInt(r.param("userCapacity"));
            return payAnswer(order, order.projectName, wechat, "payInfo");
        }
    }

    /** A new project costs its capacities for a whole term; a change costs the added part for the days left. */
    static BigDecimal projectPrice(String kind, BackendServer.Request r) {
        int drawings, members;
        try {
            drawings = Integer.parseInt(r.param("drawingCapacity"));
            members = Integer.parseInt(r.param("userCapacity"));
        } catch (RuntimeException e) {
            return null;
        }
        if (kind.equals("add")) return price(drawings, members, DAYS);
        SuperProject project = PROJECTS.get(r.param("projectId"));
        if (project == null) return null;
        long days = Math.max(0, (parse(project.endDate).getTime() - System.currentTimeMillis()) / 86400000L);
        return price(Math.max(0, drawings - project.drawingCapacity), Math.max(0, members - project.userCapacity), days);
    }

    static BigDecimal price(int drawings, int members, long days) {
        return PRICE_PER_DRAWING_STEP.multiply(new BigDecimal(drawings / DRAWING_STEP))
                .add(PRICE_PER_MEMBER_STEP.multiply(new BigDecimal(members / MEMBER_STEP)))
                .multiply(new BigDecimal(days)).divide(new BigDecimal(DAYS), 2, BigDecimal.ROUND_HALF_UP);
    }

    // ---- the draw_mobile service ----

    static String drawSendSms(BackendServer.Request r) throws JSONException {
        synchronized (LOCK) {
            if (!isPhone(r.param("mobilphone"))) return new JSONObject().put("ret", 1).toString();
            issueCode(r.param("mobilphone"));
            return new JSONObject().put("ret", 0).toString();
        }
    }

    static String drawCheckSms(BackendServer.Request r) throws JSONException {
        synchronized (LOCK) {
            return new JSONObject().put("ret", useCode(r.param("mobilphone"), r.param("sms_str")) ? 0 : 1).toString();
        }
    }

    static String drawCheckUnique(BackendServer.Request r) throws JSONException {
        synchronized (LOCK) {
            return new JSONObject().put("ret", ACCOUNTS.containsKey(r.param("user.mobilephone")) ? 1 : 0).toString();
        }
    }

    static String drawAddUser(BackendServer.Request r) throws JSONException {
        synchronized (LOCK) {
            String mobile = r.param("user.mobilephone");
            if (!isPhone(mobile) || ACCOUNTS.containsKey(mobile) || !goodPassword(r.param("user.password"))) {
                return new JSONObject().put("ret", 1).toString();
            }
            Account account = create(mobile, r.param("user.name"), r.param("user.password"));
            return new JSONObject().put("ret", 0).put("result", drawUser(account)).toString();
        }
    }

    /** Answers the texts the app compares its own messages with. */
    static String drawLogin(BackendServer.Request r) throws JSONException {
        synchronized (LOCK) {
            Account account = ACCOUNTS.get(r.param("mobilephone"));
            if (account == null) return new JSONObject().put("ret", 1).put("err", "User name not exist").toString();
            if (!account.password.equals(r.param("password"))) {
                return new JSONObject().put("ret", 1).put("err", "Error incorrect password").toString();
            }
            return new JSONObject().put("ret", 0).put("result", drawUser(account)).toString();
        }
    }

    // ---- helpers ----

    static JSONObject ok() throws JSONException {
        return new JSONObject().put("code", 1);
    }

    static String fail(int code, String message) throws JSONException {
        return new JSONObject().put("code", code).put("message", message).toString();
    }

    /** An error as the gld service nests it: body holds err, each a JSON text. */
    static String err(int code, String message) throws JSONException {
        String err = new JSONObject().put("code", code).put("message", message).toString();
        return new JSONObject().put("code", 0).put("body", new JSONObject().put("err", err).toString()).toString();
    }

    static Account create(String mobile, String name, String password) {
        Account account = new Account();
        account.id = String.valueOf(10000 + ACCOUNTS.size() + RANDOM.nextInt(1000) * 1000);
        account.mobile = mobile;
        account.name = name;
        account.password = password;
        ACCOUNTS.put(mobile, account);
        return account;
    }

    static Account find(String user) {
        if (user == null) return null;
        for (Account account : ACCOUNTS.values()) {
            if (user.equals(account.mobile) || user.equals(account.name)) return account;
        }
        return null;
    }

    static Account byId(String id) {
        for (Account account : ACCOUNTS.values()) {
            if (account.id.equals(id)) return account;
        }
        return null;
    }

    /** The account whose current sign-in this is: by its id, or by the enterprise staff id it chose. */
    static Account signedIn(String userId, String token) {
        for (Account account : ACCOUNTS.values()) {
            if (token != null && token.equals(account.cadToken)) {
                if (account.id.equals(userId)) return account;
                for (Enterprise ent : ENTERPRISES.getOrDefault(account.mobile, new ArrayList<>())) {
                    if (ent.staffId.equals(userId)) return account;
                }
            }
        }
        return null;
    }

    static void signIn(Account account) {
        account.cadToken = UUID.randomUUID().toString();
        account.loginIdentity = "personal";
    }

    static void issueCode(String mobile) {
        // No text message is sent here, unlike a real SMS service; the six-digit code is only
        // stored, and a test reads it with smsCode to type it in.
        SMS_CODES.put(mobile, String.format("%06d", RANDOM.nextInt(1000000)));
    }

    /** A code is good once. */
    static boolean useCode(String mobile, String code) {
        if (code == null || !code.equals(SMS_CODES.get(mobile))) return false;
        SMS_CODES.remove(mobile);
        return true;
    }

    static boolean isPhone(String value) {
        return value != null && value.matches("1[0-9]{10}");
    }

    static boolean goodPassword(String value) {
        return value != null && value.length() >= 6 && value.length() <= 20;
    }

    static boolean isVip(Account account) {
        return account.vipEnd != null && parse(account.vipEnd).after(new Date());
    }

    static JSONObject userInfo(Account account) throws JSONException {
        return new JSONObject().put("id", account.id).put("birthday", "").put("username", account.name)
                .put("mobileVerified", true).put("email", "").put("enterpriseUser", ENTERPRISES.containsKey(account.mobile))
                .put("verified", true).put("gender", "").put("globalId", account.id).put("avatarPath", "")
                .put("emailVerified", false).put("fullname", account.name).put("mobile", account.mobile);
    }

    static JSONObject drawUser(Account account) throws JSONException {
        return new JSONObject().put("uid", account.id).put("name", account.name).put("mobilephone", account.mobile);
    }

    static JSONObject couponJson(Coupon coupon, Account account) throws JSONException {
        return new JSONObject().put("id", coupon.id).put("couponName", coupon.name).put("userId", account.id)
                .put("couponMoney", coupon.money).put("thresholdMoney", coupon.threshold).put("batchNo", coupon.batchNo)
                .put("dateOfIssue", coupon.dateOfIssue).put("startDate", coupon.startDate)
                .put("endDate", coupon.endDate).put("status", coupon.status).put("deviceType", "10");
    }

    static String couponOffer(Coupon coupon, Account account) throws JSONException {
        return new JSONObject().put("ret", 1).put("useConditionText", useCondition(coupon.threshold))
                .put("expireInfo", new JSONObject().put("text", coupon.endDate.substring(0, 10)).put("time", ""))
                .put("coupon", couponJson(coupon, account)).put("productId", productFor(coupon.threshold)).toString();
    }

    /** The first product whose price reaches a coupon's threshold. */
    static String productFor(String threshold) {
        for (Product product : PRODUCTS) {
            if (new BigDecimal(product.price).compareTo(new BigDecimal(threshold)) >= 0) return product.id;
        }
        return PRODUCTS.get(PRODUCTS.size() - 1).id;
    }

    static String useCondition(String threshold) {
        return "For orders of " + threshold + " or more";
    }

    /** An unpaid order; a coupon of the user's whose threshold the price reaches lowers it. */
    static Order order(String type, Account account, String couponId, BigDecimal price) {
        Order order = new Order();
        order.orderNo = "O" + System.currentTimeMillis() + RANDOM.nextInt(1000);
        order.type = type;
        order.userId = account.id;
        for (Coupon coupon : account.coupons) {
            if (coupon.id.equals(couponId) && coupon.status.equals("0")
                    && price.compareTo(new BigDecimal(coupon.threshold)) >= 0) {
                order.couponId = coupon.id;
                price = price.subtract(new BigDecimal(coupon.money));
            }
        }
        order.amount = price.toString();
        ORDERS.put(order.orderNo, order);
        return order;
    }

    /** Alipay takes an order string; WeChat a pay request under the given key. */
    static String payAnswer(Order order, String subject, boolean wechat, String wechatKey) throws JSONException {
        if (!wechat) {
            // A real Alipay app payment takes a signed order string with the app id, method,
            // business content and signature; this stub returns only the order number, amount and
            // subject, unsigned.
            return ok().put("payInfo", "out_trade_no=" + order.orderNo + "&total_amount=" + order.amount
                    + "&subject=" + subject).toString();
        }
        // With real WeChat Pay, the prepay id is issued by WeChat and the request carries a
        // merchant signature; this stub reuses the order number as prepayid and leaves sign empty.
        JSONObject request = new JSONObject().put("appid", "wx-app").put("partnerid", "service")
                .put("prepayid", order.orderNo).put("package", "Sign=WXPay").put("noncestr", UUID.randomUUID().toString())
                .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000)).put("sign", "");
        return ok().put(wechatKey, request.toString()).toString();
    }

    static Product product(String id, String name, String price, String originalPrice, String days) {
        Product product = new Product();
        product.id = id;
        product.name = name;
        product.price = price;
        product.originalPrice = originalPrice;
        product.days = days;
        return product;
    }

    static Product product(String id) {
        for (Product product : PRODUCTS) {
            if (product.id.equals(id)) return product;
        }
        return null;
    }

    static String now() {
        return format(new Date());
    }

    static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    static Date parse(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date);
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(date, e);
        }
    }
}
