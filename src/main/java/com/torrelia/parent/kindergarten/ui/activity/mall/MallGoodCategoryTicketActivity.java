/*
 * Adds no behavior of its own: onCreate only delegates, so this screen works exactly like
 * MallGoodCategoryActivity.
 */
package com.torrelia.parent.kindergarten.ui.activity.mall;

import android.os.Bundle;

/**
 * @Title: MallGoodCategoryTicketActivity.java
 * @Description: TODO(电子券类商品列表)
 */

public class MallGoodCategoryTicketActivity extends MallGoodCategoryActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
