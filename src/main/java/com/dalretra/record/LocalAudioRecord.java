/*
 * Records microphone PCM into a file on a background thread and can encode that file into a second
 * one when recording ends. startRecord builds a fresh thread that sizes the buffer, creates the
 * AudioRecord and writes each sample as a short until stopRecord clears the flag. After the stream
 * closes, if setEncode enabled encoding, the listener gets the target path and the encoder's
 * result. Exceptions reach the listener as an error code. The AudioRecord is built only while none
 * exists, so setParameter affects a new recording only after releaseAudioRecord.
 */
package com.dalretra.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.dalretra.record.encode.Encode;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;

public class LocalAudioRecord {
	
	// 语音编码回调监听类
	public interface OnCallbackListener {
		// 编码后返回目标文件文件名，是否编码成功
		void onEncodeCallback(String  destfileName,boolean result);
		
		/**
		 * Receives an AudioRecordError code on the recording or calling thread.
		 */
		void onErrorCallback(int ErrorType);
	}
		
	/** 声音采样率 */
	private int frequence = 8000;
	/** 单声道或立体声 */
	private int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	/** 量化精度 */
	private int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
	/** 录音开关标识 */
	private volatile boolean isRecording = true;
	
	private OnCallbackListener mOnCallbackListener;//回调监听
	private Thread recordThread = null;
	
	private String filePath = "";
	
	private boolean isEncode = false;//是否需要编码

	private Encode encode = null;//编解码器
	
	private String targetPath = "";

	private AudioRecord record = null;

	/**
	 * Stays -1 until getMinBufferSize runs; it also sizes the short buffer.
	 */
	private int bufferSize = -1;
	
	// 录音线程
	Runnable recordRun = new Runnable() {

		@Override
		public void run() {
			try {
				if (filePath != null && !filePath.isEmpty()) {
					DataOutputStream dos = new DataOutputStream(
							new BufferedOutputStream(new FileOutputStream(
									filePath)));
					getMinBufferSize();
					initAudioRecord();
					short[] buffer = new short[bufferSize];
					int bufferReadResult = 0;
					if(record != null)
					record.startRecording();
					// Exits after stopRecord or resetRecordThread clears the flag, once the
					// current read finishes.
					while (isRecording) {
						if(record != null)
						bufferReadResult = record.read(buffer, 0, buffer.length);
						for (int i = 0; i < bufferReadResult; i++) {
							// DataOutputStream writes each short high byte first.
							dos.writeShort(buffer[i]);
						}
					}
					if(record != null)
					record.stop();
					dos.flush();
					dos.close();
					//进行回调编码处理
					if(isEncode && mOnCallbackListener != null) {
						// Runs after the stream is closed, so the encoder reads the complete PCM
						// file.
						mOnCallbackListener.onEncodeCallback(targetPath, encode.encode(filePath, targetPath));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				if(mOnCallbackListener != null){
					mOnCallbackListener.onErrorCallback(AudioRecordError.EXCEPTION_ERROR);
				}
			}
		}
	};
	
	/**
	 * A null or empty path makes the recording thread do nothing.
	 */
	public LocalAudioRecord(String sourcePath) {
		this.filePath = sourcePath;
	}
	
	/**
	 * @param sampleRate
	 * 采样频率
     * @param channelConfig
	 * 采样通道
     * @param audioFormat
 	 * 采样精度
	 */
	public void setParameter(int sampleRate,int channelConfig, int audioFormat)
	{
		frequence = sampleRate;
		this.channelConfig = channelConfig;
		audioEncoding = audioFormat;
	}

	public void startRecord() {
		resetRecordThread();
		// Set after the reset, which clears the flag to stop any old thread.
		isRecording = true;
		recordThread.start();
	}
	
	public void stopRecord() {
		isRecording = false;
	}
	
	/**
	 * A running thread is stopped and waited for. A new Thread is always created in the finally block.
	 */
	public void resetRecordThread(){
		if (recordThread == null) {
			recordThread = new Thread(recordRun);
		} else {
			try {
				if (recordThread.isAlive()) {
					isRecording = false;
					recordThread.interrupt();
					// Waits for the old thread to finish writing and closing its file before a new
					// one is built.
					recordThread.join();
					recordThread = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// A Java Thread can start only once, so each recording needs a new one.
				recordThread = new Thread(recordRun);
			}
		}
	}
	
	/**
	 * 某些情况下录音(PCM)需要转码
	 * @param e
	 * 编解码器
	 * @param path
	 * 目标路径
	 * @param isNeed
	 * 是否需要转码
	 */
	public void setEncode(Encode e,String path,boolean isNeed)
	{
		// Enabling needs an encoder and a non-empty path; otherwise a true request is ignored and
		// earlier settings remain.
		if(isNeed && e != null && path != null && !path.isEmpty())
		{
			encode = e;
			targetPath = path;
			isEncode = isNeed;
		}else if(isNeed == false){
			isEncode = isNeed;
		}
	}
	
	public void initAudioRecord(){
		if(record == null)
		{
			try
			{
				// Uses the size from getMinBufferSize, so that call must come first.
				record = new AudioRecord(MediaRecorder.AudioSource.MIC, frequence, channelConfig, audioEncoding, bufferSize);
			}catch(Exception e){
				e.printStackTrace();
				if(mOnCallbackListener != null){
					mOnCallbackListener.onErrorCallback(AudioRecordError.INITIALIZING_ERROR);
				}
			}
		}	
	}
	
	public void getMinBufferSize(){
		bufferSize = AudioRecord.getMinBufferSize(frequence,
				channelConfig, audioEncoding);
	}
	
	public void releaseAudioRecord(){
		if(record != null){
			record.release();
			// Clearing the field lets the next initAudioRecord build a recorder with current
			// parameters.
			record = null;
		}	
	}
	
	public void setOnCallbackListener(OnCallbackListener callback)
	{
		mOnCallbackListener = callback;
	}

}
