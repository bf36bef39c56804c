/*
 * Builds a fresh header map on each getHeaders call. time is the device clock in seconds plus
 * FTDHttpAgency.timeDif, and appid comes from PELDEVOLogical. sign is the lowercase hex digest of
 * appId+time+appKey, using the algorithm named by getSignWay. The instance holds no state;
 * getInstance only hands out one shared object.
 */
package com.peldevo.www.http;

import com.peldevo.www.logical.PELDEVOLogical;
import com.peldevo.www.utils.LogUtil;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * 请求头,每次请求重新生成:time为设备时间(秒)加上时间差,sign为appId+time+appKey按signWay计算的摘要
 */
public class HttpServiceHeader {
    private static HttpServiceHeader mHttpServiceHeader;

    private HttpServiceHeader() {
    }

    public static synchronized HttpServiceHeader getInstance() {
        if (mHttpServiceHeader == null) {
            mHttpServiceHeader = new HttpServiceHeader();
        }
        return mHttpServiceHeader;
    }

    public Map<String, String> getHeaders() {
        // For example, device seconds of 1000 with a timeDif of 5 give "1005". The same string
        // goes into sign, so the two headers always match.
        String time = "" + (System.currentTimeMillis() / 1000 + FTDHttpAgency.timeDif);
        Map<String, String> headers = new HashMap<>();
        headers.put("time", time);
        headers.put("appid", PELDEVOLogical.getAppId());
        headers.put("sign", sign(PELDEVOLogical.getAppId() + time + PELDEVOLogical.getAppKey()));
        return headers;
    }

    private static String sign(String data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance(PELDEVOLogical.getSignWay()).digest(data.getBytes("utf-8"))) {
                // %02x turns each signed byte into two hex digits, for example -1 becomes "ff".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // When the name is not a known MessageDigest algorithm, sign is sent as "".
            LogUtil.e("PeldeVo signWay is not a digest: " + PELDEVOLogical.getSignWay(), e);
            return "";
        }
    }
}
