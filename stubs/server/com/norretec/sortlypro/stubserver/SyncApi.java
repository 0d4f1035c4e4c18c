/*
 * Stand-in for the company's cloud API (replacement server, test scope): the sync API. Paged
 * fetches of custom attributes, tags, nodes and alerts (with updated_since), the allowed ids, and
 * the journal push that applies each create/update/destroy to its table.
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
import static com.norretec.sortlypro.stubserver.CloudData.dbl;
import static com.norretec.sortlypro.stubserver.CloudData.iso;
import static com.norretec.sortlypro.stubserver.CloudData.lng;
import static com.norretec.sortlypro.stubserver.CloudData.obj;
import static com.norretec.sortlypro.stubserver.CloudData.str;
import static com.norretec.sortlypro.stubserver.CloudData.strings;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class SyncApi {
    private static final List<String> KINDS = Arrays.asList("string", "text", "scanner", "phone", "url", "email", "integer",
            "float", "datetime", "boolean", "attachment", "dropdown");
    private static final List<String> NODE_KEYS = Arrays.asList("name", "price", "quantity", "is_item", "notes",
            "client_updated_at", "parent_id", "tag_ids", "photo_ids", "cloned_id", "sid", "label_url", "label_url_type",
            "label_url_extra", "label_url_extra_type");
    private static final List<String> CUSTOM_ATTRIBUTE_KEYS = Arrays.asList("name", "kind", "entity_class", "required",
            "position", "placeholder", "postfix", "searchable", "reminder", "reminder_type", "reminder_interval",
            "applicable_for_filter_key", "default_value", "default_dropdown_option_id", "dropdown_options");

    private final CloudData data;
    private final String baseUrl;

    SyncApi(CloudData data, String baseUrl) {
        this.data = data;
        this.baseUrl = baseUrl;
    }

    /** One page of a record type: {"<key>": [...], "meta": {page, per_page, total_pages, total_count, request_time}}. */
    JsonObject fetchPage(CloudData.Company company, String type, String key, Map<String, String> query, String role) {
        String requestTime = iso(data.now());
        long sinceMs = updatedSinceMillis(query.get("updated_since"));
        int page = Math.max(1, intParam(query.get("page"), 1));
        int perPage = Math.min(1000, Math.max(1, intParam(query.get("per_page"), 50)));
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject record : company.table(type).byId.values()) {
            // A full fetch lists the live records; an incremental one every change after it, deletions too.
            if (sinceMs > 0 ? lng(record, "updated_at_ms") > sinceMs : !bool(record, "is_deleted")) {
                records.add(record);
            }
        }
        // Parents before children, so that the app finds each parent when it stores a node.
        Comparator<JsonObject> order = Comparator.comparingLong(record -> lng(record, "cloud_id"));
        if (type.equals(NODE)) {
            order = Comparator.<JsonObject>comparingInt(record -> ancestors(company, record).size()).thenComparing(order);
        }
        records.sort(order);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(records.size(), page * perPage); i++) {
            list.add(render(company, type, records.get(i), role));
        }
        JsonObject meta = new JsonObject();
        meta.addProperty("page", page);
        meta.addProperty("per_page", perPage);
        meta.addProperty("total_pages", (records.size() + perPage - 1) / perPage);
        meta.addProperty("total_count", records.size());
        meta.addProperty("request_time", requestTime);
        JsonObject answer = new JsonObject();
        answer.add(key, list);
        answer.add("meta", meta);
        return answer;
    }

    /** The cloud ids of the live records of a type. */
    JsonObject ids(CloudData.Company company, String type) {
        JsonArray ids = new JsonArray();
        for (JsonObject record : company.table(type).byId.values()) {
            if (!bool(record, "is_deleted")) {
                ids.add(lng(record, "cloud_id"));
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("ids", ids);
        return answer;
    }

    /** Whether anything of the company changed after updated_since. */
    boolean changedSince(CloudData.Company company, String updatedSince) {
        long sinceMs = updatedSinceMillis(updatedSince);
        for (CloudData.Table table : company.tables.values()) {
            for (JsonObject record : table.byId.values()) {
                if (lng(record, "updated_at_ms") > sinceMs) {
                    return true;
                }
            }
        }
        return false;
    }

    /** "1712345678.123" or, from a comma locale, "1712345678,123" seconds; 0 when absent. */
    static long updatedSinceMillis(String value) {
        if (value == null || value.trim().isEmpty()) {
            return 0;
        }
        try {
            return Math.round(Double.parseDouble(value.trim().replace(',', '.')) * 1000.0);
        } catch (NumberFormatException notNumber) {
            throw new ApiExchange.Failure(422, "updated_since is not a number: " + value);
        }
    }

    private static int intParam(String value, int fallback) {
        try {
            return value != null ? Integer.parseInt(value.trim()) : fallback;
        } catch (NumberFormatException notNumber) {
            return fallback;
        }
    }

    /**
     * Applies {"actions": [{id, rollback_on_failure, journals: [...]}]} in order and answers
     * {"invalid_journals": [...]}. Within an action a journal may come before the one that creates
     * what it refers to (the app journals a new node's values and photos before the node), so the
     * rejected ones are tried again while another pass applies something. What is still rejected
     * is skipped; in an action with rollback_on_failure, the whole action is undone and all its
     * journals are reported.
     */
    JsonObject pushActions(CloudData.Company company, JsonObject body) {
        JsonArray actions = arr(body, "actions");
        if (actions == null) {
            throw new ApiExchange.Failure(422, "actions missing");
        }
        JsonArray invalid = new JsonArray();
        for (JsonElement element : actions) {
            if (!element.isJsonObject()) {
                continue;
            }
            JsonObject action = element.getAsJsonObject();
            boolean rollback = bool(action, "rollback_on_failure");
            Map<String, CloudData.Table> before = rollback ? company.snapshot() : null;
            List<String> applied = new ArrayList<>();
            JsonArray journals = arr(action, "journals");
            if (journals == null) {
                continue;
            }
            List<JsonObject> pending = new ArrayList<>();
            for (JsonElement journal : journals) {
                pending.add(journal.isJsonObject() ? journal.getAsJsonObject() : new JsonObject());
            }
            Map<JsonObject, String> errors = new java.util.IdentityHashMap<>();
            boolean progress = true;
            while (progress && !pending.isEmpty()) {
                progress = false;
                for (java.util.Iterator<JsonObject> it = pending.iterator(); it.hasNext(); ) {
                    JsonObject journal = it.next();
                    String journalId = str(journal, "id");
                    String error = journalId != null && company.appliedJournals.contains(journalId) ? null : apply(company, journal);
                    if (error == null) {
                        if (journalId != null && company.appliedJournals.add(journalId)) {
                            applied.add(journalId);
                        }
                        it.remove();
                        progress = true;
                    } else {
                        errors.put(journal, error);
                    }
                }
            }
            for (JsonObject journal : pending) {
                invalid.add(invalidJournal(action, journal, errors.get(journal)));
            }
            if (rollback && !pending.isEmpty()) {
                company.tables = before;
                company.appliedJournals.removeAll(applied);
                for (JsonElement journal : journals) {
                    if (journal.isJsonObject() && !pending.contains(journal.getAsJsonObject())) {
                        invalid.add(invalidJournal(action, journal.getAsJsonObject(), "rolled back: " + errors.get(pending.get(0))));
                    }
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("invalid_journals", invalid);
        return answer;
    }

    private static JsonObject invalidJournal(JsonObject action, JsonObject journal, String error) {
        JsonObject entry = new JsonObject();
        entry.addProperty("id", str(journal, "id"));
        entry.addProperty("action_id", str(action, "id"));
        entry.addProperty("journal_type", str(journal, "journal_type"));
        entry.addProperty("resource_type", str(journal, "resource_type"));
        entry.addProperty("resource_id", str(journal, "resource_id"));
        entry.addProperty("error", error);
        return entry;
    }

    /** Applies one journal; returns why it was rejected, or null. */
    String apply(CloudData.Company company, JsonObject journal) {
        String type = str(journal, "resource_type");
        String resourceId = str(journal, "resource_id");
        String kind = str(journal, "journal_type");
        if (type == null || company.table(type) == null) {
            return "unknown resource_type " + type;
        }
        if (resourceId == null || resourceId.isEmpty()) {
            return "resource_id missing";
        }
        CloudData.Table table = company.table(type);
        JsonObject existing = table.live(resourceId);
        if ("destroy".equals(kind)) {
            if (existing == null) {
                return table.get(resourceId) != null ? null : type + " " + resourceId + " not found";
            }
            if (type.equals(NODE)) {
                data.deleteNode(company, resourceId);
            } else {
                data.delete(existing);
                touchOwners(company, type, existing);
            }
            return null;
        }
        boolean create = "create".equals(kind);
        if (!create && !"update".equals(kind)) {
            return "unknown journal_type " + kind;
        }
        if (!create && existing == null) {
            return type + " " + resourceId + " not found";
        }
        long limit = CloudData.itemsLimit(company);
        if (type.equals(NODE) && existing == null && limit >= 0 && CloudData.entryCount(company) >= limit) {
            return "the entries limit of the plan (" + limit + ") is reached";
        }
        JsonObject state = obj(journal, "new_state");
        if (state == null) {
            return "new_state missing";
        }
        Object normalized = normalize(company, type, resourceId, state, existing);
        if (normalized instanceof String) {
            return (String) normalized;
        }
        JsonObject record = data.put(company, type, resourceId, (JsonObject) normalized);
        if (type.equals(NODE)) {
            CloudData.assignSid(company, record);
        }
        touchOwners(company, type, record);
        return null;
    }

    /** The state to store for a journal's new_state, or the reason it is rejected. */
    Object normalize(CloudData.Company company, String type, String resourceId, JsonObject state, JsonObject existing) {
        JsonObject out = new JsonObject();
        switch (type) {
            case TAG: {
                String name = state.has("name") ? str(state, "name") : str(existing, "name");
                if (name == null || name.trim().isEmpty()) {
                    return "tag name missing";
                }
                for (JsonObject tag : company.table(TAG).byId.values()) {
                    if (!bool(tag, "is_deleted") && !resourceId.equals(str(tag, "id")) && name.trim().equalsIgnoreCase(str(tag, "name"))) {
                        return "tag name " + name + " already exists";
                    }
                }
                out.addProperty("name", name.trim());
                copy(state, out, "client_updated_at");
                return out;
            }
            case NODE:
                return normalizeNode(company, resourceId, state, existing);
            case PHOTO:
            case ATTACHMENT: {
                JsonObject file = obj(state, type.equals(PHOTO) ? "image" : "file");
                String key = file != null ? str(file, "storage") + "/" + str(file, "id") : null;
                if (key == null || !data.uploads.containsKey(key)) {
                    return "file " + key + " was not uploaded";
                }
                out.addProperty("file_key", key);
                JsonObject metadata = obj(file, "metadata");
                out.add("metadata", metadata != null ? metadata : new JsonObject());
                out.addProperty("storage", str(file, "storage"));
                out.addProperty("storage_id", str(file, "id"));
                copy(state, out, "client_updated_at");
                return out;
            }
            case CUSTOM_ATTRIBUTE: {
                for (String key : CUSTOM_ATTRIBUTE_KEYS) {
                    copy(state, out, key);
                }
                String name = out.has("name") ? str(out, "name") : str(existing, "name");
                String kind = out.has("kind") ? str(out, "kind") : str(existing, "kind");
                if (name == null || name.trim().isEmpty()) {
                    return "custom attribute name missing";
                }
                if (!KINDS.contains(kind)) {
                    return "unknown custom attribute kind " + kind;
                }
                if (out.has("dropdown_options")) {
                    out.add("dropdown_options", dropdownOptions(company, arr(out, "dropdown_options")));
                }
                return out;
            }
            case CUSTOM_ATTRIBUTE_VALUE:
                return normalizeValue(company, state, existing);
            case ALERT:
                return normalizeAlert(company, state, existing);
            default:
                return "unknown resource_type " + type;
        }
    }

    private Object normalizeNode(CloudData.Company company, String resourceId, JsonObject state, JsonObject existing) {
        JsonObject out = new JsonObject();
        for (String key : NODE_KEYS) {
            copy(state, out, key);
        }
        String name = out.has("name") ? str(out, "name") : str(existing, "name");
        if (name == null || name.trim().isEmpty()) {
            return "node name missing";
        }
        if (existing == null && !out.has("is_item")) {
            out.addProperty("is_item", false);
        }
        // A quantity change may come as a delta only.
        if (!out.has("quantity") && dbl(state, "quantity_delta") != null && existing != null) {
            out.addProperty("quantity", lng(existing, "quantity") + lng(state, "quantity_delta"));
        }
        String parentId = out.has("parent_id") ? str(out, "parent_id") : null;
        if (parentId != null && !parentId.isEmpty()) {
            JsonObject parent = company.table(NODE).live(parentId);
            if (parent == null) {
                return "parent " + parentId + " not found";
            }
            if (bool(parent, "is_item")) {
                return "parent " + parentId + " is an item, not a folder";
            }
            if (existing != null && CloudData.subtree(company, resourceId).contains(parentId)) {
                return "a folder cannot move into itself";
            }
        } else if (out.has("parent_id")) {
            out.add("parent_id", JsonNull.INSTANCE);
        }
        return out;
    }

    private Object normalizeValue(CloudData.Company company, JsonObject state, JsonObject existing) {
        JsonObject out = new JsonObject();
        String nodeId = state.has("node_id") ? str(state, "node_id") : str(existing, "node_id");
        String attributeId = state.has("custom_attribute_id") ? str(state, "custom_attribute_id") : str(existing, "custom_attribute_id");
        if (company.table(NODE).live(nodeId) == null) {
            return "node " + nodeId + " not found";
        }
        JsonObject attribute = company.table(CUSTOM_ATTRIBUTE).live(attributeId);
        if (attribute == null) {
            return "custom attribute " + attributeId + " not found";
        }
        out.addProperty("node_id", nodeId);
        out.addProperty("custom_attribute_id", attributeId);
        copy(state, out, "scanner_code_type");
        if (!state.has("value")) {
            return out;
        }
        JsonElement value = state.get("value");
        JsonObject nested = value.isJsonObject() ? value.getAsJsonObject() : null;
        out.add("dropdown_option_id", JsonNull.INSTANCE);
        out.add("attachment_id", JsonNull.INSTANCE);
        if (nested != null && nested.has("dropdown_option_id")) {
            String wanted = str(nested, "dropdown_option_id");
            JsonObject option = null;
            for (JsonElement candidate : iterable(arr(attribute, "dropdown_options"))) {
                JsonObject o = candidate.getAsJsonObject();
                if (wanted != null && (wanted.equals(str(o, "id")) || wanted.equals(str(o, "name")))) {
                    option = o;
                }
            }
            if (wanted != null && option == null) {
                return "dropdown option " + wanted + " not found";
            }
            out.addProperty("dropdown_option_id", option != null ? str(option, "id") : null);
            out.addProperty("attribute_value", option != null ? str(option, "name") : null);
        } else if (nested != null && nested.has("attachment_id")) {
            String wanted = str(nested, "attachment_id");
            JsonObject attachment = findAttachment(company, wanted);
            if (wanted != null && attachment == null) {
                return "attachment " + wanted + " not found";
            }
            out.addProperty("attachment_id", attachment != null ? str(attachment, "id") : null);
            JsonObject metadata = attachment != null ? obj(attachment, "metadata") : null;
            out.addProperty("attribute_value", metadata != null ? str(metadata, "filename") : null);
        } else {
            out.addProperty("attribute_value", value.isJsonNull() ? null : value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        return out;
    }

    private static JsonObject findAttachment(CloudData.Company company, String key) {
        JsonObject attachment = company.table(ATTACHMENT).live(key);
        if (attachment == null && key != null) {
            for (JsonObject candidate : company.table(ATTACHMENT).byId.values()) {
                if (!bool(candidate, "is_deleted") && (key.equals(str(candidate, "storage_id")) || key.equals(String.valueOf(lng(candidate, "cloud_id"))))) {
                    attachment = candidate;
                }
            }
        }
        return attachment;
    }

    private Object normalizeAlert(CloudData.Company company, JsonObject state, JsonObject existing) {
        JsonObject out = new JsonObject();
        for (String key : Arrays.asList("type", "threshold_method", "threshold_value", "threshold_interval", "trigger_targets")) {
            copy(state, out, key);
        }
        String type = out.has("type") ? str(out, "type") : str(existing, "type");
        if (!"DateReminder".equals(type) && !"Quantity".equals(type)) {
            return "unknown alert type " + type;
        }
        String triggerableType = state.has("triggerable_type") ? str(state, "triggerable_type") : str(existing, "triggerable_type");
        if (triggerableType != null && triggerableType.contains("::")) {
            triggerableType = triggerableType.substring(triggerableType.lastIndexOf("::") + 2);
        }
        String tableType = "Node".equals(triggerableType) ? NODE : "CustomAttributeValue".equals(triggerableType) ? CUSTOM_ATTRIBUTE_VALUE : null;
        if (tableType == null) {
            return "unknown triggerable_type " + triggerableType;
        }
        String triggerableId = state.has("triggerable_id") ? str(state, "triggerable_id") : str(existing, "triggerable_id");
        if (company.table(tableType).live(triggerableId) == null) {
            return triggerableType + " " + triggerableId + " not found";
        }
        out.addProperty("triggerable_type", triggerableType);
        out.addProperty("triggerable_id", triggerableId);
        return out;
    }

    /** Gives each dropdown option an object id and a cloud id. */
    static JsonArray dropdownOptions(CloudData.Company company, JsonArray options) {
        JsonArray out = new JsonArray();
        for (JsonElement element : iterable(options)) {
            if (!element.isJsonObject()) {
                continue;
            }
            JsonObject option = element.getAsJsonObject().deepCopy();
            if (str(option, "id") == null) {
                option.addProperty("id", UUID.randomUUID().toString());
            }
            if (lng(option, "cloud_id") == 0) {
                option.addProperty("cloud_id", company.nextOptionCloudId++);
            }
            out.add(option);
        }
        return out;
    }

    /** Nodes embed their photos, values and tag names: a change to those is a change to the node. */
    private void touchOwners(CloudData.Company company, String type, JsonObject record) {
        long time = data.now();
        if (type.equals(CUSTOM_ATTRIBUTE_VALUE)) {
            JsonObject node = company.table(NODE).live(str(record, "node_id"));
            if (node != null) {
                data.touch(node, time);
            }
        } else if (type.equals(PHOTO) || type.equals(TAG)) {
            String key = type.equals(PHOTO) ? "photo_ids" : "tag_ids";
            for (JsonObject node : company.table(NODE).byId.values()) {
                if (!bool(node, "is_deleted") && strings(arr(node, key)).contains(str(record, "id"))) {
                    data.touch(node, time);
                }
            }
        }
    }

    JsonObject render(CloudData.Company company, String type, JsonObject record, String role) {
        JsonObject out = new JsonObject();
        out.addProperty("id", str(record, "id"));
        out.addProperty("cloud_id", lng(record, "cloud_id"));
        out.addProperty("version", lng(record, "version"));
        out.addProperty("is_deleted", bool(record, "is_deleted"));
        out.addProperty("is_changed", false);
        out.addProperty("created_at", iso(lng(record, "created_at_ms")));
        out.addProperty("updated_at", iso(lng(record, "updated_at_ms")));
        switch (type) {
            case TAG:
                copy(record, out, "name");
                copy(record, out, "client_updated_at");
                break;
            case CUSTOM_ATTRIBUTE:
                for (String key : CUSTOM_ATTRIBUTE_KEYS) {
                    copy(record, out, key);
                }
                out.addProperty("company_id", company.id);
                JsonArray options = new JsonArray();
                for (JsonElement element : iterable(arr(record, "dropdown_options"))) {
                    JsonObject option = element.getAsJsonObject().deepCopy();
                    option.addProperty("custom_attribute_id", str(record, "id"));
                    option.addProperty("custom_attribute_cloud_id", lng(record, "cloud_id"));
                    options.add(option);
                }
                out.add("dropdown_options", options);
                break;
            case NODE:
                renderNode(company, record, out, role);
                break;
            case PHOTO:
                renderPhoto(company, record, out, 0);
                break;
            case CUSTOM_ATTRIBUTE_VALUE:
                renderValue(company, record, out);
                break;
            case ATTACHMENT:
                out.add("metadata", obj(record, "metadata"));
                break;
            case ALERT:
                renderAlert(company, record, out);
                break;
            default:
                break;
        }
        return out;
    }

    /** Ancestor nodes, the root first. */
    static List<JsonObject> ancestors(CloudData.Company company, JsonObject node) {
        List<JsonObject> chain = new ArrayList<>();
        JsonObject parent = company.table(NODE).get(str(node, "parent_id"));
        while (parent != null && chain.size() < 100) {
            chain.add(0, parent);
            parent = company.table(NODE).get(str(parent, "parent_id"));
        }
        return chain;
    }

    private void renderNode(CloudData.Company company, JsonObject record, JsonObject out, String role) {
        for (String key : NODE_KEYS) {
            if (!key.equals("tag_ids") && !key.equals("photo_ids") && !key.equals("parent_id")) {
                copy(record, out, key);
            }
        }
        List<JsonObject> ancestors = ancestors(company, record);
        JsonObject parent = ancestors.isEmpty() ? null : ancestors.get(ancestors.size() - 1);
        out.addProperty("parent_id", parent != null ? str(parent, "id") : null);
        out.addProperty("parent_cloud_id", parent != null ? lng(parent, "cloud_id") : null);
        StringBuilder ancestry = new StringBuilder();
        for (JsonObject ancestor : ancestors) {
            ancestry.append(ancestry.length() > 0 ? "/" : "").append(lng(ancestor, "cloud_id"));
        }
        out.addProperty("ancestry", ancestors.isEmpty() ? null : ancestry.toString());
        out.addProperty("ancestry_depth", ancestors.size());
        Double price = dbl(record, "price");
        Double quantity = dbl(record, "quantity");
        out.addProperty("value", price != null && quantity != null ? price * quantity : 0.0);
        JsonArray tagIds = new JsonArray();
        StringBuilder tagNames = new StringBuilder();
        for (String tagId : strings(arr(record, "tag_ids"))) {
            JsonObject tag = company.table(TAG).live(tagId);
            if (tag != null) {
                tagIds.add(tagId);
                tagNames.append(tagNames.length() > 0 ? ", " : "").append(str(tag, "name"));
            }
        }
        out.add("tag_ids", tagIds);
        out.addProperty("tag_names", tagNames.toString());
        JsonArray photoIds = new JsonArray();
        JsonArray photos = new JsonArray();
        for (String photoId : strings(arr(record, "photo_ids"))) {
            JsonObject photo = company.table(PHOTO).live(photoId);
            if (photo != null) {
                photoIds.add(photoId);
                JsonObject rendered = new JsonObject();
                rendered.addProperty("id", photoId);
                rendered.addProperty("cloud_id", lng(photo, "cloud_id"));
                renderPhoto(company, photo, rendered, photos.size());
                photos.add(rendered);
            }
        }
        out.add("photo_ids", photoIds);
        out.add("photos", photos);
        JsonArray values = new JsonArray();
        for (JsonObject value : company.table(CUSTOM_ATTRIBUTE_VALUE).byId.values()) {
            if (!bool(value, "is_deleted") && str(record, "id").equals(str(value, "node_id"))) {
                JsonObject rendered = new JsonObject();
                rendered.addProperty("id", str(value, "id"));
                rendered.addProperty("cloud_id", lng(value, "cloud_id"));
                rendered.addProperty("version", lng(value, "version"));
                renderValue(company, value, rendered);
                values.add(rendered);
            }
        }
        out.add("custom_attribute_values", values);
        out.add("acl", permissions(role));
    }

    /** What the user may do with a node: everything, except managing people for a member. */
    static JsonObject permissions(String role) {
        JsonObject acl = new JsonObject();
        for (String permission : Arrays.asList("show", "create", "update", "destroy", "child_create", "child_create_nodes",
                "pdf_export", "pdf_share", "view_counters", "move_node", "destroy_node")) {
            acl.addProperty(permission, true);
        }
        boolean manager = !"member".equals(role);
        acl.addProperty("invite_users", manager);
        acl.addProperty("manage_permissions", manager);
        return acl;
    }

    private void renderPhoto(CloudData.Company company, JsonObject photo, JsonObject out, int order) {
        long cloudId = lng(photo, "cloud_id");
        out.addProperty("photo_id", cloudId);
        out.addProperty("image_url", baseUrl + "/v2/companies/" + company.id + "/downloads/photo/" + cloudId);
        out.addProperty("order", photo.has("order") ? (int) lng(photo, "order") : order);
        out.addProperty("updated_at", iso(lng(photo, "updated_at_ms")));
        copy(photo, out, "client_updated_at");
    }

    private void renderValue(CloudData.Company company, JsonObject value, JsonObject out) {
        JsonObject attribute = company.table(CUSTOM_ATTRIBUTE).get(str(value, "custom_attribute_id"));
        out.addProperty("custom_attribute_id", str(value, "custom_attribute_id"));
        out.addProperty("custom_attribute_cloud_id", lng(attribute, "cloud_id"));
        out.addProperty("attribute_value", str(value, "attribute_value"));
        copy(value, out, "scanner_code_type");
        String optionId = str(value, "dropdown_option_id");
        JsonObject option = null;
        for (JsonElement element : iterable(arr(attribute, "dropdown_options"))) {
            if (optionId != null && optionId.equals(str(element.getAsJsonObject(), "id"))) {
                option = element.getAsJsonObject();
            }
        }
        out.addProperty("dropdown_option_id", option != null ? optionId : null);
        out.addProperty("dropdown_option_cloud_id", option != null ? lng(option, "cloud_id") : null);
        JsonObject attachment = company.table(ATTACHMENT).live(str(value, "attachment_id"));
        out.addProperty("attachment_id", attachment != null ? str(attachment, "id") : null);
        out.addProperty("attachment_cloud_id", attachment != null ? lng(attachment, "cloud_id") : null);
        if (attachment != null) {
            JsonObject metadata = obj(attachment, "metadata") != null ? obj(attachment, "metadata").deepCopy() : new JsonObject();
            metadata.addProperty("storage", str(attachment, "storage"));
            CloudData.StoredFile file = data.uploads.get(str(attachment, "file_key"));
            if (file != null) {
                metadata.addProperty("size", file.bytes.length);
            }
            out.add("attachment_metadata", metadata);
        }
    }

    private void renderAlert(CloudData.Company company, JsonObject alert, JsonObject out) {
        for (String key : Arrays.asList("type", "threshold_method", "threshold_value", "threshold_interval", "triggerable_type")) {
            copy(alert, out, key);
        }
        String tableType = "Node".equals(str(alert, "triggerable_type")) ? NODE : CUSTOM_ATTRIBUTE_VALUE;
        out.addProperty("triggerable_cloud_id", lng(company.table(tableType).get(str(alert, "triggerable_id")), "cloud_id"));
        // The app sends the role groups as "groups" and reads them back as "role_groups".
        JsonObject targets = obj(alert, "trigger_targets");
        JsonObject rendered = new JsonObject();
        rendered.addProperty("self", bool(targets, "self"));
        // User ids are numbers, whatever form the app sent them in.
        JsonArray userIds = new JsonArray();
        for (JsonElement id : iterable(arr(targets, "user_ids"))) {
            userIds.add(id.isJsonPrimitive() ? (JsonElement) new com.google.gson.JsonPrimitive(id.getAsLong()) : id);
        }
        rendered.add("user_ids", userIds);
        JsonArray groups = arr(targets, "groups") != null ? arr(targets, "groups") : arr(targets, "role_groups");
        rendered.add("role_groups", groups != null ? groups : new JsonArray());
        out.add("trigger_targets", rendered);
    }

    static void copy(JsonObject from, JsonObject to, String key) {
        if (from != null && from.has(key)) {
            to.add(key, from.get(key));
        }
    }

    static Iterable<JsonElement> iterable(JsonArray array) {
        return array != null ? array : new JsonArray();
    }
}
