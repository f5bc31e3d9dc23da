/*
 * LinearLayoutManager that only passes the context through, so it keeps the default vertical
 * orientation.
 */
package com.torrelia.parent.kindergarten.ui.activity.circle.util;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 发帖页拖动列表用的纵向LinearLayoutManager
 */
public class MyLinearLayoutManager extends LinearLayoutManager {

    public MyLinearLayoutManager(Context context) {
        super(context);
    }
}
