/*
 * Runs a screen where the user writes a comment or reply, optionally with picked images or a
 * video, and sends it to the server. onCreate reads the PostIntent and picker Builder from the
 * launching Intent and hooks the upload callbacks. The publish button then dispatches on sendType:
 * BLOG and WEEK_REPLY go straight to their own request, other types upload picked files first and
 * call post() when the upload completes, and otherwise post() is called at once. The picked files
 * live in pathEntityLists and pathList, and the "@"-joined md5s, imageType, ips, taketime and
 * imagesize fields are rebuilt from them by initParams after each pick or delete.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.Upload.UploadConfig;
import com.torrelia.parent.kindergarten.libs.Upload.UploadManager;
import com.torrelia.parent.kindergarten.libs.pvmanager.Builder;
import com.torrelia.parent.kindergarten.libs.pvmanager.ResourceEntity;
import com.torrelia.parent.kindergarten.libs.pvmanager.Type;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.PostIntent;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.adapter.impls.GridPictureAdapter;
import com.torrelia.parent.kindergarten.ui.emoji.EmojiEnitity;
import com.torrelia.parent.kindergarten.ui.emoji.EmojiWindow;
import com.torrelia.parent.kindergarten.ui.view.GridImageView;
import com.torrelia.parent.kindergarten.ui.view.KeyboardRelativeLayout;
import com.torrelia.parent.kindergarten.ui.view.MyIM;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.MD5Util;
import com.torrelia.parent.kindergarten.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class BasePostCommentActivity extends BaseTitleActivity{
	/**
	 * Read from the POSTINTENT extra and may be null; when null no title is set and the publish
	 * button does nothing after the empty-text check.
	 */
	private PostIntent postIntent; 
	private EditText base_post_comment_edit;
	private GridImageView base_post_comment_gridimageview;
	private KeyboardRelativeLayout base_post_comment_relative;
	public static final int TYPE_QINZI = 1;
	public static final int TYPE_YUER = 2;
	public static final int TYPE_HUODONG = 9;
	public static final String POSTINTENT = "POSTINTENT";
	/**
	 * Picker configuration; its num is read once into allsize as the total limit, then overwritten
	 * with the remaining count before each pick.
	 */
	private Builder pvbuilder;
	public static final String BUILDER = "BUILDER";
	private int allsize;
	/**
	 * md5s, imageType, ips, taketime and imagesize each hold one entry per picked file, joined
	 * with "@", or "" when nothing is picked.
	 */
	private String md5s = "";
	private String imageType = "";
	private String ips = "";
	private String taketime = "";
	private String imagesize = "";
	/**
	 * pathList holds the paths of pathEntityLists in the same order and is rebuilt from it after
	 * every pick.
	 */
	private ArrayList<String> pathList = new ArrayList<String>();
	private List<ResourceEntity> pathEntityLists = new ArrayList<ResourceEntity>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Tagging with the local class name makes the picker results pass the extras check in
		// onPictureSelectResults.
		pvbuilder = new Builder().extras(this.getLocalClassName());
		if(getIntent()!=null){
			postIntent = (PostIntent)getIntent().getSerializableExtra(POSTINTENT);
			// A caller-supplied builder replaces the default but is retagged with the same name so
			// its results are still accepted.
			Builder pvbuild = (Builder) getIntent().getSerializableExtra(BUILDER);
			if(pvbuild!=null){
				pvbuild.extras(this.getLocalClassName());
				pvbuilder = pvbuild;
			}
		}
		// Read before any num(...) call lowers it, so allsize keeps the original limit.
		allsize = pvbuilder.num;
		initConetntView(R.layout.base_post_comment_activity);
		setTitleShow(true, true);
		if(postIntent !=null){
			if(!TextUtils.isEmpty(postIntent.title)){
				setTitleText(postIntent.title);
			}else{
				setTitleText("评论");
			}
		}
		uploadManager.setCallback(new UploadManager.CallBack() {
			
			@Override
			public void onUploading(int allprogress, int progress, int index,
					int tasknum) {
				updateProgress(allprogress);
			}
			
			@Override
			public void onStart(int tasknum) {
				updateStart();
			}
			
			@Override
			public void onFailure(String error) {
				showUploadErrorMessage(error);
			}
			
			@Override
			public void onComplete() {
				updateComplete();
				// BLOG: class blog comment, WEEK_REPLY: journal reply; these do not post after upload
				if(postIntent!=null&&postIntent.sendType!=PostIntent.BLOG&&postIntent.sendType!=PostIntent.WEEK_REPLY){
					// Sends the md5s, imageType and ips computed when the files were picked, not
					// values returned by the upload.
					post(base_post_comment_edit.getText().toString(), md5s, imageType, ips);
				}
			}
		});
		setRightText("发布");
		initView();
		checkUploadUrl();
	}
	@Override
	protected void rightButtonOnClickListener(TextView rightButton) {
		super.rightButtonOnClickListener(rightButton);
		// An empty text blocks every send path, including those with only pictures.
		if(TextUtils.isEmpty(base_post_comment_edit.getText())){
			base.toast("请填写内容");
		}else{
			if(postIntent!=null){
				if(postIntent.sendType==PostIntent.BLOG){
					// console "1" sends a commentid of "0" and console "2" sends
					// postIntent.commentid; any other console value sends nothing.
					if("1".equals(postIntent.console)){
						addCommentBlog(postIntent.console, postIntent.messageid, "0", base_post_comment_edit.getText().toString(), postIntent.recipientid);
					}else if("2".equals(postIntent.console)){
						addCommentBlog(postIntent.console, postIntent.messageid, postIntent.commentid, base_post_comment_edit.getText().toString(), postIntent.recipientid);
					}
				}else if(postIntent.sendType==PostIntent.WEEK_REPLY){
					addJournalReplyApp(postIntent.messageid, base_post_comment_edit.getText().toString().trim());
				}else if(pathList!=null&&pathList.size()>0){
					if(postIntent!=null){
						if(postIntent.type ==TYPE_QINZI){
							uploadManager.start(new UploadConfig().pathList(pathList).dir("circle"));
						}else if(postIntent.type == TYPE_HUODONG){
							uploadManager.start(new UploadConfig().pathList(pathList).dir("activity"));
						}
					}
				}else{
					post(base_post_comment_edit.getText().toString(), md5s, imageType, ips);
				}
			}
		}
	}
	
	/**
	 * Builds the "@"-joined fields from file contents, e.g. two files give md5s "<md5 one>@<md5
	 * two>" and ips of the same upload ip twice; the separator goes after every entry but the
	 * last.
	 */
	public void initMd5AndImageType(List<String> pathList){
		StringBuffer md5Buf = new StringBuffer();
		StringBuffer iamgeBuf = new StringBuffer();
		StringBuffer ipsBuf = new StringBuffer();
		for (int i = 0; i < pathList.size(); i++) {
			File file = new File(pathList.get(i));
			try {
				String md5 = MD5Util.getFileMD5(file);
				String type = StringUtils.getExtensionName(pathList.get(i));
				md5Buf.append(md5);
				iamgeBuf.append(type);
				// Each file gets the same ip, taken from pre.getUploadUrl().
				ipsBuf.append(pre.getUploadUrl().ip);
				if(i != pathList.size() - 1) {
					md5Buf.append("@");
					iamgeBuf.append("@");
					ipsBuf.append("@");
				}
			} catch (Exception e) {
			}
		}
		md5s = md5Buf.toString();
		imageType = iamgeBuf.toString();
		ips = ipsBuf.toString();
	}
	
	@Override
	public void onPictureSelectResults(List<ResourceEntity> pathLists,String extras) {
		// Results tagged for another screen are ignored.
		if(extras.equals(this.getLocalClassName())){
			// New entities are appended to the ones already kept and pathList is rebuilt from all
			// of them, e.g. 3 earlier picks plus 2 new ones give 5 paths.
			pathList.clear();
			pathEntityLists.addAll(pathLists);
			pathList.addAll(ResourceEntity.getPathListFormResource(pathEntityLists));
			base_post_comment_gridimageview.setVisibility(View.VISIBLE);
			base_post_comment_gridimageview.setDate(pathList);
			base_post_comment_gridimageview.setBigPicture(pathList);
			initParams(pathEntityLists);
		}
	}

	/**
	 * A non-empty list recomputes all five fields; an empty one resets them to "" and hides the
	 * grid. initMd5AndImageType reads the pathList field, which holds the same files as the
	 * argument.
	 */
	private void initParams(List<ResourceEntity> pathLists) {
		if(pathLists.size()>0){
			initMd5AndImageType(pathList);
			taketime = StringUtils.insertSymbolToStringList(ResourceEntity.getDataListFormResource(pathLists), "@");
			imagesize = StringUtils.insertSymbolToStringList(ResourceEntity.getSizeListFormResource(pathLists), "@");
		}else{
			md5s = "";
			imageType = "";
			ips = "";
			taketime = "";
			imagesize = "";
			base_post_comment_gridimageview.setVisibility(View.INVISIBLE);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The emoji window may be null; its callback is reinstalled on every resume.
		if(emoji!=null){
			if(postIntent !=null&&postIntent.isShowCamera==false){
				emoji.hideSelectPictrue();
			}
			emoji.setCallBack(new EmojiWindow.CallBack() {
				
				@Override
				public void onClickEmoji(MyIM image, EmojiEnitity entity) {
					// The emoji text is inserted at the cursor, then covered by an image span;
					// EXCLUSIVE_EXCLUSIVE keeps text typed at its edges out of the span. setText
					// moves the cursor, so it is put back after the emoji, e.g. cursor 4 and a
					// 3-char value give span 4..7 and cursor 7.
					int startindex = base_post_comment_edit.getSelectionStart();
					Editable editable = base_post_comment_edit.getText();
					editable.insert(startindex, entity.value);
					SpannableStringBuilder buf = new SpannableStringBuilder(editable);
					buf.setSpan(image, startindex,startindex+entity.value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					base_post_comment_edit.setText(buf);
					base_post_comment_edit.setSelection(startindex+entity.value.length());
				}

				@Override
				public void onPictureClickListtener(ImageView v) {
					if(pvbuilder.type ==Type.IMAGE){
						// Remaining slots, e.g. limit 9 with 3 picked leaves 6. When none remain,
						// the picker is not opened.
						int size = allsize - pathList.size();
						if(size>0){
							pvbuilder.num(size);
							selectResource(pvbuilder);
						}
					}else if(pvbuilder.type ==Type.VIDEO){
						// Only one video is allowed; with any file already picked the picker stays
						// closed.
						if(pathList.size()==0){
							selectResource(pvbuilder);
						}else{
							base.toast("只能发布一个视频");
						}
					}
					
				}
			});
		}
	}
	private void initView() {
		base_post_comment_edit = (EditText) findViewById(R.id.base_post_comment_edit);
		base_post_comment_gridimageview = (GridImageView) findViewById(R.id.base_post_comment_gridimageview);
		base_post_comment_relative = (KeyboardRelativeLayout) findViewById(R.id.base_post_comment_relative);
		base_post_comment_gridimageview.setIsCanDelete(true);
		base_post_comment_gridimageview.setListener(new GridPictureAdapter.OnDeleteListener() {
			
			@Override
			public void onDelete(int position,String path) {
				// Removes only the first entity whose path matches, as pathList.remove(path)
				// removes only the first equal string; the fields are then recomputed.
				for(int i=0;i<pathEntityLists.size();i++){
					if(pathEntityLists.get(i).path.equals(path)){
						pathEntityLists.remove(i);
						break;
					}
				}
				pathList.remove(path);
				initParams(pathEntityLists);
			}
		});
		base_post_comment_edit.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Shows the emoji window on finger release; returning false still lets the
				// EditText place the cursor and raise the keyboard.
				if(event.getAction() == MotionEvent.ACTION_UP) {
					if (emoji != null&&!emoji.isShowing) {
						emoji.show();
					}
				}
				return false;
			}
		});
		
		base_post_comment_relative.setOnkbdStateListener(new KeyboardRelativeLayout.onKybdsChangeListener() {
			
			@Override
			public void onKeyBoardStateChange(int state) {
				// -3: keyboard shown, -2: keyboard hidden
				if(state == -3){
					if(emoji!=null){
						emoji.show();
					}
				}else if( state == -2){
					if(emoji!=null){
						emoji.dismiss();
					}
				}
			}
		});
	}
	/**
	 * Puts every parameter, using "" for empty values, and adds type only for 1, 2 or 9.
	 * postIntent is dereferenced, so callers must have a non-null one, as both call sites check.
	 */
	public void post(final String content,final String md5s,final String imagetype,final String ips){
		loadDateFromNet("foundAddCommentsApp.action", new ParamsListener() {
			
			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params) {
				if (!TextUtils.isEmpty(content)) {
					params.put("content", content);
				}else{
					params.put("content", "");
				}
				if(!TextUtils.isEmpty(md5s)){
					params.put("md5s", md5s);
				}else{
					params.put("md5s", "");
				}
				if(!TextUtils.isEmpty(imagetype)){
					params.put("imagetype", imagetype);
				}else{
					params.put("imagetype", "");
				}
				if(!TextUtils.isEmpty(postIntent.messageid)){
					params.put("messageid", postIntent.messageid);
				}else{
					params.put("messageid", "");
				}
				if(!TextUtils.isEmpty(postIntent.console)){
					params.put("console", postIntent.console);
				}else{
					params.put("console", "");
				}
				if(!TextUtils.isEmpty(postIntent.recipientid)){
					params.put("recipientid", postIntent.recipientid);
				}else{
					params.put("recipientid", "");
				}
				if(!TextUtils.isEmpty(postIntent.commentid)){
					params.put("commentid",postIntent.commentid);
				}else{
					params.put("commentid", "");
				}
				if(!TextUtils.isEmpty(ips)){
					params.put("ip",ips);
				}else{
					params.put("ip", "");
				}
				switch (postIntent.type) {
				case TYPE_QINZI:
					params.put("type", "1");
					break;
				case TYPE_YUER:
					params.put("type", "2");
					break;
				case TYPE_HUODONG:
					params.put("type", "9");
					break;
				default:
					break;
				}
			}
			
			@Override
			public void onAddIntercalateListener(WebServiceParams intercalate) {
				intercalate.DialogMessage = "正在发表评论...";
				intercalate.isDialogType = true;
			}
		}, new WebService.CallBack() {
			@Override
			public void success(JsonObject result) {
				// On success the result is set to RESULT_OK and the screen finishes before
				// refresh("comment_success") is called.
				if (GUtils.getIsSuccess(result)) {
					hideInputBoard();
					setResult(RESULT_OK, new Intent());
					finish();
					refresh("comment_success");
				}else{
					base.toast("发表评论失败");
				}
				
			}
			
			@Override
			public void onDb(com.google.gson.JsonObject result, WebService webService) {
				
			}
			
			@Override
			public void failure(String result) {
				base.toast(result);
			}
		});
	}
	/**
	 * The console value from postIntent is sent under the name "speech".
	 */
	public void addCommentBlog(final String type,final String messageid,final String commentid,final String content,final String receiveid) {
		loadDateFromNet("addCommentClassBlogApp.action", new ParamsListener() {
			
			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params) {
				params.put("speech", type);
				params.put("messageid", messageid);
				params.put("commentid", commentid);
				params.put("content", content);
				params.put("receiveid", receiveid);
			}
			
			@Override
			public void onAddIntercalateListener(WebServiceParams intercalate) {
				
			}
		}, new WebService.CallBack() {
			@Override
			public void success(JsonObject result) {
				String status = GUtils.getString(result, "status");
				String describe = GUtils.getString(result, "describe");
				// Only a status of "1" counts as success; any other status shows a generic failure
				// toast.
				if("1".equals(status)){
					base.toast("评论成功");
					hideInputBoard();
					backTo();
				}else{
					base.toast("评论失败");
				}
				
			}
			
			@Override
			public void onDb(com.google.gson.JsonObject result, WebService webService) {
				
			}
			
			@Override
			public void failure(String result) {
				base.toast(result);
			}
		});
	}
	private void backTo() {
		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		finish();
	}
	/**
	 * Only non-empty parameters are sent. imagesum must be a decimal integer string, since
	 * Integer.parseInt throws on null, empty or non-numeric text.
	 */
	public void postBlog(final String content,final String type,final String receiveid,final String md5s,final String types,final String taktime,final String measurements,final String imagesum) {
		loadDateFromNet("addClassBlogApp.action", new ParamsListener() {
			
			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params) {
				if (!TextUtils.isEmpty(content)) {
					params.put("content", content);
				}
				if (!TextUtils.isEmpty(type)) {
					params.put("type", type);
				}
				if (!TextUtils.isEmpty(receiveid)) {
					params.put("receiveid", receiveid);
				}
				if (!TextUtils.isEmpty(md5s)) {
					params.put("md5s", md5s);
				}
				if (!TextUtils.isEmpty(types)) {
					params.put("types", types);
				}
				if (!TextUtils.isEmpty(taktime)) {
					params.put("taktime", taktime);
				}
				if(!TextUtils.isEmpty(measurements)){
					params.put("measurements", measurements);
				}
				if(!TextUtils.isEmpty(imagesum)){
					params.put("imagesum", imagesum);
				}
				// The ip list is built from the image count and the upload ip.
				String ips = StringUtils.getIPList(Integer.parseInt(imagesum), pre.getUploadUrl().ip);
				if(!TextUtils.isEmpty(ips)){
					params.put("ip", ips);
				}
			}
			
			@Override
			public void onAddIntercalateListener(WebServiceParams intercalate) {
				intercalate.isDialogType = true;
				intercalate.DialogMessage = "正在上传...";
			}
		}, new WebService.CallBack() {
			@Override
			public void success(JsonObject result) {
				if(pathList.size()>0){
					base.toast("上传图片...");
				}else{
					base.toast("发送成功");
				}
				hideInputBoard();
				// The upload into "blog" starts only after the server accepts the post and is
				// started just before finish(); if sendType is BLOG the upload callback's
				// onComplete posts nothing more.
				uploadManager.start(new UploadConfig().dir("blog").pathList(pathList));
				BasePostCommentActivity.this.finish();
			}
			
			@Override
			public void onDb(com.google.gson.JsonObject result, WebService webService) {
				
			}
			
			@Override
			public void failure(String result) {
				base.toast(result);
			}
		});
	}
	private void addJournalReplyApp(final String messageid,final String content) {
		loadDateFromNet("addJournalReplyApp.action", new ParamsListener() {
			
			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params) {
				params.put("messageid", messageid);
				params.put("content", content);
			}
			
			@Override
			public void onAddIntercalateListener(WebServiceParams intercalate) {
				
			}
		}, new WebService.CallBack() {
			
			@Override
			public void success(JsonObject result) {
				String status = GUtils.getString(result, "status");
				String describe = GUtils.getString(result, "describe");
				// On a status of "1" the reply is confirmed and refresh("weekReply") is called;
				// otherwise the server's describe text is shown.
				if("1".equals(status)){
					base.toast("回复成功");
					refresh("weekReply");
					hideInputBoard();
					BasePostCommentActivity.this.finish();
				}else{
					base.toast(describe);
				}
			}
			
			@Override
			public void onDb(com.google.gson.JsonObject result, WebService webService) {
				
			}
			
			@Override
			public void failure(String result) {
				base.toast(result);
			}
		});
	}
}
