package com.solterix.rampower;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solterix.rampower.activity.SplashScreen;
import com.solterix.testing.AppHost;
import com.solterix.testing.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start, as a user starts the app: the host (the stub server for the app's servers, the
 * device's player) comes up, the manifest's launcher activity is started and followed to the home
 * page, whose text is printed and whose screen is written to target/home.png.
 * Run with: mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class AppStart {

    /** Starts the launcher activity and follows it to the activity it opens. */
    public static Activity launch() throws Exception {
        // The host must be up before the activity starts, so the app's first requests reach the
        // stub server.
        AppHost.setUp();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // The intent has the same action and category the system launcher uses. setup() takes the
        // splash through create, start and resume.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
        // peekNextStartedActivity leaves the started Intent in place for AppHost.follow to take.
        Wait.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return AppHost.follow();
    }

    @Test
    public void start() throws Exception {
        Activity home = launch();
        // the home page asks the servers for the stream, the song on air, the schedule and the
        // playlists: a few seconds let the answers arrive
        long end = System.currentTimeMillis() + 4000;
        // The wait has no condition but time: it ends after the 4 s, whatever has arrived.
        Wait.until(() -> System.currentTimeMillis() > end);
        StringBuilder texts = new StringBuilder();
        collectTexts(home.getWindow().getDecorView(), texts);
        System.out.println(home.getClass().getSimpleName() + "\n" + texts);
        writePng(home, new File("target/home.png"));
    }

    /** The texts shown in the view tree, one per line. */
    static void collectTexts(View view, StringBuilder out) {
        // Invisible and gone views are skipped, and so are all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static void writePng(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The qualifiers give 360 × 720 dp at xhdpi, so the screen is 720 × 1440 px. createBitmap
        // throws on a root with no size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // This throws when target/ does not exist.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
