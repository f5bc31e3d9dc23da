// Stand-in for CoreProgress, okhttp3 flavour (cn.edu.zafu.coreprogress.helper.ProgressHelper), written from the app's call sites.
package cn.edu.zafu.coreprogress.helper;

import java.io.IOException;

import cn.edu.zafu.coreprogress.listener.ProgressListener;
import cn.edu.zafu.coreprogress.progress.ProgressRequestBody;
import cn.edu.zafu.coreprogress.progress.ProgressResponseBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ProgressHelper {
    /** A copy of the client whose response bodies report the bytes read to the listener. */
    public static OkHttpClient addProgressResponseListener(OkHttpClient client, final ProgressListener progressListener) {
        return client.newBuilder().addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response original = chain.proceed(chain.request());
                return original.newBuilder()
                        .body(new ProgressResponseBody(original.body(), progressListener))
                        .build();
            }
        }).build();
    }

    /** A request body that sends the given one and reports the bytes written to the listener. */
    public static ProgressRequestBody addProgressRequestListener(RequestBody requestBody, ProgressListener progressListener) {
        return new ProgressRequestBody(requestBody, progressListener);
    }
}
