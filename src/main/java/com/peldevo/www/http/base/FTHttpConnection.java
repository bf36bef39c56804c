/*
 * Sends one HTTPS request per instance and reports the outcome through callbacks. getConnection
 * opens a connection set to POST, and the setters change headers, timeouts and method; they must
 * run before request because they act on the unconnected HttpsURLConnection. The public request
 * overloads turn either a map into an encoded form string or a JSON object into UTF-8 bytes, and
 * set Content-Type. They then pass the bytes to the private request, which writes them, reads the
 * reply, wraps both in FTRequest and FTResponse, and disconnects. Failures reach the main callback
 * as code -101.
 */
package com.peldevo.www.http.base;

import android.util.Log;

import com.peldevo.www.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class FTHttpConnection {
    /**
     * When true, the aspect callback is told 502 in place of the real status; the main callback
     * still gets the real code.
     */
    public static boolean debugMiss = false;
    /**
     * Opened in the constructor and disconnected at the end of the private request, so an instance
     * serves a single request.
     */
    private HttpsURLConnection urlConn;
    /**
     * Handed back unchanged to every callback so the caller can tell requests apart; it is null
     * when the one-argument getConnection is used.
     */
    private String tag;
    private String TAG = "FThttpConnection";

    /**
     * The cast needs an https URL; if opening fails the stack trace is printed and urlConn stays
     * null.
     */
    private FTHttpConnection(String baseUrl, String tag) {
        this.tag = tag;
        URL url;
        try {
            url = new URL(baseUrl);
            urlConn = (HttpsURLConnection) url.openConnection();
            urlConn.setDoOutput(true);
            urlConn.setDoInput(true);
            urlConn.setUseCaches(false);
            urlConn.setRequestMethod("POST");
            urlConn.setInstanceFollowRedirects(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void request(HashMap<String, String> paramsMap, final FTHttpCallBack mFTHttpCallBack, final FTHttpCallBack mAspectResponse) {
        try {
            StringBuilder tempParams = new StringBuilder();
            int pos = 0;
            // Only values are URL-encoded, not keys, and HashMap order decides the parameter
            // order. For example {a:"x y"} gives "a=x+y". A null value makes encode throw, and
            // then nothing is sent and the callback gets -101.
            for (String key : paramsMap.keySet()) {
                    if (pos > 0) {
                        tempParams.append("&");
                    }
                    tempParams.append(String.format("%s=%s", key, URLEncoder.encode(paramsMap.get(key), "utf-8")));
                    pos++;
            }
            // 直接请求的数据
            byte[] postData = tempParams.toString().getBytes("utf-8");
            // Content-Type is set here, before the private request connects; this overrides any
            // Content-Type given through setHttpHeader.
            urlConn.setRequestProperty("Content-Type", String.format("text/xml; charset=UTF-8"));
            request(postData, mFTHttpCallBack, mAspectResponse);
        } catch (Exception e) {
            e.printStackTrace();
            if (mFTHttpCallBack != null) {
                mFTHttpCallBack.onResponse(-101, null, null, tag);
            }
        }
    }

    /**
     * The JSON is logged before the try, so a null paramsJson throws there and no callback runs.
     */
    public void request(JSONObject paramsJson, final FTHttpCallBack mFTHttpCallBack, final FTHttpCallBack mAspectResponse) {
        LogUtil.print(paramsJson.toString());
        try {
            byte[] postData = paramsJson.toString().getBytes("utf-8");
            urlConn.setRequestProperty("Content-Type", String.format("application/json"));
            request(postData, mFTHttpCallBack, mAspectResponse);
        } catch (Exception e) {
            e.printStackTrace();
            if (mFTHttpCallBack != null) {
                mFTHttpCallBack.onResponse(-101, null, null, tag);
            }
        }
    }

    /**
     * Headers are copied before connect because HttpURLConnection throws on getRequestProperties
     * once connected; the copy goes into FTRequest with the body decoded by the default charset.
     */
    private void request(final byte[] postData, final  FTHttpCallBack mFTHttpCallBack,final  FTHttpCallBack mAspectResponse) {
        DataOutputStream dos;
        FTRequest mFTRequest = null;
        try {
            try {
                Map<String, List<String>> headers = collectionsMap2HashMap(urlConn.getRequestProperties());
                urlConn.connect();
                mFTRequest = new FTRequest(headers,new String(postData));

                dos = new DataOutputStream(urlConn.getOutputStream());
                dos.write(postData);
                dos.flush();
                dos.close();
                // 获取http响应码
                int code = urlConn.getResponseCode();
                // Only 200 reads the body; any other code, such as 201 or 404, keeps this text,
                // e.g. a 404 gives FTResponse(404, headers, "post failed").
                String result = "post failed";
                if(code == 200) {
                    // 得到返回数据
                    result = streamToString(urlConn.getInputStream());
                }
                Map<String, List<String>> responseHeaders = collectionsMap2HashMap(urlConn.getHeaderFields());
                FTResponse mResponse = new FTResponse(code,responseHeaders,result);

                // The aspect callback runs first and hears nothing on failure, while the main
                // callback gets -101 in the catch, with mFTRequest still null if connect itself
                // failed.
                if(mAspectResponse!= null){
                    if(debugMiss){
                        mAspectResponse.onResponse(502, mFTRequest,mResponse,tag);
                    }else {
                        mAspectResponse.onResponse(urlConn.getResponseCode(), mFTRequest,mResponse,tag);
                    }
                }
                if (mFTHttpCallBack != null) {
                    mFTHttpCallBack.onResponse(urlConn.getResponseCode(), mFTRequest, mResponse, tag);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (mFTHttpCallBack != null) {
                    mFTHttpCallBack.onResponse(-101, mFTRequest,null , tag);
                }
            }
        } finally {
            // Runs on every path, so this instance cannot send again.
            urlConn.disconnect();
        }

    }

    public static FTHttpConnection getConnection(String url) {
        return new FTHttpConnection(url, null);
    }

    public static FTHttpConnection getConnection(String url, String tag) {
        return new FTHttpConnection(url, tag);
    }


    /**
     * Must be called before request; each entry replaces any earlier value for the same header
     * name.
     */
    public FTHttpConnection setHttpHeader(Map<String, String> httpHeader) {
        for (Map.Entry<String, String> e : httpHeader.entrySet()) {
            urlConn.setRequestProperty(e.getKey(), e.getValue());
        }
        return this;
    }

    /**
     * Milliseconds; zero means no timeout for HttpURLConnection.
     */
    public FTHttpConnection setConnectTimeoutMills(int timeoutMills) {
        urlConn.setConnectTimeout(timeoutMills);
        return this;
    }

    public FTHttpConnection setReadTimeoutMills(int timeoutMills) {
        urlConn.setReadTimeout(timeoutMills);
        return this;
    }

    public FTHttpConnection setTryCount(int tryCount) {
        return this;
    }

    public FTHttpConnection setLogParams(boolean isLog, String logTag) {
        return this;
    }

    /**
     * An unsupported method, or a call after connect, makes setRequestMethod throw; the error is
     * printed and the method stays as it was, POST by default.
     */
    public FTHttpConnection setHttpType(HTTPType type) {
        try {
            urlConn.setRequestMethod(type.getValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /* 输入流转字符串 */
    public String streamToString(InputStream is) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // 每次读取的字节长度，如果为-1，代表全部读取完毕
            int len = 0;
            // 定义缓冲区
            byte[] buffer = new byte[1024];
            // 从输入流读取数据到buffer
            while ((len = is.read(buffer)) != -1) {
                // 把buffer中从0开始、长度为len的数据写入输出流
                baos.write(buffer, 0, len);
            }
            // 关闭输出流和输入流
            baos.close();
            is.close();
            // 把输出流中的数据转为byte数组
            byte[] byteArray = baos.toByteArray();
            return new String(byteArray);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return null;
        }
    }

    /**
     * The null key that HttpURLConnection uses for the status line is stored under the string
     * "null"; the value lists are shared, not copied.
     */
    private Map<String, List<String>> collectionsMap2HashMap(Map<String, List<String>> clMap){
        Map<String, List<String>> hsMap = new HashMap<>();
        for (Map.Entry<String, List<String>> entry : clMap.entrySet()) {
            if(entry.getKey()==null){
                hsMap.put("null",entry.getValue());
            }else {
                hsMap.put(entry.getKey(), entry.getValue());
            }
        }
        return hsMap;
    }
}
