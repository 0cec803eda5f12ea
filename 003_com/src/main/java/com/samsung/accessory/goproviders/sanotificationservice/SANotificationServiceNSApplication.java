/*
 * Starts SANotificationServiceMain with an explicit intent from Application.onCreate, after the
 * base setup, so the service is started each time the app's process is created.
 */
package com.samsung.accessory.goproviders.sanotificationservice;

import android.app.Application;
import android.content.Intent;

/**
 * Application class : upon onCreate(), starts the main notification service.
 */
public class SANotificationServiceNSApplication extends Application{

    @Override

    public void onCreate() {
        super.onCreate();
        Intent serviceIntent = new Intent(SANotificationServiceNSApplication.this, SANotificationServiceMain.class);
        startService(serviceIntent);
    }

}
