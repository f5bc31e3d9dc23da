package com.torrelia.parent.kindergarten.libs.wheel;

/**
 * Wheel scrolled listener interface.
 * <p>
 * The onScrollingStarted() method is called when the wheel just started to scroll.
 * The onScrollingFinished() is called when the wheel has finished scrolling and the GUI is almost updated.
 PAGEName OnWheelScrollListener
 PAGEPATH Libs/wheel
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}
