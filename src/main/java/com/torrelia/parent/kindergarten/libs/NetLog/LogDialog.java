/*
 * A dialog without a title that builds its layout in code: scrollable, selectable text showing one
 * log entry above a close link. The window is stretched to the full screen. The text is built once
 * in onCreate, so setData must be called before the dialog is first shown.
 */
package com.torrelia.parent.kindergarten.libs.NetLog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 日志详情弹窗:显示一条网络日志的接口名、耗时、请求参数和返回结果,可滚动、可选中复制。
 * 点正文外的"关闭"或返回键关闭。
 */
public class LogDialog extends Dialog {

	private LogWindowEntity data;

	public LogDialog(Context context) {
		super(context);
	}

	public void setData(LogWindowEntity data) {
		this.data = data;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature only works before setContentView is called.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Context context = getContext();
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
				context.getResources().getDisplayMetrics());

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(pad, pad, pad, pad);

		ScrollView scrollView = new ScrollView(context);
		TextView content = new TextView(context);
		content.setTextColor(Color.BLACK);
		content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		content.setTextIsSelectable(true);
		content.setText(buildText());
		scrollView.addView(content);
		// A height of 0 with weight 1 lets the scroll area take all the height left after the
		// close link.
		root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		TextView close = new TextView(context);
		close.setText("关闭");
		close.setTextColor(Color.BLUE);
		close.setPadding(pad, pad, pad, 0);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		root.addView(close);
		setContentView(root);
		// Set after setContentView, because the dialog window otherwise keeps its default wrap
		// size.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	private String buildText() {
		// With no data a placeholder is shown. A null request or result prints as empty text
		// instead of "null".
		if (data == null) {
			return "暂无数据";
		}
		return "接口: " + data.interfacename + "\n"
				+ "耗时: " + data.time + "\n\n"
				+ "请求参数:\n" + (data.request == null ? "" : data.request) + "\n\n"
				+ "返回结果:\n" + (data.result == null ? "" : data.result);
	}
}
