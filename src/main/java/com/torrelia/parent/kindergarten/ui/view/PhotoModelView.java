/*
 * Composes a photo template on screen: a background image, each user photo clipped to its slot and
 * moved by its own matrix, then the template overlay, text blocks, an optional corner label and an
 * optional mask. Template coordinates are in model units and become pixels through BiLi, which is
 * recomputed on every draw. Touches go to an EventManager once per slot; the first slot that
 * accepts a touch becomes MyApplication.photoindex. Gesture callbacks write target offset, scale
 * and angle into that entity and invalidate. The next draw folds those targets into the entity's
 * matrix in doMatrix and reports the result through CallBack, while a tap makes onLayout show and
 * place the first child as a control bar.
 */
package com.torrelia.parent.kindergarten.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.application.MyApplication;
import com.torrelia.parent.kindergarten.model.DBEntity.BitmapEntity;
import com.torrelia.parent.kindergarten.ui.activity.growth.photo.PictureModelEntity;
import com.torrelia.parent.kindergarten.utils.EventManager;
import com.torrelia.parent.kindergarten.utils.ImageUtils;
import com.torrelia.parent.kindergarten.utils.Utils;

public class PhotoModelView extends FrameLayout{
	private PictureModelEntity model;
	private Paint mPaint;
	private EventManager mEventManager;
	private int width=0,height=0;//当前控件的宽高
	/**
	 * Set by initDistance as view height divided by model.EdgeDistance; e.g. height 600 and
	 * EdgeDistance 300 give 2, so a slot edge at 50 model units lands at 100px.
	 */
	private float BiLi;//和原始图片模型的比例
	private CallBack mCallBack;//事件监听
	/**
	 * Set true only by the tap callback in initView and never reset in this class; onLayout reads
	 * it to show or hide child 0.
	 */
	private boolean isShowControl=false;//默认不显示加减号
	/**
	 * Pixel rect of the tapped slot, captured at tap time and used by onLayout to place the
	 * control bar.
	 */
	private RectF showControlRect;
	public PhotoModelView(Context context) {
		super(context);
		init();
	}
	public PhotoModelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public CallBack getCallBack() {
		return mCallBack;
	}
	public void setCallBack(CallBack callBack) {
		this.mCallBack = callBack;
	}
	
	/**
	 * Copies the right-view flag and depth into the EventManager, and installs the gesture
	 * callback only when position is non-negative and photoList exists; otherwise no entity is
	 * updated from gestures by this class.
	 */
	public  void initView(final PictureModelEntity model){
		this.model = model;
		
		if(this.model !=null){
			mEventManager.setIsRightView(this.model.isRightView);
			mEventManager.setmDepthZ(this.model.mDepthZ);
			if(model.position >=0 && model.photoList != null){
				mEventManager.setCallBack(new EventManager.CallBack() {
							@Override
							public void onMovingListener(float dx, float dy) {
								// Every callback acts on MyApplication.photoindex, which
								// onTouchEvent sets to the slot that accepted the event, so
								// gestures apply to the slot last hit; a path-only entity gets its
								// bitmap loaded on its first move.
								BitmapEntity entity = model.photoList.get(MyApplication.photoindex);
								if(!TextUtils.isEmpty(entity.bitmappath) && entity.bitmap == null){
									entity.bitmap = ImageUtils.getImgFromPath(entity.bitmappath);
								}
								if(entity != null && entity.bitmap != null){
									// The target is an absolute offset from the current start;
									// doMatrix translates by target minus current, then copies
									// target into current. E.g. current 10 and dx 5 give target
									// 15, a 5px translate, and current 15 afterwards.
									entity.target_start_left =  entity.current_start_left + dx;
									entity.target_start_top = entity.current_start_top + dy;
									entity.scale_x = 0;
									entity.scale_y = 0;
								
									invalidate();
								}
							}

							@Override
							public void onScaleListener(float dScale,
									float scale_x, float scale_y) {
								// Scale deltas of 2 or more are dropped; an accepted value is
								// multiplied into current_scale by doMatrix and then reset to 1.
								if(dScale<2){
									BitmapEntity entity = model.photoList.get(MyApplication.photoindex);
									entity.target_scale =  dScale;
									entity.scale_x = scale_x;
									entity.scale_y = scale_y;
									
									invalidate();
								}
							}

							@Override
							public void onRotationListener(float dRotation,
									float rotation_x, float rotation_y) {
								BitmapEntity entity = model.photoList.get(MyApplication.photoindex);
								// The rotation delta is added to current_angle by doMatrix and
								// then reset to 0, so each delta is applied once.
								entity.target_angle =  dRotation;
								entity.rotation_x = rotation_x;
								entity.rotation_y = rotation_y;
								
								invalidate();
							}
							@Override
							public void onClick(RectF rect) {
								// Only a slot that already holds a bitmap, with a CallBack set,
								// opens the control bar; requestLayout makes onLayout run and
								// place it over this rect.
								if(model.photoList!=null && model.photoList.size()>0 && MyApplication.photoindex < model.photoList.size()){
									BitmapEntity entity = model.photoList.get(MyApplication.photoindex);
									if(entity.bitmap!=null){
										if(mCallBack!=null){
											showControlRect = getRect(entity.left, entity.top, entity.right, entity.bottom);
											isShowControl = true;
											requestLayout();
										}
									}
								}
								
							}
						});
			}
			invalidate();
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		invalidate();
	}
	

	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	        MeasureSpec.getMode(widthMeasureSpec);
	        MeasureSpec.getSize(widthMeasureSpec);
	        
	        MeasureSpec.getMode(heightMeasureSpec);
	        MeasureSpec.getSize(heightMeasureSpec);
	        
	        // Measurement is left to FrameLayout.
	        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	
	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		if(model !=null){
		}
		return super.drawChild(canvas, child, drawingTime);
	}
	
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Photos are painted before the children, so the control bar in child 0 appears on top of
		// them.
		drawPhoto(canvas);
		
		super.dispatchDraw(canvas);
	}
	
	private void initDistance() {
		width = this.getMeasuredWidth();
		height = this.getMeasuredHeight();
		// Runs at the start of each drawPhoto, so the scale follows the view's current measured
		// height.
		BiLi = height / model.EdgeDistance;
	}

	private void drawPhoto(Canvas canvas) {
		if(model == null ){
			return;
		}
		
		initDistance();
		
		// Layer order matters because later layers cover earlier ones: background, photos,
		// template frame, text, label, mask, bottom line.
		canvas.save();
			if(model.alphaBitmap != null){
				Rect r1 = new Rect(0, 0,  model.alphaBitmap.getWidth(),  model.alphaBitmap.getHeight());
				Rect r2 = new Rect(0, 0,  width,  height);
				canvas.drawBitmap(model.alphaBitmap, r1, r2, mPaint);
			}
			//画照片
			if (model.photoList != null && model.photoList.size() > 0) {
				for(int i = 0 ; i< model.photoList.size();i++){
					BitmapEntity src = model.photoList.get(i);
					// Each photo is rendered into a full-view offscreen bitmap clipped to its
					// slot, composited at 0,0, and then gets its warning icon.
					Bitmap bitmapsrc = drawPathBitmap(src);
					if (bitmapsrc != null) {
						canvas.drawBitmap(bitmapsrc, 0, 0, mPaint);
					}
					drawJingGao(canvas, src);
				}
			}
			
			//画模型图
			if(model.modelBitmap != null ){
				canvas.save();
				Rect r1 = new Rect(0, 0,  model.modelBitmap.getWidth(),  model.modelBitmap.getHeight());
				Rect r2 = new Rect(0, 0,  width,  height);
				canvas.drawBitmap(model.modelBitmap, r1, r2, mPaint);
				canvas.restore();
			}

			//画文本
			if (model.textlist.size() > 0) {
				for (int i = 0; i < model.textlist.size(); i++) {
					drawText(canvas, model.textlist.get(i));
				}
				
			}
			//画小角标
			if(model.atschool.equals("1")){
				drawLabelBitmap(canvas);
			}
			//画蒙板
			if(!TextUtils.isEmpty(model.type) && model.type.equals("1")){
				drawMaskBitmap(canvas);
			}
			//绘制底部
			mPaint.setColor(0xffe1e1e1);
			canvas.drawLine(0, height, width, height, mPaint);
		canvas.restore();
		
		
	}
	
	public void drawJingGao(Canvas canvas,BitmapEntity entity){
		// The icon is pinned to the slot's top-right corner, and model.jingGaoBitmap must exist
		// whenever isJingGao is 1.
		if(entity!=null && entity.isJingGao==1){
			RectF rect = getRect(entity.left, entity.top, entity.right, entity.bottom);
			canvas.drawBitmap(model.jingGaoBitmap, rect.right-model.jingGaoBitmap.getWidth(), rect.top, mPaint);
		}
	}
	
	public void drawLabelBitmap(Canvas canvas){
		// The label is stretched into labelRect after BiLi scaling.
		if (model.labelBitmap != null && model.labelRect != null) {
			Rect r1 = new Rect(0, 0, model.labelBitmap.getWidth(), model.labelBitmap.getHeight());
			RectF labelRectTemp = getRect(model.labelRect.left, model.labelRect.top, model.labelRect.right, model.labelRect.bottom);
			canvas.drawBitmap(model.labelBitmap, r1, labelRectTemp, mPaint);
		}
	}
	public void drawMaskBitmap(Canvas canvas){
		// The mask is stretched over the whole view.
		if(model.maskBitmap != null && model.maskBitmap !=null){
			Rect r1 = new Rect(0, 0, model.maskBitmap.getWidth(), model.maskBitmap.getHeight());
			RectF r2 = new RectF(0,0,width,height);
			canvas.drawBitmap(model.maskBitmap, r1, r2, mPaint);
		}
	}
	
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	
	private void drawText(Canvas canvas,PictureModelEntity.TextStyle textStyle){
		if(canvas==null || textStyle==null){
			return;
		}
		
		// textStyle.rect is used as given, without BiLi scaling; a null text or rect, or a
		// negative width, draws nothing.
		if(textStyle.text ==null || textStyle.rect ==null || textStyle.rect.right-textStyle.rect.left<0){
			return;
		}
		
		canvas.save();
		RectF rect = new RectF(textStyle.rect);
		Layout.Alignment align = Layout.Alignment.ALIGN_NORMAL;
		// Align 0 is normal, 1 is center and 2 is opposite; any other value keeps normal.
		if (textStyle.align == 0) {
			align= Layout.Alignment.ALIGN_NORMAL;
		}else if (textStyle.align == 1) {
			align= Layout.Alignment.ALIGN_CENTER;
		}else if (textStyle.align == 2) {
			align= Layout.Alignment.ALIGN_OPPOSITE;
		}
		
		TextPaint textpaint = new TextPaint(mPaint);
		//画文本背景
		if(textStyle.bgcolor !=-1){
			textpaint.setColor(textStyle.bgcolor);
			Rect textbgRect=new Rect();
			textpaint.getTextBounds(textStyle.text, 0, textStyle.text.length(), textbgRect);			

			// With textheight 0 the box is not offset; a horizontal style fills the rect, while a
			// vertical one is size times character count tall, e.g. size 20 and 4 characters give
			// 80px.
			float textheight=0;
			
			RectF textbgRectF;
			if (textStyle.isHorizontal) {
				textbgRectF=new RectF(rect.left,rect.top+textheight,rect.right,rect.bottom+textheight);
			}else{
				textbgRectF=new RectF(rect.left,rect.top+textheight,rect.right,rect.top+textStyle.size*textStyle.text.length()+textheight);
			}
			textbgRect.set((int)textbgRectF.left,(int)textbgRectF.top	,(int)textbgRectF.right,(int)textbgRectF.bottom);
		
			textpaint.setStyle(Paint.Style.FILL);
			// bgShape 1 draws a plain rectangle; any other value draws a pill whose corner radius
			// is half the box height.
			if (textStyle.bgShape==1) {
				canvas.drawRect(textbgRect,textpaint);
			}else {
				canvas.drawRoundRect(textbgRectF, textbgRectF.height()/2, textbgRectF.height()/2, textpaint);
			}	
		}
		
		if (textStyle.isBood) {
			textpaint.setFakeBoldText(true);
		}
		textpaint.setColor(textStyle.textcolor);
		textpaint.setTextSize(textStyle.size);
		// Wraps the text to the rect width with line spacing 1.0 and no extra spacing; the
		// translate puts line one at the rect's top-left, and the two restores match the two
		// saves.
		StaticLayout staticLayout = new StaticLayout(textStyle.text, 0,   
		                                             textStyle.text.length(), textpaint, (int)(rect.right-rect.left), align, 1.0F, 0.0F, true);  
		canvas.save();  
		canvas.translate(rect.left, rect.top);  
		staticLayout.draw(canvas);
		canvas.restore();//还原画布
		canvas.restore();//还原画布
		
	}
	
	/**
	 * Scales rectt by BiLi, insets it by pending on each side and raises the top by distenceRow,
	 * e.g. a scaled top of 100 with pending 5 and distenceRow 3 becomes 102. distence is the line
	 * spacing multiplier; align 1 is center, 2 left, 3 right, and any other value draws nothing.
	 */
	public void drawTextToRect(Canvas canvas,String src,RectF rectt,Paint mPaint,int pending,int distenceRow,int col,float distence,float textsize,int align,boolean isBold){
		if(rectt==null || src==null  ){
			return;
		}
		RectF rect = new RectF(rectt.left*BiLi, rectt.top*BiLi, rectt.right*BiLi, rectt.bottom*BiLi);
		//得到TextPaint
		TextPaint textpaint = new TextPaint(mPaint);
		
		if (isBold) {
			textpaint.setFakeBoldText(true);
		}
		textpaint.setColor(col);
		textpaint.setTextSize(textsize);
		
		rect.left+=pending;
		rect.right-=pending;
		rect.top=rect.top+pending-distenceRow;
		rect.bottom-=pending;
		textpaint.measureText("测");
		float textHeight = (textpaint.descent() - textpaint.ascent());
		float f = textHeight + distenceRow;
		//align=1居中 align=2居左 align=3居右
		if (align==1) {
			//居中
			StaticLayout l = new StaticLayout(src, 0, src.length(), textpaint, (int)(rect.right-rect.left), Layout.Alignment.ALIGN_CENTER, distence, 0.0f, true);
			canvas.save();  
			canvas.translate(rect.left, rect.top);  
			l.draw(canvas);
			canvas.restore();//还原画布
		} else if (align==2) {
			//居左
			StaticLayout l = new StaticLayout(src, 0, src.length(), textpaint, (int)(rect.right-rect.left), Layout.Alignment.ALIGN_NORMAL, distence, 0.0f, true);
			canvas.save();  
			canvas.translate(rect.left, rect.top);  
			l.draw(canvas);
			canvas.restore();//还原画布
		} else if (align==3) {
			//居右
			StaticLayout l = new StaticLayout(src, 0, src.length(), textpaint, (int)(rect.right-rect.left), Layout.Alignment.ALIGN_OPPOSITE, distence, 0.0f, true);
			canvas.save();  
			canvas.translate(rect.left, rect.top);  
			l.draw(canvas);
			canvas.restore();//还原画布
		}
	}
	
	//根据比例得到画笔区域
	public RectF getRect(float left,float top,float right,float bottom){
		
		// With dd at 0 the result is a pure scale: BiLi 2 turns (10,20,60,80) into
		// (20,40,120,160).
		float dd = 0;
		
		float left_R = left*BiLi-dd;
		float top_R = top*BiLi-dd;
		float right_R = right*BiLi+dd;
		float bottom_R = bottom*BiLi+dd;
		
		return new RectF(left_R, top_R, right_R, bottom_R);
	}
	

	private void init() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		// This stroke width applies to the bottom border line drawn in drawPhoto.
		mPaint.setStrokeWidth(Utils.dp2px(getContext(), 2));// 设置画笔宽度
		
		mEventManager = new EventManager();
	}
	

	//绘制单张图片
	private Bitmap drawPathBitmap(BitmapEntity entity) {
		// Returns null until the view is measured or while the entity has no bitmap; otherwise a
		// new transparent ARGB_4444 buffer is made per photo on every draw.
		Bitmap bitmap = null;
		if (width > 0 && height > 0 && entity != null && entity.bitmap != null) {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);// 初始化位图
			Canvas canvas = new Canvas(bitmap);
			canvas.drawARGB(0, 0, 0, 0);
			
			RectF rect = getRect(entity.left, entity.top, entity.right, entity.bottom);
			// Clipping to the slot cuts off any part of the photo dragged or scaled beyond it.
			canvas.clipRect(rect);
			if(entity.bitmap!=null){
				// The matrix persists across frames, and doMatrix only posts pending deltas onto
				// it, so redraws without new gestures leave the photo where it is.
				if(entity.matrix==null){
					entity.matrix = new Matrix();
				}
				doMatrix(entity.matrix, entity);
				canvas.drawBitmap(entity.bitmap, entity.matrix, mPaint);
			}
		}
		return bitmap;
	}
	
	private void doMatrix(Matrix matrix, BitmapEntity entity) {
		if (matrix !=null) {
			// Each post applies after the existing transform, in screen space: rotate about the
			// rotation pivot, scale about the scale pivot, then translate by the pending offset.
			matrix.postRotate(entity.target_angle, entity.rotation_x, entity.rotation_y);
			matrix.postScale(entity.target_scale, entity.target_scale, entity.scale_x, entity.scale_y);
			matrix.postTranslate(entity.target_start_left - entity.current_start_left, entity.target_start_top - entity.current_start_top);
			
			entity.current_angle += entity.target_angle;
			entity.target_angle = 0;
			
			entity.current_scale *= entity.target_scale;
			entity.target_scale = 1.0f;
			
			entity.current_start_left = entity.target_start_left;
			entity.current_start_top = entity.target_start_top;
			if(mCallBack!=null){
				// Maps the bitmap's (0,0) and (w,h) corners through the matrix to get the photo's
				// displayed rect.
				RectF f =getRect(matrix, entity.bitmap);
				
				RectF ff = entity.getRect(entity.left, entity.top, entity.right, entity.bottom, width, width);
				// The comparison is against the slot bounds from entity.getRect; both branches
				// store the rect, call computeParams and report the current values through
				// onPhotoInfoListener.
				if(f.left<ff.left || f.top<ff.top|| f.right>ff.right|| f.bottom>ff.bottom){
					
					entity.rect = f;
					entity.rect_l = f.left;
					entity.rect_t = f.top;
					entity.rect_r = f.right;
					entity.rect_b = f.bottom;
					entity.computeParams();
					mCallBack.onPhotoInfoListener(entity.current_start_left, entity.current_start_top, entity.current_scale, entity.current_angle, entity.indexid,model.position,entity);
				}else{
					entity.rect = f;
					entity.rect_l = f.left;
					entity.rect_t = f.top;
					entity.rect_r = f.right;
					entity.rect_b = f.bottom;
					entity.computeParams();
					
					mCallBack.onPhotoInfoListener(entity.current_start_left, entity.current_start_top, entity.current_scale, entity.current_angle, entity.indexid,model.position,entity);
				}
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Slots are offered the event in list order, so where slots overlap the lowest index wins;
		// the winner's index goes to MyApplication.photoindex and the event is consumed.
		if (model != null && model.photoList != null && model.photoList.size() > 0) {
			for(int i =0 ;i < model.photoList.size();i++){
				BitmapEntity entity = model.photoList.get(i);
				RectF rect =  getRect(entity.left, entity.top, entity.right, entity.bottom);
				RectF rectf = new RectF(rect.left, rect.top, rect.right, rect.bottom);
				boolean resutl = mEventManager.handleMovingEvent(event, rectf);
				if(resutl){
					MyApplication.photoindex = i;
					return true;
				}
			}
		}
		
		return super.onTouchEvent(event);
	}
	
	/**
	 * onPhotoInfoListener is raised from doMatrix after each matrix update, onClick from the
	 * pick-image button with whether the slot has a bitmap, and onSwitch is not called in this
	 * class.
	 */
	public interface CallBack{
		public void onPhotoInfoListener(float current_start_left,float current_start_top,float current_scale,float current_angle,int indexid,int position,BitmapEntity entitpc);
		public void onClick(int photoindex,int position,boolean isSuccess);
		public void onSwitch(int sindexid,int eindexid,int sposition,int eposition);
	}
	
	/**
	 * Uses the affine matrix values, ignoring perspective, to map the corners (w,0) and (0,h) and
	 * returns their midpoint, the image centre; e.g. identity and a 100x60 bitmap give (50,30).
	 */
	private PointF getminPoint(Matrix matrix,Bitmap bitmap){
		
		PointF pf = new PointF();
		float[] f = new float[9];
		matrix.getValues(f);
		float x1 = f[0] * 0 + f[1] * 0 + f[2];
		float y1 = f[3] * 0 + f[4] * 0 + f[5];

		float x2 = f[0] * bitmap.getWidth() + f[1] * 0 + f[2];
		float y2 = f[3] * bitmap.getWidth() + f[4] * 0 + f[5];
		
		float x3 = f[0] * 0 + f[1] * bitmap.getHeight() + f[2];
		float y3 = f[3] * 0 + f[4] * bitmap.getHeight() + f[5];
		
		float x4 = f[0] * bitmap.getWidth() + f[1] * bitmap.getHeight() + f[2];
		float y4 = f[3] * bitmap.getWidth() + f[4] * bitmap.getHeight() + f[5];
		
		pf.x =(x2+x3)/2;
		pf.y =(y2+y3)/2;
		return pf;
	}
	
	
	/**
	 * Left/top come from the mapped origin and right/bottom from the mapped (w,h) corner; e.g.
	 * scale 2 plus translate (10,5) on 100x60 gives (10,5,210,125).
	 */
	private RectF getRect(Matrix matrix,Bitmap bitmap){
		
		RectF pf = new RectF();
		float[] f = new float[9];
		matrix.getValues(f);
		float x1 = f[0] * 0 + f[1] * 0 + f[2];
		float y1 = f[3] * 0 + f[4] * 0 + f[5];

		float x2 = f[0] * bitmap.getWidth() + f[1] * 0 + f[2];
		float y2 = f[3] * bitmap.getWidth() + f[4] * 0 + f[5];
		
		float x3 = f[0] * 0 + f[1] * bitmap.getHeight() + f[2];
		float y3 = f[3] * 0 + f[4] * bitmap.getHeight() + f[5];
		
		float x4 = f[0] * bitmap.getWidth() + f[1] * bitmap.getHeight() + f[2];
		float y4 = f[3] * bitmap.getWidth() + f[4] * bitmap.getHeight() + f[5];
		
		pf.left = x1;
		pf.top = y1;
		pf.right = x4;
		pf.bottom = y4;
		return pf;
	}
	
	/**
	 * Runs from onLayout whenever the bar is shown, so the four listeners are reassigned on each
	 * layout pass; each acts on MyApplication.photoindex.
	 */
	public void initControl(View v){
		LinearLayout photo_imageselect = (LinearLayout) v.findViewById(R.id.photo_imageselect);
		LinearLayout photo_central = (LinearLayout) v.findViewById(R.id.photo_central);
		
		LinearLayout photo_zoomin = (LinearLayout) v.findViewById(R.id.photo_zoomin);
		LinearLayout photo_zoomout = (LinearLayout) v.findViewById(R.id.photo_zoomout);
		//居中复位
		photo_central.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(model.photoList!=null && MyApplication.photoindex < model.photoList.size()){
					BitmapEntity entity = model.photoList.get(MyApplication.photoindex);
					// Centre-and-reset delegates to entity.init with the view's pixel size.
					entity.init(width, height);
					invalidate();
				}
			}
		});
		//选择图片
		photo_imageselect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(model.photoList!=null && MyApplication.photoindex < model.photoList.size()){
					BitmapEntity entity = model.photoList.get(MyApplication.photoindex);
					boolean haveBitmap = false;
					if(entity!=null && entity.bitmap!=null){
						haveBitmap = true;
					}
					if(mCallBack!=null){
						mCallBack.onClick(MyApplication.photoindex, model.position,  haveBitmap);
					}
				}
			}
		});
		//放大
		photo_zoomin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(model.photoList!=null && MyApplication.photoindex < model.photoList.size()){
					BitmapEntity entity = model.photoList.get(MyApplication.photoindex);
					if(entity.bitmap!=null){
						// Zoom in and out change the entity by steps of 0.1, and only when it has
						// a bitmap.
						entity.zoomIn(0.1f);
						invalidate();
					}
					
				}
			}
		});
		//缩小
		photo_zoomout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(model.photoList!=null && MyApplication.photoindex < model.photoList.size()){
					BitmapEntity entity = model.photoList.get(MyApplication.photoindex);
					if(entity.bitmap!=null){
						entity.zoomOut(0.1f);
						invalidate();
					}
					
				}
			}
		});
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Only child 0 is positioned, and it must exist. Ban is half the gap between slot width
		// and bar width; e.g. a 300px slot and a 200px bar give Ban 50, centring the bar at slot
		// left + 50.
		if(isShowControl){
			int measuredwidth = getMeasuredWidth();
			
			int dx = 0;
			View child = getChildAt(0);
			child.setVisibility(View.VISIBLE);
			initControl(child);
			int Ban = ((int) (showControlRect.right-showControlRect.left) - child.getMeasuredWidth())/2;
			int AbsBan = Math.abs(Ban);
			// With room above the slot, the bar sits above it with a 2dp gap; otherwise it starts
			// 2dp above the slot top and extends downward over the slot.
			if (showControlRect!=null && showControlRect.top>child.getMeasuredHeight()) {
				//放在图片上方
				if (showControlRect.left>=AbsBan && showControlRect.right < measuredwidth-AbsBan) {
					//居中
					Rect rect = new Rect((int)showControlRect.left+Ban,(int)showControlRect.top-child.getMeasuredHeight()-Utils.dp2px(getContext(), 2),(int)showControlRect.left+child.getMeasuredWidth()+Ban,(int)showControlRect.top-Utils.dp2px(getContext(), 2));
					child.layout(rect.left-dx, rect.top, rect.right-dx, rect.bottom);
				} else if (showControlRect.left<AbsBan) {
					//左边
					Rect rect = new Rect((int)showControlRect.left,(int)showControlRect.top-child.getMeasuredHeight()-Utils.dp2px(getContext(), 2),(int)showControlRect.left+child.getMeasuredWidth(),(int)showControlRect.top-Utils.dp2px(getContext(), 2));
					
					child.layout(rect.left-dx, rect.top, rect.right-dx, rect.bottom);
				} else if (showControlRect.right >= measuredwidth-AbsBan) {
					//向右移动
					Rect rect = new Rect((int)showControlRect.left+Ban*2,(int)showControlRect.top-child.getMeasuredHeight()-Utils.dp2px(getContext(), 2),(int)showControlRect.left+child.getMeasuredWidth()+Ban*2,(int)showControlRect.top-Utils.dp2px(getContext(), 2));
					child.layout(rect.left-dx, rect.top, rect.right-dx, rect.bottom);
				}
			} else if (showControlRect!=null && showControlRect.top<=child.getMeasuredHeight()) {
				//下边
				if (showControlRect.left>=AbsBan && showControlRect.right < measuredwidth-AbsBan) {
					//居中
					Rect rect = new Rect((int)showControlRect.left+Ban,(int)showControlRect.top-Utils.dp2px(getContext(), 2),(int)showControlRect.left+child.getMeasuredWidth()+Ban,(int)showControlRect.top-Utils.dp2px(getContext(), 2)+child.getMeasuredHeight());
					child.layout(rect.left-dx, rect.top, rect.right-dx, rect.bottom);
				} else if (showControlRect.left<AbsBan) {
					//左边
					Rect rect = new Rect((int)showControlRect.left,(int)showControlRect.top-Utils.dp2px(getContext(), 2),(int)showControlRect.left+child.getMeasuredWidth(),(int)showControlRect.top-Utils.dp2px(getContext(), 2)+child.getMeasuredHeight());
					
					child.layout(rect.left-dx, rect.top, rect.right-dx, rect.bottom);
				} else if (showControlRect.right >= measuredwidth-AbsBan) {
					//向右移动
					Rect rect = new Rect((int)showControlRect.left+Ban*2,(int)showControlRect.top-Utils.dp2px(getContext(), 2),(int)showControlRect.left+child.getMeasuredWidth()+Ban*2,(int)showControlRect.top-Utils.dp2px(getContext(), 2)+child.getMeasuredHeight());
					child.layout(rect.left-dx, rect.top, rect.right-dx, rect.bottom);
				}
			}
		}else{
			// INVISIBLE keeps the bar's space while hiding it.
			getChildAt(0).setVisibility(View.INVISIBLE);
		}
	}
}
