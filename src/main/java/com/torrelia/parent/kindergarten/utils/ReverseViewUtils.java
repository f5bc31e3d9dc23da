/*
 * Flips a pair of views with a two-stage turn about the X axis. The showing view turns from 0 to
 * 90 degrees, then is hidden while the other view, preset to 270, turns to 360 and so comes into
 * view edge first. isRun keeps a new flip from starting while one is running. isFrontSide records
 * which face is up once the second half ends. After a flip to the back, the countdown timer can
 * bring the front back, and a delayed task can reset both rotations.
 */
package com.torrelia.parent.kindergarten.utils;

import android.os.CountDownTimer;
import android.view.View;

public class ReverseViewUtils {
	/**
	 * True while the front view is the face shown. It changes only in the end action of the second
	 * half, so during a flip it still names the old face.
	 */
	private boolean isFrontSide = true;
	private int duration = 180;
	private View frontView;
	private View backView;
	private boolean isRun = false;
	private boolean isAutoReverse = true;
	//定时更换@的timer
	private int timeerDuration = 4000;
	/**
	 * Delay in milliseconds before both views' rotationX are set back to 0 after a flip to the
	 * back; used only when isInitTime is true.
	 */
	private int initTime = 2000;
	private boolean isInitTime = false;
	
	public ReverseViewUtils(View frontView,View backView){
		 this.frontView = frontView;
		 this.backView = backView;
	}
	public void setDuration(int duration){
		this.duration = duration;
	}
	public void setIsInitTime(boolean isInitTime){
		this.isInitTime = isInitTime;
	}
	public void setInitTime(int initTime){
		this.initTime = initTime;
	}
	public void setTimeerDuration(int timeerDuration){
		this.timeerDuration = timeerDuration;
	}
	
	public void setIsAutoReverse(boolean isAutoReverse){
		this.isAutoReverse = isAutoReverse;
	}
	
	public boolean isRun(){
		return isRun;
	}
	/**
	 * Flips only when the back is showing and both views exist, so calling it while the front
	 * already shows does nothing.
	 */
	public void setFrontSide(){
		 if(!isFrontSide && frontView!=null && backView!=null)
			 SwitchContactFace();
	}
	public void setBackSide(){
		if(isFrontSide  && frontView!=null && backView!=null)
			 SwitchContactFace();
	}

	
	 public void SwitchContactFace() {
         // Pivots sit at the centre, so each view turns about its horizontal midline; integer
         // halving gives 100 for a width of 201.
         frontView.setPivotX(frontView.getWidth() / 2);
         frontView.setPivotY(frontView.getHeight() / 2);
         backView.setPivotX(backView.getWidth() / 2);
         backView.setPivotY(backView.getHeight() / 2);
         // A call made while a flip is running is ignored rather than queued.
         if(!isRun){
             if (isFrontSide) {
                     frontView.setRotationX(0);
                     // Starting at 270 means the later turn to 360 covers the last 90 degrees, so
                     // the back view swings in from edge-on just as the front one leaves at 90.
                     backView.setRotationX(270);
                     frontView.setVisibility(View.VISIBLE);
                     backView.setVisibility(View.INVISIBLE);
                     MyViewAnimator frontAnimator = new MyViewAnimator(
                     		frontView);
                     final MyViewAnimator backAnimator = new MyViewAnimator(
                      		backView);
                     frontAnimator.rotationX(90).setDuration(duration).withStartAction(new Runnable() {
						
						@Override
						public void run() {
							isRun = true;
						}
					}).withEndAction(new Runnable() {
						
						@Override
						public void run() {
							  frontView.setVisibility(View.INVISIBLE);
		                      backView.setVisibility(View.VISIBLE);
		                      backAnimator.rotationX(360).setDuration(duration).withStartAction(new Runnable() {
								
								@Override
								public void run() {
									
								}
							}).withEndAction(new Runnable() {
								
								@Override
								public void run() {
									isFrontSide = false;
									isRun = false;
									if(isAutoReverse){
										// The auto-return is armed only on the flip to the back;
										// the flip to the front never starts it.
										timer.start();
									}
									if(isInitTime){
										frontView.postDelayed(new Runnable() {
											
											@Override
											public void run() {
												frontView.setRotationX(0);
												backView.setRotationX(0);
											}
										}, initTime);
									}
								}
							}).start();
						}
					}).start();
             } else {
                     frontView.setRotationX(270);
                     backView.setRotationX(0);
                     frontView.setVisibility(View.INVISIBLE);
                     backView.setVisibility(View.VISIBLE);
                     final MyViewAnimator frontAnimator = new MyViewAnimator(
                    		 frontView);
                     MyViewAnimator backAnimator = new MyViewAnimator(
                    		 backView);
                    
                     backAnimator.rotationX(90).setDuration(duration).withStartAction(new Runnable() {
						
						@Override
						public void run() {
							isRun = true;
						}
					}).withEndAction(new Runnable() {
						
						@Override
						public void run() {
							frontView.setVisibility(View.VISIBLE);
		                     backView.setVisibility(View.INVISIBLE);
		                     frontAnimator.rotationX(360).setDuration(duration).withStartAction(new Runnable() {
								
								@Override
								public void run() {
								}
							}).withEndAction(new Runnable() {
								
								@Override
								public void run() {
									isFrontSide = true;
									isRun = false;
								}
							}).start();
						}
					}).start();
             }
         }
   }
	 
	 /**
	  * Runs once for timeerDuration milliseconds with an empty onTick, so only onFinish has an
	  * effect.
	  */
	 public CountDownTimer  timer = new CountDownTimer(timeerDuration,1000){

			@Override
			public void onTick(long millisUntilFinished) {
				
			}

			// If the front was restored by hand before the timer ends, this does nothing.
			@Override
			public void onFinish() {
				if(!isFrontSide){//如果显示的为@界面则翻转
					SwitchContactFace();
				}
			}
	    };
}
