/*
 * Carries one custom field definition together with a value for it, and gives it a sync key. The
 * static Companion holds one ObjectActivity that every instance shares, and it stays null until
 * setDataSource is called. Apart from that and getKey, the class only stores and returns values.
 * getKey follows the same rule Alert uses: the uuid until the first full sync finishes, and
 * remoteId afterwards.
 */
package com.norretec.sortlypro.objectlayer.model;

import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.objectlayer.ObjectActivity;
import com.norretec.sortlypro.objectlayer.sync.KeyedEntity;
import com.norretec.sortlypro.objectlayer.sync.RecordKey;

import java.util.Date;

import org.json.JSONArray;

public final class CustomField2 implements KeyedEntity<CustomField2> {
    /**
     * Static, so setting it through the Companion changes it for every CustomField2 at once.
     */
    private static ObjectActivity dataSource;
    public static final Companion Companion = new Companion();
    private long localId;
    private long remoteId;
    /**
     * parentId and groupId are primitive longs here, so an unset parent or group reads as 0, not
     * null as it does in Alert.
     */
    private long parentId;
    private long groupId;
    /**
     * Primitive int, so an unset position reads as 0.
     */
    private int position;
    private String label;
    private String name;
    private String extra;
    private String defaultValue;
    private String unit;
    private boolean required;
    private String format;
    private String options;
    private boolean visible;
    private boolean searchable;
    private boolean readOnly;
    /**
     * maxLength is boxed and may be null. The boolean flags required, visible, searchable and
     * readOnly read as false until set.
     */
    private Integer maxLength;
    private Date createdAt;
    private Date updatedAt;
    private String uuid;
    /**
     * Untyped. getValue returns it as Object, so any cast is left to the caller.
     */
    private Object value;
    /**
     * choices is a JSONArray while options is a plain String, and each has its own setter, so the
     * class does not keep them consistent with each other.
     */
    private JSONArray choices;
    private String valueText;

    public static final class Companion {
        private Companion() {
        }

        public final ObjectActivity getDataSource() {
            return CustomField2.dataSource;
        }

        public final void setDataSource(ObjectActivity objectActivity) {
            CustomField2.dataSource = objectActivity;
        }
    }

    public final long getLocalId() {
        return this.localId;
    }

    public final void setLocalId(long j) {
        this.localId = j;
    }

    public final long getRemoteId() {
        return this.remoteId;
    }

    public final void setRemoteId(long j) {
        this.remoteId = j;
    }

    public final long getParentId() {
        return this.parentId;
    }

    public final void setParentId(long j) {
        this.parentId = j;
    }

    public final long getGroupId() {
        return this.groupId;
    }

    public final void setGroupId(long j) {
        this.groupId = j;
    }

    public final int getPosition() {
        return this.position;
    }

    public final void setPosition(int i) {
        this.position = i;
    }

    public final String getLabel() {
        return this.label;
    }

    public final void setLabel(String str) {
        this.label = str;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String str) {
        this.name = str;
    }

    public final String getExtra() {
        return this.extra;
    }

    public final void setExtra(String str) {
        this.extra = str;
    }

    public final boolean isRequired() {
        return this.required;
    }

    public final void setRequired(boolean z) {
        this.required = z;
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public final void setVisible(boolean z) {
        this.visible = z;
    }

    public final String getDefaultValue() {
        return this.defaultValue;
    }

    public final void setDefaultValue(String str) {
        this.defaultValue = str;
    }

    public final String getUnit() {
        return this.unit;
    }

    public final void setUnit(String str) {
        this.unit = str;
    }

    public final String getFormat() {
        return this.format;
    }

    public final void setFormat(String str) {
        this.format = str;
    }

    public final String getOptions() {
        return this.options;
    }

    public final void setOptions(String str) {
        this.options = str;
    }

    public final Integer getMaxLength() {
        return this.maxLength;
    }

    public final void setMaxLength(Integer num) {
        this.maxLength = num;
    }

    public final boolean isSearchable() {
        return this.searchable;
    }

    public final void setSearchable(boolean z) {
        this.searchable = z;
    }

    public final boolean isReadOnly() {
        return this.readOnly;
    }

    public final void setReadOnly(boolean z) {
        this.readOnly = z;
    }

    public final Date getCreatedAt() {
        return this.createdAt;
    }

    public final void setCreatedAt(Date date) {
        this.createdAt = date;
    }

    public final Date getUpdatedAt() {
        return this.updatedAt;
    }

    public final void setUpdatedAt(Date date) {
        this.updatedAt = date;
    }

    public final String getUuid() {
        return this.uuid;
    }

    public final void setUuid(String str) {
        this.uuid = str;
    }

    public final JSONArray getChoices() {
        return this.choices;
    }

    public final void setChoices(JSONArray jSONArray) {
        this.choices = jSONArray;
    }

    public final String getValueText() {
        return this.uuid;
    }

    public final void setValueText(String str) {
        this.uuid = str;
    }

    public final Object getValue() {
        return this.value;
    }

    public final void setValue(Object obj) {
        this.value = obj;
    }

    @Override // com.norretec.sortlypro.objectlayer.sync.KeyedEntity
    public RecordKey getKey() {
        // Example: while AppHelpersKt.isInitialSyncComplete() is false the key comes from
        // keyOf(uuid). Once it is true the key comes from keyOf(remoteId), which is 0 if
        // setRemoteId was never called.
        return AppHelpersKt.isInitialSyncComplete() ? RecordKey.Companion.keyOf(this.remoteId) : RecordKey.Companion.keyOf(this.uuid);
    }
}
