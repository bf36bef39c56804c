/*
 * Acts as the runtime implementation of an attribution listener interface through a dynamic proxy.
 * getInstance wraps a new handler in a proxy for the given interface. invoke recognizes two
 * callback names and turns the first argument into a JSONObject. It sends that object to the
 * backend through PELDEVO.getApi().sendAttributeData, then forwards the channel and the JSON text
 * to the listener stored in PELDEVOLogical.
 */
package com.peldevo.www.thirdad;

import com.peldevo.www.PELDEVO;
import com.peldevo.www.logical.PELDEVOLogical;
import com.peldevo.www.utils.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 归因回调代理处理.
 */
public class FTAttributionChangedHandler implements InvocationHandler {
    private FTAttributionChangedHandler() {
    }

    /**
     * Uses the interface's own class loader, so an interface obtained through Class.forName can be
     * implemented.
     */
    public static <T> T getInstance(Class<T> interfaces) {
        FTAttributionChangedHandler mACHandler = new FTAttributionChangedHandler();
        return (T) Proxy.newProxyInstance(
                interfaces.getClassLoader(), new Class[]{interfaces}, mACHandler);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        LogUtil.i("FTAttributionHandler", "proxy.getClass() : " + proxy.getClass().getSimpleName());
        LogUtil.i("FTAttributionHandler", "method : " + method.getName());
        LogUtil.i("FTAttributionHandler", "args : " + (args != null && args.length >= 1 ? args[0] : null));
        // Calls without arguments, and any method name other than the two handled below, return
        // null without reporting anything.
        if (args == null || args.length < 1) {
            return null;
        }
        JSONObject attr = null;
        FTAdChannel channel;
        if ("onAttributionChanged".equals(method.getName())) {
            attr = getAdjustAttrbution(args);
            channel = FTAdChannel.ADJUST;
        } else if ("onInstallConversionDataLoaded".equals(method.getName())) {
            // A non-Map argument leaves attr null. The null is still sent to the backend, and the
            // listener then receives null text.
            if (args[0] != null && args[0] instanceof Map) {
                attr = new JSONObject((Map) args[0]);
            }
            channel = FTAdChannel.APPFLYER;
        } else {
            return null;
        }
        // 上传ft后台
        PELDEVO.getApi().sendAttributeData(channel.getValue(), attr);
        byte[] lock = new byte[0];
        synchronized (lock) {
            // 用户回调
            if (PELDEVOLogical.mFTAttributionListener != null) {
                PELDEVOLogical.mFTAttributionListener.onAttributionChanged(channel.getValue(),
                        attr == null ? null : attr.toString());
            }
        }
        return null;
    }

    /**
     * Copies every declared field of the argument's own class, private ones included, as a string.
     * A field holding null becomes the text "null". A field that fails to read is printed and left
     * out.
     */
    private JSONObject getAdjustAttrbution(Object[] args) {
        JSONObject attr = new JSONObject();
        Field[] fields = args[0].getClass().getDeclaredFields();
        for (int j = 0; j < fields.length; j++) {  //遍历所有属性
            try {
                fields[j].setAccessible(true);
                String name = fields[j].getName();  //获取属性的名字
                // The two serialization bookkeeping fields are skipped so they are not sent as
                // attribution data.
                if ("serialPersistentFields".equals(name) || "serialVersionUID".equals(name)) {
                    continue;
                }
                String value = fields[j].get(args[0]) + "";  //获取属性值
                attr.put(name, value);
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return attr;
    }
}
