/*
 * Declares callbacks for a circular progress view: animation reset, switching between determinate
 * and indeterminate mode, and progress updates and their end.
 */
package com.torrelia.parent.kindergarten.ui.view;

public interface CircularProgressViewListener {

    void onAnimationReset();

    void onModeChanged(boolean determinate);

    void onProgressUpdate(float progress);

    void onProgressUpdateEnd(float progress);

}
