/*
 * Plain Activity that only sets the base_post_activity layout in onCreate and adds no behaviour of
 * its own.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.app.Activity;
import android.os.Bundle;

import com.torrelia.parent.kindergarten.R;

public class BasePostActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_post_activity);
    }


}
