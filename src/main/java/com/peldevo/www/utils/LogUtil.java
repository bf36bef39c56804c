/*
 * Wraps android.util.Log with a shared tag and a global debug switch. Most methods print only
 * while the switch is on; it starts as true and can be changed with setDebug.
 */
package com.peldevo.www.utils;

import android.util.Log;

import java.util.List;
import java.util.Map;

/**
 * 日志打印工具类
 */
public class LogUtil {

    private static String TAG = "peldevo";
	private static boolean debug = true;
	
	public static void print(String msg) {
		if (debug) {
			// Only print and printe append the thread name; the e and i variants log the message
			// unchanged.
			msg += " [ThreadName=" + Thread.currentThread().getName() + "]";
			Log.i(TAG, msg);
		}
	}

	public static void printe(String msg) {
		if (debug) {
			msg += " [ThreadName=" + Thread.currentThread().getName() + "]";
			Log.e(TAG, msg);
		}
	}
	
	/**
	 * Ignores the debug switch and uses its own tag, so events are still logged when other output
	 * is off; a null message is skipped.
	 */
	public static void logEvent(String msg){
		if(msg != null){
			Log.i("FTD_EVENT", msg);
		}
	}
	
	
    public static void e(String msg) {
        if(isDebug()) Log.e(TAG, msg);
    }
    
    public static void e(Throwable tr) {
        if(isDebug()) Log.e(TAG, tr.getMessage(), tr);
    }
    
    public static void e(String msg, Throwable tr) {
        if(isDebug()) Log.e(TAG, msg, tr);
    }
    
    public static void i(String msg, Throwable tr) {
        if(isDebug()) Log.i(TAG, msg, tr);
    }
    
    /**
     * The TAG parameter shadows the static field, so this overload logs under the tag the caller
     * passes in.
     */
    public static void i(String TAG, String msg) {
        if(isDebug()) Log.i(TAG, msg);
    }

    /**
     * @return  true if debug parameter is true, false otherwise
     */
    public static boolean isDebug() {
        return debug;
    }

    /**
     * Change whether logs are printed to logcat.
     *
     * @param debug  Turn logging on or off.
     */
    public static void setDebug(boolean debug) {
        LogUtil.debug = debug;
    }

	/**
	 * Each entry goes through a separate print call framed by star lines, so it gets the thread
	 * suffix and obeys the debug switch; a null map logs nothing.
	 */
	public static void logMap(Map<String, Object> map) {
		if(map != null){
			print("***************************************************");
			for(Map.Entry<String, Object> entry : map.entrySet()){
				print(entry.getKey() +" = "+ entry.getValue() +"\n");
			}
			print("***************************************************");
		}
	}
	public static void logMapList(Map<String, List<String>> map){
		if(map != null){
			print("***************************************************");
			for(Map.Entry<String, List<String>> entry : map.entrySet()){
				// String.valueOf renders a null list as "null" instead of throwing.
				print(entry.getKey() +" = "+ String.valueOf(entry.getValue()) +"\n");
			}
			print("***************************************************");
		}
	}
}
