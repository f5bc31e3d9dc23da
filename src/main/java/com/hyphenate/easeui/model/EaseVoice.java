/*
 * Contract for a voice recorder: start returns the file path, stop returns the duration in
 * seconds, and discard drops the recording.
 */
package com.hyphenate.easeui.model;

import android.content.Context;

public interface EaseVoice {
    /**
     * 开始录制
     * @return  返回地址
     */
    String startRecording(Context appContext);
    /**
     * 放弃录制
     */
    void discardRecording();
    /**
     * 结束录制语音并返回录制长度
     * @return 秒数
     */
    int stopRecoding();


    String getVoiceFilePath();

    String getVoiceFileName();

    boolean isRecording();

}
