/*
 * Holds a growth-record page: background, icon and birthday strings, two counts, and a list of
 * Info records, each with measurements, text and an Image list. Each static helper walks an Image
 * list in order and builds a new list with one output per input. The outputs are strings,
 * StringExtras or GrowthImage objects, and the input list is left unchanged. Image and Info are
 * inner classes, so creating them needs an enclosing GrowthMainEntity.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class GrowthMainEntity implements Serializable{
  public class Image implements Serializable{
      public String image;
      public String miniature;
      public String content;
      public String type;
      public String imageid;
  }
    public class Info implements Serializable{
        public String id;
        public String url;
        public String type;
        public String time;
        public String age;
        public String weight;
        public String height;
        public String content;
        public ArrayList<Image> images;
    }
    public String backgroundurl = "";
    public String icon = "";
    public String birthday = "";
    public String memorialsum;
    public String parentsum;
    public ArrayList<Info> info = new ArrayList<>();

    /**
     * Every helper needs a non-null imagelist, because the for-each loop dereferences it. An empty
     * list yields an empty result.
     */
    public static ArrayList<String> getImageList(ArrayList<Image> imagelist){
        ArrayList<String> images = new ArrayList<>();
        for(Image image : imagelist){
            images.add(image.image);
        }
        return images;
    }
    public static ArrayList<String> getThumntileList(ArrayList<Image> imagelist){
        ArrayList<String> images = new ArrayList<>();
        for(Image image : imagelist){
            images.add(image.miniature);
        }
        return images;
    }
    /**
     * Pairs each miniature URL with its type string in extras, so one list carries both values.
     */
    public static ArrayList<StringExtras> getMinImageList(ArrayList<Image> imagelist){
        ArrayList<StringExtras> stringExtrases = new ArrayList<>();
        for(Image image : imagelist){
            StringExtras extras = new StringExtras();
            extras.src = image.miniature;
            extras.extras = image.type;
            stringExtrases.add(extras);
        }
        return stringExtrases;
    }
    public static ArrayList<StringExtras> getPicList(ArrayList<Image> imagelist){
        ArrayList<StringExtras> stringExtrases = new ArrayList<>();
        for(Image image : imagelist){
            StringExtras extras = new StringExtras();
            // Uses the full image unless it is null or type is "1". For example, image "a.jpg"
            // with type "0" gives "a.jpg", while type "1" gives the miniature. type must be
            // non-null whenever image is set, because equals is called on it.
            if(image.image != null && !image.type.equals("1")){
                extras.src = image.image;
            }else {
                extras.src = image.miniature;
            }
            extras.extras = image.type;
            stringExtrases.add(extras);
        }
        return stringExtrases;
    }
    public static ArrayList<GrowthImage> getGrowthImage(ArrayList<Image> imagelist){
        ArrayList<GrowthImage> growthImages = new ArrayList<>();
        for(Image image : imagelist){
            GrowthImage growthImage = new GrowthImage();
            growthImage.content = image.content;
            growthImage.id = image.imageid;
            // The full image URL goes into video and the miniature into image, while imageid
            // becomes id.
            growthImage.video = image.image;
            growthImage.image = image.miniature;

            growthImages.add(growthImage);
        }
        return growthImages;
    }


}
