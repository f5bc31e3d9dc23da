/*
 * Stores an image with its placement box. Position, size, rotation, bounds and transform state are
 * ActiveAndroid columns, while the bitmap, rect and matrix live only in memory. Stored coordinates
 * are in a reference space of EdgeDistance units: init maps left/top/right/bottom into a given
 * pixel size and picks the target scale that makes the bitmap cover that box. computeParams maps
 * the field rect back into reference units using screenDistence. zoomIn and zoomOut set a target
 * scale around the rect centre within bounds on current_scale. isJingGao flags an image whose
 * pixel area is small for its frame.
 */
package com.torrelia.parent.kindergarten.model.DBEntity;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.torrelia.parent.kindergarten.utils.ImageUtils;

import java.io.Serializable;

/**
 * 表情图片加载到的实体类
 PAGEName BitmapEntity
 PAGEPATH model/DBEntity
 */

@Table(name = "BitmapEntity")
public class BitmapEntity extends BaseDBEntity implements Serializable, Cloneable {
    /**
     * Static and non-final, so changing it moves the warning threshold for every instance at once.
     * It is the fraction of the frame area that isJingGao requires in image pixels.
     */
    public static float JING = 0.7f;
    /**
     * Not a column, so a row loaded from the database comes back as 2480. getRect and
     * computeParams both scale by it, so changing it rescales every stored position.
     */
    public float EdgeDistance = 2480f;// 屏幕的宽高中挑选出的
    @Column(name = "screenDistence")
    public float screenDistence;// 当前屏幕的边距
    public RectF rect;// 矩形范围
    public Bitmap bitmap;// 图片的内容
    // 矩阵的元素
    @Column(name = "xaxis")
    public float xaxis;
    @Column(name = "yaxis")
    public float yaxis;
    @Column(name = "width")
    public float width;
    @Column(name = "height")
    public float height;
    @Column(name = "rotate")
    public float rotate;
    @Column(name = "atschool")
    public String atschool = "0";
    @Column(name = "timeid")
    public long timeid;
    @Column(name = "parenttimeid")
    public long parenttimeid;
    @Column(name = "indexid")
    public int indexid;// 用于判断是否时拍照得内容
    @Column(name = "parentIndex")
    public int parentIndex;
    @Column(name = "bitmappath")
    public String bitmappath;
    @Column(name = "isAdd")
    public boolean isAdd = true;
    @Column(name = "messageid")
    public String messageid;
    @Column(name = "account")
    public String account;
    public Matrix matrix;// 坐标矩阵
    @Column(name = "target_start_left")
    public float target_start_left = 0;// 目标的left&top坐标
    @Column(name = "target_start_top")
    public float target_start_top = 0;
    @Column(name = "target_scale")
    public float target_scale = 1;// 目标的缩放值
    @Column(name = "target_angle")
    public float target_angle = 0;// 目标的旋转角度
    /* 当前的值 */
    @Column(name = "current_start_left")
    public float current_start_left = 0;// 当前的left&top坐标
    @Column(name = "current_start_top")
    public float current_start_top = 0;
    @Column(name = "current_scale")
    public float current_scale = 1;// 当前的缩放值
    @Column(name = "current_angle")
    public float current_angle = 0;// 当前的旋转角度
    /* 图片的矩阵属性值 */
    @Column(name = "rect_l")
    public float rect_l;
    @Column(name = "rect_t")
    public float rect_t;
    @Column(name = "rect_r")
    public float rect_r;
    @Column(name = "rect_b")
    public float rect_b;
    @Column(name = "left")
    public float left;
    @Column(name = "right")
    public float right;
    @Column(name = "top")
    public float top;
    @Column(name = "bottom")
    public float bottom;
    @Column(name = "scale_x")
    public float scale_x;// 缩放的px
    @Column(name = "scale_y")
    public float scale_y;// 缩放的py
    @Column(name = "rotation_x")
    public float rotation_x;// 旋转的px
    @Column(name = "rotation_y")
    public float rotation_y;// 旋转的py
    @Column(name = "isJingGao")
    public int isJingGao = 0;// 0表示不警告，1表示警告
    @Column(name = "uploadbitmap_width")
    public int uploadbitmap_width;
    @Column(name = "uploadbitmap_height")
    public int uploadbitmap_height;

    public BitmapEntity() {
        rect = new RectF();
    }

    /**
     * Scales x values by width / EdgeDistance and y values by height / EdgeDistance. For example,
     * left 1240 with width 1080 gives 540. The parameters shadow the fields, so no field changes.
     * Only top is cast to int, so 270.6 becomes 270.
     */
    public RectF getRect(float rect_l, float rect_t, float rect_r, float rect_b,
                         int width, int height) {
        rect_l = rect_l / EdgeDistance * width;
        rect_t = rect_t / EdgeDistance * height;
        rect_r = rect_r / EdgeDistance * width;
        rect_b = rect_b / EdgeDistance * height;
        return new RectF(rect_l, (int) rect_t, rect_r, rect_b);
    }

    /**
     * Acts only while current_scale - inNum stays above zero. target_scale is then 1 - inNum,
     * taken from 1 and not from current_scale, with the pivot at the centre of rect. With
     * current_scale 1 and inNum 0.2, the target is 0.8; with current_scale 0.1 and the same inNum,
     * nothing changes.
     */
    public void zoomIn(float inNum) {
        if (current_scale - inNum > 0) {
            target_scale = 1 - inNum;
            /* 缩放的px以及py 基于当前放大的值设置 */
            scale_x = (rect.left + rect.right) / 2;
            scale_y = (rect.top + rect.bottom) / 2;
        }
    }

    /**
     * Upper bound instead of lower: with current_scale 3.5, outNum 0.4 sets target 1.4, while 0.6
     * leaves everything unchanged.
     */
    public void zoomOut(float outNum) {
        if (current_scale + outNum < 4) {
            target_scale = 1 + outNum;
            scale_x = (rect.left + rect.right) / 2;
            scale_y = (rect.top + rect.bottom) / 2;
        }

    }

    public RectF getRectSize() {
        return new RectF(this.left, this.top, this.right, this.bottom);
    }

    /**
     * The local rect shadows the field, so the field rect is untouched. A bitmap is read from
     * bitmappath only when none is held. If bitmap is still null afterwards, the target and
     * current values keep what they had.
     */
    public void init(int width, int height) {
        //初始化值
        RectF rect = getRect(left, top, right, bottom, width, height);
        if (bitmap == null
                && !TextUtils.isEmpty(bitmappath)) {
            bitmap = ImageUtils.getImgFromPath(bitmappath);
        }
        if (bitmap != null) {
            float scaleh = (rect.bottom - rect.top)
                    / (float) bitmap.getHeight();// 竖直的高缩的比例
            float scalew = (rect.right - rect.left)
                    / (float) bitmap.getWidth();// 水平的宽度缩放的比例
            float scale;
            // The larger ratio makes the scaled bitmap fill the box in both directions. A 540 by
            // 300 box and a 1080 by 400 bitmap give scaleh 0.75 and scalew 0.5, so the scale is
            // 0.75.
            if (scaleh > scalew) {
                scale = scaleh;
            } else {
                scale = scalew;
            }
            if (matrix != null) {
                matrix = null;
            }
            /* 固定的目标值 */
            this.target_scale = scale;
            this.target_start_left = rect.left;
            this.target_start_top = rect.top;

            /* 当前的值 */
            this.current_scale = 1;
            this.current_start_left = 0;
            this.current_start_top = 0;// 设置当前的左上角的顶点为0
            scale_x = 0;
            scale_y = 0;
        }
    }


    /**
     * The clone gets its own Bitmap from createBitmap and a new Matrix filled with the nine values
     * of this one, so transforming the copy leaves this matrix unchanged. A null bitmap or matrix
     * (after init, or on an entity loaded from the database) stays null in the clone.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        BitmapEntity myBitmapEntity = null;
        try {
            myBitmapEntity = (BitmapEntity) super.clone();
            if (bitmap != null) {
                myBitmapEntity.bitmap = Bitmap.createBitmap(bitmap);
            }
            if (matrix != null) {
                Matrix matrixCopy = new Matrix();
                float[] values = new float[9];
                matrix.getValues(values);
                matrixCopy.setValues(values);
                myBitmapEntity.matrix = matrixCopy;
            }
        } catch (CloneNotSupportedException e) {
        }
        // If super.clone throws, the exception is swallowed and null is returned despite the
        // throws clause.
        return myBitmapEntity;
    }

    /**
     * Inverse of getRect for the field rect, using one factor, EdgeDistance / screenDistence, for
     * both axes. With screenDistence 1080, rect.left 540 gives xaxis 1240, and a 270 pixel wide
     * rect gives width 620. A screenDistence of zero or below changes nothing, which also avoids
     * dividing by zero.
     */
    public void computeParams() {
        if (screenDistence > 0) {
            rotate = current_angle;// 只要是拖动旋转放大缩小都会调用
            if (rect != null) {
                xaxis = (rect.left / screenDistence) * EdgeDistance;
                yaxis = (rect.top / screenDistence) * EdgeDistance;
                float rate = EdgeDistance / screenDistence;
                width = (rect.right - rect.left) * rate;
                height = (rect.bottom - rect.top) * rate;
            }
        }
    }

    /**
     * 是否提示图片质量警告
     *
     * @return true：提示
     */
    public boolean isJingGao(int width, int height) {
        boolean isWarning = false;
        if (width > 0 && height > 0) {
            float Kuang_w = right - left;
            float Kuang_h = bottom - top;

            // Frame area is in reference units from the stored bounds. A 1000 by 1000 frame needs
            // 700000 pixels, so an 800 by 800 image (640000) sets isJingGao to 1 and returns true.
            // The parameters shadow the width and height fields.
            if (width * height >= Kuang_w * Kuang_h * JING) {
                isWarning = false;
                isJingGao = 0;
            } else {
                isWarning = true;
                isJingGao = 1;
            }
        } else {
            // A zero or negative size never warns and clears a flag set by an earlier call.
            isJingGao = 0;
            isWarning = false;
        }
        return isWarning;
    }

    @Override
    public String toString() {
        return "BitmapEntity{" +
                "left=" + left +
                ", top=" + top +
                ", right=" + right +
                ", bottom=" + bottom +
                '}';
    }
}
