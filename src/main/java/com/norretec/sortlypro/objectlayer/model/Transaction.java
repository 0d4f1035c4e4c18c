/*
 * Holds one transaction as a mutable bean of strings, a date and boxed numbers, read and written
 * through plain getters and setters with no validation. A static store reference, shared by all
 * transactions, is set and read through the Companion.
 */
package com.norretec.sortlypro.objectlayer.model;

import com.norretec.sortlypro.objectlayer.ObjectActivity;

import java.util.Date;

public final class Transaction {
    public static final Companion Companion = new Companion();
    /**
     * Static and not final, so setStore replaces the store for every Transaction at once; it stays
     * null until set.
     */
    private static ObjectActivity store;
    private static final String typeName = "Transaction";
    private String currency;
    private Date date;
    private String description;
    /**
     * Primitive, so an unset id reads 0, while parentId and quantity are boxed and read null until
     * set.
     */
    private long id;
    private String location;
    private String name;
    private String notes;
    private Long parentId;
    /**
     * A Long holds only whole numbers, so a quantity such as 2.5 cannot be stored here;
     * TransactionValue keeps its amount as a Double.
     */
    private Long quantity;
    private String reference;
    private String unit;

    public static final class Companion {
        private Companion() {
        }

        public final ObjectActivity getStore() {
            return Transaction.store;
        }

        public final void setStore(ObjectActivity objectActivity) {
            Transaction.store = objectActivity;
        }
    }

    public final long getId() {
        return this.id;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public final void setName(String str) {
        this.name = str;
    }

    /**
     * Stores the Date reference itself, so changing that Date object later also changes this
     * transaction's date.
     */
    public final void setDate(Date date) {
        this.date = date;
    }

    public final String getName() {
        return this.name;
    }

    public final void setQuantity(Long quantity) {
        this.quantity = quantity;
    }

    public final void setNotes(String str) {
        this.notes = str;
    }

    public final Date getDate() {
        return this.date;
    }

    public final void setDescription(String str) {
        this.description = str;
    }

    public final Long getParentId() {
        return this.parentId;
    }

    public final void setCurrency(String str) {
        this.currency = str;
    }

    public final String getNotes() {
        return this.notes;
    }

    public final void setUnit(String str) {
        this.unit = str;
    }

    public final String getDescription() {
        return this.description;
    }

    public final void setLocation(String str) {
        this.location = str;
    }

    public final Long getQuantity() {
        return this.quantity;
    }

    public final void setReference(String str) {
        this.reference = str;
    }

    public final String getCurrency() {
        return this.currency;
    }

    public final String getUnit() {
        return this.unit;
    }

    public final String getLocation() {
        return this.location;
    }

    public final String getReference() {
        return this.reference;
    }
}
