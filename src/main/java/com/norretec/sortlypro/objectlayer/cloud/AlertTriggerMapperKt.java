/*
 * Keeps local alerts in step with the cloud's notification triggers and converts them to and from
 * JSON. createInCloud, updateInCloud and deleteFromCloud each check for a data source and a
 * company id, build the company alerts URL, and send the request through the data source's network
 * manager, reporting to an optional completion callback. Outgoing bodies come from toRequestJson,
 * which gathers the alert's type, threshold fields, trigger target and recipients. Incoming JSON
 * becomes a new Alert through fromResponse, which also links the trigger target to a local node or
 * custom attribute value. On success the stored alert is reloaded by its local id, its changed
 * flag is cleared and it is saved.
 */
package com.norretec.sortlypro.objectlayer.cloud;

import kotlin.collections.CollectionsKt;

import com.norretec.sortlypro.image.StringUtilsKt;
import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.network.ApiEndpoint;
import com.norretec.sortlypro.network.ApiError;
import com.norretec.sortlypro.network.NetworkManager;
import com.norretec.sortlypro.objectlayer.ObjectActivity;
import com.norretec.sortlypro.objectlayer.journal.AlertExtensionsKt;
import com.norretec.sortlypro.objectlayer.journal.RecordKind;
import com.norretec.sortlypro.objectlayer.model.Alert;
import com.norretec.sortlypro.objectlayer.model.CustomAttributeValue;
import com.norretec.sortlypro.objectlayer.model.Node;
import com.norretec.sortlypro.objectlayer.extensions.CustomAttributeValueDaoKt;
import com.norretec.sortlypro.objectlayer.extensions.NodeDaoKt;
import com.norretec.sortlypro.objectlayer.extensions.NodeExtensionsKt;

import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AlertTriggerMapperKt {
    /**
     * Posts the alert and, on success, copies the new cloud id onto the stored local copy. A
     * missing data source or company id skips the request and reports null, the same value a
     * success reports. The local id is captured before the request so that the callback can reload
     * the alert afresh, because the alert may have been deleted while the request was running.
     */
    public static final void createInCloud(Alert $this$createInCloud, Integer companyId, Function1<? super ApiError, Unit> completion) {
        try {
            Intrinsics.checkParameterIsNotNull($this$createInCloud, "$this$cloudCreate");
            ObjectActivity manager = Alert.Companion.getDataSource();
            if (manager == null || companyId == null) {
                if (completion != null) {
                    completion.invoke(null);
                }
                return;
            }
            NetworkManager nwManager = manager.getNwManager();
            long localId = $this$createInCloud.getLocalId();
            JSONObject json = AlertTriggerMapperKt.toRequestJson($this$createInCloud);
            JSONObject root = new JSONObject();
            // The server expects the fields under a notification_trigger wrapper, and the response
            // is read back from the same key.
            root.put("notification_trigger", json);
            // Every ':company_id' placeholder in the endpoint is replaced, so companyId 12 puts
            // '12' in its place.
            String url = StringsKt.replace(ApiEndpoint.CompanyEndpoint.Alerts.getRawValue(), ":company_id", String.valueOf(companyId.intValue()), false);
            nwManager.fetch(true, true, 1, url, root, (Function3<String, JSONObject, ApiError, Unit>) (path, response, error) -> {
                if (error != null) {
                    // The request body is attached to the error so the caller can see what was
                    // sent.
                    error.setData(root);
                }
                // A null response with no error falls through to the final completion call, which
                // then receives null.
                if (response != null && error == null) {
                    ObjectActivity cloudManager = Alert.Companion.getDataSource();
                    if (cloudManager == null) {
                        if (completion != null) {
                            completion.invoke(null);
                        }
                        AppHelpersKt.logDebugMessage("CloudManager is null");
                        return Unit.INSTANCE;
                    }
                    JSONObject alertJson = response.optJSONObject("notification_trigger");
                    // Parsed with updated false, so the cloud id comes from 'id'; only that remote
                    // id is used here.
                    Alert created = AlertTriggerMapperKt.fromResponse(Alert.Companion, alertJson, false);
                    Alert stored = AlertExtensionsKt.getAlertFromId(Alert.Companion, localId);
                    if (stored != null) {
                        // Once the cloud id is written, later updateInCloud and deleteFromCloud
                        // calls can address this alert, because both skip a zero id.
                        stored.setRemoteId(created.getRemoteId());
                        // enabled is the alert's changed flag.
                        stored.setEnabled(false);
                        NodeDaoKt.update(stored, false);
                        if (completion != null) {
                            completion.invoke(null);
                        }
                    } else {
                        // The local alert is gone, so the freshly created cloud copy is removed again
                        AppHelpersKt.logDebugMessage("Created Object Not Found. Deleting in Cloud.");
                        long createdCloudId = created.getRemoteId();
                        // The delete URL is the creation URL plus '/' and the new cloud id, so
                        // cloud id 55 adds '/55'.
                        String deleteUrl = url + "/" + createdCloudId;
                        cloudManager.getNwManager().fetch(true, true, 3, deleteUrl, null, (Function3<String, JSONObject, ApiError, Unit>) (deletePath, deleteResponse, deleteError) -> {
                            // The delete error reaches completion only when the data source is
                            // gone by then; otherwise completion gets null whatever the delete
                            // returned.
                            if (Alert.Companion.getDataSource() == null) {
                                if (completion != null) {
                                    completion.invoke(deleteError);
                                }
                                AppHelpersKt.logDebugMessage("CloudManager is nil");
                            } else {
                                if (completion != null) {
                                    completion.invoke(null);
                                }
                            }
                            return Unit.INSTANCE;
                        });
                    }
                    return Unit.INSTANCE;
                }
                if (completion != null) {
                    completion.invoke(error);
                }
                return Unit.INSTANCE;
            });
        } catch (Throwable thrown) {
            // Any throwable, checked ones included, leaves unchanged through rethrow.
            throw rethrow(thrown);
        }
    }

    /**
     * Links the alert to its trigger target, found by cloud id. For a Node target it sets groupId
     * to the node's local id, and for a CustomAttributeValue target it sets parentId to the
     * value's attribute id. Nothing changes when the type is not recognised, the id is null, or no
     * local record has that cloud id. It reads triggerableType, so that field must be set first.
     */
    public static final void linkToTriggerTarget(Alert $this$linkToTriggerTarget, Long triggerId) {
        Intrinsics.checkParameterIsNotNull($this$linkToTriggerTarget, "$this$linkToNodeOrCustomAttributeValue");
        RecordKind triggerType = AlertTriggerMapperKt.resolveTriggerType($this$linkToTriggerTarget);
        if (!(triggerType == null || triggerId == null)) {
            switch (triggerType) {
                case Node:
                    // The lookup is given one id and only its first match is used.
                    Node node = (Node) CollectionsKt.firstOrNull(NodeExtensionsKt.getNodesByCloudIds(Node.Companion, CollectionsKt.arrayListOf(new Long[]{Long.valueOf(triggerId.longValue())})));
                    if (node != null) {
                        $this$linkToTriggerTarget.setGroupId(Long.valueOf(node.getLocalId()));
                    }
                    break;
                case CustomAttributeValue:
                    CustomAttributeValue value = (CustomAttributeValue) CollectionsKt.firstOrNull(CustomAttributeValueDaoKt.getCustomAttributeValuesByCloudIds(CustomAttributeValue.Companion, (List) CollectionsKt.listOf(new Long[]{Long.valueOf(triggerId.longValue())})));
                    if (value != null) {
                        $this$linkToTriggerTarget.setParentId(Long.valueOf(value.getAttributeId()));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Copies the recipient settings from a trigger_targets object: user_ids joined with commas
     * into description, self into the triggered flag, and role_groups joined into title. For
     * example user_ids [4, 7] becomes "4,7". A null object leaves the alert untouched, and a
     * missing self reads as false.
     */
    public static final void applyTriggerTargets(Alert $this$applyTriggerTargets, JSONObject targetsJSON) {
        try {
            JSONArray jsonArray;
            Intrinsics.checkParameterIsNotNull($this$applyTriggerTargets, "$this$mapTriggerTargets");
            if (!(targetsJSON == null || (jsonArray = targetsJSON.optJSONArray("user_ids")) == null)) {
                String userIds = jsonArray.join(",");
                if (!(userIds == null)) {
                    $this$applyTriggerTargets.setDescription(userIds);
                }
            }
            if (!(targetsJSON == null)) {
                $this$applyTriggerTargets.setTriggered(targetsJSON.optBoolean("self"));
            }
            if (!(targetsJSON == null || (jsonArray = targetsJSON.optJSONArray("role_groups")) == null)) {
                String roleGroups = jsonArray.join(",");
                if (!(roleGroups == null)) {
                    $this$applyTriggerTargets.setTitle(roleGroups);
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Sends the alert's current fields to its cloud record and clears the stored copy's changed
     * flag on success. An alert with no cloud id yet (0) is not sent and completion gets null, so
     * createInCloud must succeed before this can do anything.
     */
    public static final void updateInCloud(Alert $this$updateInCloud, Integer companyId, Function1<? super ApiError, Unit> completion) {
        try {
            Intrinsics.checkParameterIsNotNull($this$updateInCloud, "$this$cloudUpdate");
            ObjectActivity manager = Alert.Companion.getDataSource();
            if (manager == null || companyId == null) {
                if (completion != null) {
                    completion.invoke(null);
                }
                return;
            }
            NetworkManager nwManager = manager.getNwManager();
            long localId = $this$updateInCloud.getLocalId();
            long cloudId = $this$updateInCloud.getRemoteId();
            if (cloudId == 0L) {
                AppHelpersKt.logDebugMessage("Cloud ID is 0 for Alert update");
                if (completion != null) {
                    completion.invoke(null);
                }
                return;
            }
            JSONObject json = AlertTriggerMapperKt.toRequestJson($this$updateInCloud);
            JSONObject requestObject = new JSONObject();
            requestObject.put("notification_trigger", json);
            // The URL is the company alerts endpoint plus '/' and the cloud id.
            nwManager.fetch(true, true, 2, StringsKt.replace(ApiEndpoint.CompanyEndpoint.Alerts.getRawValue(), ":company_id", String.valueOf(companyId.intValue()), false) + '/' + cloudId, requestObject, (Function3<String, JSONObject, ApiError, Unit>) (path, response, error) -> {
                if (error != null) {
                    error.setData(requestObject);
                }
                if (error != null) {
                    if (completion != null) {
                        completion.invoke(error);
                    }
                    return Unit.INSTANCE;
                }
                // If the data source is gone, completion still gets null and the local flag is
                // left as it is.
                if (Alert.Companion.getDataSource() == null) {
                    if (completion != null) {
                        completion.invoke(null);
                    }
                    AppHelpersKt.logDebugMessage("CloudManager is null");
                    return Unit.INSTANCE;
                }
                // The alert is reloaded by local id; if it was deleted in the meantime, only
                // completion runs.
                Alert stored = AlertExtensionsKt.getAlertFromId(Alert.Companion, localId);
                if (stored != null) {
                    // enabled is the alert's changed flag.
                    stored.setEnabled(false);
                    NodeDaoKt.update(stored, false);
                }
                if (completion != null) {
                    completion.invoke(null);
                }
                return Unit.INSTANCE;
            });
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Deletes the cloud alert whose cloud id is uuid. A zero id, a missing data source or a
     * missing company id skips the request and reports null; otherwise completion receives the
     * request's error, or null on success. No alert instance is needed, so the method hangs off
     * Alert.Companion.
     */
    public static final void deleteFromCloud(Alert.Companion $this$deleteFromCloud, Integer companyId, long uuid, Function1<? super ApiError, Unit> completion) {
        Intrinsics.checkParameterIsNotNull($this$deleteFromCloud, "$this$cloudDelete");
        ObjectActivity manager = Alert.Companion.getDataSource();
        if (manager == null || companyId == null) {
            if (completion != null) {
                completion.invoke(null);
            }
            return;
        }
        if (uuid == 0L) {
            AppHelpersKt.logDebugMessage("Cloud ID is 0 for Delete");
            if (completion != null) {
                completion.invoke(null);
            }
            return;
        }
        manager.getNwManager().fetch(true, true, 3, StringsKt.replace(ApiEndpoint.CompanyEndpoint.Alerts.getRawValue(), ":company_id", String.valueOf(companyId.intValue()), false) + '/' + uuid, null, (Function3<String, JSONObject, ApiError, Unit>) (path, response, error) -> {
            if (completion != null) {
                completion.invoke(error);
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * Builds a new, unsaved Alert from a cloud trigger JSON. The updated flag picks the keys: true
     * reads uuid from 'id', the cloud id from 'cloud_id' and the target from
     * 'triggerable_cloud_id', while false reads the cloud id from 'id' and the target from
     * 'triggerable_id'. optLong turns a missing cloud id into 0.
     */
    public static final Alert fromResponse(Alert.Companion responseMapper, JSONObject responseJSON, boolean updated) {
        Intrinsics.checkParameterIsNotNull(responseMapper, "$this$responseMapper");
        Intrinsics.checkParameterIsNotNull(responseJSON, "responseJSON");
        Alert alert = new Alert();
        String cloudIdKey = updated ? "cloud_id" : "id";
        if (updated) {
            alert.setUuid(AppHelpersKt.optStringOrDefault(responseJSON, "id", null));
            alert.setRemoteId(responseJSON.optLong(cloudIdKey));
        } else {
            alert.setRemoteId(responseJSON.optLong(cloudIdKey));
        }
        // The target id is read here but applied last, once triggerableType is set, because
        // linkToTriggerTarget works out the type from that field.
        Long triggerableId = AppHelpersKt.optLongOrNull(responseJSON, updated ? "triggerable_cloud_id" : "triggerable_id");
        alert.setSyncVersion(AppHelpersKt.optLongOrNull(responseJSON, "version"));
        alert.setType(AppHelpersKt.optStringOrDefault(responseJSON, "type", null));
        alert.setThresholdMethod(AppHelpersKt.optStringOrDefault(responseJSON, "threshold_method", null));
        alert.setThresholdValue(AppHelpersKt.optLongOrNull(responseJSON, "threshold_value"));
        alert.setThresholdInterval(AppHelpersKt.optStringOrDefault(responseJSON, "threshold_interval", null));
        String triggerableType = AppHelpersKt.optStringOrDefault(responseJSON, "triggerable_type", null);
        if (triggerableType != null) {
            CharSequence typeSequence = (CharSequence) triggerableType;
            // Types containing "::" are split on it and the last segment is kept ("X::Node" gives
            // "Node"); the result must equal a RecordKind raw value for resolveTriggerType to
            // recognise it.
            if (StringsKt.contains((CharSequence) triggerableType, (CharSequence) "::", false)) {
                triggerableType = (String) CollectionsKt.lastOrNull((List) StringsKt.split(typeSequence, new String[]{"::"}, false, 0));
            }
        }
        alert.setTriggerableType(triggerableType);
        AlertTriggerMapperKt.applyTriggerTargets(alert, responseJSON.optJSONObject("trigger_targets"));
        // Must run after setTriggerableType, since the link step resolves the target kind from the
        // trimmed type.
        AlertTriggerMapperKt.linkToTriggerTarget(alert, triggerableId);
        return alert;
    }

    /**
     * Serialises the fields the server takes for both create and update. org.json drops a key that
     * is put with a null value, so unset fields are left out rather than sent as null.
     * triggerable_id comes from resolveTriggerableCloudId and trigger_targets from
     * triggerTargetsToJson.
     */
    public static final JSONObject toRequestJson(Alert $this$requestMapper) throws JSONException {
        Intrinsics.checkParameterIsNotNull($this$requestMapper, "$this$requestMapper");
        JSONObject requestJson = new JSONObject();
        requestJson.put("type", $this$requestMapper.getType());
        requestJson.put("threshold_method", $this$requestMapper.getThresholdMethod());
        requestJson.put("threshold_value", $this$requestMapper.getThresholdValue());
        requestJson.put("threshold_interval", $this$requestMapper.getThresholdInterval());
        requestJson.put("triggerable_type", $this$requestMapper.getTriggerableType());
        requestJson.put("triggerable_id", AlertTriggerMapperKt.resolveTriggerableCloudId($this$requestMapper));
        requestJson.put("trigger_targets", AlertTriggerMapperKt.triggerTargetsToJson($this$requestMapper));
        return requestJson;
    }

    /**
     * Returns the newest updatedAt among stored alerts in seconds; 1500 ms gives 1.5, and a
     * maximum of 0 or less gives 0.0.
     */
    public static final double lastAlertUpdatedSeconds(Alert.Companion $this$lastAlertUpdatedAt) {
        Intrinsics.checkParameterIsNotNull($this$lastAlertUpdatedAt, "$this$lastAlertUpdatedAt");
        long lastUpdatedMillis = AlertExtensionsKt.getAlertDao($this$lastAlertUpdatedAt).getMaxUpdatedAt();
        return lastUpdatedMillis > ((long) 0) ? ((double) lastUpdatedMillis) / 1000.0d : 0.0d;
    }

    /**
     * Finds the value sent as triggerable_id: the linked node's revision for a Node target, or the
     * linked custom attribute value's local id for a CustomAttributeValue target. It returns null
     * when the type is not recognised or the linked record is not found.
     */
    public static final Long resolveTriggerableCloudId(Alert $this$triggerableCloudId) {
        Intrinsics.checkParameterIsNotNull($this$triggerableCloudId, "$this$triggerableCloudId");
        RecordKind triggerType = AlertTriggerMapperKt.resolveTriggerType($this$triggerableCloudId);
        if (triggerType == null) {
            return null;
        }
        Long l;
        switch (triggerType) {
            case Node:
                Node node = AlertExtensionsKt.node($this$triggerableCloudId);
                l = node != null ? Long.valueOf(node.getRevision()) : null;
                break;
            case CustomAttributeValue:
                CustomAttributeValue value = AlertExtensionsKt.customAttributeValue($this$triggerableCloudId);
                l = value != null ? Long.valueOf(value.getLocalId()) : null;
                break;
            default:
                // Reached only for a RecordKind other than the two handled above.
                throw new NoWhenBranchMatchedException();
        }
        return l;
    }

    /**
     * Uses the same lookup as resolveTriggerableCloudId but returns a string id: the node's
     * objectId or the value's resourceId.
     */
    public static final String resolveTriggerableObjectId(Alert $this$triggerableObjectId) {
        Intrinsics.checkParameterIsNotNull($this$triggerableObjectId, "$this$triggerableObjectId");
        RecordKind triggerType = AlertTriggerMapperKt.resolveTriggerType($this$triggerableObjectId);
        if (triggerType == null) {
            return null;
        }
        String objectId;
        switch (triggerType) {
            case Node:
                Node node = AlertExtensionsKt.node($this$triggerableObjectId);
                objectId = node != null ? node.getObjectId() : null;
                break;
            case CustomAttributeValue:
                CustomAttributeValue value = AlertExtensionsKt.customAttributeValue($this$triggerableObjectId);
                objectId = value != null ? value.getResourceId() : null;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return objectId;
    }

    /**
     * Scans the RecordKind values in order for the first whose raw value equals triggerableType
     * exactly, so any '::' prefix must already be stripped, as fromResponse does. No match returns
     * null.
     */
    public static final RecordKind resolveTriggerType(Alert $this$triggerType) {
        Intrinsics.checkParameterIsNotNull($this$triggerType, "$this$triggerType");
        RecordKind[] values = RecordKind.values();
        int length = values.length;
        int index = 0;
        while (index < length) {
            RecordKind kind = values[index];
            if (Intrinsics.areEqual(kind.getRawValue(), $this$triggerType.getTriggerableType())) {
                return kind;
            }
            index++;
        }
        return null;
    }

    /**
     * Builds the recipients object, the reverse of applyTriggerTargets: the triggered flag goes to
     * self, and title and description are split on commas into arrays under groups and user_ids. A
     * null string makes put drop that key.
     */
    public static final JSONObject triggerTargetsToJson(Alert $this$triggerTargetsForCloud) throws JSONException {
        Intrinsics.checkParameterIsNotNull($this$triggerTargetsForCloud, "$this$triggerTargetsForCloud");
        JSONObject targets = new JSONObject();
        targets.put("self", $this$triggerTargetsForCloud.isTriggered());
        String roleGroups = $this$triggerTargetsForCloud.getTitle();
        targets.put("groups", roleGroups != null ? StringUtilsKt.splitToJsonArray(roleGroups, ",") : null);
        String userIds = $this$triggerTargetsForCloud.getDescription();
        targets.put("user_ids", userIds != null ? StringUtilsKt.splitToJsonArray(userIds, ",") : null);
        return targets;
    }

    /**
     * Throws the given throwable unchanged, checked or not, through an unchecked generic cast. The
     * RuntimeException return type exists only so callers can write throw rethrow(e) and the
     * compiler treats that path as ended.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
