/*
 * A named HandlerThread; its Looper is available only after start() has been called.
 */
package com.peldevo.www.logical;

import android.os.HandlerThread;

/**
 * 数据发送线程,DataProcessHandler在它的Looper上处理消息
 */
public class DataProcessThread extends HandlerThread {
    public DataProcessThread(String name) {
        super(name);
    }
}
