/*
 * Finds the launcher class from the package's launch intent and builds that activity up to
 * resumed. It then runs the main looper for two seconds and draws the window into a bitmap, with
 * any showing dialog layered on top. The bitmap is written out as a PNG picture of the first
 * screen.
 */
package app.games.ludo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The program's start under Robolectric, its host: the manifest's application and launcher activity
 * are brought up as a device would, and what the screen shows is written to target/start.png.
 * Run with: mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 * (the name ends not in Test, so a plain mvn test leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest's launcher entry, so the test follows
        // whichever activity is marked as the launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start, post-create, resume and visible.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Two seconds of looper time let posted work, such as a delayed dialog, run before the
        // picture is taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        View screen = activity.getWindow().getDecorView();
        // The bitmap gets real pixels because the class runs in NATIVE graphics mode.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        // A dialog on top (the profile dialog on the first run) is drawn over the screen, centred.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            // An alpha of 190 out of 255 darkens the screen under the dialog, and the translate
            // centres the dialog. For example, a 400-wide dialog on a 480-wide screen starts 40
            // pixels in.
            canvas.drawARGB(190, 0, 0, 0);
            canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        // The path is relative to the working directory, and mkdirs leaves an existing folder as
        // it is.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + launcher.getName() + "; its screen is in target/start.png");
    }
}
