/*
 * Lets a teacher type a comment and, when started with TYPE 1, attach up to four images, then
 * hands the text, the image paths and three '#'-joined strings back to the caller as the activity
 * result. onCreate reads the "comment", "list" and "TYPE" extras and turns any given paths into
 * ResourceEntity records with an MD5 and a file extension. pathEntityLists is the master image
 * list and pathList mirrors its paths. Each add from the picker and each delete in the grid
 * updates both lists and then calls initParams, so md5s, imageType and ip always match the current
 * images when the confirm button packs the result.
 */
package com.torrelia.parent.kindergarten.ui.activity.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.pvmanager.Builder;
import com.torrelia.parent.kindergarten.libs.pvmanager.ResourceEntity;
import com.torrelia.parent.kindergarten.libs.pvmanager.Type;
import com.torrelia.parent.kindergarten.model.entity.GridPhoto;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.ui.view.GridPhotoView;
import com.torrelia.parent.kindergarten.utils.IntentUtils;
import com.torrelia.parent.kindergarten.utils.MD5Util;
import com.torrelia.parent.kindergarten.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HomeJournalWriteCommentActivity extends BaseTitleActivity {
    private GridPhotoView gridimageview;
    private TextView textnum;
    private EditText edit;
    private String comment;
    public static final String EXTRA_IMAGE = "EXTRA_IMAGE";//图片选择extra标识
    /**
     * Master list of attached images; pathList holds the same paths in the same order, and
     * initParams derives md5s, imageType and ip from this list.
     */
    private List<ResourceEntity> pathEntityLists = new ArrayList<>();//选择图片实体list
    private Builder builder;
    public static final int MAXIMAGE = 4;//九宫格图片选择最大个数
    /**
     * Fixed image cap copied from builder.num at start-up; it is kept separately because onAdd
     * lowers builder.num to the number of free slots.
     */
    private int allsize;
    /**
     * Only 1 shows the image grid and wires its listeners and the character counter; any other
     * value, including the default 0, leaves a text-only page.
     */
    private int type;
    private ArrayList<String> pathList = new ArrayList<String>();
    /**
     * '#'-joined strings recomputed by initParams after every change to pathEntityLists and
     * returned unchanged as "md5s", "imagetype" and "ip".
     */
    private String md5s = "";
    private String imageType = "";
    private String ip = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            comment = intent.getStringExtra("comment");
        }

        /**
         * 图片选择参数初始化
         */
        builder = new Builder().extras(EXTRA_IMAGE).type(Type.IMAGE).num(MAXIMAGE);
        // Captured before onAdd can change builder.num, so allsize stays at MAXIMAGE (4).
        allsize = builder.num;
        pathList.clear();
        // The extra may be absent; the null case below replaces it with an empty list, so pathList
        // is never null later on.
        pathList = (ArrayList<String>) getIntent().getSerializableExtra("list");
        if (pathList != null && pathList.size() > 0) {
            obtainResourceEntityList(pathList);
            // Computes the joined strings right away so that confirming without any change still
            // returns values for the preset images.
            initParams(pathEntityLists);
        } else {
            pathList = new ArrayList<>();
        }
        type = getIntent().getIntExtra("TYPE", 0);
        initConetntView(R.layout.home_journal_write_comment_activity);
        setTitleShow(true, true);
        setTitleText("老师寄语");
        setRightText("确定");
        initView();
    }

    /**
     * 根据地址获取图片的md5
     */
    public void obtainResourceEntityList(ArrayList<String> pathList) {
        // Adds one entity per path in input order, so the entity order matches pathList.
        for (int i = 0; i < pathList.size(); i++) {
            ResourceEntity entity = new ResourceEntity();
            entity.path = pathList.get(i);
            try {
                entity.md5 = MD5Util.getFileMD5(new File(pathList.get(i)));
                entity.type = StringUtils.getExtensionName(pathList.get(i));
            } catch (Exception e) {

            }
            pathEntityLists.add(entity);
        }
    }

    @Override
    protected void rightButtonOnClickListener(TextView rightButton) {
        super.rightButtonOnClickListener(rightButton);
        hideInputBoard();
        String src = edit.getText().toString();
        // An empty comment shows a toast and keeps the page open, even if images are attached.
        if (!TextUtils.isEmpty(src)) {
            // 用来返回引用此页面的地址
            Intent intent = new Intent();
            intent.putExtra("data", src);
            // The result carries the current paths together with the joined md5s, imagetype and ip
            // strings, all built from the same list.
            intent.putExtra("list", pathList);
            intent.putExtra("md5s", md5s);
            intent.putExtra("imagetype", imageType);
            intent.putExtra("ip", ip);
            setResult(RESULT_OK, intent);
            // 结束Activity，并将intent传递回来
            finish();
        } else {
            base.toast("请输入点评内容");
        }

    }

    @Override
    public void onPictureSelectResults(List<ResourceEntity> photoList, String extras) {
        super.onPictureSelectResults(photoList, extras);
        // pathList is rebuilt from the whole entity list rather than appended to, so it stays in
        // step with pathEntityLists.
        pathList.clear();
        pathEntityLists.addAll(photoList);
        pathList.addAll(ResourceEntity.getPathListFormResource(pathEntityLists));
        // Hides the add tile once the cap is reached; for example, 2 existing plus 2 picked makes
        // 4, which equals allsize.
        if (pathList.size() == allsize) {
            gridimageview.setCanAddView(false);
        } else {
            gridimageview.setCanAddView(true);
        }
        initParams(pathEntityLists);
        gridimageview.setRichPhoto(ResourceEntity.getGridPhotoListFormResource(pathEntityLists));
    }

    private void initView() {
        gridimageview = (GridPhotoView) findViewById(R.id.gridimageview);
        textnum = (TextView) findViewById(R.id.textnum);
        edit = (EditText) findViewById(R.id.edit);
        if (type == 1) {
            gridimageview.setVisibility(View.VISIBLE);
            if (pathEntityLists.size() > 0) {
                // The add tile is shown unless the preset images already fill all four slots.
                gridimageview.setCanAddView(pathEntityLists.size() != allsize);
                gridimageview.setRichPhoto(ResourceEntity.getGridPhotoListFormResource(pathEntityLists));
            }
            gridimageview.setOnDeleteClickListener(new GridPhotoView.OnDeleteClickListener() {
                @Override
                public void onDelete(GridPhoto photo, int position) {
                    // Re-enables the add tile when the grid reports a list size of 1 or of
                    // allsize.
                    if (gridimageview.getResList().size() == 1 || gridimageview.getResList().size() == allsize) {
                        gridimageview.setCanAddView(true);
                    }
                    // Removes only the first entity whose path matches, so duplicate paths are
                    // deleted one at a time.
                    for (int i = 0; i < pathEntityLists.size(); i++) {
                        if (pathEntityLists.get(i).path.equals(photo.image)) {
                            pathEntityLists.remove(i);
                            break;
                        }
                    }
                    // Also removes the first matching path so both lists keep the same contents,
                    // then the joined strings are rebuilt.
                    pathList.remove(photo.image);
                    initParams(pathEntityLists);
                }
            });
            gridimageview.setOnItemClickListener(new GridPhotoView.OnItemClickListener() {
                @Override
                public void onItemClick(FrescoImageView image, GridPhoto photo, int position) {
                    // Videos are not opened; only images go to the image viewer.
                    if (!photo.isVideo) {
                        IntentUtils.startImageGridActivity(getLocalContext(), photo.image);
                    }
                }
            });

            gridimageview.setOnAddClickListener(new GridPhotoView.OnAddClickListener() {
                @Override
                public void onAdd() {
                    if (builder.type == Type.IMAGE) {
                        // Requests only the free slots; for example, with 3 images attached the
                        // picker is limited to 1. When no slot is left, builder.num keeps its
                        // previous value.
                        int size = allsize - pathEntityLists.size();
                        if (size > 0) {
                            builder.num(size);
                        }
                        selectResource(builder);
                    }
                }
            });
            edit.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s != null && s.toString() != null) {
                        // Shows the current length against a limit of 200 characters, e.g.
                        // "57/200"; the counter changes only after an edit.
                        textnum.setText(s.toString().length() + "/" + 200);
                    }
                }
            });
        }

        // Runs after the watcher is attached, so with TYPE 1 the counter already reflects the
        // preset comment.
        edit.setText(comment);
    }

    private void initParams(List<ResourceEntity> pathLists) {
        // Builds one '#'-separated entry per image in list order; an empty list gives strings with
        // no entries.
        md5s = StringUtils.insertSymbolToStringList(ResourceEntity.getMd5ListFormResource(pathLists), "#");
        imageType = StringUtils.insertSymbolToStringList(ResourceEntity.getTypeListFormResource(pathLists), "#");
        // The ip string depends only on the image count and the upload server ip taken from
        // preferences.
        ip = StringUtils.getIPList(pathLists.size(), pre.getUploadUrl().ip, "#");
    }
}
