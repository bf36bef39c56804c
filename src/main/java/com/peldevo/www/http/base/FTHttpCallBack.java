/*
 * Callback for one HTTP request, carrying a status code and a tag string.
 */
package com.peldevo.www.http.base;

/**
 * http返回数据回调; request和response在网络异常时可能为null
 */
public interface FTHttpCallBack {
    void onResponse(int code, FTRequest request, FTResponse response, String tag);
}
