/*
 * Lets the user write a comment on each item of an order passed in as the "order" extra, then
 * publishes the comments. OrderWriteCommentAdapter binds one row per goods entry and copies typed
 * text into that entry's comment field. The publish button reads those fields back, joins comments
 * and ids with "@" in matching order, and sends them to "mallGoodsCommentApp.action". On success,
 * the activity returns RESULT_OK and closes.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.NetRequest;
import com.torrelia.parent.kindergarten.model.entity.OrderEntity;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.utils.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class OrderWriteCommentActivity extends BaseTitleActivity {

    private ListView listVeiw;
    private OrderWriteCommentAdapter adapter;
    private OrderEntity.OrderItem order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initConetntView(R.layout.order_write_comment_layout);

        // Without this extra, order is null: no adapter is set and the publish button only shows a
        // prompt.
        order = (OrderEntity.OrderItem) getIntent().getSerializableExtra("order");

        setTitleShow(true, true);
        setTitleText(getString(R.string.write_comment));
        setRightText("发布");
        setRightDrawable(null);
        setTitleShow(true, true);

        listVeiw = (ListView) findViewById(R.id.order_comment_listView);

        if (order != null) {
            adapter = new OrderWriteCommentAdapter(OrderWriteCommentActivity.this, order.goods, R.layout.orderlist_item);
            listVeiw.setAdapter(adapter);
        }
        initEvent();
    }

    private void initEvent() {
        // When a row is selected, the list lets its children take focus and moves focus into that
        // row's comment box. When nothing is selected, the list takes focus before its children
        // again.
        listVeiw.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                listVeiw.setDescendantFocusability(ListView.FOCUS_AFTER_DESCENDANTS);
                EditText editText = (EditText) view.findViewById(R.id.write_edit);
                editText.requestFocus();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                listVeiw.setDescendantFocusability(ListView.FOCUS_BEFORE_DESCENDANTS);
            }
        });
    }

    @Override
    protected void rightButtonOnClickListener(TextView rightButton) {
        super.rightButtonOnClickListener(rightButton);

        if (order != null) {
            List<String> commentList = new ArrayList<>();
            List<String> idList = new ArrayList<>();
            // Each goods entry adds its comment and id at the same index, so the two joined
            // strings stay aligned entry by entry.
            if (order != null && order.goods != null && order.goods.size() > 0) {
                for (int i = 0; i < order.goods.size(); i++) {
                    OrderEntity.Goods good = order.goods.get(i);
                    commentList.add(good.comment);
                    idList.add(good.id);
                }
            }
            // The lists are empty only when the order has no goods, which shows the "fill in a
            // comment" prompt.
            if (commentList != null && commentList.size() > 0 && idList != null && idList.size() > 0) {
                commitComment(StringUtils.insertSymbolToStringList(commentList, "@"), StringUtils.insertSymbolToStringList(idList, "@"), 0);
            } else {
                base.toast("请填写评语！");
            }
        } else {
            base.toast("获取不到订单数据！");
        }
    }

    public class OrderWriteCommentAdapter extends CommonAdapter<OrderEntity.Goods> {

        /**
         * Position of the row whose comment box was last released by touch. It starts at 0, so row
         * 0 is focused until another row is touched.
         */
        private int touchedPosition;

        public OrderWriteCommentAdapter(Context context, List<OrderEntity.Goods> datas, int layoutId) {
            super(context, datas, layoutId);

        }

        @Override
        public void convert(final ViewHolder holder, final OrderEntity.Goods goods) {
            ImageView img = holder.getView(R.id.my_order_img);
            TextView my_order_title = holder.getView(R.id.my_order_title);
            TextView my_order_price = holder.getView(R.id.my_order_price);
            TextView my_order_num = holder.getView(R.id.my_order_num);
            EditText edit = holder.getView(R.id.write_edit);

            diaplay(goods.miniature, img);

            my_order_title.setText(goods.name);
            my_order_price.setText("￥" + goods.price);
            my_order_num.setText("x" + goods.sum);

            // Row views are recycled. The watcher for the previously bound goods is kept in the
            // tag and removed before setText; otherwise the new text would be written into that
            // other goods entry.
            Object oldWatcher = edit.getTag();
            if (oldWatcher instanceof TextWatcher) {
                edit.removeTextChangedListener((TextWatcher) oldWatcher);
            }
            // The text is set before the new watcher is added, so filling the box does not echo
            // back into goods.comment.
            edit.setText(goods.comment);
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String src = s.toString();
                    // An empty box is not stored, so clearing a box keeps the last non-empty text
                    // in goods.comment.
                    if (!TextUtils.isEmpty(src)) {
                        goods.comment = src;
                    }
                }
            };
            edit.setTag(watcher);
            edit.addTextChangedListener(watcher);
            // Returning false lets the EditText still handle the touch itself, placing the cursor
            // and opening the keyboard.
            edit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        touchedPosition = holder.getPosition();
                    }
                    return false;
                }
            });
            // When rows are rebound, focus returns to the last touched row and the other rows drop
            // focus.
            if (touchedPosition == holder.getPosition()) {
                edit.requestFocus();
            } else {
                edit.clearFocus();
            }
        }
    }

    /**
     * Builds a JSON array with one object per goods entry that has a non-empty comment. Each
     * object holds messageid set to the goods id, rating "5" and the comment text. For example,
     * two goods with one commented give a one-element array.
     */
    private String getMessage(OrderEntity.OrderItem order) {
        JsonArray json = new JsonArray();
        List<OrderEntity.Goods> list = order.goods;
        for (int i = 0; i < list.size(); i++) {
            OrderEntity.Goods entity = list.get(i);
            JsonObject j = new JsonObject();

            if (!TextUtils.isEmpty(entity.comment)) {
                j.addProperty("messageid", entity.id);
                j.addProperty("rating", "5");
                j.addProperty("text", entity.comment);
                json.add(j);
            }
        }

        return json.toString();
    }

    /**
     * The request takes WebService.getParams' defaults and adds the joined comments as "content"
     * and the joined ids as "goodid". On failure, the server's message is shown and the screen
     * stays open.
     */
    private void commitComment(final String text, final String id, final int position) {
        NetRequest request = new NetRequest();
        LinkedHashMap<String, String> map = WebService.getParams(OrderWriteCommentActivity.this);
        map.put("content", text);
        map.put("goodid", id);
        request.map = map;
        request.setUrl("mallGoodsCommentApp.action");
        WebService task = new WebService(OrderWriteCommentActivity.this, request, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                base.toast("评论成功！");
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onDb(JsonObject result, WebService webService) {
            }

            @Override
            public void failure(String result) {
                base.toast(result);
            }
        });
        task.startTask();
    }

}
