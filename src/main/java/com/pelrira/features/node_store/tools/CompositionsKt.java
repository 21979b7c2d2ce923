package com.pelrira.features.node_store.tools;

import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidableCompositionLocal;

import kotlin.jvm.functions.Function0;

/**
 * Each local throws IllegalStateException when read without a provider, so a missing provider
 * fails at the first read instead of yielding null.
 */
public abstract class CompositionsKt {
    /**
     * Being static, replacing a provided value recomposes all content under that provider, not
     * only the places that read it.
     */
    private static final ProvidableCompositionLocal LocalNavigator = CompositionLocalKt.staticCompositionLocalOf(new Function0() {
        @Override
        public final Void invoke() {
            throw new IllegalStateException("NavHostController is not provided");
        }
    });
    private static final ProvidableCompositionLocal LocalStoreCache = CompositionLocalKt.staticCompositionLocalOf(new Function0() {
        @Override
        public final Void invoke() {
            throw new IllegalStateException("StoreCache is not provided");
        }
    });
    private static final ProvidableCompositionLocal LocalCurrentEmail = CompositionLocalKt.staticCompositionLocalOf(new Function0() {
        @Override
        public final Void invoke() {
            throw new IllegalStateException("LocalCurrentEmail not provided");
        }
    });

    public static final ProvidableCompositionLocal getLocalNavigator() {
        return LocalNavigator;
    }

    public static final ProvidableCompositionLocal getLocalStoreCache() {
        return LocalStoreCache;
    }

    public static final ProvidableCompositionLocal getLocalCurrentEmail() {
        return LocalCurrentEmail;
    }
}
