/*
 * Application subclass that holds process-wide lazies for the HTTP client, a repository and one
 * more component, each created on its first getValue. onCreate publishes the instance in a static
 * field and registers an activity lifecycle tracker.
 */
package com.elsabex.lite;

import okhttp3.OkHttpClient;

import android.app.Application;

import app.iptv.ApiService;
import app.iptv.AppActivityTracker;
import app.iptv.ClientFactory;
import app.iptv.ComponentProvider;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class LiteApp extends PlayerApplication {
    public final Lazy repositoryLazy;
    public final Lazy httpClientLazy;
    public final Lazy componentLazy;
    public int activityCount;
    /**
     * Null until onCreate runs, then set once for the process.
     */
    public static LiteApp instance;

    public LiteApp() {
        // LazyKt.lazy defaults to synchronized mode, so concurrent first calls still build only
        // one client.
        this.httpClientLazy = LazyKt.lazy(new ClientFactory(2));
        this.repositoryLazy = LazyKt.lazy(new ComponentProvider(this, 0));
        this.componentLazy = LazyKt.lazy(new ComponentProvider(this, 1));
    }

    public final ApiService getRepository() {
        return (ApiService) this.repositoryLazy.getValue();
    }

    public final OkHttpClient getHttpClient() {
        return (OkHttpClient) this.httpClientLazy.getValue();
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new AppActivityTracker(this));
    }
}
