/*
 * Shows the family members linked to a child. It loads them from "userFamilyApp.action" and sorts
 * them into six fixed-role cards plus a list of members whose role is "0". onCreate binds views,
 * registers listeners, builds empty placeholder entities and starts the fetch. Each successful
 * fetch rebuilds the placeholders, routes the server entities into the card fields or othersList,
 * and then refreshes the cards, the adapter and the main-contact-dependent UI. Taps on a card or a
 * list row go through showModifyRole. That method either opens a role-change confirmation
 * ("userEditApp.action") or a two-step unbind flow ("userRemoveBindApp.action"), and both refetch
 * afterwards.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.MemberEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.adapter.impls.OthersMemberAdapter;
import com.torrelia.parent.kindergarten.ui.dialog.FamilyMemberMainDialog;
import com.torrelia.parent.kindergarten.ui.dialog.PromptDialog;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.ui.view.MemberCardView;
import com.torrelia.parent.kindergarten.ui.view.NoScrollListView;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.Utils;
import com.torrelia.parent.kindergarten.utils.ViewUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Uses the inherited members pre (logged-in user), base (toasts), loadDateFromNet and
 * getLocalContext, none of which are declared here.
 */
public class FamilyMemberMainActivity extends BaseTitleActivity{

    /**
     * Each card shows the entity field of the same role; setMemberCardData copies the fields into
     * the cards, so the fields must be set before it runs.
     */
    private MemberCardView membercard_father,membercard_mother,membercard_yeye,membercard_nainai,membercard_waigong,membercard_waipo;

    private NoScrollListView listview;

    /**
     * These start as placeholders carrying only relation and relationtype (initData); filter swaps
     * in the server entity whose relationtype matches, and a role with no match keeps its
     * placeholder.
     */
    private MemberEntity fatherEntity,motherEntity,yeyeEntity,nainaiEntity,waigongEntity,waipoEntity;

    private OthersMemberAdapter adapter;

    /**
     * Null until the first fetch that returns "info" succeeds; jumpToNext forwards these values to
     * the invite screen.
     */
    private String childIcon,childName;

    /**
     * type is the code matched against MemberEntity.relationtype in filter, and name is the
     * display text put into relation; codes "1" to "6" go to a card, while "0" goes to the list.
     */
    public static enum Role{

        FATHER("1","爸爸"),MOTHER("2","妈妈"),YEYE("3","爷爷"),
        NAINAI("4","奶奶"),WAIGONG("5","外公"),WAIPO("6","外婆"),OHTHERS("0","其他");

        String type;
        String name;

        Role(String type,String name) {
            this.type = type;
            this.name = name;
        }
    }

    /**
     * Replaced wholesale by every successful fetch; checkCurrentIsMain scans it, so before the
     * first fetch it is empty and the user counts as not main.
     */
    private List<MemberEntity> allDatas = new ArrayList<>();

    /**
     * The adapter is built on this same instance, and filter clears and refills it in place rather
     * than replacing it.
     */
    private List<MemberEntity> othersList = new ArrayList<>();

    private FrescoImageView child_icon_image;

    private TextView child_name_text,invite_text,cancel_guanlian;

    private FamilyMemberMainDialog unbindDialog;

    private PromptDialog confirmUnbindDialog;

    /**
     * Read once at creation from the user id, which the code compares with members' tel values, so
     * the id is used as a phone number here.
     */
    private String currentAccount = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initConetntView(R.layout.family_member_main_activity);
        setTitleShow(true,false);
        setTitleText("家庭成员");
        currentAccount = pre.getUser().getUserid();
        // initView must run first: initEvent needs the adapter it creates, and initData pushes
        // entities into the cards it finds.
        initView();
        initEvent();
        initData();
        getFamilyMemberInfo();
    }

    /**
     * Also called before every filter pass, so a role that disappeared on the server falls back to
     * an empty placeholder instead of keeping the previous member.
     */
    private void initData() {
        fatherEntity = new MemberEntity();
        fatherEntity.relation = Role.FATHER.name;
        fatherEntity.relationtype = Role.FATHER.type;
        motherEntity = new MemberEntity();
        motherEntity.relation = Role.MOTHER.name;
        motherEntity.relationtype = Role.MOTHER.type;
        yeyeEntity = new MemberEntity();
        yeyeEntity.relation = Role.YEYE.name;
        yeyeEntity.relationtype  = Role.YEYE.type;
        nainaiEntity = new MemberEntity();
        nainaiEntity.relation = Role.NAINAI.name;
        nainaiEntity.relationtype = Role.NAINAI.type;
        waigongEntity = new MemberEntity();
        waigongEntity.relation = Role.WAIGONG.name;
        waigongEntity.relationtype = Role.WAIGONG.type;
        waipoEntity = new MemberEntity();
        waipoEntity.relation = Role.WAIPO.name;
        waipoEntity.relationtype = Role.WAIPO.type;
        setMemberCardData();
    }

    private void initView() {
        membercard_father = (MemberCardView) findViewById(R.id.membercard_father);
        membercard_mother = (MemberCardView) findViewById(R.id.membercard_mother);
        membercard_yeye = (MemberCardView) findViewById(R.id.membercard_yeye);
        membercard_nainai = (MemberCardView) findViewById(R.id.membercard_nainai);
        membercard_waigong = (MemberCardView) findViewById(R.id.membercard_waigong);
        membercard_waipo = (MemberCardView) findViewById(R.id.membercard_waipo);
        listview = (NoScrollListView) findViewById(R.id.listview);
        invite_text = (TextView) findViewById(R.id.invite_text);
        child_name_text = (TextView) findViewById(R.id.tv_child_name);
        cancel_guanlian = (TextView) findViewById(R.id.cancel_guanlian);
        child_icon_image = (FrescoImageView) findViewById(R.id.iv_child_icon);
        // The button lets the logged-in account unbind itself; showView shows it only when that
        // account is not the main contact.
        cancel_guanlian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(currentAccount)) {
                    showUnbindDialog(currentAccount);
                } else {
                    base.toast(getString(R.string.family_unbind_reminder3));
                }
            }
        });
        child_name_text.setText("");
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter row is its MemberEntity from othersList; a null row is ignored.
                MemberEntity entity = (MemberEntity) parent.getItemAtPosition(position);
                if (entity != null) {
                    showModifyRole(entity);
                }
            }
        });
        adapter = new OthersMemberAdapter(this,othersList, R.layout.others_member_item);
        listview.setAdapter(adapter);
    }

    private void setMemberCardData() {
        membercard_father.setMember(fatherEntity);
        membercard_mother.setMember(motherEntity);
        membercard_yeye.setMember(yeyeEntity);
        membercard_nainai.setMember(nainaiEntity);
        membercard_waigong.setMember(waigongEntity);
        membercard_waipo.setMember(waipoEntity);
    }

    /**
     * Decision table. A main contact may act only on members with ismain "0": a member with
     * isbound "1" gets the unbind flow, and only when it has a tel; any other isbound value gets
     * the role-change prompt. A non-main user only gets the role-change prompt, and only for
     * ismain "0" with isbound exactly "0". Example: the main contact taps a yeye card filled from
     * the server; filter set isbound "1", so isbind is false and the unbind dialog opens for that
     * member's tel.
     */
    public void showModifyRole(final MemberEntity entity) {
        if (entity == null) {
            base.toast("缺少角色信息");
            return;
        }
        //主联系人
        if (checkCurrentIsMain()) {
            if (entity.ismain.equals("0")) {
                boolean isbind = false;
                // isbind true leads to the role-change prompt, false to unbinding, so a bound
                // member maps to false here.
                if (!TextUtils.isEmpty(entity.isbound) &&entity.isbound.equals("1")) {
                    isbind = false;
                } else {
                    isbind = true;
                }
                if (!isbind) {
                    if (!TextUtils.isEmpty(entity.tel)) {
                        showUnbindOrbind(isbind, entity);
                    }
                } else {
                    showUnbindOrbind(isbind, entity);
                }
            }
        } else {
            if (entity.ismain.equals("0")) {//当前联系人不是主联系人 所以只有绑定
                if (!TextUtils.isEmpty(entity.isbound) && entity.isbound.equals("0"))
                    showUnbindOrbind(true, entity);
            }
        }
    }


    /**
     * True builds the role-change confirmation, false goes straight to the unbind flow for
     * entity.tel.
     */
    public void showUnbindOrbind(boolean isbind, final MemberEntity entity) {
        if (isbind) {
            final PromptDialog dialog = new PromptDialog(getLocalContext());
            dialog.show();
            dialog.setLeftButton("取消", new PromptDialog.LeftOnClickListener() {
                @Override
                public void leftClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setRightButton("确定", new PromptDialog.RightOnClickListener() {
                @Override
                public boolean rightClick(View v) {
                    // The request carries only type "5" and the tapped member's relationtype as
                    // content, with no member identifier, and on success it refetches the whole
                    // family.
                    loadDateFromNet("userEditApp.action", new ParamsListener() {
                        @Override
                        public void onAddParamsListener(LinkedHashMap<String, String> params) {
                            params.put("type", "5");
                            params.put("content", entity.relationtype);
                        }

                        @Override
                        public void onAddIntercalateListener(WebServiceParams intercalate) {}
                    }, new WebService.CallBack() {
                        @Override
                        public void success(JsonObject result) {
                            base.toast("修改成功,正在刷新");
                            getFamilyMemberInfo();
                        }

                        @Override
                        public void onDb(JsonObject result, WebService webService) {

                        }

                        @Override
                        public void failure(String result) {
                            base.toast(result);
                        }
                    });
                    // The dialog closes as soon as the request is issued; the outcome shows up
                    // later as a toast from the callback.
                    dialog.dismiss();
                    return false;
                }
            });
            dialog.setTitle("修改角色");
            dialog.setMessageText("您确定要将角色改为" + entity.relation);
        } else {//解绑
            showUnbindDialog(entity.tel);
        }
    }

    private void initEvent() {
        adapter.setListener(new OthersMemberAdapter.MyOnClickListener() {
            @Override
            public void myOnClick(View v, MemberEntity entity) {

            }
        });

        // Each listener reads the entity field at click time, so it acts on whatever filter stored
        // there after the latest fetch, not the placeholder that existed when the listener was
        // registered.
        membercard_father.setListener(new MemberCardView.MemberCardViewOnClickListener() {
            @Override
            public void onClick(View v) {
                showModifyRole(fatherEntity);
            }
        });

        membercard_mother.setListener(new MemberCardView.MemberCardViewOnClickListener() {
            @Override
            public void onClick(View v) {
                showModifyRole(motherEntity);
            }
        });

        membercard_yeye.setListener(new MemberCardView.MemberCardViewOnClickListener() {
            @Override
            public void onClick(View v) {
                showModifyRole(yeyeEntity);
            }
        });

        membercard_nainai.setListener(new MemberCardView.MemberCardViewOnClickListener() {
            @Override
            public void onClick(View v) {
                showModifyRole(nainaiEntity);
            }
        });

        membercard_waigong.setListener(new MemberCardView.MemberCardViewOnClickListener() {
            @Override
            public void onClick(View v) {
                showModifyRole(waigongEntity);
            }
        });

        membercard_waipo.setListener(new MemberCardView.MemberCardViewOnClickListener() {
            @Override
            public void onClick(View v) {
                showModifyRole(waipoEntity);
            }
        });
    }

    /**
     * First step of unbinding. phone is either currentAccount (self-unbind) or a member's tel;
     * button1 moves on to the confirmation, and button2 does nothing.
     */
    private void showUnbindDialog(final String phone) {
        unbindDialog = new FamilyMemberMainDialog(FamilyMemberMainActivity.this,getContentView());
        unbindDialog.setListener(new FamilyMemberMainDialog.DialogOnClickListener() {
            @Override
            public void button1Click(View v) {
                showConfirmUnbindDialog(phone);
            }

            @Override
            public void button2Click(View v) {
            }
        });
        unbindDialog.show();
    }

    /**
     * Texts and buttons are applied in BeforeUIShowListener, so they are set up as part of show();
     * the isFinishing checks avoid dismissing on an activity that is closing.
     */
    private void showConfirmUnbindDialog(final String phone) {

        confirmUnbindDialog = new PromptDialog(this);
        confirmUnbindDialog.setBeforeUIShowListener(new PromptDialog.BeforeUIShowListener() {
            @Override
            public void beforeUIShow() {
                confirmUnbindDialog.setTitleText("再次确认");
                confirmUnbindDialog.setMessageText("您确定要取消与孩子的关联吗?");
                confirmUnbindDialog.setMessageIcon(R.drawable.family_member_warning);
                confirmUnbindDialog.setLeftButton("取消", new PromptDialog.LeftOnClickListener() {

                    @Override
                    public void leftClick(View v) {
                        if (!isFinishing()) {
                            confirmUnbindDialog.dismiss();
                        }
                    }
                });
                confirmUnbindDialog.setRightButton("确定", new PromptDialog.RightOnClickListener() {
                    @Override
                    public boolean rightClick(View v) {
                        // Only starts the request; success or failure is reported later by
                        // accountUnbind's callback, after this dialog is gone.
                        accountUnbind(phone);
                        if (!isFinishing()) {
                            confirmUnbindDialog.dismiss();
                        }
                        return false;
                    }
                });
            }
        });

        confirmUnbindDialog.show();
    }
    //解绑
    private void accountUnbind(final String phone) {
        // Sends tel as the only parameter; a transport success still counts as failure unless
        // GUtils.getIsSuccess accepts the body.
        loadDateFromNet("userRemoveBindApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                params.put("tel", phone);
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {}
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                boolean isSuccess = GUtils.getIsSuccess(result);
                if (isSuccess) {
                    // The result dialog and the refetch run together, and pressing OK may trigger
                    // another refetch.
                    showResultDialog(phone,"取消关联成功");
                    getFamilyMemberInfo();
                } else {
                    base.toast("取消关联失败");
                }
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

    /**
     * On OK, if the unbound phone equals currentAccount, the user removed their own link and is
     * sent to login; otherwise the member list is reloaded. Example: logged in as X and unbinding
     * X leads to jumpToLogin, while unbinding Y just refetches.
     */
    private void showResultDialog(final String phone,String message) {
        final PromptDialog resultDialog = new PromptDialog(this);
        resultDialog.setBeforeUIShowListener(new PromptDialog.BeforeUIShowListener() {
            @Override
            public void beforeUIShow() {
                resultDialog.setRightButton("确定", new PromptDialog.RightOnClickListener() {
                    @Override
                    public boolean rightClick(View v) {
                    if (!TextUtils.isEmpty(currentAccount) && currentAccount.equals(phone)) {
                        jumpToLogin();
                    } else {
                        getFamilyMemberInfo();
                    }
                    if (!isFinishing()) {
                        resultDialog.dismiss();
                    }
                    return false;
                    }
                });
            resultDialog.setTitleText(R.string.warm_prompt);
            resultDialog.setMessageText(message);
            }
        });
        resultDialog.show();
    }

    /**
     * Wired to invite_text only when showView finds the current user is the main contact.
     */
    public void jumpToNext() {
        Intent intent = new Intent(FamilyMemberMainActivity.this,FamilyMemberInviteActivity.class);
        intent.putExtra("child_name",childName);
        intent.putExtra("child_icon",childIcon);
        startActivity(intent);
    }

    private MemberEntity buildMember(Role role,boolean isbound,String icon,boolean isMainRole) {
        MemberEntity member = new MemberEntity();

        if (isMainRole) {
            member.ismain = "1";
        } else {
            member.ismain = "0";
        }

        if (isbound) {
            member.isbound = "1";
        } else {
            member.isbound = "0";
        }
        member.relation = role.name;
        member.icon = icon;
        switch (role) {
            case FATHER:

                break;
            case MOTHER:
                break;
            case YEYE:

                break;
            case NAINAI:
                break;
            case WAIGONG:

                break;
            case WAIPO:

                break;
            case OHTHERS:

                break;
            default:
                break;
        }
        return member;
    }

    private void getFamilyMemberInfo() {
        // No extra parameters; the server works out the family from the session that
        // loadDateFromNet sends.
        loadDateFromNet("userFamilyApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {}

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {}
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                // A response without "info" leaves the screen and all state as they were.
                JsonObject info = GUtils.getAsJsonObject(result,"info");
                if (info != null) {
                    childName = GUtils.getString(info,"studentname");
                    childIcon = GUtils.getString(info,"studenticon");
                    JsonArray list = GUtils.getAsJsonArray(info,"list");
                    // The array is serialized back to a string so Gson can parse it with a
                    // TypeToken into MemberEntity objects.
                    allDatas = GUtils.gson().fromJson(GUtils.toJson(list),new TypeToken<List<MemberEntity>>(){}.getType());
                    // This order matters: initData resets the fields before filter fills them,
                    // otherwise filter's assignments would be overwritten; setMemberCardData then
                    // pushes the server entities into the cards, and showView runs last because it
                    // depends on allDatas.
                    initData();
                    filter(allDatas);
                    adapter.initData(othersList);
                    setMemberCardData();
                    showView();
                }
            }

            @Override
            public void onDb(JsonObject result, WebService webService) {

            }

            @Override
            public void failure(String result) {
                // The callback can arrive after the activity started finishing, so the toast is
                // skipped then.
                if (base != null && !isFinishing()) {
                    base.toast(result);
                }
            }
        });
    }

    /**
     * A main contact gets a working invite link and no cancel button; anyone else gets the cancel
     * button and an invite_text restyled with #c4c4c4 colours and a 5dp value, with clicks
     * disabled.
     */
    private void showView() {
        child_name_text.setText(childName);
        child_icon_image.setCircleImageUri(childIcon);

        if (checkCurrentIsMain()) {
            cancel_guanlian.setVisibility(View.GONE);
            invite_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    jumpToNext();
                }
            });
        } else {
            cancel_guanlian.setVisibility(View.VISIBLE);
            ViewUtils.setEdgeWithView(getLocalContext(),invite_text,Utils.dp2px(getLocalContext(),5),0,"#c4c4c4","#c4c4c4",true );
            invite_text.setClickable(false);
        }
    }

    /**
     * Each non-null entity whose relationtype matches a card role is marked isbound "1", gets
     * isCurrent "1" when its tel is the logged-in id, and replaces that role's field. If two
     * entities share a role, the later one wins. Role "0" entities are appended to othersList, and
     * any other relationtype, including null, is dropped. A null list leaves othersList untouched.
     * Example: [{relationtype "2", tel X}] with X logged in makes motherEntity that entity with
     * isCurrent "1".
     */
    private void filter(List<MemberEntity> datas) {
        //过滤
        if (datas != null) {
            if (othersList == null) {
                othersList = new ArrayList<>();
            }
            othersList.clear();
            for (int i = 0; i < datas.size(); i++) {
                MemberEntity entity = datas.get(i);
                if (entity != null) {
                    if (Role.FATHER.type.equals(entity.relationtype)) {
                        entity.isbound  = "1";
                        if (isCurrentAccount(entity.tel)) {
                            entity.isCurrent = "1";
                        }
                        fatherEntity = entity;
                    } else if (Role.MOTHER.type.equals(entity.relationtype)) {
                        entity.isbound  = "1";
                        if (isCurrentAccount(entity.tel)) {
                            entity.isCurrent = "1";
                        }
                        motherEntity = entity;
                    } else if (Role.YEYE.type.equals(entity.relationtype)) {
                        entity.isbound  = "1";
                        if (isCurrentAccount(entity.tel)) {
                            entity.isCurrent = "1";
                        }
                        yeyeEntity = entity;
                    } else if (Role.NAINAI.type.equals(entity.relationtype)) {
                        entity.isbound  = "1";
                        if (isCurrentAccount(entity.tel)) {
                            entity.isCurrent = "1";
                        }
                        nainaiEntity = entity;
                    } else if (Role.WAIGONG.type.equals(entity.relationtype)) {
                        entity.isbound  = "1";
                        if (isCurrentAccount(entity.tel)) {
                            entity.isCurrent = "1";
                        }
                        waigongEntity = entity;
                    } else if (Role.WAIPO.type.equals(entity.relationtype)) {
                        entity.isbound  = "1";
                        if (isCurrentAccount(entity.tel)) {
                            entity.isCurrent = "1";
                        }
                        waipoEntity = entity;
                    } else if (Role.OHTHERS.type.equals(entity.relationtype)) {
                        entity.isbound  = "1";
                        if (isCurrentAccount(entity.tel)) {
                            entity.isCurrent = "1";
                        }
                        othersList.add(entity);
                    }
                }
            }
        }
    }

    /**
     * Reads the user id from pre on every call rather than using the cached currentAccount; a null
     * phone is never current.
     */
    private boolean isCurrentAccount(String phone) {//判断当前登录的账号是否是phone
        boolean isCurrent = false;
        if (phone == null) {
            isCurrent = false;
        } else if (phone.equals(pre.getUser().getUserid())) {
            isCurrent = true;
        }
        return isCurrent;
    }


    /**
     * True only if some entry in allDatas has a non-empty tel equal to the user id and ismain "1";
     * an empty or null list gives false.
     */
    private boolean checkCurrentIsMain() {//判断当前登录的账号是不是主联系人
        boolean isMain = false;
        if (allDatas != null) {
            for (int i = 0; i < allDatas.size(); i++) {
                MemberEntity entity = allDatas.get(i);
                if (entity != null &&!TextUtils.isEmpty(entity.tel) && entity.ismain.equals("1")) {
                    if (entity.tel.equals(pre.getUser().getUserid())) {
                        isMain = true;
                        break;
                    }
                }
            }
        } else {
            return false;
        }
        return isMain;
    }

}
