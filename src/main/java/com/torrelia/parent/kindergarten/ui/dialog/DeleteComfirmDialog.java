/*
 * Builds a bottom-anchored dialog with a title, a reminder line and two text buttons, all inflated
 * from one layout, and passes button taps to a listener set by the caller. onCreateView inflates
 * the layout and caches the four text views. Every text and visibility setter writes to those
 * cached views, so they only work once onCreateView has run. setUiBeforShow wires both buttons so
 * a tap dismisses the dialog and then reports which button was pressed, and last calls the
 * optional pre-show hook.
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

public class DeleteComfirmDialog extends BottomBaseDialog {
	private FlipVerticalSwingEnter bas_in = new FlipVerticalSwingEnter();
	private FadeExit bas_out = new FadeExit();
	private TextView tvFirst;
	private TextView tvSecond;
	private TextView tvTitle;
	private View inflate;
	private TextView tvReminder;//提醒内容
	/**
	 * Values accepted by setButtonVisibility to pick a button; any other number is ignored.
	 */
	static public final int BUTTON_ONE = 1;
	static public final int BUTTON_TWO = 2;


	/**
	 * Sets the reminder from a string resource id and also makes it visible; no method here hides
	 * it again.
	 */
	public void setReminderText(int layoutRes){
		tvReminder.setText(layoutRes);
		tvReminder.setVisibility(View.VISIBLE);
	}

	public void setReminderText(CharSequence charSequence){
		tvReminder.setText(charSequence);
		tvReminder.setVisibility(View.VISIBLE);
	}

	public void setTitleText(int layoutRes) {
		tvTitle.setText(layoutRes);
	}

	public void setTitleText(CharSequence charSequence) {
		tvTitle.setText(charSequence);
	}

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

	public void setButtonText(int resOne,int resTwo) {
		tvFirst.setText(resOne);
		tvSecond.setText(resTwo);
	}

	/**
	 * Shows or hides one button; hiding uses GONE, so the view takes no space. For example,
	 * setButtonVisibility(BUTTON_TWO, false) removes the second button, and a value other than
	 * BUTTON_ONE or BUTTON_TWO changes nothing.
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
		}
	}

	public void setButtonText(CharSequence textOne, CharSequence textTwo) {
		tvFirst.setText(textOne);
		tvSecond.setText(textTwo);
	}


	private DialogOnClickListener listener;
	private BeforeUIShowListener beforeUIShowListener;

	public DeleteComfirmDialog(Context context) {
		super(context);
	}

	public DeleteComfirmDialog(Context context, View animateView) {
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
		inflate = View.inflate(context, R.layout.dialog_delete_photo, null);
		tvReminder = (TextView) inflate.findViewById(R.id.tv_reminder);
		tvTitle = (TextView) inflate.findViewById(R.id.tv_title);
		tvFirst = (TextView) inflate.findViewById(R.id.tv_first_button);
		tvSecond = (TextView) inflate.findViewById(R.id.tv_second_button);

		return inflate;
	}
	@Override
	public boolean setUiBeforShow() {
		// The guard skips the click wiring when onCreateView has not yet produced a view; the
		// pre-show hook below still runs.
		if (inflate != null) {
			tvFirst.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Dismissal comes before the listener call, so the listener runs while the
					// dialog is already closing; with no listener, a tap just closes it.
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
		}

		// Runs after the buttons are wired, giving callers one point to adjust texts or visibility
		// through the setters.
		if (beforeUIShowListener != null) {
			beforeUIShowListener.beforeUIShow();
		}
		return false;
	}

	public interface BeforeUIShowListener {
		void beforeUIShow();
	}

	public interface DialogOnClickListener {
		void button1Click(View button1);

		void button2Click(View button2);

	}


}
