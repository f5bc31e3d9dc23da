package com.torrelia.parent.kindergarten.libs.recordLib.preview;

/**
 * Triggered when no preview is captured 
 PAGEName CapturePreviewInterface
 PAGEPATH Libs/recordLib/preview
 */
public interface CapturePreviewInterface {
	
	/**
	 * Called when a preview capture fails; it carries no reason or error detail.
	 */
	public void onCapturePreviewFailed();
	
}
