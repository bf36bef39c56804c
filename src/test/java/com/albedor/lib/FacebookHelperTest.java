/*
 * Tests FacebookHelper through bridge calls and checks the answers it sends back to Lua, read from
 * lua() as lines of the form "lua id <- value", indexed in call order. Before calls whose answers
 * depend on them, tests set the facebook.account, facebook.friends and facebook.invitees
 * properties. The After hook clears these properties and signs out, so no account or list carries
 * over into the next test.
 */
package com.albedor.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.facebook.AccessToken;
import com.facebook.appevents.AppEventsLogger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import start.AppTest;

public class FacebookHelperTest extends AppTest {

    @After
    public void signOut() {
        System.clearProperty("facebook.account");
        System.clearProperty("facebook.friends");
        System.clearProperty("facebook.invitees");
        com.facebook.Session.signOut();
    }

    @Test
    public void loginAnswersTheAccountOrZero() throws Throwable {
        call("FacebookHelper.login 3");
        // With no facebook.account set, login answers 0.
        assertEquals("lua 3 <- 0", lua().get(0));
        System.setProperty("facebook.account", "42:Ann");
        call("FacebookHelper.login 4");
        // The login answer is #-separated fields: id, name, picture URL, token and token expiry in
        // milliseconds, checked against the current AccessToken.
        String[] parts = lua().get(1).substring("lua 4 <- ".length()).split("#");
        AccessToken token = AccessToken.getCurrentAccessToken();
        assertEquals("42", parts[0]);
        assertEquals("Ann", parts[1]);
        assertTrue(parts[2].contains("/42/picture?width=100&height=100"));
        assertEquals(token.getToken(), parts[3]);
        assertEquals("" + token.getExpires().getTime(), parts[4]);
        call("FacebookHelper.logout");
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void shareAnswersLua() throws Throwable {
        call("FacebookHelper.share 13 t http://img d game.play");
        assertEquals("lua 13 <- onSuccess", lua().get(0));
    }

    @Test
    public void friendsNeedASignIn() throws Throwable {
        call("FacebookHelper.getFriendsInfo 20");
        // Friends are refused with -1 before any sign-in.
        assertEquals("lua 20 <- -1", lua().get(0));
        System.setProperty("facebook.account", "42:Ann");
        System.setProperty("facebook.friends", "7:Bo,8:Cy");
        call("FacebookHelper.login 21");
        call("FacebookHelper.getFriendsInfo 22");
        // Index 2 belongs to call 22, since login 21 answered at index 1.
        JSONObject friends = new JSONObject(lua().get(2).substring("lua 22 <- ".length()));
        assertEquals("Bo", friends.getJSONArray("appStr").getJSONObject(0).getString("name"));
        assertEquals(2, friends.getJSONArray("allStr").length());
    }

    @Test
    public void inviteAnswersTheRequestIdOrZero() throws Throwable {
        call("FacebookHelper.sendEmailsToUser 30 token");
        assertEquals("lua 30 <- 0", lua().get(0));
        System.setProperty("facebook.invitees", "a,b");
        call("FacebookHelper.sendEmailsToUser 31 token");
        // The request id has the shape of a UUID: 36 lowercase hex digits and dashes.
        assertTrue(lua().get(1).matches("lua 31 <- [0-9a-f-]{36}"));
    }

    @Test
    public void eventsAndPurchasesAreLogged() throws Throwable {
        call("FacebookHelper.logEvent level_up");
        call("FacebookHelper.logPurchase 0.99 USD");
        assertTrue(AppEventsLogger.events.contains("level_up"));
        // A purchase appears in the event list as its name, amount and currency joined by spaces.
        assertTrue(AppEventsLogger.events.contains("fb_mobile_purchase 0.99 USD"));
    }
}
