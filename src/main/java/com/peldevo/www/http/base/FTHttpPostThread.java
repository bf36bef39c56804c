/*
 * A Runnable that performs one POST when run. It asks the FTRetrofit for a freshly configured
 * FTHttpConnection labelled with tag, then sends body through it and passes both callbacks along.
 */
package com.peldevo.www.http.base;

import org.json.JSONObject;

/**
 * 一次POST:用retrofit的地址、请求头、超时和请求方式建立一个FTHttpConnection
 */
public class FTHttpPostThread implements Runnable {
    private FTRetrofit retrofit;
    private JSONObject body;
    private FTHttpCallBack callBack;
    private FTHttpCallBack aspectResponse;
    private String tag;

    public FTHttpPostThread(FTRetrofit retrofit, JSONObject body, FTHttpCallBack callBack, FTHttpCallBack aspectResponse) {
        // This four-argument form leaves tag null.
        this(retrofit, body, callBack, aspectResponse, null);
    }

    public FTHttpPostThread(FTRetrofit retrofit, JSONObject body, FTHttpCallBack callBack, FTHttpCallBack aspectResponse, String tag) {
        this.retrofit = retrofit;
        this.body = body;
        this.callBack = callBack;
        this.aspectResponse = aspectResponse;
        this.tag = tag;
    }

    @Override
    public void run() {
        retrofit.openConnection(tag).request(body, callBack, aspectResponse);
    }
}
