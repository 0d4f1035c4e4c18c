/*
 * Pairs an access token with its token type and moves them to and from the application's
 * preference store. save writes both values there. Companion.getCredentials builds an instance
 * from the stored values through CredentialsProvider on its first call, then returns that same
 * instance on every later call because the value sits in a Kotlin Lazy.
 */
package com.norretec.sortlypro.network;

import com.norretec.sortlypro.application.NorretecApplication;
import com.norretec.sortlypro.utils.PreferenceUtil;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;
import kotlin.text.StringsKt;

public final class AuthCredentials {
    private final String accessToken;
    private final String tokenType;
    public static final AuthCredentials.Companion Companion = new AuthCredentials.Companion((DefaultConstructorMarker)null);
    private static final Lazy credentialsLazy;

    public AuthCredentials(String accessToken, String tokenType) {
        super();
        Intrinsics.checkParameterIsNotNull(accessToken, "accessToken");
        Intrinsics.checkParameterIsNotNull(tokenType, "tokenType");
        this.accessToken = accessToken;
        this.tokenType = tokenType;
    }

    public final String getAccessToken() {
        return this.accessToken;
    }

    public final String getTokenType() {
        return this.tokenType;
    }

    /**
     * Blank means empty or only whitespace, so a token of spaces counts as missing; both parts
     * must be non-blank.
     */
    public final boolean isValid() {
        return !StringsKt.isBlank((CharSequence)this.accessToken) && !StringsKt.isBlank((CharSequence)this.tokenType);
    }

    /**
     * Writes both strings through the PreferenceUtil held by the application singleton; an
     * instance already returned by getCredentials keeps the values it was built with.
     */
    public final void save() {
        PreferenceUtil preferences = NorretecApplication.Companion.getInstance().getPreferenceUtil();
        preferences.setAccessToken(this.accessToken);
        preferences.setTokenType(this.tokenType);
    }

    static {
        // Kotlin's default lazy is synchronized, so concurrent first calls still build only one
        // instance.
        Lazy lazy = LazyKt.lazy((Function0)CredentialsProvider.INSTANCE);
        credentialsLazy = lazy;
    }

    public static final class Companion {
        static final KProperty[] propertyDelegates = new KProperty[]{(KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(AuthCredentials.Companion.class), "credentials", "getCredentials()Lcom/norretec/sortlypro/networklayer/AuthCredentials;"))};

        public final AuthCredentials getCredentials() {
            Lazy lazy = AuthCredentials.credentialsLazy;
            KProperty property = propertyDelegates[0];
            return (AuthCredentials)lazy.getValue();
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
