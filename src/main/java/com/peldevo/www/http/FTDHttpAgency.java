/*
 * Sends SDK events through a PELDEVOServiceApi service built on an FTRetrofit connection. That
 * connection has one response hook, which handles failed requests and triggers resending of stored
 * ones. getInstance builds the connection once PELDEVOLogical.isInit is true and returns null
 * before then. On a non-200 response the hook compares the request and server times: a large gap
 * adjusts timeDif and resends the body, while a small gap stores the request in FTDDBUtil. A 200
 * response runs checkMiss2Send, which resends up to five stored rows and deletes each one that
 * succeeds.
 */
package com.peldevo.www.http;

import android.text.TextUtils;

import com.peldevo.www.api.FTAttributionListener;
import com.peldevo.www.api.IFTDSdkApi;
import com.peldevo.www.db.FTDDBDataModel;
import com.peldevo.www.db.FTDDBUtil;
import com.peldevo.www.http.base.FTHttpCallBack;
import com.peldevo.www.http.base.FTHttpPostThread;
import com.peldevo.www.http.base.FTRequest;
import com.peldevo.www.http.base.FTResponse;
import com.peldevo.www.http.base.FTRetrofit;
import com.peldevo.www.http.base.FTThreadPoolUtils;
import com.peldevo.www.http.base.HTTPType;
import com.peldevo.www.logical.PELDEVOLogical;
import com.peldevo.www.model.AdEventConfig;
import com.peldevo.www.utils.LogUtil;
import com.peldevo.www.utils.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends SDK events to the event endpoint through PELDEVOServiceApi. The listener, tag and lifecycle
 * methods do nothing in this class.
 */
public class FTDHttpAgency implements IFTDSdkApi {
    private static FTRetrofit mFTRetrofit;
    private static FTDHttpAgency mFTDHttpAgency;
    private static PELDEVOServiceApi api;
    /**
     * Seconds added to local time when a failed response comes with no request; the response hook
     * adds each large gap it measures.
     */
    public static long timeDif = 0;//时间差问题
    /**
     * Counts empty advertising-id results across init and lifecycle. Once it reaches 1, neither
     * method fetches the id again.
     */
    private static int getAdidCount = 0;//获取Adid的次数

    private static Lock lock = new ReentrantLock();//创建一个可重入锁
    /**
     * Set while checkMiss2Send is resending and cleared by the resend callbacks. The thread
     * holding lock polls it before unlocking.
     */
    private static volatile boolean isLock = false;//补报数据是否仍在处理中

    private FTDHttpAgency() {
    }

    /**
     * 单例
     *
     * @return 返回单例FTDHttpAgency，SDK未初始化时返回null
     */
    public static synchronized FTDHttpAgency getInstance() {
        // Callers must check for null; nothing is built until init has run.
        if (!PELDEVOLogical.isInit) {
            LogUtil.print("PeldeVo not init.");
            return null;
        } else {
            if (mFTDHttpAgency == null) {
                String httpUrl = "https://events.example";
                try {
                    // The debug setting in AdEventConfig chooses the test host.
                    if (AdEventConfig.getInstance(PELDEVOLogical.appContext).getFTD().isDebug()) {//debug为true的时候使用测试地址
                        httpUrl = "https://events-test.example";
                    }
                    // Built once. Only NumberFormatException is caught; in that case
                    // mFTDHttpAgency stays null, and the next call tries again.
                    mFTRetrofit = FTRetrofit.getConnection(httpUrl)
                            .setConnectTimeoutMills(10 * 1000)//可配置
                            .addHttpHeader(HttpServiceHeader.getInstance())//固定值Map参数如创建uuid，token等
                            .setHttpType(HTTPType.POST)
                            .addCommonparams(FTCommParams.getInstance())//公共动态Map参数
                            .setmAspectResponse(new FTHttpCallBack() {//数据回流
                                @Override
                                public void onResponse(int code, FTRequest request, FTResponse response, final String tag) {
                                    LogUtil.i("FTServiceInvocation", PELDEVOLogical.getAppId() + "  " + PELDEVOLogical.getSignWay() + " request : " + request);
                                    LogUtil.i("ZKServiceInvocation", PELDEVOLogical.getAppId() + "  " + PELDEVOLogical.getSignWay() + " response : " + response);
                                    if (code != 200) {
                                        Long requestTime;//只要网络异常，request和response都不一定会回调，根据异常情况灵活修改
                                        if (request == null) {
                                            requestTime = System.currentTimeMillis() / 1000 + timeDif;
                                        } else {
                                            // The request time is the first value of the request's
                                            // "time" header, in seconds.
                                            List<String> timeList = request.getHeaders().get("time");
                                            requestTime = Long.valueOf(timeList.get(0));
                                        }
                                        Long responseTime;
                                        if (response == null) {
                                            // With no response the gap is zero, so the request is
                                            // stored instead of resent.
                                            responseTime = requestTime;
                                        } else {
                                            List<String> dateList = response.getHeaders().get("Date");
                                            // The server's Date header is converted to seconds so
                                            // it can be compared with the request time.
                                            responseTime = Util.date2mills(dateList.get(0)) / 1000;
                                        }
                                        LogUtil.i("AspectResponse", "requestTime=" + requestTime);
                                        LogUtil.i("AspectResponse", "responseTime=" + responseTime);
                                        LogUtil.i("AspectResponse", "responseTime -requestTime =" + (responseTime - requestTime));
                                        long nowTimeDif = responseTime - requestTime;
                                        // Example: time 1000 and Date 1300 give 300, which is
                                        // above 180, so timeDif grows by 300 and the body is
                                        // resent. Offsets of 180 or less store the request, when
                                        // there is one, for a later resend.
                                        if (Math.abs(nowTimeDif) > 180) {
                                            timeDif += nowTimeDif;//修正时间差，Map中可修正每次请求的时间，这样执行更精准
                                            try {
                                                if (request != null) {
                                                    FTThreadPoolUtils.execute(new FTHttpPostThread(mFTRetrofit, new JSONObject(request.getBody()), null, null));//时间有差异，只补报一次
                                                }
                                                // Both branches return here, so a large-gap failure
                                                // never reaches the caller's callback.
                                                return;
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                return;
                                            }
                                        } else if (request != null) {
                                            // The headers are stored as their string form next to
                                            // the raw body; a later resend in checkMiss2Send uses
                                            // only the body.
                                            FTDDBUtil.getInstance().insertData(request.getHeaders().toString(), request.getBody());
                                        }
                                    } else {
                                        // Every 200 response starts a resend pass on the thread
                                        // that delivers the response, and blocks that thread until
                                        // the pass ends.
                                        checkMiss2Send();
                                    }

                                    // Reached for 200 responses and for small-gap failures.
                                    if (PELDEVOLogical.callback != null) {
                                        PELDEVOLogical.callback.onResponse(code, request, response, tag);
                                    }
                                }
                            });
                    api = mFTRetrofit.creatService(PELDEVOServiceApi.class);
                    mFTDHttpAgency = new FTDHttpAgency();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            return mFTDHttpAgency;
        }
    }

    /**
     * init 事件
     */
    public static void init() {
        // When no advertising id is known and no fetch has yet come back empty, the id is fetched
        // first. An empty result raises getAdidCount and re-enters, and the second call then sends
        // without an id.
        if (TextUtils.isEmpty(FTCommParams.getAdid()) && getAdidCount < 1) {
            Util.getGoogleAdid(PELDEVOLogical.appContext, new Util.GetGoogleAdidCallBack() {
                @Override
                public void onResult(String googleAdid) {
                    if (TextUtils.isEmpty(googleAdid)) {
                        getAdidCount++;
                        FTDHttpAgency.init();
                    } else {
                        FTCommParams.setAdid(googleAdid);
                        // Storing the id first lets FTCommParams include it in this request and
                        // all later ones.
                        api.init("initsdk");//发SDK初始化事件
                    }
                }
            });
        } else {
            // api is set only by a successful getInstance, so getInstance must have succeeded
            // before this call.
            api.init("initsdk");//发SDK初始化事件
        }
    }

    /**
     * lifecycle 生命周期
     *
     * @param lifecycleName
     */
    public static void lifecycle(final String lifecycleName) {
        // Follows the same fetch-then-send flow as init, keeping lifecycleName through the retry.
        if (TextUtils.isEmpty(FTCommParams.getAdid()) && getAdidCount < 1) {
            Util.getGoogleAdid(PELDEVOLogical.appContext, new Util.GetGoogleAdidCallBack() {
                @Override
                public void onResult(String googleAdid) {
                    if (TextUtils.isEmpty(googleAdid)) {
                        getAdidCount++;
                        FTDHttpAgency.lifecycle(lifecycleName);
                    } else {
                        FTCommParams.setAdid(googleAdid);
                        api.lifecycle("lifecycle", lifecycleName);//发生命周期事件
                    }
                }
            });
        } else {
            api.lifecycle("lifecycle", lifecycleName);//发生命周期事件
        }
    }

    @Override
    public void sendAttributeData(String channel, JSONObject coversionData) {
        // Each event method passes a fixed action name first and forwards its arguments unchanged.
        api.sendAgenAttribute("sendagentattribute", channel, coversionData);//发移动归因事件
    }

    @Override
    public void logEventLogin(String loginChannel, Map<String, String> customParams) {
        api.logEventLogin("tracklogin", loginChannel, customParams);//发登录事件
    }

    @Override
    public void logEventRegist(String registChannel, Map<String, String> customParams) {
        api.logEventRegist("trackregist", registChannel, customParams);//发注册事件
    }

    @Override
    public void logEventPurchase(String channel, String itemid, String itemName, int usdPrice, int price, String currency, Map<String, String> customParams) {
        api.logEventPurchase("trackrevenue", channel, itemid, itemName, usdPrice, price, currency, customParams);//发购买事件
    }

    @Override
    public void logEventCompletedTutorial(boolean isSuccess, Map<String, String> params) {
        api.logEventCompletedTutorial("tracktutorial", isSuccess, params);//发新手教程完成事件
    }

    @Override
    public void logCustomEvent(String eventName, String eventId, Map<String, String> params) {
        api.logCustomEvent("customevent", eventName, eventId, params);//发自定义事件
    }

    //无需关注*****
    @Override
    public void setTags(String... tags) {
    }

    @Override
    public void setOnAttributeListener(FTAttributionListener mListener) {
    }

    @Override
    public void setHttpCallback(FTHttpCallBack callback) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    /**
     * 异步检查数据库表中是否有异常数据要发送，若有，执行补报
     */
    private static void checkMiss2Send() {
        try {
            // Waits up to two seconds for the lock; if another pass holds it longer than that,
            // this pass is skipped.
            if (!lock.tryLock(2, TimeUnit.SECONDS)) {
                return;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        isLock = true;
        LogUtil.i("checkMiss2Send", "[ThreadName=" + Thread.currentThread().getName() + "] 加锁，开始处理！");
        // At most five stored rows are resent per pass.
        final ArrayList<FTDDBDataModel> missDatas = FTDDBUtil.getInstance().selectDataLimit(5);
        if (missDatas != null && missDatas.size() > 0) {
            for (final FTDDBDataModel data : missDatas) {
                try {
                    // Each row is resent on the pool with its id as the tag, so the callback can
                    // delete that exact row.
                    FTThreadPoolUtils.execute(new FTHttpPostThread(mFTRetrofit, new JSONObject(data.getBody()), new FTHttpCallBack() {
                        @Override
                        public void onResponse(int code, FTRequest request, FTResponse response, String tag) {
                            //以下处理根据实际业务需求去做
                            if (code == 200) {//成功了才做删除
                                LogUtil.i("checkMiss2Send", "第--" + tag + "--条数据补报成功，进行删除" + " [ThreadName=" + Thread.currentThread().getName() + "]");
                                // Rows are deleted only after a 200 response; any other result
                                // leaves the row for a later pass.
                                FTDDBUtil.getInstance().deleteById(Integer.valueOf(tag));
                                // Callbacks can run on several pool threads, so removal from the
                                // shared list is synchronized. The flag clears when the last row
                                // succeeds.
                                synchronized (missDatas) {
                                    missDatas.remove(data);
                                    if (missDatas.size() == 0) {//循环取结束才会unlock
                                        isLock = false;
                                    }
                                }
                            } else {//当前被中断，停下
                                // Any failed resend clears the flag, so the lock can be released
                                // while other resends are still running.
                                isLock = false;
                            }
                        }
                    }, null, data.getId() + ""));
                } catch (Exception e) {
                    e.printStackTrace();
                    isLock = false;
                }
            }
        } else {
            isLock = false;//没取到数据，就不能进入循环去判定 stop
        }
        // 等待补报结束后再释放锁
        while (true) {
            try {
                if (!isLock) {
                    lock.unlock();
                    LogUtil.i("checkMiss2Send", "释放锁[ThreadName=" + Thread.currentThread().getName() + "]");
                    break;
                }
            } catch (Exception e) {
                // An exception from unlock, such as IllegalMonitorStateException when this thread
                // does not own the lock, ends the loop.
                LogUtil.i("checkMiss2Send", "释放锁[ThreadName=" + Thread.currentThread().getName() + "]" + e.getMessage());
                break;
            }
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
