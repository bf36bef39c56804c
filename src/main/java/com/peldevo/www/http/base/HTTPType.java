/*
 * Request methods, each carrying the verb string that getValue returns.
 */
package com.peldevo.www.http.base;

/**
 * 请求方式
 */
public enum HTTPType {
    GET("GET"), POST("POST");

    private String value;

    HTTPType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
