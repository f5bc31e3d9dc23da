/*
 * Shows a test screen with a visible title bar: it sets the content layout, title visibility and
 * title text, then calls an empty initView.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.os.Bundle;

import com.torrelia.parent.kindergarten.R;

public class ModelTestActivity extends BaseTitleActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initConetntView(R.layout.activity_model_test);
        setTitleShow(true,false);
        setTitleText("ModelTestActivity");
        initView();
    }

    private void initView() {
    }
}
