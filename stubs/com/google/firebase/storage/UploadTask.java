// Stand-in for Firebase Storage's UploadTask (firebase-storage is not served here). putFile gives a plain
// play-services Task of UploadTask.TaskSnapshot, so only the snapshot type lives here.
package com.google.firebase.storage;

/**
 * Unlike Firebase's, it tracks no upload progress.
 */
public class UploadTask {
    private UploadTask() {
    }

    public static class TaskSnapshot {
    }
}
