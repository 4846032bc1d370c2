// Stand-in for Firebase Storage's StorageReference (firebase-storage is not served here): a path in the
// in-memory FirebaseStorage. Only the members MyUploadService calls.
package com.google.firebase.storage;

import android.app.ActivityThread;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stores putFile bytes in the in-memory FirebaseStorage map under this path and returns an
 * already-finished Task, whereas the real putFile uploads asynchronously and returns an
 * UploadTask.
 */
public class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        String child = pathString.replaceAll("^/+|/+$", "");
        return new StorageReference(storage, path.isEmpty() ? child : path + "/" + child);
    }

    /**
     * Reads the file at uri (content:, file: or android.resource:) through the application's
     * ContentResolver and stores its bytes here; fails with the IOException when it can't be read.
     */
    public Task<UploadTask.TaskSnapshot> putFile(Uri uri) {
        // The app's context, which the real library has from its own start-up provider.
        try (InputStream in = ActivityThread.currentApplication().getContentResolver().openInputStream(uri)) {
            if (in == null) throw new IOException("No content at " + uri);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) bytes.write(buffer, 0, n);
            synchronized (storage) {
                storage.objects.put(path, bytes.toByteArray());
            }
            return Tasks.forResult(new UploadTask.TaskSnapshot());
        } catch (IOException | SecurityException e) {
            return Tasks.forException(e);
        }
    }
}
