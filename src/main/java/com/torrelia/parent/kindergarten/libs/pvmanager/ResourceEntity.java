/*
 * Holds details of one picked image or video file, plus static helpers that classify an entity by
 * its path extension. Other helpers turn a list of entities into parallel lists (paths,
 * thumbnails, md5s, sizes, dates) or into UploadRes and GridPhoto records. Every list helper keeps
 * input order and yields one element per entity, except the date helper, which skips entities
 * without a date. Time strings go from a millisecond timestamp through getTime or getSimpleTime
 * into display forms.
 */
package com.torrelia.parent.kindergarten.libs.pvmanager;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.text.TextUtils;

import com.torrelia.parent.kindergarten.model.DBEntity.UploadRes;
import com.torrelia.parent.kindergarten.model.entity.GridPhoto;
import com.torrelia.parent.kindergarten.utils.MD5Util;
import com.torrelia.parent.kindergarten.utils.StringUtils;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ResourceEntity implements Serializable{

    public String name; //图片的名字
    public String time; //图片被添加的时间，long型  如1450861084706
    public String date; //图片被添加的时间，2015，12，23的形式
    public long size; //图片的大小
    public String path; //图片的路径
    public String type; //图片的类型
    public String thumbnail; //图片的缩略图的路径,如果没压缩直接返回path

    /**
     * Video duration kept as a plain number; it defaults to 0 and is turned into text by
     * getVideoTimesListFormResource.
     */
    public long videotimes=0;

    /**
     * Derives the extension from path on every call instead of returning the type field, so the
     * two can differ if type was set separately.
     */
    public String getType() {
        return StringUtils.getExtensionName(path);
    }

    public String id; //图片的id
    public String md5; //图片的md5

    public int width; //图片的宽
    public int height; //图片的高

    /**
     * A case-sensitive match on the path's extension: "mp4", "MP4" and "3gp" count as video, while
     * "Mp4" or "3GP" do not; an empty extension gives false.
     */
    public static boolean isVideo(ResourceEntity entity)
    {
        boolean result=false;
        String type = StringUtils.getExtensionName(entity.path);
        if(!TextUtils.isEmpty(type)&&(type.equals("mp4")||type.equals("3gp")||type.equals("MP4")))
        {
            result=true;
        }

        return result;
    }
    /**
     * Only a lowercase "gif" extension counts, so "photo.GIF" returns false.
     */
    public static boolean isGif(ResourceEntity entity)
    {
        boolean result=false;
        String type = StringUtils.getExtensionName(entity.path);
        if(!TextUtils.isEmpty(type)&&type.equals("gif"))
        {
            result=true;
        }

        return result;
    }
    public static List<String> getPathListFormResource(List<ResourceEntity> result)
    {
        List<String> results = new ArrayList<>();
        for(ResourceEntity e : result)
        {
            results.add(e.path);
        }
        return results;
    }
    public static List<UploadRes> getPathEntityListFormResource(List<ResourceEntity> result)
    {
        List<UploadRes> results = new ArrayList<>();
        for(ResourceEntity e : result)
        {
            UploadRes res = new UploadRes();
            res.path = e.path;
            results.add(res);
        }
        return results;
    }
    /**
     * For videos the upload record's path points at the thumbnail image and video at the real
     * file, whereas getPathEntityListFormResource leaves video unset.
     */
    public static List<UploadRes> getVideoListFormResource(List<ResourceEntity> result)
    {
        List<UploadRes> results = new ArrayList<>();
        for(ResourceEntity e : result)
        {
            UploadRes res = new UploadRes();
            res.path = e.thumbnail;
            res.video = e.path;
            results.add(res);
        }
        return results;
    }
    /**
     * Each duration becomes its decimal string, so an entity whose duration was never set yields
     * "0".
     */
    public static List<String> getVideoTimesListFormResource(List<ResourceEntity> result)
    {
        List<String> results = new ArrayList<>();
        for(ResourceEntity e : result)
        {
            results.add(""+e.videotimes);
        }
        return results;
    }
    /**
     * Every record gets path set to the file path, and video files also get video set to that same
     * path, so here a video record carries no separate thumbnail.
     */
    public static List<UploadRes> getImageVideoListFormResource(List<ResourceEntity> result)
    {
        List<UploadRes> results = new ArrayList<>();
        for(ResourceEntity e : result)
        {
            if(ResourceEntity.isVideo(e))
            {
                UploadRes res= new UploadRes();
                res.path = e.path;
                res.video=e.path;
                results.add(res);
            }
            else
            {
                UploadRes res = new UploadRes();
                res.path = e.path;
                results.add(res);
            }
        }
        return results;
    }

    /**
     * Image and thumbnail both start as the file path; for a video the thumbnail is swapped for
     * the entity's thumbnail, video gets the path and isVideo is set.
     */
    public static List<GridPhoto> getGridPhotoListFormResource(List<ResourceEntity> result)
    {
        List<GridPhoto> results = new ArrayList<>();
        for(ResourceEntity e : result)
        {
            GridPhoto res = new GridPhoto();
            res.thumbnail = e.path;
            res.image=e.path;
            if(ResourceEntity.isVideo(e))
            {
                res.thumbnail=e.thumbnail;
                res.video=e.path;
                res.isVideo=true;
            }
            results.add(res);
        }
        return results;
    }

    public static List<String> getThumbnailListFormResource(List<ResourceEntity> result)
    {
        List<String> results = new ArrayList<>();
        for(ResourceEntity e : result)
        {
            results.add(e.thumbnail);
        }
        return results;
    }

    public static List<String> getMd5ListFormResource(List<ResourceEntity> result)
    {
        List<String> results = new ArrayList<>();
        for(ResourceEntity e : result)
        {
            results.add(e.md5);
        }
        return results;
    }

    public static List<String> getTypeListFormResource(List<ResourceEntity> result)
    {
        List<String> results = new ArrayList<>();
        for(ResourceEntity e : result)
        {
            results.add(StringUtils.getExtensionName(e.path));
        }
        return results;
    }

    public static List<String> getWidthListFormResource(List<ResourceEntity> result)
    {
        List<String> results = new ArrayList<>();
        for(ResourceEntity e : result)
        {
            results.add(e.width+"");
        }
        return results;
    }

    public static List<String> getHeightListFormResource(List<ResourceEntity> result)
    {
        List<String> results = new ArrayList<>();
        for(ResourceEntity e : result)
        {
            results.add(e.height+"");
        }
        return results;
    }

    /**
     * Joins height before width, e.g. height 1080 and width 1920 give "1080*1920";
     * getSizeListFormResource uses the opposite order.
     */
    public static List<String> getMeasurementListFormResource(List<ResourceEntity> result)
    {
        List<String> results = new ArrayList<>();
        for(ResourceEntity e : result)
        {
            results.add(e.height+"*"+e.width);
        }
        return results;
    }

    public static List<File> getFileListFormResource(List<ResourceEntity> result)
    {
        List<File> results = new ArrayList<>();
        for(ResourceEntity e : result)
        {
            results.add(new File(e.path));
        }
        return results;
    }

    /**
     * Entities with an empty date are skipped, so the result can be shorter than the input and out
     * of step with the other lists by index. A timestamp date is converted and written back into
     * the entity: "1450861084706" becomes "2015年12月23日" in e.date and "2015-12-23" in the list.
     */
    public static List<String> getDataListFormResource(List<ResourceEntity> result){
        List<String> results = new ArrayList<>();
        for(ResourceEntity e : result)
        {
            if(!TextUtils.isEmpty(e.date))
            {
                if(!e.date.contains("年"))
                    e.date=getTime(e.date);
                results.add(e.date.replace("年","-").replace("月", "-").replace("日",""));
            }
        }
        return results;
    }

    /**
     * Width first, e.g. width 1920 and height 1080 give "1920*1080".
     */
    public static List<String> getSizeListFormResource(List<ResourceEntity> result)
    {
        List<String> results = new ArrayList<>();
        for(ResourceEntity e : result)
        {
            results.add(e.width+"*"+e.height);
        }
        return results;
    }

    /**
     * Builds a one-element list for a single file: time is the current moment, date is derived
     * from it and md5 is hashed from the file contents. Size, width, height and thumbnail stay at
     * their defaults.
     */
    public static ArrayList<ResourceEntity> obtainResource(ContentResolver resolver , String path)
    {
        ArrayList<ResourceEntity> result = new ArrayList<>();
        ResourceEntity photo = new ResourceEntity();
        photo.path = path;
        photo.time = String.valueOf(System.currentTimeMillis());
        photo.date = getTime(photo.time);
        // 直接读取文件计算md5
        try {
            // If hashing throws, for example because the file cannot be read, md5 stays null and
            // the entity is still returned.
            photo.md5 = MD5Util.getFileMD5(new File(path));
        } catch (Exception e)
        {

        }
        result.add(photo);
        return result;
    }

    //将毫秒时间戳转换为2015年12月23日的形式
    @SuppressLint("SimpleDateFormat")
    public static String getTime(String time) {
        // A string already containing 年 counts as formatted and is returned unchanged, as are null
        // and empty input. Any other value must be a millisecond count, or Long.parseLong throws
        // NumberFormatException.
        if(!TextUtils.isEmpty(time)&&!time.contains("年")) {
            long t = Long.parseLong(time);
            Date date = new Date(t);
            SimpleDateFormat dateFormat =
                    new SimpleDateFormat("yyyy-MM-dd");
            // Formatted in the default time zone, then split on dashes: "2015-12-23" becomes
            // "2015", "12", "23", which are rejoined with the 年/月/日 markers.
            String[] re = dateFormat.format(date).split("-");
            time = re[0] + "年" + re[1] + "月" + re[2] + "日";
        }
        return time;
    }

    //将毫秒时间戳转换为2015-12-23的形式
    @SuppressLint("SimpleDateFormat")
    public static String getSimpleTime(String time) {
        // Takes either a millisecond timestamp or a 年月日 string and returns yyyy-MM-dd in both
        // cases; a string with 年 but lacking 月 or 日 comes back as is.
        if(!TextUtils.isEmpty(time)&&!time.contains("年")) {
            long t = Long.parseLong(time);
            Date date = new Date(t);
            SimpleDateFormat dateFormat =
                    new SimpleDateFormat("yyyy-MM-dd");
            time= dateFormat.format(date);
        }else if(!TextUtils.isEmpty(time)&&time.contains("年")&&time.contains("月")&&time.contains("日"))
        {
            time=time.replace("年","-").replace("月","-").replace("日","");
        }
        return time;
    }

    @Override
    public String toString() {
        return "ResourceEntity{" +
                "name='" + name + '\'' +
                ", time='" + time + '\'' +
                ", date='" + date + '\'' +
                ", size=" + size +
                ", path='" + path + '\'' +
                ", type='" + type + '\'' +
                ", thumbnail='" + thumbnail + '\'' +
                ", id='" + id + '\'' +
                ", md5='" + md5 + '\'' +
                ", width=" + width +
                ", height=" + height +
                '}';
    }
}
