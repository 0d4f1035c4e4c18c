/*
 * Uploads a file-backed ObjectStorage to S3 in two network steps. The first is a presign request
 * carrying the file's MIME type and URL-encoded name. The second sends the file, together with the
 * form fields that came back, to the returned URL. The caller's optional callback gets an ApiError
 * on failure, and gets null both on success and when a step is skipped for missing data. On upload
 * failure the error is enriched with request details, and a missing file causes the uploadable to
 * be flushed.
 */
package com.norretec.sortlypro.objectlayer.journal;

import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.network.ApiEndpoint;
import com.norretec.sortlypro.network.ApiError;
import com.norretec.sortlypro.network.NetworkManager;
import com.norretec.sortlypro.objectlayer.ObjectActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import org.json.JSONObject;

public final class S3Uploads {
   /**
    * Needs a network manager from the uploadable's store, plus the display name, the sync token
    * (used here as the MIME type) and the file. If any of these is missing, the callback gets null
    * at once and nothing is sent.
    */
   public static final void uploadToS3(final ObjectStorage.Companion companion, final ObjectStorage uploadable, final Function1<? super ApiError, Unit> callback) {
      Intrinsics.checkParameterIsNotNull(companion, "$this$uploadToS3");
      Intrinsics.checkParameterIsNotNull(uploadable, "uploadable");
      final ObjectActivity store = uploadable.getStore();
      NetworkManager nwManager;
      if(store != null) {
         nwManager = store.getNwManager();
      } else {
         nwManager = null;
      }

      final String displayName = uploadable.getDisplayName();
      final String mimeType = uploadable.getSyncToken();
      final File file = uploadable.getFile();
      if(nwManager != null && displayName != null && mimeType != null && file != null) {
         // The upload name is the display name plus the file's own extension, so display name
         // photo with file x.jpg gives photo.jpg. The presign type is derived from that extension,
         // not from the sync token.
         final String fileName = (new StringBuilder()).append(displayName).append('.').append(FilesKt.getExtension(file)).toString();
         final String type = FileTypesKt.mimeTypeFromFileExtension(file);
         final NetworkManager networkManager = nwManager;
         class UploadCallback extends Lambda implements Function3 {
            UploadCallback() {
               super(3);
            }

            public Object invoke(Object endpoint, Object response, Object error) {
               this.handleResult((String)endpoint, (JSONObject)response, (ApiError)error);
               return Unit.INSTANCE;
            }

            /**
             * Handles the presign reply. An error goes straight to the callback. An empty reply,
             * or one lacking url or fields, ends with callback(null). Otherwise the upload request
             * is sent.
             */
            public final void handleResult(String endpoint, final JSONObject response, final ApiError error) {
               try {
                  Intrinsics.checkParameterIsNotNull(endpoint, "<anonymous parameter 0>");
                  if(error != null) {
                     if(callback != null) {
                        callback.invoke(error);
                     }

                  } else if(response == null) {
                     if(callback != null) {
                        callback.invoke(null);
                     }

                  } else {
                     final String url = AppHelpersKt.optStringOrDefault(response, "url", (String)null);
                     final JSONObject fields = response.optJSONObject("fields");
                     if(url != null && fields != null) {
                        // Bundles the presigned fields with the file, its name, its MIME type and
                        // the part name file for NetworkManager.fetchWithError.
                        JSONObject params = new JSONObject();
                        params.put("fields", fields);
                        params.put("fileName", fileName);
                        params.put("mimeType", mimeType);
                        params.put("withName", "file");
                        params.put("dataToSend", file);
                        class UploadSuccessCallback extends Lambda implements Function3 {
                           UploadSuccessCallback() {
                              super(3);
                           }

                           public Object invoke(Object uploadEndpoint, Object uploadResponse, Object uploadError) {
                              this.handleUploadResult((String)uploadEndpoint, (JSONObject)uploadResponse, (ApiError)uploadError);
                              return Unit.INSTANCE;
                           }

                           public final void handleUploadResult(String uploadEndpoint, JSONObject uploadResponse, ApiError uploadError) {
                              Intrinsics.checkParameterIsNotNull(uploadEndpoint, "<anonymous parameter 0>");
                              if(uploadError != null) {
                                 S3Uploads.recordUploadRequest(companion, uploadError, url, file, fields);
                                 if(callback != null) {
                                    callback.invoke(uploadError);
                                 }

                              } else {
                                 // On success the presigned key is split on slashes, and only a
                                 // key of exactly two segments is stored. For a key a/b, the call
                                 // is putSetting("b", "a"), last segment first. Keys with any
                                 // other number of segments are ignored, but the callback still
                                 // gets null.
                                 String key = AppHelpersKt.optStringOrDefault(fields, "key", (String)null);
                                 List splitKey;
                                 if(key != null) {
                                    splitKey = StringsKt.split((CharSequence)key, new String[]{"/"}, false, 0);
                                 } else {
                                    splitKey = null;
                                 }

                                 String settingsKey;
                                 if(splitKey != null) {
                                    settingsKey = (String)CollectionsKt.first(splitKey);
                                 } else {
                                    settingsKey = null;
                                 }

                                 String settingsValue;
                                 if(splitKey != null) {
                                    settingsValue = (String)CollectionsKt.last(splitKey);
                                 } else {
                                    settingsValue = null;
                                 }

                                 if(splitKey != null && splitKey.size() == 2 && settingsKey != null && settingsValue != null) {
                                    uploadable.putSetting(settingsValue, settingsKey);
                                 }

                                 if(callback != null) {
                                    callback.invoke(null);
                                 }

                              }
                           }
                        }

                        class UploadErrorCallback extends Lambda implements Function2 {
                           UploadErrorCallback() {
                              super(2);
                           }

                           public Object invoke(Object s3Error, Object throwable) {
                              this.handleUploadFailure((ApiError)s3Error, (Throwable)throwable);
                              return Unit.INSTANCE;
                           }

                           /**
                            * Logs the throwable, which may flush the uploadable, then attaches the
                            * request details to the ApiError before the callback receives it.
                            */
                           public final void handleUploadFailure(ApiError s3Error, Throwable throwable) {
                              Intrinsics.checkParameterIsNotNull(s3Error, "s3Error");
                              S3Uploads.handleUploadError(companion, throwable, uploadable);
                              S3Uploads.recordUploadRequest(companion, s3Error, url, file, fields);
                              if(callback != null) {
                                 callback.invoke(s3Error);
                              }

                           }
                        }

                        networkManager.fetchWithError(false, true, 1, url, params, (Function3)(new UploadSuccessCallback()), (Function2)(new UploadErrorCallback()));
                     } else {
                        if(callback != null) {
                           callback.invoke(null);
                        }

                     }
                  }
               } catch (Throwable thrown) {
                  throw rethrow(thrown);
               }
            }
         }

         UploadCallback uploadCallback = new UploadCallback();
         // Sends the presign request first; the rest of the flow runs inside UploadCallback when
         // fetch delivers its result.
         nwManager.fetch(true, true, 0, (new StringBuilder()).append(ApiEndpoint.DownloadEndpoint.Presign.getRawValue()).append("?type=").append(type).append("&fileName=").append(encodeQueryValue(fileName)).toString(), (JSONObject)null, (Function3)uploadCallback);
      } else if(callback != null) {
         callback.invoke(null);
      }

   }

   public static final void recordUploadRequest(ObjectStorage.Companion companion, ApiError error, String requestUrl, File file, JSONObject parameters) {
      writeUploadRequest(companion, error, requestUrl, file, parameters);
   }

   public static final void handleUploadError(ObjectStorage.Companion companion, Throwable throwable, ObjectStorage uploadable) {
      reportUploadError(companion, throwable, uploadable);
   }

   /**
    * Returns null unless both the sync token and the display name are set. Otherwise it returns a
    * JSON object with null id and storage, and a metadata block of mime_type, filename and size.
    * The size is the row id, or 0 when that is null.
    */
   public static final JSONObject buildUploadMetadata(ObjectStorage.Companion companion, ObjectStorage uploadable) {
      try {
         Intrinsics.checkParameterIsNotNull(companion, "$this$cloudDictionary");
         Intrinsics.checkParameterIsNotNull(uploadable, "uploadable");
         JSONObject uploadMetadata = null;
         String mimeType = uploadable.getSyncToken();
         String fileName = uploadable.getDisplayName();
         if(mimeType != null) {
            if(fileName != null) {
               JSONObject metadata = new JSONObject();
               metadata.put("mime_type", mimeType);
               metadata.put("filename", fileName);
               Long rowIdValue = uploadable.getRowId();
               long rowId = 0L;
               if(rowIdValue != null) {
                  rowId = rowIdValue.longValue();
               }

               metadata.put("size", rowId);
               JSONObject result = new JSONObject();
               result.put("id", JSONObject.NULL);
               result.put("storage", JSONObject.NULL);
               result.put("metadata", metadata);
               uploadMetadata = result;
            }
         }

         return uploadMetadata;
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * Adds request_url, parameters and image_bytes to the error's existing data, or to a new object
    * when it has none, and stores the result back on the error. image_bytes is 0 when the file
    * does not exist, since File.length returns 0 then.
    */
   private static final void writeUploadRequest(ObjectStorage.Companion companion, ApiError error, String requestUrl, File file, JSONObject parameters) {
      try {
         JSONObject errorData = error.getData();
         if(errorData == null) {
            errorData = new JSONObject();
         }

         errorData.put("request_url", requestUrl);
         errorData.put("parameters", parameters);
         errorData.put("image_bytes", file.length());
         error.setData(errorData);
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * Every throwable is logged through the data store. Only FileNotFoundException or
    * NoSuchFileException leads to a flush of the uploadable; other kinds cause no further action.
    */
   private static final void reportUploadError(ObjectStorage.Companion companion, Throwable throwable, ObjectStorage uploadable) {
      AppHelpersKt.getDataStore().logException(throwable);
      if(throwable instanceof FileNotFoundException || throwable instanceof kotlin.io.NoSuchFileException) {
         uploadable.flush();
      } else if(!(throwable instanceof IOException) && !(throwable instanceof OutOfMemoryError) && !(throwable instanceof NullPointerException) && !(throwable instanceof kotlin.io.AccessDeniedException) && !(throwable instanceof IllegalArgumentException)) {
         boolean isOtherError = throwable instanceof kotlin.io.FileSystemException;
      }

   }

   // Encodes a value for use in a URL query string.
   private static String encodeQueryValue(String value) {
      try {
         // Spaces become plus signs and reserved characters are percent-encoded, so "my photo.jpg"
         // is sent as my+photo.jpg.
         return URLEncoder.encode(value, "UTF-8");
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // Rethrows a checked exception (such as a JSON error) without declaring it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
