/*
 * Builds the ApiError for invalid journals: a fixed domain and code, with the invalid journals
 * array pretty-printed at a two-space indent and appended to the message.
 */
package com.norretec.sortlypro.objectlayer.sync;

import com.norretec.sortlypro.network.ApiError;

import org.json.JSONArray;
import org.json.JSONException;

public final class JournalErrors {
    public static final JournalErrors INSTANCE = new JournalErrors();

    private JournalErrors() {
    }

    public final ApiError buildInvalidJournalsError(JSONArray invalidJournals) throws JSONException {
        return new ApiError("com.sortlyapp.journalpush.error", 99766, "JOURNAL_PUSH_ERROR: INVALID_JOURNALS\n" + invalidJournals.toString(2), null);
    }
}
