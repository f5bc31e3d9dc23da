package com.torrelia.parent.kindergarten.ui.activity.growth.photo;

import com.hyphenate.chat.EMClient;

import java.lang.reflect.Constructor;

/**
 * 环信客户端的创建：SDK只提供EMClient单例，这里通过反射新建客户端，供ChatClientManager给每个账号一个客户端
 */
public class ChatClient {

    private static ChatClient instance;

    /**
     * 当前使用的客户端
     */
    private EMClient mCurrentClient;

    private ChatClient() {

    }

    public static synchronized ChatClient getInstance() {
        if (instance == null) {
            instance = new ChatClient();
        }
        return instance;
    }

    /**
     * 新建一个客户端
     */
    public EMClient getClient() {
        try {
            Constructor<EMClient> constructor = EMClient.class.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 设置当前使用的客户端
     */
    public void set(EMClient emClient) {
        mCurrentClient = emClient;
    }
}
