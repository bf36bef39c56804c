/*
 * One process-wide cached thread pool for requests. It starts a new thread whenever none is idle,
 * so a submitted task does not wait behind running ones.
 */
package com.peldevo.www.http.base;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 请求线程池;线程数不固定,补报时等待中的线程不会占住补报任务
 */
public class FTThreadPoolUtils {
    private static final ExecutorService pool = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        pool.execute(runnable);
    }
}
