/*
 * Receives the exit dialog's choice: OK calls onExit, and Cancel calls onCancel.
 */
package com.brinedor.adlib.common;

/**
 * 退出框的选择
 */
public interface ExitViewListener {
    void onExit();

    void onCancel();
}
