/*
 * Opens the resource picker screen from the given activity with the Builder as the "builder"
 * intent extra; a null builder or a num of zero or less starts nothing.
 */
package com.torrelia.parent.kindergarten.libs.pvmanager;

import android.app.Activity;
import android.content.Intent;

public class ResourceManager {

    private Activity activity;

    public ResourceManager(Activity activity){
        this.activity = activity;
    }

    /**
     * 获取照片资源
     */
    public void obtainResource(Builder builder){
        if(builder!=null&&builder.num>0)
        {
            Intent intent = new Intent(activity, ResourceSelectorActivity.class);
            intent.putExtra("builder", builder);
            activity.startActivity(intent);
        }
    }
}
