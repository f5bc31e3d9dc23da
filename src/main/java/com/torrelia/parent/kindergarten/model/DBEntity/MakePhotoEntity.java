/*
 * Holds one photo-page layout: a list of BitmapEntity slots, a label area and text boxes, all
 * given in template units where EdgeDistance is the full template extent. getRect maps template
 * boxes to screen pixels by scaling x by screenDistence/EdgeDistance and y by
 * screenDistence2/EdgeDistance, so each init call stores its edgeDistance before any mapping. The
 * first init prepares every slot for display. The second prepares one slot after an upload, writes
 * its size back in template units and returns 1 when isJingGao is true. Label and text corners
 * come as "x,y" strings, parsed by getPoint and scaled by a caller-supplied factor.
 */
package com.torrelia.parent.kindergarten.model.DBEntity;

import android.graphics.Point;
import android.graphics.RectF;
import android.text.TextUtils;

import com.torrelia.parent.kindergarten.utils.ImageUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MakePhotoEntity implements Serializable {
    public List<BitmapEntity> photoList;
    public String type;
    /**
     * Default template extent; each init call overwrites it and getRect reads it, so mapped rects
     * depend on the last init that ran.
     */
    public float EdgeDistance = 2480;
    public int width;
    public int height;
    public String modelUrl;

    public String lableurl;
    public String labelfirstdiagonal;
    public String labellastdiagonal;
    public long timeid;
    public String label;
    public List<Text> textlist = new ArrayList<Text>();

    public String comment;

    public void setLableurl(String lableurl) {
        this.lableurl = lableurl;
    }

    public String account;
    public String age;
    public String messageid;
    public boolean isRightView = false;

    /**
     * Returns null when either corner string is empty or lacks a comma; otherwise both corners are
     * multiplied by bili, e.g. "100,200" and "300,400" with bili 0.5 give RectF(50, 100, 150,
     * 200).
     */
    public RectF getLabelRect(float bili) {
        Point firstdiagonal = getPoint(labelfirstdiagonal);
        Point lasttdiagonal = getPoint(labellastdiagonal);
        RectF rect = null;
        if (firstdiagonal != null && lasttdiagonal != null) {
            rect = new RectF(firstdiagonal.x * bili, firstdiagonal.y * bili, lasttdiagonal.x * bili,
                    lasttdiagonal.y * bili);
        }
        return rect;
    }

    /**
     * One text box on the page; all fields are strings, and only the two corner strings are
     * interpreted here.
     */
    public static class Text {
        public String text;
        public String background;
        public String orientation;
        public String type;
        public String shape;
        public String color;
        public String fontid;
        public String fontfirstdiagonal;
        public String fontlastdiagonal;
        public String fontsize;
        public String blod;
        public String typeface;
        public String align;

        /**
         * Same scaling as getLabelRect, but Text.getPoint returns a point even without a comma, so
         * a missing corner becomes 0,0 instead of giving a null result.
         */
        public RectF getRect(float bili) {
            Point firstdiagonal = getPoint(fontfirstdiagonal);
            Point lasttdiagonal = getPoint(fontlastdiagonal);
            RectF rect = null;
            if (firstdiagonal != null && lasttdiagonal != null) {
                rect = new RectF(firstdiagonal.x * bili, firstdiagonal.y * bili, lasttdiagonal.x * bili,
                        lasttdiagonal.y * bili);
            }
            return rect;
        }

        /**
         * Unlike the outer getPoint, src must not be null, and a string with no comma yields the
         * origin; a part that is not an integer throws NumberFormatException.
         */
        public Point getPoint(String src) {
            Point point = new Point();
            if (src.contains(",")) {
                String[] srcarray = src.split(",");
                point.x = Integer.parseInt(srcarray[0]);
                point.y = Integer.parseInt(srcarray[1]);
            }
            return point;
        }
    }

    /**
     * Prepares every slot for drawing; a slot whose bitmap is still null after the path load is
     * skipped and keeps its old layout values.
     */
    public void init(int screenDistence, int screenDistence2, float edgeDistance) {
        EdgeDistance = edgeDistance;

        if (photoList != null) {
            for (int i = 0; i < photoList.size(); i++) {
                BitmapEntity bitmapEntity = photoList.get(i);
                bitmapEntity.screenDistence = screenDistence;
                // Loads from bitmappath whenever it is set, replacing any bitmap already held.
                if (!TextUtils.isEmpty(bitmapEntity.bitmappath)) {
                    bitmapEntity.bitmap = ImageUtils.getImgFromPath(bitmapEntity.bitmappath);
                }

                if (bitmapEntity.bitmap == null)
                    continue;
                // Clears the old matrix so the layout is rebuilt from the target values set below.
                if (bitmapEntity.matrix != null) {
                    bitmapEntity.matrix = null;
                }
                RectF rect = getRect(bitmapEntity.left, bitmapEntity.top, bitmapEntity.right, bitmapEntity.bottom,
                        screenDistence, screenDistence2);
                float scale = 1.0f;
                if (bitmapEntity.bitmap != null) {

                    float scale_h = (rect.bottom - rect.top) / bitmapEntity.bitmap.getHeight();
                    float scale_w = (rect.right - rect.left) / bitmapEntity.bitmap.getWidth();
                    // The larger factor makes the image cover the whole slot and overflow on one
                    // axis: a 500x300 slot and a 1000x1000 bitmap give scale_h 0.3 and scale_w
                    // 0.5, so 0.5 and a 500x500 drawn rect.
                    scale = scale_h > scale_w ? scale_h : scale_w;

                    bitmapEntity.target_scale = scale;
                    bitmapEntity.target_start_left = rect.left;
                    bitmapEntity.target_start_top = rect.top;

                    bitmapEntity.rect = new RectF(rect.left, rect.top, rect.left + bitmapEntity.bitmap.getWidth()
                            * scale, rect.top + bitmapEntity.bitmap.getHeight() * scale);
                    // computeParams runs after the target values and rect are set and before the
                    // current_* fields are reset.
                    bitmapEntity.computeParams();
                    bitmapEntity.current_scale = 1.0f;
                    bitmapEntity.current_start_left = 0;
                    bitmapEntity.current_start_top = 0;
                    bitmapEntity.scale_x = 0;
                    bitmapEntity.scale_y = 0;
                    // Uses upload dimensions stored on the entity by an earlier call; the returned
                    // value is ignored here.
                    bitmapEntity.isJingGao(bitmapEntity.uploadbitmap_width, bitmapEntity.uploadbitmap_height);

                }
            }
        }
    }

    /**
     * photoList must be non-null and position in range, or the list access throws. The bitmap is
     * loaded only if none is held; with no bitmap, only the upload size changes and 0 is returned.
     */
    public int init(int uploadbitmap_width, int uploadbitmap_height, int screenDistence, int screenDistence2,
                    int position, float edgeDistance) {
        EdgeDistance = edgeDistance;
        int isWarning = 0;
        BitmapEntity bitmapEntity = photoList.get(position);
        bitmapEntity.uploadbitmap_width = uploadbitmap_width;
        bitmapEntity.uploadbitmap_height = uploadbitmap_height;

        RectF rect = getRect(bitmapEntity.left, bitmapEntity.top, bitmapEntity.right, bitmapEntity.bottom,
                screenDistence, screenDistence2);
        if (bitmapEntity.bitmap == null && !TextUtils.isEmpty(bitmapEntity.bitmappath)) {
            bitmapEntity.bitmap = ImageUtils.getImgFromPath(bitmapEntity.bitmappath);
        }
        float scale = 1.0f;
        if (bitmapEntity.bitmap != null) {

            float scale_h = (rect.bottom - rect.top) / bitmapEntity.bitmap.getHeight();
            float scale_w = (rect.right - rect.left) / bitmapEntity.bitmap.getWidth();
            scale = scale_h > scale_w ? scale_h : scale_w;
            if (bitmapEntity.matrix != null) {
                bitmapEntity.matrix = null;
            }

            bitmapEntity.target_scale = scale;
            bitmapEntity.target_start_left = rect.left;
            bitmapEntity.target_start_top = rect.top;
            bitmapEntity.current_scale = 1.0f;
            bitmapEntity.current_start_left = 0;
            bitmapEntity.current_start_top = 0;
            bitmapEntity.scale_x = 0;
            bitmapEntity.scale_y = 0;
            // Records the slot origin in template units, taken straight from left and top.
            bitmapEntity.xaxis = bitmapEntity.left;
            bitmapEntity.yaxis = bitmapEntity.top;
            // Converts the drawn size back to template units. Width divides by screenDistence and
            // height by screenDistence2.
            bitmapEntity.width = bitmapEntity.bitmap.getWidth() * bitmapEntity.target_scale * EdgeDistance
                    / screenDistence;
            bitmapEntity.height = bitmapEntity.bitmap.getHeight() * bitmapEntity.target_scale * EdgeDistance
                    / screenDistence2;

            // The result is 1 exactly when isJingGao returns true for the new upload size.
            if (bitmapEntity.isJingGao(uploadbitmap_width, uploadbitmap_height) && isWarning != 1) {
                isWarning = 1;
            }

        }
        return isWarning;
    }

    /**
     * Example: with EdgeDistance 2480 and screenDistence 1000, left 1240 maps to 500; y values use
     * screenDistence2 the same way.
     */
    public RectF getRect(float left, float top, float right, float bottom, int screenDistence, int screenDistence2) {
        float left_R = (left / EdgeDistance) * screenDistence;
        float top_R = (top / EdgeDistance) * screenDistence2;
        float right_R = (right / EdgeDistance) * screenDistence;
        float bottom_R = (bottom / EdgeDistance) * screenDistence2;
        return new RectF(left_R, top_R, right_R, bottom_R);
    }

    /**
     * Returns null for null, empty or comma-free input; only the first two comma parts are read,
     * and each must parse as an int.
     */
    public Point getPoint(String src) {
        Point point = null;
        if (!TextUtils.isEmpty(src) && src.contains(",")) {
            point = new Point();
            String[] srcarray = src.split(",");
            point.x = Integer.parseInt(srcarray[0]);
            point.y = Integer.parseInt(srcarray[1]);
        }
        return point;
    }
}
