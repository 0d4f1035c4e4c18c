/*
 * Logs the outcome of the company currency update request sent by
 * UserSession.updateCompanyCurrency at debug level: the error's text under an error tag if there
 * is one, otherwise the response JSON under a response tag.
 */
package com.norretec.sortlypro.library.analytics;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.norretec.sortlypro.network.ApiError;

import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

final class CurrencyUpdateLogger implements Function3<String, JSONObject, ApiError, Unit> {
    public static final CurrencyUpdateLogger INSTANCE = new CurrencyUpdateLogger();

    CurrencyUpdateLogger() {
    }

    @Override
    public Unit invoke(@NonNull String unused, @Nullable JSONObject response, @Nullable ApiError error) {
        String message;
        String tag;
        if (error != null) {
            message = error.toString();
            tag = "Error UpdateCurrency";
        } else {
            // String.valueOf turns a null response into the text "null" rather than failing.
            message = String.valueOf(response);
            tag = "Response UpdateCurrency";
        }
        Log.d(tag, message);
        return Unit.INSTANCE;
    }
}
