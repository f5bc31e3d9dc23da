/*
 * Runs Android AsyncTask subclasses on a shared pool of 10 threads instead of the platform's
 * default executor. Every subclass and instance shares that pool, so up to 10 tasks run in
 * parallel and the rest wait in its queue.
 */
package com.torrelia.parent.kindergarten.utils;

import android.annotation.SuppressLint;
import android.os.Build;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

@SuppressWarnings("unchecked")
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {

    private static final Executor executor;
    static {
        executor = Executors.newFixedThreadPool(10);
    }

    @SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
    public final AsyncTask<Params, Progress, Result> exec(Params... args) {
        // Build.VERSION.SDK is a string, so it is parsed before the compare. executeOnExecutor
        // exists from API level 11, and older devices fall back to plain execute.
        if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
            return (AsyncTask<Params, Progress, Result>) executeOnExecutor(executor, args);
        }
        return (AsyncTask<Params, Progress, Result>) execute(args);
    }
}
