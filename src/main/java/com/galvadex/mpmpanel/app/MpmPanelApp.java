package com.galvadex.mpmpanel.app;

import android.app.Application;

import app.wiring.ComponentProvider;

import com.galvadex.mpmlib.MobilePeopleMeter;

import core.AppComponent;

/**
 * Builds the app component, initialises the SDK and hands it the service-event handler, so the
 * SDK's events reach the EventBus.
 */
public class MpmPanelApp extends Application {

    private static AppComponent appComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        appComponent = new ComponentProvider().createAppComponent(this);
        MobilePeopleMeter.init(this);
        MobilePeopleMeter.setServiceEventHandler(appComponent.eventHandler().getServiceHandler());
    }

    public static AppComponent getAppComponent() {
        return appComponent;
    }
}
