/*
 * Stand-in for the company's cloud API (replacement server, test scope): the older per-object
 * endpoints (nodes, photos, tags, notification triggers, bulk transactions). They address records
 * by cloud id ("id" in their bodies) and write to the same tables as the sync API.
 */
package com.norretec.sortlypro.stubserver;

import static com.norretec.sortlypro.stubserver.CloudData.ALERT;
import static com.norretec.sortlypro.stubserver.CloudData.ATTACHMENT;
import static com.norretec.sortlypro.stubserver.CloudData.CUSTOM_ATTRIBUTE;
import static com.norretec.sortlypro.stubserver.CloudData.CUSTOM_ATTRIBUTE_VALUE;
import static com.norretec.sortlypro.stubserver.CloudData.NODE;
import static com.norretec.sortlypro.stubserver.CloudData.PHOTO;
import static com.norretec.sortlypro.stubserver.CloudData.TAG;
import static com.norretec.sortlypro.stubserver.CloudData.arr;
import static com.norretec.sortlypro.stubserver.CloudData.bool;
import static com.norretec.sortlypro.stubserver.CloudData.iso;
import static com.norretec.sortlypro.stubserver.CloudData.lng;
import static com.norretec.sortlypro.stubserver.CloudData.obj;
import static com.norretec.sortlypro.stubserver.CloudData.str;
import static com.norretec.sortlypro.stubserver.CloudData.strings;
import static com.norretec.sortlypro.stubserver.SyncApi.copy;
import static com.norretec.sortlypro.stubserver.SyncApi.iterable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

final class LegacyApi {
    /** Error body keys of the photo upload, read by the app to drop a photo the server can't use. */
    static final String ERROR_CODE_KEY = "code";
    static final String ERROR_MESSAGE_KEY = "message";

    private final CloudData data;
    private final SyncApi sync;
    private final String baseUrl;

    LegacyApi(CloudData data, SyncApi sync, String baseUrl) {
        this.data = data;
        this.sync = sync;
        this.baseUrl = baseUrl;
    }

    private static JsonObject byCloudId(CloudData.Company company, String type, String cloudId) {
        JsonObject record;
        try {
            record = company.table(type).byCloudId(Long.parseLong(cloudId));
        } catch (NumberFormatException notNumber) {
            record = null;
        }
        if (record == null || bool(record, "is_deleted")) {
            throw new ApiExchange.Failure(404, type + " " + cloudId + " not found");
        }
        return record;
    }

    private static JsonObject wrap(String key, JsonObject value) {
        JsonObject answer = new JsonObject();
        answer.add(key, value);
        return answer;
    }

    /** POST (cloudId null) or PUT of {"node": {...}}; answers {"node": {...}} with cloud ids. */
    JsonObject saveNode(CloudData.Company company, String cloudId, JsonObject body) {
        JsonObject request = obj(body, "node");
        if (request == null) {
            throw new ApiExchange.Failure(422, "node missing");
        }
        JsonObject existing = cloudId != null ? byCloudId(company, NODE, cloudId) : null;
        String objectId = existing != null ? str(existing, "id") : UUID.randomUUID().toString();
        JsonObject state = new JsonObject();
        for (String key : Arrays.asList("name", "price", "quantity", "quantity_delta", "is_item", "notes", "client_updated_at",
                "cloned_id", "sid", "label_url", "label_url_type", "label_url_extra", "label_url_extra_type")) {
            copy(request, state, key);
        }
        if (request.has("parent_id")) {
            String parent = str(request, "parent_id");
            JsonObject parentNode = parent == null || parent.isEmpty() || parent.equals("0") ? null
                    : parent.matches("\\d+") ? company.table(NODE).byCloudId(Long.parseLong(parent)) : company.table(NODE).get(parent);
            if (parent != null && !parent.isEmpty() && !parent.equals("0") && parentNode == null) {
                throw new ApiExchange.Failure(422, "parent " + parent + " not found");
            }
            state.addProperty("parent_id", parentNode != null ? str(parentNode, "id") : null);
        }
        if (request.has("tags")) {
            state.add("tag_ids", tagIds(company, arr(request, "tags")));
        }
        if (request.has("photo_ids")) {
            JsonArray photoIds = new JsonArray();
            for (String photoCloudId : strings(arr(request, "photo_ids"))) {
                JsonObject photo = photoCloudId.matches("\\d+") ? company.table(PHOTO).byCloudId(Long.parseLong(photoCloudId)) : null;
                if (photo != null) {
                    photoIds.add(str(photo, "id"));
                }
            }
            state.add("photo_ids", photoIds);
        }
        Object normalized = sync.normalize(company, NODE, objectId, state, existing);
        if (normalized instanceof String) {
            throw new ApiExchange.Failure(422, (String) normalized);
        }
        JsonObject node = data.put(company, NODE, objectId, (JsonObject) normalized);
        CloudData.assignSid(company, node);
        for (JsonElement element : iterable(arr(request, "custom_attribute_values"))) {
            if (element.isJsonObject()) {
                saveValue(company, objectId, element.getAsJsonObject());
            }
        }
        keepTransactions(company, arr(request, "transactions"));
        return wrap("node", renderNode(company, node));
    }

    /** Tags named in a node: by cloud id, else by name; a new name makes a new tag. */
    private JsonArray tagIds(CloudData.Company company, JsonArray tags) {
        JsonArray ids = new JsonArray();
        for (JsonElement element : iterable(tags)) {
            if (!element.isJsonObject()) {
                continue;
            }
            JsonObject wanted = element.getAsJsonObject();
            String name = str(wanted, "name");
            JsonObject found = lng(wanted, "id") > 0 ? company.table(TAG).byCloudId(lng(wanted, "id")) : null;
            for (JsonObject tag : company.table(TAG).byId.values()) {
                if (found == null && !bool(tag, "is_deleted") && name != null && name.trim().equalsIgnoreCase(str(tag, "name"))) {
                    found = tag;
                }
            }
            if (found == null && name != null && !name.trim().isEmpty()) {
                JsonObject state = new JsonObject();
                state.addProperty("name", name.trim());
                found = data.put(company, TAG, UUID.randomUUID().toString(), state);
            }
            if (found != null) {
                ids.add(str(found, "id"));
            }
        }
        return ids;
    }

    /** {attribute_value, custom_attribute_id (cloud id), scanner_code_type, id (cloud id, if known)}. */
    private void saveValue(CloudData.Company company, String nodeId, JsonObject request) {
        JsonObject attribute = company.table(CUSTOM_ATTRIBUTE).byCloudId(lng(request, "custom_attribute_id"));
        if (attribute == null || bool(attribute, "is_deleted")) {
            return;
        }
        JsonObject existing = null;
        for (JsonObject value : company.table(CUSTOM_ATTRIBUTE_VALUE).byId.values()) {
            if (!bool(value, "is_deleted") && nodeId.equals(str(value, "node_id")) && str(attribute, "id").equals(str(value, "custom_attribute_id"))) {
                existing = value;
            }
        }
        JsonObject state = new JsonObject();
        state.addProperty("node_id", nodeId);
        state.addProperty("custom_attribute_id", str(attribute, "id"));
        copy(request, state, "scanner_code_type");
        JsonElement value = request.get("attribute_value");
        state.addProperty("attribute_value", value == null || value.isJsonNull() ? null : value.isJsonPrimitive() ? value.getAsString() : value.toString());
        data.put(company, CUSTOM_ATTRIBUTE_VALUE, existing != null ? str(existing, "id") : UUID.randomUUID().toString(), state);
    }

    JsonObject renderNode(CloudData.Company company, JsonObject node) {
        JsonObject out = new JsonObject();
        out.addProperty("id", lng(node, "cloud_id"));
        for (String key : Arrays.asList("sid", "name", "price", "quantity", "is_item", "notes", "client_updated_at", "cloned_id",
                "label_url", "label_url_type", "label_url_extra", "label_url_extra_type")) {
            copy(node, out, key);
        }
        out.addProperty("version", lng(node, "version"));
        out.addProperty("updated_at", iso(lng(node, "updated_at_ms")));
        JsonObject parent = company.table(NODE).get(str(node, "parent_id"));
        out.addProperty("parent_id", parent != null ? lng(parent, "cloud_id") : null);
        out.addProperty("ancestry_depth", SyncApi.ancestors(company, node).size());
        JsonArray photoIds = new JsonArray();
        for (String photoId : strings(arr(node, "photo_ids"))) {
            JsonObject photo = company.table(PHOTO).live(photoId);
            if (photo != null) {
                photoIds.add(lng(photo, "cloud_id"));
            }
        }
        out.add("photo_ids", photoIds);
        JsonArray values = new JsonArray();
        for (JsonObject value : company.table(CUSTOM_ATTRIBUTE_VALUE).byId.values()) {
            if (!bool(value, "is_deleted") && str(node, "id").equals(str(value, "node_id"))) {
                JsonObject rendered = new JsonObject();
                rendered.addProperty("id", lng(value, "cloud_id"));
                rendered.addProperty("custom_attribute_id", lng(company.table(CUSTOM_ATTRIBUTE).get(str(value, "custom_attribute_id")), "cloud_id"));
                rendered.addProperty("attribute_value", str(value, "attribute_value"));
                copy(value, rendered, "scanner_code_type");
                rendered.addProperty("version", lng(value, "version"));
                JsonObject attachment = company.table(ATTACHMENT).live(str(value, "attachment_id"));
                rendered.addProperty("attachment_id", attachment != null ? lng(attachment, "cloud_id") : null);
                if (attachment != null) {
                    rendered.add("metadata", obj(attachment, "metadata"));
                }
                values.add(rendered);
            }
        }
        out.add("custom_attribute_values", values);
        return out;
    }

    JsonObject deleteNode(CloudData.Company company, String cloudId) {
        data.deleteNode(company, str(byCloudId(company, NODE, cloudId), "id"));
        return new JsonObject();
    }

    /**
     * Multipart photo upload: parts "image" (the file), "order" and "updatedAt". A file that is no
     * image answers 422 with the image-processing error code the app looks for.
     */
    JsonObject createPhoto(CloudData.Company company, Map<String, ApiExchange.Part> parts) {
        ApiExchange.Part image = parts.get("image");
        if (image == null || !isImage(image.data)) {
            JsonObject error = new JsonObject();
            error.addProperty(ERROR_CODE_KEY, -2);
            error.addProperty(ERROR_MESSAGE_KEY, "Image processing failed");
            error.addProperty("error", "Image processing failed");
            throw new ApiExchange.Failure(422, error);
        }
        String key = "store/" + UUID.randomUUID() + "-" + (image.fileName != null ? image.fileName : "photo.jpg");
        data.uploads.put(key, new CloudData.StoredFile(image.fileName, image.contentType != null ? image.contentType : "image/jpeg", image.data));
        JsonObject state = new JsonObject();
        state.addProperty("file_key", key);
        JsonObject metadata = new JsonObject();
        metadata.addProperty("filename", image.fileName);
        metadata.addProperty("mime_type", image.contentType);
        metadata.addProperty("size", image.data.length);
        state.add("metadata", metadata);
        ApiExchange.Part order = parts.get("order");
        if (order != null && order.text().trim().matches("-?\\d+")) {
            state.addProperty("order", Integer.parseInt(order.text().trim()));
        }
        ApiExchange.Part updatedAt = parts.get("updatedAt");
        if (updatedAt != null && !updatedAt.text().trim().isEmpty()) {
            state.addProperty("client_updated_at", updatedAt.text().trim());
        }
        JsonObject photo = data.put(company, PHOTO, UUID.randomUUID().toString(), state);
        JsonObject out = new JsonObject();
        out.addProperty("id", lng(photo, "cloud_id"));
        out.addProperty("photo_id", lng(photo, "cloud_id"));
        out.addProperty("image_url", baseUrl + "/v2/companies/" + company.id + "/downloads/photo/" + lng(photo, "cloud_id"));
        out.addProperty("order", (int) lng(photo, "order"));
        out.addProperty("updated_at", iso(lng(photo, "updated_at_ms")));
        copy(photo, out, "client_updated_at");
        return wrap("photo", out);
    }

    /** JPEG, PNG, GIF or WebP, by their first bytes. */
    static boolean isImage(byte[] bytes) {
        if (bytes == null || bytes.length < 12) {
            return false;
        }
        boolean jpeg = (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8;
        boolean png = (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
        boolean gif = bytes[0] == 'G' && bytes[1] == 'I' && bytes[2] == 'F';
        boolean webp = bytes[0] == 'R' && bytes[1] == 'I' && bytes[2] == 'F' && bytes[3] == 'F' && bytes[8] == 'W' && bytes[9] == 'E';
        return jpeg || png || gif || webp;
    }

    JsonObject deletePhoto(CloudData.Company company, String cloudId) {
        JsonObject photo = byCloudId(company, PHOTO, cloudId);
        data.delete(photo);
        return new JsonObject();
    }

    /** POST (cloudId null) or PUT of {"tag": {id, name, transactions, client_updated_at}}. */
    JsonObject saveTag(CloudData.Company company, String cloudId, JsonObject body) {
        JsonObject request = obj(body, "tag");
        if (request == null) {
            throw new ApiExchange.Failure(422, "tag missing");
        }
        JsonObject existing = cloudId != null ? byCloudId(company, TAG, cloudId) : null;
        String name = str(request, "name");
        if (existing == null && name != null) {
            // Creating a tag whose name exists already gives back that tag.
            for (JsonObject tag : company.table(TAG).byId.values()) {
                if (!bool(tag, "is_deleted") && name.trim().equalsIgnoreCase(str(tag, "name"))) {
                    existing = tag;
                }
            }
        }
        String objectId = existing != null ? str(existing, "id") : UUID.randomUUID().toString();
        Object normalized = sync.normalize(company, TAG, objectId, request, existing);
        if (normalized instanceof String) {
            throw new ApiExchange.Failure(422, (String) normalized);
        }
        JsonObject tag = data.put(company, TAG, objectId, (JsonObject) normalized);
        keepTransactions(company, arr(request, "transactions"));
        JsonObject out = new JsonObject();
        out.addProperty("id", lng(tag, "cloud_id"));
        out.addProperty("name", str(tag, "name"));
        out.addProperty("version", lng(tag, "version"));
        out.addProperty("is_changed", false);
        out.addProperty("is_deleted", false);
        out.addProperty("created_at", iso(lng(tag, "created_at_ms")));
        return wrap("tag", out);
    }

    JsonObject deleteTag(CloudData.Company company, String cloudId, JsonObject body) {
        data.delete(byCloudId(company, TAG, cloudId));
        keepTransactions(company, arr(body, "transactions"));
        return new JsonObject();
    }

    /** POST (cloudId null) or PUT of {"notification_trigger": {...}} with triggerable_id a cloud id. */
    JsonObject saveAlert(CloudData.Company company, String cloudId, JsonObject body) {
        JsonObject request = obj(body, "notification_trigger");
        if (request == null) {
            throw new ApiExchange.Failure(422, "notification_trigger missing");
        }
        JsonObject existing = cloudId != null ? byCloudId(company, ALERT, cloudId) : null;
        JsonObject state = request.deepCopy();
        if (request.has("triggerable_id")) {
            String type = str(request, "triggerable_type") != null ? str(request, "triggerable_type") : str(existing, "triggerable_type");
            String table = type != null && type.endsWith("CustomAttributeValue") ? CUSTOM_ATTRIBUTE_VALUE : NODE;
            JsonObject target = company.table(table).byCloudId(lng(request, "triggerable_id"));
            state.addProperty("triggerable_id", target != null ? str(target, "id") : null);
        }
        String objectId = existing != null ? str(existing, "id") : UUID.randomUUID().toString();
        Object normalized = sync.normalize(company, ALERT, objectId, state, existing);
        if (normalized instanceof String) {
            throw new ApiExchange.Failure(422, (String) normalized);
        }
        JsonObject alert = data.put(company, ALERT, objectId, (JsonObject) normalized);
        JsonObject out = sync.render(company, ALERT, alert, null);
        out.addProperty("id", lng(alert, "cloud_id"));
        out.add("triggerable_id", out.get("triggerable_cloud_id"));
        return wrap("notification_trigger", out);
    }

    JsonObject deleteAlert(CloudData.Company company, String cloudId) {
        data.delete(byCloudId(company, ALERT, cloudId));
        return new JsonObject();
    }

    /** Activity history sent along with the legacy requests, kept in arrival order. */
    JsonObject keepTransactions(CloudData.Company company, JsonArray transactions) {
        int count = 0;
        for (JsonElement element : iterable(transactions)) {
            if (element.isJsonObject()) {
                JsonObject transaction = element.getAsJsonObject().deepCopy();
                transaction.addProperty("received_at", iso(data.now()));
                company.transactions.add(transaction);
                count++;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("created", count);
        answer.add("errors", JsonNull.INSTANCE);
        return answer;
    }
}
