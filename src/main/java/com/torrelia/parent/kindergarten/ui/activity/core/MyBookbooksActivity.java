/*
 * Displays a two-tab favorites screen on a pager base class. builder supplies the tab labels and
 * colors, and getFragmentList creates a classroom fragment and a post fragment with their argument
 * bundles and keeps references to both. onRefresh uses those references to reinitialize one
 * fragment when a matching tag arrives.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.ui.fragment.ClassRoomFragment;
import com.torrelia.parent.kindergarten.ui.fragment.PostFragment;

import java.util.ArrayList;
import java.util.List;

public class MyBookbooksActivity extends BaseViewPagerFragmentActivity {
    private ClassRoomFragment classroom;
    private PostFragment post;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleShow(true,false);
        setTitleText("收藏夹");
    }

    @Override
    public void builder(TabBuilder builders) {
        // Labels are listed in the same order as the fragments added in getFragmentList: classroom
        // first, post second.
        List<String> srcList = new ArrayList<>();
        srcList.add("班级空间");
        srcList.add("帖子");
        builders.setTextList(srcList).setBgColor(getResources().getColor(R.color.theme_color)).setNavigationBarNoCheckedColor(Color.TRANSPARENT);

    }
    @Override
    public List<Fragment> getFragmentList(List<Fragment> list) {
        //班级空间
        classroom = new ClassRoomFragment();
        Bundle classroomBundle = new Bundle();
        classroomBundle.putInt("type", 0);
        classroomBundle.putInt("multiType", 1);
        classroom.setArguments(classroomBundle);

        //帖子
        post = new PostFragment();
        Bundle postBundle = new Bundle();
        postBundle.putString("initParam", "mybook");
        postBundle.putInt("type", 1);
        postBundle.putInt("multiType", 2);
        post.setArguments(postBundle);
        list.add(classroom);
        list.add(post);
        return list;
    }
    @Override
    public void onRefresh(String tag, Object obj) {
        // A "blog" tag reloads the classroom fragment and "circle" the post fragment; a null or
        // any other tag does nothing. The null and isAdded checks skip a fragment that has not
        // been created yet or is not attached.
        if (tag != null) {
            if (tag.equals("blog")) {
                if (classroom != null && classroom.isAdded()) {
                    classroom.onInit();
                }
            } else if (tag.equals("circle")) {
                if (post != null && post.isAdded()) {
                    post.onInit();
                }
            }
        }
    }
}
