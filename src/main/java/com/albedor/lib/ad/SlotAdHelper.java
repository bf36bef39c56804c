package com.albedor.lib.ad;

import android.os.Handler;
import android.os.Message;

/**
 * init must run before any other call here, since every request is posted through mHandler. Codes:
 * 1000 load, 1001 show, 1002 status.
 */
public class SlotAdHelper  {

    private static Handler mHandler;

    public static void init(Handler mAHandler) {
        mHandler=mAHandler;
    }

    /*
    *   加载广告
    */
    public static void loadAd(String AdId,String AdType,String  AdFlavor) {
        // The id gets the fixed publisher prefix here, so callers pass only the part after the
        // slash.
        Message msg = mHandler.obtainMessage();
        msg.what = 1000;
        msg.obj  = new SlotAdBean("ca-app-pub-XXXXXXXXXXXXXXXX/" + AdId, AdType, AdFlavor, "alias");
        msg.sendToTarget();
    }
    /*
   *   显示 广告
   */
    public static void showAd(String AdId) {
        Message msg = mHandler.obtainMessage();
        msg.what = 1001;
        msg.obj  = "ca-app-pub-XXXXXXXXXXXXXXXX/" + AdId;
        msg.sendToTarget();
    }
    /*
   *   获取广告状态
   */
    public static void getAdStatus() {
        Message msg = mHandler.obtainMessage();
        msg.what = 1002;
        msg.sendToTarget();
    }
}
