/*
 * Runs the program's start in Robolectric so a person can look at the result; it asserts nothing.
 * It prints the application class, grants the permissions, launches the launcher screen, accepts
 * the privacy consent if it is asked for, follows on to the next screen, and draws that screen's
 * whole window into a PNG. The idle pauses give delayed work time to run between the steps.
 */
package audio.ringtonemaker.ringtone.cutter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start (README): MyApplication, the launcher WelcomeActivity with the permissions
 * granted, then MainActivity, whose screen is saved as target/screen-main.png. Not part of the test
 * run; started with -Dtest=ProgramStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStart {

    @Test
    public void run() throws Exception {
        System.out.println("application: " + AppFlow.app().getClass().getName());
        AppFlow.grantPermissions();
        Activity welcome = AppFlow.launch();
        System.out.println("activity: " + welcome.getClass().getName());
        AppFlow.idle(2000);
        // answerConsent returns false when no consent dialog was showing, as on a start after
        // consent was already remembered, so this line prints only when a consent was actually
        // accepted.
        if (AppFlow.answerConsent(true)) {
            System.out.println("privacy consent: accepted");
        }
        AppFlow.idle(4000);
        Activity main = AppFlow.follow();
        System.out.println("activity: " + main.getClass().getName());
        AppFlow.idle(1000);
        View root = main.getWindow().getDecorView();
        // The decor view must already be laid out here; a width or height of zero would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The screen.dir system property picks the folder, and target is the default.
        File file = new File(System.getProperty("screen.dir", "target"), "screen-main.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
    }
}
