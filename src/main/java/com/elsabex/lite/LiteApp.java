package com.elsabex.lite;

import R1.s_2;

import android.app.Application;

import app.iptv.ApiService;
import app.iptv.AppActivityTracker;
import app.iptv.ClientFactory;
import app.iptv.ComponentProvider;

import l1.j_2;

public final class LiteApp extends Application {
    public final j_2 repositoryLazy;
    public final j_2 httpClientLazy;
    public final j_2 componentLazy;
    public int activityCount;
    public static LiteApp instance;

    public LiteApp() {
        this.httpClientLazy = new j_2(new ClientFactory(2));
        this.repositoryLazy = new j_2(new ComponentProvider(this, 0));
        this.componentLazy = new j_2(new ComponentProvider(this, 1));
    }

    /**
     * Both getters cast what the holder returns, so a holder built from the wrong factory fails
     * with ClassCastException on first use.
     */
    public final ApiService getRepository() {
        return (ApiService) this.repositoryLazy.getValue();
    }

    public final s_2 getHttpClient() {
        return (s_2) this.httpClientLazy.getValue();
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // instance is assigned only here, so it stays null until the application's onCreate has
        // run.
        instance = this;
        registerActivityLifecycleCallbacks(new AppActivityTracker(this));
    }
}
