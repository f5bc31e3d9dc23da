// Stand-in for CoreProgress (cn.edu.zafu.coreprogress.listener.impl.UIProgressListener), written from the app's call sites.
package cn.edu.zafu.coreprogress.listener.impl;

import android.os.Handler;
import android.os.Looper;

import cn.edu.zafu.coreprogress.listener.ProgressListener;

/**
 * A ProgressListener whose callbacks run on the main thread: onUIStart before the first progress
 * report, onUIProgress for every report and onUIFinish after the last one (done true).
 */
public abstract class UIProgressListener implements ProgressListener {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean started;

    @Override
    public final void onProgress(final long currentBytes, final long contentLength, final boolean done) {
        final boolean first = !started;
        started = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (first) {
                    onUIStart(currentBytes, contentLength, done);
                }
                onUIProgress(currentBytes, contentLength, done);
                if (done) {
                    onUIFinish(currentBytes, contentLength, done);
                }
            }
        });
    }

    public abstract void onUIProgress(long currentBytes, long contentLength, boolean done);

    public void onUIStart(long currentBytes, long contentLength, boolean done) {
    }

    public void onUIFinish(long currentBytes, long contentLength, boolean done) {
    }
}
