/*
 * Maps each item field constant to the fixed string key given to its private constructor, which
 * getRaw returns unchanged.
 */
package com.norretec.sortlypro.objectlayer.cloud;

public enum ItemCloudField {
    CloudId("cloudId"),
    LeafItem("leafItem"),
    UpdatedAt("updatedAt"),
    ParentIDForCloud("parentIDForCloud"),
    QrURL("qrURL"),
    QrURLCodeType("qrURLCodeType"),
    QrURLExtra("qrURLExtra"),
    QrURLExtraCodeType("qrURLExtraCodeType"),
    TagsForCloud("tagsForCloud"),
    CloneParentCloudID("cloneParentCloudID"),
    QuantityDelta("quantityDelta"),
    QuantityChange("quantityChange"),
    Name("name"),
    Notes("notes"),
    Price("price"),
    Quantity("quantity"),
    Level("level"),
    AttributeValuesForCloud("attributeValuesForCloud"),
    SIDForCloud("sIDForCloud"),
    PhotoIDsForCloud("photoIDsForCloud"),
    TransactionsForCloud("transactionsForCloud"),
    ParentObjectID("parentObjectID"),
    TagObjectIDsForCloud("tagObjectIDsForCloud"),
    PhotoObjectIDsForCloud("photoObjectIDsForCloud");
    
    /**
     * The key is case-sensitive and differs from the constant's name only in its first letter, for
     * example SIDForCloud holds sIDForCloud and QrURL holds qrURL.
     */
    private final String raw;

    public final String getRaw() {
        return this.raw;
    }

    private ItemCloudField(String raw) {
        this.raw = raw;
    }
}
