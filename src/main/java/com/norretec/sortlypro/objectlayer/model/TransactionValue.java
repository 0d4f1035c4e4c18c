/*
 * Describes one value entry tied to an item by itemId, with an amount, a date, display text and
 * styling fields, and optional numeric limits. Every field is plain mutable state set and read
 * through accessors. Nothing here enforces that minimum, maximum and default agree, or that the
 * amount falls between them.
 */
package com.norretec.sortlypro.objectlayer.model;

import java.util.Date;

public final class TransactionValue {
    public static final Companion Companion = new Companion();
    private static final String typeName = "TransactionValue";
    /**
     * Boxed Double, so null is possible and distinct from 0.0; unlike the Long limits below, it
     * can hold fractions such as 2.5.
     */
    private Double amount;
    /**
     * Primitive flag that is false until setActive(true) runs.
     */
    private boolean active;
    private String category;
    private String color;
    private Date date;
    /**
     * Primitive id reads 0 until set; itemId is boxed and reads null until set.
     */
    private long id;
    private String icon;
    private String label;
    private Long defaultValue;
    private String description;
    private Long itemId;
    /**
     * Stored as given: setting minValue 10 and maxValue 5 is accepted, and no getter compares
     * them.
     */
    private Long maxValue;
    private Long minValue;
    /**
     * Boxed, so an unset position is null rather than 0.
     */
    private Long orderIndex;
    private String text;
    private String unit;
    /**
     * The value-prefixed strings are kept apart from label, text and unit, and no accessor falls
     * back from one to the other; e.g. getUnit returns null when only setValueUnit was called.
     */
    private String valueLabel;
    private String valueSymbol;
    private String valueText;
    private String valueUnit;

    public static final class Companion {
        private Companion() {
        }
    }

    public final long getId() {
        return this.id;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final void setAmount(Double amount) {
        this.amount = amount;
    }

    public final void setItemId(Long itemId) {
        this.itemId = itemId;
    }

    public final void setUnit(String str) {
        this.unit = str;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Keeps the caller's Date object, so later changes to that object show through getDate.
     */
    public final void setDate(Date date) {
        this.date = date;
    }

    public final boolean isActive() {
        return this.active;
    }

    public final void setOrderIndex(Long orderIndex) {
        this.orderIndex = orderIndex;
    }

    public final void setLabel(String str) {
        this.label = str;
    }

    public final Date getDate() {
        return this.date;
    }

    public final void setMinValue(Long minValue) {
        this.minValue = minValue;
    }

    public final void setCategory(String str) {
        this.category = str;
    }

    public final Long getItemId() {
        return this.itemId;
    }

    public final void setMaxValue(Long maxValue) {
        this.maxValue = maxValue;
    }

    public final void setColor(String str) {
        this.color = str;
    }

    public final Double getAmount() {
        return this.amount;
    }

    public final void setDefaultValue(Long defaultValue) {
        this.defaultValue = defaultValue;
    }

    public final void setIcon(String str) {
        this.icon = str;
    }

    public final String getUnit() {
        return this.unit;
    }

    public final void setDescription(String str) {
        this.description = str;
    }

    public final String getLabel() {
        return this.label;
    }

    public final void setText(String str) {
        this.text = str;
    }

    public final String getCategory() {
        return this.category;
    }

    public final void setValueText(String str) {
        this.valueText = str;
    }

    public final String getColor() {
        return this.color;
    }

    public final void setValueUnit(String str) {
        this.valueUnit = str;
    }

    public final String getIcon() {
        return this.icon;
    }

    public final void setValueLabel(String str) {
        this.valueLabel = str;
    }

    public final String getDescription() {
        return this.description;
    }

    public final void setValueSymbol(String str) {
        this.valueSymbol = str;
    }

    public final String getText() {
        return this.text;
    }

    public final Long getOrderIndex() {
        return this.orderIndex;
    }

    public final String getValueText() {
        return this.valueText;
    }

    public final String getValueUnit() {
        return this.valueUnit;
    }

    public final String getValueLabel() {
        return this.valueLabel;
    }

    public final String getValueSymbol() {
        return this.valueSymbol;
    }

    public final Long getMinValue() {
        return this.minValue;
    }

    public final Long getMaxValue() {
        return this.maxValue;
    }

    public final Long getDefaultValue() {
        return this.defaultValue;
    }
}
