/*
 * Shows the pictures of a school survey entry full screen in a swipeable pager, and lets deans
 * make a picture the main one or delete it. The intent supplies the survey info and the start
 * index. handData inflates one page view per picture, and loadingImage fetches the image for the
 * selected page, keeping the field position and the "n/total" title in step. Tapping a picture
 * toggles a bottom option bar that slides up and hides itself after three seconds, using a Timer
 * and a weak-referenced Handler. Edits go to the server through editSchoolPic, and a successful
 * delete removes the picture locally and rebuilds the pager.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.RoleTypeCallBack;
import com.torrelia.parent.kindergarten.model.entity.SchoolSurveyEntity;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.model.type.RoleType;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.adapter.impls.BigPicViewPagerAdapter;
import com.torrelia.parent.kindergarten.ui.view.CircularProgressView;
import com.torrelia.parent.kindergarten.ui.view.CustomViewPager;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.photoview.PhotoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 校园概况查看大图
 * 
 */

public class SchoolSurveyBigPicture extends BaseSchoolSurveyMainActivity {
	CustomViewPager vp;
	/**
	 * Holds one inflated page view per picture, in the same order as pictureList; the adapter
	 * works on this list, so rebuild it and notify the adapter together.
	 */
	ArrayList<View> list = new ArrayList<View>();
	/**
	 * Index of the page shown now. It starts from the intent (-1 if absent) and is updated by
	 * loadingImage, and it is the picture that set-main and delete act on.
	 */
	int position;
	ArrayList<SchoolSurveyEntity.SchoolSurveyEntityInfo.SchoolSurveyEntityInfoPicture> pictureList = new ArrayList<SchoolSurveyEntity.SchoolSurveyEntityInfo.SchoolSurveyEntityInfoPicture>();
	BigPicViewPagerAdapter adapter;
	/**
	 * True while the option bar is raised; each picture tap flips it, and both auto-hide messages
	 * reset it to false.
	 */
	private  boolean isShowBottomBar;
	ObjectAnimator animIn;
	ObjectAnimator animOut;
	private RelativeLayout rlOptionPic;
	private TextView tvSetMainPic;
	private ArrayList<String> pathList;
	private ImageView ivDelete;
	/**
	 * MSG_EMPTY hides the bar with the view animation animationOut; MSG_PROPTY hides it with the
	 * property animator from proout.
	 */
	private static final int MSG_EMPTY=1;
	private static final int MSG_PROPTY = 2;
	/**
	 * The handler holds only a weak reference to the activity, so the Timer thread can post a hide
	 * back to the thread that created the handler without keeping a finished activity reachable.
	 */
	private final MyHandler myHandler = new MyHandler(this);
	/**
	 * Shared by both raise paths: each raise creates a new Timer, and each hide cancels the
	 * current one as it starts.
	 */
	private Timer timer;
	/**
	 * Images are decoded to exactly the target size in RGB_565, cached on disk and faded in over
	 * 300 ms; empty or failed urls show the placeholder drawables.
	 */
	private DisplayImageOptions options = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both extras are read before any view is built; a missing "position" extra leaves -1,
		// which handData reports as bad picture data.
		Intent intent=getIntent();
		if (intent!=null){
			info= (SchoolSurveyEntity.SchoolSurveyEntityInfo) intent.getSerializableExtra("info");
			position=intent.getIntExtra("position",-1);
		}
		// Window features must be requested before content is set, so this call has to stay ahead
		// of initConetntView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initConetntView(R.layout.schoolsurvey_big_picture);
		// initData must run first because initView ends by loading an image with the options built
		// there.
		initData();
		initView();
		initEvent();
	}

	private void initData() {
		pathList=new ArrayList<>();
		//增加默认图片的选项
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error)
				.resetViewBeforeLoading(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300))
				.build();
	}

	private void initView() {
		setTitleShow(true,false);
		rlOptionPic= (RelativeLayout)findViewById(R.id.rl_option_pic);
		tvSetMainPic= (TextView) findViewById(R.id.tv_set_main_pic);
		ivDelete= (ImageView) findViewById(R.id.iv_delete);
		// initEvent attaches listeners to both view animations, so they must exist before it runs.
		animationIn = animIn();
		animationOut = animOut();
		// Only deans see the option bar; it is hidden for teachers and parents.
		switRoleType(new RoleTypeCallBack() {
			@Override
			public void onTeacher(RoleType roleType) {
				rlOptionPic.setVisibility(View.GONE);
			}

			@Override
			public void onPatriarch(RoleType roleType) {
				rlOptionPic.setVisibility(View.GONE);
			}

			@Override
			public void onDean(RoleType roleType) {
				rlOptionPic.setVisibility(View.VISIBLE);
			}
		});
		// The loading dialog stays up until handData hides it, and that happens only when info is
		// non-null and position is not -1.
		base.showLoadingDialog();
		adapter = new BigPicViewPagerAdapter(SchoolSurveyBigPicture.this,list);
		vp = (CustomViewPager)findViewById(R.id.vp_bigpic);
		registerListener();
		vp.setAdapter(adapter);
		handData(info,position,false);
		// Moving a fresh pager to page 0 fires no onPageSelected, so the first page is loaded
		// directly; other start pages load through the page-change callback.
		if (position == 0)
			loadingImage(position);
	}

	private void initEvent() {
		// Clicks are wired only for deans; other roles get no actions on the bar or the pictures.
		switRoleType(new RoleTypeCallBack() {
			@Override
			public void onTeacher(RoleType roleType) {

			}

			@Override
			public void onPatriarch(RoleType roleType) {

			}

			@Override
			public void onDean(RoleType roleType) {
				//设置园区概况的主图
				tvSetMainPic.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// position indexes pictureList, so an empty list is checked first; type
						// "1.0" asks the server to make this picture the main one.
						if (pictureList.isEmpty()) {
							return;
						}
						SchoolSurveyEntity.SchoolSurveyEntityInfo.SchoolSurveyEntityInfoPicture info=pictureList.get(position);
						if (info!=null) {
							editSchoolPic("1.0", info.id,"","","","","","","","");
						}
					}
				});
				//删除图片
				ivDelete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (pictureList.isEmpty()) {
							return;
						}
						// This is the same lookup with type "1.2", which deletes the picture; the
						// local removal waits until the server reports success.
						SchoolSurveyEntity.SchoolSurveyEntityInfo.SchoolSurveyEntityInfoPicture info=pictureList.get(position);
						if (info!=null) {
							editSchoolPic("1.2",info.id,"","","","","","","","");
						}
					}
				});
				//图片的点击事件
				adapter.setListener(new BigPicViewPagerAdapter.AdapterOnClickListener() {
					@Override
					public void onClick(View v) {
						// The flag alternates between raising the bar with proin and lowering it
						// with proout.
						isShowBottomBar = !isShowBottomBar;
						if (isShowBottomBar) {
							proin(rlOptionPic);
						} else {
							proout(rlOptionPic);
						}
					}
				});
			}
		});
		// The bar is disabled while animationIn runs. When it ends, a Timer posts MSG_EMPTY after
		// 3000 ms, and because run cancels its own timer, the fixed-rate task fires once.
		animationIn.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                rlOptionPic.setEnabled(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rlOptionPic.setEnabled(true);
                timer = new Timer();
                timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        myHandler.sendEmptyMessage(MSG_EMPTY);
                    }
                }, 3000, 3000);
            }
        });
        animationOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Cancelling here stops a pending auto-hide from firing a second hide.
                if (timer != null) {
                    timer.cancel();
                }
                rlOptionPic.setEnabled(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rlOptionPic.setEnabled(true);
            }
        });
	}
	private void registerListener() {
		// Every page selection, by swipe or by setCurrentItem, goes through loadingImage, which
		// records the new index.
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				Log.d("TAG", "onPageselected,position="+position);
				loadingImage(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}
	private void loadingImage(int position){
		this.position=position;
		// Titles are one-based: index 2 of five pictures shows "3/5".
		setTitleText(position + 1 + "/" + list.size());
		View v = list.get(position);
		if (v != null) {
			final PhotoView img = (PhotoView) v.findViewById(R.id.iv_bigpic_item);
			final CircularProgressView progressView=(CircularProgressView)v.findViewById(R.id.progress);
			String url = pictureList.get(position).url;
			// The listener is set as the loader's default and replaces the previous page's
			// listener. However loading ends, it swaps this page's progress view for the image.
			imageLoader.setDefaultLoadingListener(new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
					progressView.setVisibility(View.VISIBLE);
					img.setVisibility(View.INVISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
											FailReason failReason) {
					progressView.setVisibility(View.INVISIBLE);
					img.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
											  Bitmap loadedImage) {
					progressView.setVisibility(View.INVISIBLE);
					img.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					progressView.setVisibility(View.INVISIBLE);
					img.setVisibility(View.VISIBLE);
				}
			});
			imageLoader.displayImage(url, img, options);
		}
	}

	private TranslateAnimation animationIn;
	private TranslateAnimation animationOut;
	private TranslateAnimation animIn() {
		// Starts one own height below its place (fromY 1) and slides up to it in 100 ms; fillAfter
		// keeps the end position.
		TranslateAnimation  animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF,1, Animation.RELATIVE_TO_SELF, 0);
		animation.setFillAfter(true);
		animation.setDuration(100);

		return animation;
	}

	private TranslateAnimation animOut(){
		// The reverse slide, from its place to one own height below, in 200 ms.
		TranslateAnimation animation=new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF,0, Animation.RELATIVE_TO_SELF, 1);
		animation.setFillAfter(true);
		animation.setDuration(200);

		return animation;
	}

	/**
	 * Grows from nothing to full size around the view centre in 200 ms; scaleOut below is the
	 * reverse.
	 */
	private ScaleAnimation scaleIn(){
		ScaleAnimation animation=new ScaleAnimation(0,1,0,1,Animation.RELATIVE_TO_SELF,0.5f,
				Animation.RELATIVE_TO_SELF,0.5f);
		animation.setDuration(200);
		animation.setFillAfter(true);
		return animation;
	}

	private ScaleAnimation scaleOut(){
		ScaleAnimation animation=new ScaleAnimation(1,0,1,0,Animation.RELATIVE_TO_SELF,0.5f,
				Animation.RELATIVE_TO_SELF,0.5f);
		animation.setDuration(200);
		animation.setFillAfter(true);
		return animation;
	}
	/**
	 * Fades from transparent to opaque in 200 ms; out below reverses it.
	 */
	private AlphaAnimation in() {
		AlphaAnimation animation = new AlphaAnimation(0, 1);
		animation.setDuration(200);
		animation.setFillAfter(true);
		return animation;

	}

	private AlphaAnimation out() {
		AlphaAnimation animation = new AlphaAnimation(1, 0);
		animation.setDuration(200);
		animation.setFillAfter(true);
		return animation;

	}
	/**
	 * Turns the view 90 degrees clockwise about its centre; anticlockwise below turns -90 degrees.
	 */
	private RotateAnimation clockwise() {
		RotateAnimation animation = new RotateAnimation(0f, 90f, Animation.RELATIVE_TO_SELF,0.5f,  Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setFillAfter(true);
		animation.setDuration(200);
		return animation;
	}

	private RotateAnimation anticlockwise() {
		RotateAnimation animation = new RotateAnimation(0f, -90f, Animation.RELATIVE_TO_SELF,0.5f,  Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setFillAfter(true);
		animation.setDuration(200);
		return animation;
	}

	/**
	 * 应用滑进效果
	 */
	private void proin(View view){
		// Moves the bar up by its own height in 100 ms, so a 120 px bar ends at translationY -120;
		// a new animator is built on each call.
		animIn = ObjectAnimator.ofFloat(view, "translationY", 0, -view.getHeight()).setDuration(100);
		animIn.removeAllListeners();
		animIn.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Once the bar is raised, a Timer waits 3000 ms and posts MSG_PROPTY to lower it;
				// cancelling inside run makes the task fire once.
				timer = new Timer();
				timer.scheduleAtFixedRate(new TimerTask() {
					@Override
					public void run() {
						timer.cancel();
						Log.d("TAG","timer ");
						myHandler.sendEmptyMessage(MSG_PROPTY);
					}
				}, 3000, 3000);
			}
		});
		animIn.start();
	}

	/**
	 * 应用滑出效果
	 */
	private void proout(View view) {
		// Returns the bar from -height to 0 in 200 ms, and cancels any pending auto-hide timer as
		// it starts.
		animOut = ObjectAnimator.ofFloat(view, "translationY", -view.getHeight(), 0).setDuration(200);
		animOut.removeAllListeners();
		animOut.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				if (timer != null) {
					timer.cancel();
				}
			}

			@Override
			public void onAnimationEnd(Animator animation) {

			}
		});
		animOut.start();
	}

	/**
	 * Collects the url of each non-null picture in order; a null list gives an empty result.
	 */
	private ArrayList<String> getPathList(ArrayList<SchoolSurveyEntity.SchoolSurveyEntityInfo.SchoolSurveyEntityInfoPicture> pictureList){
		ArrayList<String> result=new ArrayList<>();
		if (pictureList!=null){
			for (int i=0;i<pictureList.size();i++){
				SchoolSurveyEntity.SchoolSurveyEntityInfo.SchoolSurveyEntityInfoPicture picture =pictureList.get(i);
				if (picture!=null){
					result.add(picture.url);
				}
			}
		}
		return result;
	}
	/**
	 * Rebuilds the pages from info.picture and moves the pager to position, making pictureList the
	 * same list object as info.picture. After a delete the adapter is set again so the pager drops
	 * its old pages; otherwise a notify is enough. An empty list shows "0/0" and hides the pager,
	 * and a null info changes nothing.
	 */
	private void handData(SchoolSurveyEntity.SchoolSurveyEntityInfo info,int position,boolean isDelete) {
		if (position == -1) {
			Toast.makeText(SchoolSurveyBigPicture.this, "图片数据异常", Toast.LENGTH_SHORT).show();
		} else {
			if (info != null) {
				pictureList = info.picture;
				list.clear();
				if (pictureList != null && pictureList.size() > 0) {
					for (SchoolSurveyEntity.SchoolSurveyEntityInfo.SchoolSurveyEntityInfoPicture picture : pictureList) {
						View v = LayoutInflater.from(this).inflate(R.layout.schoolsurvey_bigpic_photo_view_item, null);
						list.add(v);
					}
					setTitleText(position + 1 + "/" + list.size());
					base.hideLoadingDialog();
					if (isDelete) {
						vp.setAdapter(adapter);
					}else {
						adapter.notifyDataSetChanged();
					}
					vp.setCurrentItem(position);
					// The reset pager already sits on page 0, so no onPageSelected follows.
					if (isDelete && position == 0)
						loadingImage(position);
					vp.setVisibility(View.VISIBLE);
				} else {
					setTitleText("0/0");
					base.hideLoadingDialog();
					adapter.notifyDataSetChanged();
					vp.setVisibility(View.GONE);
				}

			}
		}
	}

	/**
	 * The url is stored as the view's tag on first use. Later calls load only when the tag
	 * matches, so a view tagged with another url is left alone; empty urls are ignored.
	 */
	private void displayImage(String url,ImageView imageView){
		if(!TextUtils.isEmpty(url)){
			if(imageView.getTag() == null){
				imageView.setTag(url);
				imageLoader.displayImage(url, imageView);
			}else {
				if(imageView.getTag().toString().equals(url)){
					imageLoader.displayImage(url, imageView);
				}
			}
		}
	}

	/**
	 * 修改校园概况的图片（设置主图或删除）
	 */
	private void editSchoolPic(final String type,final String messageid,final String name, final String position,
							   final String profile,
							   final String md5s,final String imageTypes,final String ips,
							   final String width,final String height) {
		// Posts to surveyConsoleApp.action with type and messageid; both current callers send
		// empty strings for the other eight fields. Only types "1.0" and "1.2" get result
		// handling.
		loadDateFromNet("surveyConsoleApp.action", new ParamsListener() {
			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params) {
				params.put("type", type);
				params.put("messageid", messageid);
				params.put("name", name);
				params.put("position", position);
				params.put("content", profile);
				params.put("md5", md5s);
				params.put("imagetype", imageTypes);
				params.put("ip", ips);
				params.put("width",width);
				params.put("height",height);
			}

			@Override
			public void onAddIntercalateListener(WebServiceParams addIntercalate) {

			}
		}, new WebService.CallBack() {
			@Override
			public void success(JsonObject result) {
				if (GUtils.getIsSuccess(result)) {
					if ("1.0".equals(type)) {

						sendGetInfoBroadcast();
						base.toast("设置成功");
					}else if ("1.2".equals(type)){
						sendGetInfoBroadcast();
						base.toast("删除成功");
						// Removes the picture being shown; info.picture points at the same list,
						// so handData sees the change.
						pictureList.remove(SchoolSurveyBigPicture.this.position);
						info.picture=pictureList;
						// The index steps back one and is clamped at 0: deleting index 2 shows
						// index 1, and deleting index 0 gives -1, then 0.
						SchoolSurveyBigPicture.this.position--;
						while (SchoolSurveyBigPicture.this.position<=-1){
							SchoolSurveyBigPicture.this.position++;
						}
						handData(info,SchoolSurveyBigPicture.this.position,true);

					}
				}else {
					if ("1.0".equals(type)) {
						base.toast("设置失败");
					}else if ("1.2".equals(type)){
						base.toast("删除失败");
					}
				}
			}

			@Override
			public void onDb(JsonObject result, WebService webService) {

			}

			@Override
			public void failure(String result) {
				base.toast(result);
			}
		});
	}

	@Override
	public void dataChangeSuccess() {
		super.dataChangeSuccess();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing every pending message keeps a late auto-hide from touching views after destroy.
		myHandler.removeMessages(MSG_EMPTY);
		myHandler.removeCallbacksAndMessages(null);
	}

	private static class MyHandler extends Handler {
		private final WeakReference<SchoolSurveyBigPicture> mActivity;

		public MyHandler(SchoolSurveyBigPicture acitivity) {
			mActivity = new WeakReference<>(acitivity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages that arrive after the activity has been collected are dropped.
			if (mActivity.get() != null) {
				mActivity.get().handMsg(msg);
			}
		}
	}

	/**
	 * Both cases reset the flag so the next tap raises the bar again; MSG_EMPTY uses the view
	 * animation, MSG_PROPTY the property animator.
	 */
	private void handMsg(Message msg) {
		switch (msg.what) {
			case MSG_EMPTY:
				isShowBottomBar=false;
				rlOptionPic.clearAnimation();
				rlOptionPic.startAnimation(animationOut);
				break;
			case MSG_PROPTY:
				isShowBottomBar=false;
				proout(rlOptionPic);
				break;
		}
	}

}
