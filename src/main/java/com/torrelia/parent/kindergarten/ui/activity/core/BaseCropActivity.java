/*
 * Lets the user crop an image file whose path arrives in a serialized CropConfig extra, then saves
 * the cropped bitmap off the main thread and returns the saved path to the caller. onCreate reads
 * the config and sets up the crop view and buttons only when both the config and its path are
 * present; otherwise the screen stays inert. Tapping ok hands the cropped bitmap to
 * SaveBitmapTask, whose onPostExecute puts the saved path in a "path" extra, sets RESULT_OK and
 * closes the activity.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.edmodo.cropper.CropImageView;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.CropConfig;
import com.torrelia.parent.kindergarten.utils.AsyncTask;
import com.torrelia.parent.kindergarten.utils.ImageUtils;

public class BaseCropActivity extends BaseActivity {
    private CropImageView cropimageview;
    private Button cancel;
    private CropConfig config;
    private Button ok;

    /**
     * Intent extra key under which callers pass the CropConfig.
     */
    public static final String CONFIG = "CONFIG";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_crop_activity);
        if (getIntent() != null) {
            config = (CropConfig) getIntent().getSerializableExtra(CONFIG);
        }
        // Without a config path there is nothing to decode, so the views are never looked up and
        // the buttons get no listeners.
        if (config != null && config.path != null) {
            initView();
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        cropimageview = (CropImageView) findViewById(R.id.cropimageview);
        cancel = (Button) findViewById(R.id.cancel);
        ok = (Button) findViewById(R.id.ok);
        cropimageview.setImageBitmap(BitmapFactory.decodeFile(config.path));
        cropimageview.setFixedAspectRatio(config.isFixdAspectRatio);
        // Width is fixed at 75 and height scales with aspectRate; for example, a rate of 1.5 gives
        // 75 by 112, because the int cast truncates 112.5.
        cropimageview.setAspectRatio(75, (int) (75 * config.aspectRate));
        cropimageview.setGuidelines(2);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel finishes without calling setResult, so the caller receives the default
                // cancelled result.
                finish();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The crop is taken on the main thread; only the file write is moved to the
                // background task.
                Bitmap bitmap = cropimageview.getCroppedImage();
                SaveBitmapTask task = new SaveBitmapTask();
                task.setBitmap(bitmap);
                task.execute();
            }
        });
    }

    /**
     * Saves the bitmap given through setBitmap while a loading indicator is shown; setBitmap must
     * be called before execute, or nothing is saved.
     */
    public class SaveBitmapTask extends AsyncTask<String, Void, String> {
        private Bitmap bitmap;

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            base.showLoading("正在保存图片...");
        }

        @Override
        protected String doInBackground(String... params) {
            // A null bitmap skips saving and yields null, which onPostExecute treats as a failed
            // save.
            return bitmap != null ? ImageUtils.saveBitmapToSD(bitmap) : null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            base.hideLoading();
            // On a null or empty path the activity stays open with no result set, and only the
            // loading indicator is hidden.
            if (!TextUtils.isEmpty(result)) {
                Intent intent = new Intent();
                intent.putExtra("path", result);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

}
