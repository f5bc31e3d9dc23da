/*
 * Reuses MallGoodCategoryActivity unchanged; its onCreate only calls the parent, so all behavior
 * comes from there.
 */
package com.torrelia.parent.kindergarten.ui.activity.mall;

import android.os.Bundle;

/**
 * @Title: MallGoodCategoryCakeActivity.java
 * @Description: TODO(蛋糕类商品列表)
 */

public class MallGoodCategoryCakeActivity extends MallGoodCategoryActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
