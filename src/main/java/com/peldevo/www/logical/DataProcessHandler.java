/*
 * Runs on the looper of the thread that PELDEVOLogical starts, so queued events are handled off
 * the main thread, one at a time and in the order they were sent. handleMessage dispatches on the
 * what code to FTDHttpAgency or FTDDBUtil, unpacking the payload that the matching PELDEVOLogical
 * method put in msg.obj. Any code it does not know falls to default and is dropped.
 */
package com.peldevo.www.logical;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.peldevo.www.db.FTDDBUtil;
import com.peldevo.www.http.FTDHttpAgency;
import com.peldevo.www.utils.LogUtil;

import java.util.Map;

import org.json.JSONObject;

public class DataProcessHandler extends Handler {

    /**
     * The looper chooses the thread that handles messages; PELDEVOLogical passes its
     * DataProcessThread's looper.
     */
    public DataProcessHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Every message is dropped while isInit is false. PELDEVOLogical.init sets it before
        // posting 120001, so the init message is always handled.
        if(!PELDEVOLogical.isInit){
            LogUtil.print("PeldeVo not init.");
            return;
        }
        switch (msg.what){
            case 120001:
                //初始化
                FTDHttpAgency.getInstance();
                FTDHttpAgency.init();
                break;

            case 120002:
                try {
                    // getString throws if channel is absent, which the catch absorbs;
                    // sendAttributeData always adds it, as the string "null" when the channel was
                    // null.
                    JSONObject data = (JSONObject) msg.obj;
                    String channel = data.getString("channel");
                    //上报归因数据
                    FTDHttpAgency.getInstance().sendAttributeData(channel, data);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;


            case 120004:
                // The payload must be the map built by the matching PELDEVOLogical method. These
                // casts and lookups are not inside a try.
                Map<String, Object> loginRootParams = (Map<String, Object>) msg.obj;
                String loginChannel = (String) loginRootParams.get("channel");
                Map<String, String> loginCustomParams = (Map<String, String>) loginRootParams.get("customparams");
                FTDHttpAgency.getInstance().logEventLogin(loginChannel,loginCustomParams);
                break;

            case 120005:
                Map<String, Object> registParams = (Map<String, Object>) msg.obj;
                String registChannel = (String) registParams.get("channel");
                Map<String, String> registCustomParams = (Map<String, String>) registParams.get("customparams");
                FTDHttpAgency.getInstance().logEventRegist(registChannel,registCustomParams);
                break;

            case 120006:
                Map<String, Object> params = (Map<String, Object>) msg.obj;
                // usdPrice and price arrive as Integer boxed from int by logEventPurchase, so
                // these casts hold; every key must match the ones that method puts.
                FTDHttpAgency.getInstance().logEventPurchase((String) params.get("channel"), (String) params.get("itemid"), (String) params.get("itemname"),
                        (Integer) params.get("usdPrice"), (Integer) params.get("price"), (String) params.get("currency"), (Map<String, String>) params.get("customparams"));
                break;

            case 120007:
                Map<String, Object> tutorialParams = (Map<String, Object>) msg.obj;
                // Unboxing a null here would throw; logEventCompletedTutorial always stores a
                // Boolean.
                boolean isSuccess = (boolean) tutorialParams.get("isSuccess");
                Map<String, String> tutorialCustomParams = (Map<String, String>) tutorialParams.get("customparams");
                FTDHttpAgency.getInstance().logEventCompletedTutorial(isSuccess, tutorialCustomParams);
                break;

            case 120008:
                Map<String, Object> params1 = (Map<String, Object>) msg.obj;
                String eventName = (String) params1.get("eventName");
                String eventId = (String) params1.get("eventId");
                // Custom events keep their map under "params", not "customparams" as the other
                // events do.
                Map<String, String> customParams = (Map<String, String>) params1.get("params");
                FTDHttpAgency.getInstance().logCustomEvent(eventName, eventId, customParams);
                break;

            case 120009:
                FTDHttpAgency.getInstance();
                // "in" and "out" come from 120009 and 120010, which onResume and onPause post.
                FTDHttpAgency.lifecycle("in");
                break;
            case 120010:
                FTDHttpAgency.getInstance();
                FTDHttpAgency.lifecycle("out");
                break;
            case 120011:
                // setTags posts only non-null, non-empty arrays, so insertTags gets at least one
                // tag.
                String[] tags = (String[]) msg.obj;
                FTDDBUtil.getInstance().insertTags(tags);
                break;



            default:
                break;

        }
    }
}
