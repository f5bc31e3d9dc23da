/*
 * Adds nothing to BaseFindActivity: its onCreate only calls the base version, so all of this
 * screen's behaviour lives there.
 */
package com.torrelia.parent.kindergarten.ui.activity.parent;

import android.os.Bundle;

import com.torrelia.parent.kindergarten.ui.activity.core.BaseFindActivity;

public class ParFindActivity extends BaseFindActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
