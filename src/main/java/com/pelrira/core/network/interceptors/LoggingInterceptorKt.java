package com.pelrira.core.network.interceptors;

import com.pelrira.core.tools.utils.IOnLogger;

import okhttp3.Interceptor;
import okhttp3.logging.HttpLoggingInterceptor;

public abstract class LoggingInterceptorKt {
    public static final Interceptor LoggingInterceptor() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(null, 1, null);
        interceptor.level(HttpLoggingInterceptor.Level.BODY);
        // Bodies are always logged. The Authorization header is hidden unless full logging is
        // switched on.
        if (!IOnLogger.Companion.getShowFullLog()) {
            interceptor.redactHeader("Authorization");
        }

        return interceptor;
    }
}
