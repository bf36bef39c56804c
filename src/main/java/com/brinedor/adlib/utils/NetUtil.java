/*
 * Sends a URL-encoded form POST on an AdLibThread and hands the outcome back through Callback. The
 * worker encodes params, writes them as the request body, and reads the whole response only when
 * the status is 200. Any other status, or any exception along the way, becomes an error string.
 * Both callbacks are posted through AdCore's runOnMainThread, so listeners run on the main thread
 * and may touch UI.
 */
package com.brinedor.adlib.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import unnamed.AdCore;
import unnamed.AdLibThread;

/**
 * 表单POST:在子线程请求,在主线程回调
 */
public class NetUtil {
    /**
     * Both methods are called on the main thread, never on the worker.
     */
    public interface Callback {
        void onResponse(String data);

        void onError(String err);
    }

    /**
     * timeoutMs is used for both the connect and the read timeout. A null params map throws inside
     * the worker's try, so it arrives as onError and not as an exception in the caller.
     */
    public static void doPost(final String url, final int timeoutMs, final Map<String, String> params, final Callback callback) {
        new AdLibThread(new Runnable() {
            @Override
            public void run() {
                String error;
                try {
                    StringBuilder form = new StringBuilder();
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        if (form.length() > 0) form.append('&');
                        // Keys and values are percent-encoded as UTF-8 and joined with '&', in the
                        // map's iteration order. A null value is sent as an empty string, so {a=1,
                        // b=null} gives "a=1&b=".
                        form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(timeoutMs);
                    conn.setReadTimeout(timeoutMs);
                    // Without doOutput, getOutputStream below would throw a ProtocolException.
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(form.toString().getBytes("UTF-8"));
                    }
                    // Only 200 counts as success; a 204 or 201 goes to onError as "http 204" or
                    // "http 201".
                    int code = conn.getResponseCode();
                    if (code == 200) {
                        ByteArrayOutputStream body = new ByteArrayOutputStream();
                        try (InputStream in = conn.getInputStream()) {
                            byte[] buffer = new byte[4096];
                            int len;
                            while ((len = in.read(buffer)) != -1) body.write(buffer, 0, len);
                        }
                        // The bytes are collected whole before decoding, so a multi-byte UTF-8
                        // character split across two 4096-byte reads still decodes correctly.
                        final String data = body.toString("UTF-8");
                        AdCore.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(data);
                            }
                        });
                        // Returning here skips the error posting below.
                        return;
                    }
                    error = "http " + code;
                } catch (Exception e) {
                    error = e.toString();
                }
                // error is assigned on two paths, so it is not effectively final; this copy lets
                // the anonymous Runnable capture it.
                final String message = error;
                AdCore.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(message);
                    }
                });
            }
        }).start();
    }
}
