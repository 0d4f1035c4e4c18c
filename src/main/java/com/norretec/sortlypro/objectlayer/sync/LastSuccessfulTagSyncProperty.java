package com.norretec.sortlypro.objectlayer.sync;

import com.norretec.sortlypro.objectlayer.ObjectActivity;

import kotlin.jvm.internal.MutablePropertyReference1;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;
import kotlin.reflect.KMutableProperty1;

/**
 * Property reference to the cloud manager's last successful tag sync time.
 */
final class LastSuccessfulTagSyncProperty extends MutablePropertyReference1 {
    /**
     * Passed as lastUpdatedSinceProperty so the generic fetch can store the tag sync time without
     * knowing the field.
     */
    public static final KMutableProperty1<ObjectActivity, Double> INSTANCE = new LastSuccessfulTagSyncProperty();

    @Override
    public String getName() {
        return "lastSuccessfulTagSync";
    }

    /**
     * The value arrives boxed, as seconds since the epoch from the fetch, and is read through Number.
     */
    @Override
    public void set(Object receiver, Object value) {
        ((ObjectActivity) receiver).storeLastTagSyncTime(((Number) value).doubleValue());
    }

    @Override
    public Object get(Object receiver) {
        return ((ObjectActivity) receiver).getMinTimeOfTags();
    }

    @Override
    public String getSignature() {
        // JVM descriptor of the getter: no arguments, returns double.
        return "getLastSuccessfulTagSync()D";
    }

    @Override
    public KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(ObjectActivity.class);
    }
}
