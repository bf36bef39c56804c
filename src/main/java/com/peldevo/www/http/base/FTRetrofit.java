/*
 * Request settings, built with chained setters after getConnection(url). openConnection turns them
 * into an FTHttpConnection that uses the single timeout for both connecting and reading. It
 * regenerates the header map for each connection, so each request gets a fresh time and sign.
 * creatService wraps an interface in a dynamic proxy. Each call on the proxy builds a JSON body
 * from the @HttpKeyName parameters plus the common params and runs it on FTThreadPoolUtils.
 */
package com.peldevo.www.http.base;

import com.peldevo.www.http.HttpServiceHeader;
import com.peldevo.www.http.base.annotation.HttpKeyName;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求配置;creatService为接口生成代理,每次调用组成一个JSON请求体,在线程池中发出
 */
public class FTRetrofit {
    private String url;
    private int connectTimeoutMills;
    private HttpServiceHeader httpHeader;
    /**
     * Requests are POST unless setHttpType changes this.
     */
    private HTTPType httpType = HTTPType.POST;
    private IFTHttpCommParams commonParams;
    private FTHttpCallBack mAspectResponse;

    private FTRetrofit(String url) {
        this.url = url;
    }

    public static FTRetrofit getConnection(String url) {
        return new FTRetrofit(url);
    }

    public FTRetrofit setConnectTimeoutMills(int connectTimeoutMills) {
        this.connectTimeoutMills = connectTimeoutMills;
        return this;
    }

    public FTRetrofit addHttpHeader(HttpServiceHeader httpHeader) {
        this.httpHeader = httpHeader;
        return this;
    }

    public FTRetrofit setHttpType(HTTPType httpType) {
        this.httpType = httpType;
        return this;
    }

    public FTRetrofit addCommonparams(IFTHttpCommParams commonParams) {
        this.commonParams = commonParams;
        return this;
    }

    public FTRetrofit setmAspectResponse(FTHttpCallBack mAspectResponse) {
        this.mAspectResponse = mAspectResponse;
        return this;
    }

    FTHttpConnection openConnection(String tag) {
        FTHttpConnection connection = FTHttpConnection.getConnection(url, tag)
                .setConnectTimeoutMills(connectTimeoutMills)
                .setReadTimeoutMills(connectTimeoutMills)
                .setHttpType(httpType);
        if (httpHeader != null) {
            // getHeaders runs here for every connection, not once per FTRetrofit, so each request
            // carries its own time and sign.
            connection.setHttpHeader(httpHeader.getHeaders());
        }
        return connection;
    }

    public <T> T creatService(Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class[]{service}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // The request runs in the background and the proxy returns null at once, so a
                // service method's return value carries nothing. No per-call callback is passed;
                // results reach only mAspectResponse.
                FTThreadPoolUtils.execute(new FTHttpPostThread(FTRetrofit.this, body(method, args), null, mAspectResponse));
                return null;
            }
        });
    }

    private JSONObject body(Method method, Object[] args) throws JSONException {
        JSONObject body = new JSONObject();
        Annotation[][] annotations = method.getParameterAnnotations();
        // args is null for a method with no parameters, which leaves the body empty before the
        // common params are added.
        for (int i = 0; args != null && i < args.length; i++) {
            // Parameters without @HttpKeyName are left out. With it, m(@HttpKeyName("uid") "42")
            // gives {"uid":"42"}.
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof HttpKeyName) {
                    // JSONObject.wrap turns maps and collections into JSON objects and arrays, and
                    // a null argument into JSON null.
                    body.put(((HttpKeyName) annotation).value(), JSONObject.wrap(args[i]));
                }
            }
        }
        // Common params are put after the annotated ones, so a common key equal to a parameter key
        // replaces that parameter's value.
        if (commonParams != null) {
            for (Map.Entry<String, Object> e : commonParams.getParams().entrySet()) {
                body.put(e.getKey(), JSONObject.wrap(e.getValue()));
            }
        }
        return body;
    }
}
