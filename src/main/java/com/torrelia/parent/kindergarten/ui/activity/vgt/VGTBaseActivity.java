/*
 * Keeps a shared VGTMainEntity in step across screens, stores a goods catalog on disk, searches it
 * by goods name and keeps a per-user search history. onCreate registers a receiver for two actions
 * sent only inside this app and creates the futures list; onDestroy unregisters the receiver and
 * cancels those futures. A "data changed" broadcast carries a VGTMainEntity that replaces
 * vgtMainEntity before the dataChangeSuccess hook runs; a "get info" broadcast only calls the
 * goToDataChange hook. Catalog objects are saved as serialized values in the "vgt_category_pre"
 * store, and their load flags as "1"/"0" strings in "vgt_category_status_pre". History rows live
 * in an ActiveAndroid table, and every query is scoped by the current user's account, business id,
 * user role id and role code.
 */
package com.torrelia.parent.kindergarten.ui.activity.vgt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.torrelia.parent.kindergarten.model.DBEntity.VGTSearchHistoryEntity;
import com.torrelia.parent.kindergarten.model.entity.CategoryEntity;
import com.torrelia.parent.kindergarten.model.entity.UserIdAndPasswordInfo;
import com.torrelia.parent.kindergarten.model.entity.VGTMainEntity;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.torrelia.parent.kindergarten.utils.CloneUtils;
import com.torrelia.parent.kindergarten.utils.IntentUtils;
import com.torrelia.parent.kindergarten.utils.PreferenceUtil;
import com.torrelia.parent.kindergarten.utils.SharedPreferencesUtil;
import com.torrelia.parent.kindergarten.utils.SharedPreferencesUtils;
import com.torrelia.parent.kindergarten.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

public class VGTBaseActivity extends BaseTitleActivity
{
    /**
     * Placeholders bind in order: account, bussinessid, userroleid, rolecode. The _ID and _TEXT
     * variants add one last placeholder, bound to the row id as a string or to the search text.
     */
    private static final String SEARCH_CLAUSE = "account=? and bussinessid=? and userroleid=? and rolecode=?";
    private static final String SEARCH_CLAUSE_ID = "account=? and bussinessid=? and userroleid=? and rolecode=? and " +
                                                           "Id=?";
    private static final String SEARCH_CLAUSE_TEXT = "account=? and bussinessid=? and userroleid=? and " +
                                                             "rolecode=? and " +
                                                             "content=?";
    public static final int REQ_WRITE_ORDER = 126;
    public static final int MSG_READ_SUCCESS = 123;//读取数据成功
    public static final int MSG_SAVE_STATUS_FALSE = 124;//存储数据失败
    public static final int MSG_SAVE_STATUS_TRUE = 125;//存储数据成功
    /**
     * Shared screen state: the receiver replaces it on a data-changed broadcast,
     * sendDataChangedBroadcast sends it out, and getServiceMemberNames reads it.
     */
    public VGTMainEntity vgtMainEntity;

    /**
     * Null until onCreate runs; onDestroy cancels each non-null entry.
     */
    public ArrayList<Future<Runnable>> futures;

    private void initData()
    {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // pre may already be set by the superclass; it is created only when missing, and every
        // search-history method below needs it.
        if (pre == null)
        {
            pre = PreferenceUtil.getInstance(this);
        }

        initData();

        // The receiver field is set when the object is built, so it is already non-null here,
        // before the futures list exists.
        registerReceiver(receiver);

        futures = new ArrayList<>();
    }

    /**
     * On Android 13 (TIRAMISU) and later a runtime receiver must state whether it is exported;
     * RECEIVER_NOT_EXPORTED limits it to this app's own broadcasts, and the send methods below
     * also call setPackage.
     */
    private void registerReceiver(BroadcastReceiver receiver)
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_vgt_get_info");
        intentFilter.addAction("action_vgt_get_info_data_changed");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        }
        else
        {
            registerReceiver(receiver, intentFilter);
        }
    }

    /**
     * Every live VGTBaseActivity registers its own copy of this receiver, so one broadcast reaches
     * all of them, the sender included.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent != null)
            {
                if ("action_vgt_get_info_data_changed".equals(intent.getAction()))
                {
                    // The extra under "data" is written by sendDataChangedBroadcast; it is stored
                    // before the hook runs so that dataChangeSuccess sees the new value.
                    vgtMainEntity = (VGTMainEntity) intent.getSerializableExtra("data");
                    dataChangeSuccess("action_vgt_get_info_data_changed");
                }
                else if ("action_vgt_get_info".equals(intent.getAction()))
                {
                    goToDataChange("action_vgt_get_info");
                }

            }
        }
    };

    /**
     * Empty hooks meant for subclasses to override; the receiver calls goToDataChange and
     * dataChangeSuccess with the matching action name.
     */
    public void goToDataChange(String action)
    {

    }

    public void dataChangeSuccess(String action)
    {
    }

    public void dataChangeFail(String action)
    {

    }

    /**
     * Makes every registered instance run goToDataChange; setPackage keeps the broadcast inside
     * this app.
     */
    public void sendGotoDataChangeBroadcast()
    {
        Intent intent = new Intent("action_vgt_get_info");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    public void sendDataChangedBroadcast()
    {
        Intent intent = new Intent("action_vgt_get_info_data_changed");
        intent.setPackage(getPackageName());
        // vgtMainEntity travels as a Serializable extra, which receivers read back with
        // getSerializableExtra.
        intent.putExtra("data", vgtMainEntity);
        sendBroadcast(intent);
    }

    /**
     跳转到商家聊天界面
     */
    public void jumpToService(VGTMainEntity.UmService serviceMember)
    {
        // Does nothing unless a member with a non-empty umid is given; a missing nickname becomes
        // "".
        if (serviceMember != null && !StringUtils.isEmpty(serviceMember.umid))
        {
            String servicename = "";
            if (!TextUtils.isEmpty(serviceMember.nickname))
            {
                servicename = serviceMember.nickname;
            }
            IntentUtils.startChattingActivity(getLocalContext(), false, serviceMember.umid, null, servicename);
        }
    }

    /**
     获取商家成员昵称
     @return
     */
    public String[] getServiceMemberNames()
    {
        // Returns null when there is no entity or no services list. A null member leaves its slot
        // null, so services [A, null, B] give {"A", null, "B"}.
        String[] result = null;
        if (vgtMainEntity != null && vgtMainEntity.services != null)
        {
            result = new String[vgtMainEntity.services.size()];
            for (int i = 0; i < vgtMainEntity.services.size(); i++)
            {
                VGTMainEntity.UmService serviceMember = vgtMainEntity.services.get(i);
                if (serviceMember != null)
                    result[i] = serviceMember.nickname;
            }
        }
        return result;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The receiver was registered in onCreate, so it must be unregistered here to avoid
        // leaking the activity.
        if (receiver != null)
            unregisterReceiver(receiver);
        if (futures != null)
        {
            for (int i = 0; i < futures.size(); i++)
            {
                Future<Runnable> future = futures.get(i);
                if (future != null)
                {
                    // cancel(false) stops tasks that have not started yet but lets running ones
                    // finish, since it does not interrupt them.
                    future.cancel(false);
                }
            }
        }
    }

    /**
     保存分类实体
     * @param categoryEntities
     */
    public void saveCategoryEntities(ArrayList<CategoryEntity> categoryEntities)
    {
        // All four catalog objects share the "vgt_category_pre" store under different keys; their
        // load flags are kept in the separate "vgt_category_status_pre" store.
        SharedPreferencesUtils.saveObject(this, "vgt_category_pre", "vgt_category_key", categoryEntities);
    }

    /**
     保存搜索分类数据
     @param searchCategoryEntities 分类实体
     */
    public void saveSearchCategoryEntities(ArrayList<CategoryEntity> searchCategoryEntities)
    {
        SharedPreferencesUtils.saveObject(this, "vgt_category_pre", "vgt_search_category_key",
                                          searchCategoryEntities);
    }

    /**
     保存所有分类下标对应表
     @param allSectionIndices 分类下标对应所有index的map表
     */
    public void saveAllSectionIndecies(int[] allSectionIndices)
    {
        SharedPreferencesUtils.saveObject(this, "vgt_category_pre", "vgt_all_section_key", allSectionIndices);
    }

    /**
     保存所有商品
     @param allGoods 分类里的所有商品
     */
    public void saveAllGoods(ArrayList<CategoryEntity.CategoryGoods> allGoods)
    {
        SharedPreferencesUtils.saveObject(this, "vgt_category_pre", "vgt_goods_key", allGoods);
    }

    /**
     保存分类表加载状态
     @param status 分类表加载状态
     */
    public void saveCategoryEntitiesStatus(boolean status)
    {
        // Flags are stored as "1" or "0", and each getter treats any value except "1", a missing
        // key included, as false.
        if (status)
        {
            SharedPreferencesUtils.putString(this, "vgt_category_status_pre",
                                             "vgt_category_status_key",
                                             "1");
        }
        else
        {
            SharedPreferencesUtils.putString(this, "vgt_category_status_pre",
                                             "vgt_category_status_key",
                                             "0");
        }
    }

    /**
     保存搜索分类表加载状态
     @param status 搜索分类表加载状态
     */
    public void saveSearchCategoryEntitiesStatus(boolean status)
    {
        if (status)
        {
            SharedPreferencesUtils.putString(this, "vgt_category_status_pre",
                                             "vgt_search_category_status_key",
                                             "1");
        }
        else
        {
            SharedPreferencesUtils.putString(this, "vgt_category_status_pre",
                                             "vgt_search_category_status_key",
                                             "0");
        }
    }

    /**
     保存所有分类表位置坐标加载状态
     @param status 保存所有分类表位置坐标加载状态
     */
    public void saveAllSectionIndeciesStatus(boolean status)
    {
        if (status)
        {
            SharedPreferencesUtils.putString(this, "vgt_category_status_pre",
                                             "vgt_all_section_status_key",
                                             "1");
        }
        else
        {
            SharedPreferencesUtils.putString(this, "vgt_category_status_pre",
                                             "vgt_all_section_status_key",
                                             "0");
        }
    }

    /**
     保存所有商品加载状态
     @param status 保存所有商品加载状态
     */
    public void saveAllGoodsStatus(boolean status)
    {
        if (status)
        {
            SharedPreferencesUtils.putString(this, "vgt_category_status_pre",
                                             "vgt_goods_status_key",
                                             "1");
        }
        else
        {
            SharedPreferencesUtils.putString(this, "vgt_category_status_pre",
                                             "vgt_goods_status_key",
                                             "0");
        }
    }

    public boolean getCategoryEntitiesStatus()
    {
        String status = SharedPreferencesUtils.getString(this, "vgt_category_status_pre",
                                                         "vgt_category_status_key");
        // Comparing "1".equals(status) also handles a null status, which gives false.
        return "1".equals(status);
    }

    public boolean getSearchCategoryEntitiesStatus()
    {
        String status = SharedPreferencesUtils.getString(this, "vgt_category_status_pre",
                                                         "vgt_search_category_status_key");
        return "1".equals(status);
    }

    public boolean getAllSectionIndeciesStatus()
    {
        SharedPreferencesUtil.init(this, "vgt_category_status_pre");
        String status = SharedPreferencesUtils.getString(this, "vgt_category_status_pre",
                                                         "vgt_all_section_status_key");
        return "1".equals(status);
    }

    public boolean getAllGoodsStatus()
    {
        String status = SharedPreferencesUtils.getString(this, "vgt_category_status_pre",
                                                         "vgt_goods_status_key");
        return "1".equals(status);
    }

    /**
     从预置里读取分类数据
     @return 返回所有的分类数据
     */
    public ArrayList<CategoryEntity> getCategoryEntities()
    {
        // The unchecked cast assumes the key was written by saveCategoryEntities; any other stored
        // type throws ClassCastException here.
        return (ArrayList<CategoryEntity>) SharedPreferencesUtils.readObject(this,
                                                              "vgt_category_pre", "vgt_category_key");
    }

    /**
     从预置里读取分类队列标注对应的所有merchindeindex数据
     @return 返回所有的分类标注对应的所有merchindeindex数据
     */
    public int[] getAllSectionIndecies()
    {
        // Holds the int[] written by saveAllSectionIndecies; the same cast rule applies.
        return (int[]) SharedPreferencesUtils.readObject(this,
                                                                       "vgt_category_pre", "vgt_all_section_key");
    }

    /**
     从预置里读取搜索分类数据
     @return 返回所有的分类数据
     */
    public ArrayList<CategoryEntity> getSearchCategoryEntities()
    {
        return (ArrayList<CategoryEntity>) SharedPreferencesUtils.readObject(this,
                                                                                                         "vgt_category_pre",
                                                                                                         "vgt_search_category_key");
    }


    /**
     从预置里读取所有的商品数据
     @return 返回所有的商品数据(不区分分类)
     */
    public ArrayList<CategoryEntity.CategoryGoods> getAllGoods()
    {
        return (ArrayList<CategoryEntity.CategoryGoods>) SharedPreferencesUtils.readObject(this,
                                                                                                         "vgt_category_pre",
                                                                                                         "vgt_goods_key");
    }


    /**
     通过SearchText搜索所有菜单商品
     @param categoryEntities 全部的分类实体
     @param searchtext       搜索的文本
     @return 搜索后的结果
     */
    public ArrayList<CategoryEntity> getSearchListByText(ArrayList<CategoryEntity> categoryEntities, String searchtext)
    {
        // Matching is a case-sensitive substring test on goods names. A category is searched only
        // if its messageid parses to a long above zero. Hits are grouped by each goods item's
        // categoryid. Example: a category with messageid "5" and categoryid "c1" holding "apple
        // pie" and "pear", searched for "pie", gives one new category "c1" whose goodslist holds a
        // clone of "apple pie" only. An empty search text or a null list gives an empty result.
        ArrayList<CategoryEntity> result = new ArrayList<>();
        if (categoryEntities != null && !TextUtils.isEmpty(searchtext) && categoryEntities != null)
        {
            for (int i = 0; i < categoryEntities.size(); i++)
            {
                CategoryEntity categoryEntity = categoryEntities.get(i);
                long categoryid = 0;
                if (categoryEntity != null && !TextUtils.isEmpty(categoryEntity.messageid))
                {
                    try
                    {
                        // A messageid that fails to parse, such as "abc", leaves categoryid at 0,
                        // as does "0"; a negative value stays negative. All three cases skip the
                        // category.
                        categoryid = Long.parseLong(categoryEntity.messageid);
                    }
                    catch (Exception e)
                    {
                    }
                }
                if (categoryEntity != null && categoryid > 0 && categoryEntity.goodslist != null)
                {
                    for (int j = 0; j < categoryEntity.goodslist.size(); j++)
                    {
                        CategoryEntity.CategoryGoods categoryGoods = categoryEntity.goodslist.get(j);
                        if (categoryGoods != null && !TextUtils.isEmpty(categoryGoods.name) && categoryGoods.name.contains(searchtext))
                        {
                            // Grouping uses the goods item's categoryid. If that id is empty, the
                            // lookup returns null, so each such hit gets its own new result entry.
                            CategoryEntity resultCategoryEntity = getCategoryEntityByCategoryid(result, categoryGoods.categoryid);
                            if (resultCategoryEntity == null)
                            {
                                // The new entry copies the source category's fields but gets its
                                // own goodslist, so adding hits never changes the source
                                // category's list.
                                CategoryEntity newCategoryEntity = new CategoryEntity();
                                newCategoryEntity.name = categoryEntity.name;
                                newCategoryEntity.categorycount = categoryEntity.categorycount;
                                newCategoryEntity.categoryid = categoryEntity.categoryid;
                                newCategoryEntity.isSelected = categoryEntity.isSelected;
                                newCategoryEntity.messageid = categoryEntity.messageid;
                                newCategoryEntity.goodslist = new ArrayList<>();
                                CategoryEntity.CategoryGoods goods = CloneUtils.clone(categoryGoods);
                                newCategoryEntity.goodslist.add(goods);
                                result.add(newCategoryEntity);
                            }
                            else
                            {
                                CategoryEntity.CategoryGoods goods = CloneUtils.clone(categoryGoods);
                                if (resultCategoryEntity.goodslist == null)
                                    resultCategoryEntity.goodslist = new ArrayList<>();
                                resultCategoryEntity.goodslist.add(goods);
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     通过categoryid获取result 中值
     @param result       搜索后的结果
     @param categoryid 分类id
     @return 返回
     */
    public CategoryEntity getCategoryEntityByCategoryid(ArrayList<CategoryEntity> result, String categoryid)
    {
        // Returns the first entry whose categoryid equals the given id, or null when nothing
        // matches, the list is null or the id is empty.
        if (result != null && !TextUtils.isEmpty(categoryid))
        {
            for (int i = 0; i < result.size(); i++)
            {
                CategoryEntity categoryEntity = result.get(i);
                if (categoryEntity != null && categoryid.equals(categoryEntity.categoryid))
                {
                    return categoryEntity;
                }
            }
        }
        else
        {
            return null;
        }
        return null;
    }

    /**
     * Works as an upsert: if the same user scope already has a row with exactly this content, only
     * its longtime is refreshed; otherwise a new row is inserted. pre.getUser() must not be null.
     */
    public void saveSearchHistory(String searchtext)
    {
        VGTSearchHistoryEntity vgtSearchHistoryEntity = searchHistory(searchtext);
        if (vgtSearchHistoryEntity != null)
        {
            updateSearchHistory(vgtSearchHistoryEntity.getId());
        }
        else
        {
            // The inserted row takes the scope fields straight from the user and role values,
            // while the query methods turn null or empty values into "".
            VGTSearchHistoryEntity searchHistoryEntity = new VGTSearchHistoryEntity();
            UserIdAndPasswordInfo user = pre.getUser();
            searchHistoryEntity.account = user.getUserid();
            searchHistoryEntity.bussinessid = user.getBusinessid();
            searchHistoryEntity.userroleid = user.getUserroleid();
            searchHistoryEntity.rolecode = pre.getRoleType();
            // Insert and update both stamp longtime with System.currentTimeMillis, and
            // getSearchHistory orders entries by it.
            searchHistoryEntity.longtime = System.currentTimeMillis() + "";
            searchHistoryEntity.uid = user.getUid();
            searchHistoryEntity.content = searchtext;
            searchHistoryEntity.save();
        }
    }

    /**
     * Replaces each empty or null scope value with "" so every bind argument is a string. Rows
     * come back newest first by longtime.
     */
    public List<VGTSearchHistoryEntity> getSearchHistory()
    {
        UserIdAndPasswordInfo user = pre.getUser();
        String account = "";
        if (!TextUtils.isEmpty(user.getUserid()))
        {
            account = user.getUserid();
        }
        String bussinessid = "";
        if (!TextUtils.isEmpty(user.getBusinessid()))
        {
            bussinessid = user.getBusinessid();
        }
        String userroleid = "";
        if (!TextUtils.isEmpty(user.getUserroleid()))
        {
            userroleid = user.getUserroleid();
        }
        String roletype = "";
        if (!TextUtils.isEmpty(pre.getRoleType()))
        {
            roletype = pre.getRoleType();
        }
        // Binds the four scope values to SEARCH_CLAUSE in order, then sorts on longtime, which
        // insert and update both set.
        return new Select().from(VGTSearchHistoryEntity.class).where(
                                                                                   SEARCH_CLAUSE, account, bussinessid,
                                                                                                    userroleid,
                                                                                                    roletype)
                                                          .orderBy("longtime desc").execute();
    }

    /**
     * Removes every history row for the current scope; rows of other accounts or roles stay.
     */
    public void deleteSearchHistory()
    {
        UserIdAndPasswordInfo user = pre.getUser();
        String account = "";
        if (!TextUtils.isEmpty(user.getUserid()))
        {
            account = user.getUserid();
        }
        String bussinessid = "";
        if (!TextUtils.isEmpty(user.getBusinessid()))
        {
            bussinessid = user.getBusinessid();
        }
        String userroleid = "";
        if (!TextUtils.isEmpty(user.getUserroleid()))
        {
            userroleid = user.getUserroleid();
        }
        String roletype = "";
        if (!TextUtils.isEmpty(pre.getRoleType()))
        {
            roletype = pre.getRoleType();
        }
        new Delete().from(VGTSearchHistoryEntity.class)
                .where(SEARCH_CLAUSE, account, bussinessid, userroleid, roletype).execute();
    }

    /**
     * Needs an exact content match in the same scope; executeSingle gives one matching row or
     * null, and saveSearchHistory treats null as "not saved yet".
     */
    public VGTSearchHistoryEntity searchHistory(String searchtext)
    {
        UserIdAndPasswordInfo user = pre.getUser();
        String account = "";
        if (!TextUtils.isEmpty(user.getUserid()))
        {
            account = user.getUserid();
        }
        String bussinessid = "";
        if (!TextUtils.isEmpty(user.getBusinessid()))
        {
            bussinessid = user.getBusinessid();
        }
        String userroleid = "";
        if (!TextUtils.isEmpty(user.getUserroleid()))
        {
            userroleid = user.getUserroleid();
        }
        String roletype = "";
        if (!TextUtils.isEmpty(pre.getRoleType()))
        {
            roletype = pre.getRoleType();
        }
        return new Select().from(VGTSearchHistoryEntity.class)
                                                                .where(SEARCH_CLAUSE_TEXT, account, bussinessid,
                                                                                                                userroleid,
                                                                                                                roletype,
                                                                                                                searchtext)
                                                                .executeSingle();
    }

    /**
     * The id is bound together with the scope values, so a row from another scope is not updated
     * even if its id matches.
     */
    public void updateSearchHistory(long id)
    {
        UserIdAndPasswordInfo user = pre.getUser();
        String account = "";
        if (!TextUtils.isEmpty(user.getUserid()))
        {
            account = user.getUserid();
        }
        String bussinessid = "";
        if (!TextUtils.isEmpty(user.getBusinessid()))
        {
            bussinessid = user.getBusinessid();
        }
        String userroleid = "";
        if (!TextUtils.isEmpty(user.getUserroleid()))
        {
            userroleid = user.getUserroleid();
        }
        String roletype = "";
        if (!TextUtils.isEmpty(pre.getRoleType()))
        {
            roletype = pre.getRoleType();
        }
        // The time is written as a string, like the longtime set on insert, so both paths give the
        // same format for the ordering in getSearchHistory.
        new Update(VGTSearchHistoryEntity.class)
                .set("longtime=?", System.currentTimeMillis() + "")
                .where(SEARCH_CLAUSE_ID, account, bussinessid, userroleid, roletype, id + "")
                .execute();
    }
}
