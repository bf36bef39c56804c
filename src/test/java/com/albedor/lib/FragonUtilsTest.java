/*
 * Drives the Lua-facing helper commands through `call` strings and checks three kinds of result.
 * Some commands return a value, expected as "=> value". Some answer through `lua()` entries of the
 * form "lua id <- value". The rest leave effects on Robolectric shadows: permission requests,
 * toasts, started activities, added views, Answers events and the Wifi manager. `launchIntent`
 * puts a plugin package name into the launch intent, which `getOpenPluginName` later returns.
 * `Answers.events` and the `Share` store outlive a single test, so assertions use `contains` or
 * indexes counted from the test's own calls.
 */
package com.albedor.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cache.Share;
import com.crashlytics.android.answers.Answers;

import java.io.File;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.AppApplication;
import org.cocos2dx.lua.PluginConstance;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import start.AppTest;

public class FragonUtilsTest extends AppTest {

    @Override
    protected Intent launchIntent() {
        // The extra set here is what `FragonUtils.getOpenPluginName` is expected to return later
        // in `mailRatingPluginsAndAnalytics`.
        return super.launchIntent().putExtra(PluginConstance.PACKAGE_NAME, "com.example.plugin");
    }

    @Test
    public void permissionRequestAnswersGrantOrDenial() throws Throwable {
        // The first request is expected to answer callback 14 with 1 once the permission request
        // is made.
        call("FragonUtils.request_all_permission 14");
        assertEquals("lua 14 <- 1", lua().get(0));
        ShadowActivity.PermissionsRequest asked = shadowOf(bridge.activity).getLastRequestedPermission();
        // A second request also answers 1, but `assertSame` shows that no new permission request
        // reached the activity.
        call("FragonUtils.request_all_permission 15");
        assertEquals("lua 15 <- 1", lua().get(1));
        assertSame(asked, shadowOf(bridge.activity).getLastRequestedPermission());
        // The property is set only for this block and cleared in `finally`, so it cannot leak into
        // later tests in the same JVM.
        System.setProperty("start.permissions", "deny");
        try {
            shadowOf(bridge.activity).denyPermissions(android.Manifest.permission.READ_PHONE_STATE);
            call("FragonUtils.request_all_permission 16");
            assertEquals("lua 16 <- 0", lua().get(2));
        } finally {
            System.clearProperty("start.permissions");
        }
        // The denial is expected to be reported as an analytics event in which `READ_PHONE_STATE`
        // maps to 0.
        assertTrue(Answers.events.contains("permission {READ_PHONE_STATE=0}"));
    }

    @Test
    public void toastFontsAndPackageName() throws Throwable {
        call("FragonUtils.show_toast hi");
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        // Each font entry must be a `.ttf` path under `/system/fonts`, then "@@@", a number and
        // "###". For example "/system/fonts/A.ttf@@@12###" matches, and the `+` requires at least
        // one entry.
        assertTrue(call("FragonUtils.get_system_fonts").matches("=> (/system/fonts/[^@]+\\.ttf@@@\\d+###)+"));
        // The result is four fields joined by "@@@": the package name, its store page link, a
        // third value and the host.
        assertEquals("=> com.crazy.word.puzzlesgame@@@https://play.google.com/store/apps/details?id=com.crazy.word.puzzlesgame@@@robolectric@@@YOUR_GAME_HOST",
                call("FragonUtils.get_package_name"));
    }

    @Test
    public void slotRewardedAdLoadsReportsAndShows() throws Throwable {
        // The arguments are slot id, ad type, platform and callback id. `showAd` takes two
        // callback ids followed by the slot id.
        call("FragonUtils.loadAd YYYYYYYYYY reward_vedio google 8");
        call("FragonUtils.isAdLoad 9");
        call("FragonUtils.showAd 10 11 YYYYYYYYYY");
        assertEquals("[lua 8 <- 1, lua 9 <- 1, lua 10 <- 1, lua 11 <- 1]", lua().toString());
        // After the rewarded ad has been shown, the same slot reports 0, so a shown ad no longer
        // counts as loaded.
        call("FragonUtils.isAdLoad 12");
        assertEquals("lua 12 <- 0", lua().get(4));
    }

    @Test
    public void slotNativeAdGoesOnScreenAndUnknownTypesFail() throws Throwable {
        call("FragonUtils.loadAd N1 native_vedio facebook 8");
        call("FragonUtils.showAd 10 11 N1");
        // A native ad is expected to be appended as the last child of the activity's content view.
        ViewGroup content = bridge.activity.findViewById(android.R.id.content);
        View ad = content.getChildAt(content.getChildCount() - 1);
        assertTrue(ad instanceof LinearLayout);
        assertEquals("Sponsored puzzle", ((android.widget.TextView) ad.findViewById(com.brinedor.adlibrary.R.id.native_ad_title)).getText().toString());
        assertTrue(ad.hasOnClickListeners());
        // Reloading slot N1 is expected to detach the click listener from the view already on
        // screen.
        call("FragonUtils.loadAd N1 native_vedio facebook 12");
        assertFalse(ad.hasOnClickListeners());
        // "vedio" alone is not a known type, so loading answers 0 to the last callback.
        call("FragonUtils.loadAd X vedio google 13");
        assertEquals("lua 13 <- 0", lua().get(lua().size() - 1));
    }

    @Test
    public void stringsAreKeptAcrossStarts() throws Throwable {
        call("FragonUtils.saveString k v");
        // An unknown key gives back the default passed as the second argument.
        assertEquals("=> v", call("FragonUtils.getDataString k d"));
        assertEquals("=> d", call("FragonUtils.getDataString other d"));
        // Opening a new `Share` on the app's cache folder under the name "CACHE" still finds "v",
        // which shows the value was written to disk.
        File folder = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "Word Puzzles");
        Share.init("CACHE", 10 * 1024, folder.toString());
        assertEquals("v", Share.getString("k", "d"));
        // After `Share` is switched to an unrelated temporary store, `initCacheDir` is expected to
        // reopen the app's store, so "k" reads "v" again.
        Share.init("OTHER", 1, java.nio.file.Files.createTempDirectory("share").toString());
        ((AppApplication) RuntimeEnvironment.getApplication()).initCacheDir();
        assertEquals("v", Share.getString("k", "d"));
    }

    @Test
    public void storeKeepsNothingPastItsCapacity() throws Exception {
        // A fresh temporary folder keeps this store apart from the app's store used by the other
        // tests.
        File folder = java.nio.file.Files.createTempDirectory("share").toFile();
        Share.init("SMALL", 1, folder.toString());
        // Replacing the NUL characters of a new `char[2000]` gives a 2000-character string of 'x'.
        // It is too large for capacity 1, so it is not kept, while the one-character value is.
        Share.putString("big", new String(new char[2000]).replace('\0', 'x'));
        Share.putString("small", "x");
        assertEquals("none", Share.getString("big", "none"));
        assertEquals("x", Share.getString("small", "none"));
    }

    @Test
    public void mailRatingPluginsAndAnalytics() throws Throwable {
        // The mail intent must use `ACTION_SENDTO`, and its body must end with the openid passed
        // in.
        call("FragonUtils.sendMailByIntent open-1");
        Intent mail = shadowOf(bridge.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("openid: open-1"));
        call("FragonUtils.rateUs");
        assertEquals("market://details?id=com.crazy.word.puzzlesgame", shadowOf(bridge.activity).getNextStartedActivity().getDataString());

        // With no plugin folders, the id list is empty. `substring(3)` then strips "=> " to get
        // the plugins directory path.
        assertEquals("=> ", call("FragonUtils.getPluginId"));
        String plugins = call("FragonUtils.getExternalFilesDir").substring(3);
        assertTrue(new File(plugins, "p1").mkdirs());
        // Each folder name under that directory is listed with a trailing "###", so the single
        // folder "p1" gives "p1###".
        assertEquals("=> p1###", call("FragonUtils.getPluginId"));
        assertEquals("=> com.example.plugin", call("FragonUtils.getOpenPluginName"));

        // Each logging command is expected to produce an Answers event whose text names the event
        // and its attributes.
        call("FragonUtils.logEventTheme t1");
        call("FragonUtils.logEventWnd shop");
        call("FragonUtils.logEventNew tag k v");
        call("FragonUtils.logEventAds ad_shown");
        assertTrue(Answers.events.containsAll(java.util.Arrays.asList("EnterGame {themeid=t1}", "PopWnd {name=shop}", "tag {k=v}", "ad_shown")));

        // With `checkActivities(true)`, Robolectric throws when no activity resolves a started
        // intent. The test expects both calls to finish without an exception escaping `call`.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        call("FragonUtils.sendMailByIntent open-2");
        call("FragonUtils.rateUs");
    }

    @Test
    public void wifiStrengthGoesToLua() throws Throwable {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        android.net.wifi.WifiInfo info = ShadowWifiInfo.newInstance();
        // RSSI -55 is set on the shadow Wifi info and is expected back unchanged as the value sent
        // to callback 12.
        shadowOf(info).setRssi(-55);
        shadowOf(wifi).setConnectionInfo(info);
        call("WifiHelper.wifiHelper 12");
        assertEquals("lua 12 <- -55", lua().get(0));
        // Reference equality checks that `AppActivity` keeps the same `WifiManager` instance that
        // the system service returned.
        assertTrue(AppActivity.wifi_service == wifi);
    }
}
