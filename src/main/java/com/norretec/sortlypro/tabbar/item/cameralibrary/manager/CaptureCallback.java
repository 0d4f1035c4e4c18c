/*
 * Adapts a one-argument completion to the callback that SelectionManager.tryAddPhotoCache expects,
 * passing the boolean through unchanged; processPhoto uses it so its caller gets the reached-limit
 * flag.
 */
package com.norretec.sortlypro.tabbar.item.cameralibrary.manager;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class CaptureCallback extends Lambda<Unit> implements Function1<Boolean, Unit> {

    final Function1 callback;

    CaptureCallback(Function1 callbackParam) {
        super(1);
        this.callback = callbackParam;
    }

    @Override
    public Unit invoke(Boolean completed) {
        onCompleted(completed.booleanValue());
        return Unit.INSTANCE;
    }

    public final void onCompleted(boolean completed) {
        this.callback.invoke(completed);
    }
}
