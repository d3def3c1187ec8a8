/*
 * Loads one self-rendered native ad for a position id by running a waterfall list and a bidding
 * list from a server config across several ad-network loaders, keeping the best and second-best
 * fills. loadAd resets state, parses a cached config if one exists, arms a timeout and requests a
 * fresh config; toJson then posts sort and sortBidding onto the sort thread, and those start
 * per-network loads. Each load raises an in-flight counter that the item listeners lower when it
 * reports, updating the best fill and calling tempListener.onLoad when work runs out. tempListener
 * posts at most one onLoad or onError to the caller, after biddingResult reports win or loss to
 * the loaders. After success, getRenderAdInfo, transformView and bindMediaView dispatch on
 * loadSuccessType and loadKey, and destroy releases the loaders.
 */
package cj.mobile;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cj.mobile.ad.BDSDK;
import cj.mobile.ad.FWSDK;
import cj.mobile.ad.JTSDK;
import cj.mobile.ad.KSSDK;
import cj.mobile.ad.QuMengSDK;
import cj.mobile.ad.TencentSDK;
import cj.mobile.ad.WangMSDK;
import cj.mobile.constants.RenderAdInfo;
import cj.mobile.listener.CJMediaListener;
import cj.mobile.listener.CJRenderListener;
import cj.mobile.utils.Common;
import cj.mobile.utils.HttpCallback;
import cj.mobile.utils.HttpCommon;
import cj.mobile.utils.HttpUtils;
import cj.mobile.utils.LogUtils;
import cj.mobile.utils.NewLoadItemListener;
import cj.mobile.utils.SPUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An instance can be loaded again, because initData resets the per-load counters and prices on
 * each loadAd; the channel maps and the parsed arrays are not reset by it.
 */
public class CJRenderNative {
    /**
     * Used as the log tag prefix in sort and sortBidding.
     */
    public final String adTypeStr = "renderNative";
    public Context context;
    public String cjPosId;
    public CJRenderListener listener;
    /**
     * code and errMsg are shared by every failure path, and the error runnables report whatever
     * they hold when they run, so the last writer wins.
     */
    public String code;//异常Code
    public String errMsg;//异常信息
    public String requestId;//sdk请求ID
    /**
     * Waterfall entries from the config's "data" array; each entry carries "plat", "sort" (price),
     * "id" and "token".
     */
    public JSONArray fallsData; //sdk请求Json
    /**
     * Bidding entries from the config's "bid" array, with the same fields as the waterfall
     * entries.
     */
    public JSONArray biddingData;
    /**
     * Rebuilt by every initData on the looper of Common.threadFallsSort, so every sort and
     * sortBidding pass runs in order on that one thread.
     */
    public Handler handlerSort;
    /**
     * Starts as the array length, then is shrunk when a cheaper entry is reached or a waterfall
     * fill completes, which ends the waterfall early.
     */
    public int fallsDataSize;
    public int biddingDataSize;
    /**
     * Next unvisited waterfall position; each sort pass resumes from here.
     */
    public int fallsIndex;// 填充下标
    public int biddingIndex;
    /**
     * Waterfall loads started but not yet reported. It only changes through the synchronized add
     * and cut methods below.
     */
    public int fallsLoadSize;//填充中的数量
    public int biddingLoadSize;
    /**
     * -1 means nothing has filled yet. sort compares it with deducted prices, and biddingResult
     * scales it back by the same deduction factor.
     */
    public int loadPrice = -1;//已填充最高价
    /**
     * The field starts at 0, but initData sets it to -1. It receives the previous best whenever a
     * higher price replaces it.
     */
    public int secondPrice;//填充第二价
    public String loadSuccessType;//已填充最高价类型
    public String secondType;//填充第二价
    /**
     * Placement id of the current best fill. It is the key into the channel maps that the display
     * methods use, and it marks the winner in biddingResult.
     */
    public String loadKey;//已填充最高价posID
    public String secondLoadKey = "";//填充第二价
    public boolean loadIsBidding;// 已填充最高广告是否为bidding广告
    public boolean secondIsBidding;// 填充第二广告是否为bidding广告
    /**
     * Makes biddingResult report only once per load.
     */
    public boolean isBiddingResult = false;//是否上报bidding
    /**
     * The joint error callback needs both this flag and isFallsError.
     */
    public boolean isBiddingError = false;//Bidding是否失败
    public boolean isFallsError = false;//Falls是否失败
    /**
     * Set just before the final callback is posted, so later item results and repeated onLoad or
     * onError calls are ignored.
     */
    public boolean isOnLoad = false;//是否已回调
    /**
     * Taken from "lns". When it is 0 and Common.isHasSim is 0, gdt entries are skipped in both
     * lists.
     */
    public int loadNoSim = 1;//是否填充无Sim卡广告 [0-否 1-是]
    /**
     * Taken from "con", falling back to 6 below 1. It caps how many waterfall loads one sort batch
     * keeps in flight.
     */
    public int parallelNum = 6;//并行存量
    //渠道参数------------------
    public Map<String, TencentSDK> tencentSDKMap = new HashMap<>();
    public Map<String, KSSDK> ksSDKMap = new HashMap<>();
    public Map<String, QuMengSDK> quMengSDKMap = new HashMap<>();
    public Map<String, BDSDK> bdSDKMap = new HashMap<>();
    public Map<String, FWSDK> fwSDKMap = new HashMap<>();
    public Map<String, WangMSDK> wmSDKMap = new HashMap<>();
    public Map<String, JTSDK> jtSDKMap = new HashMap<>();
    /**
     * Deduction in parts of 10000 applied to waterfall prices: with sort 1000 and mId 2000, sort
     * uses 1000 * 8000 / 10000 = 800. When it is 0, prices are used unchanged.
     */
    public int mId = 0;//利润保留
    public long startTime;//开始加载广告时间
    /**
     * A cached config parsed inside loadAd sets this before the timer is armed. A value parsed
     * from the network response applies to the next loadAd, because the timer is already posted by
     * then.
     */
    public int timeOut = 10000;//加载超时时间，默认10秒
    /**
     * Once true, the item listeners stop updating the best fill, and tempListener.onLoad skips its
     * completion checks.
     */
    public boolean isTimeOut = false;
    public boolean isVideoSound = false;//视频是否有声播放


    //初始化数据
    public void initData() {
        // Resets all per-load state. Setting loadSuccessType to "" also clears the "destroy"
        // marker, so the item listeners work again after destroy.
        mId = 0;
        loadKey = "";
        loadSuccessType = "";
        requestId = "";
        secondType = "";
        secondLoadKey = "";
        secondPrice = -1;
        biddingDataSize = 0;
        fallsDataSize = 0;
        loadIsBidding = false;
        secondIsBidding = false;
        fallsIndex = 0;
        fallsLoadSize = 0;
        biddingLoadSize = 0;
        isBiddingResult = false;
        isBiddingError = false;
        isFallsError = false;
        loadPrice = -1;
        biddingIndex = 0;
        isOnLoad = false;
        isTimeOut = false;
        // Runs before the handler is built from the looper of Common.threadFallsSort.
        Common.ThreadFallsStart();
        handlerSort = new Handler(Common.threadFallsSort.getLooper());
    }

    //-----------------------------广告处理线程-----------------------------
    //广告处理完成
    public CJRenderListener tempListener = new CJRenderListener() {
        @Override
        public void onClick() {
            Common.handlerCommon.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onClick();
                    }
                }
            });
        }

        @Override
        public void onShow() {
            Common.handlerCommon.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onShow();
                    }
                }
            });
        }

        @Override
        public void onLoad() {
            // Proceeds only when neither list has loads in flight and both lists are fully
            // visited, or after a timeout. Example: fallsLoadSize 0 with biddingLoadSize 1 returns
            // here, and the bidding listener calls again when that load reports.
            if ((biddingLoadSize <= 0 && fallsLoadSize <= 0) || isTimeOut) {
                if ((fallsIndex >= fallsDataSize && biddingIndex >= biddingDataSize) || isTimeOut) {
                    if (isOnLoad) {
                        return;
                    }
                    // Everything finished without any fill, so the result is turned into the
                    // CJ-10004 error.
                    if (loadPrice < 0) {
                        code = "CJ-10004";
                        errMsg = "\u5e7f\u544a\u586b\u5145\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u5c1d\u8bd5~";
                        tempListener.onError(code, errMsg);
                        return;
                    }
                    //优先回调成功
                    isOnLoad = true;
                    Common.handlerCommon.post(new Runnable() {
                        @Override
                        public void run() {
                            // Win and loss are reported to the loaders before the caller hears of
                            // the success.
                            biddingResult();
                            if (listener != null) {
                                listener.onLoad();
                            }
                        }
                    });
                }
            }
        }

        @Override
        public void onError(String code, String message) {
            // The first error or success to arrive claims the result; the error path also runs
            // biddingResult.
            if (!isOnLoad) {
                isOnLoad = true;
                Common.handlerCommon.post(new Runnable() {
                    @Override
                    public void run() {
                        biddingResult();
                        if (listener != null) {
                            listener.onError(code, message);
                        }
                    }
                });
            }
        }
    };
    /**
     * Posted by loadAd to fire timeOut ms after the load starts. If some fill exists, isTimeOut
     * lets onLoad skip its checks and succeed with the best fill so far; otherwise the load fails
     * with CJ-10008.
     */
    public Runnable runTimeOut = new Runnable() {
        @Override
        public void run() {
            if (!isOnLoad) {
                //超时：已有填充则返回成功，否则返回失败
                isTimeOut = true;
                if (loadPrice >= 0) {
                    tempListener.onLoad();
                } else {
                    code = "CJ-10008";
                    errMsg = "\u52a0\u8f7d\u8d85\u65f6";
                    tempListener.onError(code, errMsg);
                }
            }
        }
    };
    /**
     * Reports an error only once the bidding side has failed as well. For example, a network
     * failure posts both runnables, and whichever runs second calls onError.
     */
    public Runnable runFallsError = new Runnable() {
        @Override
        public void run() {
            isFallsError = true;
            if (isBiddingError && isFallsError && !isOnLoad) {
                tempListener.onError(code, errMsg);
            }
        }
    };
    /**
     * Counterpart of runFallsError for the bidding side. Its final check is that nothing has
     * filled, rather than isOnLoad.
     */
    public Runnable runBiddingError = new Runnable() {
        @Override
        public void run() {
            isBiddingError = true;
            if (isBiddingError && isFallsError && loadPrice < 0) {
                tempListener.onError(code, errMsg);
            }
        }
    };
    /**
     * Starts a batch of up to parallelNum waterfall loads from the current fallsIndex.
     */
    public Runnable runFallsSort = new Runnable() {
        @Override
        public void run() {
            sort(fallsData, fallsIndex, parallelNum);
        }
    };
    /**
     * sortBidding starts every remaining entry in one pass, so later posts find biddingIndex equal
     * to biddingDataSize and only run its closing checks.
     */
    public Runnable runBiddingSort = new Runnable() {
        @Override
        public void run() {
            sortBidding(biddingData, biddingIndex);
        }
    };
    //填充监听
    public final NewLoadItemListener ensureLoadItemListener = new NewLoadItemListener() {
        @Override
        public void onLoad(String type, String positionId, int price) {
            LogUtils.logV("renderNative-loadSuccess", type + "-" + positionId);
            // This listener checks the destroy marker before lowering the counter; the bidding
            // listener lowers its counter first.
            if (loadSuccessType.equals("destroy")) {//已销毁
                return;
            }
            fallsLoadSizeCut();
            if (isTimeOut) {
                return;
            }
            if (isOnLoad) {
                return;
            }
            // Only a strictly higher price replaces the best, so on a tie the earlier fill stays.
            // The old best moves into the second slot, which biddingResult reports to the winner.
            if (price > loadPrice) {
                secondType = loadSuccessType;
                secondPrice = loadPrice;
                secondIsBidding = loadIsBidding;
                loadIsBidding = false;
                secondLoadKey = loadKey;

                loadPrice = price;
                loadSuccessType = type;
                loadKey = positionId;
            }
            // With no waterfall load left in flight, fallsDataSize becomes fallsIndex - 1, so the
            // "fully visited" check in onLoad passes and no further entries are loaded. Example:
            // fallsIndex 4 makes fallsDataSize 3.
            if (fallsLoadSize <= 0) {
                fallsDataSize = fallsIndex - 1;
                tempListener.onLoad();
            }
        }

        @Override
        public void onShow(int price) {

        }

        @Override
        public void onError(String type, String positionId) {
            if (loadSuccessType.equals("destroy")) {//已销毁
                return;
            }
            fallsLoadSizeCut();
            if (isTimeOut) {
                return;
            }
            // Finishes if this was the last in-flight load, the list is exhausted and something
            // has filled. Otherwise it queues a single-entry sort step to take the failed slot.
            if (fallsLoadSize <= 0 && fallsIndex >= fallsDataSize && loadPrice >= 0) {
                tempListener.onLoad();
            } else {
                handlerSort.post(new Runnable() {
                    @Override
                    public void run() {
                        sort(fallsData, fallsIndex, 1);//有存量则执行
                    }
                });
            }
        }
    };
    /**
     * Receives the result of each bidding load. It never shrinks fallsDataSize.
     */
    public final NewLoadItemListener biddingLoadItemListener = new NewLoadItemListener() {
        @Override
        public void onLoad(String type, String positionId, int price) {
            LogUtils.logV("renderNative-loadSuccess", type + "-" + positionId);
            biddingLoadSizeCut();
            if (loadSuccessType.equals("destroy")) {//已销毁
                return;
            }
            if (isTimeOut) {
                return;
            }
            if (isOnLoad) {
                return;
            }
            if (price > loadPrice) {
                secondType = loadSuccessType;
                secondPrice = loadPrice;
                secondIsBidding = loadIsBidding;
                // The new best comes from the bidding list, and biddingResult passes this flag to
                // the gdt losers.
                loadIsBidding = true;
                secondLoadKey = loadKey;

                loadPrice = price;
                loadSuccessType = type;
                loadKey = positionId;
            }
            // If other bidding loads are still pending, runBiddingSort is queued again. That run
            // only repeats the closing checks, because sortBidding has already started every
            // entry.
            if (biddingLoadSize <= 0) {
                tempListener.onLoad();
            } else {
                handlerSort.post(runBiddingSort);
            }
        }

        @Override
        public void onShow(int price) {

        }

        @Override
        public void onError(String type, String positionId) {
            biddingLoadSizeCut();
            if (loadSuccessType.equals("destroy")) {//已销毁
                return;
            }
            if (isTimeOut) {
                return;
            }
            // The last bidding failure finishes the load only if some fill exists. Otherwise
            // sortBidding's closing check decides whether to raise the bidding error.
            if (biddingLoadSize <= 0 && loadPrice >= 0) {
                tempListener.onLoad();
            } else {
                handlerSort.post(runBiddingSort);
            }
        }
    };

    //-----------------------------广告请求-----------------------------

    /**
     * 请求广告
     *
     * @param context
     * @param cjPosId
     */
    public void loadAd(final Context context, String cjPosId, final CJRenderListener listener) {
        // Flow: store the arguments, reset, start from the cached config if one exists, arm the
        // timeout, then request a fresh config.
        this.listener = listener;
        this.context = context;
        this.cjPosId = cjPosId;
        initData();
        startTime = System.currentTimeMillis();
        LogUtils.logI("\u5f00\u59cb\u8c03\u7528RenderNative", cjPosId);
        // The cached config is stored under "ad" plus the position id. It is parsed with an empty
        // request id, so toJson takes requestId from its "rId" field, and ads start before the
        // network answers.
        String str = SPUtils.getString(context, "ad" + this.cjPosId);
        if (!str.equals("")) {//有本地缓存则直接进入流程
            toJson(SPUtils.getString(context, "ad" + this.cjPosId), "");
        }
        // Removing any pending timer first keeps one timer per instance across repeated loadAd
        // calls.
        Common.handlerCommon.removeCallbacks(runTimeOut);
        Common.handlerCommon.postDelayed(runTimeOut, timeOut);
        //加载请求
        Map<String, Object> map = new HashMap<>();
        // The request carries Common.appKey and the position id.
        map.put("app\u212aey", Common.appKey);
        map.put("advertId", cjPosId);
        HttpUtils.httpPost(context, HttpCommon.Http_getAd, map, new HttpCallback() {
            @Override
            public void onError(IOException e) {
                String strTemp = SPUtils.getString(context, "ad" + CJRenderNative.this.cjPosId);
                // When a cached config exists, the cached run is already under way, so a network
                // failure is not reported.
                if (strTemp.equals("")) {//无缓存广告，返回失败
                    code = "CJ-10001";
                    errMsg = "\u7f51\u7edc\u72b6\u6001\u8f83\u5dee\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5~";
                    Common.handlerCommon.post(runFallsError);
                    Common.handlerCommon.post(runBiddingError);
                }
            }

            @Override
            public void onSuccess(String result) {
                String strTemp = SPUtils.getString(context, "ad" + CJRenderNative.this.cjPosId);
                //保存信息
                if (strTemp.equals("")) {//无缓存广告，解析数据
                    String tempRequestId = Common.createRequestId();
                    toJson(result, tempRequestId);
                }
                // The response is always stored, so the next loadAd for this position starts from
                // it.
                SPUtils.putString(context, "ad" + CJRenderNative.this.cjPosId, result);
            }
        });
    }

    //-----------------------------数据处理-----------------------------
    //处理json数据
    private void toJson(String result, String requestIdTemp) {
        // Without a completed Common initialization, both sides are failed with CJ-10005, and
        // posting both runnables makes the joint error fire.
        if (!Common.isInit) {
            code = "CJ-10005";
            errMsg = "\u8bf7\u68c0\u67e5\u521d\u59cb\u5316\u662f\u5426\u6210\u529f";
            Common.handlerCommon.post(runFallsError);
            Common.handlerCommon.post(runBiddingError);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            // This local code shadows the field, which is why the error branch below writes
            // this.code.
            int code = jsonObject.optInt("code");
            String message = jsonObject.optString("message");
            if (code == 1) {
                fallsData = jsonObject.optJSONArray("data");
                biddingData = jsonObject.optJSONArray("bid");
                if (requestIdTemp.equals("")) {
                    requestId = jsonObject.optString("rId");
                } else {
                    requestId = requestIdTemp;
                }
                // Missing or invalid values fall back: "con" below 1 gives 6, and "load" below 100
                // ms gives 5000.
                parallelNum = jsonObject.optInt("con");
                if (parallelNum < 1) {
                    parallelNum = 6;
                }
                loadNoSim = jsonObject.optInt("lns");
                mId = jsonObject.optInt("mId");
                timeOut = jsonObject.optInt("load");
                if (timeOut < 100) {
                    timeOut = 5000;
                }
                // A missing array counts as size 0, so that side's pass visits nothing and goes
                // straight to its closing checks.
                fallsDataSize = fallsData == null ? 0 : fallsData.length();
                biddingDataSize = biddingData == null ? 0 : biddingData.length();
                LogUtils.logI("renderNative-http", this.requestId + "-" + parallelNum);
                // When Common.initState is 1, both passes are delayed by 200 ms instead of being
                // posted immediately.
                if (Common.initState == 1) {
                    LogUtils.logV("renderNative", "waitInit");
                    handlerSort.postDelayed(runFallsSort, 200);
                    handlerSort.postDelayed(runBiddingSort, 200);
                } else {
                    handlerSort.post(runFallsSort);
                    handlerSort.post(runBiddingSort);
                }
            } else {
                LogUtils.logV("http-code", code + "--" + message);
                // A server status such as 3 becomes the code "CJ-3", reported with the server's
                // message.
                this.code = "CJ-" + code;
                this.errMsg = message;
                Common.handlerCommon.post(runFallsError);
                Common.handlerCommon.post(runBiddingError);
            }

        } catch (Exception e) {
            // Any exception while parsing or scheduling fails both sides with CJ-10002.
            this.code = "CJ-10002";
            this.errMsg = "\u6570\u636e\u89e3\u6790\u5931\u8d25";
            Common.handlerCommon.post(runFallsError);
            Common.handlerCommon.post(runBiddingError);
        }
    }

    //数据处理
    private void sort(JSONArray jsonArray, int position, int range) {
        // Only the waterfall side is failed here; the joint error also needs the bidding side to
        // fail.
        if (context == null) {
            code = "CJ-10006";
            errMsg = "Context\u4e3anull";
            Common.handlerCommon.post(runFallsError);
            return;
        }
        int index = position;
        for (int i = position; i < position + range; i++) {
            // Stops at the end of the list, or at the shortened end after fallsDataSize was
            // reduced.
            if (fallsDataSize - 1 < i) {//数据滚动完成
                break;
            }
            JSONObject data = jsonArray.optJSONObject(i);
            index = i + 1;
            // fallsIndex advances before the load starts, so an error-driven single-entry step
            // resumes after this entry.
            fallsIndex = index;//重置已遍历完成下标
            String plat = data.optString("plat");
            int sort = data.optInt("sort");
            String id = data.optString("id");
            // A suffix after a dash is dropped, so "gdt-2" selects the gdt branch. A leading dash
            // (index 0) is kept.
            if (plat != null && plat.indexOf("-") > 0) {
                plat = plat.substring(0, plat.indexOf("-"));
            }
            // Example: sort 1000 with mId 2000 gives (int) (1000 * 8000 / 10000.0) = 800.
            int realPrice = mId != 0 ? (int) (sort * (10000.0 - mId) / 10000.0) : sort;
            // When the deducted price is below the current best, fallsDataSize becomes i, which
            // ends the waterfall at this entry. Example: i 3 gives fallsIndex 4 and fallsDataSize
            // 3.
            if (realPrice < loadPrice) {
                LogUtils.logV(adTypeStr, "\u5df2\u6709\u66f4\u9ad8\u4ef7\u683c\uff1a" + plat + "-" + id);
                fallsDataSize = index - 1;
                // Only when this batch has started nothing does it call onLoad itself; loads
                // started earlier in the batch call it when they report.
                if (i == position) {//本批首个即低于已填充价格，直接回调
                    Common.handlerCommon.post(new Runnable() {
                        @Override
                        public void run() {
                            tempListener.onLoad();
                        }
                    });
                }
                return;
            }
            String token = data.optString("token");
            switch (plat) {
                case "gdt":
                    if (loadNoSim == 0 && Common.isHasSim == 0) {
                        range += 1;//无sim卡，直接跳过，不参与并行
                        LogUtils.logV(adTypeStr + "----" + plat, "\u65e0\u624b\u673a\u5361\uff0c\u8df3\u8fc7");
                    } else if (!TextUtils.isEmpty(id) && Common.isLoadGDT) {
                        // The loader receives the undeducted sort together with mId through
                        // setDeduct.
                        loadQQ(id.trim(), sort, false, ensureLoadItemListener);//参与并行填充
                    } else {
                        range += 1;
                        LogUtils.logV(adTypeStr + "----" + plat, "\u672a\u521d\u59cb\u5316\uff0c\u8df3\u8fc7");
                    }
                    break;
                case "bd":
                    if (!TextUtils.isEmpty(id) && Common.isLoadBD) {
                        loadBD(id.trim(), sort, false, ensureLoadItemListener);//参与并行填充
                    } else {
                        range += 1;
                        LogUtils.logV(adTypeStr + "----" + plat, "\u672a\u521d\u59cb\u5316\uff0c\u8df3\u8fc7");
                    }
                    break;
                case "fw":
                    if (!TextUtils.isEmpty(id) && Common.isLoadFW) {
                        loadFW(id.trim(), sort, false, ensureLoadItemListener);//参与并行填充
                    } else {
                        range += 1;
                        LogUtils.logV(adTypeStr + "----" + plat, "\u672a\u521d\u59cb\u5316\uff0c\u8df3\u8fc7");
                    }
                    break;
                case "jt":
                    if (!TextUtils.isEmpty(id) && Common.isLoadJT) {
                        loadJT(id.trim(), sort, false, ensureLoadItemListener);//参与并行填充
                    } else {
                        range += 1;
                        LogUtils.logV(adTypeStr + "----" + plat, "\u672a\u521d\u59cb\u5316\uff0c\u8df3\u8fc7");
                    }
                    break;
                case "qm":
                    if (!TextUtils.isEmpty(id) && Common.isLoadQM) {
                        loadQM(id.trim(), sort, false, ensureLoadItemListener);//参与并行填充
                    } else {
                        range += 1;
                        LogUtils.logV(adTypeStr + "----" + plat, "\u672a\u521d\u59cb\u5316\uff0c\u8df3\u8fc7");
                    }
                    break;
                case "ks":
                    if (!TextUtils.isEmpty(id) && Common.isLoadKS) {
                        loadKS(id.trim(), token, sort, false, ensureLoadItemListener);//参与并行填充
                    } else {
                        range += 1;
                        LogUtils.logV(adTypeStr + "----" + plat, "\u672a\u521d\u59cb\u5316\uff0c\u8df3\u8fc7");
                    }
                    break;
                case "wm":
                    if (!TextUtils.isEmpty(id) && Common.isLoadWM) {
                        loadWM(id.trim(), sort, false, ensureLoadItemListener);//参与并行填充
                    } else {
                        range += 1;
                        LogUtils.logV(adTypeStr + "----" + plat, "\u672a\u521d\u59cb\u5316\uff0c\u8df3\u8fc7");
                    }
                    break;
                default:
                    range += 1;
                    LogUtils.logV(adTypeStr + "----" + plat, "\u672a\u5339\u914d\u7684\u5e7f\u544a\u6e90\u7c7b\u578b");
                    break;
            }
            // Stops the batch once parallelNum waterfall loads are in flight; later single-entry
            // steps from failures continue the list.
            if (fallsLoadSize >= parallelNum) {
                return;
            }
        }
        // Loads still in flight will drive completion through the item listener.
        if (fallsLoadSize > 0) {
            return;
        }
        // The waterfall failure is raised only when nothing has filled and the list is exhausted.
        if (loadPrice < 0 && fallsIndex >= fallsDataSize) {
            code = "CJ-10004";
            errMsg = "\u5e7f\u544a\u586b\u5145\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u5c1d\u8bd5~";
            Common.handlerCommon.post(runFallsError);
        }
    }

    //数据处理
    private void sortBidding(JSONArray jsonArray, int position) {
        if (context == null) {
            code = "CJ-10006";
            errMsg = "Context\u4e3anull";
            Common.handlerCommon.post(runBiddingError);
            return;
        }
        for (int i = position; i < biddingDataSize; i++) {
            JSONObject data = jsonArray.optJSONObject(i);
            // Advanced before each load, so a later runBiddingSort finds the list already
            // exhausted.
            this.biddingIndex = i + 1;//重置已遍历完成下标
            String plat = data.optString("plat");
            int sort = data.optInt("sort");
            String id = data.optString("id");
            if (plat != null && plat.indexOf("-") > 0) {
                plat = plat.substring(0, plat.indexOf("-"));
            }
            String token = data.optString("token");
            switch (plat) {
                case "gdt":
                    if (loadNoSim == 0 && Common.isHasSim == 0) {
                        LogUtils.logV(adTypeStr + "----" + plat, "\u65e0\u624b\u673a\u5361\uff0c\u8df3\u8fc7");
                    } else if (!TextUtils.isEmpty(id) && Common.isLoadGDT) {
                        loadQQ(id.trim(), sort, true, biddingLoadItemListener);//参与并行填充
                    } else {
                        LogUtils.logV(adTypeStr + "----" + plat, "\u672a\u521d\u59cb\u5316\uff0c\u8df3\u8fc7");
                    }
                    break;
                case "bd":
                    if (!TextUtils.isEmpty(id) && Common.isLoadBD) {
                        loadBD(id.trim(), sort, true, biddingLoadItemListener);//参与并行填充
                    } else {
                        LogUtils.logV(adTypeStr + "----" + plat, "\u672a\u521d\u59cb\u5316\uff0c\u8df3\u8fc7");
                    }
                    break;
                case "fw":
                    if (!TextUtils.isEmpty(id) && Common.isLoadFW) {
                        loadFW(id.trim(), sort, true, biddingLoadItemListener);//参与并行填充
                    } else {
                        LogUtils.logV(adTypeStr + "----" + plat, "\u672a\u521d\u59cb\u5316\uff0c\u8df3\u8fc7");
                    }
                    break;
                case "jt":
                    if (!TextUtils.isEmpty(id) && Common.isLoadJT) {
                        loadJT(id.trim(), sort, true, biddingLoadItemListener);//参与并行填充
                    } else {
                        LogUtils.logV(adTypeStr + "----" + plat, "\u672a\u521d\u59cb\u5316\uff0c\u8df3\u8fc7");
                    }
                    break;
                case "qm":
                    if (!TextUtils.isEmpty(id) && Common.isLoadQM) {
                        loadQM(id.trim(), sort, true, biddingLoadItemListener);//参与并行填充
                    } else {
                        LogUtils.logV(adTypeStr + "----" + plat, "\u672a\u521d\u59cb\u5316\uff0c\u8df3\u8fc7");
                    }
                    break;
                case "ks":
                    if (!TextUtils.isEmpty(id) && Common.isLoadKS) {
                        loadKS(id.trim(), token, sort, true, biddingLoadItemListener);//参与并行填充
                    } else {
                        LogUtils.logV(adTypeStr + "----" + plat, "\u672a\u521d\u59cb\u5316\uff0c\u8df3\u8fc7");
                    }
                    break;
                case "wm":
                    if (!TextUtils.isEmpty(id) && Common.isLoadWM) {
                        loadWM(id.trim(), sort, true, biddingLoadItemListener);//参与并行填充
                    } else {
                        LogUtils.logV(adTypeStr + "----" + plat, "\u672a\u521d\u59cb\u5316\uff0c\u8df3\u8fc7");
                    }
                    break;
                default:
                    LogUtils.logV(adTypeStr + "----" + plat, "\u4e0d\u5728\u6b63\u89c4\u6e20\u9053\u5185\uff0c\u8bf7\u8054\u7cfb\u5e7f\u544a\u5546\u4e14\u63d0\u4f9blog\u65e5\u5fd7");
                    break;
            }
        }
        if (biddingLoadSize > 0) {
            return;
        }
        // The check covers fills from either list: a waterfall fill also prevents the bidding
        // error.
        if (loadPrice < 0) {
            code = "CJ-10004";
            errMsg = "\u5e7f\u544a\u586b\u5145\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u5c1d\u8bd5~";
            Common.handlerCommon.post(runBiddingError);
        }
    }

    //-----------------------------渠道判断-----------------------------
    //广点通填充
    private void loadQQ(final String key, final int price, final boolean isBidding, final NewLoadItemListener itemListener) {
        addLoadSize(isBidding);
        Common.handlerCommon.post(new Runnable() {
            @Override
            public void run() {
                // The loader is stored under its placement id before loading, so biddingResult,
                // clearMemory and destroy can reach it.
                tencentSDKMap.put(key, new TencentSDK().setIsBidding(isBidding));
                tencentSDKMap.get(key).setDeduct(mId).setPriceCpm(price).loadRenderNative(context, key, cjPosId, requestId, tempListener, itemListener);
            }
        });
    }

    //快手填充
    private void loadKS(final String key, final String appKey, final int price, final boolean isBidding, final NewLoadItemListener itemListener) {
        // The entry's token is passed to the KS loader through settAppKeyTemp, and this loader
        // takes requestId before the key.
        addLoadSize(isBidding);
        Common.handlerCommon.post(new Runnable() {
            @Override
            public void run() {
                ksSDKMap.put(key, new KSSDK().setIsBidding(isBidding));
                ksSDKMap.get(key).settAppKeyTemp(appKey).setDeduct(mId).setPriceCpm(price).loadRenderNative(context,  requestId, key, cjPosId, tempListener, itemListener);
            }
        });
    }

    //QM填充
    private void loadQM(final String key, final int price, final boolean isBidding, final NewLoadItemListener itemListener) {
        // Same pattern as loadQQ for the QM loader, which takes cjPosId before the key.
        addLoadSize(isBidding);
        Common.handlerCommon.post(new Runnable() {
            @Override
            public void run() {
                quMengSDKMap.put(key, new QuMengSDK().setIsBidding(isBidding));
                quMengSDKMap.get(key).setDeduct(mId).setPriceCpm(price).loadRenderNative(context, cjPosId, key, requestId, tempListener, itemListener);
            }
        });
    }

    //百度填充
    private void loadBD(final String key, final int price, final boolean isBidding, final NewLoadItemListener itemListener) {
        // Same pattern for the BD loader.
        addLoadSize(isBidding);
        Common.handlerCommon.post(new Runnable() {
            @Override
            public void run() {
                bdSDKMap.put(key, new BDSDK().setIsBidding(isBidding));
                bdSDKMap.get(key).setDeduct(mId).setPriceCpm(price).loadRenderNative(context, cjPosId, key, requestId, tempListener, itemListener);
            }
        });
    }

    //FW填充
    private void loadFW(final String key, final int price, final boolean isBidding, final NewLoadItemListener itemListener) {
        // Same pattern for the FW loader.
        addLoadSize(isBidding);
        Common.handlerCommon.post(new Runnable() {
            @Override
            public void run() {
                fwSDKMap.put(key, new FWSDK().setIsBidding(isBidding));
                fwSDKMap.get(key).setDeduct(mId).setPriceCpm(price).loadRenderNative(context, cjPosId, key, requestId, tempListener, itemListener);
            }
        });
    }

    //JT填充
    private void loadJT(final String key, final int price, final boolean isBidding, final NewLoadItemListener itemListener) {
        // Same pattern for the JT loader.
        addLoadSize(isBidding);
        Common.handlerCommon.post(new Runnable() {
            @Override
            public void run() {
                jtSDKMap.put(key, new JTSDK().setIsBidding(isBidding));
                jtSDKMap.get(key).setDeduct(mId).setPriceCpm(price).loadRenderNative(context,  cjPosId, key, requestId, tempListener, itemListener);
            }
        });
    }

    //WM填充
    private void loadWM(final String key, final int price, final boolean isBidding, final NewLoadItemListener itemListener) {
        // Same pattern for the WM loader.
        addLoadSize(isBidding);
        Common.handlerCommon.post(new Runnable() {
            @Override
            public void run() {
                wmSDKMap.put(key, new WangMSDK().setIsBidding(isBidding));
                wmSDKMap.get(key).setDeduct(mId).setPriceCpm(price).loadRenderNative(context, cjPosId, key, requestId, tempListener, itemListener);
            }
        });
    }

    //清除多余key资源
    private void clearMemory() {
        clearMemory(fallsData);
        clearMemory(biddingData);
    }

    /**
     * Plat names are normalized as in sort, so the ids match the keys in the channel maps. bd
     * entries are left untouched.
     */
    private void clearMemory(JSONArray jsonArray) {
        if (jsonArray == null) {
            return;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject data = jsonArray.optJSONObject(i);
            String plat = data.optString("plat");
            String id = data.optString("id");
            if (plat != null && plat.indexOf("-") > 0) {
                plat = plat.substring(0, plat.indexOf("-"));
            }
            if (!id.equals(loadKey)) {
                switch (plat) {
                    case "gdt":
                        if (tencentSDKMap.get(id) != null) {
                            tencentSDKMap.get(id).destroyRenderNative();
                            tencentSDKMap.remove(id);
                        }
                        break;
                    case "ks":
                        if (ksSDKMap.get(id) != null) {
                            ksSDKMap.get(id).destroyRenderNative();
                            ksSDKMap.remove(id);
                        }
                        break;
                    case "qm":
                        if (quMengSDKMap.get(id) != null) {
                            quMengSDKMap.get(id).destroy();
                            quMengSDKMap.remove(id);
                        }
                        break;
                    case "bd":
                        break;
                    case "fw":
                        if (fwSDKMap.get(id) != null) {
                            fwSDKMap.get(id).destroyRenderNative();
                            fwSDKMap.remove(id);
                        }
                        break;
                    case "jt":
                        if (jtSDKMap.get(id) != null) {
                            jtSDKMap.get(id).destroyRenderNative();
                            jtSDKMap.remove(id);
                        }
                        break;
                    case "wm":
                        if (wmSDKMap.get(id) != null) {
                            wmSDKMap.get(id).destroyRenderNative();
                            wmSDKMap.remove(id);
                        }
                        break;
                }
            }
        }
    }

    //-----------------------------加载控制-----------------------------
    private void addLoadSize(boolean isBidding) {
        if (isBidding) {
            biddingLoadSizeAdd();
        } else {
            fallsLoadSizeAdd();
        }
    }

    //----------FallsLoadSize----------
    private synchronized void fallsLoadSizeCut() {
        this.fallsLoadSize -= 1;
    }

    private synchronized void fallsLoadSizeAdd() {
        this.fallsLoadSize += 1;
    }

    //----------BiddingLoadSize----------
    private synchronized void biddingLoadSizeCut() {
        this.biddingLoadSize -= 1;
    }

    private synchronized void biddingLoadSizeAdd() {
        this.biddingLoadSize += 1;
    }

    //-----------------------------公共对外使用-----------------------------

    /**
     * 设置播放是否开启声音
     *
     * @param status 是否开启声音，默认false
     */
    public CJRenderNative setVideoSound(boolean status) {
        this.isVideoSound = status;
        return this;
    }

    public String getRequestId() {
        return requestId;
    }

    /**
     * Returns 0 whenever mId is 0. Otherwise it returns the best price as stored, including -1
     * when nothing filled.
     */
    public int getEcpm() {
        if (mId == 0) {
            return 0;
        } else {
            return loadPrice;
        }
    }

    public String getLoadSuccessType() {
        return loadSuccessType;
    }

    /**
     * 上报所有二价
     */
    public void biddingResult() {
        // Runs once per load, from both the success and the error path.
        if (!isBiddingResult) {
            isBiddingResult = true;
            int newLoadPrice = loadPrice;
            int newSecondPrice = secondPrice;
            if (mId != 0) {
                // Undoes the deduction: loadPrice 800 with mId 2000 gives (int) (800 / 0.8) =
                // 1000. With no fill, -1 / 0.8 truncates to -1.
                newLoadPrice = (int) (newLoadPrice / ((10000.0 - mId) / 10000.0));
                newSecondPrice = (int) (newSecondPrice / ((10000.0 - mId) / 10000.0));
            }
            Common.setLastAdInfo(context, cjPosId, loadSuccessType, newLoadPrice);
            //上报Log任务
            long time = System.currentTimeMillis() - startTime;
            // Sends the time elapsed since loadAd along with the request id.
            HttpUtils.sendHttpTask(context, cjPosId, mId, requestId, time);
            LogUtils.logV("renderNative", "sendTask");
            //开始上报遍历
            Iterator iterator;
            iterator = tencentSDKMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry me = (Map.Entry) iterator.next();
                String key = (String) me.getKey();
                TencentSDK loader = (TencentSDK) me.getValue();
                // The loader whose id equals loadKey receives the second price as winner, and
                // every other gdt loader receives the winning price, list kind and type as losers.
                if (!key.equals(loadKey)) {
                    loader.biddingFail(newLoadPrice, loadIsBidding, loadSuccessType);
                } else {
                    loader.biddingSuccess(newSecondPrice);
                }
            }
            iterator = ksSDKMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry me = (Map.Entry) iterator.next();
                String key = (String) me.getKey();
                KSSDK loader = (KSSDK) me.getValue();
                if (!key.equals(loadKey)) {
                    loader.biddingFail(newLoadPrice, loadSuccessType);
                } else {
                    loader.biddingSuccess(newSecondPrice);
                }
            }

            iterator = jtSDKMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry me = (Map.Entry) iterator.next();
                String key = (String) me.getKey();
                JTSDK loader = (JTSDK) me.getValue();
                if (!key.equals(loadKey)) {
                    loader.biddingFail(newLoadPrice, loadSuccessType);
                } else {
                    loader.biddingSuccess(newSecondPrice);
                }
            }
            //WM只回传竞价成功
            iterator = wmSDKMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry me = (Map.Entry) iterator.next();
                String key = (String) me.getKey();
                WangMSDK loader = (WangMSDK) me.getValue();
                if (!key.equals(loadKey)) {
                } else {
                    loader.biddingSuccess();
                }
            }
            iterator = bdSDKMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry me = (Map.Entry) iterator.next();
                String key = (String) me.getKey();
                BDSDK loader = (BDSDK) me.getValue();
                if (!key.equals(loadKey)) {
                    loader.biddingFail(newLoadPrice);
                } else {
                    loader.biddingSuccess(newSecondPrice);
                }
            }
            iterator = fwSDKMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry me = (Map.Entry) iterator.next();
                String key = (String) me.getKey();
                FWSDK loader = (FWSDK) me.getValue();
                if (!key.equals(loadKey)) {
                    loader.biddingFail(newLoadPrice);
                } else {
                    // The FW winner receives both the winning price and the second price.
                    loader.biddingSuccess(newLoadPrice, newSecondPrice);
                }
            }
            iterator = quMengSDKMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry me = (Map.Entry) iterator.next();
                String key = (String) me.getKey();
                QuMengSDK loader = (QuMengSDK) me.getValue();
                if (!key.equals(loadKey)) {
                    loader.biddingFail(newLoadPrice, loadSuccessType);
                } else {
                    loader.biddingSuccess(newSecondPrice);
                }
            }
        }
    }


    public void destroy() {
        // The "destroy" marker makes the item listeners drop late results, and it matches no case
        // in the display methods, so they do nothing after destroy.
        loadSuccessType = "destroy";
        loadKey = "";
        LogUtils.logV("renderNative" + ":" + cjPosId, "destroy");
        //清空容器
        Iterator iterator;
        iterator = tencentSDKMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry me = (Map.Entry) iterator.next();
            TencentSDK loader = (TencentSDK) me.getValue();
            loader.destroyRenderNative();
        }
        tencentSDKMap.clear();
        iterator = wmSDKMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry me = (Map.Entry) iterator.next();
            WangMSDK loader = (WangMSDK) me.getValue();
            loader.destroyRenderNative();
        }
        wmSDKMap.clear();
        iterator = ksSDKMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry me = (Map.Entry) iterator.next();
            KSSDK loader = (KSSDK) me.getValue();
            loader.destroyRenderNative();
        }
        ksSDKMap.clear();
        iterator = quMengSDKMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry me = (Map.Entry) iterator.next();
            QuMengSDK loader = (QuMengSDK) me.getValue();
            loader.destroy();
        }
        quMengSDKMap.clear();
        // bd loaders are dropped from their map without a per-loader release call.
        bdSDKMap.clear();
        iterator = fwSDKMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry me = (Map.Entry) iterator.next();
            FWSDK loader = (FWSDK) me.getValue();
            loader.destroyRenderNative();
        }
        fwSDKMap.clear();
        iterator = jtSDKMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry me = (Map.Entry) iterator.next();
            JTSDK loader = (JTSDK) me.getValue();
            loader.destroyRenderNative();
        }
        jtSDKMap.clear();
    }


    //-----------------------------公共对外使用-----------------------------

    public RenderAdInfo renderAdInfo = new RenderAdInfo();

    /***
     * 获取广告本身融合信息
     * @return
     */
    public RenderAdInfo getRenderAdInfo() {
        // Before a fill, or after destroy, loadSuccessType matches no case and the previous
        // renderAdInfo is returned. After a fill, the loader stored under loadKey must still be in
        // its map.
        switch (loadSuccessType) {
            case "ks":
                renderAdInfo = ksSDKMap.get(loadKey).getRenderAdInfo();
                break;
            case "gdt":
                renderAdInfo = tencentSDKMap.get(loadKey).getRenderAdInfo();
                break;
            case "qm":
                renderAdInfo = quMengSDKMap.get(loadKey).getRenderAdInfo();
                break;
            case "bd":
                renderAdInfo = bdSDKMap.get(loadKey).getRenderAdInfo();
                break;
            case "fw":
                renderAdInfo = fwSDKMap.get(loadKey).getRenderAdInfo();
                break;
            case "wm":
                renderAdInfo = wmSDKMap.get(loadKey).getRenderAdInfo();
                break;
            case "jt":
                renderAdInfo = jtSDKMap.get(loadKey).getRenderAdInfo();
                break;
        }
        return renderAdInfo;
    }

    /**
     * gdt binds with the views only. The other networks also receive loadKey, loadPrice, mId and
     * the caller's listener rather than tempListener. Returns null when no fill type matches.
     */
    public View transformView(final Context context, ViewGroup parent, List<View> viewList) {
        View view = null;
        switch (loadSuccessType) {
            case "ks":
                view = ksSDKMap.get(loadKey).bindRenderView(context, parent, viewList, loadKey, loadPrice, mId, listener);
                break;
            case "gdt":
                view = tencentSDKMap.get(loadKey).bindRenderView(context, parent, viewList);
                break;
            case "qm":
                view = quMengSDKMap.get(loadKey).bindRenderView(context, parent, viewList, loadKey, loadPrice, mId, listener);
                break;
            case "bd":
                view = bdSDKMap.get(loadKey).bindRenderView(context, parent, viewList, loadKey, loadPrice, mId, listener);
                break;
            case "fw":
                view = fwSDKMap.get(loadKey).bindRenderView(context, parent, viewList, loadKey, loadPrice, mId, listener);
                break;
            case "wm":
                view = wmSDKMap.get(loadKey).bindRenderView(context, parent, viewList, loadKey, loadPrice, mId, listener);
                break;
            case "jt":
                view = jtSDKMap.get(loadKey).bindRenderView(context, parent, viewList, loadKey, loadPrice, mId, listener);
                break;
        }
        return view;
    }

    public void bindMediaView(final Context context, final ViewGroup parent, final CJMediaListener listener) {
        // bd and jt do nothing here, and the FW loader is bound without a context.
        switch (loadSuccessType) {
            case "ks":
                ksSDKMap.get(loadKey).bindMediaView(context, parent, listener);
                break;
            case "gdt":
                tencentSDKMap.get(loadKey).bindMediaView(context, parent, listener);
                break;
            case "qm":
                quMengSDKMap.get(loadKey).bindMediaView(context, parent, listener);
                break;
            case "bd":
                break;
            case "fw":
                fwSDKMap.get(loadKey).bindMediaView(parent, listener);
                break;
            case "wm":
                wmSDKMap.get(loadKey).bindMediaView(context, parent, listener);
                break;
            case "jt":
                break;
        }
    }
}
