/*
 * Holds either a photo or a video. compareTo puts photos before videos and orders each group with
 * its own compareTo, returning 0 for any other mix of null fields.
 */
package com.torrelia.parent.kindergarten.libs.pvmanager;

public class PhotoVideo implements Comparable<PhotoVideo> {

	public Photo photo;

	public Video video;

	@Override
	public int compareTo(PhotoVideo o) {
		if (this != null && o != null) {
			if (this.photo != null && o.photo != null) {
				return this.photo.compareTo(o.photo);
			} else if (this.photo != null && o.video != null) {
				return -1;
			} else if (this.video != null && o.photo != null) {
				return 1;
			} else if (this.video != null && o.video != null) {
				return this.video.compareTo(o.video);
			}
		}
		return 0;
	}
}
