/*
 * Singleton that mirrors analytics events to logcat and, once an EventLog has been set, forwards
 * them to it. Each track overload first logs a readable form, but only while logging is enabled in
 * AdCore. It then sends the event at normal level unless a level is given. With no EventLog set,
 * events are only logged.
 */
package unnamed;

import android.util.Log;

import com.brinedor.adlib.event.EventLevel;
import com.brinedor.adlib.event.EventLog;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 打点:发给应用给的EventLog,未指定级别时为normal
 */
public class EventTracker {
    private static final EventTracker instance = new EventTracker();
    private EventLog eventLog;

    public static EventTracker getInstance() {
        return instance;
    }

    public void setEventLog(EventLog eventLog) {
        this.eventLog = eventLog;
    }

    public static void log(String msg) {
        if (AdCore.getInstance().isLogEnable()) {
            Log.d("AdLib", msg);
        }
    }

    public static void track(EventLevel level, String event) {
        log(event);
        // The target is read into a local once, so the null check and the call use the same
        // reference even if setEventLog runs in between.
        EventLog target = instance.eventLog;
        if (target != null) target.event(level, event);
    }

    public static void track(String category, String action, String label) {
        log(category + " " + action + "=" + label);
        EventLog target = instance.eventLog;
        if (target != null) target.event(EventLevel.normal, category, action, label);
    }

    public static void track(String event, Params params) {
        // The map prints as {key=value, ...} in the order the keys were put.
        log(event + " " + params.values);
        EventLog target = instance.eventLog;
        if (target != null) target.event(EventLevel.normal, event, params.values);
    }

    /**
     * 打点参数
     */
    public static class Params {
        /**
         * LinkedHashMap keeps insertion order; putting an existing key replaces its value but
         * keeps its place.
         */
        private final Map<String, String> values = new LinkedHashMap<String, String>();

        public Params(String key, String value) {
            put(key, value);
        }

        /**
         * Returns this so puts can be chained, for example new Params("a", "1").put("b", "2").
         */
        public Params put(String key, String value) {
            values.put(key, value);
            return this;
        }
    }
}
