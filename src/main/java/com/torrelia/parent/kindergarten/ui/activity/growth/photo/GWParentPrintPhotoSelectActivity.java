/*
 * Shows the free templates passed in through the launching intent in a list, with a header that
 * states how many close-up photos arrived this term. Tapping a row's check control opens the check
 * screen for that template. onCreate reads the extras first, then runs initData, initView and
 * initEvent in that order. initData turns a null list into an empty one before initView hands it
 * to the adapter, and initEvent needs the adapter that initView creates.
 */
package com.torrelia.parent.kindergarten.ui.activity.growth.photo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.XRefresh.RefreshListView;
import com.torrelia.parent.kindergarten.model.entity.GWParentPrintPhotoEntityNew;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.torrelia.parent.kindergarten.ui.adapter.impls.growth.GWParentPrintPhotoSelectAdapter;
import com.torrelia.parent.kindergarten.utils.Utils;

import java.util.ArrayList;

/**
 * 宝贝选择模板
 */
public class GWParentPrintPhotoSelectActivity extends BaseTitleActivity {
  private RefreshListView listview;
  private TextView tvTexieNum;
  private GWParentPrintPhotoSelectAdapter adapter;
  private ArrayList<GWParentPrintPhotoEntityNew.FreeTemple> datas;
  private String imagesum = "";

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    if (intent != null) {
      //元素对象值的传递
      datas = (ArrayList<GWParentPrintPhotoEntityNew.FreeTemple>) intent.getSerializableExtra("typedata");
      imagesum = intent.getStringExtra("texienum");
      // A missing or empty count becomes "0", so the header reads a number instead of "null".
      if (TextUtils.isEmpty(imagesum)) {
        imagesum = "0";
      }
    }
    initConetntView(R.layout.gw_parent_print_photo_select);
    setTitleShow(true, false);
    setTitleText("在园特写");
    initData();
    initView();
    initEvent();
  }

  /**
   * 初始化数据
   */

  private void initData() {
    if (datas == null) {
      datas = new ArrayList<>();
    }
  }

  /**
   * 初始化视图
   */

  private void initView() {
    listview = (RefreshListView) findViewById(R.id.listview);
    //初始化头部
    View view = LayoutInflater.from(this).inflate(R.layout.gw_parent_print_photo_select_header, null);
    // tvTexieNum is only assigned here, so the header text set at the end of initView depends on
    // this call running first.
    initHeaderView(view);
    listview.getListView().addHeaderView(view);
    setRefreshViewTime(listview.getRefreshView());
    // Draws 8 dp dividers in a light grey ARGB colour between rows.
    listview.setDeliver(0xffeeeeee, Utils.dp2px(getLocalContext(),
        8));
    // Both pull-to-refresh directions are off because the list only shows the data passed in and
    // never reloads.
    listview.setHeaderRefreshEnable(false);
    listview.setFooterRefreshEnable(false);
    adapter = new GWParentPrintPhotoSelectAdapter(this, datas, R.layout.gw_parent_print_list_item_select);
    listview.setAdapter(adapter);
    tvTexieNum.setText("本学期共收到" + imagesum + "个宝贝在园特写瞬间");
  }

  private void initHeaderView(View view) {
    tvTexieNum = (TextView) view.findViewById(R.id.tv_texie_num);
  }

  /**
   * 配置事件监听器
   */

  private void initEvent() {
    adapter.setCheckClickListener(new GWParentPrintPhotoSelectAdapter.CheckClickListener() {
      @Override public void onClick(View v, int i) {
        if (datas != null) {
          GWParentPrintPhotoEntityNew.FreeTemple objdata = datas.get(i);
          // Null entries are ignored, so no screen opens for them.
          if (objdata != null) {
            jumpToCheck(objdata);
          }
        }
      }
    });
  }

  /**
   * 跳转到选中
   *
   * @param objdata 选中的模板
   */

  private void jumpToCheck(GWParentPrintPhotoEntityNew.FreeTemple objdata) {
    Intent itCheck = new Intent(this, GWParentPrintPhotoCheckActivity.class);
    itCheck.putExtra("freetemple", objdata);
    // initParam carries the same key name used for the template extra.
    itCheck.putExtra("initParam", "freetemple");
    startActivity(itCheck);
  }

}
