/*
 * Converts photo data between the local model and the server's JSON, and uploads new photos.
 * photoUpdatedAtSeconds reads the newest local update time from the photo DAO. mapPhotoResponse
 * and its default-argument bridge turn a server JSON object into a Photo. createInCloud sends a
 * multipart request, maps the reply through mapPhotoResponse and merges it with the local record
 * found by local id. Each path of createInCloud reports to the optional callback at most once,
 * with null meaning success or nothing to do; the host on Photo.Companion is checked before the
 * request and again when the reply arrives.
 */
package com.norretec.sortlypro.objectlayer.cloud;

import com.norretec.sortlypro.image.DateExtensionsKt;

import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import com.norretec.sortlypro.image.StringUtilsKt;
import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.network.ApiError;
import com.norretec.sortlypro.network.ErrorCode;
import com.norretec.sortlypro.network.ApiEndpoint;
import com.norretec.sortlypro.objectlayer.journal.PhotoUtilsKt;
import com.norretec.sortlypro.objectlayer.model.Photo;
import com.norretec.sortlypro.objectlayer.model.Transaction;
import com.norretec.sortlypro.objectlayer.extensions.PhotoExtensionsKt;
import com.norretec.sortlypro.utils.AlphaValues;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class PhotoCloudKt {

    /**
     * Converts the DAO's millisecond value to seconds, for example 1500 gives 1.5; zero or a
     * negative value gives 0.0.
     */
    public static final double photoUpdatedAtSeconds(Photo.Companion companion) {
        long updatedAt = PhotoUtilsKt.getPhotoDao(companion).getLastPhotoUpdatedAt();
        return updatedAt > 0 ? updatedAt / 1000.0 : 0.0d;
    }

    /**
     * Bit 2 of mask marks withObjectId as omitted, and it then defaults to false; marker is not
     * read.
     */
    public static Photo mapPhotoResponse$default(Photo.Companion companion, JSONObject responseJSON, boolean withObjectId, int mask, Object marker) {
        if ((mask & 2) != 0) {
            withObjectId = false;
        }
        return mapPhotoResponse(companion, responseJSON, withObjectId);
    }

    /**
     * With withObjectId, "id" is read as the string object id and "cloud_id" as the numeric cloud
     * id; without it, "id" itself is the cloud id and no object id is set. Missing numeric keys
     * read as 0 through optLong.
     */
    public static final Photo mapPhotoResponse(Photo.Companion companion, JSONObject responseJSON, boolean withObjectId) {
        Photo photo = new Photo();
        if (withObjectId) {
            photo.setObjectId(AppHelpersKt.optStringOrDefault(responseJSON, "id", null));
            photo.setCloudId(responseJSON.optLong("cloud_id"));
        } else {
            photo.setCloudId(responseJSON.optLong("id"));
        }
        // A positive photo_id overrides either earlier cloud id, for example id 7 with photo_id 12
        // stores 12; 0 or a missing key keeps the earlier value.
        long optLong = responseJSON.optLong("photo_id");
        if (optLong > 0) {
            photo.setCloudId(optLong);
        }
        photo.setUrl(AppHelpersKt.optStringOrDefault(responseJSON, "image_url", null));
        photo.setOrderIndex(Integer.valueOf(responseJSON.optInt("order")));
        // The server's updated_at becomes the photo's creation date; a missing key leaves the date
        // null instead of being parsed.
        String dateString = AppHelpersKt.optStringOrDefault(responseJSON, "updated_at", null);
        photo.setCreatedAt(dateString != null ? StringUtilsKt.parseDate(dateString) : null);
        dateString = AppHelpersKt.optStringOrDefault(responseJSON, "client_updated_at", null);
        photo.setClientUpdatedAt(dateString != null ? StringUtilsKt.parseDate(dateString) : null);
        return photo;
    }

    public static final void createInCloud(Photo photo, Integer companyId, final Function1<? super ApiError, Unit> callback) {
        try {
            if (Photo.Companion.getHost() == null) {
                if (callback != null) {
                    callback.invoke(null);
                }
                return;
            }
            // Only the local id is kept for the reply, so the stored record is read again when the
            // reply arrives and reflects any change made during the upload.
            final long localID = photo.getLocalId();
            final JSONObject jSONObject = new JSONObject();
            Object orderIndex = photo.getOrderIndex();
            // A missing order index is sent as JSON null so the order key is still present;
            // org.json drops a key put with a plain null, which is what happens to updatedAt when
            // no client date is set.
            if (orderIndex == null) {
                orderIndex = JSONObject.NULL;
            }
            jSONObject.put("order", orderIndex);
            jSONObject.put("imagePath", PhotoUtilsKt.filePath(photo));
            jSONObject.put("updatedAt", photo.getClientUpdatedAt() != null ? DateExtensionsKt.getISO8601String(photo.getClientUpdatedAt()) : null);
            // The company id replaces the :company_id placeholder in the photos endpoint path.
            String url = ApiEndpoint.CompanyEndpoint.Photos.getRawValue().replace(":company_id", String.valueOf(companyId));
            AppHelpersKt.getUserSession().sendMultipartRequest(true, true, 1, url, jSONObject, new Function3<String, JSONObject, ApiError, Unit>() {
                @Override
                public Unit invoke(String requestUrl, JSONObject response, ApiError error) {
                    if (error != null) {
                        try {
                            // A non-JSON error body makes this throw, and the catch sends it down
                            // the generic error path. Only an exact match of both code and message
                            // counts as an image-processing failure, which deletes the local photo
                            // and reports null to the callback as if the upload succeeded.
                            JSONObject errorJSON = new JSONObject(error.getResponseBody());
                            int errorCode = errorJSON.optInt(AlphaValues.ViewTypeCodes.getErrorCodeKey());
                            String errorMessage = AppHelpersKt.optStringOrDefault(errorJSON, AlphaValues.ViewTypeCodes.getErrorMessageKey(), null);
                            ErrorCode imageProcessingError = ErrorCode.imageProcessingError;
                            if (errorCode == imageProcessingError.getValue()
                                    && Objects.equals(errorMessage, imageProcessingError.message())) {
                                // The server could not process the image: remove the local photo and finish.
                                PhotoExtensionsKt.deletePhotoByID(Photo.Companion, Long.valueOf(localID));
                                if (callback != null) {
                                    callback.invoke(null);
                                }
                                return Unit.INSTANCE;
                            }
                        } catch (Exception ignored) {
                            // Not a JSON error body; handled as a generic error below.
                        }
                    }
                    // The request body is attached to any remaining error so the callback receives
                    // what was sent.
                    if (error != null) {
                        error.setData(jSONObject);
                    }
                    if (response != null && error == null) {
                        // Rechecked because the reply arrives later and the host can be null by
                        // then; without a host the reply is dropped and null is reported.
                        if (Photo.Companion.getHost() == null) {
                            if (callback != null) {
                                callback.invoke(null);
                            }
                            Log.d("photoCloudCreate", "CloudManager is null");
                            return Unit.INSTANCE;
                        }
                        JSONObject photoResponse = response.optJSONObject("photo");
                        // Mask 2 selects withObjectId false, so the reply's id is read as the
                        // cloud id.
                        Photo createdPhoto = mapPhotoResponse$default(Photo.Companion, photoResponse, false, 2, null);
                        Photo localPhoto = PhotoExtensionsKt.getPhotoById(Photo.Companion, localID);
                        // The server copy takes the local id, url and object id of the stored
                        // photo, and TransactionJson.updatePhotoCloudID receives the new cloud id
                        // with that object id before the merged photo is saved.
                        if (localPhoto != null) {
                            createdPhoto.setLocalId(localPhoto.getLocalId());
                            createdPhoto.setUrl(localPhoto.getUrl());
                            createdPhoto.setObjectId(localPhoto.getObjectId());
                            TransactionJson.updatePhotoCloudID(Transaction.Companion, createdPhoto.getCloudId(), createdPhoto.getObjectId());
                            PhotoExtensionsKt.updatePhoto(createdPhoto, false);
                            if (callback != null) {
                                callback.invoke(null);
                            }
                        } else {
                            // The local photo is gone, so the server copy just created is deleted;
                            // the callback gets null whatever the delete returns.
                            Log.d("photoCloudCreate", "Created Object Not Found. Deleting in Cloud.");
                            String deleteUrl = ApiEndpoint.CompanyEndpoint.Photos.getRawValue() + "/" + createdPhoto.getCloudId();
                            AppHelpersKt.getUserSession().fetch(true, true, 3, deleteUrl, null, new Function3<String, JSONObject, ApiError, Unit>() {
                                @Override
                                public Unit invoke(String deleteRequestUrl, JSONObject deleteResponse, ApiError deleteError) {
                                    if (Photo.Companion.getHost() == null) {
                                        if (callback != null) {
                                            callback.invoke(null);
                                        }
                                        Log.d("photoCloudCreate", "CloudManager is null");
                                        return Unit.INSTANCE;
                                    }
                                    if (callback != null) {
                                        callback.invoke(null);
                                    }
                                    return Unit.INSTANCE;
                                }
                            });
                        }
                        return Unit.INSTANCE;
                    }
                    // Reached with an error, or with neither a response nor an error, in which
                    // case the callback gets null.
                    if (callback != null) {
                        callback.invoke(error);
                    }
                    return Unit.INSTANCE;
                }
            });
        } catch (JSONException e) {
            // JSONObject.put declares JSONException; rethrow it unchecked to keep the signature.
            throw sneakyThrow(e);
        }
    }

    /**
     * Erasure makes the cast unchecked, so the checked exception leaves without a throws clause;
     * the RuntimeException return type only lets callers write throw sneakyThrow(e).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
