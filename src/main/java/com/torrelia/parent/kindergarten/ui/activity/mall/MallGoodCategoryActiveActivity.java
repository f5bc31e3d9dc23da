/*
 * Adds no behavior of its own: onCreate only delegates, so this screen works exactly like
 * MallGoodCategoryActivity.
 */
package com.torrelia.parent.kindergarten.ui.activity.mall;

import android.os.Bundle;

/**
 * @Title: MallGoodCategoryActiveActivity.java
 * @Description: TODO(活动类商品列表)
 */

public class MallGoodCategoryActiveActivity extends MallGoodCategoryActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
