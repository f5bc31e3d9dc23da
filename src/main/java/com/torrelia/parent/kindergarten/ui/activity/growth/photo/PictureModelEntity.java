/*
 * Data for one template page: photo entries, text styles, the main, label, warning, mask and alpha
 * bitmaps, the label rectangle, and layout numbers such as edge distance, tilt and position. Text
 * styles carry color, size, target rectangle, content, background shape and alignment.
 */
package com.torrelia.parent.kindergarten.ui.activity.growth.photo;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.torrelia.parent.kindergarten.model.DBEntity.BitmapEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：页面模板数据源的实体类
 */

public class PictureModelEntity implements Serializable {
    public List<BitmapEntity> photoList;
    /**
     * Starts as an empty list rather than null, so text styles can be added without a null check.
     */
    public List<TextStyle> textlist = new ArrayList<TextStyle>();
    public Bitmap modelBitmap;  //模板的主图
    public Bitmap labelBitmap;  //模板标签的图片
    public Bitmap jingGaoBitmap;//模板警告的图片
    public String type;         //模板的排序类型
    public RectF labelRect;     //模板标签预留的位置
    //是否是在校
    public String atschool = "0";


    public Bitmap maskBitmap;  //打印的模板
    public String pagetype;

    public Bitmap alphaBitmap;

    /**
     * 描述：表示模板上文字的样式
     */
    public static class TextStyle {

        public int textcolor;  //文字颜色
        public int bgcolor; //背景颜色
        public float size;     //文字大小
        public RectF rect;     //文字绘制的位置
        public String text; //文字内容
        /**
         * Shape and alignment are integer codes, each with 1 as the default.
         */
        public int bgShape = 1;//背景的形状
        public boolean isHorizontal;//是否绘制横线
        public int align = 1;   //对齐方式
        public boolean isBood = true;

    }

    public float EdgeDistance;      //表示模板距离照片边框的距离
    public boolean isRightView = false;  //表示是否连接到右边
    public float mDepthZ;                //表示模板的倾斜角度
    public int position;                //位置

}
