/*
 * Base activity that wraps a subclass's layout inside a shared title-bar shell and runs the
 * overlays drawn on that shell: an upload-progress ring, a full-area loading/failure panel, a
 * slide-up pay panel over a dimmed background, a network-status banner and a loading strip under
 * the title. A subclass must call initConetntView first, because it inflates the shell, fills
 * every view field and wires the listeners that the other methods rely on. Title clicks, radio
 * changes and panel taps are dispatched to empty or minimal protected hooks that subclasses
 * override. Several boolean fields record which overlays are shown or animating, so that later
 * calls and the back key can skip, queue or close them.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.ui.view.MyOnClickListener;
import com.torrelia.parent.kindergarten.utils.MyViewAnimator;
import com.torrelia.parent.kindergarten.utils.Utils;

public class BaseTitleActivity extends BaseActivity {
	private TextView rightButton_2;
	private TextView leftButton;
	private TextView rightButton_1;
	private TextView topTitle;
	private TextView loading_circle_cancel;
	private TextView load_circle_error;
	private RelativeLayout containLayout;
	private RelativeLayout loading_circle_rela;
	private TextView loading_circle_textview;
	private ImageView loading_circle_imageview;
	private TextView status;
	private TextView error_message;
	private RelativeLayout exate;
	private LinearLayout loading_faure;
	private LinearLayout pay_lin;
	private ImageView loading_img;
	private TextView weixin_pay_textview;
	private TextView zhifubao_pay_textview;
	private View bg;
	private ImageView net_img;
	private RelativeLayout rea_1;
	private RelativeLayout rea_2;
	private TextView id_title_right_redpoint;
	private TextView left_redpoint;
	public RadioGroup rgTitle;
	public RadioButton rbLeft;
	public RadioButton rbRight;
	/**
	 * isPayShow is true only after the pay panel has fully slid in; isPayRuning is true while
	 * either pay animation runs, and both pay methods and the back key ignore requests during that
	 * time.
	 */
	private boolean isPayShow = false;
	private boolean isPayRuning = false;
	/**
	 * Once hideNet(true) clears this, the network banner handlers do nothing; nothing in this
	 * class sets it back to true.
	 */
	private boolean isNetable = true;
	public boolean isBackPress = false;
	private View line;
	private View line2;
	/**
	 * isLoadingRun marks a loading-strip slide in progress; isLoadingStatus records whether the
	 * strip was last asked to show (true) or hide (false), so a hide requested mid-slide can run
	 * when the slide ends.
	 */
	private boolean isLoadingRun = false;
	private boolean isLoadingStatus = false;
	private LinearLayout connect_status;
	private LinearLayout load_lin;
	private int height = 0;
	private TextView load_text;
	private TextView left;
	private TextView right;
	/**
	 * Mirrors hideTitle and decides where the loading strip slides to.
	 */
	private boolean isTitleShow = true;
	private long startTime = 0;
	private LinearLayout llSearch;
	private View contentView = null;

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	};

	protected void onCreate(Bundle savedInstanceState) {
		// Creation time in milliseconds, taken before super.onCreate runs.
		startTime = System.currentTimeMillis();
		super.onCreate(savedInstanceState);
	}

	protected void onResume() {
		super.onResume();
	}

	/**
	 * Installs the base_title shell as the real content view and places layoutView in its content
	 * container; it must run before any other method here, as they all use fields set below.
	 */
	protected void initConetntView(View layoutView) {
		setContentView(R.layout.base_title);
		LinearLayout content = (LinearLayout) findViewById(R.id.contentView_nowithRefresh);
		exate = (RelativeLayout) findViewById(R.id.exate);
		// A view inflated with no parent has no layout params, so the three common container types
		// are forced to fill the slot; any other view type is added with whatever params it
		// already carries.
		if (layoutView instanceof LinearLayout) {
			LinearLayout layout = (LinearLayout) layoutView;
			layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		} else if (layoutView instanceof RelativeLayout) {
			RelativeLayout layout = (RelativeLayout) layoutView;
			layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		} else if (layoutView instanceof FrameLayout) {
			FrameLayout layout = (FrameLayout) layoutView;
			layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		}
		content.addView(layoutView);
		contentView = layoutView;
		bg = findViewById(R.id.bg);
		line = findViewById(R.id.line);
		pay_lin = (LinearLayout) findViewById(R.id.pay_lin);
		connect_status = (LinearLayout) findViewById(R.id.connect_status);
		// Looks up the upload-ring views and wires its cancel tap; it needs the shell already set
		// by setContentView above.
		initProgress();
		status = (TextView) findViewById(R.id.status);
		error_message = (TextView) findViewById(R.id.error_message);
		net_img = (ImageView) findViewById(R.id.net_img);
		weixin_pay_textview = (TextView) findViewById(R.id.weixin_pay_textview);
		zhifubao_pay_textview = (TextView) findViewById(R.id.zhifubao_pay_textview);
		load_lin = (LinearLayout) findViewById(R.id.load_lin);
		load_text = (TextView) findViewById(R.id.load_text);
		line2 = findViewById(R.id.line2);
		id_title_right_redpoint = (TextView) findViewById(R.id.id_title_right_redpoint);
		left_redpoint = (TextView) findViewById(R.id.left_redpoint);
		loading_img = (ImageView) findViewById(R.id.loading_img);
		loading_faure = (LinearLayout) findViewById(R.id.loading_faure);
		containLayout = (RelativeLayout) findViewById(R.id.id_title_layout);
		topTitle = (TextView) findViewById(R.id.id_title_name);
		leftButton = (TextView) findViewById(R.id.id_title_left);
		rightButton_2 = (TextView) findViewById(R.id.id_title_right_2);
		rightButton_1 = (TextView) findViewById(R.id.id_title_right_1);
		rea_1 = (RelativeLayout) findViewById(R.id.id_title_right_1_lin);
		rea_2 = (RelativeLayout) findViewById(R.id.id_title_right_2_lin);
		llSearch = (LinearLayout) findViewById(R.id.ll_search);

		left = (TextView) findViewById(R.id.attentance_left);
		right = (TextView) findViewById(R.id.attentance_right);
		// All title clicks go through one listener that dispatches by view id; the right-hand
		// buttons are clickable through their surrounding containers rea_1 and rea_2, not through
		// the text views themselves.
		left.setOnClickListener(title_clickListener);
		right.setOnClickListener(title_clickListener);

		leftButton.setOnClickListener(title_clickListener);
		rea_2.setOnClickListener(title_clickListener);
		rea_1.setOnClickListener(title_clickListener);
		llSearch.setOnClickListener(title_clickListener);

		rgTitle = (RadioGroup) findViewById(R.id.rg_title);
		rbLeft = (RadioButton) findViewById(R.id.rb_title_left);
		rbRight = (RadioButton) findViewById(R.id.rb_title_right);

		// Turns a radio check into the onLeftRadioChecked/onRightRadioChecked hooks; their base
		// versions swap the text colors, so an override that skips super loses that swap.
		rgTitle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_title_left:
					onLeftRadioChecked();
					break;
				case R.id.rb_title_right:
					onRightRadioChecked();
					break;
				}
			}
		});

		// 重新加载
		loading_faure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				reloading();
			}
		});
		// Both title buttons start hidden; subclasses call setTitleShow again to show them.
		setTitleShow(false, false);
	}

	public RelativeLayout getRightLayout2() {
		return rea_2;
	}

	public RelativeLayout getRightLayout1() {
		return rea_1;
	}

	public TextView getRightRedPointView() {
		return id_title_right_redpoint;
	}

	public TextView getLeftRedPointView() {
		return left_redpoint;
	}

	/** 初始化进度条 */
	private void initProgress() {
		loading_circle_imageview = (ImageView) findViewById(R.id.loading_circle_imageview);
		loading_circle_rela = (RelativeLayout) findViewById(R.id.loading_circle_rela);
		loading_circle_textview = (TextView) findViewById(R.id.loading_circle_textview);
		loading_circle_cancel = (TextView) findViewById(R.id.loading_circle_cancel);
		load_circle_error = (TextView) findViewById(R.id.load_circle_error);

		loading_circle_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateCancel();
			}
		});
	}

	/**
	 * Shows the message under the upload ring, then 3000 ms later hides the ring panel without the
	 * completion toast.
	 */
	protected void showUploadErrorMessage(String error) {
		load_circle_error.setVisibility(View.VISIBLE);
		load_circle_error.setText(error);
		load_circle_error.postDelayed(new Runnable() {
			@Override
			public void run() {
				updateCompleteNoToast();
			}
		}, 3000);
	}

	/** 更新上传进度 */
	protected void updateProgress(int progress) {
		// Each call makes sure the ring animation runs and the panel is visible, then writes the
		// label with the percentage, e.g. progress 42 ends the text with "42%"; calls after the
		// activity starts finishing are ignored.
		if (!isFinishing()) {
			updateStart();
			if (loading_circle_rela.getVisibility() != View.VISIBLE)
				loading_circle_rela.setVisibility(View.VISIBLE);
			loading_circle_textview.setText("上传中 " + progress + "%");
		}
	}

	/** 上传完成 */
	protected void updateComplete() {
		if (!isFinishing()) {
			loading_circle_rela.setVisibility(View.GONE);
			// The toast goes through base, an inherited field, and is skipped when it is null.
			if (base != null) {
				base.toast("上传完成");
			}
		}
	}

	protected void updateCompleteNoToast() {
		if (!isFinishing()) {
			loading_circle_rela.setVisibility(View.GONE);
		}
	}

	/** 开始上传 */
	protected void updateStart() {
		if (!isFinishing()) {
			// The image's drawable must be an AnimationDrawable or this cast throws; start is
			// called only when it is not already running.
			AnimationDrawable drawable = (AnimationDrawable) loading_circle_imageview.getDrawable();
			// 开始动画
			if (!drawable.isRunning()) {
				drawable.start();
			}
		}
	}

	/** 取消上传 */
	protected void updateCancel() {
		// Hides the ring and then cancels through the inherited uploadManager; unlike the other
		// update methods this does not check isFinishing.
		loading_circle_rela.setVisibility(View.GONE);
		uploadManager.cancel();
	}

	protected void onLeftRadioChecked() {
		rbLeft.setTextColor(getResources().getColor(R.color.white));
		rbRight.setTextColor(getResources().getColor(R.color.title_color));
	}

	protected void onRightRadioChecked() {
		rbLeft.setTextColor(getResources().getColor(R.color.title_color));
		rbRight.setTextColor(getResources().getColor(R.color.white));
	}

	/**
	 * The search box replaces the title in the same place; INVISIBLE rather than GONE keeps the
	 * title bar from changing size when they swap.
	 */
	protected void showSearchTitle(boolean isShow) {
		if (isShow) {
			topTitle.setVisibility(View.INVISIBLE);
			llSearch.setVisibility(View.VISIBLE);
		} else {
			topTitle.setVisibility(View.VISIBLE);
			llSearch.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Inflates with a null parent, which drops the root's XML layout params; the View overload
	 * then gives it MATCH_PARENT params for the known container types.
	 */
	protected void initConetntView(int layoutResID) {
		contentView = LayoutInflater.from(this).inflate(layoutResID, null);
		initConetntView(contentView);
	}

	protected TextView getRightButton_1() {
		return rightButton_1;
	}

	protected TextView getRightButton() {
		return rightButton_2;
	}

	/**
	 * Looks up the same view that containLayout holds, by id, on every call.
	 */
	protected View getTitleLayout() {
		return findViewById(R.id.id_title_layout);
	}

	protected TextView getleftButton() {
		return leftButton;
	}

	public TextView getTopTitle() {
		return topTitle;
	}

	protected View getContentView() {
		return contentView;
	}

	protected void onSearchClick() {

	}

	protected void rightButtonOnEnable(boolean enabled) {
		rightButton_2.setClickable(enabled);
		rightButton_2.setEnabled(enabled);
	}

	protected void leftButtonOnEnable(boolean enabled) {
		leftButton.setClickable(enabled);
		leftButton.setEnabled(enabled);
	}

	/**
	 * Colors both the outer title container and the inner title layout so no gap of another color
	 * shows between them.
	 */
	protected void setBackgroundColor(int color) {
		RelativeLayout rela1 = (RelativeLayout) findViewById(R.id.id_title_contain_rl);
		RelativeLayout rela2 = (RelativeLayout) findViewById(R.id.id_title_layout);

		rela1.setBackgroundColor(color);
		rela2.setBackgroundColor(color);
	}

	protected void onRightButton_1Click(View v) {

	}

	protected void setRightButton_1Visiable() {
		rea_1.setVisibility(View.VISIBLE);
	}

	/**
	 * Handles the left title button as back: while the pay panel animates the tap is ignored, and
	 * while it is open the tap only closes it. Otherwise it sets RESULT_CANCELED, hides the
	 * keyboard and loading dialog, flags isBackPress and finishes unless the inherited onBack
	 * returns true.
	 */
	protected void leftButtonOnClickListener(TextView v) {
		if (isPayRuning) {
			return;
		}

		if (isPayShow) {
			hidePayWindow();
			return;
		}
		setResult(RESULT_CANCELED);
		hideInputMethod();
		base.hideLoadingDialog();
		isBackPress = true;
		if (!onBack()) {
			finish();
		}
	}

	protected void rightButtonOnClickListener(TextView v) {
	}

	/**
	 * Hiding the right button also disables rea_2, which is its click target, so a hidden right
	 * button cannot be tapped; the left button is its own click target and GONE alone stops its
	 * clicks.
	 */
	protected void setTitleShow(boolean leftButtonShow, boolean rightButtonShow) {
		if (!leftButtonShow) {
			leftButton.setVisibility(View.GONE);
		} else {
			leftButton.setVisibility(View.VISIBLE);
		}

		if (!rightButtonShow) {
			rightButton_2.setVisibility(View.GONE);
			rea_2.setEnabled(false);
		} else {
			rightButton_2.setVisibility(View.VISIBLE);
			rea_2.setEnabled(true);
		}
	}

	protected void setTitleText(CharSequence title) {
		topTitle.setText(title);
	}

	protected void setLeftDrawable(Drawable background) {
		leftButton.setCompoundDrawablesWithIntrinsicBounds(null, null, background, null);
	}

	protected void setLeftDrawable(Drawable left, Drawable top, Drawable right, Drawable buttom) {
		leftButton.setCompoundDrawablesWithIntrinsicBounds(left, top, right, buttom);
	}

	/**
	 * Only the right-hand compound drawable is set; 0 clears the other three sides.
	 */
	protected void setLeftDrawable(int right) {
		leftButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, right, 0);
	}

	protected void setLeftDrawable(int left, int top, int right, int buttom) {
		leftButton.setCompoundDrawablesWithIntrinsicBounds(left, top, right, buttom);
	}

	protected void setLeftBackgroundDrawable(Drawable background) {
		leftButton.setBackgroundDrawable(background);
	}

	protected void setLeftBackgroundColor(int color) {
		leftButton.setBackgroundColor(color);
	}

	protected void setLeftBackgroundResource(int resid) {
		leftButton.setBackgroundResource(resid);
	}

	protected void setRightDrawable(Drawable background) {
		rightButton_2.setCompoundDrawablesWithIntrinsicBounds(null, null, background, null);
	}

	protected void setRightDrawable(Drawable left, Drawable top, Drawable right, Drawable buttom) {
		rightButton_2.setCompoundDrawablesWithIntrinsicBounds(left, top, right, buttom);
	}

	/**
	 * Unlike the other setRightDrawable overloads, this one sets the resource as the button
	 * background instead of a compound drawable.
	 */
	protected void setRightDrawable(int right) {
		rightButton_2.setBackgroundResource(right);
	}

	protected void setRightDrawable(int left, int top, int right, int buttom) {
		rightButton_2.setCompoundDrawablesWithIntrinsicBounds(left, top, right, buttom);
	}

	protected void setRightBackgroundDrawable(Drawable background) {
		rightButton_2.setBackgroundDrawable(background);
	}

	protected void setRightBackgroundColor(int color) {
		rightButton_2.setBackgroundColor(color);
	}

	/**
	 * The old background is cleared before the resource is applied.
	 */
	protected void setRightBackgroundResource(int resid) {
		rightButton_2.setBackgroundDrawable(null);
		rightButton_2.setBackgroundResource(resid);
	}

	/**
	 * Setting an image or text on the first right button also makes its container visible, so
	 * callers need not call setRightButton_1Visiable first.
	 */
	protected void setRightBackgroundResource_1(int resid) {
		rea_1.setVisibility(View.VISIBLE);
		rightButton_1.setBackgroundDrawable(null);
		rightButton_1.setBackgroundResource(resid);
	}

	protected void setRightBackgroundText_1(String text) {
		rea_1.setVisibility(View.VISIBLE);
		rightButton_1.setText(text);
	}

	protected void setRightBackgroundText_1(int resid) {
		rea_1.setVisibility(View.VISIBLE);
		rightButton_1.setText(resid);
	}

	/**
	 * Clears any background image so the text is not drawn over it.
	 */
	protected void setRightText(CharSequence text) {
		rightButton_2.setBackgroundDrawable(null);
		rightButton_2.setText(text);
	}

	protected void setRightText(CharSequence text, float size) {
		rightButton_2.setBackgroundDrawable(null);

		// Casts rea_2's params to LinearLayout params, so rea_2 must sit in a LinearLayout in the
		// shell; the container then wraps the text with a 3 dp right margin, and size is in sp as
		// TextView.setTextSize(float) takes it.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rea_2.getLayoutParams();
		params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
		params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		params.rightMargin = Utils.dp2px(this, 3);
		rightButton_2.setTextSize(size);
		rea_2.setLayoutParams(params);
		rightButton_2.setText(text);
	}

	protected void setRightText_1(CharSequence text) {
		rightButton_1.setBackgroundDrawable(null);
		rightButton_1.setText(text);
	}

	protected void setRightTextColor(int color) {
		rightButton_2.setTextColor(color);
	}

	/**
	 * The title, its divider line and the loading strip are shown or hidden together, and
	 * isTitleShow records the result for the loading-strip slide positions.
	 */
	protected void hideTitle(boolean hide) {
		if (hide) {
			containLayout.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
			load_lin.setVisibility(View.GONE);
			isTitleShow = false;
		} else {
			containLayout.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
			load_lin.setVisibility(View.VISIBLE);
			isTitleShow = true;
		}
	}

	protected void hideNet(boolean hide) {
		if (hide) {
			isNetable = false;
		}
	}

	protected void setTitleLayoutColor(int color) {
		containLayout.setBackgroundColor(color);
		line.setBackgroundColor(color);
	}

	/**
	 * Replaces the title text with the two attentance tabs in the same place; INVISIBLE keeps the
	 * title's space.
	 */
	protected void showTitleLayout() {
		TextView title = (TextView) findViewById(R.id.id_title_name);
		LinearLayout lin = (LinearLayout) findViewById(R.id.attentance_lin);
		title.setVisibility(View.INVISIBLE);
		lin.setVisibility(View.VISIBLE);
	}

	protected void onTitleLayoutLeftListener(View v) {

	}

	protected void onTitleLayoutrightListener(View v) {

	}

	/**
	 * Index 1 gives the tabs the left-selected backgrounds and 2 the right-selected ones, matching
	 * what a tap on each tab sets; any other index leaves them unchanged.
	 */
	protected void switchTitleLayout(int index) {
		switch (index) {
		case 1:
			left.setBackgroundResource(R.drawable.attendance_title_left_2);
			right.setBackgroundResource(R.drawable.attendance_title_right_1);
			break;
		case 2:
			left.setBackgroundResource(R.drawable.attendance_title_left_1);
			right.setBackgroundResource(R.drawable.attendance_title_right_2);
			break;
		}
	}

	/**
	 * Dispatches each title tap by view id to the matching hook; a tab tap first swaps the tab
	 * backgrounds, then calls the tab hook.
	 */
	protected View.OnClickListener title_clickListener = new MyOnClickListener() {
		public void myOnClick(View v) {
			if (v.getId() == R.id.id_title_left) {
				leftButtonOnClickListener(leftButton);
			} else if (v.getId() == R.id.id_title_right_2_lin) {
				rightButtonOnClickListener(rightButton_2);
			} else if (v.getId() == R.id.id_title_right_1_lin) {
				onRightButton_1Click(v);
			} else if (v.getId() == R.id.attentance_left) {
				left.setBackgroundResource(R.drawable.attendance_title_left_2);
				right.setBackgroundResource(R.drawable.attendance_title_right_1);
				onTitleLayoutLeftListener(v);
			} else if (v.getId() == R.id.attentance_right) {
				left.setBackgroundResource(R.drawable.attendance_title_left_1);
				right.setBackgroundResource(R.drawable.attendance_title_right_2);
				onTitleLayoutrightListener(v);
			} else if (v.getId() == R.id.ll_search) {
				onSearchClick();
			}
		}
	};

	/**
	 * Only the focused view's window token can close the keyboard, so nothing happens when no view
	 * has focus.
	 */
	private void hideInputMethod() {
		final InputMethodManager manger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null)
			manger.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	}

	/**
	 * Shows the full-area panel with the loading image and returns the panel so callers can add
	 * their own views to it.
	 */
	public RelativeLayout showLoadingBg() {
		exate.setVisibility(View.VISIBLE);
		loading_img.setVisibility(View.VISIBLE);
		loading_faure.setVisibility(View.INVISIBLE);
		return exate;
	}

	public void hideLoadingBg() {
		exate.setVisibility(View.INVISIBLE);
		loading_img.setVisibility(View.INVISIBLE);
		loading_faure.setVisibility(View.INVISIBLE);
	}

	/**
	 * Swaps the loading image for the tappable failure view, which calls reloading, and sets a
	 * fixed default message; the overload below sets the caller's text.
	 */
	public void showLoadingfailure() {
		exate.setVisibility(View.VISIBLE);
		loading_img.setVisibility(View.INVISIBLE);
		loading_faure.setVisibility(View.VISIBLE);
		error_message.setText("什么都没有发现");
	}

	public void showLoadingfailure(String error) {
		exate.setVisibility(View.VISIBLE);
		loading_img.setVisibility(View.INVISIBLE);
		loading_faure.setVisibility(View.VISIBLE);
		error_message.setText(error);
	}

	public void reloading() {

	}

	/**
	 * Slides the pay panel 100 dp down and fades the background to transparent over 400 ms;
	 * isPayShow stays true until the slide ends, and then the panel is set GONE.
	 */
	public void hidePayWindow() {
		if (isPayShow == true && !isPayRuning) {
			isPayRuning = true;
			final long time = 400L;
			MyViewAnimator animator = new MyViewAnimator(pay_lin);
			animator.translationYBy(Utils.dp2px(this, 100)).withEndAction(new Runnable() {

				@Override
				public void run() {
					isPayShow = false;
					isPayRuning = false;
					pay_lin.setVisibility(View.GONE);
				}
			}).setDuration(time).start();

			bg.animate().alpha(0f).setDuration(time).start();

		}
	}

	/**
	 * Showing the group colors the left button as selected without checking it; the colors match
	 * onLeftRadioChecked.
	 */
	public void setMiddleRadioGroupShow(boolean flag) {
		if (flag) {
			rgTitle.setVisibility(View.VISIBLE);
			rbLeft.setTextColor(Color.WHITE);
			rbRight.setTextColor(getResources().getColor(R.color.title_color));
		} else {
			rgTitle.setVisibility(View.INVISIBLE);
		}
	}

	protected RadioButton getRightRadioButton() {
		return rbRight;
	}

	protected RadioButton getLeftRadioButton() {
		return rbLeft;
	}

	protected RadioGroup getMiddleRadioGroup() {
		return rgTitle;
	}

	/**
	 * Makes the panel visible, dims the background to 0.7 and slides the panel 100 dp up over 400
	 * ms, the reverse of hidePayWindow's 100 dp down. The two option listeners are replaced on
	 * every open, so the latest callback wins, and a null callback makes both taps do nothing.
	 */
	public void showPayWindow(final PayCallBack callBack) {
		if (isPayShow == false && !isPayRuning) {
			isPayRuning = true;
			final long time = 400L;
			pay_lin.setVisibility(View.VISIBLE);
			bg.animate().alpha(0.7f).setDuration(time).start();
			MyViewAnimator animator = new MyViewAnimator(pay_lin);
			animator.translationYBy(Utils.dp2px(this, -100)).withEndAction(new Runnable() {

				@Override
				public void run() {
					isPayShow = true;
					isPayRuning = false;
				}
			}).setDuration(time).start();

			weixin_pay_textview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// weixin_pay_textview reports false and zhifubao_pay_textview reports true.
					if (callBack != null)
						callBack.onClick(false);
				}
			});

			zhifubao_pay_textview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (callBack != null)
						callBack.onClick(true);
				}
			});

		}
	}

	/**
	 * A first back press, not a key repeat, is consumed while the pay panel animates and closes it
	 * when it is open; otherwise the key goes to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			isBackPress = true;
			if (isPayRuning) {
				return true;
			}
			if (isPayShow) {
				hidePayWindow();
				return true;
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * After the inherited handler runs, the banner shows the connected state, waits 2000 ms,
	 * slides over 500 ms and then goes invisible; with the title hidden it slides to -50 dp, off
	 * the top, and otherwise to 0.
	 */
	public void onNetConnected() {
		super.onNetConnected();
		// status is null until initConetntView runs, so network events before that are ignored.
		if (status != null && isNetable) {
			status.setText("恭喜，网络已正常连接！");
			net_img.setImageResource(R.drawable.net_ok_icon);
			MyViewAnimator animator = new MyViewAnimator(connect_status);
			if (containLayout.getVisibility() != View.VISIBLE) {
				animator.y(Utils.dp2px(this, -50)).setStartDelay(2000).withEndAction(new Runnable() {
					@Override
					public void run() {
						connect_status.setVisibility(View.INVISIBLE);
					}
				}).setDuration(500).start();
			} else {
				animator.y(Utils.dp2px(this, 0)).setStartDelay(2000).withEndAction(new Runnable() {
					@Override
					public void run() {
						connect_status.setVisibility(View.INVISIBLE);
					}
				}).setDuration(500).start();
			}
		}
	}

	/**
	 * Shows the banner with the error state and slides it over 500 ms to 0 when the title is
	 * hidden or to 50 dp when it is shown.
	 */
	public void onNetDisConnected() {
		super.onNetDisConnected();
		if (status != null && isNetable) {
			status.setText("无法连接到网络，请检查网络设置!");
			net_img.setImageResource(R.drawable.net_error_icon);
			connect_status.setVisibility(View.VISIBLE);
			if (containLayout.getVisibility() != View.VISIBLE) {
				connect_status.animate().y(Utils.dp2px(this, 0)).setDuration(500).start();
			} else {
				connect_status.animate().y(Utils.dp2px(this, 50)).setDuration(500).start();
			}
		}
	}

	/**
	 * The overloads without a duration set the alpha at once; the ones with a duration animate to
	 * it over that many milliseconds.
	 */
	public void showDimBg() {
		bg.setAlpha(0.7f);
	}

	public void showDimBg(int duration) {
		bg.animate().alpha(0.7f).setDuration(duration).start();
	}

	public void dismissDimBg() {
		bg.setAlpha(0f);
	}

	public void dismissDimBg(int duration) {
		bg.animate().alpha(0f).setDuration(duration).start();
	}

	/**
	 * Runs the inherited loading handling, then also slides the strip under the title.
	 */
	public void onShowLoading(String text) {
		super.onShowLoading(text);
		showLoadingView(text);
	}

	public void onDismissLoading() {
		super.onDismissLoading();
		dismissLoadingView();
	}

	/**
	 * Posted to load_lin so the strip's height is measured before use, and the null check skips
	 * calls made before initConetntView. It always updates the text and records a show request,
	 * but slides only when no slide is running: with the title shown it goes to y equal to its own
	 * height, e.g. a 40 px strip to y=40, otherwise to 0.
	 */
	public void showLoadingView(final String text) {
		if (load_lin != null && line2 != null && load_text != null) {
			load_lin.post(new Runnable() {
				@Override
				public void run() {
					final MyViewAnimator anim = new MyViewAnimator(load_lin);
					load_text.setText(text);
					isLoadingStatus = true;
					if (!isLoadingRun) {
						load_lin.setVisibility(View.VISIBLE);
						int top = 0;
						if (isTitleShow) {
							top = load_lin.getHeight();
						}
						anim.y(top).setDuration(300).withStartAction(new Runnable() {
							@Override
							public void run() {
								isLoadingRun = true;
							}
						}).withEndAction(new Runnable() {
							@Override
							public void run() {
								isLoadingRun = false;
								// A dismiss that arrived during this slide set isLoadingStatus to
								// false and was skipped, so it is run now.
								if (!isLoadingStatus) {
									dismissLoadingView();
								}
							}
						}).start();
					}
				}
			});
		}
	}

	/**
	 * Records a hide request; when no slide is running it slides the strip to 0 with the title
	 * shown, or to minus its height without it (a 40 px strip to y=-40), then makes it invisible.
	 * If a show slide is running, that slide's end action starts this hide.
	 */
	public void dismissLoadingView() {
		if (load_lin != null && line2 != null && load_text != null) {
			load_lin.post(new Runnable() {
				@Override
				public void run() {
					final MyViewAnimator anim = new MyViewAnimator(load_lin);
					isLoadingStatus = false;
					if (!isLoadingRun) {
						isLoadingRun = false;
						int top = 0;
						if (!isTitleShow) {
							top = -load_lin.getHeight();
						}
						anim.y(top).setDuration(300).withStartAction(new Runnable() {
							@Override
							public void run() {
								isLoadingRun = true;
							}
						}).withEndAction(new Runnable() {
							@Override
							public void run() {
								isLoadingRun = false;
								load_lin.setVisibility(View.INVISIBLE);
							}
						}).start();
					}
				}
			});
		}
	}

	public void onBackPressed() {
		super.onBackPressed();
	}
	
	/**
	 * Callback for the pay panel; the boolean tells which of the two option views was tapped.
	 */
	public interface PayCallBack {
		void onClick(boolean isAlipay);
	}
	
	protected void onRestart() {
		super.onRestart();
	}
}
