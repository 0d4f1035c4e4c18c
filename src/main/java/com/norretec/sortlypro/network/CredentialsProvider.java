/*
 * Supplies the initializer for the lazy value in AuthCredentials; each run of invoke builds
 * credentials from the access token and token type currently stored in the application's
 * preferences.
 */
package com.norretec.sortlypro.network;

import com.norretec.sortlypro.application.NorretecApplication;
import com.norretec.sortlypro.utils.PreferenceUtil;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class CredentialsProvider extends Lambda<AuthCredentials> implements Function0<AuthCredentials> {
    public static final CredentialsProvider INSTANCE = new CredentialsProvider();

    @Override
    public final AuthCredentials invoke() {
        PreferenceUtil preferences = NorretecApplication.Companion.getInstance().getPreferenceUtil();
        return new AuthCredentials(preferences.getAccessToken(), preferences.getTokenType());
    }

    CredentialsProvider() {
        super(0);
    }
}
