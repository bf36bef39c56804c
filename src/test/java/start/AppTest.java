package start;

import android.content.Intent;

import endpoints.EventEndpoint;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app started as the start starts it, and the Lua side's calls into it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Bridge bridge;

    @Before
    public void launch() throws Exception {
        Cocos2dxLuaJavaBridge.calls.clear();
        bridge = Bridge.launch(launchIntent());
    }

    /**
     * Lets what the test started finish: the app's singletons outlive the test, Robolectric's loopers do not.
     */
    @After
    public void finish() throws Exception {
        bridge.settle();
        EventEndpoint.answer(200);
        EventEndpoint.skew(0);
    }

    protected Intent launchIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), AppActivity.class);
    }

    protected String call(String line) throws Throwable {
        return bridge.call(line);
    }

    protected static List<String> lua() {
        return Cocos2dxLuaJavaBridge.calls;
    }

    /**
     * The first event with this action that the endpoint receives from index `from` on.
     */
    protected JSONObject event(final String action, final int from) throws Exception {
        final JSONObject[] found = new JSONObject[1];
        bridge.settleUntil(() -> {
            for (String body : EventEndpoint.received.subList(Math.min(from, EventEndpoint.received.size()), EventEndpoint.received.size())) {
                try {
                    JSONObject json = new JSONObject(body);
                    if (action.equals(json.optString("action"))) {
                        found[0] = json;
                        return true;
                    }
                } catch (Exception e) {
                    throw new AssertionError(body, e);
                }
            }
            return false;
        }, 10000);
        return found[0];
    }
}
