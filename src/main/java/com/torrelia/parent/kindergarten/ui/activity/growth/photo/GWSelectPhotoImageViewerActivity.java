package com.torrelia.parent.kindergarten.ui.activity.growth.photo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.PayConfig;
import com.torrelia.parent.kindergarten.model.entity.PayOrder;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.torrelia.parent.kindergarten.ui.activity.mall.MallPayActivity;

import java.util.ArrayList;

/**
 * 选择照片的大图浏览
 * <p>
 * 选择模式（GwSelectPhotoActivity打开）：左右滑动查看，可选中/取消当前照片（最多maximage张，imageid对应的原图不能改），
 * 返回时把整个列表以"selectdatas"带回（RESULT_OK）；下一步按钮与选择页相同：够maximage张后去排序、付款或带回结果。
 * 预览模式（initParam为"preview"，DietEditFragment打开）：只浏览，右上角可删除当前照片，删除后发送"delete_refresh"（图片路径）。
 */
public class GWSelectPhotoImageViewerActivity extends BaseTitleActivity {
    /**
     * 只预览、可删除
     */
    public static final String PARAM_PREVIEW = "preview";

    private ViewPager viewPager;
    private LinearLayout llBottom;
    private ImageView ivSelected;
    private TextView tvSelected;
    private Button btnNext;
    private GWSelectPhotoImageViewerAdapter adapter;

    private ArrayList<GWSelectPhotoEntity> datas;
    private int currentIndex;
    private int maximage;
    private String imageid = "";
    private boolean isDiy;
    private String initparam = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            datas = (ArrayList<GWSelectPhotoEntity>) intent.getSerializableExtra("datas");
            currentIndex = intent.getIntExtra("currentindex", 0);
            maximage = intent.getIntExtra("maximage", 0);
            imageid = intent.getStringExtra("imageid");
            isDiy = intent.getBooleanExtra("isdiy", false);
            initparam = intent.getStringExtra("initParam");
        }
        if (datas == null) {
            datas = new ArrayList<>();
        }
        initConetntView(R.layout.gw_select_photo_image_viewer_layout);
        initView();
        initEvent();
    }

    private boolean isPreview() {
        return PARAM_PREVIEW.equals(initparam);
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        llBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        ivSelected = (ImageView) findViewById(R.id.iv_selected);
        tvSelected = (TextView) findViewById(R.id.tv_selected);
        btnNext = (Button) findViewById(R.id.btn_next);

        adapter = new GWSelectPhotoImageViewerAdapter(this, datas);
        viewPager.setAdapter(adapter);
        if (currentIndex >= 0 && currentIndex < datas.size()) {
            viewPager.setCurrentItem(currentIndex);
        } else {
            currentIndex = 0;
        }

        if (isPreview()) {
            setTitleShow(true, true);
            getRightButton().setText("删除");
            llBottom.setVisibility(View.GONE);
        } else {
            setTitleShow(true, false);
            llBottom.setVisibility(View.VISIBLE);
            if (isDiy) {
                btnNext.setText("提交");
            } else if (GwSelectPhotoActivity.PARAM_CHNAGE_PHOTO.equals(initparam)) {
                tvSelected.setVisibility(View.GONE);
                btnNext.setText("确定");
            } else {
                btnNext.setText("下一步");
            }
        }
        updateView();
    }

    private void initEvent() {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                updateView();
            }
        });
        adapter.setDeleteListener(new GWSelectPhotoImageViewerAdapter.PhotoDeleteListener() {
            @Override
            public void onDelete(int position, int size) {
                if (size == 0) {
                    finish();
                    return;
                }
                currentIndex = viewPager.getCurrentItem();
                updateView();
            }
        });
        ivSelected.setOnClickListener(clickListener);
        btnNext.setOnClickListener(clickListener);
    }

    /**
     * 标题显示当前页/总数，底栏显示当前照片是否选中和已选数量
     */
    private void updateView() {
        setTitleText((datas.size() == 0 ? 0 : currentIndex + 1) + "/" + datas.size());
        if (!isPreview()) {
            GWSelectPhotoEntity entity = getCurrentEntity();
            ivSelected.setSelected(entity != null && entity.isSelected);
            // 要替换的原图不能取消
            ivSelected.setEnabled(entity != null && !isOriginal(entity));
            tvSelected.setText("已选择 " + getSelectCount() + "/" + maximage);
        }
    }

    private GWSelectPhotoEntity getCurrentEntity() {
        if (currentIndex >= 0 && currentIndex < datas.size()) {
            return datas.get(currentIndex);
        }
        return null;
    }

    private boolean isOriginal(GWSelectPhotoEntity entity) {
        return !TextUtils.isEmpty(imageid) && imageid.equals(entity.imageid);
    }

    private int getSelectCount() {
        int result = 0;
        for (GWSelectPhotoEntity entity : datas) {
            if (entity != null && entity.isSelected) {
                result++;
            }
        }
        return result;
    }

    private ArrayList<GWSelectPhotoEntity> getSelectDatas() {
        ArrayList<GWSelectPhotoEntity> result = new ArrayList<>();
        for (GWSelectPhotoEntity entity : datas) {
            if (entity != null && entity.isSelected) {
                result.add(entity);
            }
        }
        return result;
    }

    /**
     * 选中/取消当前照片，超过maximage张时提示并恢复
     */
    private void toggleSelect() {
        GWSelectPhotoEntity entity = getCurrentEntity();
        if (entity == null || isOriginal(entity)) {
            return;
        }
        entity.isSelected = !entity.isSelected;
        if (getSelectCount() > maximage) {
            base.toast("只能选择" + maximage + "张照片哦");
            entity.isSelected = !entity.isSelected;
        }
        updateView();
    }

    /**
     * 带回选择页的结果：整个列表，选择页按id替换
     */
    private Intent getResultIntent() {
        Intent intent = new Intent();
        intent.putExtra("selectdatas", datas);
        return intent;
    }

    private void onNext() {
        int selectCount = getSelectCount();
        if (GwSelectPhotoActivity.PARAM_CHNAGE_PHOTO.equals(initparam)) {
            if (selectCount < maximage) {
                base.toast("您还没有选择照片哦");
            } else if (selectCount == maximage) {
                // 换照片：回到选择页，由选择页保存照片后进入预览
                setResult(RESULT_OK, getResultIntent());
                finish();
            }
            return;
        }
        if (selectCount < maximage) {
            base.toast("必须选够" + maximage + "张才能打印哦");
            return;
        }
        if (selectCount != maximage) {
            return;
        }
        ArrayList<GWSelectPhotoEntity> selectDatas = getSelectDatas();
        if (isDiy) {
            if (getIntent().getBooleanExtra("isablum", true)) {
                //制作相册
                Intent intent = new Intent(getLocalContext(), MallPayActivity.class);
                intent.putExtra("payway", "1");
                PayConfig config = new PayConfig();
                config.orderList = new ArrayList<PayOrder>();
                config.diyList = getImageList(selectDatas);
                config.payuse = "10";
                config.orderList.add((PayOrder) getIntent().getSerializableExtra("order"));
                intent.putExtra("config", config);
                startActivity(intent);
            } else {
                //修改照片：把选择带回选择页
                setResult(RESULT_OK, getResultIntent());
                finish();
            }
        } else {
            //跳转到排序页面
            Intent intent = new Intent(this, GWSortPhotoActivity.class);
            intent.putExtra("selectdatas", selectDatas);
            startActivity(intent);
        }
    }

    private String getImageList(ArrayList<GWSelectPhotoEntity> selectDatas) {
        ArrayList<String> list = new ArrayList<>();
        for (GWSelectPhotoEntity entity : selectDatas) {
            list.add(entity.imageid);
        }
        return TextUtils.join(",", list);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_selected:
                    toggleSelect();
                    break;
                case R.id.btn_next:
                    onNext();
                    break;
            }
        }
    };

    /**
     * 预览模式删除当前照片，通知打开者按路径移除
     */
    @Override
    protected void rightButtonOnClickListener(TextView v) {
        if (isPreview()) {
            GWSelectPhotoEntity entity = getCurrentEntity();
            if (entity != null) {
                String path = entity.imageurl;
                adapter.deletePic();
                refresh("delete_refresh", path);
            }
        }
    }

    /**
     * 选择模式返回时带回选择结果
     */
    @Override
    public boolean onBack() {
        if (!isPreview()) {
            setResult(RESULT_OK, getResultIntent());
            finish();
            return true;
        }
        return super.onBack();
    }
}
