/*
 * Reuses MallGoodCategoryActivity unchanged; its onCreate only calls the parent, so all behavior
 * comes from there too.
 */
package com.torrelia.parent.kindergarten.ui.activity.mall;

import android.os.Bundle;

/**
 * @Title: MallGoodCategoryTeaActiveActivity.java
 * @Description: TODO(午茶活动类商品列表)
 */

public class MallGoodCategoryTeaActiveActivity extends MallGoodCategoryActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
