// Stand-in for GiraffePlayer (tcking.github.com.giraffeplayer, a patched fork; not served by Maven
// Central, and the real player needs ijkplayer's native decoders): no video is decoded here. It keeps
// the url, title, settings and callbacks it is given; the chained setters return this.
package tcking.github.com.giraffeplayer;

import android.app.Activity;
import android.view.View;

public class GiraffePlayer {

    public interface OnInfoListener {
        void onInfo(int what, int extra);
    }

    public interface OnErrorListener {
        void onError(int what, int extra);
    }

    public interface RightButtonClickListener {
        void onClickListener(View view);
    }

    private final Activity activity;
    private String url;
    private String title;
    private String scaleType;
    private boolean live;
    private boolean fullScreen;
    private int rightButtonImageRes;
    private RightButtonClickListener rightButtonClickListener;
    private Runnable completeListener;
    private OnInfoListener infoListener;
    private OnErrorListener errorListener;

    public GiraffePlayer(Activity activity) {
        this.activity = activity;
    }

    /** Keeps the url; nothing is decoded or shown. */
    public void play(String url) {
        this.url = url;
    }

    public GiraffePlayer setTitle(String title) {
        this.title = title;
        return this;
    }

    /** "fitParent", "fillParent", "wrapContent", ... */
    public GiraffePlayer setScaleType(String scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public GiraffePlayer live(boolean live) {
        this.live = live;
        return this;
    }

    public void toggleFullScreen() {
        fullScreen = !fullScreen;
    }

    public GiraffePlayer setRightButtonImageRes(int res) {
        rightButtonImageRes = res;
        return this;
    }

    public GiraffePlayer setRightButtonClickListener(RightButtonClickListener listener) {
        rightButtonClickListener = listener;
        return this;
    }

    public GiraffePlayer onComplete(Runnable callback) {
        completeListener = callback;
        return this;
    }

    public GiraffePlayer onInfo(OnInfoListener listener) {
        infoListener = listener;
        return this;
    }

    public GiraffePlayer onError(OnErrorListener listener) {
        errorListener = listener;
        return this;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    /** The player consumes no back press: the activity handles it. */
    public boolean onBackPressed() {
        return false;
    }
}
