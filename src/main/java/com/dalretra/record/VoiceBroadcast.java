/*
 * Sets up a recording that writes PCM to one file and G.711-encodes it into a second file under
 * the same relative path. Start, stop, release and listener calls are passed to LocalAudioRecord.
 */
package com.dalretra.record;

import com.dalretra.record.encode.EncodeG711;

import java.io.File;

public class VoiceBroadcast {
	
	private LocalAudioRecord mLocalAudioRecord;
	
	private StorageFile mStorageFile;
	
	private boolean initState = false;
	
	public VoiceBroadcast(String sourceFileName, String targetFileName, String relativePathFile)
	{
		mStorageFile = new StorageFile();
		//创建录音文件名(PCM)
		mStorageFile.setRelativePath(relativePathFile);
		mStorageFile.setFileName(sourceFileName);
		// The same StorageFile is reused, and the later setFileName call selects the target file.
		File file = mStorageFile.createFile();
		//创建转码目标文件名
		mStorageFile.setFileName(targetFileName);
		File targetfile = mStorageFile.createFile();
		// If either file fails, the recorder stays null and every other method does nothing.
		if(file != null && targetfile != null)
		{	
		    mLocalAudioRecord = new LocalAudioRecord(file.getAbsolutePath());
		    mLocalAudioRecord.setEncode(new EncodeG711(), 
		    		targetfile.getAbsolutePath(),
		    		true);
		    initState = true;
		}else{
			initState = false;
		}
	}
	
	public boolean getInitState()
	{
		return initState;
	}
	
	public void startRecord()
	{
		if(mLocalAudioRecord != null)
		{
			mLocalAudioRecord.startRecord();
		}
	}
	
	public void stopRecord()
	{
		if(mLocalAudioRecord != null)
		{
			mLocalAudioRecord.stopRecord();
		}
	}
	
	public void releaseRecord()
	{
		if(mLocalAudioRecord != null)
		{
			mLocalAudioRecord.releaseAudioRecord();
		}
	}
	
	public void setOnCallbackListener(LocalAudioRecord.OnCallbackListener onCallback){
		
		// When setup failed, the listener is dropped without notice.
		if(mLocalAudioRecord != null)
		{
			mLocalAudioRecord.setOnCallbackListener(onCallback);
		}
	}

}
