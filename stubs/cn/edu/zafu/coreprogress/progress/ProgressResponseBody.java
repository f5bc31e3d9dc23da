// Stand-in for CoreProgress (cn.edu.zafu.coreprogress.progress.ProgressResponseBody), written from the app's call sites.
package cn.edu.zafu.coreprogress.progress;

import java.io.IOException;

import cn.edu.zafu.coreprogress.listener.ProgressListener;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/** Wraps a response body and reports the bytes read as the caller consumes it. */
public class ProgressResponseBody extends ResponseBody {
    private final ResponseBody responseBody;
    private final ProgressListener progressListener;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(new ForwardingSource(responseBody.source()) {
                long totalBytesRead;
                boolean finished;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                    // Reports done only once and nothing after it, unlike CoreProgress, which
                    // reports again on every further read past the end.
                    if (progressListener != null && !finished) {
                        finished = bytesRead == -1;
                        progressListener.onProgress(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                    }
                    return bytesRead;
                }
            });
        }
        return bufferedSource;
    }
}
