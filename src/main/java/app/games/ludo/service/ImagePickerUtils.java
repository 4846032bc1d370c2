/*
 * Turns the result of an image pick into a Bitmap by opening the returned content address through
 * the content resolver and decoding the stream.
 */
package app.games.ludo.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class ImagePickerUtils {

    // The picked image, or null when the pick was not RESULT_OK or it cannot be read.
    public static Bitmap getImageFromResult(Context context, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) return null;
        // try-with-resources closes the stream in every case. A null data intent or an unreadable
        // address ends in the catch block and returns null.
        try (InputStream in = context.getContentResolver().openInputStream(data.getData())) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
