// Stand-in for Firebase Dynamic Links (com.google.firebase:firebase-dynamic-links), which is not served
// here: links are built on the device with no server, and a received link made here (long or short) is
// turned back into its deep link from one in-memory table per process; other intent data is the link.
// Only the members this project calls.
package com.google.firebase.dynamiclinks;

import android.app.ActivityThread;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseDynamicLinks {
    private static FirebaseDynamicLinks instance;
    /** The application these links belong to: a new one (Robolectric makes one per test) is a new process. */
    private final Object process = ActivityThread.currentApplication();
    /** Each long and short link built here, to the deep link it was built from. */
    final Map<Uri, Uri> deepLinks = new HashMap<>();

    public static synchronized FirebaseDynamicLinks getInstance() {
        // A fresh link table is made for each application object, so links built in one test do
        // not resolve in the next; Firebase resolves links on its server.
        if (instance == null || instance.process != ActivityThread.currentApplication()) {
            instance = new FirebaseDynamicLinks();
        }
        return instance;
    }

    /** The deep link of a link built here, else the intent's data; a null result when the intent carries no data. */
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        return Tasks.forResult(data == null ? null : new PendingDynamicLinkData(resolve(data)));
    }

    Uri resolve(Uri link) {
        Uri deepLink = deepLinks.get(link);
        return deepLink != null ? deepLink : link;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder(this);
    }
}
