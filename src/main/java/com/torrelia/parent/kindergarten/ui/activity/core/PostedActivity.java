/*
 * A compose screen for a post made of a title and a rich-text body that mixes text, emoji and
 * images, which is then published or kept as a local draft. The launch intent's "initParam" sets
 * the mode: "school_survey" publishes a school news item and skips the draft prompt, "edit"
 * reloads a stored draft, and any other value posts to the circle. Each picked image is scaled and
 * inserted into the editor under an index, and its md5, type, time and size go into parallel lists
 * that share that index. The same pick starts an upload whose callbacks toggle isUploadComplete.
 * On publish, the editor's used-picture indices select entries from those lists, which are joined
 * with "@" into request parameters.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.Upload.UploadConfig;
import com.torrelia.parent.kindergarten.libs.Upload.UploadManager;
import com.torrelia.parent.kindergarten.libs.pvmanager.Builder;
import com.torrelia.parent.kindergarten.libs.pvmanager.ResourceEntity;
import com.torrelia.parent.kindergarten.model.DBEntity.DraftBoxEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.UserIdAndPasswordInfo;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.circle.CircleDetailActivity;
import com.torrelia.parent.kindergarten.ui.dialog.PromptDialog;
import com.torrelia.parent.kindergarten.ui.emoji.EmojiEnitity;
import com.torrelia.parent.kindergarten.ui.emoji.EmojiUtils;
import com.torrelia.parent.kindergarten.ui.emoji.EmojiWindow;
import com.torrelia.parent.kindergarten.ui.view.KeyboardRelativeLayout;
import com.torrelia.parent.kindergarten.ui.view.MyIM;
import com.torrelia.parent.kindergarten.ui.view.RichTextEditor;
import com.torrelia.parent.kindergarten.utils.CalendarUtil;
import com.torrelia.parent.kindergarten.utils.CommonUtils;
import com.torrelia.parent.kindergarten.utils.DraftBoxUtils;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.ImageUtils;
import com.torrelia.parent.kindergarten.utils.SharedPreferencesUtil;
import com.torrelia.parent.kindergarten.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 发帖子
 * 
 */
public class PostedActivity extends BaseTitleActivity{

	RichTextEditor editor; // 插入图片
	/**
	 * Per-image metadata lists filled in pick order; an image's editor index addresses the same
	 * slot in each list, so every list must grow by one per accepted pick.
	 */
	ArrayList<String> imagetypes = new ArrayList<String>();
	ArrayList<String> md5s = new ArrayList<String>();
	ArrayList<String> taktime = new ArrayList<String>();
	ArrayList<String> measurements = new ArrayList<String>(); // 需要按照顺序存储
	ArrayList<String> imagePaths = new ArrayList<String>();
	/**
	 * Indices of images still present in the editor, refreshed from the editor before posting or
	 * saving; they select entries from the parallel lists.
	 */
	ArrayList<Integer> pics = new ArrayList<Integer>();
	/**
	 * Index handed to the editor for the next inserted picture; outside edit mode it counts up
	 * from 0.
	 */
	int flag = 0;
	private String initParam;
	private ArrayList<DraftBoxEntity> allDrafts;
	private DraftBoxEntity draftBox;
	private List<ResourceEntity> resList;
	private PromptDialog promptDialog;
	private KeyboardRelativeLayout krl;
	/** 最后一个获取焦点的Edittext */
	EditText lastFocusEdittext;
	private UploadManager uploadManager;
	/**
	 * Starts true so a post without images is not blocked; the upload callbacks set it false on
	 * start and progress and back to true on completion.
	 */
	private boolean isUploadComplete = true;
	EditText etTitle;
	/**
	 * -1 means no position; saveToDraftBox overwrites allDrafts only when this index is in range.
	 */
	private int draftPos = -1;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getIntent()!=null){
			initParam = getIntent().getStringExtra("initParam");	
			draftPos = getIntent().getIntExtra("pos", -1);
			draftBox = (DraftBoxEntity) getIntent().getSerializableExtra("draftentity");
		}
		initConetntView(R.layout.posted_layout);
		// Runs while allDrafts is still unset; the inner branch takes no action.
		restoreDraftBefore();
		initView();
		allDrafts = getDraft();
		if(allDrafts == null)
			allDrafts = new ArrayList<DraftBoxEntity>();
		resList = new ArrayList<ResourceEntity>();
		uploadManager = new UploadManager(this);
		uploadManager.setCallback(new UploadManager.CallBack() {
			
			@Override
			public void onStart(int tasknum) {
				updateStart();
				isUploadComplete = false;
			}
			
			@Override
			public void onUploading(int allprogress, int progress, int index, int tasknum) {
				updateProgress(allprogress);
				isUploadComplete = false;
			}
			
			@Override
			public void onFailure(String error) {
				showUploadErrorMessage(error);
			}
			
			@Override
			public void onComplete() {
				updateComplete();
				isUploadComplete = true;
			}
		});
		// Must come after resList is initialised and the views are found, because it replaces
		// resList and the metadata lists and writes into etTitle and the editor.
		restoreDraftAfter();
	}
	@Override
	protected void leftButtonOnClickListener(TextView leftButton) {
		// News mode leaves directly; the other modes go through the save prompt with type 0, so
		// the dialog can replay this exact exit later.
		if("school_survey".equals(initParam)){
			super.leftButtonOnClickListener(leftButton);
		}else{
			showSaveToDraftBoxDialog(0, leftButton, null);
		}
	}
	@Override
	public void onBackPressed() {
		if("school_survey".equals(initParam)){
			super.onBackPressed();
		}else{
			showSaveToDraftBoxDialog(1, null, null);
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if("school_survey".equals(initParam)){
			return super.dispatchKeyEvent(event); 
		}else{
			// Only the first key-down of back is intercepted, and it is not passed to super here,
			// so leaving waits for the dialog's choice.
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) { 
				showSaveToDraftBoxDialog(2, null, event);
				return false;
			}
			return super.dispatchKeyEvent(event);
		}
	}
	/**
	 * type records which exit started the prompt: 0 is the title's left button, 1 is onBackPressed
	 * and 2 is the back key event. Both buttons replay that exit through the super method, so this
	 * class's overrides do not prompt a second time.
	 */
	private void showSaveToDraftBoxDialog(final int type, final TextView leftButton, final KeyEvent event) {
		promptDialog = new PromptDialog(this);
		promptDialog.setBeforeUIShowListener(new PromptDialog.BeforeUIShowListener() {
			
			@Override
			public void beforeUIShow() {
				promptDialog.setTitleText(getString(R.string.warm_prompt));
				promptDialog.setMessageText(getString(R.string.dialog_is_save));
				promptDialog.setMessageIcon(R.drawable.family_member_warning);
				promptDialog.setLeftButton(getString(R.string.dialog_not_save),
						new PromptDialog.LeftOnClickListener() {

							@Override
							public void leftClick(View v) {
								// Dismissing is skipped when the activity is already finishing.
								if (!isFinishing()) {
									promptDialog.dismiss();
								}
								if(type == 0){
									PostedActivity.super.leftButtonOnClickListener(leftButton);
								}else if(type == 1){
									PostedActivity.super.onBackPressed();
								}else if(type == 2){
									PostedActivity.super.dispatchKeyEvent(event);
								}
							}
						});
				promptDialog.setRightButton(
						getString(R.string.dialog_save),
						new PromptDialog.RightOnClickListener() {

							@Override
							public boolean rightClick(View v) {
								if (!isFinishing()) {
									promptDialog.dismiss();
								}
								// The draft is saved before the super call, since that call may
								// end the activity.
								saveToDraftBox();
								if(type == 0){
									PostedActivity.super.leftButtonOnClickListener(leftButton);
								}else if(type == 1){
									PostedActivity.super.onBackPressed();
								}else if(type == 2){
									PostedActivity.super.dispatchKeyEvent(event);
								}
								return false;
							}
						});
			}
		});
		promptDialog.show();
	}
	/**
	 * 图片选择回调结果
	 */
	@Override
	public void onPictureSelectResults(List<ResourceEntity> pathList, String extras) {
		// Only results tagged "pic" are handled (the tag set by the emoji window's picture
		// button), and only the first entity is used.
		if(StringUtils.equals(extras, "pic")){
			if(pathList != null && pathList.size()>0){
				ResourceEntity entity = pathList.get(0);
				if(entity != null){
					// insertBitmap records the measurement and inserts the image; if decoding
					// fails it returns false and nothing else is recorded, which keeps the lists
					// aligned.
					if(!insertBitmap(entity.path,false))
						return;
					md5s.add(entity.md5);
					taktime.add(CalendarUtil.parseToYYMMDDTime(entity.date));
					imagePaths.add(entity.path);
					imagetypes.add(StringUtils.getExtensionName(entity.path));
					if("school_survey".equals(initParam)){
						// The upload directory is "news" in news mode and "circle" otherwise; the
						// whole selection list is passed to the uploader.
						uploadManager.start(new UploadConfig().dir("news").fileList((ArrayList) ResourceEntity.getFileListFormResource(pathList)));
					}else{
						uploadManager.start(new UploadConfig().dir("circle").fileList((ArrayList) ResourceEntity.getFileListFormResource(pathList)));
					}
				}
			}
		}
	}
	private void initView() {
		if("school_survey".equals(initParam)){
			setTitleText("发布校园头条");
		}else{
			setTitleText("发帖");
		}
		setTitleShow(true, true);
		setRightText("发布");
		findViews();
		registerListener();	
	}

	private void registerListener() {
		// The title bar's right button ("发布") publishes the post.
		getRightButton().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				posted();
			}
		});
	}
    /***校园头条发布接口**/
	private void addNewsTo(final String title, final String content,final String md5s,final String imagetypes,final String ips) {
		// Sends the news item with the "@"-joined md5s, types and ips. On status "1" it
		// broadcasts, opens the returned url in a web view together with messageid, and finishes;
		// any other status shows a failure toast.
		loadDateFromNet("addNewsApp.action", new ParamsListener() {

			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params) {
				params.put("title", title);
				params.put("content", content);
				params.put("md5s", md5s);
				params.put("ftype", imagetypes);
				params.put("ip",ips);
			}

			@Override
			public void onAddIntercalateListener(WebServiceParams intercalate) {
			}

		}, new WebService.CallBack() {

			@Override
			public void success(JsonObject result) {
				String status = GUtils.getString(result, "status");
				String describe = GUtils.getString(result, "describe");
				JsonObject info = GUtils.getAsJsonObject(result,"info");
				String url = "";
				String messageid = "";
				if(info != null){
					url = GUtils.getString(info, "url");
					messageid = GUtils.getString(info, "messageid");
				}
				if ("1".equals(status)) {
					sendEditTeacherSuccessBroadcast();
					base.toast("发布成功");
					Intent intent = new Intent(PostedActivity.this,WebViewShowActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("messageid",messageid);
					intent.putExtra("title", getString(R.string.school_news));
					startActivity(intent);
					finish();
				} else {
					base.toast("发布失败");
				}
			}

			@Override
			public void failure(String result) {
				base.toast(result);
			}

			@Override
			public void onDb(JsonObject result, WebService webService) {}
		});
	}
	
	
	public void sendEditTeacherSuccessBroadcast(){
		Intent intent = new Intent();
		intent.setAction("action_dean_get_info");
		sendBroadcast(intent);
	}
	/**
	 * 发帖
	 */
	private void posted() {
		// Title and body are read first; the body comes from the editor with {img} markers where
		// the pictures sit.
		String title = etTitle.getText().toString().trim();
		String content = editor.getValues();
		StringBuilder sbMD5s = new StringBuilder();
		StringBuilder sbTypes = new StringBuilder();
		StringBuilder sbTime = new StringBuilder();
		StringBuilder sbMeasure = new StringBuilder();
		StringBuilder sbIps = new StringBuilder();
		// The editor reports the surviving picture indices; for example, pics [0,2] yields md5s
		// "m0@m2@", which keeps a trailing separator.
		pics = editor.getUsedPic();
		for (int i = 0; i < pics.size(); i++) {
			sbMD5s.append(md5s.get(pics.get(i)));
			sbMD5s.append("@");
			sbTypes.append(imagetypes.get(pics.get(i)));
			sbTypes.append("@");
			sbTime.append(taktime.get(pics.get(i)));
			sbTime.append("@");
			sbMeasure.append(measurements.get(pics.get(i)));
			sbMeasure.append("@");
			// An upload ip is appended once per picture only when the preference holds one, so
			// sbIps may stay empty while the other strings do not.
			if(pre != null && pre.getUploadUrl() != null && pre.getUploadUrl().ip != null){
				sbIps.append(pre.getUploadUrl().ip);
				sbIps.append("@");
			}
		}
		// The upload check comes after the strings are built but before any request; while an
		// upload runs, the post is refused with a toast.
		if(!isUploadComplete){
			base.toast("图片上传中，请稍候");
			return;
		}
		if(checkData(content,title)){
			if("school_survey".equals(initParam)){
				addNewsTo(title,content,sbMD5s.toString(),sbTypes.toString(),sbIps.toString());
			}else{
				postTo(sbMD5s.toString(), sbTypes.toString(), sbTime.toString(), sbMeasure.toString(),title, content,sbIps.toString());
			}
		}
	}
	private boolean checkData(String content,String title) {
		boolean result = true;
		// The title is checked before the content, so at most one prompt appears.
		if(StringUtils.isEmpty(title)){
			result = false;
			base.toast("请输入标题");
		}else if(StringUtils.isEmpty(content)){
			result = false;
			base.toast("请输入内容");
		}
		return result;
	}

	private void postTo(final String md5s, final String types,
			final String taktime, final String measurements,final String title, final String content,final String ip) {
		// Posts to the circle with speech fixed to "1" and each "@"-joined metadata string in its
		// own parameter.
		loadDateFromNet("foundIntroducedChildrenIndexApp.action", new ParamsListener() {

			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params) {
				params.put("speech", "1");
				params.put("title", title);
				params.put("content", content);
				params.put("md5s", md5s);
				params.put("types", types);
				params.put("taktime", taktime);
				params.put("measurements", measurements);
				params.put("ip",ip);
			}

			@Override
			public void onAddIntercalateListener(WebServiceParams intercalate) {
			}

		}, new WebService.CallBack() {

			@Override
			public void success(JsonObject result) {
				String status = GUtils.getString(result, "status");
				String describe = GUtils.getString(result, "describe");
				String messageid = GUtils.getString(result, "messageid");
				// On success, a draft being edited is removed from storage, a broadcast goes out,
				// and the new post's detail screen opens using messageid.
				if (StringUtils.equals(status, "1")) {
					if("edit".equals(initParam)){
						if(draftBox != null)
							DraftBoxUtils.remove(PostedActivity.this, allDrafts, draftBox.longtime);
					}
					sendPostSuccessBroadcast();
					Intent intent = new Intent(PostedActivity.this, CircleDetailActivity.class);
					intent.putExtra("circleid", messageid);
					startActivity(intent);
					finish();
					refresh("post_success");
				}
				// describe is shown whether or not the status was "1".
				base.toast(describe);
			}

			@Override
			public void failure(String result) {
				base.toast(result);
			}

			@Override
			public void onDb(JsonObject result, WebService webService) {}
		});
	}
	
	/***
	 * 发送发表动态的成功通知
	 */
	private void sendPostSuccessBroadcast() {
		Intent intent = new Intent("action_parent_post_success");
		sendBroadcast(intent);
	}
	private void findViews() {
		editor = (RichTextEditor)findViewById(R.id.richeditor_posted);
		krl = (KeyboardRelativeLayout)findViewById(R.id.krl_posted);
		etTitle = (EditText)findViewById(R.id.et_posted_title);
		
	}
	private void restoreDraftBefore() {
		if("edit".equals(initParam)){
			if(draftBox != null){
				DraftBoxEntity entity = DraftBoxUtils.getDraftEntity(allDrafts, draftBox.longtime);
				if(entity != null && entity.type == 3 && entity.circleEntity != null) {
				}
			}
		}
	}

	/**
	 * Draft type 3 marks circle posts, the type saveToDraftBox writes.
	 */
	private void restoreDraftAfter() {
		if("edit".equals(initParam)){
			if(draftBox != null){
				DraftBoxEntity entity = DraftBoxUtils.getDraftEntity(allDrafts, draftBox.longtime);
				if(entity != null && entity.type == 3 && entity.circleEntity != null) {
					etTitle.setText(entity.circleEntity.title);
					// The draft's lists replace the fields, so later picks append to the draft's
					// data and new image indices continue after its stored paths.
					imagetypes = entity.circleEntity.imagetypes;
					md5s = entity.circleEntity.md5s;
					taktime = entity.circleEntity.taktime;
					measurements = entity.circleEntity.measurements;
					pics = entity.circleEntity.pics;
					resList = entity.circleEntity.resList;
					imagePaths = (ArrayList<String>) entity.circleEntity.imagePaths;
					ArrayList<String> paths = filterImagePaths(imagePaths);
					// The list keeps editor order, so the first {img} marker gets the first kept path.
					restoreContent(entity.circleEntity.content, "{img}", paths);
				}
			}
		}
	}
	/**
	 * Maps each index in pics to its stored path and drops indices that are out of range; for
	 * example, pics [2,0] with three paths gives [p2, p0].
	 */
	private ArrayList<String> filterImagePaths(ArrayList<String> imagePaths) {
		ArrayList<String> result = new ArrayList<String>();
		if(imagePaths != null && pics != null){
			for (int i = 0; i < pics.size(); i++) {
				int index = pics.get(i);
				if(index >= 0 && index < imagePaths.size())
					result.add(imagePaths.get(index));
			}
		}
		return result;
	}
	/**
	 * Rebuilds the editor from content by splitting at each marker. Text before a marker is
	 * appended with emoji matched, then the i-th path is inserted as an image, and the rest
	 * carries to the next round. For example, "a{img}b" with [p0] appends "a", inserts p0, then
	 * appends "b". Content with no marker is set in one step.
	 */
	private void restoreContent(String content,String sub,ArrayList<String> imagePaths) {
		int index = content.indexOf(sub);
		int count = CommonUtils.getCount(content, sub);
		if(count > 0){
			for (int i = 0; i < count; i++) {
				if(index != -1){
					  String temp = content.substring(0,index);
					  editor.getLastFocusEdit().append(EmojiUtils.mateEmoji(temp,PostedActivity.this));
					  // Markers beyond the end of the path list get no image.
					  if(i < imagePaths.size())
						  insertBitmap(imagePaths.get(i), true);
					  content = content.substring(index+sub.length());
					  index = content.indexOf(sub);
				}
			}
			// Appends whatever text follows the last marker.
			editor.getLastFocusEdit().append(EmojiUtils.mateEmoji(content,PostedActivity.this));
		}else{
			editor.getLastFocusEdit().setText(EmojiUtils.mateEmoji(content,PostedActivity.this), TextView.BufferType.NORMAL);
		}
	}

	/**
	 * Splits on the literal {img} marker; null content gives an empty list.
	 */
	private ArrayList<String> splitContent(String content) {
		ArrayList<String> result = new ArrayList<String>();
		if(content == null)
			return result;
		String[] contents = content.split("\\{img\\}");
		if(contents != null)
			result = (ArrayList<String>) Arrays.asList(contents);
		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();		
		// Shows the emoji window again if it is hidden and reattaches its callback on every
		// resume.
		if(emoji != null && !emoji.isShowing){
			emoji.show();
		}
		if(emoji != null)
		emoji.setCallBack(new EmojiWindow.CallBack() {

			@Override
			public void onClickEmoji(MyIM image,
					EmojiEnitity entity) {
				// The emoji's code text is inserted at the cursor of the last focused edit, and a
				// MyIM span covers exactly those characters so they show as the image. For
				// example, cursor 4 with a value of length 3 gives span 4–7 and a new cursor at 7.
				lastFocusEdittext = editor.getLastFocusEdit();
				int startindex = lastFocusEdittext.getSelectionStart();
				Editable editable = lastFocusEdittext.getText();
				editable.insert(startindex, entity.value);
				SpannableStringBuilder buf = new SpannableStringBuilder(editable);
				buf.setSpan(image, startindex, startindex + entity.value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				lastFocusEdittext.setText(buf);
				lastFocusEdittext.setSelection(startindex + entity.value.length());
			}

			@Override
			public void onPictureClickListtener(ImageView v) {
				// Asks for one resource tagged "pic", the tag onPictureSelectResults filters on.
				selectResource(new Builder().num(1).extras("pic"));
			}
		});
	}

	/**
	 * Index of the last stored path, or 0 when there are none; three paths give 2.
	 */
	private int getLastFlag() {
		int flag = 0;
		if(imagePaths != null && imagePaths.size()>0){
			flag = imagePaths.size()-1;
		}
		return flag;
	}

	@SuppressWarnings("deprecation")
	private boolean insertBitmap(String imagePath,boolean isRestore) {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Screen width caps the decoded width in getScaledBitmap.
		int width = wm.getDefaultDisplay().getWidth();
		Bitmap bmp = getScaledBitmap(imagePath, width);
		if(bmp == null)
			return false;
		// Only new picks record "height*width" of the scaled bitmap; restored images already carry
		// theirs in the draft's list.
		if(!isRestore)
			measurements.add(bmp.getHeight()+"*"+bmp.getWidth());
		String path = ImageUtils.saveBitmapToSD(bmp);
		File f = new File(path);
		String date = ""+f.lastModified();
		 Log.i("oye", "date:"+date);
		if(!isRestore){
			// In edit mode the index comes from imagePaths, which the caller appends to only after
			// this returns. With two stored paths, getLastFlag gives 1 and the image gets 2, the
			// slot its path will take; with none it gets 0.
			if("edit".equals(initParam)){
				if(imagePaths != null && imagePaths.size()>0){
					flag = getLastFlag();
					flag ++;
					editor.insertImage(bmp, flag);
				}else{
					flag = getLastFlag();
					editor.insertImage(bmp, flag);
					flag ++;
				}
			}else{
				// Other modes use the running counter, post-incremented per image.
				editor.insertImage(bmp, flag++);
			}
		}else
			{
			// A restored image reuses its original slot found by path, so the editor's used
			// indices keep pointing at the same metadata.
			flag = getPositionByPath(imagePath);
			editor.insertImage(bmp, flag);
		}
		if("school_survey".equals(initParam)){
		}
		return true;
	}
	
	/**
	 * Returns the first matching index, or -1 for an empty path or no match.
	 */
	private int getPositionByPath(String path) {
		int result = -1;
		if(TextUtils.isEmpty(path))
			return result;
		if(imagePaths != null)
			for (int i = 0; i < imagePaths.size(); i++) {
				if(path.equals(imagePaths.get(i)))
					return i;
			}
		return result;
	}

	/**
	 * Decodes in two passes: the first reads only dimensions, and the second decodes with an
	 * integer sample size chosen from the width. For example, 3000 px on a 1080 px screen gives
	 * 3000/1080 = 2, plus 1, so a sample size of 3. An image no wider than the screen keeps size
	 * 1.
	 */
	private Bitmap getScaledBitmap(String filePath, int width) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int sampleSize = 1;
		if (options.outWidth > width) {
			sampleSize = options.outWidth / width + 1;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		// BitmapFactory returns null when the file cannot be decoded, which insertBitmap treats as
		// a rejected pick.
		return BitmapFactory.decodeFile(filePath, options);
	}

	@Override
	protected void onDestroy() {
		 super.onDestroy();
	}
	
	@SuppressWarnings("unchecked")
	public void saveToDraftBox(){
		DraftBoxEntity  draftBoxEntity = null;
		// Edit mode reuses the stored draft entry; otherwise, or when it is not found, a new
		// entity is made.
		if("edit".equals(initParam) && draftBox != null){
			draftBoxEntity = DraftBoxUtils.getDraftEntity(allDrafts, draftBox.longtime);
		}
		if(draftBoxEntity == null)
			draftBoxEntity = new DraftBoxEntity();
		draftBoxEntity.type = 3;
		// A fresh circle entity replaces any existing one, so every one of its fields is written
		// below.
		draftBoxEntity.circleEntity = draftBoxEntity.new CircleDraftBoxEntity();
		draftBoxEntity.circleEntity.title = etTitle.getText().toString().trim();
		String content = editor.getValues();
		draftBoxEntity.circleEntity.content = content;
		// The preview text turns each marker into a newline; empty content gives "".
		draftBoxEntity.circleEntity.showcontent = replaceContent(content, "\\{img\\}", "\n");
		draftBoxEntity.circleEntity.time = CalendarUtil.getNowTime("yyyy-MM-dd HH:mm:ss");
		draftBoxEntity.time = draftBoxEntity.circleEntity.time;
		draftBoxEntity.circleEntity.typeStr = getString(R.string.circle_type);
		draftBoxEntity.circleEntity.imagePaths = imagePaths;
		// Used indices are re-read so the saved draft matches what the editor now shows.
		pics = editor.getUsedPic();
		draftBoxEntity.circleEntity.pics = pics;
		draftBoxEntity.circleEntity.resList = resList;
		// The cover image is the path of the first image still in use, or null when no paths
		// exist.
		if(draftBoxEntity.circleEntity.imagePaths != null && draftBoxEntity.circleEntity.imagePaths.size()>0){
			ArrayList<String> filterImagePaths = filterImagePaths(imagePaths);
			if(filterImagePaths != null && filterImagePaths.size()>0)
				draftBoxEntity.circleEntity.image = filterImagePaths.get(0);
		}else{
			draftBoxEntity.circleEntity.image = null;
		}
		draftBoxEntity.circleEntity.imagetypes = imagetypes;
		draftBoxEntity.circleEntity.md5s = md5s;
		draftBoxEntity.circleEntity.taktime = taktime;
		draftBoxEntity.circleEntity.measurements = measurements;
		// Edit mode overwrites slot draftPos when it is valid; other modes append a new draft.
		if("edit".equals(initParam)){
			if(draftPos >= 0 && draftPos < allDrafts.size())
				allDrafts.set(draftPos, draftBoxEntity);
		}else{
			allDrafts.add(draftBoxEntity);
		}
        // Owner fields are set on the same object already placed in the list, so they are included
        // in the save below.
        UserIdAndPasswordInfo user = pre.getUser();
        draftBoxEntity.account = user.getUserid();
        draftBoxEntity.bussinessid = user.getBusinessid();
        draftBoxEntity.userroleid = user.getUserroleid();
        draftBoxEntity.rolecode = pre.getRoleType();
        // longtime identifies the draft for DraftBoxUtils lookup and removal.
        draftBoxEntity.longtime = "" + System.nanoTime();
		// The whole draft list is stored as one object under "draft_box" in the "DraftBox"
		// preferences.
		SharedPreferencesUtil.init(this, "DraftBox");
		SharedPreferencesUtil.saveObject("draft_box", allDrafts);
	}

	private String replaceContent(String content, String regular, String replacement) {
		String result = "";
		// TextUtils.isEmpty also covers null, so null content yields "".
		if(!TextUtils.isEmpty(content))
			result = content.replaceAll(regular, replacement);
		return result;
	}

	public ArrayList<DraftBoxEntity> getDraft() {
		return DraftBoxUtils.getDraft(this);
	}

	/**
	 * Keeps only drafts whose account, business id, user role id and role code all equal the
	 * current user's. If any of those user values is empty, no draft is kept.
	 */
	private ArrayList<DraftBoxEntity> filterDraft() {
		ArrayList<DraftBoxEntity> result = new ArrayList<DraftBoxEntity>();
		ArrayList<DraftBoxEntity> tempEntities = getDraft();
		if (tempEntities != null) {
			for (int i = 0; i < tempEntities.size(); i++) {
				DraftBoxEntity entity = tempEntities.get(i);
				if (entity != null) {
					UserIdAndPasswordInfo user = pre.getUser();
					boolean isEffective = !TextUtils.isEmpty(user.getUserid())
							&& !TextUtils.isEmpty(user.getBusinessid())
							&& !TextUtils.isEmpty(user.getUserroleid())
							&& !TextUtils.isEmpty(pre.getRoleType());
					boolean isShow = isEffective
							&& (user.getUserid().equals(entity.account)
					        	&& user.getBusinessid().equals(entity.bussinessid)
					        	&& user.getUserroleid().equals(entity.userroleid) 
					        	&& pre.getRoleType().equals(entity.rolecode));
					
					if (isShow) {
						result.add(entity);
					}
				}
			}
		}
		return result;
	}
	
}
