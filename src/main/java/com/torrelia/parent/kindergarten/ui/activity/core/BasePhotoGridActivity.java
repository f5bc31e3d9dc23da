/*
 * Shows a grid of photos passed in as a serialized list of BasePhotoEntity, with the title giving
 * the photo count. Thumbnails and full images are split into two parallel string lists,
 * index-aligned with the original list, and handed to GridImageView for the grid and for the
 * large-picture view.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.os.Bundle;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.BasePhotoEntity;
import com.torrelia.parent.kindergarten.ui.view.GridImageView;

import java.util.ArrayList;
import java.util.List;

public class BasePhotoGridActivity extends BaseTitleActivity {

    private GridImageView base_photo_gridview;

    public static final String IMAGEDATA = "IMAGEDATA";
    private ArrayList<BasePhotoEntity> imageData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initConetntView(R.layout.activity_base_photo_grid);
        // If the extra is missing, imageData is null and the grid is never set up; only the title
        // bar is shown.
        imageData = (ArrayList<BasePhotoEntity>) getIntent().getSerializableExtra(IMAGEDATA);
        setTitleShow(true, false);
        if (imageData != null) {
            // For example, five entries give the title 一共5张.
            setTitleText("一共" + imageData.size() + "张");
            base_photo_gridview = (GridImageView) findViewById(R.id.base_photo_gridview);
            base_photo_gridview.setDate(getThumbnailList());
            base_photo_gridview.setBigPicture(getImageList());
        }
    }

    /**
     * Returns an empty list rather than null when there is no data, and each entry's thumbnail,
     * including a null one, keeps its position.
     */
    public List<String> getThumbnailList() {
        List<String> result = new ArrayList<String>();
        if (imageData != null) {
            for (BasePhotoEntity entity : imageData) {
                result.add(entity.thumbnail);
            }
        }
        return result;
    }

    public List<String> getImageList() {
        List<String> result = new ArrayList<String>();
        if (imageData != null) {
            for (BasePhotoEntity entity : imageData) {
                result.add(entity.image);
            }
        }
        return result;
    }

}
