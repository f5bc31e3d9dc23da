/*
 * Sets up the chat SDK clients. A singleton holds a list of EMClient instances, where the first is
 * the SDK's own singleton and the rest come from ChatClient, and maps account names to them by
 * position. init() has to run before init(accountList), because the account at index i is paired
 * with the client at index i. Every client and EaseUI are initialised with the application context
 * and the same lazily built EMOptions.
 */
package com.torrelia.parent.kindergarten.ui.activity.growth.photo;

import com.torrelia.parent.kindergarten.application.MyApplication;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.controller.EaseUI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ChatClientManager {

    /**
     * 默认创建的客户端数量（包含系统SDK单例中的EMClient）
     */
    public static final int DEFAYL_NUM = 2;

    private static ChatClientManager instance;

    /**
     * Keyed by account name and filled only by init(accountList).
     */
    public Map<String, EMClient> mEMClientMap = new HashMap<>();
    public ArrayList<EMClient> mEMClients = new ArrayList<>();

    private EMOptions mEMOptions;

    private ChatClientManager() {

    }

    /**
     * Double-checked lazy creation of the single manager instance.
     */
    public static ChatClientManager getInstance() {
        if (instance == null) {
            synchronized (ChatClientManager.class) {
                if (instance == null) {
                    instance = new ChatClientManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     */
    public void init() {
        initDefaultEMClients();
        initEaseUI(EaseUI.getInstance());
    }

    /**
     * 初始化默认的客户端
     */
    public void initDefaultEMClients() {
        //创建默认个数的EMClient
        for (int i = 0; i < DEFAYL_NUM; i++) {
            // Index 0 reuses the SDK singleton; each later default client is fetched from
            // ChatClient.
            if (i == 0) {
                EMClient emClient = EMClient.getInstance();
                initEMClient(emClient);
                mEMClients.add(emClient);
            } else {
                EMClient emClient = getChatClient().getClient();
                initEMClient(emClient);
                mEMClients.add(emClient);
            }
        }
    }

    /**
     * 传入account,初始化默认个数以外的客户端,并进行键值保存
     */
    public void init(ArrayList<String> accountList) {
        if (accountList != null) {
            //判断account数量是否大于了 默认客户端数量
            if (accountList.size() > DEFAYL_NUM) {
                //创建其余个数的EMClient
                for (int i = 0; i < accountList.size() - DEFAYL_NUM; i++) {
                    EMClient emClient = getChatClient().getClient();
                    initEMClient(emClient);
                    mEMClients.add(emClient);
                }
            }
            //对key-value赋值
            for (int i = 0; i < accountList.size() && i < mEMClients.size(); i++) {
                mEMClientMap.put(accountList.get(i), mEMClients.get(i));
            }
        }
    }

    /**
     * 设置客户端
     */
    public void set(EMClient emClient) {
        getChatClient().set(emClient);
    }

    /**
     * 获取客户端
     */
    public EMClient getClient() {
        return getChatClient().getClient();
    }

    /**
     * 获得option
     */
    public EMOptions getEMOptions() {
        // Built once and reused, so all clients and EaseUI share one options object with
        // auto-login turned on.
        if (mEMOptions == null) {
            mEMOptions = new EMOptions();
            mEMOptions.setAutoLogin(true);
            mEMOptions.setGCMNumber("YOUR_GCM_SENDER_ID");
        }
        return mEMOptions;
    }

    public ChatClient getChatClient() {
        return ChatClient.getInstance();
    }

    /**
     * 初始化客户端
     */
    public void initEMClient(EMClient emClient) {
        // Null clients are skipped, and each client that is initialised also has debug mode turned
        // on.
        if (emClient != null) {
            emClient.init(MyApplication.getInstance().getApplicationContext(), getEMOptions());
            emClient.setDebugMode(true);
        }
    }

    /**
     * 初始化EaseUI
     */
    public void initEaseUI(EaseUI easeUI) {
        if (easeUI != null) {
            easeUI.init(MyApplication.getInstance().getApplicationContext(), getEMOptions());
        }
    }
}
