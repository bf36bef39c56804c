/*
 * Builds one cached dynamic proxy for IFTDSdkApi whose handler passes every API call, in order, to
 * three receivers: the instances from PELDEVOLogical, AdjustReflectUtil and AppflyerReflectUtil.
 */
package com.peldevo.www;

import com.peldevo.www.api.IFTDSdkApi;
import com.peldevo.www.logical.PELDEVOLogical;
import com.peldevo.www.thirdad.adjust.AdjustReflectUtil;
import com.peldevo.www.thirdad.appflyer.AppflyerReflectUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class PELDEVO implements InvocationHandler {
    /*FTSDK代理对象*/
    private static IFTDSdkApi mApi;
    //凡是FTDSDK相关方法走InvocationHandler代理类****************************************************//
    private Object[] objects = new Object[]{PELDEVOLogical.getInstance(), AdjustReflectUtil.getInstance(), AppflyerReflectUtil.getInstance()};

    private PELDEVO() {
    }

    /**
     * 获取SDK代理对象
     *
     * @return
     */
    public static IFTDSdkApi getApi() {
        if (mApi == null) {
            Class<IFTDSdkApi> inter = IFTDSdkApi.class;
            PELDEVO mACHandler = new PELDEVO();
            // The proxy is created lazily on the first call and reused afterwards, so every caller
            // shares one handler and one receiver array.
            mApi = (IFTDSdkApi) Proxy.newProxyInstance(inter.getClassLoader(), new Class[]{inter}, mACHandler);
        }
        return mApi;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        for (Object o : objects) {
            if (o != null) {
                // The same Method is invoked reflectively on each receiver, so each one must
                // implement that interface method; an exception from one receiver propagates and
                // stops the later ones.
                method.invoke(o, args);
            }
        }
        // Always null, which suits the interface because all of its methods are void.
        return null;
    }
}
