/*
 * Started with action_upload and a file address, the service sends the file to Firebase Storage
 * under the device's avatar name. It then broadcasts upload_completed or upload_error inside the
 * app and stops itself. Screens listen through a receiver registered with getIntentFilter. The
 * broadcast carries no extras, so a listener learns only whether the upload succeeded or failed.
 */
package app.games.ludo.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.games.ludo.game.DiceRoller;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.UploadTask;

/**
 * Uploads the profile picture under the player's object name, which the readers fetch as
 * .../o/<android id>?alt=media, then broadcasts upload_completed or upload_error.
 */
public class MyUploadService extends Service {

    /**
     * Both actions are in one filter, so one receiver hears either outcome.
     */
    public static IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("upload_completed");
        filter.addAction("upload_error");
        return filter;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // Any other start, including one with a null intent, does nothing except return.
        if (intent != null && "action_upload".equals(intent.getAction())) {
            Uri fileUri = intent.getParcelableExtra("extra_file_uri");
            // The object name is the device id, so each upload from a device goes to the same name
            // as the previous one.
            FirebaseStorage.getInstance().getReference().child(DiceRoller.getAvatarName()).putFile(fileUri)
                    .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            finish("upload_completed", startId);
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            finish("upload_error", startId);
                        }
                    });
        }
        // The service is not sticky: if the process is killed during an upload, the system does
        // not restart the service to try again.
        return START_NOT_STICKY;
    }

    private void finish(String action, int startId) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(action));
        // stopSelf with this start's id stops the service only if no later start has arrived, so a
        // finished upload does not stop one still running.
        stopSelf(startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
