package com.torrelia.parent.kindergarten.ui.activity.message;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.torrelia.parent.kindergarten.model.entity.YxtChart;
import com.torrelia.parent.kindergarten.model.eventbus.EvbIMMessage;
import com.torrelia.parent.kindergarten.utils.L;
import com.torrelia.parent.kindergarten.utils.PreferenceUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * 环信IM的封装：初始化、登录、退出、未读消息、消息通知开关、打开聊天窗口
 */
public class MessageManager {

    private static MessageManager instance;

    private Context context;
    /**
     * 用户设置的聊天消息通知开关（设置页“聊天”）
     */
    private boolean notifacationEnable = true;
    /**
     * 是否可以通知：登录成功后打开，退出时关闭
     */
    private boolean canNotifacationEnable = false;
    private EMMessageListener messageListener;

    private MessageManager() {

    }

    public static MessageManager getInstance() {
        if (instance == null) {
            synchronized (MessageManager.class) {
                if (instance == null) {
                    instance = new MessageManager();
                }
            }
        }
        return instance;
    }

    /**
     * 登录、退出的回调
     */
    public interface CallBack {
        void onSuccess();

        void onError(int code, String error);

        void onProgress(int progress, String status);
    }

    /**
     * 未读消息的回调，num为未读消息总数，entities为带有未读数、最后一条消息和时间的会话
     */
    public interface NoReadMessageCallBack {
        void onFilter(int num, ArrayList<YxtChart> entities);
    }

    /**
     * 初始化环信（Application中调用一次）
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        EMOptions options = new EMOptions();
        options.setAutoLogin(true);
        EMClient.getInstance().init(this.context, options);
        EMClient.getInstance().setDebugMode(false);
        EaseUI.getInstance().init(this.context, options);
    }

    /**
     * 用保存的环信账号登录，已是该账号登录时直接成功
     */
    public void login(Context context, final PreferenceUtil pre, final CallBack callBack) {
        if (this.context == null) {
            init(context);
        }
        final String account = pre.getImaccount();
        if (TextUtils.isEmpty(account)) {
            if (callBack != null) {
                callBack.onError(-1, "缺少环信账号");
            }
            return;
        }
        // 聊天推送开关随登录信息保存，"0"为关闭
        notifacationEnable = !"0".equals(pre.getUser().getChatpush());
        final EMClient client = EMClient.getInstance();
        if (client.isLoggedInBefore() && account.equals(client.getCurrentUser())) {
            onLoginSuccess();
            if (callBack != null) {
                callBack.onSuccess();
            }
            return;
        }
        final EMCallBack loginCallBack = new EMCallBack() {
            @Override
            public void onSuccess() {
                onLoginSuccess();
                L.i("--环信-IM登录成功--" + account);
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }

            @Override
            public void onError(int code, String error) {
                L.i("--环信-IM登录失败-->" + error);
                if (callBack != null) {
                    callBack.onError(code, error);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                if (callBack != null) {
                    callBack.onProgress(progress, status);
                }
            }
        };
        if (client.isLoggedInBefore()) {
            // 切换了账号：先退出上一个账号
            client.logout(true, new EMCallBack() {
                @Override
                public void onSuccess() {
                    client.login(account, pre.getUser().getUserPassword(), loginCallBack);
                }

                @Override
                public void onError(int code, String error) {
                    loginCallBack.onError(code, error);
                }

                @Override
                public void onProgress(int progress, String status) {
                }
            });
        } else {
            client.login(account, pre.getUser().getUserPassword(), loginCallBack);
        }
    }

    private void onLoginSuccess() {
        EMClient.getInstance().chatManager().loadAllConversations();
        if (messageListener == null) {
            messageListener = new EMMessageListener() {
                @Override
                public void onMessageReceived(List<EMMessage> messages) {
                    if (messages != null && messages.size() > 0) {
                        if (canNotifacationEnable && notifacationEnable) {
                            EaseUI.getInstance().getNotifier().onNewMsg(messages.get(messages.size() - 1));
                        }
                        EventBus.getDefault().post(new EvbIMMessage(EvbIMMessage.RECEIVED));
                    }
                }
            };
            EMClient.getInstance().chatManager().addMessageListener(messageListener);
        }
        canNotifacationEnable = true;
    }

    /**
     * 退出环信
     */
    public void logout(final CallBack callBack) {
        EMClient.getInstance().logout(true, new EMCallBack() {
            @Override
            public void onSuccess() {
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }

            @Override
            public void onError(int code, String error) {
                if (callBack != null) {
                    callBack.onError(code, error);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                if (callBack != null) {
                    callBack.onProgress(progress, status);
                }
            }
        });
    }

    /**
     * 退出后释放：不再监听新消息
     */
    public void rececycle() {
        if (messageListener != null) {
            EMClient.getInstance().chatManager().removeMessageListener(messageListener);
            messageListener = null;
        }
        canNotifacationEnable = false;
    }

    /**
     * 设置页的聊天消息通知开关
     */
    public void setNotifacationEnable(boolean enable) {
        this.notifacationEnable = enable;
    }

    /**
     * 是否可以发出消息通知（退出登录时关闭）
     */
    public void setCanNotifacationEnable(boolean enable) {
        this.canNotifacationEnable = enable;
    }

    private EMConversation getConversation(String umid) {
        if (TextUtils.isEmpty(umid) || !EMClient.getInstance().isLoggedInBefore()) {
            return null;
        }
        return EMClient.getInstance().chatManager().getConversation(umid);
    }

    /**
     * 会话的未读消息数
     */
    public int getUnReadNum(String umid) {
        EMConversation conversation = getConversation(umid);
        return conversation == null ? 0 : conversation.getUnreadMsgCount();
    }

    /**
     * 会话最后一条消息的时间：今天显示时分，今年显示月日，否则显示年月日
     */
    public String getLastTime(String umid) {
        EMConversation conversation = getConversation(umid);
        if (conversation == null || conversation.getLastMessage() == null) {
            return "";
        }
        Date date = new Date(conversation.getLastMessage().getMsgTime());
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTime(date);
        String pattern;
        if (now.get(Calendar.YEAR) != time.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd";
        } else if (now.get(Calendar.DAY_OF_YEAR) != time.get(Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * 会话最后一条消息的文字，非文字消息显示类型
     */
    public String getLastMessage(String umid) {
        EMConversation conversation = getConversation(umid);
        if (conversation == null || conversation.getLastMessage() == null) {
            return "";
        }
        EMMessage message = conversation.getLastMessage();
        switch (message.getType()) {
            case TXT:
                return ((EMTextMessageBody) message.getBody()).getMessage();
            case IMAGE:
                return "[图片]";
            case VOICE:
                return "[语音]";
            case VIDEO:
                return "[视频]";
            case LOCATION:
                return "[位置]";
            case FILE:
                return "[文件]";
            default:
                return "";
        }
    }

    /**
     * 统计未读消息。charts为空时统计本地全部会话，否则只统计charts中的会话（按umid），
     * 并把未读数、最后一条消息和时间写入会话实体，加入entities（为空时新建）后回调
     */
    public void loadConversation(ArrayList<YxtChart> charts, ArrayList<YxtChart> entities, NoReadMessageCallBack callBack) {
        if (entities == null) {
            entities = new ArrayList<YxtChart>();
        }
        if (charts == null) {
            charts = new ArrayList<YxtChart>();
            if (EMClient.getInstance().isLoggedInBefore()) {
                Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
                for (String id : conversations.keySet()) {
                    YxtChart chart = new YxtChart();
                    chart.umid = id;
                    charts.add(chart);
                }
            }
        }
        int num = 0;
        for (YxtChart chart : charts) {
            int unread = getUnReadNum(chart.umid);
            num += unread;
            chart.noRednNum = unread + "";
            chart.lastmessage = getLastMessage(chart.umid);
            chart.lastTime = getLastTime(chart.umid);
            entities.add(chart);
        }
        if (callBack != null) {
            callBack.onFilter(num, entities);
        }
    }

    /**
     * 聊天窗口。chatType：1单聊 2群聊 3聊天室（见IntentUtils.startChattingActivity）
     */
    public EaseChatFragment getChattingFragment(String studentid, String chatuserid, String chatType) {
        if (TextUtils.isEmpty(chatuserid)) {
            return null;
        }
        int type = EaseConstant.CHATTYPE_SINGLE;
        if ("2".equals(chatType)) {
            type = EaseConstant.CHATTYPE_GROUP;
        } else if ("3".equals(chatType)) {
            type = EaseConstant.CHATTYPE_CHATROOM;
        }
        EaseChatFragment fragment = new EaseChatFragment();
        Bundle args = new Bundle();
        args.putString(EaseConstant.EXTRA_USER_ID, chatuserid);
        args.putInt(EaseConstant.EXTRA_CHAT_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }
}
