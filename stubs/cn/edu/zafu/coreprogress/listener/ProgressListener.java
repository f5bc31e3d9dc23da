// Stand-in for CoreProgress (cn.edu.zafu.coreprogress.listener.ProgressListener), written from the app's call sites.
package cn.edu.zafu.coreprogress.listener;

/** Told about the bytes of a body transferred so far, on the thread that moves them. */
public interface ProgressListener {
    /** @param contentLength total length, or -1 when unknown; done is true once the body is complete. */
    void onProgress(long currentBytes, long contentLength, boolean done);
}
