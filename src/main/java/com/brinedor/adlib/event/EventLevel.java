/*
 * Priority passed with each event to EventLog.
 */
package com.brinedor.adlib.event;

public enum EventLevel {
    normal, important
}
