/*
 * Holds a sent request's headers, mapped to lists of values per name, and its body text, as handed
 * to FTHttpCallBack; toString prints both.
 */
package com.peldevo.www.http.base;

import java.util.List;
import java.util.Map;

/**
 * 已发出的请求:请求头和请求体
 */
public class FTRequest {
    private Map<String, List<String>> headers;
    private String body;

    public FTRequest(Map<String, List<String>> headers, String body) {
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
        return "FTRequest{headers=" + headers + ", body=" + body + "}";
    }
}
