// Stand-in for Firebase Cloud Messaging: issues one random token per install, kept in the app's SharedPreferences.
package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.content.SharedPreferences;

import java.util.UUID;

import tasks.PendingTask;

public final class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public PendingTask<String> getToken() {
        SharedPreferences prefs = ActivityThread.currentApplication().getSharedPreferences("firebase_messaging", 0);
        String token = prefs.getString("token", null);
        if (token == null) {
            // The token is a local random UUID, never one from FCM's servers as the real getToken
            // gives.
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).apply();
        }
        return new PendingTask<>(true, token);
    }
}
