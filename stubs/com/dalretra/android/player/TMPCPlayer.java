/*
 * Stand-in for the device SDK's video player (com.dalretra.android.player.TMPCPlayer), which is
 * not part of the first commit. It decodes nothing: it keeps the play state that
 * McpClientProtocalData sets (0 error, 1 address received, 2 buffering, 3 playing, 4 stopped)
 * and never reports a video size, since no picture arrives.
 */
package com.dalretra.android.player;

public class TMPCPlayer {

	public interface OnVideoSizeChangedListener {
		void onVideoSizeChanged(TMPCPlayer mp, int width, int height);
	}

	private int state = 4;
	private OnVideoSizeChangedListener onVideoSizeChangedListener;

	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
		this.onVideoSizeChangedListener = listener;
	}

	public int getTPlayerState() {
		return state;
	}

	public void setTPlayerState(int state) {
		this.state = state;
	}
}
