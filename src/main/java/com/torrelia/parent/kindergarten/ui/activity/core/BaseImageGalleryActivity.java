/*
 * Shows a swipeable gallery of the image paths or URLs passed in by intent, with optional buttons
 * to save, share, upload to the cloud album, edit a caption and delete. onCreate reads the extras
 * and initView wires the buttons and the pager. The adapter's instantiateItem calls showImage for
 * each page, which loads it with Glide and caches the loaded bitmap or GIF bytes in tempList under
 * the page position. The save and share actions then look up that cache by the current index,
 * which the page listener keeps updated. After a successful server delete, deletePicture removes
 * the same position from every parallel list and cache, then rebuilds the pages.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.ImageGalleryConfig;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.service.WebService.CallBack;
import com.torrelia.parent.kindergarten.ui.dialog.PromptDialog;
import com.torrelia.parent.kindergarten.ui.dialog.PromptDialog.LeftOnClickListener;
import com.torrelia.parent.kindergarten.ui.dialog.PromptDialog.RightOnClickListener;
import com.torrelia.parent.kindergarten.ui.view.CircularProgressView;
import com.torrelia.parent.kindergarten.ui.view.CustomViewPager;
import com.torrelia.parent.kindergarten.ui.view.PointIndicateView;
import com.torrelia.parent.kindergarten.utils.ImageUtils;
import com.torrelia.parent.kindergarten.utils.IntentUtils;
import com.torrelia.parent.kindergarten.utils.ShareUtils;
import com.torrelia.parent.kindergarten.utils.Utils;
import com.torrelia.parent.kindergarten.utils.ViewUtils;
import com.torrelia.photoview.PhotoView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.UUID;

public class BaseImageGalleryActivity extends BaseTitleActivity {
	/**
	 * intent传值时用的key
	 */
	public static final String IMAGELIST = "IMAGELIST",DATALIST="DATALIST",MD5LIST="MD5LIST", INDEX = "INDEX",IS_SHOW_TIP="IS_SHOW_TIP",SAVENATIVE="SAVENATIVE",SAVEGROWTH="SAVEGROWTH",Config = "Config";

	/**
	 * 图片文件保存路径
	 */

	private String path = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/com.torrelia/picture/yxt/";
	private String path2 = Environment.getExternalStoragePublicDirectory(
			Environment.DIRECTORY_DCIM).getPath()
			+ "/Camera" + "/";
	/**
	 * 上个页面传过来的url数据集合
	 */
	private ArrayList<String> list = new ArrayList<String>();
	/**
	 * Parallel to list by position; together with dates it supplies the arguments for
	 * uploadGrowth, and deletePicture removes the same position from it.
	 */
	private ArrayList<String> md5list = new ArrayList<String>();
	private ArrayList<String> dates = new ArrayList<String>();

	/**
	 * 按位置存储已经download下来的图片，以便以后用
	 */
	private ArrayList<ImageEntity> tempList = new ArrayList<ImageEntity>();
	/**
	 * 存放图片的容器
	 */
	private ArrayList<PhotoView> imageList = new ArrayList<PhotoView>();
	/**
	 * 负责滑动图片的ViewPager
	 */
	private CustomViewPager pager;
	/**
	 * 提示viewPage当前位置的指示器，默认不需要显示
	 */
	private PointIndicateView indicater;
	/**
	 * viewPage当前图片的位置
	 */
	private int index;
	/**
	 * Holds the save-to-phone and cloud-album buttons; it is hidden when neither SAVENATIVE nor
	 * SAVEGROWTH is set.
	 */
	private RelativeLayout save_rela;
	/**
	 * pager的适配器
	 */
	private BaseImageGalleryAdapter mAdapter;
	/**
	 * 判断图片是否下载完成
	 */
	private boolean isComplete = false;
	/**
	 * 指示器是否显示的标记
	 */
	private boolean isShowPoint = false;
	/**
	 * 判断是否添加到手机保存
	 */
	private boolean isSaveNative=false;
	/**
	 * 判断是否保存到云相册
	 */
	private boolean isSaveGrowth=false;
	/**
	 * When present, the bottom bar and caption field are used, and config.image is indexed by the
	 * same positions as list; when absent, saving to the phone is forced on.
	 */
	private ImageGalleryConfig config;
	private ImageView savetonative;
	private TextView savetogrowth;
	/**
	 * Starting page from the INDEX extra, where -1 means none was given; the pager only jumps
	 * there when it is not -1.
	 */
	private int currentIndex = -1;
	private LinearLayout buttom_conctrol,share_bitmap_lin,download_bitmap_lin,delete_bitmap_lin;
	private EditText growth_textview;
	private TextView ok;
	private Base base;
	/**
	 * Extras are read before initView runs, because initView depends on config, index, list and
	 * the save flags.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// IMAGELIST must be supplied, since list.size() is called later without a null check.
		list = getIntent().getStringArrayListExtra(IMAGELIST);
		dates = getIntent().getStringArrayListExtra(DATALIST);
		md5list = getIntent().getStringArrayListExtra(MD5LIST);
		currentIndex = getIntent().getIntExtra(INDEX, -1);
		// index starts at the requested page, so the buttons act on that page before any swipe.
		index=currentIndex;
		isShowPoint = getIntent().getBooleanExtra(IS_SHOW_TIP, false);
		isSaveNative=getIntent().getBooleanExtra(SAVENATIVE, false);
		isSaveGrowth=getIntent().getBooleanExtra(SAVEGROWTH, false);
		config = (ImageGalleryConfig) getIntent().getSerializableExtra(Config);
		base = new Base(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initConetntView(R.layout.image_page);
		if (config != null) {
			if(!TextUtils.isEmpty(config.title)){
				setTitleShow(true, false);
				setTitleText(config.title);
			}else {
				hideTitle(true);
			}
		} else
		{
			// Without a config the save-to-phone button is shown whatever SAVENATIVE says.
			isSaveNative=true;
			hideTitle(true);
		}
		initView();
		/**
		 * 初始化起始的容器个数
		 */
		for (int i = 0; i < list.size() + 1; i++) {
			// One more null slot than there are images, so instantiateItem can call
			// imageList.set(position, ...) for any valid page; 3 URLs give 4 slots.
			imageList.add(null);
		}
	}

	@Override
	protected void onDestroy() {
		// The showImage callbacks recreate tempList if it is null, so a load that finishes after
		// this still has a list to write to.
		list =null;
		tempList =null;
		imageList =null;
		super.onDestroy();
	}

	@Override
	public boolean onBack() {
		// The caller always receives RESULT_OK with an empty intent, whether or not anything was
		// deleted.
		setResult(Activity.RESULT_OK, new Intent());
		finish();
		return true;
	}
	/**
	 * 初始化View
	 */
	private void initView() {
		indicater = (PointIndicateView) findViewById(R.id.indicater);
		save_rela = (RelativeLayout) findViewById(R.id.save_rela);
		savetonative=(ImageView) findViewById(R.id.savetonative);
		savetogrowth=(TextView) findViewById(R.id.savetogrowth);
		buttom_conctrol=(LinearLayout) findViewById(R.id.buttom_conctrol);
		share_bitmap_lin=(LinearLayout) findViewById(R.id.share_bitmap_lin);
		download_bitmap_lin=(LinearLayout) findViewById(R.id.download_bitmap_lin);
		delete_bitmap_lin=(LinearLayout) findViewById(R.id.delete_bitmap_lin);
		growth_textview=(EditText) findViewById(R.id.growth_textview);
		ok=(TextView) findViewById(R.id.ok);
		ViewUtils.setEdgeWithView(getLocalContext(), ok, 0, 0, "#272727", "#636363", true);
		if(config!=null)
		{
			buttom_conctrol.setVisibility(View.VISIBLE);
			// With a config, index must be a valid position in config.image here, so INDEX is
			// expected to be supplied with it.
			growth_textview.setText(config.image.get(index).content);
		}
		if(!isSaveGrowth&&!isSaveNative)
		{
			save_rela.setVisibility(View.GONE);
		}else
		{
			// The cloud-album button appears only when SAVEGROWTH is set and both md5 and date
			// lists are non-empty; it uploads the entries at the current index.
			if(isSaveGrowth&&md5list!=null&&md5list.size()>0&&dates!=null&&dates.size()>0)
			{
				savetogrowth.setVisibility(View.VISIBLE);
				savetogrowth.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(md5list.size()>0)
						uploadGrowth(md5list.get(index),dates.get(index));
					}
				});
			}else
				savetogrowth.setVisibility(View.GONE);
			if(isSaveNative)
			{
				savetonative.setVisibility(View.VISIBLE);
				savetonative.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						saveBitmapToSdCard();
					}
				});
			}else
				savetonative.setVisibility(View.GONE);
		}
		share_bitmap_lin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Shares the cached bitmap of the current page, passing 1 when isFrendsCircle is
				// true and 0 otherwise. Nothing is shared if the page has not loaded yet or holds
				// a GIF, because GIF entries only have data and no bitmap.
				BaseImageGalleryActivity.this.shareWeixin(new com.torrelia.parent.kindergarten.ui.dialog.ShareWeixinDialog.ShareCallBack() {
					
					@Override
					public void onClick(boolean isFrendsCircle) {
						if(tempList!=null)
						{
							for(ImageEntity e:tempList)
							{
								if(e.position==index&&e.bitmap!=null)
								{
									if(isFrendsCircle)
									ShareUtils.shareToWeixin(BaseImageGalleryActivity.this, "幼信通", e.bitmap,1);
									else
										ShareUtils.shareToWeixin(BaseImageGalleryActivity.this, "幼信通", e.bitmap,0);
									break;
								}
							}
						}
					}
				});
			}
		});
		download_bitmap_lin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveBitmapToSdCard();
			}
		});
		delete_bitmap_lin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Uses config.id as the message id and the current image's id; the bottom bar with
				// this button is only made visible when config is non-null.
				deletePicTask(config.id,config.image.get(index).id);
			}
		});
		ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!TextUtils.isEmpty(growth_textview.getText().toString()))
				{
					// Submits the typed caption for the current image; an empty field only shows a
					// prompt.
					editGrowthTask(config.image.get(index).id,growth_textview.getText().toString());
				}
				else
					base.toast("请输入文字");
			}
		});
		pager = (CustomViewPager) findViewById(R.id.viewPager);
		// Keeps up to three pages on each side alive, so their loads and cache entries start
		// before the user swipes to them.
		pager.setOffscreenPageLimit(3);
		// Must run after pager is assigned, because addPointToGroup may call pager.setScrollable.
		addPointToGroup();
		mAdapter = new BaseImageGalleryAdapter();
		pager.setAdapter(mAdapter);
		pager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
									   int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Save, share, delete, caption and cloud upload all read this field to know which
				// image they act on.
				index = position;
				setImageBackground(index);
				// The null checks guard against a missing config or entry, but not against index
				// being past the end of config.image.
				if(config!=null&&config.image!=null&&config.image.get(index)!=null){
					if(config.image.get(index).content!=null){
						growth_textview.setText(config.image.get(index).content);
					}else{
						growth_textview.setText("");
					}
				}
			}
		});
		if(currentIndex!=-1){
			// Smooth-scrolls to the requested start page; page 0 needs no jump.
			pager.setCurrentItem(currentIndex, true);
		}
	}

	/**
	 * 展示图片
	 *
	 * @param img
	 *            需要显示图片的ImageView
	 * @param index
	 *            该图片在容器中的位置
	 */
	private void showImage(final ImageView img, final int index,final CircularProgressView progress,final ImageView video_icon) {
		// The index parameter is the page position and shadows the activity's index field, so
		// every callback below refers to the page being built.
		if (list != null && index < list.size()) {
			String url = list.get(index);
			if(TextUtils.isEmpty(url)){
				base.toast("图片不存在");
			}else {
				if(!url.startsWith("http")){
					url="file://"+url;
				}
				// Videos are detected by an mp4 substring anywhere in the URL. When config has a
				// cover image for that position, the cover is loaded instead and the play icon
				// opens config.image.get(index).video.
				if(url.contains("mp4")||url.contains("MP4")){
					if(config!=null&&config.image!=null&&config.image.get(index)!=null
							&&config.image.get(index).image!=null){
						video_icon.setVisibility(View.VISIBLE);
						url=config.image.get(index).image;
						video_icon.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								IntentUtils.startVideoActivity(getLocalContext(), BaseImageGalleryActivity.this.config.image.get(index).video);
							}
						});
					}else{
						video_icon.setVisibility(View.GONE);
					}
				}else{
					video_icon.setVisibility(View.GONE);
				}
				// Captures the URL from list before the video substitution, so the mp4 test in the
				// callbacks still sees the video URL.
				final String tempurl=list.get(index);
				if(!TextUtils.isEmpty(url))
				{
					// A "gif" substring anywhere in the URL selects the GIF branch; everything
					// else is decoded as a bitmap.
					if(url.contains("gif"))
					{
						progress.setVisibility(View.VISIBLE);
						// isComplete is a single flag for all pages: starting any page's load
						// clears it and any finished load sets it. With neighbouring pages
						// loading, it therefore reflects the latest load, not necessarily the
						// current page.
						isComplete=false;
						Glide.with(getLocalContext()).load(url).asGif().listener(new RequestListener<String, GifDrawable>() {
							@Override
							public boolean onException(Exception e, String model, Target<GifDrawable> target, boolean isFirstResource) {
                                // Returning false leaves failure handling to Glide; the progress
                                // view stays visible.
                                return false;
							}

							@Override
							public boolean onResourceReady(GifDrawable gifDrawable, String model, Target<GifDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
								progress.setVisibility(View.INVISIBLE);
								// tempurl still holds the video URL when a cover was loaded, so
								// the play icon is restored for video pages once the image
								// arrives.
								if(tempurl.contains("mp4")||tempurl.contains("MP4")){
									video_icon.setVisibility(View.VISIBLE);
								}else{
									video_icon.setVisibility(View.GONE);
								}
								// GIFs are cached as raw bytes so saveBitmapToSdCard can write
								// them with saveGifToGallery.
								ImageEntity entity=new ImageEntity();
								entity.data=gifDrawable.getData();
								entity.position=index;
								boolean isHave=false;
								if(tempList==null)
									tempList=new ArrayList<ImageEntity>();
								for(int i=0;i<tempList.size();i++)
								{
									ImageEntity e=tempList.get(i);
									if(e.position==index)
									{
										isHave=true;
										break;
									}
								}
								// Only the first entry per position is kept; when a page is
								// recreated and reloaded, the existing entry is not replaced.
								if(!isHave)
									tempList.add(entity);
								isComplete=true;
								return false;
							}

						}).into(img);
					}else
					{
						progress.setVisibility(View.VISIBLE);
						isComplete=false;
						Glide.with(getLocalContext()).load(url)
						.asBitmap()
						.error(R.drawable.ic_empty)
						.listener(new RequestListener<String, Bitmap>() {
							@Override
							public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
								// The error drawable set above is shown on failure, and the
								// progress view stays visible.
								return false;
							}

							@Override
							public boolean onResourceReady(Bitmap bitmap, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
								progress.setVisibility(View.INVISIBLE);
								if(tempurl.contains("mp4")||tempurl.contains("MP4")){
									video_icon.setVisibility(View.VISIBLE);
								}else{
									video_icon.setVisibility(View.GONE);
								}
								// Returning false below also lets Glide deliver the bitmap to the
								// view target.
								img.setImageBitmap(bitmap);
								ImageEntity entity=new ImageEntity();
								entity.bitmap=bitmap;
								entity.position=index;
								boolean isHave=false;
								if(tempList==null)
									tempList=new ArrayList<ImageEntity>();
								for(int i=0;i<tempList.size();i++)
								{
									ImageEntity e=tempList.get(i);
									if(e.position==index)
									{
										isHave=true;
										break;
									}
								}
								if(!isHave)
									tempList.add(entity);
								isComplete=true;
								return false;
							}
						}).into(img);
					}
				}

			}
		} else {
			// Reached when list is null or the position is past its end.
			base.toast("图片不存在");
		}
	}
	/**
	 * 初始化位置指示点
	 */
	private void addPointToGroup() {
		// The indicator is shown only when IS_SHOW_TIP is set and there are fewer than 20 images.
		if (isShowPoint && list.size() < 20) {
			indicater.setVisibility(View.VISIBLE);
		} else {
			indicater.setVisibility(View.GONE);
		}
		
		// A single image disables swiping and always hides the indicator, whatever the flag says.
		if (list.size() == 1) {
			pager.setScrollable(false);
			indicater.setVisibility(View.GONE);
		}
		for (int i = 0; i < list.size(); i++) {
			indicater.initView(list.size(),R.drawable.point_yellow,R.drawable.point_white,Utils.dp2px(getLocalContext(), 5),
					Utils.dp2px(getLocalContext(), 5),Utils.dp2px(getLocalContext(), 5));
		}
	}

	/**
	 * 选择第selectItems个图片
	 *
	 * @param selectItems
	 */
	private void setImageBackground(int selectItems) {
		// Called from onPageSelected, so the highlighted point follows the current page.
		indicater.setCurrentPosition(selectItems);
	}


	/**
	 * 通知图库保存图片
	 *
	 * @param ctx
	 * @param dir
	 */
	public void scanDirAsync(Context ctx, String dir) {
		// Asks the media scanner to index the given path so it shows up in the device gallery.
		Intent scanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		scanIntent.setData(Uri.fromFile(new File(dir)));
		ctx.sendBroadcast(scanIntent);
	}

	/**
	 * 把图片保存到sd卡上
	 */
	private void saveBitmapToSdCard() {
		// Saving needs the cache list, mounted external storage, an in-range index and a finished
		// load. Each cached entry at index is written, as a bitmap or as GIF bytes, into path.
		if(tempList!=null){
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED /* sd是否可用 */)) {

				// A fresh UUID per save gives each saved copy a new file name, so saving the same
				// page twice produces two files.
				String picName = UUID.randomUUID().toString();
				if (index >= 0 && index < list.size()) {
					if (isComplete) {
						for (int i = 0; i < tempList.size(); i++) {
							ImageEntity entity = tempList.get(i);
							if (entity.bitmap != null) {
								if (entity.position == index && picName != null) {
									ImageUtils.saveImageToGallery(this,
											entity.bitmap, path,picName);
									base.toast("图片已保存到(手机相册/yxt)");
								}
							} else {
								if (entity.data != null
										&& entity.position == index
										&& picName != null) {
									ImageUtils.saveGifToGallery(this,
											entity.data, path,picName);
									base.toast("图片已保存到(手机相册/yxt)");
								}
							}
						}
					} else
						base.toast("正在加载图片...");
				}
			} else {
				base.toast("手机无sd卡，保存失败！");
			}
		}else
			base.toast("正在加载图片...");

	}

	/**
	 * Pager的适配器，负责实例化每条数据项目，获取图片地址，异步下载图片*/
	 
	public class BaseImageGalleryAdapter extends PagerAdapter {
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged destroy and recreate every page, so after a
			// delete each page reloads the image now at its position.
			return PagerAdapter.POSITION_NONE;
		}
		@Override
		public int getCount() {
			// Page count follows list, which deletePicture shrinks.
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page inflates a fresh layout, and showImage starts its load immediately.
			View v = View.inflate(BaseImageGalleryActivity.this,
					R.layout.photoview_image_layout, null);
			PhotoView img = (PhotoView) v.findViewById(R.id.photoview);
			CircularProgressView progress=(CircularProgressView) v.findViewById(R.id.progress);
			ImageView video_icon=(ImageView)v.findViewById(R.id.video_icon);
			img.setScaleType(ScaleType.FIT_CENTER);
			// The view is attached only for a valid position; otherwise it is returned without
			// being added to the container.
			if (list.size() > 0 && position < list.size()) {
				showImage(img, position,progress,video_icon);
				imageList.set(position, img);
				container.addView(v, LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
			}

			return v;
		}

	}
	/**
	 * 需要保存的每张图片的bitmap
	 * */
	public class ImageEntity {
		/**
		 * showImage sets either data (GIF bytes) or bitmap, never both; position is the page index
		 * and is shifted down by deletePicture.
		 */
		public byte[] data;
		public Bitmap bitmap;
		public int position;
	}
	/**
	 * 点的位置
	 * */
	public class PointView {
		/**
		 * Point image paired with its position.
		 */
		public ImageView pointView;
		public int position;
	}
	
	public void editGrowthTask(final String messageid,final String content)
	{
		// Posts type 2 with the image id and new caption; a progress dialog is shown while the
		// request runs.
		loadDateFromNet("albumUpdateReleaseInvitationApp.action", new ParamsListener() {
			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params) {
				params.put("type", "2");
				params.put("imageid", messageid);
				params.put("content", content);
			}

			@Override
			public void onAddIntercalateListener(
					WebServiceParams intercalate) {
				intercalate.isDialogType = true;
				intercalate.DialogMessage="正在提交...";
			}
		}, new com.torrelia.parent.kindergarten.service.WebService.CallBack() {
			@Override
			public void success(JsonObject result) {
				base.toast("提交成功");
			}

			@Override
			public void onDb(JsonObject result,
							 WebService webService) {

			}

			@Override
			public void failure(String result) {
				base.toast(result);
			}
		});
	}
	public void deletePicTask(final String messageid,final String id)
	{
		// Confirms first. Only the right button sends the type 3 request, and it dismisses the
		// dialog before doing so.
		final PromptDialog dialog = new PromptDialog(getLocalContext());
		dialog.show();
		dialog.setTitle("删除图片");
		dialog.setMessageText("您确定要删除该图片？");
		dialog.setLeftButtonText("取消");
		dialog.setRightButtonText("确定");
		dialog.setLeftOnClickListener(new LeftOnClickListener() {

			@Override
			public void leftClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setRightOnClickListener(new RightOnClickListener() {

			@Override
			public boolean rightClick(View v) {
				dialog.dismiss();
				loadDateFromNet("albumUpdateReleaseInvitationApp.action", new ParamsListener() {
					@Override
					public void onAddParamsListener(LinkedHashMap<String, String> params) {
						params.put("type", "3");
						params.put("messageid", messageid);
						params.put("imageid", id);
					}

					@Override
					public void onAddIntercalateListener(
							WebServiceParams intercalate) {
						intercalate.isDialogType = true;
						intercalate.DialogMessage="正在删除...";
					}
				}, new com.torrelia.parent.kindergarten.service.WebService.CallBack() {
					@Override
					public void success(JsonObject result) {
						base.toast("删除完成");
						// Uses the value of index when the request succeeds, which is the page
						// shown at that moment.
						deletePicture(index);
					}

					@Override
					public void onDb(JsonObject result,
							WebService webService) {

					}

					@Override
					public void failure(String result) {
						base.toast(result);
					}
				});
				return false;
			}
		});
	}
	public void deletePicture(int position) {

		// The page to show afterwards: the same position, or the previous one when the last image
		// is removed. With 3 images, deleting position 2 shows 1, and deleting position 1 shows 1,
		// which now holds the old third image.
		int resultPoint = position;

		if (position == list.size() - 1)
			resultPoint--;

		list.remove(position);
		// imageList keeps one more slot than list after this removal, as set up in onCreate.
		imageList.remove(position);
		// Requires a config; only the config-driven bottom bar reaches this method.
		config.image.remove(position);
		if (md5list != null && position < md5list.size())
			md5list.remove(position);
		if (dates != null && position < dates.size())
			dates.remove(position);

		// Drops the cache entry for the removed position and shifts the positions stored in the
		// entries after it down by one.
		for (int i = tempList.size() - 1; i >= 0; i--) {
			// For example, cache positions 0, 2 and 3 become 0 and 2 when position 2 is deleted;
			// iterating backwards keeps removal from skipping entries.
			if (tempList.get(i).position == position) {
				tempList.remove(i);
			} else if (tempList.get(i).position > position) {
				tempList.get(i).position--;
			}
		}
		// Because getItemPosition returns POSITION_NONE, this rebuilds every page against the
		// shortened list.
		mAdapter.notifyDataSetChanged();
		// Deleting the only remaining image closes the gallery with RESULT_OK.
		if (list.size() == 0) {
			setResult(Activity.RESULT_OK);
			finish();
		} else if (resultPoint >= 0) {
			index = resultPoint;
			pager.setCurrentItem(resultPoint);
			// The indicator is rebuilt for the new count, or hidden once a single image remains.
			if (list.size() > 1) {
				indicater.initView(list.size(),R.drawable.point_yellow,R.drawable.point_white,Utils.dp2px(getLocalContext(), 5),
						Utils.dp2px(getLocalContext(), 5),Utils.dp2px(getLocalContext(), 5));
				indicater.setCurrentPosition(resultPoint);
			} else {
				indicater.setVisibility(View.GONE);
			}
		}
	}
	public void uploadGrowth(final String md5s,final String dates)
	{
		String src=savetogrowth.getText().toString();
		// The button label doubles as state: only the original label triggers an upload, and after
		// a success the label changes, so later clicks just show a prompt.
		if("添加到云相册".equals(src))
		{
			if(TextUtils.isEmpty(md5s))
				base.toast("提交错误");
			else{
			// Blocks repeated taps while the request runs; clickability is restored on both
			// success and failure.
			savetogrowth.setClickable(false);
			loadDateFromNet("albumReleaseApp.action", new ParamsListener() {
				@Override
				public void onAddParamsListener(
						LinkedHashMap<String, String> params) {

					params.put("type", "0");
					params.put("dates", dates);
					params.put("md5s", md5s);
					params.put("imageorc", "1");
				}

				@Override
				public void onAddIntercalateListener(
						WebServiceParams intercalate) {

					intercalate.DialogMessage = "正在添加...";
					intercalate.isShowDialog = true;
				}
			}, new CallBack() {
				@Override
				public void success(JsonObject result) {
					base.toast("添加成功");
					// Grey text and the new label mark the image as added, which stops further
					// uploads from this button.
					savetogrowth.setTextColor(0xFF494949);
					savetogrowth.setText("已添加云相册");
					savetogrowth.setClickable(true);
				}
				@Override
				public void onDb(JsonObject result, WebService webService) {

				}
				@Override
				public void failure(String result) {
					base.toast(result);
					savetogrowth.setClickable(true);
				}
			});
		}
		}else
			base.toast("已添加到云相册");
	}
}
