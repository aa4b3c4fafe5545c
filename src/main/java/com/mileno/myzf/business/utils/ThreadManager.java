package com.mileno.myzf.business.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background threads for blocking work such as network calls and sign-ins.
 */
public class ThreadManager {

    private static final ExecutorService NETWORK = Executors.newCachedThreadPool();

    public static void executeOnNetWorkThread(Runnable task) {
        NETWORK.execute(task);
    }
}
