/*
 * Holds one eagerly created instance with a cached thread pool shared by the app. The pool makes
 * threads on demand and reuses idle ones, and nothing here shuts it down.
 */
package com.dormenex.doctorside.utlis;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolUtil {

    private static ThreadPoolUtil instance = new ThreadPoolUtil();
    private ExecutorService globalThreadPool;

    private ThreadPoolUtil() {
        globalThreadPool = Executors.newCachedThreadPool();
    }

    public static ThreadPoolUtil getInstance() {
        return instance;
    }

    public ExecutorService getGlobalThreadPool() {
        return globalThreadPool;
    }
}
