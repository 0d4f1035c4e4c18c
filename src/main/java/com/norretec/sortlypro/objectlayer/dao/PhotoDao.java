/*
 * Declares abstract query and write methods for Photo records and adds final helpers that remove
 * each photo's image file before its rows. deletePhoto, deleteAllPhotos and deletePhotosByCloudIds
 * first go through the private deleteImageFile. They then pass row removal to the abstract delete
 * or deleteByCloudIds, so a file can already be gone if that later call throws.
 */
package com.norretec.sortlypro.objectlayer.dao;

import android.arch.persistence.db.SupportSQLiteQuery;
import kotlin.text.StringsKt;


import com.norretec.sortlypro.objectlayer.journal.PhotoUtilsKt;
import com.norretec.sortlypro.objectlayer.model.Photo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class PhotoDao {
  public PhotoDao() {
  }

  public abstract List<Photo> getAll();

  public abstract List<Photo> getPhotosForDownload(long limit);

  public abstract Photo findById(long id);

  protected abstract void delete(Photo photo);

  public abstract List<Photo> findByQuery(SupportSQLiteQuery query);

  public abstract List<Photo> findByType(int type);

  public abstract List<Photo> findByIds(List<Long> ids);

  public abstract List<Photo> findByObjectIds(List<String> objectIDs);

  public abstract int deleteById(Long id);

  public abstract int updateAll(ArrayList<Photo> photo);

  public abstract List<Photo> findByCloudIds(List<Long> cloudIds);

  public abstract long getLastPhotoUpdatedAt();

  public abstract int updateFilePath(long id, String localFilePath,
      String thumbnailFilePath);

  public abstract int countAll();

  public abstract int countDirty();

  public abstract int countNew();

  protected abstract int deleteByCloudIds(List<Long> photoCloudIDs);

  public abstract int updateFileName(long id, String photoName, Long revision);

  public abstract List<Photo> getAllPhotos();

  public abstract long insertPhoto(long id, Long cloudId, Long folderId, String name, Integer type, Boolean uploaded, Long fileSize, Long revision, String objectID, String fileName, String thumbnailUrl);

  public abstract long insertPhotoDetails(long id, Long cloudId, String name, Long nodeId, Long fileSize, Integer type, Boolean uploadStatus, Long revision, String objectId, String imageUrl, String lastUpdatedName);

  public abstract long insert(Photo photo);

  public abstract Photo getFirst();

  public final void deletePhoto(Photo photoModel) {
    // The file is removed before delete() gets the model; a failed File.delete() returns false and
    // is ignored, so delete() still runs.
    deleteImageFile(photoModel);
    delete(photoModel);
  }

  /**
   * Loads the full list from getAllPhotos and deletes one photo at a time. The count is the number
   * of photos listed, not rows reported removed, and is 0 for an empty table.
   */
  public final int deleteAllPhotos() {
    int deletedPhotoCount = 0;
    for (Photo photoModel : getAllPhotos()) {
      deletePhoto(photoModel);
      deletedPhotoCount++;
    }
    return deletedPhotoCount;
  }

  /**
   * Files are removed for each photo that findByCloudIds returns, then a single deleteByCloudIds
   * call removes the rows, and its count is returned.
   */
  public final int deletePhotosByCloudIds(List<Long> photoCloudIDs) {
    List<Photo> photoModelList = findByCloudIds(photoCloudIDs);
    for (Photo photo : photoModelList) {
      deleteImageFile(photo);
    }
    return deleteByCloudIds(photoCloudIDs);
  }

  private final void deleteImageFile(Photo photo) {
    if (photo.getLocalFilePath() != null) {
      String filePath = photo.getLocalFilePath();
      // Only touch the disk when a non-blank local path is set.
      if (filePath != null && !StringsKt.isBlank((CharSequence) filePath)) {
        // The path deleted comes from PhotoUtilsKt.filePath(photo), not from getLocalFilePath()
        // itself; the blank check only decides whether it is built.
        File file = new File(PhotoUtilsKt.filePath(photo));
        if (file.exists()) {
          file.delete();
        }
      }
    }
  }
}
