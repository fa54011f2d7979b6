package com.solterix.testing;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solterix.rampower.RamPowerApplication;
import com.solterix.rampower.common.datamanager.RAMRadioManager;
import com.solterix.rds.library.media.service.RDSMediaService;

import org.robolectric.RuntimeEnvironment;

/** What a user does on a page and sees of it and of the player. */
public final class User {

    private User() {
    }

    /** The app's player, as every page reaches it. */
    public static RAMRadioManager radio() {
        return ((RamPowerApplication) RuntimeEnvironment.getApplication()).getRadioManager();
    }

    /** Waits until the player plays (not buffering) an audio whose address ends as given. */
    public static void waitPlaying(String urlEnd) {
        Wait.until(() -> radio().getMediaPlayerState() == RDSMediaService.MusicPlayerState.PLAY
                && radio().getCurrentStreamingUrl().endsWith(urlEnd));
    }

    public static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Whether the image shows a downloaded picture (not the placeholder). */
    public static boolean showsPicture(ImageView image) {
        return image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap() != null;
    }

    /** Touches the bar at the given percent of its track and lets go. */
    public static void seek(SeekBar bar, int percent) {
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * percent / 100f;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
    }

    /** Drags a finger from right to left across the middle of the view. */
    public static void swipeLeft(View view) {
        float y = view.getHeight() / 2f;
        float x = view.getWidth() / 2f + 100;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 10, MotionEvent.ACTION_MOVE, x - step * 20, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 110, MotionEvent.ACTION_UP, x - 200, y, 0));
    }

    /** The device's back key. */
    public static void pressBack(Activity page) {
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
