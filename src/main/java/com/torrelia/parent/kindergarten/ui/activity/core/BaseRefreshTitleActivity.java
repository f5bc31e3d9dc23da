/*
 * Base activity that wraps a subclass's screen in a shared shell: a title bar with left and right
 * buttons, an optional two-tab switcher, a pull-to-refresh container holding the subclass view, a
 * dim background, a slide-up payment panel, a network banner and a loading strip. Subclasses must
 * call initConetntView first, because it inflates the shell, inserts their view, fills every
 * widget field and wires the shared click listener and refresh callbacks. Clicks and refresh
 * events are routed to protected hooks that subclasses override. The flags isPayShow and
 * isPayRuning gate the payment animations and the back key. The flags isLoadingRun and
 * isLoadingStatus let a hide request made during the show animation run once that animation ends.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.XRefresh.XBaseRefreshView;
import com.torrelia.parent.kindergarten.libs.XRefresh.XRefreshListener;
import com.torrelia.parent.kindergarten.ui.view.CustomScrollView;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.ui.view.MyOnClickListener;
import com.torrelia.parent.kindergarten.utils.L;
import com.torrelia.parent.kindergarten.utils.MyViewAnimator;
import com.torrelia.parent.kindergarten.utils.Utils;

/**
 * 顶部标题Activity 封装
 */
public class BaseRefreshTitleActivity extends BaseActivity {
	private  CustomScrollView scroll;
	private XBaseRefreshView refresh;
	private View bg;
	private LinearLayout connect_status; //网络状态提示View
	private TextView status;
	private ImageView net_img;
	private LinearLayout load_lin;
	private TextView load_text;
	private View line2; //标题下面的线
	private FrescoImageView id_title_left_icon;
	
	private RelativeLayout containLayout;      //装载标题的容器布局
	private TextView topTitle;  			   //标题 
	private TextView leftButton;			   //左侧按钮
	private TextView rightButton_2;			   //右侧按钮
	private TextView rightButton_1;			   //右侧按钮
	private RelativeLayout rea_1,rea_2;         
	private TextView left,right;
	private LinearLayout pay_lin;//支付
	private TextView weixin_pay_textview;
	private TextView zhifubao_pay_textview;
	/**
	 * True only after the payment panel's slide-in has ended; cleared when the slide-out ends.
	 */
	private boolean   isPayShow  =false;//显示弹窗标识
	/**
	 * True while either payment animation runs; the back key and the left button ignore presses
	 * meanwhile.
	 */
	private boolean   isPayRuning=false;//是否正在执行动画
	/**
	 * Defaults to true, so the default footer hook ends each footer refresh at once.
	 */
	private boolean   isShowFooterBg=true;//是否启用footer 刷新
	
	/**
	 * Set by an animation's start action and cleared by its end action; a new loading animation
	 * starts only while this is false.
	 */
	private boolean isLoadingRun=false;//是否正在动画执行
	/**
	 * The last requested loading state; the show animation's end action reads it to decide whether
	 * to hide right away.
	 */
	private boolean isLoadingStatus;//标识操作类型 true 显示动画 false 隐藏动画
	private int height=0;
	/**
	 * Set by both initConetntView overloads; the int overload assigns it before delegating, and
	 * the View overload assigns the same view again.
	 */
	private  View contentView=null;//这个是需要显示的视图 不包括标题部分
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	//给顶级Layout布局加载出来
	protected void initConetntView(View layoutView) {
		// The shell must be set first so the lookups below resolve; every other method here
		// dereferences fields assigned in this method.
		setContentView(R.layout.base_refresh_title);
		
		LinearLayout content_withRefresh=(LinearLayout) findViewById(R.id.contentView_withRefresh); //包含Layout装载布局
	    scroll=(CustomScrollView) findViewById(R.id.scroll);
	    refresh=(XBaseRefreshView) findViewById(R.id.PullToRefreshView);
		// Only these three layout types get MATCH_PARENT width and height; any other view is added
		// with whatever params it already has.
		if(layoutView instanceof LinearLayout){
			LinearLayout layout=(LinearLayout) layoutView;
			layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		} else if(layoutView instanceof RelativeLayout){
			RelativeLayout layout=(RelativeLayout) layoutView;
			layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		}else if(layoutView instanceof FrameLayout){
			FrameLayout layout=(FrameLayout) layoutView;
			layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		}
	
		content_withRefresh.setVisibility(View.VISIBLE);
		refresh.setVisibility(View.VISIBLE);
		content_withRefresh.addView(layoutView);
		contentView=layoutView;
		
		bg =findViewById(R.id.bg);
		pay_lin=(LinearLayout) findViewById(R.id.pay_lin);
		weixin_pay_textview=(TextView) findViewById(R.id.weixin_pay_textview);
		zhifubao_pay_textview=(TextView) findViewById(R.id.zhifubao_pay_textview);
		
		connect_status=(LinearLayout) findViewById(R.id.connect_status);
		status=(TextView) findViewById(R.id.status);
		net_img=(ImageView) findViewById(R.id.net_img);
		
		load_lin=(LinearLayout) findViewById(R.id.load_lin);
		load_text=(TextView) findViewById(R.id.load_text);
		line2=findViewById(R.id.line2);
		
		id_title_left_icon =(FrescoImageView) findViewById(R.id.id_title_left_icon);
		containLayout      =(RelativeLayout) findViewById(R.id.id_title_layout);
		topTitle           =(TextView)        findViewById(R.id.id_title_name);
		leftButton         =(TextView)        findViewById(R.id.id_title_left);
		rightButton_2      =(TextView)        findViewById(R.id.id_title_right_2);
		rightButton_1      =(TextView)        findViewById(R.id.id_title_right_1);
		rea_1              =(RelativeLayout)  findViewById(R.id.id_title_right_1_lin);
		rea_2              =(RelativeLayout)  findViewById(R.id.id_title_right_2_lin);
		
		left=(TextView) findViewById(R.id.attentance_left);
		right=(TextView) findViewById(R.id.attentance_right);
		// The tab switcher and title views share one listener, which dispatches by view id.
		left.setOnClickListener(title_clickListener);
		right.setOnClickListener(title_clickListener);
		
		leftButton.setOnClickListener(title_clickListener);
		// The right-hand click targets are the container layouts rea_1 and rea_2, so taps on their
		// padding also count.
		rea_2.setOnClickListener(title_clickListener);
		rea_1.setOnClickListener(title_clickListener);
		
		//初始化刷新
		refresh.setHeaderRefreshEnable(true);
		// Both refresh events are forwarded to overridable hooks.
		refresh.setRefreshListener(new XRefreshListener() {
			@Override
			public void onHeaderRefresh() {
			  onHeaderRefreshListener();
			}
			@Override
			public void onFooterRefresh() {
				onFooterRefreshListener();
			}
		});
		
		// Both buttons start hidden, so a subclass must call setTitleShow(true, ...) for the back
		// button to appear.
		setTitleShow(false, false);//隐藏左右按钮
		
	}
	//设置头像显示
	public void setleftIcon(String uri){
		// The avatar takes the place of the left button, which is set to GONE.
		id_title_left_icon.setVisibility(View.VISIBLE);
		leftButton.setVisibility(View.GONE);
		id_title_left_icon.setCircleImageUri(uri);
	}
	public void setShowFooterBg(boolean isShowFooterBg) {
		this.isShowFooterBg = isShowFooterBg;
		// The flag and the view's footer setting are kept in step so the default footer hook
		// matches what the view allows.
		refresh.setFooterRefreshEnable(isShowFooterBg);
	}
	public XBaseRefreshView getRefresh(){
		return refresh;
	}
	
	
	protected void onHeaderRefreshListener(){
	}
	protected void onFooterRefreshListener(){
		// With the footer enabled, the default ends the refresh at once so the indicator does not
		// stay; subclasses that load more pages override this.
		if(isShowFooterBg){
			refresh.completeRefresh();
		}
	}
	protected  void initConetntView(int layoutResID){
		// Inflating with a null parent drops the root's layout_ attributes, which is why the View
		// overload sets MATCH_PARENT params.
		contentView=LayoutInflater.from(this).inflate(layoutResID, null);
		initConetntView(contentView);
	}
	protected  TextView  getRightButton(){
		// This is the same button that setTitleShow and the right-button hook refer to.
		return rightButton_2;
	}
	protected  View getTitleLayout(){
		return findViewById(R.id.id_title_layout);
	}
	protected TextView getleftButton(){
		return leftButton;
	}
	protected TextView  getTopTitle(){
		return topTitle;
	}
	protected View getContentView(){
		return contentView;
		
	}
	protected void rightButtonOnEnable(boolean enabled){
		rightButton_2.setClickable(enabled);
		rightButton_2.setEnabled(enabled); 
	}
	protected void leftButtonOnEnable(boolean enabled){
		leftButton.setClickable(enabled);
		leftButton.setEnabled(enabled);
	}
	
	protected void setBackgroundColor(int color){
		// Both the outer container and the title bar are coloured, so no strip of the old colour
		// shows between them.
		RelativeLayout rela1=(RelativeLayout) findViewById(R.id.id_title_contain_rl);
		RelativeLayout rela2=(RelativeLayout) findViewById(R.id.id_title_layout);
		rela1.setBackgroundColor(color);
		rela2.setBackgroundColor(color);
	}
	//点击事件
	protected 	 View.OnClickListener title_clickListener =new MyOnClickListener() {
		@Override
		public void myOnClick(View v) {
			if(v.getId()==R.id.id_title_left){
				leftButtonOnClickListener(leftButton);
			}else if(v.getId()==R.id.id_title_right_2_lin){
				rightButtonOnClickListener(rightButton_2);
			}else if(v.getId()==R.id.id_title_right_1_lin){
				onRightButton_1Click(v);
			}else if(v.getId()==R.id.attentance_left){
				left.setBackgroundResource(R.drawable.attendance_title_left_2);
				right.setBackgroundResource(R.drawable.attendance_title_right_1);
				onTitleLayoutLeftListener(v);
			}else if(v.getId()==R.id.attentance_right){
				left.setBackgroundResource(R.drawable.attendance_title_left_1);
				right.setBackgroundResource(R.drawable.attendance_title_right_2);
				onTitleLayoutrightListener(v);
			}
			
		};
	};
	
	protected void onRightButton_1Click(View v){
		
	}
	protected void setRightButton_1Visiable(){
		rea_1.setVisibility(View.VISIBLE);
	}
	protected void leftButtonOnClickListener(TextView leftButton){
		// While a payment animation runs, the press is ignored; with the panel shown it only
		// closes the panel; otherwise the screen closes with RESULT_CANCELED after hiding the
		// keyboard and the loading dialog.
		if(!isPayRuning){
			if(isPayShow){
				hidePayWindow();
			}else{
				setResult(RESULT_CANCELED);
				hideInputMethod();
				base.hideLoadingDialog();
				finish();
			}
		}
	};
	protected void rightButtonOnClickListener(TextView rightButton){
		
	}
	protected void setTitleShow(boolean leftButtonShow , boolean rightButtonShow){
		// GONE rather than INVISIBLE, so a hidden button takes no space. Only rightButton_2 is
		// toggled; its container rea_2 stays clickable.
		if(!leftButtonShow){
			leftButton.setVisibility(View.GONE);
		}else{
			leftButton.setVisibility(View.VISIBLE);
		}
		if(!rightButtonShow){
			rightButton_2.setVisibility(View.GONE);
		}else{
			rightButton_2.setVisibility(View.VISIBLE);
		}
	}
	protected void setTitleText(CharSequence title){
		
		topTitle.setText(title);
	}
	
	
	protected void setLeftDrawable(Drawable background){
		leftButton.setCompoundDrawablesWithIntrinsicBounds(null, null, background, null);
	}
	protected void setLeftDrawable(Drawable left,Drawable top,Drawable right,Drawable buttom){
		leftButton.setCompoundDrawablesWithIntrinsicBounds(left, top, right, buttom);
	}
	protected void setLeftDrawable(int right){
		// Zero means no drawable; the given resource id is placed to the right of the left
		// button's text.
		leftButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, right, 0);
	}
	protected void setLeftDrawable(int left,int top,int right,int buttom){
		leftButton.setCompoundDrawablesWithIntrinsicBounds(left, top, right, buttom);
	}
	protected void setLeftBackgroundDrawable(Drawable background){
		leftButton.setBackgroundDrawable(background);
	}
	protected void setLeftBackgroundColor(int color){
		leftButton.setBackgroundColor(color);
	}
	protected void setLeftBackgroundResource(int resid){
		leftButton.setBackgroundResource(resid);
	}
	
	
	protected void setRightDrawable(Drawable background){
		rightButton_2.setCompoundDrawablesWithIntrinsicBounds(null, null, background, null);
	}
	protected void setRightDrawable(Drawable left,Drawable top,Drawable right,Drawable buttom){
		rightButton_2.setCompoundDrawablesWithIntrinsicBounds(left, top, right, buttom);
	}
	protected void setRightDrawable(int right){
		rightButton_2.setBackgroundResource(right);
	}
	protected void setRightDrawable(int left,int top,int right,int buttom){
		rightButton_2.setCompoundDrawablesWithIntrinsicBounds(left, top, right, buttom);
	}
	protected void setRightBackgroundDrawable(Drawable background){
		rightButton_2.setBackgroundDrawable(background);
	}
	protected void setRightBackgroundColor(int color){
		rightButton_2.setBackgroundColor(color);
	}
	protected void setRightBackgroundResource(int resid){
		rightButton_2.setBackgroundDrawable(null);
		rightButton_2.setBackgroundResource(resid);
	}
	protected void  setRightBackgroundResource_1(int resid){
		// Setting an icon on the first right slot also makes that slot visible.
		rea_1.setVisibility(View.VISIBLE);
		rightButton_1.setBackgroundDrawable(null);
		rightButton_1.setBackgroundResource(resid);
		
	}
	
	
	//右侧文字按钮
	protected void setRightText(CharSequence text){
		// The background is cleared so the text is not drawn over an earlier icon.
		rightButton_2.setBackgroundDrawable(null);
		rightButton_2.setText(text);
	}
	
	protected void setRightText(CharSequence text,float size){
		rightButton_2.setBackgroundDrawable(null);
		// The cast requires rea_2 to sit in a RelativeLayout; the slot wraps its content with a
		// 3dp right margin.
		RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) rea_2.getLayoutParams();
		params.width=RelativeLayout.LayoutParams.WRAP_CONTENT;
		params.height=RelativeLayout.LayoutParams.WRAP_CONTENT;
		params.rightMargin=Utils.dp2px(this, 3);
		rightButton_2.setTextSize(size);
		rea_2.setLayoutParams(params);
		rightButton_2.setText(text);
	}
	protected void setRightText_1(CharSequence text){
		rightButton_1.setBackgroundDrawable(null);
		rightButton_1.setText(text);
	}
	
	protected void setRightTextColor(int color){
		rightButton_2.setTextColor(color);
	}
	
	
	//点名需要显示的Title样式
	protected void showTitleLayout(){
		TextView title=(TextView) findViewById(R.id.id_title_name);
		LinearLayout lin=(LinearLayout) findViewById(R.id.attentance_lin);
		// INVISIBLE keeps the title's space while the tab switcher is shown in its place.
		title.setVisibility(View.INVISIBLE);
		lin.setVisibility(View.VISIBLE);
	}
	protected void onTitleLayoutLeftListener(View v){
		
	}
	protected void onTitleLayoutrightListener(View v){
		
	}
	//切换状态
	protected void switchTitleLayout(int index){
		// Index 1 selects the left tab and 2 selects the right tab; other values change nothing.
		// Only the look changes, and neither tab hook is called.
		switch (index) {
		case 1:
			left.setBackgroundResource(R.drawable.attendance_title_left_2);
			right.setBackgroundResource(R.drawable.attendance_title_right_1);
			break;
		case 2:
			left.setBackgroundResource(R.drawable.attendance_title_left_1);
			right.setBackgroundResource(R.drawable.attendance_title_right_2);
			break;
		default:
			break;
		}
	}
	
	//隐藏软键盘
	private void hideInputMethod(){
		InputMethodManager manger=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// If no view has focus, there is no window token and nothing to hide.
		if(getCurrentFocus()!=null){
			manger.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}
	
	
	/******************************************支付******************************************/
	
	@SuppressLint("NewApi")
	protected void hidePayWindow(){
		// The slide-out moves the panel down 100dp, by a relative amount, while the background
		// fades to 0, both over 400ms. It undoes showPayWindow's upward 100dp move, giving a net
		// offset of 0. The flags stop repeated calls from drifting the panel.
		long time=400;
		if(isPayShow&&!isPayRuning){
			isPayRuning=true;
			MyViewAnimator animator=new MyViewAnimator(pay_lin);
			animator.translationYBy(Utils.dp2px(this, 100)).withEndAction(new Runnable() {
				@Override
				public void run() {
					isPayShow=false;
					isPayRuning=false;
					pay_lin.setVisibility(View.GONE);
				}
			})
			.setDuration(time)
			.start();
			bg.animate()
			.alpha(0.f)
			.setDuration(time)
			.start();
		}
	}
	
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	protected  void showPayWindow(final PayCallBack callBack){
		if(!isPayShow&&!isPayRuning){
			isPayRuning=true;
			long time=400;
			// The panel is made visible before it moves so the slide-in can be seen.
			pay_lin.setVisibility(View.VISIBLE);
			bg.animate()
			.alpha(0.4f)
			.setDuration(time)
			.start();
			MyViewAnimator animator=new MyViewAnimator(pay_lin);
			animator.translationYBy(Utils.dp2px(this, -100)).withEndAction(new Runnable() {
				@Override
				public void run() {
					isPayShow=true;
					isPayRuning=false;
				}
			})
			.setDuration(time)
			.start();
			                               
			// The listeners are set on every show, so the latest callback is used. The first
			// option reports false and the second reports true. The listeners stay attached after
			// the panel hides.
			weixin_pay_textview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						if(callBack!=null){
							callBack.onClick(false);
						}
				}
			});
			zhifubao_pay_textview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(callBack!=null){
						callBack.onClick(true);
					}
				}
			});
		}
	}
	public  interface PayCallBack{
		/**
		 * isZhifubao is true for zhifubao_pay_textview and false for weixin_pay_textview.
		 */
		public void onClick(boolean isZhifubao);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
				// Only the first back press is handled here: it is swallowed during a payment
				// animation, or it closes a shown panel; otherwise default handling applies.
				if (isPayRuning) {
					return true;
				}else if (isPayShow) {
					hidePayWindow();
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onNetConnected() {
		super.onNetConnected();
		status.setText("恭喜，网络已正常连接！");
		net_img.setImageResource(R.drawable.net_ok_icon);
		// y() is an absolute position: the banner moves from 50dp, where onNetDisConnected left
		// it, back to 0 after a 2s delay over 500ms, then hides.
		MyViewAnimator animator=new MyViewAnimator(connect_status);
		animator
		.y(Utils.dp2px(this,0))
		.setStartDelay(2000)
		.withEndAction(new Runnable() {
			@Override
			public void run() {
				//动画回到原来位置
				connect_status.setVisibility(View.INVISIBLE);
			}
		})
		.setDuration(500)
		.start();
	}
	@SuppressLint("NewApi")
	@Override
	public void onNetDisConnected() {
		super.onNetDisConnected();
		status.setText("无法连接到网络，请检查网络设置!");
		net_img.setImageResource(R.drawable.net_error_icon);
		connect_status.setVisibility(View.VISIBLE);
		// The banner slides to y = 50dp, presumably below the title bar, and stays until the
		// connection returns.
		connect_status.animate()
		.y(Utils.dp2px(this,50))
		.setDuration(500)
		.start();
	}
	
	@Override
	public void onShowLoading(String text) {
		super.onShowLoading(text);
		// The base class handling runs first, then the loading strip shows the same text.
		showLoadingView(text);
	}
	
	@Override
	public void onDismissLoading() {
		super.onDismissLoading();
		L.i("-onDismissLoading-->");
		dismissLoadingView();
	}
	

	public void showLoadingView(final String text){
		// These fields are assigned only in initConetntView, so calls made before it do nothing.
		if(load_lin != null&&line2 != null&&load_text != null){
			// Posting runs the work after layout, so getHeight() returns the measured height
			// below.
			load_lin.post(new Runnable() {
				
				@Override
				public void run() {
					MyViewAnimator anim = new MyViewAnimator(load_lin);
					load_text.setText(text);
					// The request is recorded before the running check, so an end action in
					// progress sees the latest request.
					isLoadingStatus = true;
					// If an animation is already running, only the text and the requested state
					// change.
					if(!isLoadingRun){
						load_lin.setVisibility(View.VISIBLE);
						// The strip slides from y 0 to y equal to its own height; for example, a
						// 40px strip ends at y = 40.
						anim
						.y(load_lin.getHeight())
						.setDuration(300)
						.withStartAction(new Runnable() {
							@Override
							public void run() {
								isLoadingRun = true;
							}
						})
						.withEndAction(new Runnable() {
							
							@Override
							public void run() {
								isLoadingRun = false;
								// A hide requested during the slide-in is carried out here.
								if(!isLoadingStatus){
									dismissLoadingView();
								}
							}
						})
						.start();
					}	
				}
			});
		}
	}
	
	
	public void dismissLoadingView(){
		if(load_lin != null&&line2 != null&&load_text != null){
			load_lin.post(new Runnable() {
				@Override
				public void run() {
					MyViewAnimator anim = new MyViewAnimator(load_lin);
					// During a running show this only records the request; the show's end action
					// performs the hide.
					isLoadingStatus = false;
					if(!isLoadingRun){
						isLoadingRun = false; 	
						anim
						.y(0)
						.setDuration(300)
						.withStartAction(new Runnable() {
							@Override
							public void run() {
								isLoadingRun = true;
							}
						})
						.withEndAction(new Runnable() {
							@Override
							public void run() {
								// The strip is made invisible only after it is back at y 0.
								load_lin.setVisibility(View.INVISIBLE);
								isLoadingRun = false;
							}
						})
						.start();
					}	
				}
			});

		}
	}
	/**
	 * 显示暗色背景
	 */
	public void showDimBg(){
		// The alpha changes at once; the overload below animates to the same 0.7 over the given
		// milliseconds.
		bg.setAlpha(0.7f);
	}
	
	public void showDimBg(int duration){
		bg.animate().alpha(0.7f).setDuration(duration).start();
	}
	
	/**
	 * 隐藏暗色背景
	 */
	public void dismissDimBg(){
		bg.setAlpha(0f);
	}
	
	public void dismissDimBg(int duration){
		bg.animate().alpha(0f).setDuration(duration).start();
	}
}
