package start;

import android.content.Intent;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.PluginConstance;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: the app under Robolectric (the application, then AppActivity through create, start and
 * resume, launched with the plugin that the system property start.plugin names), then the bridge calls
 * on standard input, one a line: "Class.method arg ...". A return value is printed as "=> value", each
 * call into Lua as "lua id <- value".
 */
@RunWith(RobolectricTestRunner.class)
public class LuaConsole {

    @Test
    public void run() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppActivity.class);
        if (System.getProperty("start.plugin") != null) {
            intent.putExtra(PluginConstance.PACKAGE_NAME, System.getProperty("start.plugin"));
        }
        Bridge bridge = Bridge.launch(intent);
        System.out.println("ready");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                String result = bridge.call(line);
                if (result != null) System.out.println(result);
            } catch (Throwable e) {
                System.out.println("error: " + e);
            }
        }
    }
}
