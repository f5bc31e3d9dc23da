/*
 * Shows a text body under a title, both taken from the "title" and "content" intent extras, with
 * the font size taken from "textsize".
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;

public class TextActivity extends BaseTitleActivity {
	private int textsize = 14;
	private TextView text;
	private String title = "";
	private String content = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.text_activity);
		
		this.title = getIntent().getStringExtra("title");
		this.content = getIntent().getStringExtra("content");
		// Defaults to 14 when the extra is absent. The value is applied in sp, so 18 gives 18sp
		// text.
		this.textsize = getIntent().getIntExtra("textsize", 14);
		// A missing or empty title falls back to a fixed default heading.
		if(!TextUtils.isEmpty(title)){
			setTitleText(title);
		}else{
			setTitleText("详情");
		}
		text = (TextView) findViewById(R.id.content);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textsize);
		text.setText(content);
	}

}
