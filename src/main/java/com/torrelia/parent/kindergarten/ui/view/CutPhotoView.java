/*
 * Shows a bitmap stretched to fill the view and lays a movable, resizable crop frame over it. init
 * supplies the bitmap and turns drawing on. The first onDraw reads the measured size, sets the
 * frame to a fifth of each dimension, centres it and calls buildRect to compute the touch
 * rectangles. onTouchEvent picks a drag mode on ACTION_DOWN from those rectangles; on ACTION_MOVE
 * it moves or resizes the frame, rebuilds the rectangles and redraws. cutPhoto masks the scaled
 * bitmap to the frame, so both touch handling and cutting need the first draw to have run.
 */
package com.torrelia.parent.kindergarten.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.torrelia.parent.kindergarten.utils.Utils;

/** 
 * 图片裁切控件 
 */  
public class CutPhotoView extends ImageView {  
    /**
     * View size taken from the measured size on the first draw; it sets the bitmap scale target
     * and the bounds of moveArea.
     */
    private float mCanvasWidth;  
    private float mCanvasHeight;  
    // 要裁剪的图片  
    private Bitmap mBitmap;  
    /**
     * Shared by the frame and the corner brackets; setPaint and setDashPaint reconfigure it before
     * each stroke.
     */
    private Paint mPaint;  
    //| 裁剪框宽度  
    private float mCutWidth = Utils.dp2px(getContext(), 100);
    //| 裁剪框高度  
    private float mCutHeight = Utils.dp2px(getContext(), 100);
    // 图片缩放比例  
    private float mCutScale = 1.0f;  
  
    /**
     * Stays false until init runs, so onDraw paints nothing before a bitmap is given.
     */
    private boolean isCanDraw = false;  
  
    /**
     * ARGB colour of the corner brackets.
     */
    private int AColor = 0xff45d4f4;  
  
    /**
     * Arm length of each corner bracket; resizing also keeps each frame side at least twice this
     * length.
     */
    private float ALength = Utils.dp2px(getContext(), 20);
    /** 
     * 初始化 
     * @param bm 
     */  
    public void init(Bitmap bm, float scale, int imageWidth, int imageHeight) {  
        mBitmap = bm;  
        mCutScale = scale;
        this.imageWidth=imageWidth;
        this.imageHeight=imageHeight;
        // A fresh Paint replaces any earlier one, so the lazy creation in setPaint is only reached
        // if setPaint runs before init.
        mPaint = new Paint();
        isCanDraw = true;
        // Schedules onDraw, which now paints because isCanDraw is true.
        invalidate();
    }
  
    /**
     * Neither constructor sets anything up; init must be called before the view can paint.
     */
    public CutPhotoView(Context context) {  
        super(context);  
    }  
  
    public CutPhotoView(Context context, AttributeSet attrs) {  
        super(context, attrs);  
    }  
    private int imageWidth;
    private int imageHeight;
    public void buildScale(float scale) {  
    }  
    
    /**
     * Makes the size setup in onDraw run once, so later size changes do not re-centre or resize
     * the frame.
     */
    private boolean isFirst = true;
    /**
     * dx is half the side of each corner hit square and ax is how far those squares sit inside the
     * frame corners; both are in pixels.
     */
    private float dx = Utils.dp2px(getContext(), 20);
    private float ax = Utils.dp2px(getContext(), 8);
    /**
     * Recomputes every hit rectangle from centerPoint and the cut size; it has to run after any
     * change to either, or touches are tested against the old frame.
     */
    public void buildRect(){
    	// Range allowed for the frame centre. Example: a 1000x1500 view with a 200x300 frame gives
    	// (100, 150, 900, 1300).
    	moveArea = new RectF(mCutWidth/2,mCutHeight/2,mCanvasWidth-mCutWidth/2,mCanvasHeight - mCutHeight*2/3);
    	// Full frame width, but shrunk vertically by dx + ax at each end so that it ends where the
    	// corner squares begin. With centre (500,500), a 200x200 frame, dx 20 and ax 8, this gives
    	// (400, 428, 600, 572).
    	area = new RectF(centerPoint.x-mCutWidth/2,centerPoint.y-(mCutHeight/2 - dx - ax),centerPoint.x+mCutWidth/2,centerPoint.y+(mCutHeight/2 - dx -ax));
    	// Exactly the drawn frame bounds; cutPhoto uses it as the mask.
    	clickArea = new RectF(centerPoint.x-mCutWidth/2,centerPoint.y-(mCutHeight/2 ),centerPoint.x+mCutWidth/2,centerPoint.y+(mCutHeight/2 ));
    	// Frame grown by dx - ax on every side, e.g. 12 px when dx is 20 and ax is 8.
    	Maxarea = new RectF(centerPoint.x-(mCutWidth/2 + dx - ax),centerPoint.y-(mCutHeight/2 + dx - ax),centerPoint.x+(mCutWidth/2 + dx - ax),centerPoint.y+(mCutHeight/2 + dx - ax));
    	
    	
    	// Each corner square is 2*dx wide and centred ax inside a frame corner, so it reaches dx -
    	// ax outside the frame. With the example above, leftTop is (388, 388, 428, 428).
    	leftTop = new RectF(centerPoint.x-(mCutWidth/2 - ax) - dx,centerPoint.y-(mCutHeight/2 - ax)-dx,centerPoint.x-(mCutWidth/2 - ax)+dx,centerPoint.y-(mCutHeight/2 - ax)+dx);
    	leftButtom = new RectF(centerPoint.x-(mCutWidth/2 - ax)-dx,centerPoint.y+(mCutHeight/2 - ax)-dx,centerPoint.x-(mCutWidth/2 - ax)+dx,centerPoint.y+(mCutHeight/2 - ax)+dx);
    	rightTop = new RectF(centerPoint.x+(mCutWidth/2 - ax) - dx,centerPoint.y-(mCutHeight/2 - ax)-dx,centerPoint.x+(mCutWidth/2 - ax)+dx,centerPoint.y-(mCutHeight/2 - ax)+ dx);
    	rightButtom = new RectF(centerPoint.x+(mCutWidth/2 - ax) -dx,centerPoint.y+(mCutHeight/2 - ax)-dx,centerPoint.x+(mCutWidth/2 - ax)+dx,centerPoint.y+(mCutHeight/2 - ax)+dx);
    	
    }
    @SuppressLint("DrawAllocation")
    @Override  
    protected void onDraw(Canvas canvas) {  
        super.onDraw(canvas);  
        // Measured size is only reliable once layout is done. Example: a 1080x1920 view starts
        // with a 216x384 frame centred at (540, 960).
        if(isFirst){
        	mCanvasWidth = this.getMeasuredWidth();  
            mCanvasHeight = this.getMeasuredHeight();  
            mCutWidth = mCanvasWidth/5;
            mCutHeight = mCanvasHeight/5;
            buildScale(mCutScale);  
            centerPoint = new PointF(mCanvasWidth/2,mCanvasHeight/2);
            buildRect();
            isFirst = false;
        }
        if(isCanDraw) {  
        	// The save and restore pair keeps any canvas state changed while drawing from leaking
        	// into later drawing.
        	canvas.save();
        	
        	 //| 画图片  
            drawBitmap(canvas);  
          //| 绘制裁剪框  
        	drawRectFrame(canvas,centerPoint);
            canvas.restore();
            Log.i("cutphoto", "-onDraw-->" + "");
        }  
    }  
    

    /**
     * 0：点击框中移动，1-4：拖动四角（左上、右上、左下、右下）
     */
    private int type = -1;
    /**
     * Last touch position; it is reset after every move, so each ACTION_MOVE applies only the
     * change since the previous event.
     */
    private float down_x,down_y;
    
    //点击后可拖动裁剪框的区域
    private RectF area;
    
    private RectF clickArea;
    
    private RectF Maxarea;
    
    /**
     * Frame centre. It is created on the first draw, changed in place by touches and passed to
     * drawRectFrame.
     */
    private PointF centerPoint;
    
    private RectF leftTop;
    private RectF leftButtom;
    private RectF rightTop;
    private RectF rightButtom;
    
    /**
     * Bounds for the centre during a plain move; buildRect rebuilds it from the current cut size.
     */
    private RectF moveArea;
    
    @SuppressLint("ClickableViewAccessibility")
	@Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // The area test runs before the corner tests, which only matters on the boundary line they
        // share. Returning true on ACTION_DOWN claims the gesture; without it the view would get
        // no ACTION_MOVE events.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            float x = event.getX();
            float y = event.getY();
            down_x = x;
            down_y = y;
            if(area.contains(x, y)){
            	type = 0;
            }else if(leftTop.contains(x, y)){
            	type = 1;
            }else if(rightTop.contains(x, y)){
            	type = 2;
            }else if(leftButtom.contains(x, y)){
            	type = 3;
            }else if(rightButtom.contains(x, y)){
            	type = 4;
            }else{
            	type = -1;
            }
            return true;
        }else if(event.getAction() == MotionEvent.ACTION_MOVE){
        	float x = event.getX();
            float y = event.getY();
            // The frame moves by the finger delta and the centre is clamped to 1 px inside
            // moveArea. Example: with moveArea.left at 100, a drag to 90 puts the centre at 101.
            if(type == 0){//移动
            	float ddx = x - down_x;
            	float ddy = y - down_y;
            	centerPoint.x = centerPoint.x + ddx;
            	centerPoint.y  =centerPoint.y + ddy;
            	
            	
            	
            	if(centerPoint.x < moveArea.left){
            		centerPoint.x = moveArea.left+1;
            	}
            	if(centerPoint.x > moveArea.right){
            		centerPoint.x = moveArea.right-1;
            	}
            	if(centerPoint.y < moveArea.top){
            		centerPoint.y = moveArea.top+1;
            	}
            	if(centerPoint.y > moveArea.bottom){
            		centerPoint.y = moveArea.bottom-1;
            	}
            	// Re-anchoring here keeps the next delta relative to this event and not to the
            	// original ACTION_DOWN.
            	down_x = x;
                down_y = y;
                buildScale(mCutScale);  
                buildRect();
                invalidate();
            }else if(type == 1){//左上
            	float ddx = x - down_x;
            	float ddy = y - down_y;
            	mCutWidth = mCutWidth - ddx;
            	mCutHeight = mCutHeight - ddy;
            	if(mCutWidth < ALength*2){
            		mCutWidth = ALength*2;
            	}
            	if(mCutHeight < ALength*2){
            		mCutHeight = ALength*2;
            	}
            	
            	centerPoint.x = centerPoint.x+ddx/2;
            	centerPoint.y = centerPoint.y+ddy/2;
            	
            	down_x = x;
                down_y = y;
            	
            	buildScale(mCutScale);  
                buildRect();
                invalidate();
            }else if(type == 2){//右上
            	float ddx = x - down_x;
            	float ddy = y - down_y;
            	mCutWidth = mCutWidth + ddx;
            	mCutHeight = mCutHeight - ddy;
            	if(mCutWidth < ALength*2){
            		mCutWidth = ALength*2;
            	}
            	if(mCutHeight < ALength*2){
            		mCutHeight = ALength*2;
            	}
            	
            	centerPoint.x = centerPoint.x+ddx/2;
            	centerPoint.y = centerPoint.y+ddy/2;
            	
            	down_x = x;
                down_y = y;
            	
            	buildScale(mCutScale);  
                buildRect();
                invalidate();
            }else if(type == 3){//左下
            	float ddx = x - down_x;
            	float ddy = y - down_y;
            	mCutWidth = mCutWidth - ddx;
            	mCutHeight = mCutHeight + ddy;
            	if(mCutWidth < ALength*2){
            		mCutWidth = ALength*2;
            	}
            	if(mCutHeight < ALength*2){
            		mCutHeight = ALength*2;
            	}
            	
            	centerPoint.x = centerPoint.x+ddx/2;
            	centerPoint.y = centerPoint.y+ddy/2;
            	
            	down_x = x;
                down_y = y;
            	
            	buildScale(mCutScale);  
                buildRect();
                invalidate();
            }else if(type == 4){//右下
            	float ddx = x - down_x;
            	float ddy = y - down_y;
            	mCutWidth = mCutWidth + ddx;
            	mCutHeight = mCutHeight + ddy;
            	if(mCutWidth < ALength*2){
            		mCutWidth = ALength*2;
            	}
            	if(mCutHeight < ALength*2){
            		mCutHeight = ALength*2;
            	}
            	
            	centerPoint.x = centerPoint.x+ddx/2;
            	centerPoint.y = centerPoint.y+ddy/2;
            	
            	down_x = x;
                down_y = y;
            	
            	buildScale(mCutScale);  
                buildRect();
                invalidate();
            }
            
        }
        // ACTION_DOWN has already returned true; every other action falls through to ImageView's
        // handling.
        return super.onTouchEvent(event);
    }
    /** 
     * # 图片缩放 
     *  
     * @param bitmap 
     *            对象 
     * @param w 
     *            要缩放的宽度 
     * @param h 
     *            要缩放的高度 
     * @return 新 Bitmap 对象 
     */  
    private Bitmap zoom(Bitmap bitmap, float w, float h) {  
        // Width and height are scaled separately, so the aspect ratio is not kept. Example:
        // 2000x1000 into 1080x1920 gives scales 0.54 and 1.92.
        float scale_w = w / bitmap.getWidth();  
        float scale_h = h / bitmap.getHeight();  
  
        Matrix matrix = new Matrix();  
        matrix.postScale(scale_w, scale_h); 
        // Filtering is passed as true so the scaled pixels are smoothed.
        return Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(), matrix, true);  
    }  
  
    /** 
     * # 画图片 
     *  
     * @param canvas 
     */  
    private void drawBitmap(android.graphics.Canvas canvas) {  
        // Without a bitmap only the frame is drawn.
        if (mBitmap != null) {  
            Bitmap temp = zoom(mBitmap, mCanvasWidth, mCanvasHeight);  
            canvas.drawBitmap(temp, 0, 0, mPaint);  
        }  
    }  
    private RectF frameRect;
    /** 
     * # 绘制裁剪框 
     *  
     * @param canvas 
     */  
    private void drawRectFrame(Canvas canvas,PointF centerPoint) {  
       
		// Built from the same centre and size as clickArea, so what is drawn matches what cutPhoto
		// keeps.
		frameRect = new RectF(centerPoint.x-mCutWidth/2,centerPoint.y-mCutHeight/2,centerPoint.x+mCutWidth/2,centerPoint.y+mCutHeight/2);  
        //| 绘制虚线边框  
        setPaint(Color.RED,3,2);  
        // The frame is a dashed red 3 px stroke, with dashes of 10 on and 10 off at phase 1.
        setDashPaint(true);  
        canvas.drawRect(frameRect, mPaint);  
  
        final float _left = centerPoint.x-mCutWidth/2;  
        final float _right = centerPoint.x+mCutWidth/2;  
        final float _top = centerPoint.y-mCutHeight/2;  
        final float _bottom = centerPoint.y+mCutHeight/2;  
        //| 绘制辅助线  
        Path mPath = new Path();  
        // The path effect is cleared because the paint is shared; otherwise the frame's dash would
        // carry over to the brackets.
        setPaint(AColor,15,2);  
        setDashPaint(false);  
        // Each corner gets two arms of ALength running inward along its two edges.
        mPath.moveTo(_left, _top);  
        mPath.lineTo(_left, _top + ALength);  
        mPath.moveTo(_left, _top);  
        mPath.lineTo(_left + ALength, _top);  
        mPath.moveTo(_right, _top);  
        mPath.lineTo(_right, _top + ALength);  
        mPath.moveTo(_right, _top);  
        mPath.lineTo(_right - ALength, _top);  
        mPath.moveTo(_left, _bottom);  
        mPath.lineTo(_left, _bottom - ALength);  
        mPath.moveTo(_left, _bottom);  
        mPath.lineTo(_left + ALength, _bottom);  
        mPath.moveTo(_right, _bottom);  
        mPath.lineTo(_right, _bottom - ALength);  
        mPath.moveTo(_right, _bottom);  
        mPath.lineTo(_right - ALength, _bottom);  
  
        canvas.drawPath(mPath, mPaint);  
    }  
  
    /** 
     * # 设置虚线画笔 
     */  
    private void setDashPaint(boolean isDahs) {  
        if(isDahs) {  
            PathEffect effects = new DashPathEffect(new float[] { 10, 10 }, 1);  
            mPaint.setPathEffect(effects);  
        }else {  
            mPaint.setPathEffect(null);  
        }  
    }  
  
    /** 
     * # 设置画笔 
     *  
     * @param color 
     *            画笔颜色 
     * @param width 
     *            画笔宽度 
     */  
    public void setPaint(int color, float width, int style) {  
        // Style 1 is fill and 2 is stroke; any other value leaves the paint's previous style
        // unchanged.
        if (mPaint == null) {  
            mPaint = new Paint();  
        }  
        mPaint.setAntiAlias(true);  
        mPaint.setColor(color);  
        mPaint.setStrokeWidth(width);  
        //int style 1:fill样式 2:Stroke样式  
        if(style == 1) {  
            mPaint.setStyle(Paint.Style.FILL);  
        }else if(style == 2) {  
            mPaint.setStyle(Paint.Style.STROKE);  
        }  
    }  
  
    /** 
     * # 裁剪图片 
     *  
     * @return 已裁剪好的图片 
     */  
    public Bitmap cutPhoto() {  
        //| 将图片缩放到画布大小  
        Bitmap temp = zoom(mBitmap, mCanvasWidth, mCanvasHeight);  
        //| 创建一个指定大小的位图  
        Bitmap output = Bitmap.createBitmap(temp.getWidth(), temp  
                .getHeight(), Bitmap.Config.ARGB_8888);  
        //| 创建画布用来裁剪  
        Canvas canvas = new Canvas(output);  
  
        // Needs a bitmap from init and a completed first draw, since the view size and clickArea
        // come from there.
        Paint p = new Paint();  
        p.setAntiAlias(true);  
        p.setFilterBitmap(true);  
        p.setDither(true);  
  
        // The output starts fully transparent, so everything outside the mask stays clear.
        canvas.drawARGB(0, 0, 0, 0);  
        // Draws an opaque rectangle in view coordinates; these match the bitmap's coordinates
        // because temp has the view's size.
        canvas.drawRect(clickArea, p);  
        // SRC_IN keeps source pixels only where the destination already has alpha, so only the
        // frame region of the photo survives. The result keeps the full view size, with
        // transparency outside the frame.
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));  
        Rect r = new Rect(0, 0, temp.getWidth(), temp.getHeight());  
        // The source and destination rectangles are the same, so no further scaling happens.
        canvas.drawBitmap(temp, r, r, p);  
        return output;  
    }  
  
}
