/*
 * Gives teacher schedule screens a shared pair of lists and an in-app broadcast channel for
 * keeping them in step. onCreate creates empty lists and then registers one receiver for four
 * actions, and onDestroy unregisters it. The send methods post those actions, restricted to this
 * app's package. Because every instance listens to the same actions, the sender also receives its
 * own broadcasts. 'Data changed' actions replace datas or contentList from the extra and call
 * dataChangeSuccess, while 'get' actions call goToDataChange; both hooks are empty here for
 * subclasses to override.
 */
package com.torrelia.parent.kindergarten.ui.activity.teacher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.torrelia.parent.kindergarten.model.entity.ScheduleContentEntity;
import com.torrelia.parent.kindergarten.model.entity.TeaScheduleEntity;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;

import java.util.ArrayList;

/**
 * 描述：教职工课程表界面activity封装
 * 
 */
public class BaseTeaScheduleActivity extends BaseTitleActivity {
    /**
     * Schedule rows: replaced wholesale by the "data" extra of each
     * action_tea_schedule_data_changed broadcast, and sent as that extra by
     * sendGetScheduleDataChangedBroadcast.
     */
    public ArrayList<TeaScheduleEntity> datas;
    public ArrayList<ScheduleContentEntity> contentList;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lists exist before the receiver is registered, so the send methods have a list to
        // put in their extras even before any broadcast arrives.
        initData();
        registerReceiver(receiver);
    }

    private void registerReceiver(BroadcastReceiver receiver) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_tea_get_schedule");
        intentFilter.addAction("action_tea_schedule_data_changed");
        intentFilter.addAction("action_tea_get_schedule_content");
        intentFilter.addAction("action_tea_get_schedule_content_data_changed");
        // From Android 13 (API 33) an export flag is passed, and RECEIVER_NOT_EXPORTED keeps other
        // apps' broadcasts out; older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter);
        }
    }
    private void initData(){
        datas = new ArrayList<TeaScheduleEntity>();
        contentList = new ArrayList<ScheduleContentEntity>();
    }
    public void goToDataChange(String action){
        
    };
    
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent!=null){
                // getSerializableExtra returns null for a missing extra, in which case the list
                // becomes null before the hook runs.
                if("action_tea_schedule_data_changed".equals(intent.getAction())){
                    datas = (ArrayList<TeaScheduleEntity>) intent.getSerializableExtra("data");
                    dataChangeSuccess("action_tea_schedule_data_changed");
                }else if("action_tea_get_schedule_content_data_changed".equals(intent.getAction())){
                    contentList = (ArrayList<ScheduleContentEntity>) intent.getSerializableExtra("contentList");
                    dataChangeSuccess("action_tea_get_schedule_content_data_changed");
                }else if("action_tea_get_schedule".equals(intent.getAction())){
                    goToDataChange("action_tea_get_schedule");
                }else if("action_tea_get_schedule_content".equals(intent.getAction())){
                    goToDataChange("action_tea_get_schedule_content");
                }
            }
        }
    };
    
    public void dataChangeSuccess(String action){
        
        
    }
    public void dataChangeFail(String action){
        
        
    }
    public void sendGetScheduleBroadcast() {
        Intent intent = new Intent("action_tea_get_schedule");
        // setPackage limits delivery to receivers inside this app, which matches the non-exported
        // registration.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }
    
    public void sendGetScheduleDataChangedBroadcast() {
        Intent intent = new Intent("action_tea_schedule_data_changed");
        intent.putExtra("data", datas);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }
    public void sendGetScheduleConent() {
        Intent intent = new Intent("action_tea_get_schedule_content");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }
    
    public void sendSheduleContentDataChanged() {
        Intent intent = new Intent("action_tea_get_schedule_content_data_changed");
        intent.putExtra("contentList", contentList);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }
    
    //=======================================================================
    //++++++++++++++++++++++++++生命周期++++++++++++++++++++++++++++++++++++
    //=======================================================================
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration made in onCreate, so the receiver does not outlive the
        // activity.
        if (receiver != null){
            unregisterReceiver(receiver);
        }
    }
   
}
