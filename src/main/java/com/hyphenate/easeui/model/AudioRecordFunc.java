/*
 * Records microphone audio as 16-bit mono PCM at 16 kHz on a background thread into a temporary
 * .raw file. Once recording stops, the same thread copies that file behind a 44-byte WAV header
 * into the path given by setNewAudioName and deletes the raw file. getInstance always hands out
 * one shared instance. Calls go in this order: setNewAudioName, then startRecordAndFile, then
 * stopRecordAndFile. Stopping only clears a flag, and the worker finishes the file afterwards.
 * While it runs, the worker stores the level of each chunk it reads in fenbei, and getFenbei polls
 * that value.
 */
package com.hyphenate.easeui.model;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 录音:AudioRecord录下16位单声道PCM到临时文件,停止后加上WAV头写成setNewAudioName给出的文件。
 * getFenbei()返回最近一段录音的音量(分贝)。
 */
public class AudioRecordFunc {

	/**
	 * The same rate is given to AudioRecord and written into the WAV header, so playback speed
	 * matches capture.
	 */
	private static final int AUDIO_SAMPLE_RATE = 16000;
	private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
	private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

	/**
	 * Created lazily under the class lock in getInstance.
	 */
	private static AudioRecordFunc mInstance;

	private int bufferSizeInBytes = 0;
	private String newAudioName;
	private String rawAudioName;
	private AudioRecord audioRecord;
	/**
	 * Volatile because the caller's thread writes it and the worker loop reads it.
	 */
	private volatile boolean isRecord = false;
	/**
	 * Written by the worker for every chunk read and read by whoever polls getFenbei.
	 */
	private volatile double fenbei = 0;
	private Thread recordThread;

	private AudioRecordFunc() {
	}

	public static synchronized AudioRecordFunc getInstance() {
		if (mInstance == null) {
			mInstance = new AudioRecordFunc();
		}
		return mInstance;
	}

	/**
	 * 设置录音生成的wav文件路径,原始PCM写在同名的.raw文件里
	 */
	public void setNewAudioName(String path) {
		this.newAudioName = path;
		// The raw path is derived from the WAV path, e.g. "/x/a.wav" gives "/x/a.wav.raw".
		this.rawAudioName = path + ".raw";
	}

	/**
	 * 开始录音。返回0成功,1已在录音,2没有设置文件,3录音设备不可用
	 */
	public int startRecordAndFile() {
		if (isRecord) {
			return 1;
		}
		if (newAudioName == null) {
			return 2;
		}
		// Waits for the previous recording's thread to finish writing its WAV before the recorder
		// field and file names are reused. If interrupted, it keeps the interrupt flag and reports
		// 1 (busy).
		if (recordThread != null) {
			try {
				recordThread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return 1;
			}
			recordThread = null;
		}
		try {
			bufferSizeInBytes = AudioRecord.getMinBufferSize(AUDIO_SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT);
			// getMinBufferSize returns a negative error code when the parameters are unsupported.
			// The fallback 16000 / 5 = 3200 bytes is 100 ms of 16-bit mono at 16 kHz (32000 bytes
			// per second).
			if (bufferSizeInBytes <= 0) {
				bufferSizeInBytes = AUDIO_SAMPLE_RATE / 5;
			}
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, AUDIO_SAMPLE_RATE,
					CHANNEL_CONFIG, AUDIO_FORMAT, bufferSizeInBytes);
			audioRecord.startRecording();
		} catch (Exception e) {
			e.printStackTrace();
			// Releases a partly created recorder so the next start builds a fresh one.
			close();
			return 3;
		}
		// Set only after startRecording succeeded, so the worker's loop runs only on a live
		// recorder.
		isRecord = true;
		recordThread = new Thread(new AudioRecordThread());
		recordThread.start();
		return 0;
	}

	public void stopRecordAndFile() {
		// Only ends the worker's read loop. The WAV file appears when the thread has finished
		// copying, and a later start waits for that.
		isRecord = false;
	}

	/**
	 * 最近一段录音的音量,未录音时为0
	 */
	public double getFenbei() {
		return fenbei;
	}

	/**
	 * stop() throws when the recorder never started, so release() is reached in either case.
	 */
	private void close() {
		if (audioRecord != null) {
			try {
				audioRecord.stop();
			} catch (Exception e) {
				// never started
			}
			audioRecord.release();
			audioRecord = null;
		}
	}

	private class AudioRecordThread implements Runnable {
		@Override
		public void run() {
			// The paths are captured once, so a setNewAudioName call during recording does not
			// redirect this recording's files.
			final String rawPath = rawAudioName;
			final String wavPath = newAudioName;
			writeDataToFile(rawPath);
			// The recorder is released and the level reset before the slower WAV copy begins.
			close();
			fenbei = 0;
			copyWaveFile(rawPath, wavPath);
		}
	}

	private void writeDataToFile(String rawPath) {
		byte[] audiodata = new byte[bufferSizeInBytes];
		FileOutputStream fos = null;
		try {
			File file = new File(rawPath);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			fos = new FileOutputStream(file);
			while (isRecord) {
				// read returns the number of bytes delivered, or a negative error code.
				int readsize = audioRecord.read(audiodata, 0, bufferSizeInBytes);
				if (readsize > 0) {
					fos.write(audiodata, 0, readsize);
					fenbei = computeFenbei(audiodata, readsize);
				} else {
					// Nothing delivered yet (or a read error): wait a little instead of spinning.
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						// An interrupt ends the loop just as a stop does, and the file is still
						// finished.
						break;
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 10*log10(平均能量),16位小端样本
	 */
	private static double computeFenbei(byte[] data, int size) {
		// Each squared 16-bit sample is at most 32768² = 2^30, which fits in an int, and the
		// running total is kept in a long. If every sample is 100, the mean is 10000 and the
		// result is 10·log10(10000) = 40.
		long sum = 0;
		int samples = size / 2;
		for (int i = 0; i + 1 < size; i += 2) {
			// Little-endian: the low byte is masked so it is not sign-extended, and the high byte
			// keeps the sign. For example, bytes 0x00, 0xFF give -256.
			short s = (short) ((data[i] & 0xff) | (data[i + 1] << 8));
			sum += s * s;
		}
		// Empty or silent chunks return 0 instead of log10(0), which is negative infinity.
		if (samples == 0 || sum == 0) {
			return 0;
		}
		return 10 * Math.log10((double) sum / samples);
	}

	private void copyWaveFile(String inFilename, String outFilename) {
		FileInputStream in = null;
		FileOutputStream out = null;
		byte[] data = new byte[4096];
		try {
			File raw = new File(inFilename);
			in = new FileInputStream(raw);
			out = new FileOutputStream(outFilename);
			// The length is read before copying because the header must state the data size up
			// front.
			long totalAudioLen = raw.length();
			writeWaveFileHeader(out, totalAudioLen, AUDIO_SAMPLE_RATE, 1, 16);
			int n;
			while ((n = in.read(data)) != -1) {
				out.write(data, 0, n);
			}
			in.close();
			in = null;
			// The raw file is deleted only after a complete copy. After an IOException it stays on
			// disk.
			raw.delete();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 44字节的RIFF/WAVE头(PCM)
	 */
	private static void writeWaveFileHeader(FileOutputStream out, long totalAudioLen,
			long sampleRate, int channels, int bitsPerSample) throws IOException {
		// The RIFF size counts everything after its own 8 bytes: the 36 remaining header bytes
		// plus the data.
		long totalDataLen = totalAudioLen + 36;
		// 16000 × 1 × 16 / 8 = 32000 bytes per second.
		long byteRate = sampleRate * channels * bitsPerSample / 8;
		byte[] header = new byte[44];
		header[0] = 'R'; header[1] = 'I'; header[2] = 'F'; header[3] = 'F';
		putInt(header, 4, totalDataLen);
		header[8] = 'W'; header[9] = 'A'; header[10] = 'V'; header[11] = 'E';
		header[12] = 'f'; header[13] = 'm'; header[14] = 't'; header[15] = ' ';
		putInt(header, 16, 16);
		header[20] = 1; // PCM
		header[21] = 0;
		header[22] = (byte) channels;
		header[23] = 0;
		putInt(header, 24, sampleRate);
		putInt(header, 28, byteRate);
		// Block align: 1 × 16 / 8 = 2 bytes per sample frame.
		header[32] = (byte) (channels * bitsPerSample / 8);
		header[33] = 0;
		header[34] = (byte) bitsPerSample;
		header[35] = 0;
		header[36] = 'd'; header[37] = 'a'; header[38] = 't'; header[39] = 'a';
		putInt(header, 40, totalAudioLen);
		out.write(header, 0, 44);
	}

	/**
	 * Writes the low 32 bits of v in little-endian order.
	 */
	private static void putInt(byte[] b, int off, long v) {
		b[off] = (byte) (v & 0xff);
		b[off + 1] = (byte) ((v >> 8) & 0xff);
		b[off + 2] = (byte) ((v >> 16) & 0xff);
		b[off + 3] = (byte) ((v >> 24) & 0xff);
	}
}
