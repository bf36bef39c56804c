/*
 * Callback carrying a single true or false result.
 */
package com.brinedor.adlib.common;

public interface BooleanResultListener {
    void onResult(boolean result);
}
