/*
 * Builds a bottom-anchored dialog with four text buttons from one layout and passes each tap to a
 * listener set by the caller, as button1Click to button4Click. onCreateView inflates the layout
 * and caches the four text views. All text and visibility setters write to those cached views, so
 * they need onCreateView to have run first. setUiBeforShow wires every button to dismiss the
 * dialog and then notify the listener, and afterwards calls the optional pre-show hook.
 */
package com.torrelia.parent.kindergarten.ui.dialog;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.flyco.animation.FadeExit.FadeExit;
import com.flyco.animation.FlipEnter.FlipVerticalSwingEnter;
import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.torrelia.parent.kindergarten.R;

public class EditTeacherDialog extends BottomBaseDialog {
	private FlipVerticalSwingEnter bas_in = new FlipVerticalSwingEnter();
	private FadeExit bas_out = new FadeExit();
	private TextView tvFirst;
	private TextView tvSecond;
	private TextView tvThird;
	private TextView tvFourth;

	private View inflate;
	/**
	 * Button numbers accepted by setButtonVisibility; each maps to one of the four text views in
	 * order, and other values are ignored.
	 */
	static public final int BUTTON_ONE = 1;
	static public final int BUTTON_TWO = 2;
	static public final int BUTTON_THREE = 3;
	static public final int BUTTON_FOUR = 4;


	public void setFirstText(int layoutRes) {
		tvFirst.setText(layoutRes);
	}

	public void setFirstText(CharSequence charSequence) {
		tvFirst.setText(charSequence);
	}

	public void setSecondText(int layoutRes) {
		tvSecond.setText(layoutRes);
	}

	public void setSecondText(CharSequence charSequence) {
		tvSecond.setText(charSequence);
	}

	public void setThirdText(int layoutRes) {
		tvThird.setText(layoutRes);
	}

	public void setThirdText(CharSequence charSequence) {
		tvThird.setText(charSequence);
	}

	public void setFourthText(int layoutRes) {
		tvFourth.setText(layoutRes);
	}

	public void setFourthText(CharSequence charSequence) {
		tvFourth.setText(charSequence);
	}

	/**
	 * Sets all four labels from string resource ids in one call, first to fourth in argument
	 * order.
	 */
	public void setButtonText(int resOne,int resTwo,int resThree,int resfour) {
		tvFirst.setText(resOne);
		tvSecond.setText(resTwo);
		tvThird.setText(resThree);
		tvFourth.setText(resfour);
	}

	/**
	 * Shows or hides one button by number; hiding uses GONE, so the view takes no space. For
	 * example, setButtonVisibility(BUTTON_THREE, false) removes the third button, and passing 5
	 * changes nothing.
	 */
	public void setButtonVisibility(int whichButton,boolean isVisible) {
		if (whichButton== BUTTON_ONE) {
			if (isVisible) {
				tvFirst.setVisibility(View.VISIBLE);
			} else {
				tvFirst.setVisibility(View.GONE);
			}
		}else if (whichButton == BUTTON_TWO){
			if (isVisible) {
				tvSecond.setVisibility(View.VISIBLE);
			} else {
				tvSecond.setVisibility(View.GONE);
			}
		}else if (whichButton == BUTTON_THREE){
			if (isVisible) {
				tvThird.setVisibility(View.VISIBLE);
			} else {
				tvThird.setVisibility(View.GONE);
			}
		}else if (whichButton == BUTTON_FOUR){
			if (isVisible) {
				tvFourth.setVisibility(View.VISIBLE);
			} else {
				tvFourth.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * CharSequence form of the four-label setter; like the others, it needs the views cached by
	 * onCreateView.
	 */
	public void setButtonText(CharSequence textOne, CharSequence textTwo, CharSequence textThree, CharSequence textFour) {
		tvFirst.setText(textOne);
		tvSecond.setText(textTwo);
		tvThird.setText(textThree);
		tvFourth.setText(textFour);
	}


	private DialogOnClickListener listener;
	private BeforeUIShowListener beforeUIShowListener;

	public EditTeacherDialog(Context context) {
		super(context);
	}

	public EditTeacherDialog(Context context, View animateView) {
		super(context, animateView);
	}

	public void setBeforeUIShowListener(BeforeUIShowListener beforeUIShowListener) {
		this.beforeUIShowListener = beforeUIShowListener;
	}

	public void setListener(DialogOnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		return super.onKeyLongPress(keyCode, event);
	}

	@Override
	public View onCreateView() {
		setCanceledOnTouchOutside(true);
		inflate = View.inflate(context, R.layout.dialog_edit_teacher, null);
		tvFirst = (TextView) inflate.findViewById(R.id.tv_first_button);
		tvSecond = (TextView) inflate.findViewById(R.id.tv_second_button);
		tvThird = (TextView) inflate.findViewById(R.id.tv_third_button);
		tvFourth = (TextView) inflate.findViewById(R.id.tv_fourth_button);
		return inflate;
	}
	@Override
	public boolean setUiBeforShow() {
		// The guard skips the wiring when no view has been inflated; the pre-show hook below still
		// runs.
		if (inflate != null) {
			tvFirst.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Every handler dismisses first and then calls the listener, so the listener
					// runs while the dialog is closing; with no listener, a tap only closes it.
					dismiss();
					if (listener != null) {
						listener.button1Click(view);
					}
				}
			});
			tvSecond.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dismiss();
					if (listener != null) {
						listener.button2Click(view);
					}
				}
			});

			tvThird.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dismiss();
					if (listener != null) {
						listener.button3Click(view);
					}
				}
			});

			tvFourth.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dismiss();
					if (listener != null) {
						listener.button4Click(view);
					}
				}
			});
		}

		// Called once the four buttons are wired, this is the single place for callers to set
		// labels or hide buttons.
		if (beforeUIShowListener != null) {
			beforeUIShowListener.beforeUIShow();
		}
		return false;
	}

	public interface BeforeUIShowListener {
		void beforeUIShow();
	}

	/**
	 * One method per button, numbered in the same order as BUTTON_ONE to BUTTON_FOUR.
	 */
	public interface DialogOnClickListener {
		void button1Click(View button1);

		void button2Click(View button2);

		void button3Click(View button3);

		void button4Click(View button4);
	}


}
