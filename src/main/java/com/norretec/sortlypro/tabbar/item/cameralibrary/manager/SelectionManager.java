/*
 * Holds the state of one photo-picking session in static fields shared across the process: photos
 * given through setPhotosCacheList (copied into allCaches), new captures waiting in pendingCaches,
 * and library images picked into selectedImages. Every add checks getRemainingCount, which
 * subtracts the total across all three lists from the app's maximum, so one limit covers all
 * three. Captures come in through tryAddPhotoCache and library taps through toggleImageSelection.
 * mergePending folds pending captures into the photo list, and reset clears the session. The lists
 * start null and are created on the first add.
 */
package com.norretec.sortlypro.tabbar.item.cameralibrary.manager;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import com.norretec.sortlypro.tabbar.item.cameralibrary.model.Media;
import com.norretec.sortlypro.utils.AlphaValues;

import java.util.ArrayList;
import java.util.Collection;

public final class SelectionManager {

    public static final SelectionManager INSTANCE = new SelectionManager();
    private static boolean enabled;
    private static ArrayList<PhotosCache> allCaches;
    private static ArrayList<PhotosCache> pendingCaches;
    private static ArrayList<Media> selectedImages;
    /**
     * The list last given to setPhotosCacheList; allCaches is a separate copy of it.
     */
    private static ArrayList<PhotosCache> photosCacheList;

    static {
        enabled = true;
    }

    private SelectionManager() {
    }

    public final ArrayList<PhotosCache> getPhotosCacheList() {
        return photosCacheList;
    }

    public final void tryAddPhotoCache(PhotosCache photosCache, Function1<? super Boolean, Unit> completion) {
        Intrinsics.checkParameterIsNotNull(photosCache, "photosCache");
        Intrinsics.checkParameterIsNotNull(completion, "completion");

        // The limit is checked before adding: with a maximum of 10 and 3 existing, 2 pending and 4
        // selected, 1 remains, so one more capture is queued and the next is refused.
        boolean reachedLimit = getRemainingCount() <= 0;
        if (!reachedLimit) {
            ArrayList<PhotosCache> list = pendingCaches;
            pendingCaches = (list != null) ? list : new ArrayList<PhotosCache>();
            ArrayList<PhotosCache> list2 = pendingCaches;
            if (list2 != null) {
                list2.add(photosCache);
            }
        }
        // Called in both cases with the reached-limit flag; true means the photo was dropped.
        completion.invoke(reachedLimit);
    }

    public final void toggleImageSelection(Media image, Function2<? super Boolean, ? super Boolean, Unit> completion) {
        Intrinsics.checkParameterIsNotNull(image, "image");
        Intrinsics.checkParameterIsNotNull(completion, "completion");

        boolean selected = false;
        boolean reachedLimit = getRemainingCount() <= 0;
        ArrayList<Media> selected2 = selectedImages;
        Media existingMedia = null;
        if (selected2 != null) {
            // An existing selection is matched by id, not by equals.
            for (Media media : selected2) {
                if (media.getId() == image.getId()) {
                    existingMedia = media;
                    break;
                }
            }
        }

        if (existingMedia != null) {
            // Unselect
            ArrayList<Media> list = selectedImages;
            if (list != null) {
                list.remove(existingMedia);
            }
            selected = false;
            // Unselecting always frees a slot, so the limit flag is cleared.
            reachedLimit = false;
        } else if (getRemainingCount() > 0) {
            ArrayList<Media> list = selectedImages;
            selectedImages = (list != null) ? list : new ArrayList<Media>();
            ArrayList<Media> list2 = selectedImages;
            if (list2 != null) {
                list2.add(image);
            }
            selected = true;
        }
        completion.invoke(selected, reachedLimit);
    }

    public final void setPhotosCacheList(ArrayList<PhotosCache> list) {
        photosCacheList = list;
        if (photosCacheList != null) {
            allCaches = new ArrayList<PhotosCache>();
            ArrayList<PhotosCache> all = allCaches;
            if (all != null) {
                ArrayList<PhotosCache> variable = list;
                // toList makes a copy, so allCaches stays apart from the passed list when either
                // one changes later.
                all.addAll((Collection<? extends PhotosCache>) kotlin.collections.CollectionsKt.toList((Collection) variable));
            }
            return;
        }
        // A null list also drops allCaches, which getSelectedCount then counts as 0.
        allCaches = (ArrayList<PhotosCache>) null;
    }

    public final void setEnabled(boolean value) {
        enabled = value;
    }

    public final ArrayList<PhotosCache> getPendingCaches() {
        return pendingCaches;
    }

    public final void setPendingCaches(ArrayList<PhotosCache> caches) {
        pendingCaches = caches;
    }

    public final ArrayList<Media> getSelectedImages() {
        return selectedImages;
    }

    public final void setSelectedImages(ArrayList<Media> images) {
        selectedImages = images;
    }

    public final ArrayList<PhotosCache> getAllCaches() {
        return allCaches;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final int getRemainingCount() {
        int maxCount = AlphaValues.viewTypeCodes.getMaxPhotos();
        // The result can be zero or below when the lists already hold the maximum or more, so
        // callers test with <= 0.
        return maxCount - getSelectedCount();
    }

    public final int getSelectedCount() {
        int allCount;
        int pendingCount;
        ArrayList<PhotosCache> all = allCaches;

        if (all != null) {
            allCount = all.size();
        } else {
            allCount = 0;
        }

        ArrayList<PhotosCache> list = pendingCaches;
        if (list != null) {
            pendingCount = list.size();
        } else {
            pendingCount = 0;
        }

        ArrayList<Media> list2 = selectedImages;
        return allCount + pendingCount + (list2 != null ? list2.size() : 0);
    }

    public final void mergePending() {
        ArrayList<PhotosCache> all = allCaches;
        if (all == null) {
            all = new ArrayList<PhotosCache>();
        }
        ArrayList<PhotosCache> pending = pendingCaches;
        if (pending == null) {
            pending = new ArrayList<PhotosCache>();
        }
        // After the merge, setPhotosCacheList makes this list photosCacheList and a fresh copy of
        // it allCaches, and pending is nulled, so getSelectedCount stays the same.
        all.addAll(pending);
        INSTANCE.setPhotosCacheList(all);
        pendingCaches = (ArrayList<PhotosCache>) null;
    }

    public final void reset() {
        // Clears every list and turns selection back on, so every count reads 0 afterwards.
        ArrayList value = (ArrayList) null;
        allCaches = value;
        setPhotosCacheList(value);
        pendingCaches = value;
        selectedImages = value;
        enabled = true;
    }
}
