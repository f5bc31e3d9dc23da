/*
 * Supplies the teacher's main tab screen. getTabIntents maps five keys to the activities behind
 * home, messages, the helper tab, circle and centre. roleType tells the base tab activity that it
 * serves TEACHER, and openLogin starts LoginActivity when the base class asks for a login.
 */
package com.torrelia.parent.kindergarten.ui.activity.teacher;

import android.content.Intent;

import com.torrelia.parent.kindergarten.model.type.RoleType;
import com.torrelia.parent.kindergarten.ui.activity.circle.CircleHomeActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTabNewMainActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.LoginActivity;
import com.torrelia.parent.kindergarten.ui.activity.mall.DeanHelperActivity;
import com.torrelia.parent.kindergarten.ui.activity.message.MyMessageActivity;

import java.util.LinkedHashMap;
import java.util.Map;

public class TabTeaMainActivity extends BaseTabNewMainActivity {
    @Override
    public Map<String, Intent> getTabIntents() {
        // A LinkedHashMap keeps the keys in insertion order, so iterating the map yields MY_HOME
        // first and MY_CENTER last; a plain HashMap would not keep that order.
        Map<String, Intent> map = new LinkedHashMap<String, Intent>();
        Intent myHomeIntent = new Intent(this, TeaHomeActivity.class);
        Intent myMessageIntent = new Intent(this, MyMessageActivity.class);
        Intent myMallIntent = new Intent(this, DeanHelperActivity.class);
        Intent myCircleIntent = new Intent(this, CircleHomeActivity.class);
        Intent gardenCentreIntent = new Intent(this, TeaCentreActivity.class);
        map.put("MY_HOME", myHomeIntent);
        map.put("MY_MESSAGE",myMessageIntent);
        map.put("MY_MALL", myMallIntent);
        map.put("MY_CIRCLE",myCircleIntent);
        map.put("MY_CENTER",gardenCentreIntent);
        return map;
    }

    @Override
    public void openLogin() {
        // The login screen is started without finishing this activity or adding flags, so it opens
        // on top of the tab screen.
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
    }

    @Override
    public RoleType roleType() {
        return RoleType.TEACHER;
    }
}
