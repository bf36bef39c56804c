package unnamed;

import android.util.Log;

import com.brinedor.adlib.event.EventLevel;
import com.brinedor.adlib.event.EventLog;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 打点:发给应用给的EventLog,未指定级别时为normal
 */
public class cu {
    private static final cu instance = new cu();
    private EventLog eventLog;

    public static cu a() {
        return instance;
    }

    public void a(EventLog eventLog) {
        this.eventLog = eventLog;
    }

    public static void log(String msg) {
        if (cv.a().isLogEnable()) {
            Log.d("AdLib", msg);
        }
    }

    public static void a(EventLevel level, String event) {
        log(event);
        EventLog target = instance.eventLog;
        if (target != null) target.event(level, event);
    }

    public static void a(String category, String action, String label) {
        log(category + " " + action + "=" + label);
        EventLog target = instance.eventLog;
        if (target != null) target.event(EventLevel.normal, category, action, label);
    }

    public static void a(String event, a params) {
        log(event + " " + params.values);
        EventLog target = instance.eventLog;
        if (target != null) target.event(EventLevel.normal, event, params.values);
    }

    /**
     * 打点参数
     */
    public static class a {
        private final Map<String, String> values = new LinkedHashMap<String, String>();

        public a(String key, String value) {
            a(key, value);
        }

        public a a(String key, String value) {
            values.put(key, value);
            return this;
        }
    }
}
