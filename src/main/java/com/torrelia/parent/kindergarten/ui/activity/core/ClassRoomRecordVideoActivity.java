/*
 * Sets up a titled screen from the class_room_record_video_activity layout, with the title bar
 * configured by setTitleShow(true, false), and calls init once the view and title exist.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.os.Bundle;

import com.torrelia.parent.kindergarten.R;

public class ClassRoomRecordVideoActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initConetntView(R.layout.class_room_record_video_activity);
        setTitleShow(true, false);
        setTitleText("录制视频");
        init();
    }

    private void init() {

    }
}
