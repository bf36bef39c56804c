/*
 * Turns load, show and status requests into Messages posted to a Handler, and the Handler's owner
 * does the actual ad work. init must run first, because every method calls obtainMessage on the
 * stored Handler. Unit ids get a fixed prefix from Constans before they are sent.
 */
package com.albedor.lib.ad;

import android.os.Handler;
import android.os.Message;

import org.cocos2dx.lua.Constans;

public class SlotAdHelper  {

    private static Handler mHandler;

    public static void init(Handler mAHandler) {
        mHandler=mAHandler;
    }

    /*
    *   加载广告
    */
    public static void loadAd(String AdId,String AdType,String  AdFlavor) {
        Message msg = mHandler.obtainMessage();
        msg.what = Constans.load_AD;
        // The alias is always the literal "alias".
        msg.obj  = new SlotAdBean(Constans.GOOGLE_UNIT_PREFIX + AdId, AdType, AdFlavor, "alias");
        msg.sendToTarget();
    }
    /*
   *   显示 广告
   */
    public static void showAd(String AdId) {
        Message msg = mHandler.obtainMessage();
        msg.what = Constans.SHOW_AD;
        msg.obj  = Constans.GOOGLE_UNIT_PREFIX + AdId;
        msg.sendToTarget();
    }
    /*
   *   获取广告状态
   */
    public static void getAdStatus() {
        Message msg = mHandler.obtainMessage();
        msg.what = Constans.GET_AD_STATUS;
        // No payload is attached; the what code alone identifies the request.
        msg.sendToTarget();
    }
}
