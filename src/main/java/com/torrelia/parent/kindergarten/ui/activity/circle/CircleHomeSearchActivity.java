/*
 * Offers a search box plus a grid of hot search words and sends the chosen query to the
 * search-result screen. The hot words are read from the shared-preference entry that
 * CircleHomeFragment writes, so the grid stays empty until a list response has been stored. A
 * query comes either from the search button with the typed text or from a tapped hot word, and
 * both go through jumpToSearchResult. When the result screen returns RESULT_OK with a "searchtext"
 * extra, that text goes back into the box and the keyboard reopens.
 */
package com.torrelia.parent.kindergarten.ui.activity.circle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.CircleEntity;
import com.torrelia.parent.kindergarten.ui.activity.circle.keyboard.EmoticonsKeyboardUtils;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.torrelia.parent.kindergarten.ui.adapter.impls.CircleHomeSearchHotAdapter;
import com.torrelia.parent.kindergarten.ui.view.EditTextWithDel;
import com.torrelia.parent.kindergarten.utils.SharedPreferencesUtils;

import java.util.ArrayList;

public class CircleHomeSearchActivity extends BaseTitleActivity {

    private EditTextWithDel et_search;
    private LinearLayout ll_back, ll_search_content;
    private TextView tv_search_content, tv_search;
    private GridView hotGridView;
    private CircleHomeSearchHotAdapter adapter;
    private ArrayList<CircleEntity.HotWordBean> datas;
    /**
     * Request code for the result screen; onActivityResult only handles results that carry it.
     */
    public static final int REQ_SEARCH_RESULT = 3;

    /**
     * The back row closes the keyboard before finishing; the search button submits the box's text
     * as it is, even if it is empty.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ll_back) {
                EmoticonsKeyboardUtils.closeSoftKeyboard(CircleHomeSearchActivity.this);
                finish();
            } else if (v.getId() == R.id.tv_search) {
                jumpToSearchResult(et_search.getText().toString());
            }
        }
    };

    private void jumpToSearchResult(String search_content){
        Intent intent = new Intent(this, CircleHomeSearchResultActivity.class);
        intent.putExtra("search_content", search_content);
        // The screen is opened for a result, so the query can come back into the box, and the
        // keyboard is closed after launching it.
        startActivityForResult(intent, REQ_SEARCH_RESULT);
        EmoticonsKeyboardUtils.closeSoftKeyboard(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initConetntView(R.layout.circle_home_search_layout);
        hideTitle(true);
        initData();
        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opens the soft keyboard each time the screen resumes, including after returning from the
        // result screen.
        onFocusChange(true);
    }

    private void initData() {
        // Loads the hot words that CircleHomeFragment stored under "circle_hot_pre"/"circle_hot".
        // If nothing is stored, an empty list is used, so the adapter and the click handler never
        // get null.
        datas = (ArrayList<CircleEntity.HotWordBean>) SharedPreferencesUtils.readObject(this, "circle_hot_pre", "circle_hot");
        if (datas == null) {
            datas = new ArrayList<>();
        }
    }

    private void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_search_content = (LinearLayout) findViewById(R.id.ll_search_content);
        tv_search_content = (TextView) findViewById(R.id.tv_content);
        et_search = (EditTextWithDel) findViewById(R.id.et_search);
        tv_search = (TextView) findViewById(R.id.tv_search);
        hotGridView = (GridView) findViewById(R.id.gv_hot);

        ll_back.setVisibility(View.VISIBLE);
        tv_search.setVisibility(View.VISIBLE);
        et_search.setVisibility(View.VISIBLE);
        // The static text label is hidden and the editable box is shown in its place, with a back
        // row and a search button.
        tv_search_content.setVisibility(View.GONE);

        adapter = new CircleHomeSearchHotAdapter(this, datas, R.layout.circle_home_search_hot_item_layout);
        hotGridView.setAdapter(adapter);
    }

    private void initEvent() {
        ll_back.setOnClickListener(clickListener);
        tv_search.setOnClickListener(clickListener);
        hotGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Skips positions outside the hot-word list and null entries; a valid tap fills
                // the box with the word and searches for it right away.
                if (datas != null && position < datas.size()) {
                    CircleEntity.HotWordBean hotWordBean = datas.get(position);
                    if (hotWordBean != null) {
                        et_search.setText(hotWordBean.hotword);
                        jumpToSearchResult(hotWordBean.hotword);
                    }
                }
            }
        });
    }

    @Override
    public boolean onBack() {
        // Closes the keyboard before the base class handles the back press.
        EmoticonsKeyboardUtils.closeSoftKeyboard(this);
        return super.onBack();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_SEARCH_RESULT) {
            if (resultCode == RESULT_OK && data != null) {
                String searchtext = data.getStringExtra("searchtext");
                et_search.setText(searchtext);
                // Puts the cursor after the returned text so the user can keep typing, then
                // reopens the keyboard.
                et_search.setSelection(et_search.getText().toString().length());
                onFocusChange(true);
            }
        }

    }

    private void onFocusChange(final boolean isFocus) {
        // The keyboard call is posted with a 200 ms delay instead of being made inline, because
        // showSoftInput generally does nothing until the window has focus.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) et_search.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (isFocus) {
                    // 显示输入法
                    imm.showSoftInput(et_search, 0);
                } else {
                    // 隐藏输入法
                    imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
                }
            }
        }, 200);
    }
}
