/*
 * Event sink in three forms: a name, a category, action and label triple, or a key-value map.
 */
package com.brinedor.adlib.event;

import java.util.Map;

/**
 * 打点,由应用实现
 */
public interface EventLog {
    void event(EventLevel level, String event);

    void event(EventLevel level, String category, String action, String label);

    void event(EventLevel level, String appCode, Map<String, String> values);
}
