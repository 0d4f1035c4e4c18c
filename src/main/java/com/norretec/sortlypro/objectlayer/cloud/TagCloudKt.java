/*
 * Converts tags between the local model and the server's JSON, and creates, updates and deletes
 * them on the server. toTagRequest builds the request body and embeds the pending transactions
 * that transactionsToJson collects for the tag's uuid. createInCloud and updateInCloud wrap that
 * body under a tag key and, after a successful reply, delete the local transactions whose object
 * ids were extracted from it. deleteFromCloud instead sends delete transactions built for the
 * cloud id. Each call needs the store on Tag.Companion, checked before sending and again in the
 * reply for create and update, and reports to the optional callback with null for success or
 * skipped work.
 */
package com.norretec.sortlypro.objectlayer.cloud;

import com.norretec.sortlypro.image.DateExtensionsKt;

import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Ref;

import com.norretec.sortlypro.image.StringUtilsKt;
import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.network.ApiError;
import com.norretec.sortlypro.network.ApiEndpoint;
import com.norretec.sortlypro.objectlayer.relations.TransactionValues;
import com.norretec.sortlypro.objectlayer.journal.TagKt;
import com.norretec.sortlypro.objectlayer.journal.TransactionType;
import com.norretec.sortlypro.objectlayer.model.Tag;
import com.norretec.sortlypro.objectlayer.model.Transaction;
import com.norretec.sortlypro.objectlayer.extensions.TagExtensionsKt;
import com.norretec.sortlypro.objectlayer.extensions.TransactionUtilsKt;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TagCloudKt {

    /**
     * Converts the DAO's newest tag update time from milliseconds to seconds, for example 2500
     * gives 2.5; zero or less gives 0.0.
     */
    public static final double tagUpdatedAtSeconds(Tag.Companion companion) {
        long updatedAt = TagKt.getTagDao(companion).getLastTagUpdatedAt();
        return updatedAt > 0 ? updatedAt / 1000.0 : 0.0d;
    }

    /**
     * Bit 2 of mask marks withObjectId as omitted, and it then defaults to false; marker is not
     * read.
     */
    public static Tag mapTagResponse$default(Tag.Companion companion, JSONObject responseJSON, boolean withObjectId, int mask, Object marker) {
        if ((mask & 2) != 0) {
            withObjectId = false;
        }
        return mapTagResponse(companion, responseJSON, withObjectId);
    }

    /**
     * With withObjectId, the string id becomes the uuid and cloud_id the server id; otherwise id
     * is the server id and the uuid stays unset. Missing is_changed and is_deleted read as false,
     * so a reply without them yields a clean tag that is not deleted.
     */
    public static final Tag mapTagResponse(Tag.Companion companion, JSONObject responseJSON, boolean withObjectId) {
        Tag tag = new Tag();
        if (withObjectId) {
            tag.setUuid(AppHelpersKt.optStringOrDefault(responseJSON, "id", null));
            tag.setServerId(responseJSON.optLong("cloud_id"));
        } else {
            tag.setServerId(responseJSON.optLong("id"));
        }
        tag.setVersion(AppHelpersKt.optLongOrNull(responseJSON, "version"));
        tag.setName(AppHelpersKt.optStringOrDefault(responseJSON, "name", null));
        tag.setDirty(responseJSON.optBoolean("is_changed"));
        tag.setDeleted(responseJSON.optBoolean("is_deleted"));
        // A missing created_at leaves the date null instead of being parsed.
        String createdAt = AppHelpersKt.optStringOrDefault(responseJSON, "created_at", null);
        tag.setCreatedAt(createdAt != null ? StringUtilsKt.parseDate(createdAt) : null);
        return tag;
    }

    /**
     * Sends the server id under id, along with the name, the pending transactions and the client
     * update time; org.json drops a null client date from the object instead of sending it as
     * null.
     */
    public static final JSONObject toTagRequest(Tag tag) throws JSONException {
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("id", tag.getServerId());
        jSONObject.put("name", tag.getName());
        jSONObject.put("transactions", transactionsToJson(tag));
        jSONObject.put("client_updated_at", tag.getClientUpdatedAt() != null ? DateExtensionsKt.getISO8601String(tag.getClientUpdatedAt()) : null);
        return jSONObject;
    }

    public static final void deleteFromCloud(Tag.Companion companion, Integer companyId, long cloudId, final Function1<? super ApiError, Unit> callback) {
        try {
            // Nothing is sent when the store is missing or the tag has no cloud id (0); both cases
            // report null to the callback.
            if (Tag.Companion.getStore() == null) {
                if (callback != null) {
                    callback.invoke(null);
                }
                return;
            } else if (cloudId == 0) {
                Log.d("TAG-DELETE", "Cloud ID is 0 for Delete");
                if (callback != null) {
                    callback.invoke(null);
                }
                return;
            } else {
                // A null result from the transaction builder is replaced by an empty array, so the
                // body always carries a transactions key.
                JSONArray buildDeleteTransactions = TransactionJson.deleteTransactionsForCloud(Transaction.Companion, TransactionType.DeleteTag, cloudId);
                JSONArray jSONArray = buildDeleteTransactions != null ? buildDeleteTransactions : new JSONArray();
                // Holds the object ids of the sent transactions for the reply handler; it stays
                // null when the array is empty, and a successful reply then removes nothing
                // locally.
                final Ref.ObjectRef<List> objectIDsRef = new Ref.ObjectRef<>();
                objectIDsRef.element = null;
                final JSONObject jSONObject = new JSONObject();
                jSONObject.put("transactions", jSONArray);
                if (jSONArray.length() > 0) {
                    objectIDsRef.element = TransactionJson.objectIDs(Transaction.Companion, jSONObject);
                }
                // The cloud id follows the company-specific tags path, so id 42 addresses the
                // resource ending in /42.
                String url = ApiEndpoint.CompanyEndpoint.Tags.getRawValue().replace(":company_id", String.valueOf(companyId)) + "/" + cloudId;
                AppHelpersKt.getUserSession().fetch(true, true, 3, url, jSONObject, new Function3<String, JSONObject, ApiError, Unit>() {
                    @Override
                    public Unit invoke(String requestUrl, JSONObject response, ApiError error) {
                        // On error the body is attached and the error returned before any local
                        // transaction is removed, so a failed delete keeps its transactions.
                        if (error != null) {
                            error.setData(jSONObject);
                        }
                        if (error != null) {
                            if (callback != null) {
                                callback.invoke(error);
                            }
                            return Unit.INSTANCE;
                        }
                        List objectIDs = objectIDsRef.element;
                        // After success the sent transactions are deleted locally; with none, the
                        // final branch passes the still-null error, so both outcomes report null.
                        if (objectIDs != null && !objectIDs.isEmpty()) {
                            TransactionJson.delete(Transaction.Companion, objectIDsRef.element);
                            if (callback != null) {
                                callback.invoke(null);
                            }
                            return Unit.INSTANCE;
                        }
                        if (callback != null) {
                            callback.invoke(error);
                        }
                        return Unit.INSTANCE;
                    }
                });
            }
        } catch (JSONException e) {
            // JSONObject.put declares JSONException; rethrow it unchecked to keep the signature.
            throw sneakyThrow(e);
        }
    }

    public static final void createInCloud(Tag tag, Integer companyId, final Function1<? super ApiError, Unit> callback) {
        try {
            // Without a store nothing is sent and the callback gets null.
            if (Tag.Companion.getStore() == null) {
                if (callback != null) {
                    callback.invoke(null);
                }
                return;
            }
            // The local id is captured so the stored tag can be read again when the reply arrives.
            final long localID = tag.getLocalId();
            JSONObject toTagRequest = toTagRequest(tag);
            // Object ids are taken from the tag request before it is wrapped, so they match the
            // transactions embedded in the body.
            final List extractObjectIDs = TransactionJson.objectIDs(Transaction.Companion, toTagRequest);
            final JSONObject jSONObject = new JSONObject();
            jSONObject.put("tag", toTagRequest);
            String url = ApiEndpoint.CompanyEndpoint.Tags.getRawValue().replace(":company_id", String.valueOf(companyId));
            AppHelpersKt.getUserSession().fetch(true, true, 1, url, jSONObject, new Function3<String, JSONObject, ApiError, Unit>() {
                @Override
                public Unit invoke(String requestUrl, JSONObject response, ApiError error) {
                    if (error != null) {
                        error.setData(jSONObject);
                    }
                    if (response != null && error == null) {
                        // Rechecked on reply; with no store the callback gets the error, which is
                        // always null on this path, and the reply is discarded.
                        if (Tag.Companion.getStore() == null) {
                            if (callback != null) {
                                callback.invoke(error);
                            }
                            Log.d("TAG-GetAllError::", "CloudManager is null");
                            return Unit.INSTANCE;
                        }
                        JSONObject tagResponse = response.optJSONObject("tag");
                        // Mask 2 selects withObjectId false, so the reply's id becomes the server
                        // id.
                        Tag createdTag = mapTagResponse$default(Tag.Companion, tagResponse, false, 2, null);
                        // Sent transactions are removed before the local lookup, so they are gone
                        // even when the local tag no longer exists.
                        if (!extractObjectIDs.isEmpty()) {
                            TransactionJson.delete(Transaction.Companion, extractObjectIDs);
                        }
                        Tag localTag = TagKt.getTagById(Tag.Companion, localID);
                        // The server copy keeps the local id and uuid of the stored tag, and
                        // TransactionJson.updateTagCloudID receives the new server id with that
                        // uuid before the merged tag is saved.
                        if (localTag != null) {
                            createdTag.setLocalId(localTag.getLocalId());
                            createdTag.setUuid(localTag.getUuid());
                            TransactionJson.updateTagCloudID(Transaction.Companion, createdTag.getServerId(), createdTag.getUuid());
                            TagExtensionsKt.updateTag(createdTag, false);
                            if (callback != null) {
                                callback.invoke(null);
                            }
                        } else {
                            // The local tag is gone, so the newly created server tag is deleted;
                            // with the store present the callback gets null, otherwise the
                            // delete's error.
                            Log.w("TAG", "Created Object Not Found. Deleting in Cloud.");
                            long serverID = createdTag.getServerId();
                            String deleteUrl = ApiEndpoint.CompanyEndpoint.Tags.getRawValue() + "/" + serverID;
                            AppHelpersKt.getUserSession().fetch(true, true, 3, deleteUrl, null, new Function3<String, JSONObject, ApiError, Unit>() {
                                @Override
                                public Unit invoke(String deleteRequestUrl, JSONObject deleteResponse, ApiError deleteError) {
                                    if (Tag.Companion.getStore() == null) {
                                        if (callback != null) {
                                            callback.invoke(deleteError);
                                        }
                                        Log.d("TAG_CREATE", "CloudManager is null");
                                    } else {
                                        if (callback != null) {
                                            callback.invoke(null);
                                        }
                                    }
                                    return Unit.INSTANCE;
                                }
                            });
                        }
                        return Unit.INSTANCE;
                    }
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
     * Returns an empty array for a tag without a uuid; request dictionaries that come back null
     * are skipped, so the array can hold fewer entries than there are pending transactions.
     */
    public static final JSONArray transactionsToJson(Tag tag) {
        String uuid = tag.getUuid();
        if (uuid != null) {
            JSONArray jSONArray = new JSONArray();
            for (TransactionValues transactionValues : TransactionUtilsKt.getTransactionForTagToBeAdded(Transaction.Companion, uuid)) {
                // The three optional arguments keep their defaults.
                JSONObject json = TransactionJson.requestDictionary(transactionValues);
                if (json != null) {
                    jSONArray.put(json);
                }
            }
            return jSONArray;
        }
        return new JSONArray();
    }

    public static final void updateInCloud(Tag tag, Integer companyId, final Function1<? super ApiError, Unit> callback) {
        try {
            // Nothing is sent without a store or for a tag with server id 0; both cases report
            // null to the callback.
            if (Tag.Companion.getStore() == null) {
                if (callback != null) {
                    callback.invoke(null);
                }
                return;
            } else if (tag.getServerId() == 0) {
                if (callback != null) {
                    callback.invoke(null);
                }
                return;
            } else {
                JSONObject toTagRequest = toTagRequest(tag);
                final long localID = tag.getLocalId();
                final List extractObjectIDs = TransactionJson.objectIDs(Transaction.Companion, toTagRequest);
                final JSONObject jSONObject = new JSONObject();
                jSONObject.put("tag", toTagRequest);
                String url = ApiEndpoint.CompanyEndpoint.Tags.getRawValue().replace(":company_id", String.valueOf(companyId));
                // The server id is appended to the company tags path to address this tag.
                url += "/" + tag.getServerId();
                AppHelpersKt.getUserSession().fetch(true, true, 2, url, jSONObject, new Function3<String, JSONObject, ApiError, Unit>() {
                    @Override
                    public Unit invoke(String requestUrl, JSONObject response, ApiError error) {
                        // Errors carry the sent body and stop here, leaving the local transactions
                        // and the dirty flag untouched.
                        if (error != null) {
                            error.setData(jSONObject);
                        }
                        if (error != null) {
                            if (callback != null) {
                                callback.invoke(error);
                            }
                            return Unit.INSTANCE;
                        }
                        // Store rechecked on reply; the error passed here is always null on this
                        // path.
                        if (Tag.Companion.getStore() == null) {
                            if (callback != null) {
                                callback.invoke(error);
                            }
                            Log.d("TAG-UpdateTag::", "CloudManager is null");
                            return Unit.INSTANCE;
                        }
                        // After success the sent transactions are removed, and the stored tag,
                        // read again by local id, is marked clean and saved; a missing local tag
                        // is skipped, but null is still reported.
                        if (!extractObjectIDs.isEmpty()) {
                            TransactionJson.delete(Transaction.Companion, extractObjectIDs);
                        }
                        Tag localTag = TagKt.getTagById(Tag.Companion, localID);
                        if (localTag != null) {
                            localTag.setDirty(false);
                        }
                        if (localTag != null) {
                            TagExtensionsKt.updateTag(localTag, false);
                        }
                        Log.d("TAG-UPDATE", "Cloud Update");
                        if (callback != null) {
                            callback.invoke(null);
                        }
                        return Unit.INSTANCE;
                    }
                });
            }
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
