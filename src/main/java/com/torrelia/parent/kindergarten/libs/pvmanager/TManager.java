/*
 * Scans the device's external MediaStore for images or videos, keeps the items that pass name,
 * file, size and type checks, and groups them into per-day DayPhoto or DayVideo buckets in the
 * order the query returns them. Before each scan getThumbnail fills mThumbnailList with thumbnail
 * paths keyed by media id, reading the table chosen by the type field, so each obtain method sets
 * type first. A scan's result goes into mPhotoList or mVideoList, and a copy goes into
 * MyApplication's cached day lists. With isInit false, the obtain methods return copies of those
 * caches instead, and the static add methods put newly captured items at the front of the caches.
 */
package com.torrelia.parent.kindergarten.libs.pvmanager;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.torrelia.parent.kindergarten.application.MyApplication;
import com.torrelia.parent.kindergarten.utils.ImageUtils;
import com.torrelia.parent.kindergarten.utils.L;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * 检索系统相机库
 */
public class TManager {
	/**
	 * Null until obtainImageResource runs; after that it holds that method's last returned list.
	 */
	private List<DayPhoto> mPhotoList;
	private List<DayVideo> mVideoList;
	
	private ContentResolver mContentResolver;
	
	private Context context;
	
	private static final int IMAGE = 1;
	private static final int VIDEO = 2;
	/**
	 * Tells getThumbnail and getThumbnailColumnData which thumbnail table to read, so it must be
	 * set before either one runs.
	 */
	private int type = IMAGE;
	/**
	 * Maps a media _ID, written as a decimal string, to a thumbnail file that existed when it was
	 * read. Entries are only ever added, so entries from earlier scans, whether image or video,
	 * stay in the map.
	 */
	private HashMap<String, String> mThumbnailList = new HashMap<String, String>();
	
	public TManager(Context context) {
		this.context = context;
		mContentResolver = context.getContentResolver();
	}
	
	public List<DayVideo> getVideoList() {
		return mVideoList;
	}
	
	/**
	 * 获取照片列表
	 * 
	 * @return
	 */
	public List<DayPhoto> getPhotoList() {
		return mPhotoList;
	}
	
	/**
	 * 在PathToThumbnails列表中，
	 * 根据path查找VideoThumbnailSql记录中对应的缩略图，
	 * 若未找到则返回null
	 * @param PathToThumbnails
	 * @param path
	 * @return
	 */
	public String getThumbnailFromPath(List<VideoThumbnailSql> PathToThumbnails,String path) {
		// Returns the thumbnail of the first record whose path matches and whose thumbnail is
		// non-empty. A null list or no match gives null, and path must not be null because equals
		// is called on it.
		String thumbnail = null;
		if (PathToThumbnails != null) {
			for (int i = 0; i < PathToThumbnails.size(); i++) {
				VideoThumbnailSql mPathToThumbnail = PathToThumbnails.get(i);
				if (path.equals(mPathToThumbnail.path) && !TextUtils.isEmpty(mPathToThumbnail.thumbnail)) {
					thumbnail = mPathToThumbnail.thumbnail;
					return thumbnail;
				}
			}
		}
		return thumbnail;
	}
	/**
	 * 获取视频列表，isInit：如果为true,则重新从系统中获取，如果为false，则从缓存获取。
	 * @param isInit
	 * @return
	 */
	public List<DayVideo> obtainVideoResource(boolean isInit) {
		// Must be set before getThumbnail is called further down, so that the video thumbnail
		// table is read.
		type = VIDEO;
		String dayTime = "";
		DayVideo currentDay = null;
		List<DayVideo> taskList = new ArrayList<DayVideo>();
		// The cached branch does not touch MediaStore. An empty or null cache gives an empty list,
		// and the cache itself is left unchanged.
		if(!isInit){
			if(MyApplication.getInstance().dayVideoList!=null&&MyApplication.getInstance().dayVideoList.size()>0){
				taskList = copyVideoList(MyApplication.getInstance().dayVideoList);//取缓存dayVideoList的内容
			}
		}else{
		if (mContentResolver != null) {
			// Rows come newest first by DATE_TAKEN, so videos from the same day are next to each
			// other. That lets the grouping below compare each video only with the date of the
			// previous accepted video.
			Cursor cursor = mContentResolver.query(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Video.getVideoColumnString(),
					null, null, MediaStore.Video.Media.DATE_TAKEN + " DESC");
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						// The thumbnail map is loaded only when the cursor has at least one row.
						getThumbnail();
						do {
							Video video = new Video();
							String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
							String time = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN));
							long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
							String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
							String type = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
							String id =cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
							// Turns the millisecond DATE_TAKEN into the day label used as the
							// group key. A bad or missing value becomes getTime's failure text, so
							// all such videos fall into one group.
							String date = getTime(time);
							
							video.name = name;
							video.time = time;
							video.date = date;
							video.size = size;
							video.path = path;
							video.type = type;
							video.id = id;
							video.thumbnail = mThumbnailList.get(video.id);
							
							
							if (!TextUtils.isEmpty(video.path)) {
								// The local type holds the row's MIME string and hides the field
								// of the same name. Only mp4 videos with no MediaStore thumbnail
								// get one generated and saved.
								if (TextUtils.isEmpty(video.thumbnail) && type.endsWith("mp4")) {
									//调用系统的createVideoThumbnail方法获取视频的缩略图
									Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(video.path, MediaStore.Images.Thumbnails.MINI_KIND);
									String paththunm = ImageUtils.saveBitmapToSD(bitmap);
									if(!TextUtils.isEmpty(paththunm)){
										video.thumbnail = paththunm;
									}
								}
								if( video.name != null && !video.name.startsWith(".") && type.endsWith("mp4")){//且格式为.mp4
									File file = new File(video.path);
									if(file.exists()&&!TextUtils.isEmpty(video.thumbnail)&&video.size>0){//且文件存在，且视频缩略图不为空，且视频文件大小大于0
										// The first accepted video opens the first group.
										if(TextUtils.isEmpty(dayTime)){
											currentDay = new DayVideo();
											currentDay.dateTime = date;
											currentDay.mVideoList.add(video);
											dayTime = date;
										}else if (date.equals(dayTime)) {
											if(currentDay == null)
												currentDay = new DayVideo();
											currentDay.mVideoList.add(video);
										} else {
											// A new date closes the current group. For example,
											// accepted dates A, A, B give group A with two videos
											// when B arrives, and B is added after the loop.
											if(currentDay != null){
												if (taskList == null)
													taskList = new ArrayList<DayVideo>();
												// The closed group is stored as a clone; currentDay is then
												// replaced by a new group.
												taskList.add(currentDay.clone());
											}
											currentDay = new DayVideo();
											currentDay.dateTime = date;
											currentDay.mVideoList.add(video);
											dayTime = date;
											
										}
									}
								}
							}
						} while (cursor.moveToNext());
						//整个过程中，对于currentDay的存储、组装、切换，都有着对应的操作，但是循环结束时currentDay内依然有数据的，存在遗漏
						if (currentDay != null)
							taskList.add(currentDay.clone());
					}
				} catch (Exception e) {
					// Groups added before the exception stay in taskList. The group still open in
					// currentDay is not added.
					L.i("-Exception->"+e.getMessage());
				} finally {
					cursor.close();
				}
			}
			// This runs only when a content resolver exists, and it also runs when the cursor is
			// null, so the cache then becomes empty. The cache gets a copy, so later edits to the
			// returned list do not reach it.
			MyApplication.getInstance().dayVideoList = copyVideoList(taskList);
		}
		}
		
		// This is set in both branches, so getVideoList reflects the most recent call.
		this.mVideoList = taskList;
		return taskList;
	}
	
	/**
	 * This does nothing while the photo cache is null. It builds two one-photo groups stamped with
	 * the current time. The selected one is used only for its date, and the unselected one is what
	 * gets inserted.
	 */
	public static void addImageToApplication(String path) {
		if(MyApplication.dayPhotoList!= null){
			DayPhoto newDayPhoto = getDayPhoto(path, true);//取路径为path，选择状态为true的图片
			DayPhoto oldDayPhoto = getDayPhoto(path, false);
			new File(path);
			if (MyApplication.dayPhotoList != null && MyApplication.dayPhotoList.size() > 0) {
				String newDate = MyApplication.dayPhotoList.get(0).dateTime;
				String  date = newDayPhoto.mPhotoList.get(0).date;
				// If today's group is already at the front, the photo joins it; otherwise a new
				// group is put at index 0.
				if(newDate.equals(date)){
					MyApplication.dayPhotoList.get(0).mPhotoList.add(oldDayPhoto.mPhotoList.get(0));
				}else{
					MyApplication.dayPhotoList.add(0, oldDayPhoto);
				}
			}else{
				// With an empty cache, the unselected group becomes its only group.
				MyApplication.dayPhotoList.add(0,oldDayPhoto);
			}
		}
	}
	
	/**
	 * This builds a one-photo group for a file just captured. The time is now in milliseconds, and
	 * the original path also serves as the thumbnail, because a newly captured file has no
	 * MediaStore thumbnail.
	 */
	public static DayPhoto getDayPhoto(String path,boolean isSelect) {
		File file = new File(path);
		DayPhoto item = new DayPhoto();
		Photo ITEM = new Photo();
		ITEM.path = path;
		ITEM.thumbnail = path;
		ITEM.name = file.getName();
		ITEM.time = String.valueOf(System.currentTimeMillis());
		ITEM.date = ResourceEntity.getTime(ITEM.time);
		ITEM.isSelected = isSelect;//选中状态
		item.dateTime = ITEM.date;
		item.mPhotoList.add(ITEM);
		return item;
	}
	
	/**
	 * 获取照片列表，isInit：如果为true,则重新从系统中获取，如果为false，则从缓存获取。
	 * @param isInit
	 * @param limitMd5Set
	 * @return
	 */
	public List<DayPhoto> obtainImageResource(boolean isInit, HashSet<String> limitMd5Set) {
		// Must be set before getThumbnail, so that the image thumbnail table is read.
		type = IMAGE;
		String dayTime = "";
		DayPhoto currentDay = null;
		List<DayPhoto> taskList = new ArrayList<DayPhoto>();
		if(!isInit){
			if(MyApplication.getInstance().dayPhotoList!=null&&MyApplication.getInstance().dayPhotoList.size()>0){
				taskList = copyList(MyApplication.getInstance().dayPhotoList, limitMd5Set);//取缓存dayPhotoList的内容
			}
		}else{
		if (mContentResolver != null) {
			// Only jpeg, png and gif rows are returned, newest first by DATE_TAKEN and then by
			// _ID. That keeps same-day photos together and gives photos with equal timestamps a
			// fixed order.
			Cursor cursor = mContentResolver.query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Photo.getPhotoColumnString(),
					MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
					new String[] { "image/jpeg", "image/png", "image/gif" }, MediaStore.Images.Media.DATE_TAKEN + " DESC , " + MediaStore.Images.Media._ID + " DESC");
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						getThumbnail();
						do {
							Photo photo = new Photo();
							String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
							String time = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN));
							long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
							String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
							String type = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE));
							String id =cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
							
							String date = getTime(time);
							
							photo.name = name;
							photo.time = time;
							photo.date = date;
							photo.size = size;
							photo.path = path;
							photo.type = type;
							photo.id = id;
							photo.thumbnail = mThumbnailList.get(photo.id);
							
							if (!TextUtils.isEmpty(photo.path)) {//图片文件路径不为空
								// Falling back to the file path means the non-empty thumbnail
								// check below passes for every photo with a path.
								if (TextUtils.isEmpty(photo.thumbnail)){
									photo.thumbnail = photo.path;
								}
								File file = new File(photo.path);
								if (photo.name != null && !photo.name.startsWith(".") && file.exists()&&!TextUtils.isEmpty(photo.thumbnail)&& photo.isCanAdd2() && photo.size>0) {
									if(TextUtils.isEmpty(dayTime)){
										currentDay = new DayPhoto();
										currentDay.dateTime = date;
										currentDay.mPhotoList.add(photo);
										dayTime = date;
									}else if (date.equals(dayTime)) {
										if(currentDay == null)
											currentDay = new DayPhoto();
										currentDay.mPhotoList.add(photo);
									} else {
										if(currentDay != null)
											taskList.add(currentDay.clone(limitMd5Set));
										currentDay = new DayPhoto();
										currentDay.dateTime = date;
										currentDay.mPhotoList.add(photo);
										dayTime = date;
									}
								}
							}
						} while (cursor.moveToNext());
						if (currentDay != null)
							taskList.add(currentDay.clone(limitMd5Set));
					}
				} catch (Exception e) {
					// As in the video scan, groups added before the exception are kept, and the
					// group still open in currentDay is not added.
					L.i("e"+e.getMessage());
				} finally {
					cursor.close();
				}
			}
		}
		// Unlike the video scan, the cache is replaced even when there is no content resolver, in
		// which case it becomes an empty list.
		MyApplication.getInstance().dayPhotoList = copyList(taskList, limitMd5Set);
		}
		this.mPhotoList = taskList;
		return taskList;
	}
	
	/**
	 * Null input gives an empty list. Every group is copied through clone with limitMd5Set.
	 */
	private List<DayPhoto> copyList(List<DayPhoto> data,HashSet<String> limitMd5Set) {
		List<DayPhoto> result = new ArrayList<DayPhoto>();
		if (data != null) {
			for (DayPhoto r : data) {
				DayPhoto res = r.clone(limitMd5Set);
				result.add(res);
			}
		}
		return result;
	}
	
	/**
	 * Null input gives an empty list. Every group is copied through its own clone.
	 */
	private List<DayVideo> copyVideoList(List<DayVideo> data) {
		List<DayVideo> result = new ArrayList<DayVideo>();
		if (data != null) {
			for (DayVideo r : data) {
				result.add(r.clone());
			}
		}
		return result;
	}
	
	
	/**
	 * The query reads only the media-id column and the file-path column of the thumbnail table
	 * that matches type.
	 */
	private void getThumbnail() {
		Cursor cur = null;
		try {
			if(type == IMAGE){
				String[] projection = { MediaStore.Images.Thumbnails.IMAGE_ID,MediaStore.Images.Thumbnails.DATA };
				cur = context.getContentResolver().query(
						MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);
				getThumbnailColumnData(cur);
			}else{
				String[] projection = { MediaStore.Video.Thumbnails.VIDEO_ID,MediaStore.Images.Thumbnails.DATA };
				cur = context.getContentResolver().query(
						MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);
				getThumbnailColumnData(cur);
				
			}
		} finally{
			cur.close();
		}
	}

	/**
	 * The id is read as an int and stored as its decimal string, so it matches the string _ID that
	 * the media cursors read. Rows with an empty path or a missing file are skipped.
	 */
	private void getThumbnailColumnData(Cursor cur) {
		if (type == IMAGE) {
			if (cur.moveToFirst()) {
				int image_idColumn = cur
						.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);

				int dataColumn = cur
						.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
				do {
					// Get the field values
					int image_id = cur
							.getInt(image_idColumn);
					
					String image_path = cur.getString(dataColumn);
					if(!TextUtils.isEmpty(image_path) && new File(image_path).exists()){
							mThumbnailList.put(image_id+"", image_path);
					}

				} while (cur.moveToNext());
				
			} 
		}else{
			if (cur.moveToFirst()) {
				int video_idColumn = cur
						.getColumnIndex(MediaStore.Video.Thumbnails.VIDEO_ID); 
				int dataColumn = cur
						.getColumnIndex(MediaStore.Images.Thumbnails.DATA); 
				do {
					// Get the field values
					int video_id = cur
							.getInt(video_idColumn);
					String video_path = cur.getString(dataColumn);
					if(!TextUtils.isEmpty(video_path) && new File(video_path).exists()){
						mThumbnailList.put(video_id+"", video_path);
					}
					
				} while (cur.moveToNext());
				
			} 
		}
		
	}

	@SuppressLint("SimpleDateFormat")
	public String getTime(String time) {
		// Accepts only a string of plain digits, read as milliseconds since the epoch. A negative
		// value or a value with a decimal point gets the failure text. A digit string too long for
		// a long makes parseLong throw, and the obtain methods catch that.
		if (!TextUtils.isEmpty(time) && !time.contains(".") && TextUtils.isDigitsOnly(time)) {
			long millis = Long.parseLong(time);
			Date date = new Date(millis);
			// The day is formatted in the device's default time zone, and its year, month and day
			// parts are joined with the Chinese year, month and day suffixes.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			String[] re = dateFormat.format(date).split("-");
			return re[0] + "年" + re[1] + "月" + re[2] + "日";
		} else {
			return "获取时间失败";
		}
	}
	/**
	 * video:录像
	 */
	public static void addVideoToApplication(Video video) {
		// This creates the cache list when it is null. The video merges into the front group only
		// when its time string exactly equals that group's dateTime; otherwise a new group is put
		// at index 0.
		DayVideo newItem = getDayVideo(video);
		List<DayVideo> videoList = MyApplication.dayVideoList;
		if(videoList == null) {
			videoList = new ArrayList<DayVideo>();
			MyApplication.dayVideoList = videoList;
		}
		if(videoList.size() > 0 ){
			String newDate = newItem.dateTime;
			String date = videoList.get(0).dateTime;
			if(newDate.equals(date)){
				MyApplication.dayVideoList.get(0).mVideoList.add(newItem.mVideoList.get(0));
			}else{
				MyApplication.dayVideoList.add(0, newItem);
			}
		}else{
			MyApplication.dayVideoList.add(0, newItem);
		}
		
	}
	/**
	 * The group key is video.time exactly as passed in, not run through getTime.
	 */
	private static DayVideo getDayVideo(Video video) {
		DayVideo item = new DayVideo();
		item.dateTime = video.time;
		item.mVideoList.add(video);
		
		return item;
	}

}
