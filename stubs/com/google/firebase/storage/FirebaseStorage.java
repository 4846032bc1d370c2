// Stand-in for Firebase Storage (com.google.firebase:firebase-storage), which is not served here: the
// files put in it are kept in memory for the life of the process. Only the members MyUploadService calls.
package com.google.firebase.storage;

import java.util.HashMap;
import java.util.Map;

public class FirebaseStorage {
    private static FirebaseStorage instance;
    /** Stored bytes by object path, e.g. "abc123" or "boy/1.PNG". */
    final Map<String, byte[]> objects = new HashMap<>();

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) instance = new FirebaseStorage();
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }
}
