/*
 * One immutable row of miss_data: the autoincrement id that deleteById takes, plus the stored
 * header and body strings.
 */
package com.peldevo.www.db;

/**
 * 发送失败、待补报的一条请求
 */
public class FTDDBDataModel {
    private int id;
    private String headers;
    private String body;

    public FTDDBDataModel(int id, String headers, String body) {
        this.id = id;
        this.headers = headers;
        this.body = body;
    }

    public int getId() {
        return id;
    }

    public String getHeaders() {
        return headers;
    }

    public String getBody() {
        return body;
    }
}
