/*
 * Stand-in for the company's cloud API (replacement server, test scope): its in-memory data.
 * Users, tokens, companies and, per company, one table per record type of the sync API, the
 * uploaded files, the activity transactions and the label jobs.
 */
package com.norretec.sortlypro.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class CloudData {
    static final String TAG = "tag";
    static final String PHOTO = "photo";
    static final String NODE = "node";
    static final String CUSTOM_ATTRIBUTE = "custom_attribute";
    static final String CUSTOM_ATTRIBUTE_VALUE = "custom_attribute_value";
    static final String ATTACHMENT = "attachment";
    static final String ALERT = "alert";
    static final String[] TYPES = {TAG, PHOTO, NODE, CUSTOM_ATTRIBUTE, CUSTOM_ATTRIBUTE_VALUE, ATTACHMENT, ALERT};

    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Long> tokens = new HashMap<>();
    final Map<Long, Company> companies = new LinkedHashMap<>();
    /** Files stored by the presigned upload form, by key ("cache/<id>"). */
    final Map<String, StoredFile> uploads = new HashMap<>();
    /** Emails that asked for a password reset, in order. */
    final List<String> passwordResets = new ArrayList<>();
    private long nextUserId = 1;
    private long nextCompanyId = 1;
    private long lastTime;

    static final class User {
        long id;
        String email;
        String password;
        String firstName;
        String lastName;
    }

    static final class Membership {
        String role;
        boolean suspended;

        Membership(String role) {
            this.role = role;
        }
    }

    static final class StoredFile {
        final String fileName;
        final String mimeType;
        final byte[] bytes;

        StoredFile(String fileName, String mimeType, byte[] bytes) {
            this.fileName = fileName;
            this.mimeType = mimeType;
            this.bytes = bytes;
        }
    }

    /** One record type of one company: records by object id, cloud ids handed out in order. */
    static final class Table {
        final LinkedHashMap<String, JsonObject> byId = new LinkedHashMap<>();
        long nextCloudId = 1;

        JsonObject get(String objectId) {
            return objectId != null ? byId.get(objectId) : null;
        }

        JsonObject live(String objectId) {
            JsonObject record = get(objectId);
            return record != null && !bool(record, "is_deleted") ? record : null;
        }

        JsonObject byCloudId(long cloudId) {
            for (JsonObject record : byId.values()) {
                if (lng(record, "cloud_id") == cloudId) {
                    return record;
                }
            }
            return null;
        }

        Table copy() {
            Table copy = new Table();
            copy.nextCloudId = nextCloudId;
            for (Map.Entry<String, JsonObject> entry : byId.entrySet()) {
                copy.byId.put(entry.getKey(), entry.getValue().deepCopy());
            }
            return copy;
        }
    }

    static final class Company {
        long id;
        String name;
        String currencyCode = "USD";
        String language = "English";
        String country = "United States";
        String businessType = "inventory";
        String termsAndConditions = "";
        JsonObject subscription;
        final Map<Long, Membership> members = new LinkedHashMap<>();
        Map<String, Table> tables = new HashMap<>();
        final JsonArray transactions = new JsonArray();
        final Set<String> appliedJournals = new HashSet<>();
        final Map<String, JsonObject> jobs = new HashMap<>();
        final Map<String, byte[]> labelSheets = new HashMap<>();
        int nextSid = 1;
        long nextOptionCloudId = 1;

        Company() {
            for (String type : TYPES) {
                tables.put(type, new Table());
            }
        }

        Table table(String type) {
            return tables.get(type);
        }

        Map<String, Table> snapshot() {
            Map<String, Table> copy = new HashMap<>();
            for (Map.Entry<String, Table> entry : tables.entrySet()) {
                copy.put(entry.getKey(), entry.getValue().copy());
            }
            return copy;
        }
    }

    /** Server clock in ms; strictly increasing, so updated_since never misses a change. */
    synchronized long now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    static String iso(long millis) {
        return ISO.format(Instant.ofEpochMilli(millis));
    }

    User addUser(String email, String password, String firstName, String lastName) {
        User user = new User();
        user.id = nextUserId++;
        user.email = email;
        user.password = password;
        user.firstName = firstName;
        user.lastName = lastName;
        users.put(user.id, user);
        return user;
    }

    User userByEmail(String email) {
        for (User user : users.values()) {
            if (user.email.equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    String issueToken(User user) {
        String token = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.id);
        return token;
    }

    Company addCompany(String name, User owner) {
        Company company = new Company();
        company.id = nextCompanyId++;
        company.name = name;
        company.subscription = freePlan();
        company.members.put(owner.id, new Membership("owner"));
        companies.put(company.id, company);
        return company;
    }

    /** A new company starts on the free plan: 100 entries, no paid feature. */
    static JsonObject freePlan() {
        JsonObject plan = new JsonObject();
        plan.addProperty("id", 1);
        plan.addProperty("name", "Free");
        plan.addProperty("type", "free");
        plan.addProperty("members", 1);
        JsonObject subscription = new JsonObject();
        subscription.addProperty("status", "active");
        subscription.addProperty("interval", "month");
        subscription.addProperty("members", 1);
        subscription.add("base_plan", plan);
        subscription.add("features", new JsonObject());
        JsonObject itemsLimit = new JsonObject();
        itemsLimit.addProperty("name", "items");
        itemsLimit.addProperty("limit", 100);
        JsonArray limits = new JsonArray();
        limits.add(itemsLimit);
        subscription.add("limits", limits);
        return subscription;
    }

    /** Creates or replaces a record; the server fields (cloud_id, version, times) are kept up to date. */
    JsonObject put(Company company, String type, String objectId, JsonObject state) {
        Table table = company.table(type);
        JsonObject record = table.get(objectId);
        long time = now();
        if (record == null) {
            record = new JsonObject();
            record.addProperty("id", objectId);
            record.addProperty("cloud_id", table.nextCloudId++);
            record.addProperty("version", 0);
            record.addProperty("created_at_ms", time);
            table.byId.put(objectId, record);
        }
        for (Map.Entry<String, JsonElement> entry : state.entrySet()) {
            if (!entry.getKey().equals("id") && !entry.getKey().equals("cloud_id")) {
                record.add(entry.getKey(), entry.getValue());
            }
        }
        record.addProperty("is_deleted", false);
        touch(record, time);
        return record;
    }

    void touch(JsonObject record, long time) {
        record.addProperty("version", lng(record, "version") + 1);
        record.addProperty("updated_at_ms", time);
    }

    void delete(JsonObject record) {
        record.addProperty("is_deleted", true);
        touch(record, now());
    }

    /** Node ids of the node and every folder or item under it. */
    static List<String> subtree(Company company, String nodeId) {
        List<String> ids = new ArrayList<>();
        ids.add(nodeId);
        for (int i = 0; i < ids.size(); i++) {
            for (JsonObject node : company.table(NODE).byId.values()) {
                if (!bool(node, "is_deleted") && ids.get(i).equals(str(node, "parent_id"))) {
                    ids.add(str(node, "id"));
                }
            }
        }
        return ids;
    }

    /** Deletes a node with everything under it, and their custom attribute values and alerts. */
    void deleteNode(Company company, String nodeId) {
        for (String id : subtree(company, nodeId)) {
            JsonObject node = company.table(NODE).live(id);
            if (node == null) {
                continue;
            }
            delete(node);
            for (JsonObject value : company.table(CUSTOM_ATTRIBUTE_VALUE).byId.values()) {
                if (!bool(value, "is_deleted") && id.equals(str(value, "node_id"))) {
                    delete(value);
                }
            }
            for (JsonObject alert : company.table(ALERT).byId.values()) {
                if (!bool(alert, "is_deleted") && id.equals(str(alert, "triggerable_id"))) {
                    delete(alert);
                }
            }
        }
    }

    /** A permanent SID for a node that has none yet or still carries the app's temporary one. */
    static void assignSid(Company company, JsonObject node) {
        String sid = str(node, "sid");
        if (sid == null || sid.isEmpty() || sid.startsWith("TEMP_SID_")) {
            node.addProperty("sid", String.format("S%04d", company.nextSid++));
        }
    }

    /** The plan's "items" limit, or -1 when it has none. */
    static long itemsLimit(Company company) {
        long limit = -1;
        JsonArray limits = arr(company.subscription, "limits");
        if (limits != null) {
            for (JsonElement element : limits) {
                JsonObject entry = element.isJsonObject() ? element.getAsJsonObject() : null;
                if (entry != null && "items".equals(str(entry, "name")) && entry.has("limit")) {
                    limit = lng(entry, "limit");
                }
            }
        }
        return limit;
    }

    /** Entries counted against the plan's items limit: the live nodes. */
    static int entryCount(Company company) {
        int count = 0;
        for (JsonObject node : company.table(NODE).byId.values()) {
            if (!bool(node, "is_deleted")) {
                count++;
            }
        }
        return count;
    }

    static String str(JsonObject object, String key) {
        JsonElement value = object != null ? object.get(key) : null;
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }

    static long lng(JsonObject object, String key) {
        JsonElement value = object != null ? object.get(key) : null;
        if (value == null || !value.isJsonPrimitive()) {
            return 0;
        }
        try {
            return value.getAsJsonPrimitive().isNumber() ? value.getAsLong() : Long.parseLong(value.getAsString().trim());
        } catch (NumberFormatException notNumber) {
            return 0;
        }
    }

    static Double dbl(JsonObject object, String key) {
        JsonElement value = object != null ? object.get(key) : null;
        if (value == null || !value.isJsonPrimitive()) {
            return null;
        }
        try {
            return value.getAsDouble();
        } catch (NumberFormatException notNumber) {
            return null;
        }
    }

    static boolean bool(JsonObject object, String key) {
        JsonElement value = object != null ? object.get(key) : null;
        if (value == null || !value.isJsonPrimitive()) {
            return false;
        }
        JsonPrimitive primitive = value.getAsJsonPrimitive();
        return primitive.isBoolean() ? primitive.getAsBoolean() : "true".equals(primitive.getAsString()) || "1".equals(primitive.getAsString());
    }

    static JsonObject obj(JsonObject object, String key) {
        JsonElement value = object != null ? object.get(key) : null;
        return value != null && value.isJsonObject() ? value.getAsJsonObject() : null;
    }

    static JsonArray arr(JsonObject object, String key) {
        JsonElement value = object != null ? object.get(key) : null;
        return value != null && value.isJsonArray() ? value.getAsJsonArray() : null;
    }

    static List<String> strings(JsonArray array) {
        List<String> list = new ArrayList<>();
        if (array != null) {
            for (JsonElement element : array) {
                if (element != null && element.isJsonPrimitive()) {
                    list.add(element.getAsString());
                }
            }
        }
        return list;
    }
}
