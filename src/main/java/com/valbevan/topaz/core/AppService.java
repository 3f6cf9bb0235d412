/*
 * Application object that sets up the Facebook SDK, its shared CallbackManager and Firebase
 * Analytics when the process starts. It also acts as a hub for UI events: screens register
 * listeners, and other code calls the couponChange methods to reach them. It wraps
 * SharedPreferences access as well, storing strings by preference file and key. It keeps the
 * chosen language, which changeLang saves under LANGUAGE/lang and applies to the app's resources.
 */
package com.valbevan.topaz.core;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AppService extends Application {
    public static CallbackManager callbackManager;
    private static Context mContext;
    OnCustomEventListenerLive listenerLive;
    /**
     * Only the resume event keeps a list, so every listener added stays registered and is called
     * in the order it was added. The other three events hold one listener each, and each setter
     * replaces the previous one.
     */
    public List<OnCustomEventListenerResume> listeners = new ArrayList<>();
    OnCustomEventListenerBadge listenersBagde;
    OnCustomEventListenerSelectedRefresh listenersSelectedRefresh;
    int liveSocket;
    private FirebaseAnalytics mFirebaseAnalytics;
    private Locale myLocale;

    public int getLiveSocket() {
        return this.liveSocket;
    }

    public void setLiveSocket(int liveSocket) {
        this.liveSocket = liveSocket;
    }

    public void setOnCustomEventListenerResume(OnCustomEventListenerResume toAdd) {
        this.listeners.add(toAdd);
    }

    public void couponChangeResume(int pos) {
        for (OnCustomEventListenerResume listener : this.listeners) {
            listener.onEventResume(pos);
        }
    }

    public void setOnCustomEventListenerBadge(OnCustomEventListenerBadge toAdd) {
        this.listenersBagde = toAdd;
    }

    /**
     * A badge listener must be set first, or this throws NullPointerException. The same holds for
     * couponChangeSelectedRefresh and couponChangeLive.
     */
    public void couponChangeBage(int push_id) {
        this.listenersBagde.onEventBage(push_id);
    }

    public void setOnCustomEventListenerSelectedRefresh(OnCustomEventListenerSelectedRefresh toAdd) {
        this.listenersSelectedRefresh = toAdd;
    }

    public void couponChangeSelectedRefresh(int pos) {
        this.listenersSelectedRefresh.onEventSelectedRefresh(pos);
    }

    public void setOnCustomEventListenerLive(OnCustomEventListenerLive toAdd) {
        this.listenerLive = toAdd;
    }

    public void couponChangeLive(int pos, int home, int away, String game_id, String minute) {
        this.listenerLive.onEventLive(pos, home, away, game_id, minute);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        callbackManager = CallbackManager.Factory.create();
        // Static so getContext can reach the application without an instance; it stays null until
        // onCreate runs.
        mContext = this;
        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to be installed here, before any class from a secondary dex file is loaded.
        MultiDex.install(this);
    }

    public static Context getContext() {
        return mContext;
    }

    public void addList(String pref, String key, String list) {
        // commit() writes synchronously, so the value is stored when this returns.
        SharedPreferences prefs = getSharedPreferences(pref, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, list);
        editor.commit();
    }

    public String getList(String pref, String key) {
        SharedPreferences prefs = getSharedPreferences(pref, MODE_PRIVATE);
        // Returns an empty string when the key was never stored or has been removed by listRemove.
        return prefs.getString(key, "");
    }

    public void listRemove(String pref, String key) {
        SharedPreferences prefs = getSharedPreferences(pref, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.commit();
    }

    public String getLang() {
        return getSharedPreferences("LANGUAGE", MODE_PRIVATE).getString("lang", "az");
    }

    public String getToken() {
        // Reads the same file and key that MyFirebaseMessagingService.onNewToken writes through
        // addList.
        return getSharedPreferences("LoginPush", MODE_PRIVATE).getString("token", "");
    }

    public void saveLocale(String lang) {
        SharedPreferences pref = getSharedPreferences("LANGUAGE", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("lang", lang);
        editor.commit();
    }

    public void changeLang(String lang) {
        // Saves the code for getLang, then sets it as the locale of a fresh Configuration and
        // pushes that into the application's Resources, so strings loaded afterwards use the new
        // language.
        this.myLocale = new Locale(lang);
        saveLocale(lang);
        Configuration config = new Configuration();
        config.locale = this.myLocale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }
}
