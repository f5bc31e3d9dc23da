package com.torrelia.parent.kindergarten.ui.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.XRefresh.RefreshListView;
import com.torrelia.parent.kindergarten.libs.XRefresh.XRefreshListener;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.model.entity.YxtChart;
import com.torrelia.parent.kindergarten.model.eventbus.EvbIMMessage;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.core.CommentedActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.IRefresh;
import com.torrelia.parent.kindergarten.ui.activity.core.NoticedActivity;
import com.torrelia.parent.kindergarten.ui.adapter.impls.LeaveWordAdapter;
import com.torrelia.parent.kindergarten.ui.fragment.BaseFragment;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.IntentUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * 消息：提醒、评论、打赏的入口（带未读数）和聊天会话列表（未读数来自MessageManager）
 */
public class MessageFragment extends BaseFragment implements IRefresh {
    private RefreshListView lvMessage;
    private LeaveWordAdapter adapter;
    private TextView tvNoticeNum;
    private TextView tvCommentNum;
    private TextView tvRewardNum;
    private ArrayList<YxtChart> list = new ArrayList<YxtChart>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = View.inflate(getActivity(), R.layout.message_fragment, null);
        initView(v);
        return v;
    }

    private void initView(View v) {
        tvNoticeNum = (TextView) v.findViewById(R.id.tv_message_notice_num);
        tvCommentNum = (TextView) v.findViewById(R.id.tv_message_comment_num);
        tvRewardNum = (TextView) v.findViewById(R.id.tv_message_reward_num);
        lvMessage = (RefreshListView) v.findViewById(R.id.lv_message_chat);
        adapter = new LeaveWordAdapter(getActivity(), list, R.layout.leave_word_item);
        lvMessage.setAdapter(adapter);
        lvMessage.setFooterRefreshEnable(false);
        setRefreshViewTime(lvMessage.getRefreshView());
        lvMessage.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                YxtChart info = (YxtChart) parent.getItemAtPosition(position);
                if (info != null) {
                    IntentUtils.startChattingActivity(getActivity(), info.grouptype, info.umid, info.studentid, info.name);
                }
            }
        });
        lvMessage.setRefreshListener(new XRefreshListener() {
            @Override
            public void onHeaderRefresh() {
                onHeader();
            }

            @Override
            public void onFooterRefresh() {
            }
        });
        v.findViewById(R.id.rl_message_notice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), NoticedActivity.class));
            }
        });
        v.findViewById(R.id.rl_message_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), CommentedActivity.class));
            }
        });
        v.findViewById(R.id.rl_message_reward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CommentedActivity.class);
                intent.putExtra("shang", true);
                startActivity(intent);
            }
        });
    }

    /**
     * 每次显示（含从聊天、提醒、评论返回）都重新加载
     */
    @Override
    public void onResume() {
        super.onResume();
        onInit();
    }

    @Override
    public void onInit() {
        loadMessage(false);
    }

    @Override
    public void onHeader() {
        loadMessage(true);
    }

    @Override
    public void onFooter() {
    }

    @Override
    public void onSilent() {
        loadMessage(false);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvbIMMessage(EvbIMMessage message) {
        if (message != null && message.type == EvbIMMessage.RECEIVED) {
            onSilent();
        }
    }

    @Override
    public void onRefresh(String tag, Object obj) {
        super.onRefresh(tag, obj);
        if (ChattingActivity.REFRESHIM.equals(tag)) {
            onSilent();
        }
    }

    public void loadMessage(final boolean isRefresh) {
        loadDateFromNet("chatListApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                intercalate.isPullRefresh = isRefresh;
                intercalate.pullToRefreshView = lvMessage.getRefreshView();
                intercalate.isShowDialog = false;
                intercalate.isCache = false;
            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                doJson(result);
            }

            @Override
            public void onDb(JsonObject result, WebService webService) {
            }

            @Override
            public void failure(String result) {
                base.toast(result);
            }
        });
    }

    private void doJson(JsonObject result) {
        showNum(tvNoticeNum, GUtils.getString(result, "remindsum", "0"));
        showNum(tvCommentNum, GUtils.getString(result, "commentsum", "0"));
        showNum(tvRewardNum, GUtils.getString(result, "exceptionalsum", "0"));

        ArrayList<YxtChart> results = new ArrayList<YxtChart>();
        JsonArray info = GUtils.getAsJsonArray(result, "info");
        if (info != null) {
            for (int i = 0; i < info.size(); i++) {
                JsonObject json = info.get(i).getAsJsonObject();
                String type = GUtils.getString(json, "type", "");
                if (type.equals("0") || type.equals("1")) {
                    YxtChart entity = new YxtChart();
                    entity.name = GUtils.getString(json, "name", "");
                    entity.url = GUtils.getString(json, "url", "");
                    entity.type = type;
                    entity.umid = GUtils.getString(json, "groupid", "");
                    entity.grouptype = GUtils.getString(json, "grouptype", "");
                    entity.studentid = GUtils.getString(json, "studentid", "");
                    results.add(entity);
                }
            }
        }
        MessageManager.getInstance().loadConversation(results, null, new MessageManager.NoReadMessageCallBack() {
            @Override
            public void onFilter(int num, ArrayList<YxtChart> entities) {
                list.clear();
                list.addAll(entities);
                adapter.initData(list);
            }
        });
    }

    /**
     * 未读数：大于0时显示，否则隐藏
     */
    private void showNum(TextView view, String num) {
        int n = 0;
        try {
            n = Integer.parseInt(num);
        } catch (NumberFormatException e) {
        }
        if (n > 0) {
            view.setText(n > 99 ? "99+" : n + "");
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
