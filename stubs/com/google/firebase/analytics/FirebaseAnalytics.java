// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics): keeps what was logged.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    /** Event names, in the order they were logged, and their parameters at the same index. */
    public final List<String> events = new ArrayList<>();
    public final List<Bundle> params = new ArrayList<>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle bundle) {
        events.add(name);
        params.add(new Bundle(bundle));
    }

    public static class Event {
        public static final String SIGN_UP = "sign_up";
        public static final String LOGIN = "login";
        public static final String LEVEL_UP = "level_up";
        public static final String PURCHASE = "purchase";
    }

    public static class Param {
        public static final String PRICE = "price";
        public static final String CURRENCY = "currency";
    }
}
