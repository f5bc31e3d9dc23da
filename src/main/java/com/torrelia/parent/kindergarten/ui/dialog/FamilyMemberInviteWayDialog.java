/*
 * Shows a bottom-anchored dialog made of three tappable rows and reports the tapped row to a
 * DialogOnClickListener. onCreateView sets the swing-in and fade-out animations and inflates the
 * layout. initView then caches the rows before initEvent wires them, an order initEvent depends
 * on. Each tap dismisses the dialog before notifying the listener.
 */
package com.torrelia.parent.kindergarten.ui.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.flyco.animation.FadeExit.FadeExit;
import com.flyco.animation.FlipEnter.FlipVerticalSwingEnter;
import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.torrelia.parent.kindergarten.R;

public class FamilyMemberInviteWayDialog extends BottomBaseDialog {
	private FlipVerticalSwingEnter bas_in = new FlipVerticalSwingEnter();
	private FadeExit bas_out = new FadeExit();
	private LinearLayout layoutWeixin;
	private LinearLayout layoutMessage;
	private LinearLayout layoutCopy;
	private DialogOnClickListener onClickListener;

	public void setOnClickListener(DialogOnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public FamilyMemberInviteWayDialog(Context context) {
		super(context);
	}

	public FamilyMemberInviteWayDialog(Context context, View animateView) {
		super(context, animateView);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fully transparent window background, so only the inflated layout's own background
		// shows.
		getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
		// Both a touch outside and the back key cancel it.
		setCanceledOnTouchOutside(true);
		setCancelable(true);
	}

	@Override
	public View onCreateView() {
		showAnim(bas_in);
		dismissAnim(bas_out);
		View view = View.inflate(getContext(), R.layout.dialog_family_member_invite_way, null);
		initView(view);
		initEvent();
		return view;
	}

	private void initEvent() {
		// The three rows map to button1Click, button2Click and button3Click in order; with no
		// listener, a tap only closes the dialog.
		layoutWeixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
				if (onClickListener != null) {
					onClickListener.button1Click(view);
				}
			}
		});
		layoutMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
				if (onClickListener != null) {
					onClickListener.button2Click(view);
				}
			}
		});
		layoutCopy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
				if (onClickListener != null) {
					onClickListener.button3Click(view);
				}
			}
		});
	}

	private void initView(View view) {
		layoutWeixin = (LinearLayout) view.findViewById(R.id.layout_weixin);
		layoutMessage = (LinearLayout) view.findViewById(R.id.layout_message);
		layoutCopy = (LinearLayout) view.findViewById(R.id.layout_copy);
	}


	@Override
	public boolean setUiBeforShow() {
		return false;
	}

	public interface DialogOnClickListener {
		void button1Click(View button1);

		void button2Click(View button2);

		void button3Click(View button3);

	}
}
