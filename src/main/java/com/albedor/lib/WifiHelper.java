/*
 * Reads the current Wi-Fi connection's RSSI from the activity's Wi-Fi service and sends it to a
 * Lua callback as a decimal string, for example -55 becomes "-55".
 */
package com.albedor.lib;

import android.net.wifi.WifiInfo;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;

/**
 * @描述   Wifi的强度
 */
public class WifiHelper {

    private static int wifiInfo_int = 0;

    /*
    *@功能 lua调用java方法获取wifi的信号量
    *@param  lua传来的回调函数
    *@return  wifiInfo_int 的数值给lua
    */
    public static void wifiHelper(int luaFuncID) {
        System.out.println("这里是WifiHelper的调用函数里面");
        WifiInfo wifiInfo = AppActivity.wifi_service.getConnectionInfo();
        System.out.println("这里是WifiHelper的调用函数里面");
        wifiInfo_int = wifiInfo.getRssi();
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFuncID, wifiInfo_int + "");
        // The callback is released after one reply, so each luaFuncID serves a single call.
        Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFuncID);
    }

}
