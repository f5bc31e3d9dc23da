// Stand-in for ultra-ptr's PtrDefaultHandler2 (the load-more handler, which no released ultra-ptr on
// Maven Central has; 1.0.11 supplies PtrHandler, PtrDefaultHandler and PtrFrameLayout): refresh checks
// as PtrDefaultHandler does, plus a load-more callback and its check.
package in.srain.cube.views.ptr;

import android.view.View;

public abstract class PtrDefaultHandler2 implements PtrHandler {

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    /** Called when the user pulls up at the end of the content to load more. */
    public abstract void onLoadMoreBegin(PtrFrameLayout frame);

    /** True when the content cannot scroll any further down. */
    public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
        return content != null && !content.canScrollVertically(1);
    }
}
