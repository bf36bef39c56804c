/*
 * Loads a bundled JSON asset once into a process-wide configuration that holds per-channel
 * settings. getInstance reads the whole asset as text, parses it, and fills a new instance through
 * json2Object. json2Object walks the declared fields by reflection and recurses into the three
 * nested bean types. getInstance then passes the FTD debug flag to LogUtil. Later calls return the
 * cached object without reading the asset again.
 */
package com.peldevo.www.model;

import android.content.Context;

import com.peldevo.www.utils.LogUtil;
import com.peldevo.www.utils.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FTD广告规则统一解析
 */
public class AdEventConfig {
    /**
     * 获取类的实例对象
     */
    public static synchronized AdEventConfig getInstance(Context mContext) {
        // A missing asset caches an empty instance, so getAdjust and getAppsflyer return null
        // while getFTD still yields a default bean. Any exception leaves the field null, so null
        // is returned and the next call tries again.
        if (mAdEventConfig == null) {
            try {
                String fileName = "ad_event.json";
                if (!Util.isFileExistsInAssets(mContext, fileName)) {
                    LogUtil.print("can not find " + fileName);
                    mAdEventConfig = new AdEventConfig();
                    return mAdEventConfig;
                }
                InputStream is = mContext.getAssets().open(fileName);
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is, "utf-8"));
                StringBuilder sb = new StringBuilder();
                // readLine drops line breaks, so the lines are joined with nothing between them;
                // the JSON is parsed from that single string.
                for (;;) {
                    String temp = bufferedReader.readLine();
                    if (temp == null) {
                        break;
                    }
                    sb.append(temp);
                }
                String jsonStr = sb.toString();
                is.close();
                bufferedReader.close();
                JSONObject obj = new JSONObject(jsonStr);
                // JSON keys must match field names exactly. For example,
                // {"adjust":{"appToken":"abc","isDebug":"true"}} yields an AdjustBean with
                // appToken "abc" and isDebug true, while a missing "ftd" key leaves ftd null.
                mAdEventConfig = (AdEventConfig) json2Object(obj, AdEventConfig.class);
                // With no "ftd" key, getFTD supplies a default bean whose flag is false, so debug
                // logging is switched off.
                LogUtil.setDebug(mAdEventConfig.getFTD().isDebug());
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mAdEventConfig;
    }

    private AdjustBean adjust;
    private AppsflyerBean appsflyer;
    private FTDBean ftd;

    private static AdEventConfig mAdEventConfig;

    public AdjustBean getAdjust() {
        return adjust;
    }

    public void setAdjust(AdjustBean adjust) {
        this.adjust = adjust;
    }

    public AppsflyerBean getAppsflyer() {
        return appsflyer;
    }

    public void setAppsflyer(AppsflyerBean appsflyer) {
        this.appsflyer = appsflyer;
    }

    /**
     * Creates a default bean on first access when the JSON had no "ftd" object, so callers never
     * get null from here; getAdjust and getAppsflyer have no such fallback.
     */
    public FTDBean getFTD() {
        if (ftd == null) {
            ftd = new FTDBean();
        }
        return ftd;
    }

    public void setFTD(FTDBean ftd) {
        this.ftd = ftd;
    }

    private AdEventConfig() {
    }


    public static class AdjustBean {
        private String appToken;
        private String loginToken;
        private String registToken;
        private String revenueToken;
        private String completedTutorialToken;
        private boolean isDebug;

        public AdjustBean() {
            isDebug = false;
        }

        public String getAppToken() {
            return appToken;
        }

        public void setAppToken(String appToken) {
            this.appToken = appToken;
        }

        public String getLoginToken() {
            return loginToken;
        }

        public void setLoginToken(String loginToken) {
            this.loginToken = loginToken;
        }

        public String getRegistToken() {
            return registToken;
        }

        public void setRegistToken(String registToken) {
            this.registToken = registToken;
        }

        public String getRevenueToken() {
            return revenueToken;
        }

        public void setRevenueToken(String revenueToken) {
            this.revenueToken = revenueToken;
        }

        public String getCompletedTutorialToken() {
            return completedTutorialToken;
        }

        public void setCompletedTutorialToken(String completedTutorialToken) {
            this.completedTutorialToken = completedTutorialToken;
        }

        public boolean isDebug() {
            return isDebug;
        }

        public void setDebug(boolean debug) {
            isDebug = debug;
        }
    }

    public static class AppsflyerBean {
        private String afDevkey;

        public String getAfDevkey() {
            return afDevkey;
        }

        public void setAfDevkey(String afDevkey) {
            this.afDevkey = afDevkey;
        }
    }

    public static class FTDBean {
        private boolean isDebug;

        public FTDBean() {
            isDebug = false;
        }

        public boolean isDebug() {
            return isDebug;
        }

        public void setDebug(boolean debug) {
            isDebug = debug;
        }
    }

    /**
     * Builds an instance of pojo with its no-argument constructor and copies matching JSON values
     * into its declared fields by name. Fields that are absent from the JSON, or whose value is an
     * empty string, keep their constructor defaults. Superclass fields are not visited.
     */
    public static Object json2Object(JSONObject json, Class pojo) throws Exception {
        Field[] fields = pojo.getDeclaredFields();

        Object obj = pojo.newInstance();

        for (Field field : fields) {
            field.setAccessible(true);
            String name = field.getName();

            // JSONObject.get throws when the key is absent, and that exception is how missing keys
            // are detected and skipped.
            try {
                json.get(name);
            } catch (Exception ex) {
                continue;
            }

            // getString turns a nested object into its JSON text, so this empty check skips only
            // values that are literally "" and never nested objects.
            if (json.get(name) == null || "".equals(json.getString(name))) {
                continue;
            }

            // Scalars are read through getString and then parsed, so both "5" and 5 fill a number
            // field. A non-numeric string throws NumberFormatException out of this method and
            // aborts the whole parse.
            if (field.getType().equals(Long.class) || field.getType().equals(long.class)) {
                field.set(obj, Long.parseLong(json.getString(name)));
            } else if (field.getType().equals(String.class)) {
                field.set(obj, json.getString(name));
            } else if (field.getType().equals(Double.class) || field.getType().equals(double.class)) {
                field.set(obj, Double.parseDouble(json.getString(name)));
            } else if (field.getType().equals(Integer.class) || field.getType().equals(int.class)) {
                field.set(obj, Integer.parseInt(json.getString(name)));
            } else if (field.getType().equals(Boolean.class) || field.getType().equals(boolean.class)) {
                // Boolean.parseBoolean returns true only for the text "true" in any letter case,
                // so "yes" or "1" becomes false.
                field.set(obj, Boolean.parseBoolean(json.getString(name)));
            } else if (field.getType().equals(Date.class)) {
                field.set(obj, Date.parse(json.getString(name)));
            } else if (field.getType().equals(AdjustBean.class)) {
                field.set(obj, json2Object(json.getJSONObject(name), AdjustBean.class));
            } else if (field.getType().equals(AppsflyerBean.class)) {
                field.set(obj, json2Object(json.getJSONObject(name), AppsflyerBean.class));
            } else if (field.getType().equals(FTDBean.class)) {
                field.set(obj, json2Object(json.getJSONObject(name), FTDBean.class));
            }

        }

        return obj;
    }
}
