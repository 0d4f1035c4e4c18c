/*
 * A Kotlin mutable property reference for a lastSuccessfulNodeSync Double on ObjectActivity,
 * giving Kotlin reflection its name, JVM signature and owner class. Reading calls getDownloadTime
 * and writing calls storeLastNodeSyncTime.
 */
package com.norretec.sortlypro.objectlayer.sync;

import com.norretec.sortlypro.objectlayer.ObjectActivity;

import kotlin.jvm.internal.MutablePropertyReference1;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;
import kotlin.reflect.KMutableProperty1;

final class LastSuccessfulNodeSyncProperty extends MutablePropertyReference1 {
    public static final KMutableProperty1<ObjectActivity, Double> INSTANCE = new LastSuccessfulNodeSyncProperty();

    LastSuccessfulNodeSyncProperty() {
    }

    @Override
    public String getName() {
        return "lastSuccessfulNodeSync";
    }

    @Override
    public String getSignature() {
        return "getLastSuccessfulNodeSync()D";
    }

    @Override
    public KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(ObjectActivity.class);
    }

    @Override
    public Object get(Object obj) {
        return Double.valueOf(((ObjectActivity) obj).getDownloadTime());
    }

    @Override
    public void set(Object obj, Object arg) {
        ((ObjectActivity) obj).storeLastNodeSyncTime(((Number) arg).doubleValue());
    }
}
