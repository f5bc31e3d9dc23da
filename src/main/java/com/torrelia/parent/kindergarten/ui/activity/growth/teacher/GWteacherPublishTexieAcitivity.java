/*
 * Lets a teacher publish a feature post for one student: a description, up to 30 selected images
 * or videos, and one label picked from a stored list. Two parallel lists carry the selection.
 * datas feeds the grid adapter, and pathList holds the matching ResourceEntity objects that get
 * uploaded. Every add or delete rebuilds the "@"-joined metadata strings from pathList. Pressing
 * the title's right button validates the selection and uploads the files through UploadManager.
 * When the upload completes, publish() posts the metadata to babyFeatureReleaseApp.action.
 * isComplete stays false from the start of an upload until the upload fails or the publish request
 * answers, so a second press only shows a toast.
 */
package com.torrelia.parent.kindergarten.ui.activity.growth.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.application.MyApplication;
import com.torrelia.parent.kindergarten.libs.Upload.UploadConfig;
import com.torrelia.parent.kindergarten.libs.Upload.UploadManager;
import com.torrelia.parent.kindergarten.libs.pvmanager.Builder;
import com.torrelia.parent.kindergarten.libs.pvmanager.ResourceEntity;
import com.torrelia.parent.kindergarten.libs.pvmanager.Type;
import com.torrelia.parent.kindergarten.model.entity.LabelEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.PicSelectEntity;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.torrelia.parent.kindergarten.ui.adapter.impls.SelectResGridAdapter;
import com.torrelia.parent.kindergarten.ui.view.FlowLayoutView;
import com.torrelia.parent.kindergarten.ui.view.NoScrollGridView;
import com.torrelia.parent.kindergarten.utils.CommonUtils;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.SharedPreferencesUtils;
import com.torrelia.parent.kindergarten.utils.StringUtils;
import com.torrelia.parent.kindergarten.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

public class GWteacherPublishTexieAcitivity extends BaseTitleActivity {

	private EditText et_describe;

	private TextView tv_number_limit;

	private FlowLayoutView flow_layout;

	private NoScrollGridView gv_pic_select;

	private SelectResGridAdapter adapter;

	/**
	 * Cap on selected items. The picker request, the truncation of picker results and the
	 * adapter's add button all compare against it.
	 */
	private static int MAX_SIZE = 30;

	/**
	 * Grid entries shown by the adapter, kept index-aligned with pathList by the add and delete
	 * paths.
	 */
	private List<PicSelectEntity> datas;

	private List<ResourceEntity> pathList;

	private List<TextView> textViews;
	private ArrayList<LabelEntity> labelEntities;

	private static final int MSG_READ_SUCCESS = 0x01;

	public static final String AllS="AllS";

	private HashSet<String> imageMd5Set;

	private String studentid = "";

	private String dates = "";

	private String md5s = "";

	private String types = "";

	private String width = "";

	private String height = "";

	private String videotimes = "";

	private String ips = "";

	private String imageorc = "2";

	private String imagelabel = "";
	
	/**
	 * Seven tag backgrounds, picked by label index modulo 7 in buildPopText.
	 */
	private int[] bgResId={R.drawable.selector_gw_mark_text1,R.drawable.selector_gw_mark_text2,R.drawable.selector_gw_mark_text3,R.drawable.selector_gw_mark_text4,R.drawable.selector_gw_mark_text5,R.drawable.selector_gw_mark_text6,R.drawable.selector_gw_mark_text7};

	// 记录是否完成上传
	private boolean isComplete = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			// Student whose post this is; also used as the picker's limit key together with
			// imageMd5Set.
			studentid = intent.getStringExtra("studentid");
		}
		initConetntView(R.layout.gw_teacher_publish_texie);
		setTitleShow(true, true);
		setTitleText("宝贝特写");
		setRightText("发布");
		initData();
		initView();
		initEvent();
	}

	@Override
	protected void rightButtonOnClickListener(TextView rightButton) {
		super.rightButtonOnClickListener(rightButton);
		// 点击发布
		hideInputBoard();
		if (isComplete) {
			hideInputBoard();
			if (checkData()) {
				startUpload();
			}
		} else {
			base.toast("正在上传中...");
		}
	}

	private void initData() {
		pathList = new ArrayList<>();
		textViews = new ArrayList<>();
		datas = new ArrayList<>();
		// Labels cached per user id; when nothing is stored this is null and initView adds no tag
		// views.
		labelEntities = (ArrayList<LabelEntity>) SharedPreferencesUtils
				.readObject(this, "labellist", pre.getUser().getUserid());
		MyApplication.getInstance();
		// The MD5 set is read off the main thread; ReadRunnable reports back through handler.
		MyApplication.threadPool.submit(new ReadRunnable());
	}

	private void initView() {
		et_describe = (EditText) findViewById(R.id.et_describe);
		tv_number_limit = (TextView) findViewById(R.id.tv_number_limit);
		flow_layout = (FlowLayoutView) findViewById(R.id.flow_layout);
		gv_pic_select = (NoScrollGridView) findViewById(R.id.gv_pic_select);

		// Each label's list index is stored as its view tag, which tagClickListener uses to find
		// the same LabelEntity again.
		if (labelEntities != null) {
			for (int i = 0; i < labelEntities.size(); i++) {
				LabelEntity labelEntity = labelEntities.get(i);
				TextView textView = buildPopText(labelEntity.name, i);
				textView.setTag(i);
				textView.setSelected(false);
				textView.setOnClickListener(tagClickListener);
				flow_layout.addView(textView);
				textViews.add(textView);
			}
		}

		adapter = new SelectResGridAdapter(this, datas);
		adapter.setCanAdd(true);
		adapter.setCanDelete(true);
		gv_pic_select.setAdapter(adapter);
	}

	private void initEvent() {
		// Upload callbacks drive the flow: on completion the publish request is sent, and on
		// failure isComplete is reset so the user can retry.
		uploadManager = new UploadManager(this);
		uploadManager.setCallback(new UploadManager.CallBack() {

			@Override
			public void onStart(int tasknum) {
				updateStart();
			}

			@Override
			public void onUploading(int allprogress, int progress, int index,
					int tasknum) {
				updateProgress(allprogress);
			}

			@Override
			public void onComplete() {
				updateComplete();
				publish();
			}

			@Override
			public void onFailure(String error) {
				isComplete = true;
				showUploadErrorMessage(error);
			}

		});
		et_describe.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the running character count, e.g. typing "hello" gives "5/99".
				tv_number_limit.setText(s.toString().length() + "/99");
			}
		});

		adapter.setPreviewListener(new SelectResGridAdapter.OnPreviewListener() {

			@Override
			public void onPreview(View v, int position,
					List<PicSelectEntity> paths) {
				jumpToResource(position, paths);
			}
		});

		adapter.setAddPicListener(new SelectResGridAdapter.OnAddPicListener() {

			@Override
			public void onAdd(View v) {
				// Picker may return only the remaining room, e.g. 12 items selected gives a limit
				// of 18.
				int num = MAX_SIZE - datas.size();
				if (imageMd5Set == null) {
					imageMd5Set = new HashSet<String>();
				}
				Builder builder = new Builder().num(num).type(Type.IMAGE)
						.extras(AllS).limitSet(imageMd5Set).limitkey(studentid);
				selectResource(builder);

			}
		});

		adapter.setOnDeleteListener(new SelectResGridAdapter.OnDeleteListener() {

			@Override
			public void onDelete(View v, int position, PicSelectEntity entity) {
				// The entity leaves the grid list first; its twin in pathList is then found by
				// file path. Image entries match on image, and video entries match on video,
				// because a video's image field holds its thumbnail.
				datas.remove(entity);
				if (entity != null) {
					if ("0".equals(entity.type)) {
						int pos = getResPositionByPath(entity.image);
						if (pos >= 0 && pos < pathList.size()) {
							pathList.remove(pos);
						}
					} else if ("1".equals(entity.type)) {
						int pos = getResPositionByPath(entity.video);
						if (pos >= 0 && pos < pathList.size()) {
							pathList.remove(pos);
						}
					}
				}
				if (datas.size() < MAX_SIZE) {
					adapter.setCanAdd(true);
				}
				adapter.notifyDataSetChanged();
				// Metadata strings must be rebuilt so they describe only the remaining files.
				rebuildParams();
			}
		});
	}

	/**
	 * Returns the index of the first pathList entry whose path equals the argument, or -1 for an
	 * empty path or no match.
	 */
	private int getResPositionByPath(String path) {
		int position = -1;
		if (!TextUtils.isEmpty(path) && pathList != null) {
			for (int i = 0; i < pathList.size(); i++) {
				ResourceEntity resourceEntity = pathList.get(i);
				if (resourceEntity != null) {
					if (path.equals(resourceEntity.path)) {
						position = i;
						break;
					}
				}
			}
		}
		return position;
	}

	private void jumpToResource(int position, List<PicSelectEntity> paths) {
		if (paths != null && position >= 0 && position < paths.size()) {
			PicSelectEntity entity = paths.get(position);
			if (entity != null) {
				// Type "1" entries open the video file; any other type opens the image path.
				if ("1".equals(entity.type)) {
					CommonUtils.jumpToVideo(this, new File(entity.video));
				} else {
					CommonUtils.jumpToImage(this, new File(entity.image));
				}
			}
		}
	}

	private TextView buildPopText(String text,int postion) {
		TextView textView = new TextView(this);
		textView.setPadding(Utils.dp2px(this, 15), Utils.dp2px(this, 5),
				Utils.dp2px(this, 15), Utils.dp2px(this, 5));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.rightMargin = Utils.dp2px(this, 5);
		params.leftMargin = Utils.dp2px(this, 5);
		params.topMargin = Utils.dp2px(this, 5);
		params.bottomMargin = Utils.dp2px(this, 5);
		textView.setLayoutParams(params);
		// Cycles the backgrounds, e.g. label index 9 uses bgResId[9 % 7], the third drawable.
		textView.setBackgroundResource(bgResId[postion%7]);
		textView.setText(text);
		textView.setTextColor(getResources().getColorStateList(
				R.color.vgt_select_goods_text_color));
		textView.setGravity(Gravity.CENTER);
		return textView;
	}

	/**
	 * Single-choice label selection: every tag is cleared, the clicked one is selected, and
	 * imagelabel takes that label's id. Clicking another tag replaces the choice, and clicking the
	 * same one keeps it.
	 */
	private View.OnClickListener tagClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Object tag = v.getTag();
			if (tag instanceof Integer) {
				int pos = (Integer) tag;
				checkPosition(pos);
				if (labelEntities != null) {
					if (pos >= 0 && pos < labelEntities.size()) {
						LabelEntity labelEntity = labelEntities.get(pos);
						if (labelEntity != null) {
							imagelabel = labelEntity.id;
						}
					}
				}
			}
		}
	};

	private void checkPosition(int position) {
		clearStatus();
		if (textViews != null) {
			textViews.get(position).setSelected(true);
		}
	}

	private void clearStatus() {
		if (textViews != null) {
			for (int i = 0; i < textViews.size(); i++) {
				TextView textView = textViews.get(i);
				if (textView != null) {
					textView.setSelected(false);
				}
			}
		}
	}

	private void startUpload() {
		// Set before starting so the publish button is blocked until a callback or the publish
		// response resets it.
		isComplete = false;
		uploadManager
				.start(new UploadConfig().dir("growth")
						.fileList(
								(ArrayList<File>) ResourceEntity
										.getFileListFormResource(pathList)));
	}

	private void publish() {
		// Runs only from onComplete, after all files are uploaded. The per-file strings were
		// prepared earlier by rebuildParams.
		loadDateFromNet("babyFeatureReleaseApp.action",
				new ParamsListener() {

					@Override
					public void onAddParamsListener(
							LinkedHashMap<String, String> params) {
						params.put("studentid", studentid);
						// 上传时间
						params.put("dates", dates);
						// MD5
						params.put("md5s", md5s);
						// 类型
						params.put("types", types);
						// 高度
						params.put("height", height);
						// 宽度
						params.put("width", width);
						// 时长
						params.put("videotimes", videotimes);
						// 服务器ip
						params.put("ip", ips);
						params.put("imageorc", imageorc);
						// 内容
						params.put("content", et_describe.getText().toString());
						// 标签
						params.put("imagelabel", imagelabel);
					}

					@Override
					public void onAddIntercalateListener(
							WebServiceParams intercalate) {
					}
				}, new WebService.CallBack() {
					@Override
					public void success(JsonObject result) {
						String status = GUtils.getString(result, "status");
						String describe = GUtils.getString(result, "describe");
						// Status "1" means success: the refresh key is broadcast, the screen
						// closes, and otherwise the server's describe text is shown.
						if ("1".equals(status)) {
							refresh("publish_refresh");
							base.toast("发布成功");
							finish();
						} else {
							base.toast(describe);
						}
						// Reset in both the success and failure callbacks so another attempt is
						// possible after any response.
						isComplete = true;
					}

					@Override
					public void onDb(JsonObject result, WebService webService) {
					}

					@Override
					public void failure(String result) {
						base.toast(result);
						isComplete = true;
					}
				});
	}

	/**
	 * Maps each picked resource to a grid entry. A video gets type "1", with its thumbnail as
	 * image and its path as video. Anything else gets type "0", with its path as image.
	 */
	private List<PicSelectEntity> getSelectEntityFromResourse(
			List<ResourceEntity> photoList) {
		List<PicSelectEntity> result = new ArrayList<PicSelectEntity>();
		for (ResourceEntity resourceEntity : photoList) {
			PicSelectEntity picSelectEntity = new PicSelectEntity();
			if (ResourceEntity.isVideo(resourceEntity)) {
				picSelectEntity.type = "1";
			} else {
				picSelectEntity.type = "0";
			}

			if ("1".equals(picSelectEntity.type)) {
				picSelectEntity.image = resourceEntity.thumbnail;
				picSelectEntity.video = resourceEntity.path;
			} else {
				picSelectEntity.image = resourceEntity.path;
			}
			result.add(picSelectEntity);
		}
		return result;
	}

	@Override
	public void onPictureSelectResults(List<ResourceEntity> photoList,
			String extras) {
		super.onPictureSelectResults(photoList, extras);
		List<PicSelectEntity> tempDatas = getSelectEntityFromResourse(photoList);
		if (tempDatas != null) {
			// If everything fits it is all appended, and reaching exactly 30 hides the add button.
			if (tempDatas.size() + datas.size() <= MAX_SIZE) {
				pathList.addAll(photoList);
				datas.addAll(tempDatas);
				if (datas.size() == MAX_SIZE) {
					adapter.setCanAdd(false);
					adapter.notifyDataSetChanged();
				}
			} else {
				// 只取剩余可添加的数量
				int num = MAX_SIZE - datas.size();
				for (int i = 0; i < num; i++) {
					datas.add(tempDatas.get(i));
				}
				for (int i = 0; i < num; i++) {
					pathList.add(photoList.get(i));
				}
			}
		}
		// The grid and the metadata are refreshed whether or not anything was added.
		adapter.setDatas(datas);
		adapter.notifyDataSetChanged();
		rebuildParams();
	}

	/**
	 * Every field is recomputed from the whole of pathList, so each string is produced from the
	 * same list in the same order. ips repeats the configured upload server IP once per file.
	 */
	private void rebuildParams() {
		ips = StringUtils.getIPList(pathList.size(), pre.getUploadUrl().ip);
		types = StringUtils.insertSymbolToStringList(ResourceEntity
				.getTypeListFormResource(pathList), "@");
		height = StringUtils.insertSymbolToStringList(ResourceEntity
				.getHeightListFormResource(pathList), "@");
		width = StringUtils.insertSymbolToStringList(ResourceEntity
				.getWidthListFormResource(pathList), "@");
		md5s = StringUtils.insertSymbolToStringList(ResourceEntity
				.getMd5ListFormResource(pathList), "@");
		dates = StringUtils.insertSymbolToStringList(ResourceEntity
				.getDataListFormResource(pathList), "@");
		videotimes = StringUtils.insertSymbolToStringList(ResourceEntity
				.getVideoTimesListFormResource(pathList), "@");
	}

	/**
	 * 寻找单个媒体播放时长
	 */
	private ArrayList<String> getVideoTimes(List<ResourceEntity> photoList) {
		ArrayList<String> result = new ArrayList<String>();
		if (photoList != null) {
			for (int i = 0; i < photoList.size(); i++) {
				ResourceEntity resourceEntity = photoList.get(i);
				if (resourceEntity != null) {
					if ("1".equals(resourceEntity.type)) {
						result.add(CommonUtils.getVideoTime(resourceEntity.path));
					} else {
						result.add("0");
					}
				}
			}
		}
		return result;
	}

	private boolean checkData() {
		// Only an empty selection blocks publishing; the description and label are optional.
		boolean result = true;
		et_describe.getText().toString();
		if (datas == null || datas.size() <= 0) {
			base.toast("您还没有选择图片");
			result = false;
		}

		return result;
	}

	/**
	 * 多线程读取本地
	 */
	private class ReadRunnable implements Runnable {

		@Override
		public void run() {
			// Loads the stored MD5 set from preferences; it is passed to the picker as limitSet
			// together with studentid.
			imageMd5Set = (HashSet<String>) SharedPreferencesUtils.readObject(
					GWteacherPublishTexieAcitivity.this, "imagemd5_pre",
					"imagemd5");
			handler.sendEmptyMessage(MSG_READ_SUCCESS);
		}

	}

	/**
	 * Bound to the main looper, so the null check below runs on the UI thread after the background
	 * read.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_READ_SUCCESS:
				// A missing stored set becomes an empty one, so the picker always receives a
				// non-null limit set.
				if (imageMd5Set == null) {
					imageMd5Set = new HashSet<String>();
				}
				break;

			default:
				break;
			}
		}
	};
}
