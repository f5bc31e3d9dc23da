/*
 * Builds a bottom-anchored dialog with two text buttons and passes each tap to a
 * DialogOnClickListener. onCreateView sets the swing-in and fade-out animations, inflates the
 * layout and caches both text views. setUiBeforShow then wires them, each tap dismissing the
 * dialog before calling button1Click or button2Click, and afterwards runs the optional pre-show
 * hook.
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

public class FamilyMemberMainDialog extends BottomBaseDialog {
	private FlipVerticalSwingEnter bas_in = new FlipVerticalSwingEnter();
	private FadeExit bas_out = new FadeExit();
	private TextView family_member_main_dialog_connect;
	private TextView family_member_main_dialog_back;

	private View inflate;


	private DialogOnClickListener listener;
	private BeforeUIShowListener beforeUIShowListener;

	public FamilyMemberMainDialog(Context context) {
		super(context);
	}

	public FamilyMemberMainDialog(Context context, View animateView) {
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
		// A touch outside the dialog cancels it.
		setCanceledOnTouchOutside(true);
		showAnim(bas_in);
		dismissAnim(bas_out);
		inflate = View.inflate(context, R.layout.family_member_main_dialog, null);
		family_member_main_dialog_connect = (TextView) inflate.findViewById(R.id.family_member_main_dialog_connect);
		family_member_main_dialog_back = (TextView) inflate.findViewById(R.id.family_member_main_dialog_back);

		return inflate;
	}
	@Override
	public boolean setUiBeforShow() {
		// No wiring happens until onCreateView has produced the view; the pre-show hook below is
		// called either way.
		if (inflate != null) {
			family_member_main_dialog_connect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Dismissal comes first, so the listener runs while the dialog is closing;
					// without a listener, the tap only closes it.
					dismiss();
					if (listener != null) {
						listener.button1Click(view);
					}
				}
			});
			family_member_main_dialog_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dismiss();
					if (listener != null) {
						listener.button2Click(view);
					}
				}
			});
		}
		// Runs after both buttons are wired, so callers can still adjust the texts here.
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
