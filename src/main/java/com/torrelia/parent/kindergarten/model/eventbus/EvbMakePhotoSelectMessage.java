/*
 * Event carrying a list of selected image items; the list stays null until assigned.
 */
package com.torrelia.parent.kindergarten.model.eventbus;

import com.torrelia.parent.kindergarten.libs.photoselector.ImageItem;

import java.util.List;

public class EvbMakePhotoSelectMessage extends EvbBaseMessage {
	public List<ImageItem> incomingDataList;
}
