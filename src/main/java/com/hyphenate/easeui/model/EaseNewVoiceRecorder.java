/*
 * Records voice messages to a .wav file through the shared AudioRecordFunc singleton and reports
 * loudness while recording. startRecording builds a path from the current user and a timestamp,
 * starts the recorder, and launches a thread. Every 100 ms that thread turns the recorder's
 * decibel reading into a 0–12 level and posts it to the caller's Handler as Message.what. The
 * thread runs while isRecording is true, so stopRecoding and discardRecording, which clear the
 * flag, also end it. stopRecoding reports elapsed seconds, and discardRecording deletes the file.
 */
package com.hyphenate.easeui.model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.format.Time;

import com.hyphenate.chat.EMClient;
import com.hyphenate.util.EMLog;
import com.hyphenate.util.PathUtil;

import java.io.File;
import java.util.Date;

public class EaseNewVoiceRecorder implements EaseVoice{
    private AudioRecordFunc mAudioRecordFunc;
    /**
     * Set before the level thread starts and cleared by either stop method; the thread polls it to
     * decide when to exit.
     */
    private boolean isRecording = false;
    static  final String EXTENSION = ".wav";
    private String voiceFilePath = null;
    private String voiceFileName = null;
    private File file;
    /**
     * Receives one Message about every 100 ms while recording, with the volume level in what.
     */
    private Handler handler;
    /**
     * Wall-clock start in milliseconds, which stopRecoding uses to compute the duration.
     */
    private long startTime;
    
    public EaseNewVoiceRecorder(Handler handler){
        this.handler = handler;
        mAudioRecordFunc=AudioRecordFunc.getInstance();
    }

    /**
     *返回值0--12
     * @param fenbei  分贝值
     * @return 音量等级0--12
     */
    private int getFen(double fenbei){
        //30-50
        if (fenbei<30){//30======0
            fenbei=30;
        }

        if (fenbei>50){//50======12
            fenbei=50;
        }
        // Linear map after clamping: 40 dB gives (10/20)*12 = 6 and 45 dB gives 9; the int cast
        // truncates toward zero.
        return (int) (((fenbei-30)/20)*12);
    }

    /**
     * start recording to the file
     */
    @Override
    public String startRecording(Context appContext){
        // Cleared first, so a failure before the File is created makes the method return null.
        file = null;
        try {
            String username = EMClient.getInstance().getCurrentUser();
            voiceFileName = getVoiceFileName(username);
            voiceFilePath = PathUtil.getInstance().getVoicePath() + "/" + voiceFileName;
            file = new File(voiceFilePath);

            //为类中变量赋值
            mAudioRecordFunc.setNewAudioName(voiceFilePath);
            //调用开始录制方法
            mAudioRecordFunc.startRecordAndFile();
            // Must be true before the thread starts, otherwise its loop exits at once.
            isRecording = true;

            //录制期间每100毫秒发送一次音量等级
            new Thread(new Runnable() {
                @Override public void run() {
                    try {
                        while (isRecording) {
                            Message msg = new Message();
                            double fenbei= mAudioRecordFunc.getFenbei();
                            msg.what = getFen(fenbei);
                            handler.sendMessage(msg);
                            SystemClock.sleep(100);
                        }
                    } catch (Exception e) {
                        EMLog.e("voice", e.toString());
                    }
                }
            }).start();
        } catch (Exception e) {
            // If a step fails after the File was created, the path is still returned even though
            // recording may not have started.
            EMLog.e("voice", "prepare() failed");
        }

        // Set even when starting failed; stopRecoding measures the duration from here.
        startTime = new Date().getTime();
        EMLog.d("voice", "start voice recording to file:" + (file == null ? null : file.getAbsolutePath()));
        return file == null ? null : file.getAbsolutePath();
    }
    
    /**
     * discard the recording and delete the file
     */
    @Override
    public void discardRecording() {
        mAudioRecordFunc.stopRecordAndFile();
        if(file != null && file.exists() && !file.isDirectory()){
            file.delete();
        }
        isRecording = false;
    }
    
    /**
     * stop the recoding
     * @return seconds of the voice recorded, 401 if there is no recorded file
     */
    @Override
    public int stopRecoding() {
        // 401 stays the result when there is no file or the file is empty.
        int second=401;

        mAudioRecordFunc.stopRecordAndFile();
        isRecording = false;
        if (file!=null&& file.exists() && file.isFile()) {
            // An empty file is deleted and the 401 result is kept.
            if (file.length() == 0) {
                file.delete();
            }else {
                isRecording = false;
                // The millisecond difference is cast to int and then divided, so 2500 ms gives 2
                // seconds.
                second=(int) (new Date().getTime() - startTime) / 1000;
            }
        }

        return second ;
    }
    
    private String getVoiceFileName(String uid) {
        Time now = new Time();
        now.setToNow();
        //文件名以wav格式结尾
        String noSuffixName = uid + now.toString().substring(0, 15);
        return noSuffixName + EXTENSION;
    }

    @Override
    public boolean isRecording() {
        return isRecording;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Stops the shared recorder if this object is collected while still holding it.
        if (mAudioRecordFunc!=null) {
            mAudioRecordFunc.stopRecordAndFile();
        }
    }

    @Override
    public String getVoiceFilePath() {
        return voiceFilePath;
    }

    @Override
    public String getVoiceFileName() {
        return voiceFileName;
    }

}
