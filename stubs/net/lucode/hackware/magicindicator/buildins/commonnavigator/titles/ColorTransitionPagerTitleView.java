// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView), written from the app's call sites.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.animation.ArgbEvaluator;
import android.content.Context;

/** A text title whose colour blends between normal and selected while the pager scrolls. */
public class ColorTransitionPagerTitleView extends SimplePagerTitleView {
    private final ArgbEvaluator evaluator = new ArgbEvaluator();

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        setTextColor((Integer) evaluator.evaluate(leavePercent, mSelectedColor, mNormalColor));
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        setTextColor((Integer) evaluator.evaluate(enterPercent, mNormalColor, mSelectedColor));
    }
}
