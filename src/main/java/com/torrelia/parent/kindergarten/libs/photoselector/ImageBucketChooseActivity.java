/*
 * Builds the album list from the media store in one pass on the UI thread. loadThumbnails() runs
 * first, so each image found by loadImageBuckets() can be given its thumbnail path as it is added.
 * Images are grouped into buckets, and BucketAdapter shows each bucket's name, count and first
 * image. A tap hands that bucket's ImageItem list to the next screen through DataBridge, so the
 * Intent carries only the bucket name and the allowed count.
 */
package com.torrelia.parent.kindergarten.libs.photoselector;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.utils.DataBridge;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 相册列表:从媒体库读出手机上的图片,按所在相册(bucket)分组。点一个相册把它的图片交给
 * DataBridge并打开ImageChooseActivity,可选张数沿用传进来的can_add_image_size。
 * 选完后ImageChooseActivity用clearActivity("ImageBucketChooseActivity")关掉本页。
 */
public class ImageBucketChooseActivity extends BaseTitleActivity {

	private ListView mListView;
	/**
	 * Filled once in onCreate and never changed afterwards. The adapter and the click handler both
	 * index it by list position, so a row position is always a bucket index.
	 */
	private final List<ImageBucket> mDataList = new ArrayList<ImageBucket>();
	/**
	 * How many more images may still be picked. It falls back to MAX_IMAGE_SIZE when the extra is
	 * absent and is passed on unchanged to ImageChooseActivity.
	 */
	private int availableSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.act_image_bucket_choose);
		setTitleShow(true, false);
		setTitleText("相册");
		availableSize = getIntent().getIntExtra(IntentConstants.EXTRA_CAN_ADD_IMAGE_SIZE,
				CustomConstants.MAX_IMAGE_SIZE);
		// Loading finishes before the adapter is attached, so the first layout already sees every
		// bucket and no notifyDataSetChanged call is needed.
		mDataList.addAll(loadImageBuckets());
		mListView = (ListView) findViewById(R.id.bucket_listview);
		mListView.setAdapter(new BucketAdapter());
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageBucket bucket = mDataList.get(position);
				// All flags are cleared before the tapped bucket is set, so at most one bucket is
				// ever marked selected.
				for (ImageBucket b : mDataList) {
					b.selected = false;
				}
				bucket.selected = true;
				// The image list goes through DataBridge rather than the Intent; only the name and
				// the allowed count are put in extras.
				DataBridge.setImageList(bucket.imageList);
				Intent intent = new Intent(ImageBucketChooseActivity.this, ImageChooseActivity.class);
				intent.putExtra(IntentConstants.EXTRA_BUCKET_NAME, bucket.bucketName);
				intent.putExtra(IntentConstants.EXTRA_CAN_ADD_IMAGE_SIZE, availableSize);
				startActivity(intent);
			}
		});
	}

	/**
	 * Images newest first, grouped by bucket in the order the buckets first appear. Rows whose
	 * file is gone are skipped.
	 */
	private List<ImageBucket> loadImageBuckets() {
		HashMap<String, String> thumbnails = loadThumbnails();
		// Keeps buckets in the order their keys first appear. Rows arrive newest first, so the
		// bucket holding the newest image is listed first, and each bucket's item 0 is its newest
		// picture, which the adapter uses as the cover.
		LinkedHashMap<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
		String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA };
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
					null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					// Column indexes 0 to 3 follow the order of the columns array above.
					String id = cursor.getString(0);
					String bucketId = cursor.getString(1);
					String bucketName = cursor.getString(2);
					String path = cursor.getString(3);
					if (TextUtils.isEmpty(path) || !new File(path).exists()) {
						continue;
					}
					// A row without a bucket id is grouped by its display name. When both are
					// null, String.valueOf gives the key "null", so all such rows share one
					// bucket.
					String key = bucketId != null ? bucketId : String.valueOf(bucketName);
					ImageBucket bucket = buckets.get(key);
					if (bucket == null) {
						bucket = new ImageBucket();
						bucket.bucketName = bucketName;
						bucket.imageList = new ArrayList<ImageItem>();
						buckets.put(key, bucket);
					}
					ImageItem item = new ImageItem();
					item.imageId = id;
					item.sourcePath = path;
					// Null when the image has no existing thumbnail file; the adapters then fall
					// back to sourcePath.
					item.thumbnailPath = thumbnails.get(id);
					bucket.imageList.add(item);
					// count rises with every add, so it always equals imageList.size().
					bucket.count++;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return new ArrayList<ImageBucket>(buckets.values());
	}

	/**
	 * image id -> thumbnail file, for the thumbnails that exist.
	 */
	private HashMap<String, String> loadThumbnails() {
		// Maps image id to thumbnail file path. If several thumbnail rows name the same image id,
		// the last one read overwrites the earlier ones.
		HashMap<String, String> result = new HashMap<String, String>();
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA },
					null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String path = cursor.getString(1);
					// Thumbnail rows whose file is gone are left out, so any path in the map
					// pointed to an existing file when it was read.
					if (!TextUtils.isEmpty(path) && new File(path).exists()) {
						result.put(cursor.getString(0), path);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	private class BucketAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return mDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Views are looked up again on every call, since no holder is kept; a recycled row is
			// simply refilled.
			if (convertView == null) {
				convertView = LayoutInflater.from(ImageBucketChooseActivity.this)
						.inflate(R.layout.item_image_bucket, parent, false);
			}
			FrescoImageView image = (FrescoImageView) convertView.findViewById(R.id.bucket_image);
			TextView name = (TextView) convertView.findViewById(R.id.bucket_name);
			TextView count = (TextView) convertView.findViewById(R.id.bucket_count);
			ImageBucket bucket = mDataList.get(position);
			name.setText(bucket.bucketName);
			count.setText(bucket.count + "张");
			if (bucket.imageList != null && bucket.imageList.size() > 0) {
				ImageItem first = bucket.imageList.get(0);
				// The cover prefers the bucket's first thumbnail and falls back to the picture
				// itself.
				image.setImageUri(first.thumbnailPath != null ? first.thumbnailPath : first.sourcePath);
			}
			return convertView;
		}
	}
}
