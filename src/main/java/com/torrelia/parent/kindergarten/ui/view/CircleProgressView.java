/*
 * Draws a circular progress outline on a SurfaceView from a background thread. surfaceCreated sets
 * start and launches MyThread; run() and pause() only toggle isRuning, which the thread checks on
 * each pass. destory() and surfaceDestroyed clear start, which ends the loop. On every active tick
 * the thread locks the canvas, draws one arc segment for currentStep, advances the progress and
 * reports it through OnCallBack, stopping at mTotalProgress.
 */
package com.torrelia.parent.kindergarten.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 圆形SurfaceView进度条控件
 */
public class CircleProgressView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * SurfaceView whose background thread builds one arc segment per tick while isRuning is true,
     * until the progress reaches the total.
     */
    public MyThread mThread;
    public SurfaceHolder mSurfaceHolder;
    public boolean start = false;
    public boolean isRuning = false;
    public int mCurrentProgress = 0;
    /**
     * The total is reached at 100 units per tick; drawCircle is given mTotalProgress / 100 as its
     * step count.
     */
    public int mTotalProgress = 10000;
    public int pending=10;//未被覆盖线条的边距
    public int currentStep=0;
    public int mWidth;
    public int mHeight;
    public OnCallBack mOnCallBack;
    public CircleProgressView(Context context) {
        super(context);
        initView(context);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(Context context) {
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
        // The thread is created here but only started in surfaceCreated, once a surface exists.
        mThread = new MyThread(mSurfaceHolder);
        //获得Surfaceview的宽高
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
    }
    public void setmOnCallBack(OnCallBack mOnCallBack){
        this.mOnCallBack = mOnCallBack;
    }

    /**
     * 开始绘制
     */
    public void run() {
        // Only enables ticking; the thread must already be running, which surfaceCreated arranges.
        isRuning = true;
    }

    /**
     * 暂停绘制
     */
    public void pause() {
        isRuning = false;
    }

    /**
     * 停止绘制线程
     */
    public void destory() {
        // Clearing start ends the thread's loop after its current pass; surfaceCreated sets it
        // again.
        this.start = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Progress counters are not reset here, so a restarted thread continues from
        // mCurrentProgress and currentStep.
        start = true;
        // A Thread can be started only once, so a finished one is replaced before starting.
        if (!mThread.isAlive()) {
            if (mThread.getState() != Thread.State.NEW) {
                mThread = new MyThread(holder);
            }
            mThread.start();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        // These sizes replace the ones read in initView and define the arc's bounding rectangle in
        // drawCircle.
        mWidth = width;
        mHeight = height;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        start  = false;
        isRuning = false;
    }

    /**
     * 构建当前进度对应的圆弧路径
     */
    public void drawCircle(Canvas mCanvas, int currentN, int N) {
        Path mPath = new Path();
        // The box is mHeight wide and centered horizontally, then shifted left by pending and
        // inset by pending at top and bottom; for example, 600x400 with pending 10 gives (90, 10,
        // 490, 390).
        RectF mRectF = new RectF((mWidth - mHeight)/2  - pending, pending, mWidth  - pending - (mWidth - mHeight)/2 , mHeight - pending);
        // With N = 100, integer division gives 3 degrees per step: step k starts at 270 - 3k,
        // straight up on the canvas for k = 0, and sweeps 3 degrees counterclockwise.
        mPath.arcTo(mRectF, 270 - (360 / N) * currentN, - (360 / N));
        // A fresh default Paint set to STROKE, so segments use its default color and hairline
        // width.
        Paint mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mCanvas.drawPath(mPath, mPaint);
    }

    public class MyThread extends Thread {
        SurfaceHolder mSurfaceHolder;

        public MyThread(SurfaceHolder mSurfaceHolder) {
            this.mSurfaceHolder = mSurfaceHolder;
        }

        @Override
        public void run() {
            super.run();
            while (start) {
                if(isRuning) {
                    if (mSurfaceHolder != null) {
                        //锁定画布，一般在锁定后就可以通过其返回的画布对象Canvas，在其上面画图等操作了
                        Canvas mCanvas = mSurfaceHolder.lockCanvas();
                        if (mCanvas != null) {
                            // Each locked canvas receives only the current step's segment.
                            drawCircle(mCanvas, currentStep, mTotalProgress / 100);
                            mSurfaceHolder.unlockCanvasAndPost(mCanvas);
                        }
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // At 100 per tick and about 100ms each, mCurrentProgress reaches
                    // mTotalProgress (10000) after 100 ticks, roughly 10 seconds; each tick is
                    // reported, and the thread ends at the total.
                    mCurrentProgress += 100;
                    currentStep++;
                    if (mOnCallBack != null) {
                        // Called on the drawing thread, not the UI thread.
                        mOnCallBack.onProgress(mCurrentProgress);
                    }
                    if (mCurrentProgress >= mTotalProgress) {
                        start = false;
                    }
                }
            }
        }
    }

    /**
     * Receives the running progress after each tick, in steps of 100 up to mTotalProgress.
     */
    public interface OnCallBack {
        void onProgress(int progress);
    }
}
