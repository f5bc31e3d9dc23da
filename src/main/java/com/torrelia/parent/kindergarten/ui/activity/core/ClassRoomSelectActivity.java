/*
 * Offers a choice between posting a picture or a video to the class space. onCreate reads an
 * optional ContactEntity.Function from the "data" extra. Each choice calls startActivity(int),
 * which opens ClassRoomWriteActivity with that student, the forwarded TEXIE flag and the chosen
 * PICTURE or VIDEO code, then closes this screen.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.ContactEntity;

public class ClassRoomSelectActivity extends BaseActivity {
    private TextView blog_picture;
    private TextView blog_video;
    private ImageView blog_close;
    private ImageView title_icon;
    /**
     * Null when the launching intent carries no "data" extra; it is then passed on as null and the
     * title icon is left unchanged.
     */
    private ContactEntity.Function student;
    /**
     * Extra key under which the chosen media code, PICTURE or VIDEO, reaches
     * ClassRoomWriteActivity.
     */
    public static final String type = "type";
    public static final int PICTURE = 1;
    public static final int VIDEO = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_room_select_activity);
        student = (ContactEntity.Function) getIntent().getSerializableExtra("data");
        initView();
    }

    private void initView() {
        blog_picture = (TextView) findViewById(R.id.blog_picture);
        blog_video = (TextView) findViewById(R.id.blog_video);
        blog_close = (ImageView) findViewById(R.id.blog_close);
        title_icon = (ImageView) findViewById(R.id.title_icon);

        blog_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(PICTURE);
            }
        });

        blog_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(VIDEO);
            }
        });

        blog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (student != null) {
            title_icon.setImageResource(R.drawable.texie_title_icon);
        }
    }

    /**
     * Overloads the platform startActivity with a media code. Calling finish() after launching
     * means going back from the write screen skips this chooser.
     */
    public void startActivity(int t) {
        Intent intent = new Intent(getLocalContext(), ClassRoomWriteActivity.class);
        intent.putExtra("data", student);
        intent.putExtra("TEXIE", getIntent().getBooleanExtra("TEXIE", false));
        intent.putExtra(type, t);
        intent.putExtra("title", "班级空间");
        startActivity(intent);
        finish();
    }
}
