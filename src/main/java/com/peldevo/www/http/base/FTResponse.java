/*
 * Holds a server reply: the status code, the headers mapped to lists of values per name, and the
 * body text. The code has no getter, so it appears only in toString.
 */
package com.peldevo.www.http.base;

import java.util.List;
import java.util.Map;

/**
 * 服务器返回:状态码、响应头和响应体
 */
public class FTResponse {
    private int code;
    private Map<String, List<String>> headers;
    private String body;

    public FTResponse(int code, Map<String, List<String>> headers, String body) {
        this.code = code;
        this.headers = headers;
        this.body = body;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public String getBody() {
        return body;
    }

    @Override
    public String toString() {
        return "FTResponse{code=" + code + ", headers=" + headers + ", body=" + body + "}";
    }
}
