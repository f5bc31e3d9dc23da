package com.torrelia.parent.kindergarten.libs.recordLib.recorder;

/**
 *  videoRidder callback interface
 PAGEName VideoRecorderInterface
 PAGEPATH Libs/recordLib/recrder
 */
public interface VideoRecorderInterface {
	
	
	
	/**
	 * Takes no path, unlike the failed, reset and stopped callbacks below.
	 */
	public void onRecordingStarted();
	
	/**
	 * Triggered when the record failed
	 * @param fileSavePath
	 */
	public void onRecordingFailed(String fileSavePath);
	
	public void onRecordingReset(String fileSavePath);
	
	public void onRecordingStopped(String fileSavePath);
	
	
	
}
