/*
 * Gson type token for the string list stored as quick actions.
 */
package com.norretec.sortlypro.library.analytics;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class QuickActionsTypeToken extends TypeToken<List<? extends String>> {
    QuickActionsTypeToken() {}
}
