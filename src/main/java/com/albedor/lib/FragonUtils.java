/*
 * Connects Lua scripts running in a Cocos2d-x activity to Android features. These include a
 * phone-state permission request, toasts, font listing, app and device info, ad loading and
 * showing, a feedback email, key-value storage, event logging, plugin listing and a store page.
 * One static instance holds the activity given to init, and init must run first because most
 * methods dereference that activity. Lua callbacks arrive as integer function ids. The permission
 * callback is retained until its result is delivered on the GL thread, then released and reset to
 * -1. Results with several values come back as single strings split by "@@@" and "###".
 */
package com.albedor.lib;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.cache.Share;
import com.crazy.word.puzzlesgame.R;
import com.albedor.lib.ad.SlotAdHelper;
import com.brinedor.statisticslib.EventLogUtil;
import com.tencent.bugly.crashreport.inner.InnerAPI;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;

public class FragonUtils extends Activity {

	private static final String LOGTAG = "RequestPermissions";

	/**
	 * Request code passed to requestPermissions; Android returns it with the grant result to the
	 * activity given to init.
	 */
	private static final int REQUEST_PERMISSION_READ_PHONE_STATE = 1;

	/**
	 * Built directly with new rather than by the system; it only serves as the holder for the real
	 * activity in m_Activity.
	 */
	private static FragonUtils instance = new FragonUtils();

	private Cocos2dxActivity m_Activity = null;

	public static final int TYPE_NOTIFY = 1;
	public static final int TYPE_MSG = 2;

	/**
	 * Lua function ids for the ad flows, set by loadAd, showAd and isAdLoad before the helper is
	 * called; -1 means none has been set.
	 */
	public static int LUA_FUNC = -1;
	public static int LUA_FUNC_LOAD = -1;
	public static int LUA_FUNC_DISMISS = -1;
	public static int LOAD_CALLBACK = -1;

	/**
	 * Retained Lua function id awaiting the permission result; while it is -1, permission_callback
	 * does nothing.
	 */
	static private int m_permissionCallBack = -1;

	public static FragonUtils Instance() {
		return instance;
	}

	public void init(Cocos2dxActivity activity) {
		m_Activity = activity;
	}

	/**
	 * On API 23 and up, a missing READ_PHONE_STATE opens the system dialog and the answer arrives
	 * later; otherwise the grant is reported at once, since older versions grant permissions at
	 * install.
	 */
	public void request_permission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if(m_Activity.checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
				requestPhoneStatePermission();
			} else {
				permission_callback(true);
			}
		} else {
			permission_callback(true);
		}
	}

	/**
	 * Lua must be called on the GL thread, so the reply is posted there. For example, false logs
	 * "0" and calls Lua with "0". The id is then released and cleared, so a second call is
	 * ignored.
	 */
	public void permission_callback(boolean result) {
		if (m_permissionCallBack != -1) {
			instance.m_Activity.runOnGLThread(
					new Runnable() {
						@Override
						public void run() {
							if (!result) {
								//TODO 权限弹框被拒绝
								EventLogUtil.getInstance(instance.m_Activity).logEvent("permission", "READ_PHONE_STATE", "0");

								Cocos2dxLuaJavaBridge.callLuaFunctionWithString(m_permissionCallBack, "0");
							} else {
								//TODO 权限弹框被允许
								EventLogUtil.getInstance(instance.m_Activity).logEvent("permission", "READ_PHONE_STATE", "1");

								Cocos2dxLuaJavaBridge.callLuaFunctionWithString(m_permissionCallBack, "1");
							}
							// Balances the retain done in request_all_permission.
							Cocos2dxLuaJavaBridge.releaseLuaFunction(m_permissionCallBack);
							m_permissionCallBack = -1;
						}
					}
			);
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	private void requestPhoneStatePermission(){
		m_Activity.requestPermissions(new String[]{android.Manifest.permission.READ_PHONE_STATE},
				REQUEST_PERMISSION_READ_PHONE_STATE);
	}

	/**
	 * Toasts must be shown from the UI thread, hence the post.
	 */
	public static void show_toast(String text) {
		Cocos2dxActivity activity = FragonUtils.instance.m_Activity;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(FragonUtils.instance.m_Activity.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Only the newest callback stays pending, so a previous one is released before the new id is
	 * retained. The check itself is posted to the UI thread.
	 */
	public static void request_all_permission(int luaFunId) {
		if (m_permissionCallBack != -1) {
			Cocos2dxLuaJavaBridge.releaseLuaFunction(m_permissionCallBack);
		}

		m_permissionCallBack = luaFunId;
		Cocos2dxLuaJavaBridge.retainLuaFunction(m_permissionCallBack);

		instance.m_Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                instance.request_permission();
            }
        });
	}

	public static String get_system_fonts() {
		String path = "/system/fonts";
		File files = new File(path);
		String ret = "";

		File[] fs = files.listFiles();
		for(File f: fs)
		{
			if( f.isFile() )
			{
				String filePath = f.getPath();
				if( filePath.endsWith(".ttf") ) {
					long filesize = f.length();
					ret += (filePath + "@@@" + filesize + "###");
				}
			}
		}
		return ret;
	}

	/**
	 * Joins four fields: package name, the store_url resource, the device model and the game_host
	 * resource.
	 */
	public static String get_package_name() {
		String pkName = instance.m_Activity.getPackageName();
		String url = instance.m_Activity.getResources().getString(R.string.store_url);
		String device_model = android.os.Build.MODEL;
		String host = instance.m_Activity.getResources().getString(R.string.game_host);
		Log.e("get_package_name", pkName + "@@@" + url + "@@@" + device_model + "@@@" + host);
		return pkName + "@@@" + url + "@@@" + device_model + "@@@" + host;
	}

	/**
	 * The callback id is stored before the load starts, so it is in place when the helper reports.
	 */
	public static void loadAd(String AdId,String AdType,String AdFlavor,int luaFunId) {
		LUA_FUNC_LOAD = luaFunId;
		SlotAdHelper.loadAd(AdId,AdType,AdFlavor);
	}

	/**
	 * Stores two ids: one for the show result and one for dismissal.
	 */
	public static void showAd(int luaFunId, int luaFunId2, String AdId) {
		LUA_FUNC = luaFunId;
		LUA_FUNC_DISMISS = luaFunId2;
		SlotAdHelper.showAd(AdId);
	}

	public static void isAdLoad(int loadCallback) {
		LOAD_CALLBACK = loadCallback;
		SlotAdHelper.getAdStatus();
	}
	/**
	 * A failed version lookup leaves app_ver null, which appears as "null" in the body. A missing
	 * mail app is only logged.
	 */
	public static void sendMailByIntent(final String openid) {
		instance.m_Activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String app_ver = null;
				try
				{
					PackageManager manager = InnerAPI.context.getPackageManager();
					PackageInfo info = manager.getPackageInfo(InnerAPI.context.getPackageName(), 0);
					app_ver = info.versionName;
				}
				catch (Exception e)
				{
					Log.e("VersionInfo", "Exception", e);
				}
				Intent data = new Intent(Intent.ACTION_SENDTO);
				data.setData(Uri.parse("mailto:support@feedback.example"));
				data.putExtra(Intent.EXTRA_SUBJECT, "");
				data.putExtra(Intent.EXTRA_TEXT, "Please type the details\n\n\nFrom: "+android.os.Build.DISPLAY+"   App version: "+app_ver+"\nopenid: "+openid);
				try {
					instance.m_Activity.startActivity(data);
				} catch (ActivityNotFoundException e) {
					Log.e("sendMailByIntent", "no mail app", e);
				}
			}
		});
	}

	/**
	 * Writes only when external storage is mounted or not removable; otherwise the value is
	 * dropped without notice.
	 */
	public static void saveString(final String key, final String value) {
		Log.e("key", key + " "+value);
		instance.m_Activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (Environment.MEDIA_MOUNTED.equals(Environment .getExternalStorageState())
						|| !Environment.isExternalStorageRemovable()) {
					Share.putString(key,value);
				}
			}
		});
	}


	/**
	 * Reads from Share only if a file named after the app_name resource exists in the external
	 * cache dir, or in the internal cache when that is null. Otherwise it returns defaultstr.
	 */
	public static String getDataString(String key,String defaultstr) {
		String str = defaultstr;
		if (Environment.MEDIA_MOUNTED.equals(Environment .getExternalStorageState())
				|| !Environment.isExternalStorageRemovable()) {
			File path = instance.m_Activity.getExternalCacheDir();
			if (path == null) {
				path = instance.m_Activity.getCacheDir();
			}
			File file = new File(path.getAbsolutePath() + File.separator
					+ instance.m_Activity.getResources().getString(org.cocos2dx.lib.R.string.app_name));
			if(file.exists()) {
				str = Share.getString(key, defaultstr);
			}
		}
		return str;
	}


	/**
	 * The logging methods below post to the UI thread and use the activity's EventLogUtil
	 * instance.
	 */
	public static void logEventTheme(final String themeid) {
		instance.m_Activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.e("logEventTheme", themeid);
				EventLogUtil.getInstance(instance.m_Activity).logEvent("EnterGame", "themeid", themeid);
			}
		});
	}

	public static void logEventWnd(final String name) {
		instance.m_Activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.e("logEventWnd", name);
				EventLogUtil.getInstance(instance.m_Activity).logEvent("PopWnd", "name", name);
			}
		});
	}

	public static void logEventNew(final String tag,final String key,final String value) {
		instance.m_Activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.e("logEventNew", tag + " " + key + value);
				EventLogUtil.getInstance(instance.m_Activity).logEvent(tag, key, value);
			}
		});
	}

	public static void logEventAds(final String name) {
		instance.m_Activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.e("logEventAds", name);
				EventLogUtil.getInstance(instance.m_Activity).logEvent(name);
			}
		});
	}


	/**
	 * Falls back to the internal cache when external files are unavailable. The "/plugin"
	 * directory is not created here.
	 */
	public static String getExternalFilesDir() {
        File path = instance.m_Activity.getExternalFilesDir("");
        if (path == null) {
            path = instance.m_Activity.getCacheDir();
        }

        return path.getAbsolutePath()+"/plugin";
    }


    /**
     * Each entry name is followed by "###", so entries "a" and "b" give "a###b###". A missing
     * directory gives "".
     */
    public static String getPluginId() {

	    String pluginPath = getExternalFilesDir();
        File pluginDir = new File(pluginPath);
        if (!pluginDir.exists())
            return "";

        String[] mFiles = pluginDir.list();

		StringBuilder mBuilder = new StringBuilder();
    	for(String pluginId:mFiles) {
			mBuilder.append(pluginId).append("###");
		}
		return mBuilder.toString();
    }

    public static String getOpenPluginName() {
		Log.e("getOpenPluginName", AppActivity.pkName);
		if ("".equals(AppActivity.pkName)) {
			return "";
		}
	    return AppActivity.pkName;
    }

    public static void rateUs() {
		Log.e("rateUs", "rateUs");
		Uri uri = Uri.parse("market://details?id=" +instance.m_Activity.getPackageName());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			instance.m_Activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.e("rateUs", "no store app", e);
		}
	}

}
