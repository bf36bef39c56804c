/*
 * Drives Google sign-in and billing commands through `call` and reads their answers from `lua()`
 * or from "=> " return strings. The `google.account` and `billing.skus` system properties and
 * `IabHelper`'s paid flag shape how the harness answers. The `@After` method resets all three so
 * that tests do not affect each other. A purchase follows a fixed order: `init_iap`, then `buy`,
 * then `init_goods`, which reports unconsumed purchases and prices, then `queryInventory` and
 * finally `consume`.
 */
package com.albedor.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.trivialdrivesample.util.IabHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import start.AppTest;

public class GoogleServiceHelperTest extends AppTest {

    /**
     * Runs after every test, so a purchase or account set by one test cannot carry into the next.
     */
    @After
    public void unpaid() {
        IabHelper.setPaidForTest(false);
        System.clearProperty("google.account");
        System.clearProperty("billing.skus");
    }

    @Test
    public void loginAnswersAccountAndPlayerOrZero() throws Throwable {
        // With no account property set, login answers 0.
        call("GoogleServiceHelper.login 4");
        assertEquals("lua 4 <- 0", lua().get(0));
        System.setProperty("google.account", "ann@example.com");
        call("GoogleServiceHelper.login 5");
        // With an account set, login answers the account and a player id, joined by '#'.
        assertTrue(lua().get(1).matches("lua 5 <- ann@example\\.com#g\\d+"));
        call("GoogleServiceHelper.logout");
        call("GoogleServiceHelper.login 6");
        // After a logout, logging in again must give exactly the same value as before, with only
        // the callback id different.
        assertEquals(lua().get(1).replace("lua 5", "lua 6"), lua().get(2));
        GoogleServiceHelper.Instance().onDestroy();
    }

    @Test
    public void unpaidPurchaseFails() throws Throwable {
        // Billing setup answers 1 even while unpaid. A purchase then gets JSON whose "result" is
        // "0".
        call("GoogleServiceHelper.init_iap 5 key 0");
        assertEquals("lua 5 <- 1", lua().get(0));
        call("GoogleServiceHelper.buy sku1 payload 6");
        assertEquals("0", new JSONObject(lua().get(1).substring("lua 6 <- ".length())).getString("result"));
    }

    @Test
    public void paidPurchaseIsAPendingOrderUntilConsumed() throws Throwable {
        // Each SKU is given as id:price:currency, with commas between SKUs.
        System.setProperty("billing.skus", "gem1:0.99:USD,gem2:4.50:EUR");
        IabHelper.setPaidForTest(true);
        call("GoogleServiceHelper.init_iap 1 key 0");
        call("GoogleServiceHelper.buy gem1 p-1 2");
        // `substring` drops the "lua 2 <- " prefix, leaving the purchase JSON. Its "data" carries
        // the payload passed to `buy`.
        JSONObject bought = new JSONObject(lua().get(1).substring("lua 2 <- ".length()));
        assertEquals("1", bought.getString("result"));
        assertTrue(bought.getString("data").contains("\"developerPayload\":\"p-1\""));

        // The SKU list uses "###" as separator. The unconsumed gem1 purchase is reported first,
        // then `{"result":true}`.
        call("GoogleServiceHelper.init_goods gem1###gem2###gem3 3");
        JSONObject pending = new JSONObject(lua().get(2).substring("lua 3 <- ".length()));
        assertEquals("gem1", pending.getString("sku"));
        assertEquals("lua 3 <- {\"result\":true}", lua().get(3));
        assertEquals("=> $0.99", call("GoogleServiceHelper.getPrice gem1"));
        // Details are the currency, '#', then the price in millionths: 0.99 becomes 990000 and
        // 4.50 becomes 4500000.
        assertEquals("=> USD#990000", call("GoogleServiceHelper.getPriceDetail gem1"));
        assertEquals("=> EUR#4500000", call("GoogleServiceHelper.getPriceDetail gem2"));
        // gem3 is absent from the configured SKUs, so its price is empty.
        assertEquals("=> ", call("GoogleServiceHelper.getPrice gem3"));
        // `queryInventory` matches on both SKU and payload, so the purchase is found with "p-1"
        // but not with "other".
        assertEquals("1", new JSONObject(call("GoogleServiceHelper.queryInventory gem1 p-1").substring(3)).getString("result"));
        assertEquals("0", new JSONObject(call("GoogleServiceHelper.queryInventory gem1 other").substring(3)).getString("result"));

        // Consuming answers with the SKU and removes the purchase from inventory.
        call("GoogleServiceHelper.consume gem1 4");
        assertEquals("lua 4 <- gem1", lua().get(4));
        assertEquals("0", new JSONObject(call("GoogleServiceHelper.queryInventory gem1 p-1").substring(3)).getString("result"));
    }
}
