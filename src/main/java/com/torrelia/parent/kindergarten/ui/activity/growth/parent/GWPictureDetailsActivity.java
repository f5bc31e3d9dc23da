/*
 * Screen that only inflates activity_gwpicture_details as its content view, with no further setup
 * or behaviour of its own.
 */
package com.torrelia.parent.kindergarten.ui.activity.growth.parent;

import android.app.Activity;
import android.os.Bundle;

import com.torrelia.parent.kindergarten.R;

public class GWPictureDetailsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gwpicture_details);
    }
}
