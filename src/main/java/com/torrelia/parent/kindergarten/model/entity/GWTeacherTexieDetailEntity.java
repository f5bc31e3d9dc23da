/*
 * Models one student's album detail as plain public fields: a status and describe pair, the
 * student's icon and name, album text, and a list of InfoBean entries per month, each listing
 * DetailBean items. DetailBean pairs per-item string data with int and boolean fields for placing
 * items in a sectioned list. It orders items descending by isself, then createtime, then imageid,
 * so sorting puts larger string values first.
 */
package com.torrelia.parent.kindergarten.model.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class GWTeacherTexieDetailEntity implements Serializable{
	public String status;
	public String describe;
	public String studenticon;
	public String studentname;
	public String albumwords;
	public String alubmnote;
	public List<InfoBean> info;
	
	public static class InfoBean implements Serializable{
		public String totalupload;
		public String month;
		public String imagetotal;
		public String hadupload;
		public String iscomplete;
		public List<DetailBean> images;
	}

	public static class DetailBean implements Serializable,Comparable<DetailBean> {
		public String month;
		public String imagetotal;
		public String usericon;
		public String imageid;
		public String isdelete;
		public String videotime;
		public String shareurl;
		public String sharetitle;
		public String sharedes;
		public String image;
		public String isself;
		public String miniature;
		public List<String> rewards;
		public String createtime;
		public String familyevaluate;
		public String username;
		public String type;//0代表图片  1代表视频
		public String width;
		public String height;
		public String totalupload;
		public String hadupload;
		public String iscomplete;//是否上传完成的标志；1代表是;
		public String content;
		public String groupid;
		public String imagelabel;
		public String imagemd5;

		/**
		 * section, startPos, endPos, currentPos, type_layout and isempty have no string
		 * counterpart here and keep Java defaults (0 and false) until other code sets them.
		 */
		public int section;//分组
		public int startPos;//起始位置
		public int endPos;//终止位置
		public int currentPos;//现在实际是第几个item
		public int type_layout;
		public boolean isempty;//是否是空位置

		// 按 isself、createtime、imageid 依次倒序比较
		@Override
		public int compareTo(DetailBean o) {
			// Every key is compared as a string with o on the left, which reverses natural order.
			// For example, isself "1" on this and "0" on o gives "0".compareTo("1"), a negative
			// result, so this sorts first.
			if(o!=null&&this!=null){
				if(!TextUtils.isEmpty(o.isself)&&!TextUtils.isEmpty(this.isself)){
					if(o.isself.compareTo(this.isself)==0){
						if(!TextUtils.isEmpty(o.createtime)&&!TextUtils.isEmpty(this.createtime)){
							if(o.createtime.compareTo(this.createtime)==0){
								if(!TextUtils.isEmpty(o.imageid)&&!TextUtils.isEmpty(this.imageid)){
									return o.imageid.compareTo(this.imageid);
								}
							}else{
								return o.createtime.compareTo(this.createtime);
							}

						}else{
							if(!TextUtils.isEmpty(o.imageid)&&!TextUtils.isEmpty(this.imageid)){
								return o.imageid.compareTo(this.imageid);
							}
						}
					}
					// Reached when isself differs. It is also reached when isself ties but the
					// createtime and imageid steps returned nothing, and then it yields 0.
					return o.isself.compareTo(this.isself);

				}else{
					// If either isself is empty, isself is skipped and createtime then imageid
					// decide. If every usable key is missing, the method ends at 0.
					if(!TextUtils.isEmpty(o.createtime)&&!TextUtils.isEmpty(this.createtime)){
						if(o.createtime.compareTo(this.createtime)==0){
							if(!TextUtils.isEmpty(o.imageid)&&!TextUtils.isEmpty(this.imageid)){
								return o.imageid.compareTo(this.imageid);
							}
						}else{
							return o.createtime.compareTo(this.createtime);
						}
					}else{
						if(!TextUtils.isEmpty(o.imageid)&&!TextUtils.isEmpty(this.imageid)){
							return o.imageid.compareTo(this.imageid);
						}
					}
				}


			}
			return 0;
		}
	}
}
