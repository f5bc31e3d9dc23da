/*
 * Lets the user change either the label or the description of one photo, depending on the "type"
 * extra passed in. Labels come from a list cached per user in shared preferences. Each label
 * becomes a tappable text chip, and tapping one selects it alone and records its id and name. The
 * submit button sends an "editPhotoApp.action" request: edittype "1" carries the chosen label id,
 * and edittype "2" carries the description text. The isComplete flag turns away repeat taps while
 * a request is pending. On status "1" the screen returns the label, position, mode and text
 * through a result intent and finishes.
 */
package com.torrelia.parent.kindergarten.ui.activity.growth.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.LabelEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.torrelia.parent.kindergarten.ui.view.FlowLayoutView;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.SharedPreferencesUtils;
import com.torrelia.parent.kindergarten.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class GWEditPhotoActivity extends BaseTitleActivity {
    private FlowLayoutView mark_flow_layout;
    private int type;
    /**
     * The two values of the "type" extra. Each one picks which panel initView shows and which
     * edittype, "1" or "2", the submit button sends.
     */
    public static final int TYPE_EDIT_MARK = 1;
    public static final int TYPE_EDIT_CONTENT = 2;
    /**
     * 主键id
     */
    private String imagelabel = "";
    private String imagelabelname = "";

    private EditText et_describe;
    private TextView tv_number_limit;
    private LinearLayout ll_edit_comment;
    private String content = "";
    private ArrayList<LabelEntity> labelEntities;
    private List<TextView> textViews;
    private String imageid = "";
    /**
     * Seven chip backgrounds, used in turn by buildPopText through the index modulo 7. For
     * example, label index 9 gets 9 % 7 = 2, which is selector_gw_mark_text3.
     */
    private int[] bgResId = {R.drawable.selector_gw_mark_text1, R.drawable.selector_gw_mark_text2, R.drawable.selector_gw_mark_text3, R.drawable.selector_gw_mark_text4, R.drawable.selector_gw_mark_text5,
            R.drawable.selector_gw_mark_text6, R.drawable.selector_gw_mark_text7};
    private int type_role;
    private int position;
    /**
     * Set to false when editPic starts and back to true in both success and failure, so a tap in
     * between only shows the "in progress" toast.
     */
    private boolean isComplete = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // When the extra is absent, type keeps its default of 0, which matches neither
            // constant. In that case initView sets no title or visibility, and the submit button
            // sends nothing.
            type = intent.getIntExtra("type", type);
            content = intent.getStringExtra("content");
            imageid = intent.getStringExtra("imageid");
            position = intent.getIntExtra("position", position);
            type_role = intent.getIntExtra("type_role", 0);
        }
        // The layout must be inflated before initView calls findViewById.
        initConetntView(R.layout.gw_edit_pic_layout);

        setTitleShow(true, true);

        setRightText("提交");
        // initData must run before initView, because initView builds the label chips from
        // labelEntities and fills textViews, which initData creates.
        initData();
        initView();
        initEvent();
    }

    @Override
    protected void rightButtonOnClickListener(TextView rightButton) {
        super.rightButtonOnClickListener(rightButton);
        hideInputBoard();
        if (isComplete) {
            if (type == TYPE_EDIT_MARK) {
                // In label mode the recorded label id is sent. It stays as the empty string unless
                // a chip has been tapped.
                editPic("1", imageid, imagelabel);
            } else if (type == TYPE_EDIT_CONTENT) {
                editPic("2", imageid, et_describe.getText().toString());
            }
        } else {
            base.toast("正在修改中...");
        }
    }

    private void initData() {
        textViews = new ArrayList<>();
        // Reads the list cached under "labellist" for the current user id. If it is null, no chips
        // are built and textViews stays empty.
        labelEntities = (ArrayList<LabelEntity>) SharedPreferencesUtils.readObject(this, "labellist", pre.getUser().getUserid());
    }

    private void initView() {
        mark_flow_layout = (FlowLayoutView) findViewById(R.id.mark_flow_layout);
        ll_edit_comment = (LinearLayout) findViewById(R.id.ll_edit_comment);
        et_describe = (EditText) findViewById(R.id.et_describe);
        tv_number_limit = (TextView) findViewById(R.id.tv_number_limit);

        if (labelEntities != null) {
            for (int i = 0; i < labelEntities.size(); i++) {
                LabelEntity labelEntity = labelEntities.get(i);
                TextView textView = buildPopText(labelEntity.name, i);
                // The tag stores the list index, so tagClickListener can find the matching entry
                // in both textViews and labelEntities, which share the same indexes.
                textView.setTag(i);
                textView.setSelected(false);
                textView.setOnClickListener(tagClickListener);
                mark_flow_layout.addView(textView);
                textViews.add(textView);
            }

        }
        if (type == TYPE_EDIT_MARK) {
            setTitleText("编辑标签");
            mark_flow_layout.setVisibility(View.VISIBLE);
            ll_edit_comment.setVisibility(View.GONE);
        } else if (type == TYPE_EDIT_CONTENT) {
            setTitleText("编辑描述");
            mark_flow_layout.setVisibility(View.GONE);
            ll_edit_comment.setVisibility(View.VISIBLE);
            if (type_role == GWBaseImageViewerActivity.TYPE_PARENT) {
                et_describe.setHint("请输入描述");
            } else if (type_role == GWBaseImageViewerActivity.TYPE_TEACHER) {
                et_describe.setHint("特写这个东西,家长很关心");
            }

        }
    }

    private void initEvent() {
        et_describe.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length against 200. For example, 12 characters display as
                // "12/200".
                tv_number_limit.setText(s.toString().length() + "/200");
            }
        });
        // The watcher is added before this setText, so the counter already reflects the incoming
        // content when the screen opens.
        et_describe.setText(content);
        // Places the cursor after the existing text.
        et_describe.setSelection(et_describe.getText().toString().length());
    }


    private TextView buildPopText(String text, int postion) {
        TextView textView = new TextView(this);
        textView.setPadding(Utils.dp2px(this, 15), Utils.dp2px(this, 5), Utils.dp2px(this, 15), Utils.dp2px(this, 5));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.rightMargin = Utils.dp2px(this, 5);
        params.leftMargin = Utils.dp2px(this, 5);
        params.topMargin = Utils.dp2px(this, 5);
        params.bottomMargin = Utils.dp2px(this, 5);
        textView.setLayoutParams(params);
        // The position picks one of the seven backgrounds in a repeating cycle.
        textView.setBackgroundResource(bgResId[postion % 7]);
        textView.setText(text);
        textView.setTextColor(this.getResources().getColorStateList(R.color.vgt_select_goods_text_color));
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    private View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag instanceof Integer) {
                int pos = (int) tag;
                // Selection is exclusive: checkPosition clears every chip first and then selects
                // this one.
                checkPosition(pos);
                if (labelEntities != null) {
                    if (pos >= 0 && pos < labelEntities.size()) {
                        LabelEntity labelEntity = labelEntities.get(pos);
                        if (labelEntity != null) {
                            // The recorded id is what a label-mode submit sends, and both values
                            // go back to the caller in backTo.
                            imagelabel = labelEntity.id;
                            imagelabelname = labelEntity.name;
                        }
                    }
                }
            }
        }
    };

    private void checkPosition(int position) {
        clearStatus();
        if (textViews != null) {
            TextView textView = textViews.get(position);
            textView.setSelected(true);
        }
    }

    private void clearStatus() {
        if (textViews != null) {
            for (int i = 0; i < textViews.size(); i++) {
                TextView textView = textViews.get(i);
                if (textView != null) {
                    textView.setSelected(false);
                }
            }
        }
    }


    private void editPic(final String edittype, final String messageid, final String content) {
        isComplete = false;
        this.loadDateFromNet("editPhotoApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                params.put("edittype", edittype);
                params.put("messageid", messageid);
                params.put("content", content);
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {

            }
        }, new WebService.CallBack() {
            @Override
            public void onDb(JsonObject result, WebService webService) {

            }

            @Override
            public void success(JsonObject result) {
                String status = GUtils.getString(result, "status");
                String describe = GUtils.getString(result, "describe");
                // Only status "1" counts as success. Any other status shows the server's describe
                // text and keeps the screen open for another try.
                if ("1".equals(status)) {
                    refresh("edit_refresh");
                    base.toast("修改成功");
                    backTo();
                } else {
                    base.toast(describe);
                }
                // Set again only after the response is handled, so taps made during the request
                // were turned away.
                isComplete = true;
            }

            @Override
            public void failure(String result) {
                base.toast(result);
                isComplete = true;
            }
        });
    }

    private void backTo() {
        Intent intent = new Intent();
        LabelEntity labelEntity = new LabelEntity();
        labelEntity.id = imagelabel;
        labelEntity.name = imagelabelname;
        // The result holds the chosen label, the position the caller passed in, the mode and the
        // current text. In content mode the label fields hold whatever was last recorded, which is
        // empty if no chip was tapped.
        intent.putExtra("label", labelEntity);
        intent.putExtra("position", position);
        intent.putExtra("type", type);
        intent.putExtra("content", et_describe.getText().toString());
        setResult(RESULT_OK, intent);
        finish();
    }
}
