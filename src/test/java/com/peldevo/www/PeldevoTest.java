/*
 * Checks the event API from `PELDEVO.getApi()` against a stub event endpoint. Each API call posts
 * a JSON body whose action the test finds among bodies received after a recorded index. Requests
 * carry a "time" header and a "sign" header, which is the MD5 hex of app id, time and app key. A
 * failed post is kept in the `FTDDBUtil` store and resent after a later success. A clock skew
 * reported by the endpoint is corrected through `FTDHttpAgency.timeDif` with one resend. The API
 * object is shared, so callbacks and the time offset are reset after each test.
 */
package com.peldevo.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerConversionListener;
import com.peldevo.www.api.IFTDSdkApi;
import com.peldevo.www.db.FTDDBDataModel;
import com.peldevo.www.db.FTDDBUtil;
import com.peldevo.www.http.FTDHttpAgency;
import com.peldevo.www.http.base.FTHttpConnection;
import com.peldevo.www.http.base.FTRequest;
import com.peldevo.www.logical.PELDEVOLogical;
import com.peldevo.www.thirdad.FTAttributionChangedHandler;

import endpoints.EventEndpoint;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import start.AppTest;

public class PeldevoTest extends AppTest {
    private final IFTDSdkApi api = PELDEVO.getApi();

    /**
     * Clears the listeners and time offset, because the shared API would otherwise carry them into
     * the next test.
     */
    @After
    public void clearListeners() {
        api.setHttpCallback(null);
        api.setOnAttributeListener(null);
        FTDHttpAgency.timeDif = 0;
    }

    /**
     * Builds a one-entry mutable map for the event parameters.
     */
    private static Map<String, String> params(String key, String value) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(key, value);
        return params;
    }

    /**
     * Scans every body the endpoint has received, not just those from this test.
     */
    private int count(String text) {
        int n = 0;
        for (String body : EventEndpoint.received) if (body.contains(text)) n++;
        return n;
    }

    @Test
    public void everyEventCallPostsItsAction() throws Exception {
        int from = EventEndpoint.received.size();
        // The tags set here are expected inside the "device" object of later events, as a JSON
        // array string.
        api.setTags("vip", "beta");
        api.logEventLogin("google", params("level", "3"));
        assertEquals("google", event("tracklogin", from).getString("channel"));
        assertEquals("[\"vip\",\"beta\"]", event("tracklogin", from).getJSONObject("device").getString("tags"));
        api.logEventRegist("email", params("k", "v"));
        assertEquals("v", event("trackregist", from).getJSONObject("params").getString("k"));
        api.logEventCompletedTutorial(true, params("k", "v"));
        assertTrue(event("tracktutorial", from).getBoolean("issuccess"));
        api.logEventPurchase("google", "gem1", "Gems", 199, 299, "EUR", params("orderId", "o-2"));
        assertEquals("EUR", event("trackrevenue", from).getString("currency"));
        api.logCustomEvent("open", "id-1", params("k", "v"));
        assertEquals("id-1", event("customevent", from).getString("id"));
        api.sendAttributeData("adjust", new JSONObject().put("network", "organic"));
        JSONObject attribution = event("sendagentattribute", from);
        assertEquals("adjust", attribution.getString("channel"));
        assertEquals("organic", attribution.getJSONObject("attributiondata").getString("network"));
        // The lifecycle event is searched for from a fresh index, so only the pause is matched,
        // with "way" set to "out".
        int beforeLifecycle = EventEndpoint.received.size();
        api.onPause();
        assertEquals("out", event("lifecycle", beforeLifecycle).getString("way"));
    }

    @Test
    public void listenersHearResponsesAndAttribution() throws Exception {
        final FTRequest[] answered = new FTRequest[1];
        final String[] attribution = new String[2];
        // The callback keeps the request only for HTTP 200, so a null means no successful answer
        // yet.
        api.setHttpCallback((code, request, response, tag) -> answered[0] = code == 200 ? request : null);
        api.setOnAttributeListener((channel, data) -> {
            attribution[0] = channel;
            attribution[1] = data;
        });
        int from = EventEndpoint.received.size();
        // Feeding conversion data to the AppsFlyer handler must post it with channel "appflyer"
        // and pass the same channel and JSON data to the attribute listener.
        FTAttributionChangedHandler.getInstance(AppsFlyerConversionListener.class)
                .onInstallConversionDataLoaded(Collections.singletonMap("media_source", "ads"));
        assertEquals("appflyer", event("sendagentattribute", from).getString("channel"));
        assertEquals("appflyer", attribution[0]);
        assertEquals("ads", new JSONObject(attribution[1]).getString("media_source"));
        // The wait result is not asserted. If no answer came, reading its headers on the next line
        // fails instead.
        bridge.settleUntil(() -> answered[0] != null, 5000);
        Map<String, List<String>> headers = answered[0].getHeaders();
        String time = headers.get("time").get(0);
        String signed = PELDEVOLogical.getAppId() + time + PELDEVOLogical.getAppKey();
        // `%032x` pads the digest to 32 hex digits, keeping the leading zeros that `BigInteger`
        // drops. A digest starting with byte 0x0a therefore starts with "0a".
        assertEquals(String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(signed.getBytes("utf-8")))), headers.get("sign").get(0));
        // The time header is in seconds and must be within a minute of the local clock.
        assertTrue(Math.abs(Long.parseLong(time) - System.currentTimeMillis() / 1000) < 60);
    }

    @Test
    public void failedEventIsKeptThenResentAndDeleted() throws Exception {
        // A 500 answer leaves the event in the local store. Once the endpoint answers 200 again,
        // the next event's post resends it and the store empties.
        EventEndpoint.answer(500);
        api.logCustomEvent("kept", "kept", params("k", "v"));
        assertTrue(bridge.settleUntil(() -> !FTDDBUtil.getInstance().selectDataLimit(5).isEmpty(), 10000));
        FTDDBDataModel kept = FTDDBUtil.getInstance().selectDataLimit(5).get(0);
        assertTrue(kept.getBody().contains("\"name\":\"kept\""));
        EventEndpoint.answer(200);
        api.logCustomEvent("next", "next", params("k", "v"));
        assertTrue(bridge.settleUntil(() -> FTDDBUtil.getInstance().selectDataLimit(5).isEmpty(), 10000));
        // "kept" reached the endpoint twice: the failed post and the resend.
        assertEquals(2, count("\"name\":\"kept\""));
    }

    @Test
    public void requestThatCannotBeBuiltAnswersItsCallback() {
        final int[] answered = new int[1];
        HashMap<String, String> params = new HashMap<String, String>();
        // A null parameter value means the request cannot be built, so the callback is answered
        // synchronously with -101.
        params.put("k", null);
        FTHttpConnection.getConnection("https://events.example").request(params, (code, request, response, tag) -> answered[0] = code, null);
        assertEquals(-101, answered[0]);
    }

    @Test
    public void clockSkewIsCorrectedWithOneResend() throws Exception {
        // With a 500 answer carrying a 300-second skew, the event is expected to be sent exactly
        // twice. The offset then settles within 2 seconds of 300.
        EventEndpoint.answer(500);
        EventEndpoint.skew(300);
        int from = EventEndpoint.received.size();
        api.logCustomEvent("skewed", "skewed", params("k", "v"));
        assertTrue(bridge.settleUntil(() -> count("\"name\":\"skewed\"") == 2, 10000));
        // A further settle followed by the same count shows there is no third send.
        bridge.settle();
        assertEquals(2, count("\"name\":\"skewed\""));
        assertTrue("timeDif " + FTDHttpAgency.timeDif + " " + EventEndpoint.received.subList(from, EventEndpoint.received.size()), Math.abs(FTDHttpAgency.timeDif - 300) <= 2);
        // The corrected event must not stay in the local store for a later resend.
        for (FTDDBDataModel stored : FTDDBUtil.getInstance().selectDataLimit(100)) {
            assertTrue(!stored.getBody().contains("skewed"));
        }
        assertNotNull(api);
    }
}
