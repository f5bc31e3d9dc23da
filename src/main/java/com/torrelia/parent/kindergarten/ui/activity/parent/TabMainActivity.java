/*
 * The parent role's tab host. It gives BaseTabMainActivity five tab keys, each mapped to the
 * intent of the activity that tab opens, along with the login screen to open and
 * RoleType.PATRIARCH as the role.
 */
package com.torrelia.parent.kindergarten.ui.activity.parent;

import android.content.Intent;

import com.torrelia.parent.kindergarten.model.type.RoleType;
import com.torrelia.parent.kindergarten.ui.activity.circle.CircleHomeActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTabMainActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.LoginActivity;
import com.torrelia.parent.kindergarten.ui.activity.growth.parent.GWParentMainActivity;
import com.torrelia.parent.kindergarten.ui.activity.mall.MallMainTabActivity;

import java.util.LinkedHashMap;
import java.util.Map;

public class TabMainActivity extends BaseTabMainActivity {
    @Override
    public Map<String, Intent> getTabIntents() {
        // LinkedHashMap keeps insertion order, so iterating it yields MY_SCHOOL, MY_MALL,
        // MY_CIRCLE, MY_CHILD, MY_BABY in that order.
        Map<String, Intent> intentMap = new LinkedHashMap<String, Intent>();
        Intent homeIntent = new Intent(this, ParHomeActivity.class);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intentMap.put("MY_SCHOOL", homeIntent);
        intentMap.put("MY_MALL", new Intent(this, MallMainTabActivity.class));
        intentMap.put("MY_CIRCLE", new Intent(this, CircleHomeActivity.class));
        intentMap.put("MY_CHILD", new Intent(this, GWParentMainActivity.class));
        intentMap.put("MY_BABY", new Intent(this, ParCentreActivity.class));

        return intentMap;
    }

    @Override
    public void openLogin() {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
    }

    @Override
    public RoleType roleType() {
        return RoleType.PATRIARCH;
    }


}
