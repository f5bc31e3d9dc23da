/*
 * Integer codes passed to onErrorCallback to tell exception failures from initialization failures.
 */
package com.dalretra.record;

public class AudioRecordError {
	
	public final static int EXCEPTION_ERROR = 0;//异常
	
	public final static int INITIALIZING_ERROR = 1;//初始化错误

}
