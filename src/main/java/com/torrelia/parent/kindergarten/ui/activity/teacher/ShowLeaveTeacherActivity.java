/*
 * Teacher variant of the leave screen: it reuses ShowLeaveActivity, shows the title bar with a
 * leave-add icon on the right and the leave title, and reports the TEACHER role through getRope.
 */
package com.torrelia.parent.kindergarten.ui.activity.teacher;

import android.os.Bundle;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.type.RoleType;
import com.torrelia.parent.kindergarten.ui.activity.core.ShowLeaveActivity;

public class ShowLeaveTeacherActivity extends ShowLeaveActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleShow(true, false);
        setRightDrawable(R.drawable.leave_add);
        setTitleText("请假");
    }
    @Override
    public RoleType getRope() {
        return RoleType.TEACHER;
    }
}
