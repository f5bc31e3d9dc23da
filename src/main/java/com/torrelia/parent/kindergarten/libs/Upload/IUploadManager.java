/*
 * Persistence contract for upload tasks: store a config, read stored configs back, and delete by
 * file path.
 */
package com.torrelia.parent.kindergarten.libs.Upload;

import java.util.List;

public interface IUploadManager {
    public boolean saveTask(UploadConfig config);
    public List<UploadConfig> getTask();
    public boolean deletePhotoFromDb(String path);
}
