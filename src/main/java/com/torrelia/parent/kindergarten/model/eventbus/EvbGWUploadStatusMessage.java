/*
 * Event for one upload: path, image, progress, and uploading and complete flags that both start
 * false.
 */
package com.torrelia.parent.kindergarten.model.eventbus;

public class EvbGWUploadStatusMessage extends EvbBaseMessage {
    public String path;
    public String image;
    public boolean isUploading = false;
    public int progress;
    public boolean isCompete = false;
}
