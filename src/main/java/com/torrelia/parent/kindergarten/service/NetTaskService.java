/*
 * Runs a network request in the background. onHandleIntent reads a NetTaskParams from the PARAMS
 * extra and passes it to loadData, which sends the request to params.url without a progress
 * dialog. Request parameters come from params.list. On success, refresh is called with params.tag
 * and an exit event with action "texie" is posted on EventBus; failures are ignored.
 */
package com.torrelia.parent.kindergarten.service;

import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.libs.Upload.NetTaskParams;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.model.eventbus.EvbExitMessage;

import de.greenrobot.event.EventBus;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 创建后台服务
 */
public class NetTaskService extends BaseService {
    /**
     * Intent extra key under which callers put the serializable NetTaskParams.
     */
    public static final String PARAMS = "PARAMS";

    @Override
    protected void onHandleIntent(Intent intent) {
        NetTaskParams params = (NetTaskParams) intent.getSerializableExtra(PARAMS);
        loadData(params);
        // The base class handling runs only after loadData returns.
        super.onHandleIntent(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * 加载列表数据
     */
    public void loadData(final NetTaskParams params) {
        // A missing params object, an empty URL or a null parameter map ends the task without
        // sending anything.
        if (params == null || TextUtils.isEmpty(params.url) || params.list == null)
            return;

        loadDateFromNet(params.url, new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> param) {
                // Entries are copied in params.list's iteration order, and null values are dropped
                // so those keys are not sent.
                Iterator<Map.Entry<String, String>> iterator = params.list.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> en = iterator.next();
                    String key = en.getKey();
                    String value = en.getValue();
                    if (value != null)
                        param.put(key, value);
                }
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams webParams) {
                //后台加载不需要弹框显示
                webParams.isDialogType = false;
            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject jsonObject) {
            	// refresh gets the caller's tag first, then clearActivity posts the exit event
            	// with action "texie".
            	refresh(params.tag);
                clearActivity("texie");
            }

            @Override
            public void onDb(JsonObject jsonObject, WebService webService) {
            }

            @Override
            public void failure(String errorNo) {
            }

        });
    }
    
    /**
     * Wraps the action in an EvbExitMessage and posts it to the default EventBus, reaching every
     * subscriber of that event type.
     */
    public void clearActivity(String action) {
		EvbExitMessage m = new EvbExitMessage();
		m.action = action;
		EventBus.getDefault().post(m);
    }
}
