/*
 * Stand-in for the camera maker's G.711 encoder (com.dalretra.record.encode.EncodeG711), which is
 * not part of the first commit. It encodes for real: ITU-T G.711 A-law (PCMA, the G.711 law used
 * in China and Europe, where the talk-back cameras of this SDK come from), one byte per 16-bit
 * sample, 8000 Hz mono as LocalAudioRecord records by default. LocalAudioRecord writes every
 * sample with DataOutputStream.writeShort, so the PCM source is read big-endian.
 */
package com.dalretra.record.encode;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class EncodeG711 implements Encode {

	@Override
	public boolean encode(String sourcePath, String targetPath) {
		if (sourcePath == null || targetPath == null) {
			return false;
		}
		DataInputStream in = null;
		OutputStream out = null;
		try {
			in = new DataInputStream(new BufferedInputStream(new FileInputStream(sourcePath)));
			out = new BufferedOutputStream(new FileOutputStream(targetPath));
			while (true) {
				short sample;
				try {
					sample = in.readShort();
				} catch (EOFException end) {
					break;
				}
				out.write(linearToALaw(sample));
			}
			out.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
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
	 * One 16-bit linear sample to one A-law byte (G.711: 13-bit magnitude, segment and
	 * 4-bit mantissa, even bits inverted with 0x55). For example 0 gives 0xD5 and 32767 gives 0xAA.
	 */
	public static int linearToALaw(short pcm) {
		int sample = pcm >> 3; // 13-bit
		int mask;
		if (sample >= 0) {
			mask = 0xD5; // sign bit set for positive values
		} else {
			mask = 0x55;
			sample = -sample - 1;
		}
		int seg;
		if (sample < 32) {
			seg = 0;
		} else if (sample < 64) {
			seg = 1;
		} else if (sample < 128) {
			seg = 2;
		} else if (sample < 256) {
			seg = 3;
		} else if (sample < 512) {
			seg = 4;
		} else if (sample < 1024) {
			seg = 5;
		} else if (sample < 2048) {
			seg = 6;
		} else if (sample < 4096) {
			seg = 7;
		} else {
			return 0x7F ^ mask;
		}
		int aval = seg << 4;
		if (seg < 2) {
			aval |= (sample >> 1) & 0x0F;
		} else {
			aval |= (sample >> seg) & 0x0F;
		}
		return (aval ^ mask) & 0xFF;
	}
}
