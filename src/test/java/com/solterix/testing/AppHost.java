package com.solterix.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.solterix.rampower.common.datamanager.RAMDataManager;
import com.solterix.rampower.common.datamanager.RAMRadioManager;
import com.solterix.rampower.common.datamanager.RAMSettings;
import com.solterix.rampower.common.datamanager.RAMTrackerManager;
import com.solterix.rampower.common.media.RAMMediaService;
import com.solterix.rds.library.api.RDSApi;
import com.solterix.rds.library.radio.manager.RDSLikesManager;
import com.solterix.stub.server.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import webtrekk.android.sdk.Webtrekk;

/**
 * The host's part, as the device plays it under Robolectric: the stub server for the app's
 * servers, the app's player service bound when the app asks for it, and the stub's streams known
 * to the MediaPlayer. It also forgets the process-wide singletons an earlier test left behind,
 * since Robolectric gives each test a new Application.
 */
public final class AppHost {

    /**
     * Set by setUp(); null before it.
     */
    private static RAMMediaService player;

    private AppHost() {
    }

    /** The app's player service, as the device runs it. */
    public static RAMMediaService player() {
        return player;
    }

    public static StubServer setUp() throws Exception {
        StubServer server = StubServer.start();
        // Runs before the reset, or answers of earlier requests would land in the new singletons.
        settle();
        for (Class<?> type : new Class<?>[]{RAMDataManager.class, RAMSettings.class, RAMRadioManager.class, RAMTrackerManager.class,
                RDSLikesManager.class, RDSApi.class, FirebaseAnalytics.class, Webtrekk.class, LoginManager.class}) {
            for (Field field : type.getDeclaredFields()) {
                // Clears only a class's static field of its own type, its singleton. Such a field
                // must not be final, or set throws.
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        AccessToken.setCurrentAccessToken(null);
        // This field has the account type, not GoogleSignIn's, so the loop above misses it.
        Field account = GoogleSignIn.class.getDeclaredField("lastSignedInAccount");
        account.setAccessible(true);
        account.set(null, null);

        Application app = RuntimeEnvironment.getApplication();
        // The Application's onCreate ran before the reset, on the earlier singletons: it runs
        // again, so the trackers it starts are this test's.
        app.onCreate();
        player = Robolectric.buildService(RAMMediaService.class).create().get();
        // Binding to RAMMediaService now returns this instance's binder, so the app and player()
        // share one service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RAMMediaService.class), player.onBind(null));
        for (Map.Entry<String, Integer> audio : server.audioLengths().entrySet()) {
            // Without a MediaInfo, ShadowMediaPlayer rejects the source. Each stream gets its
            // length and prepares after 100 ms.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getKey()), new ShadowMediaPlayer.MediaInfo(audio.getValue(), 100));
        }
        return server;
    }

    /** Starts, as Android would, the activity the app asked for last, and shows it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow() throws Exception {
        // Takes the intent off the list, so each start is followed once.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("no activity was started");
        }
        // Needs an explicit Intent; one without a component throws here.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return (T) Robolectric.buildActivity(type, next).setup().visible().get();
    }

    /**
     * Lets the requests an earlier test (or, for a restart, the earlier process) left under way
     * end, and drops their answers: they belong to that test's pages, which would otherwise wake
     * up in this one and take its managers.
     */
    public static void settle() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // The serial executor runs tasks in order, so this runs only after every task queued
        // before it. A timeout goes on silently.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        done.await(30, TimeUnit.SECONDS);
        Method answers = AsyncTask.class.getDeclaredMethod("getMainHandler");
        answers.setAccessible(true);
        ((Handler) answers.invoke(null)).removeCallbacksAndMessages(null);
    }
}
