/*
 * Shows a photo album as two-page spreads in a FlipViewPager and passes the finished layout to a
 * payment screen. After the pager is measured, it fetches the album templates, turns each one into
 * a MakePhotoEntity, fills the photo slots in order from the images in the "data" extra, and fills
 * in the text fields. If the templates name a mask or label image, those are downloaded first and
 * a shared countdown decides when the spreads are built; otherwise the spreads are built at once.
 * Tapping a slot opens a picker, and the picked picture returns through onNewIntent, where refresh
 * rebuilds the affected spread. Submitting serializes every template, slot and text into JSON and
 * starts MallPayActivity with a single order.
 */
package com.torrelia.parent.kindergarten.ui.activity.growth.photo;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.DBEntity.BitmapEntity;
import com.torrelia.parent.kindergarten.model.DBEntity.MakePhotoEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.PayConfig;
import com.torrelia.parent.kindergarten.model.entity.PayOrder;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseActivity;
import com.torrelia.parent.kindergarten.ui.activity.mall.MallPayActivity;
import com.torrelia.parent.kindergarten.ui.view.FlipViewPager;
import com.torrelia.parent.kindergarten.ui.view.MyImageView;
import com.torrelia.parent.kindergarten.ui.view.PhotoModelView;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.Utils;
import com.torrelia.parent.kindergarten.utils.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class GWParentPreviewPhotoActivity extends BaseActivity {
	private ImageView image_back;
	private FlipViewPager flipviewpager;
	/**
	 * Each entry is one spread: a left view, a right view and the template index of its last
	 * filled side. buildListView fills the list, and refresh replaces views inside it.
	 */
	private List<GWParentPreviewPhotoEntity> modelPageList = new ArrayList<GWParentPreviewPhotoEntity>();//存放页面数据list
	private GWParentPreviewPhotoAdapter adapter;//适配器
	/**
	 * Set in initView to half the pager width once layout has run, and zero before that. height
	 * gets the same value, so every page is square.
	 */
	private int width;//单页宽度
	private int height;//单页高度
	/**
	 * Template coordinate width, from the server's mainwidth (2480 when absent). The ratio
	 * width/EdgeDistance converts template units to screen pixels.
	 */
	private float EdgeDistance;//模版标准
	/**
	 * One entity per template page, in server order. Its index is the position used by getView,
	 * selectPicture and refresh.
	 */
	private ArrayList<MakePhotoEntity> makePhotoList =new ArrayList<MakePhotoEntity>();//存放模版页面数据list
	private Bitmap alphabitmap;//透明背景bitmap
	private Bitmap lableBitmap;//标签bitmap
	private String lableurladdress;//标签bitmap地址
	private Bitmap JingGaoIcon;//警告bitmap
	private float mDepthZ; //模版偏移值
	private TextView text_loading;//文本提示语
	private LinearLayout lin;//主布局
	private TextView summit;//提交
	private Bitmap maskBitmap;//遮罩bitmap
	private String localmaskurl;//遮罩图片地址
	private String studentname;//学生姓名
	private String schoolname;//学校名称
	private String classname;//班级名称
	private GWPreviewPhotoIntent dataConfig;
	/**
	 * Index of the next unused entry in dataConfig.imagelist. Only getNextPath advances it, so
	 * slots are filled in template order and then in slot order.
	 */
	private int pathIndex=0;//相片索引
	/**
	 * Index in makePhotoList of the template whose slot was last tapped. selectPicture stores it
	 * and refresh reads it, so selectPicture must run first.
	 */
	private int position;//页面索引
	/**
	 * Slot index within that template's photoList, paired with position.
	 */
	private int index;//子页面索引
	/**
	 * Number of mask and label downloads still outstanding. It is set in success before either
	 * download starts, and each failure or completion callback decrements it.
	 */
	private int pendingLoads;//待加载图片数
	/**
	 * The "data" extra is read before the layout is set. If it is absent, dataConfig stays null
	 * and initView never requests a template.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dataConfig = (GWPreviewPhotoIntent) getIntent().getSerializableExtra("data");
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_gwparent_preview_photo);
		setIsPortrait(false);
		// Computed once and copied into every PictureModelEntity by buildPictureModeEntity.
		mDepthZ= Utils.dp2px(getLocalContext(), 0);
		initView();
	}
	/**
	 * 检测是否有遮罩图片，如果没有就直接加载资源，有就加载bitmap再加载资源
	 */
	private void loadLabelmask(){
		// Downloads the mask image when a mask URL was found. The result becomes maskBitmap, which
		// buildPictureModeEntity attaches to every page. success calls this only after setting
		// pendingLoads.
		if(!TextUtils.isEmpty(localmaskurl)){
			ImageLoader.getInstance().loadImage(localmaskurl,new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String arg0, View arg1) {
				}
				@Override
				public void onLoadingFailed(String arg0, View arg1,
						FailReason arg2) {
					// The layout's visibility acts as a build-once flag. Mask and label load in
					// parallel, and only the last callback to finish while the layout is hidden
					// builds the pages and sets the adapter. This relies on loadAlbumChildTemplate
					// hiding the layout first.
					if(--pendingLoads<=0&&lin.getVisibility()!=View.VISIBLE){
						lin.setVisibility(View.VISIBLE);
						text_loading.setVisibility(View.INVISIBLE);
						buildListView();
						adapter=new GWParentPreviewPhotoAdapter(getLocalContext(), modelPageList, R.layout.gwparent_parent_preview_item);
						flipviewpager.setAdapter(adapter,0);
					}
				}
				@Override
				public void onLoadingComplete(String arg0, View arg1,
						Bitmap loadedImage) {
					// Keeps an immutable copy with the same config as the loaded bitmap.
					maskBitmap =loadedImage.copy(loadedImage.getConfig(), false);
					// Same countdown as the failure path. With both mask and label pending, this
					// callback may take pendingLoads from 2 to 1 without building; whichever
					// callback brings it to 0 builds the spreads.
					if(--pendingLoads<=0&&lin.getVisibility()!=View.VISIBLE){
						lin.setVisibility(View.VISIBLE);
						text_loading.setVisibility(View.INVISIBLE);
						buildListView();
						adapter=new GWParentPreviewPhotoAdapter(getLocalContext(), modelPageList, R.layout.gwparent_parent_preview_item);
						flipviewpager.setAdapter(adapter,0);
					}
				}
				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
					// A cancelled load only swaps the loading text for the layout. It neither
					// changes pendingLoads nor sets an adapter.
					lin.setVisibility(View.VISIBLE);
					text_loading.setVisibility(View.INVISIBLE);
				}
			});
		} else {
			lin.setVisibility(View.VISIBLE);
			text_loading.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 检测是否有标签bitmap，如果没有就直接加载资源，有就加载bitmap再加载资源
	 */
	private void loadLabelBitmap(){
		// Mirrors loadLabelmask for the label image. lableurladdress is set only when
		// dataConfig.templateid is "2", so success starts this download only for that template.
		if(!TextUtils.isEmpty(lableurladdress)){
			ImageLoader.getInstance().loadImage(lableurladdress,new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String arg0, View arg1) {
				}
				@Override
				public void onLoadingFailed(String arg0, View arg1,
						FailReason arg2) {
					if(--pendingLoads<=0&&lin.getVisibility()!=View.VISIBLE){
						lin.setVisibility(View.VISIBLE);
						text_loading.setVisibility(View.INVISIBLE);
						buildListView();
						adapter=new GWParentPreviewPhotoAdapter(getLocalContext(), modelPageList, R.layout.gwparent_parent_preview_item);
						flipviewpager.setAdapter(adapter,0);
					}
				}
				@Override
				public void onLoadingComplete(String arg0, View arg1,
											  Bitmap loadedImage) {
					// The copy becomes lableBitmap, shared by all pages. Each page places it with
					// its own getLabelRect.
					lableBitmap =loadedImage.copy(loadedImage.getConfig(), false);
					if(--pendingLoads<=0&&lin.getVisibility()!=View.VISIBLE){
						lin.setVisibility(View.VISIBLE);
						text_loading.setVisibility(View.INVISIBLE);
						buildListView();
						adapter=new GWParentPreviewPhotoAdapter(getLocalContext(), modelPageList, R.layout.gwparent_parent_preview_item);
						flipviewpager.setAdapter(adapter,0);
					}
				}
				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
					lin.setVisibility(View.VISIBLE);
					text_loading.setVisibility(View.INVISIBLE);
				}
			});
		} else {
			lin.setVisibility(View.VISIBLE);
			text_loading.setVisibility(View.INVISIBLE);
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	/**
	 * 初始化view
	 */
	private void initView(){
		// The alpha background and warning bitmaps are decoded once, and buildPictureModeEntity
		// hands the same instances to every page.
		alphabitmap= BitmapFactory.decodeResource(getResources(), R.drawable.photo_alpha_bg);
		JingGaoIcon = BitmapFactory.decodeResource(getResources(), R.drawable.jinggao_icon);
		image_back=(ImageView) findViewById(R.id.image_back);
		flipviewpager=(FlipViewPager) findViewById(R.id.flipviewpager);
		lin=(LinearLayout)findViewById(R.id.lin);
		text_loading=(TextView)findViewById(R.id.text_loading);
		summit=(TextView)findViewById(R.id.summit);
		ViewUtils.setEdgeWithView(getLocalContext(), summit, Utils.dp2px(getLocalContext(), 20), 0, "#b76b04", "#ff9402", true);
		image_back.setOnClickListener(clickListener);
		summit.setOnClickListener(clickListener);
		// Posted so it runs after the pager has been laid out and getWidth returns its real size.
		// The template request waits for this because buildListView and refresh need width and
		// height.
		flipviewpager.post(new Runnable() {
			@Override
			public void run() {
				// Two pages share the pager width; one pixel is removed before halving. For
				// example, 1081 px gives 540 and 1080 px gives 539.
				width=(flipviewpager.getWidth()-1)/2;
				height=width;
				if(dataConfig!=null){
					// The template id from the intent is sent as the request's messageid.
					loadAlbumChildTemplate(dataConfig.templateid);
				}
			}
		});
	}

	/**
	 * Returns the next picture from dataConfig.imagelist, turning a null age, comment or label
	 * into an empty string so later isEmpty checks and label joining work. It returns null when
	 * the list is absent or used up. For example, with 3 images and two templates of 2 slots each,
	 * the fourth slot gets no path or messageid.
	 */
	public MakePictureEntity getNextPath(){
        MakePictureEntity entity=null;
        if(dataConfig!=null&&dataConfig.imagelist!=null&&pathIndex>=0&&pathIndex<dataConfig.imagelist.size()){
			entity=dataConfig.imagelist.get(pathIndex);
			if(entity.age==null){
				entity.age="";
			}
			if(entity.comment==null){
				entity.comment="";
			}
			if(entity.label==null){
				entity.label="";
			}
            // The index advances only when an entry is returned, so calls after the end keep
            // returning null.
            pathIndex++;
        }
        return entity;
    }

	/**
	 * 点击事件
	 */
	public View.OnClickListener clickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getId()==R.id.image_back){
				finish();
			} else if(v.getId()==R.id.summit){
				// Submit does nothing until dataConfig exists; back just closes the screen.
				if(dataConfig!=null){
					Intent intent = new Intent(getLocalContext(),MallPayActivity.class);
					PayConfig config = new PayConfig();
					config.orderList = buildPayConfig();
					config.paramsjson = getParamsJson();
					if(dataConfig.type!=null){
						// Type "1" maps to "8" and any other non-null type maps to "9".
						// buildPayConfig uses the same mapping for goodstype, and a null type
						// leaves both unset.
						config.payuse = dataConfig.type.equals("1")?"8":"9";
					}
					// The config carries the order and the layout JSON built at the moment of the
					// tap, so photos replaced through refresh are included.
					config.isPhoto=true;
					intent.putExtra("config", config);
					startActivity(intent);
				}
			}
		}
	};

	/**
	 * Builds one order for the whole album: quantity 1, maxredeem "0", and id, name, content and
	 * image from dataConfig. newprice is parsed only when payprice is non-empty; otherwise it
	 * keeps PayOrder's default.
	 */
	private ArrayList<PayOrder> buildPayConfig() {
		ArrayList<PayOrder> orderList = new ArrayList<PayOrder>();
		PayOrder order = new PayOrder();
		order.id = dataConfig.productid;
		order.content = dataConfig.photoname;
		if(dataConfig.type!=null){
			order.goodstype = dataConfig.type.equals("1")?"8":"9";
		}
		order.buyNum = 1;
		order.image = dataConfig.photoimage;
		order.name = dataConfig.photoname;
		order.maxredeem = "0";
		if (!TextUtils.isEmpty(dataConfig.payprice))
			order.newprice = Float.parseFloat(dataConfig.payprice);
		orderList.add(order);

		return orderList;
	}
	
	/**
	 * Creates a new arrow ImageView, centred with 60 dp side margins. It fills the left side of
	 * the first spread, which has no template there; refresh creates a fresh one when that spread
	 * is rebuilt.
	 */
	private View getArrowView(){
		ImageView arrow = new ImageView(getLocalContext());
		arrow.setImageResource(R.drawable.makephoto_arrow_icon);
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		p.leftMargin = Utils.dp2px(getLocalContext(), 60);
		p.rightMargin = Utils.dp2px(getLocalContext(), 60);
		p.gravity = Gravity.CENTER;
		arrow.setLayoutParams(p);
		return arrow;
	}
	/**
	 * 计算缩放比例并构建页面列表
	 */
	private void buildListView(){
		// Pairs templates into spreads. Template 0 goes on the right of a spread whose left is the
		// arrow; each odd template then opens a new spread on the left, and the next even one
		// closes it on the right. With 4 templates the pages are [arrow|0], [1|2], [3|empty], plus
		// a final empty entity. Each template is sized with init(width, height, EdgeDistance)
		// first, so width must already be set.
		if(makePhotoList!=null){
			GWParentPreviewPhotoEntity entityView=new GWParentPreviewPhotoEntity();
			entityView.left_View = getArrowView();
			for(int i=0;i<makePhotoList.size();i++){
				MakePhotoEntity entity=makePhotoList.get(i);
				entity.init(width, height,EdgeDistance);
				// An odd template is added on its own only when it is the last one; otherwise its
				// spread waits for the next even template.
				if(i%2==1){
					entityView=new GWParentPreviewPhotoEntity();
					entityView.left_View=getView(entity,i);
					entityView.position=i;
					// isRightView is set after getView returns. buildPictureModeEntity reads it
					// only inside the template image's load callback.
					entity.isRightView=false;
                    if(i==makePhotoList.size()-1){
                        modelPageList.add(entityView.copy());
                    }
				}else{
					if(entityView!=null){
						entityView.right_View=getView(entity,i);
						entityView.position=i;
						entity.isRightView=true;
						modelPageList.add(entityView.copy());
					}
				}
			}
			// An entity with no views is appended after the last spread.
			GWParentPreviewPhotoEntity lastView=new GWParentPreviewPhotoEntity();
			modelPageList.add(lastView);
		}
	}
	
	
	/**
	 * 加载模版
	 */
	public void loadAlbumChildTemplate(final String messageid) {
		// Requests the template list with the request dialog turned off, so text_loading is the
		// only progress shown.
		text_loading.setVisibility(View.VISIBLE);
		lin.setVisibility(View.INVISIBLE);
		loadDateFromNet("getAlbumChildTemplateApp.action",
				new ParamsListener() {
					@Override
					public void onAddParamsListener(
							LinkedHashMap<String, String> params) {
						params.put("messageid", messageid);
					}

					@Override
					public void onAddIntercalateListener(
							WebServiceParams intercalate) {
						intercalate.DialogMessage = "正在加载模版...";
						intercalate.isShowDialog = false;
					}
				}, new WebService.CallBack() {
					@Override
					public void onDb(JsonObject result, WebService webService) {

					}

					@Override
					public void success(JsonObject result) {
						// Every template and slot gets this same EdgeDistance for converting
						// template units to pixels.
						EdgeDistance=Float.parseFloat(GUtils.getString(result, "mainwidth", "2480"));
						JsonArray template=GUtils.getAsJsonArray(result, "template");
						if(template!=null){
							for(int i=0;i<template.size();i++){
								MakePhotoEntity entity =new MakePhotoEntity();
								entity.EdgeDistance=EdgeDistance;
								JsonObject json=template.get(i).getAsJsonObject();
								String messageid=GUtils.getString(json, "messageid", "");
								String type=GUtils.getString(json, "type", "");
								String url=GUtils.getString(json, "url", "");//模版地址
								String labelurl=GUtils.getString(json, "labelurl", "");//标签
								String maskurl=GUtils.getString(json, "maskurl", "");//遮罩
								String labelfirstdiagonal=GUtils.getString(json, "labelfirstdiagonal", "");//左上角
								String labellastdiagonal=GUtils.getString(json, "labellastdiagonal", "");//右下角
								entity.account=pre.getUser().getUserid();
								entity.modelUrl=url;
								entity.messageid=messageid;
								entity.type=type;
								entity.labelfirstdiagonal=labelfirstdiagonal;
								entity.labellastdiagonal=labellastdiagonal;
								entity.setLableurl(labelurl);
								// Only the first non-empty labelurl is kept, and only when
								// templateid is "2". The first non-empty maskurl is kept for any
								// template, so at most one label bitmap and one mask bitmap serve
								// all pages.
								if(TextUtils.isEmpty(lableurladdress)&&!TextUtils.isEmpty(labelurl)&&dataConfig.templateid.equals("2")){
									lableurladdress=labelurl;
								}
								if(TextUtils.isEmpty(localmaskurl)&&!TextUtils.isEmpty(maskurl)){
									localmaskurl=maskurl;
								}
								// The current time plus a random offset of 1 to 1000 ms:
								// Math.random()*1000+1 lies in [1, 1001) and the cast truncates
								// it. getEntity copies this value into each slot's parenttimeid.
								entity.timeid=System.currentTimeMillis()+(long)(Math.random()*1000+1);
								JsonArray image=GUtils.getAsJsonArray(json, "image");
								if(image!=null&&image.size()>0){
									List<BitmapEntity> srcList=new ArrayList<BitmapEntity>();
									for(int j=0;j<image.size();j++){
										JsonObject jsonimage=image.get(j).getAsJsonObject();
										String left=GUtils.getString(jsonimage, "firstdiagonal", "");
										String right=GUtils.getString(jsonimage, "lastdiagonal", "");
										Point point_1=getPoint(left);
										Point point_2=getPoint(right);
										// A slot is kept only if both corners parse to
										// non-negative values; "-1,20", for example, drops it.
										// indexid still takes the server position j, so kept slots
										// can have gaps in their numbering.
										if(point_1.x>=0&&point_1.y>=0&&point_2.x>=0&&point_2.y>=0){
											BitmapEntity bitmapentity=getEntity(point_1.x, point_1.y,point_2.x, point_2.y, j, i, entity);
											bitmapentity.EdgeDistance=EdgeDistance;
											bitmapentity.account=pre.getUser().getUserid();
                                            // Each kept slot uses the next image. The template's
                                            // age, label and comment are overwritten each time, so
                                            // they end up holding the values of the last filled
                                            // slot.
                                            MakePictureEntity makePictureEntity=getNextPath();
                                            if(makePictureEntity!=null){
                                                bitmapentity.bitmappath=makePictureEntity.path;
                                                bitmapentity.messageid=makePictureEntity.messageid;
												bitmapentity.atschool=makePictureEntity.atschool;
												entity.age=makePictureEntity.age;
												entity.label=makePictureEntity.label;
												entity.comment=makePictureEntity.comment;
                                            }
											srcList.add(bitmapentity);
										}
									}
									// photoList is assigned only when the image array is
									// non-empty; otherwise it keeps MakePhotoEntity's default.
									entity.photoList=srcList;
									
								}
								//文本
								JsonArray text=GUtils.getAsJsonArray(json, "text");
								// Texts are read after the images so that types "4" and "5" can
								// use the age, label and comment just copied from this template's
								// pictures.
								if(text!=null&&text.size()>0){
									for(int j=0;j<text.size();j++){
										MakePhotoEntity.Text textstyle=new MakePhotoEntity.Text();
										JsonObject jsontext=text.get(j).getAsJsonObject();
										String fontid=GUtils.getString(jsontext, "fontid", "");
										String textsrc=GUtils.getString(jsontext, "text", "");
										String typeface=GUtils.getString(jsontext, "typeface", "");//字体类型
										String typetext=GUtils.getString(jsontext, "type", "");
										String fontfirstdiagonal=GUtils.getString(jsontext, "fontfirstdiagonal", "");//左上角
										String fontlastdiagonal=GUtils.getString(jsontext, "fontlastdiagonal", "");//右下角
										String color=GUtils.getString(jsontext, "color", "000000");//字体颜色
										String background=GUtils.getString(jsontext, "background", "");//背景色
										String fontsize=GUtils.getString(jsontext, "fontsize", "70");//字体大小
										String blod=GUtils.getString(jsontext, "blod", "0");//文字是否加粗
										String orientation=GUtils.getString(jsontext, "orientation", "0");//0横向，1纵向
										String shape=GUtils.getString(jsontext, "shape", "0");//0书面长方形，1斜圆角
										String align=GUtils.getString(jsontext, "align", "0");//0左，1中，2右
										textstyle.fontid=fontid;
										textstyle.text=textsrc;
										textstyle.typeface=typeface;
										textstyle.type=typetext;
										textstyle.fontfirstdiagonal=fontfirstdiagonal;
										textstyle.fontlastdiagonal=fontlastdiagonal;
										textstyle.color=color;
										textstyle.background=background;
										textstyle.fontsize=fontsize;
										textstyle.blod=blod;
										textstyle.orientation=orientation;
										textstyle.shape=shape;
										textstyle.align=align;
										// Type "5" becomes the comment. Type "4" joins label and
										// age (label "A" and age "3" give "A /宝宝3") and falls back
										// to whichever one is set. Types "1", "2" and "3" keep the
										// server text and record it as the student, school or
										// class name; the last such text across all templates
										// wins.
										if(!TextUtils.isEmpty(textstyle.type)){
											if(textstyle.type.equals("5")){
												textstyle.text=entity.comment;
											}else if(textstyle.type.equals("4")){
												if(!TextUtils.isEmpty(entity.label)&&!TextUtils.isEmpty(entity.age)){
													textstyle.text=entity.label+" /宝宝"+entity.age;
												}else if(!TextUtils.isEmpty(entity.label)){
													textstyle.text=entity.label;
												}else{
													textstyle.text=entity.age;
												}
											}else if(textstyle.type.equals("2")){
												schoolname=textstyle.text;
											}else if(textstyle.type.equals("3")){
												classname=textstyle.text;
											}else if(textstyle.type.equals("1")){
												studentname=textstyle.text;
											}
										}
										entity.textlist.add(textstyle);
									}
								}
								makePhotoList.add(entity);
							}
							
						}
						// With no label or mask to fetch, the spreads are built and shown straight
						// away.
						if(TextUtils.isEmpty(lableurladdress)&&TextUtils.isEmpty(localmaskurl)){
							buildListView();
							adapter=new GWParentPreviewPhotoAdapter(getLocalContext(), modelPageList, R.layout.gwparent_parent_preview_item);
							flipviewpager.setAdapter(adapter,0);
							lin.setVisibility(View.VISIBLE);
							text_loading.setVisibility(View.INVISIBLE);
						} else {
							// The countdown is set to the number of downloads (1 or 2) before
							// either starts, so a callback that fires immediately still sees the
							// full count.
							pendingLoads=(TextUtils.isEmpty(localmaskurl)?0:1)+(TextUtils.isEmpty(lableurladdress)?0:1);
							if(!TextUtils.isEmpty(localmaskurl)){
								loadLabelmask();
							}
							if(!TextUtils.isEmpty(lableurladdress)){
								loadLabelBitmap();
							}
						}
					}

					@Override
					public void failure(String result) {
						// Shows the layout with a toast; makePhotoList stays as it was and no
						// adapter is set.
						base.toast("获取模版数据失败！");
						lin.setVisibility(View.VISIBLE);
						text_loading.setVisibility(View.INVISIBLE);
					}
				});
	}
	
	/**
	 * Parses "x,y" into a Point; "120,340" gives (120,340). A string without a comma gives (0,0).
	 * Parts after the second are ignored, and a non-integer part throws NumberFormatException.
	 */
	public Point getPoint(String src){
		Point point=new Point();
		if(src.contains(",")){
			String[] srcarray=src.split(",");
			point.x=Integer.parseInt(srcarray[0]);
			point.y=Integer.parseInt(srcarray[1]);
		}
		return point;
	}
	
	/**
	 * Builds one slot from corners in template units. indexid is the slot's position in the server
	 * image array, parentIndex is the template index, and parenttimeid links the slot to its
	 * template. The slot's own timeid is the plain current time, so slots made in the same
	 * millisecond share it.
	 */
	public BitmapEntity getEntity(int left, int top,int right, int bottom,final int i,int parentI,MakePhotoEntity parent){
		BitmapEntity entity=new BitmapEntity();
		entity.left=left;
		entity.top=top;
		entity.right=right;
		entity.bottom=bottom;
		entity.indexid=i;
		entity.parentIndex=parentI;
		entity.parenttimeid=parent.timeid;
		entity.timeid=System.currentTimeMillis();
		return entity;
	}

    /**
     * 初始化UI
     * @param t
     * @param positions
     * @return
     */
	public View getView(final MakePhotoEntity t,final int positions){
		// Inflates one page. MyImageView loads the template image as ARGB_4444; when it arrives,
		// that view is hidden and the PhotoModelView is initialised on the pager's queue with the
		// model from buildPictureModeEntity. Slot taps go to selectPicture with this page's
		// template index. A null template gives an empty View.
		View view = null;
		if(t != null){
			view =View.inflate(getLocalContext(), R.layout.growth_diary_make_photo_item, null);
			final PhotoModelView currentPhotoView=(PhotoModelView) view.findViewById(R.id.growth_diary_phototmodeview);
			final MyImageView growth_diary_imageview=(MyImageView) view.findViewById(R.id.growth_diary_imageview);
			growth_diary_imageview.setBitmapConfig(Bitmap.Config.ARGB_4444);
			growth_diary_imageview.setImageView(t.modelUrl, 2);
			growth_diary_imageview.setCallBack(new MyImageView.CallBack() {
				@Override
				public void onLoadingStarted(String arg0, View arg1) {

				}
				@Override
				public void onLoadingFailed(String arg0, View arg1,
						FailReason arg2) {
				}
				@Override
				public void onLoadingComplete(String arg0, View arg1,final Bitmap modelBitrmap) {
					growth_diary_imageview.setVisibility(View.GONE);
					flipviewpager.post(new Runnable() {
						@Override
						public void run() {
							currentPhotoView.initView(buildPictureModeEntity(t,modelBitrmap,positions,width));
						}
					});
				}
				@Override
				public void onLoadingCancelled(String arg0, View arg1) {

				}
			});
			currentPhotoView.setCallBack(new PhotoModelView.CallBack() {
				
				@Override
				public void onPhotoInfoListener(float left, float top, float dScale,
						float dRotation, int index, int position,BitmapEntity en) {
					
				}
				
				@Override
				public void onClick(int index, int position,boolean isBitmap) {
					// The tap reports the template index first and the slot index second, matching
					// selectPicture's parameter order.
					selectPicture(position,index,isBitmap);
				}

				@Override
				public void onSwitch(int position_1, int index_1, int position_2,
						int index_2) {
					
				}
			});
			if(t.type.equals("1")){
			}else if(t.type.equals("3")){
			}else if(t.type.equals("2")){
			}
		}else{
			view=new View(getLocalContext());
		}
		return view;
	}

	private void selectPicture(int position,int index,boolean isHaveBitmap){
		// Acts only when both indices fall inside makePhotoList and the template's photoList. It
		// stores them for refresh and opens the picker in "changephoto" mode with the slot's
		// current messageid. isHaveBitmap is not used.
		if(makePhotoList.size()>position&&makePhotoList.get(position).photoList!=null&&makePhotoList.get(position).photoList.size()>index){
			this.position = position;
			this.index = index;
			Intent intent=new Intent(getLocalContext(),GwSelectPhotoActivity.class);
			intent.putExtra("initParam","changephoto");
			intent.putExtra("messageid",makePhotoList.get(position).photoList.get(index).messageid);
			startActivityForResult(intent,100);
		}
	}

	/**
	 * Writes the picked picture into the slot remembered by selectPicture, resets its scale,
	 * offset and matrix, re-runs init for the template, and rebuilds the spread shown on the
	 * current page. The rebuild follows buildListView's pairing: position 3 gives left 3 and right
	 * 4, position 4 gives left 3 and right 4, and position 0 gives the arrow and template 0. A
	 * null picture changes nothing.
	 */
	private void refresh(MakePictureEntity pictureEntity){
		if(pictureEntity != null){
			makePhotoList.get(position).photoList.get(index).bitmappath = pictureEntity.path;
			makePhotoList.get(position).photoList.get(index).messageid = pictureEntity.messageid;
			makePhotoList.get(position).photoList.get(index).atschool = pictureEntity.atschool;
			makePhotoList.get(position).photoList.get(index).current_scale=1;
			makePhotoList.get(position).photoList.get(index).current_start_left=0;
			makePhotoList.get(position).photoList.get(index).current_start_top=0;
			makePhotoList.get(position).photoList.get(index).matrix=null;
			makePhotoList.get(position).init(width, height, EdgeDistance);
			// The spread is taken from the page on screen, so that page must be the one holding
			// the tapped slot.
			int currentindex = flipviewpager.getmCurrentPageIndex();
			GWParentPreviewPhotoEntity photoEntity =  modelPageList.get(currentindex);
			if(position%2==1){
				photoEntity.left_View = getView(makePhotoList.get(position),position);
				if(position+1<makePhotoList.size()){
					photoEntity.right_View = getView(makePhotoList.get(position+1),position+1);
				}
			}else{
				if(photoEntity!=null){
					if(position>0){
						photoEntity.left_View = getView(makePhotoList.get(position-1),position-1);
					}else{
						photoEntity.left_View = getArrowView();
					}
					photoEntity.right_View = getView(makePhotoList.get(position),position);
				}
			}
			// Passes the updated list back to the adapter so the new views appear.
			adapter.initData(modelPageList);
		}
	}
	/**
	 * The picked picture arrives as the serializable "picture" extra and is passed to refresh,
	 * which ignores a missing one.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(intent != null) {
			MakePictureEntity pictureEntity = (MakePictureEntity) intent.getSerializableExtra("picture");
			refresh(pictureEntity);
		}
	}

	/**
	 * Converts a template into the model that PhotoModelView draws. Text sizes and rects are
	 * scaled by width/EdgeDistance: fontsize 70 at width 540 and EdgeDistance 2480 gives about
	 * 15.2, while an empty fontsize gives a fixed 30. The shared alpha, warning, label and mask
	 * bitmaps and the loaded template bitmap are attached, and atschool comes from the first slot.
	 */
	private PictureModelEntity buildPictureModeEntity(MakePhotoEntity t,Bitmap modelBitmap,final int position,float width){
		PictureModelEntity result=new PictureModelEntity();
		if(t!=null&&t.textlist!=null&&t.textlist.size()>0){
			for(int i=0;i<t.textlist.size();i++){
				MakePhotoEntity.Text textsrc=t.textlist.get(i);
				if(textsrc!=null){
					PictureModelEntity.TextStyle style=new PictureModelEntity.TextStyle();
					style.text=textsrc.text;
					// Shape "0" maps to bgShape 1 and any other value to 2. blod "1" means bold,
					// and orientation "0" means horizontal.
					style.bgShape=textsrc.shape.equals("0")?1:2;
					style.size= TextUtils.isEmpty(textsrc.fontsize)?30:Float.parseFloat(textsrc.fontsize)*(width/EdgeDistance);
					style.isBood=textsrc.blod.equals("1");
					style.align=Integer.parseInt(textsrc.align);
					style.isHorizontal=textsrc.orientation.equals("0");
					// An empty background or the literal "null" falls back to white; otherwise the
					// hex string gets a "#" prefix, so "ffcc00" becomes "#ffcc00". The text colour
					// uses the same prefix, with success defaulting it to "000000".
					if(TextUtils.isEmpty(textsrc.background)||textsrc.background.equals("null")){
						style.bgcolor=Color.WHITE;
					}else{
						style.bgcolor=Color.parseColor("#"+textsrc.background);
					}
					style.textcolor=Color.parseColor("#"+textsrc.color);
					style.rect=textsrc.getRect(width/EdgeDistance);
					result.textlist.add(style);
				}
			}
		}
		result.photoList=t.photoList;
		result.alphaBitmap=alphabitmap;
		result.jingGaoBitmap=JingGaoIcon;
		result.labelBitmap=lableBitmap;
		result.maskBitmap=maskBitmap;
		result.modelBitmap=modelBitmap;
		result.labelRect=t.getLabelRect(width/EdgeDistance);
		result.pagetype=t.type;
		result.position=position;
		result.type=t.type;
		result.mDepthZ=mDepthZ;
		result.isRightView=t.isRightView;
		if(t.photoList!=null&&t.photoList.size()>0){
			result.atschool=t.photoList.get(0).atschool;
		}
		// A zero EdgeDistance is replaced by 2480 in the field itself, so later scale factors use
		// 2480 as well.
		if(EdgeDistance == 0){
			EdgeDistance = 2480;
		}
		result.EdgeDistance = EdgeDistance;
		return result;
	}
	
	/**
	 * Converts a screen length back to template units, reversing the width/EdgeDistance scale: at
	 * width 540 and EdgeDistance 2480, 100 px gives about 459.
	 */
	public float getValue(float v){
		return v/(width/EdgeDistance);
	}
	
	/**
	 * Measures text with a temporary TextView whose size is set in sp. Width comes from
	 * Layout.getDesiredWidth and height from descent minus ascent, returned as a Rect at the
	 * origin.
	 */
	public Rect getTextBounds(float size,String text){
		Rect mBounds=null;
		TextView textView = new TextView(getLocalContext());
		textView.setText(text);
		textView.setTextSize(size);
		mBounds = new Rect();
		TextPaint paint = textView.getPaint();
        float textHeight = paint.descent() - paint.ascent();
        mBounds = new Rect(0, 0, (int) Layout.getDesiredWidth(text, paint), (int) textHeight);
		return mBounds;
	}
	
	/**
	 * Serializes each template in order as its messageid, an optional label and content, an image
	 * array and a text array, then adds the student, school and class names recorded from the text
	 * types. Returns an empty string when there are no templates.
	 */
	public String getParamsJson() {
		String paramsjson = "";
		List<MakePhotoEntity> paramsList = makePhotoList;
		if(paramsList!=null&&paramsList.size()>0){
			JsonObject json=new JsonObject();
			JsonArray template=new JsonArray();
			for(int i=0;i<paramsList.size();i++){
				MakePhotoEntity entity=paramsList.get(i);
				List<BitmapEntity> bitmaplist=entity.photoList;
				List<MakePhotoEntity.Text> textlist=entity.textlist;
				JsonObject jsontemplate=new JsonObject();
				jsontemplate.addProperty("messageid", entity.messageid);
				// Label and content are only sent when age or label is set.
				if(!TextUtils.isEmpty(entity.age)||!TextUtils.isEmpty(entity.label)){
					// The label is joined the same way as for type "4" text, so "A" and "3" give
					// "A /宝宝3".
					if(!TextUtils.isEmpty(entity.label)&&!TextUtils.isEmpty(entity.age)){
						jsontemplate.addProperty("label", entity.label+" /宝宝"+entity.age);
					}else if(!TextUtils.isEmpty(entity.label)){
						jsontemplate.addProperty("label", entity.label);
					}else{
						jsontemplate.addProperty("label", entity.age);
					}
					jsontemplate.addProperty("content", entity.comment);
				}
				// When isNull is true the template gets an empty image array, so a single slot
				// without a messageid leaves out all of that template's slots.
				if(!isNull(bitmaplist)){
					JsonArray templateBitmap=new JsonArray();
					for(int j=0;j<bitmaplist.size();j++){
						BitmapEntity bitmapentity=bitmaplist.get(j);
						JsonObject jsonbitmapentity=new JsonObject();
						// Each slot is sent with its messageid, rotation, position, size and
						// atschool as stored on the BitmapEntity; its template-unit corners are
						// not included.
						jsonbitmapentity.addProperty("messageid", bitmapentity.messageid);
						jsonbitmapentity.addProperty("rotate", bitmapentity.rotate);
						jsonbitmapentity.addProperty("xaxis", bitmapentity.xaxis);
						jsonbitmapentity.addProperty("yaxis", bitmapentity.yaxis);
						jsonbitmapentity.addProperty("width", bitmapentity.width);
						jsonbitmapentity.addProperty("height", bitmapentity.height);
						jsonbitmapentity.addProperty("atschool", bitmapentity.atschool);
						templateBitmap.add(jsonbitmapentity);
					}
					jsontemplate.add("image", templateBitmap);
				}else{
					jsontemplate.add("image", new JsonArray());
				}
				if(textlist!=null&&textlist.size()>0){
					JsonArray templateText=new JsonArray();
					for(int j=0;j<textlist.size();j++){
						MakePhotoEntity.Text textsrc=textlist.get(j);
						JsonObject jsontextentity=new JsonObject();
						// Text entries go back with every style field as read from the server,
						// except text, which holds the value chosen by type.
						jsontextentity.addProperty("fontid", textsrc.fontid);
						jsontextentity.addProperty("text", textsrc.text);
						jsontextentity.addProperty("typeface", textsrc.typeface);
						jsontextentity.addProperty("type", textsrc.type);
						jsontextentity.addProperty("fontfirstdiagonal", textsrc.fontfirstdiagonal);
						jsontextentity.addProperty("fontlastdiagonal", textsrc.fontlastdiagonal);
						jsontextentity.addProperty("color", textsrc.color);
						jsontextentity.addProperty("background", textsrc.background);
						jsontextentity.addProperty("fontsize", textsrc.fontsize);
						jsontextentity.addProperty("blod", textsrc.blod);
						jsontextentity.addProperty("orientation", textsrc.orientation);
						jsontextentity.addProperty("shape", textsrc.shape);
						jsontextentity.addProperty("align", textsrc.align);
						templateText.add(jsontextentity);
					}
					jsontemplate.add("text", templateText);
				}else{
					jsontemplate.add("text", new JsonArray());
				}
				template.add(jsontemplate);
			}
			json.add("template", template);
			json.addProperty("studentname", studentname);
			json.addProperty("schoolname", schoolname);
			json.addProperty("classname", classname);
			paramsjson=json.toString();
		}
		return paramsjson;
	}
	
	/**
	 * Returns true when the list is null or when any slot's messageid is empty or the literal
	 * "null"; an empty list returns false.
	 */
	public boolean isNull(List<BitmapEntity> bitmaplist){
		if(bitmaplist!=null){
			for(int i=0;i<bitmaplist.size();i++){
				if(TextUtils.isEmpty(bitmaplist.get(i).messageid)||bitmaplist.get(i).messageid.equals("null")){
					return true;
				}
			}
			return false;
		}else{
			return true;
		}
	}
	
}
