/*
 * Wraps an inflated EditText with a delete icon that slides in when text appears and out when it
 * is cleared. It also has a hint label that slides up while the field shakes if getText finds it
 * empty. The text watcher, the delete click handler and shakeView share two flags. isCanDelete
 * records whether the icon has been slid in, and it gates clearing. isRun is set while a slide or
 * shake runs, which stops new animations from starting mid-way.
 */
package com.torrelia.parent.kindergarten.ui.view;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.utils.MyViewAnimator;

public class TEditText extends LinearLayout {

	// 动画的时间 
	private static final long TIME = 500;
	// 删除
	private ImageView t_delete;
	// 添加的View 
	private View contentView;
	// 输入的editview 
	private EditText t_edit;
	// 布局的
	private RelativeLayout rela;
	// 文字
	private TextView t_hint;

	public TEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TEditText(Context context) {
		super(context);
		initView();
	}

	/**
	 * When inflated from XML, the child views are built here. The code-only constructor builds
	 * them itself.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 初始化布局文件
		initView();
	}

	/**
	 * Set true when the slide-in animation starts, not when text first appears.
	 */
	private boolean isCanDelete = false;

	private boolean isRun=false;
	/**
	 * 点击组件
	 */
	public OnClickListener deleteClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Clearing the text triggers the watcher, which slides the icon back out because the
			// text is now empty.
			if (isCanDelete) {
				t_edit.setText("");
			}
		}
	};

	// 设置不能编辑 
	public void setCanNotEditable() {
		// Only the backgrounds change to an opaque grey. Editing itself is left as it is.
		t_edit.setBackgroundColor(0xffbdbcbc);
		rela.setBackgroundColor(0xffbdbcbc);
	}

	/**
	 * 文字改变监听
	 */
	public TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@SuppressLint("NewApi")
		@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
		@Override
		public void afterTextChanged(Editable s) {
			String src=s.toString();
			// The icon slides in only on the transition from hidden to shown, and never while
			// another animation holds isRun.
			if (!TextUtils.isEmpty(src) && !isCanDelete&&!isRun) {
				ViewPropertyAnimator ani = t_delete.animate();
				ani.setListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {
						isRun=true;
						isCanDelete = true;
					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {
						 isRun=false;
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}
				});

				// Starting from the offset set in initView, the icon moves left by its width plus
				// 5dp. Example: width 48px at density 2 goes from 48 to -10.
				ani.translationXBy(-t_delete.getWidth() - dp2px(getContext(), 5)).setDuration(TIME).start();
			} else if (TextUtils.isEmpty(src) && isCanDelete&&!isRun) {
				ViewPropertyAnimator anim = t_delete.animate();
				anim.setListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {
						isCanDelete = false;
						isRun=true;
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						isRun=false;
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}
				});
				// This mirrors the slide-in, moving right by the same width plus 5dp, and it
				// clears isCanDelete when the animation starts.
				anim.translationXBy(t_delete.getWidth() + dp2px(getContext(), 5)).setDuration(TIME).start();
				t_delete.animate().translationXBy(t_delete.getWidth() + dp2px(getContext(), 5)).setDuration(TIME).start();
			}
		}
	};

	private void initView() {
		// 创建自己的View 
		contentView = View.inflate(getContext(), R.layout.tedittext_layout, null); // 得到输入的EditText 
		t_edit = (EditText) contentView.findViewById(R.id.t_edittext);
		rela = (RelativeLayout) contentView.findViewById(R.id.rela);
		t_hint = (TextView) contentView.findViewById(R.id.t_hint);
		t_delete = (ImageView) contentView.findViewById(R.id.t_delete);
		// 设置监听 
		t_edit.addTextChangedListener(watcher);
		// 设置点击事件 
		t_delete.setOnClickListener(deleteClick);
		// 设置该View的初始位置 
		t_delete.post(new Runnable() {

			@SuppressLint("NewApi")
			@Override
			public void run() {
				// Posted so that the width is known after layout. The icon starts shifted right by
				// its own width.
				t_delete.setTranslationX(t_delete.getWidth());
			}
		});
		// 设置该View的初始位置 
		t_hint.post(new Runnable() {

			@SuppressLint("NewApi")
			@Override
			public void run() {
				// The hint starts shifted down by its own height, and shakeView later moves it up
				// by that height to show it.
				t_hint.setTranslationY(t_hint.getHeight());
			}
		});
		setGravity(Gravity.CENTER);
		// 设置内容View的布局参数 
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The content view fills this layout inside 10dp side margins and 5dp top and bottom
		// margins.
		params.leftMargin = dp2px(getContext(), 10);
		params.topMargin = dp2px(getContext(), 5);
		params.rightMargin = dp2px(getContext(), 10);
		params.bottomMargin = dp2px(getContext(), 5);
		contentView.setLayoutParams(params);
		addView(contentView);
	}

	// 得到RelaLayout 
	public RelativeLayout getLayout() {
		return rela;
	}

	// 得到输入的文字，为空时抖动提示 
	public String getText(String hint) {
		String reslut = t_edit.getText().toString();
		// The shake only runs when no other animation holds isRun. The text is returned either
		// way.
		if (TextUtils.isEmpty(reslut)&&!isRun) {
			shakeView(contentView,hint);
		}
		return reslut;
	}

	/**
	 * 抖动动画
	 * 
	 * @param view
	 * @return
	 */
	@SuppressLint("NewApi")
	public ObjectAnimator nope(View view) {
		int delta = dp2px(getContext(), 10);
		// The keyframes swing between -delta and +delta over the animation and return to 0 at the
		// end.
		PropertyValuesHolder pvhTranslateX = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X, Keyframe.ofFloat(0f, 0), Keyframe.ofFloat(.1f, -delta),
				Keyframe.ofFloat(.26f, delta), Keyframe.ofFloat(.42f, -delta), Keyframe.ofFloat(.58f, delta), Keyframe.ofFloat(.74f, -delta),
				Keyframe.ofFloat(.90f, delta), Keyframe.ofFloat(1f, 0f));
		return ObjectAnimator.ofPropertyValuesHolder(view, pvhTranslateX).setDuration(TIME);
	}

	/**
	 * 抖动动画
	 * 
	 * @param v
	 */
	@SuppressLint("NewApi")
	public void shakeView(View v,final String hint) {
		t_hint.setVisibility(View.VISIBLE);
		ObjectAnimator animator=nope(v);
		// The 500ms animator from nope is shortened to 60ms and played 13 times back and forth,
		// about 780ms in total.
		animator.setRepeatCount(12);
		animator.setRepeatMode(ValueAnimator.REVERSE);
		animator.setDuration(60);
		animator.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
				t_edit.setCursorVisible(false);
				// isRun stays true until the final end action below, so getText and the watcher
				// animations are blocked for the whole shake and hint sequence.
				isRun=true;
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) { 
				
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				t_hint.setText(hint);
				// The hint text is set only now, once the shake has ended, and it moves up after a
				// 100ms delay.
				t_hint.animate().translationYBy(-t_hint.getHeight()).setDuration(500).setStartDelay(100).start();
				// The field stays disabled until the end action below re-enables it, about 2.5
				// seconds later.
				t_edit.setEnabled(false);
				//防止点击
				new Handler().postDelayed(new Runnable() {
					
					@SuppressLint("NewApi")
					@Override
					public void run() {
						MyViewAnimator animator=new MyViewAnimator(t_hint);
						animator.translationYBy(t_hint.getHeight()).setDuration(500).withEndAction(new Runnable() {
							
							@Override
							public void run() {
								// This restores the starting state: the hint is hidden and
								// emptied, the cursor and editing come back, and the isRun lock is
								// released.
								t_hint.setVisibility(View.INVISIBLE);
								t_hint.setText("");
								t_edit.setCursorVisible(true);
								isRun=false;
								 t_edit.setEnabled(true);
							}
						}).start();
					}
				}, 500*5);
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {  
				
			}
		});
		animator.start();
	}
	
	//抖动动画
	public void shake(String resson){
		shakeView(contentView,resson);
	}
	/**
	 * 生成相应的px值
	 * 
	 * @param context
	 * @param dpValue
	 * @return
	 */
	public static int dp2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel. Example: 10dp at density 1.5
		// gives 15.5, which becomes 15.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Rounds in the same way: 45px at density 3 gives 15.5, which becomes 15.
		return (int) (pxValue / scale + 0.5f);
	}

	public EditText getEditText() {
		return t_edit;
	}

	/**
	 * 设置提示文字
	 */
	public void setHint(String hint) {
		t_edit.setHint(hint);
	}

}
