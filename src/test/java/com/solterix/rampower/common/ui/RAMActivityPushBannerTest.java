/*
 * Checks the in-app banner that a push puts on the open page. setUp launches to the home page and
 * keeps its pageContainerView. push hands a message to a fresh RAMFirebaseMessagingService and
 * runs the main looper. banner looks through the container's direct children for an
 * RDSNotificationView. bar reads the banner's first child as a row that holds the message and then
 * the close button. One test shows the banner and closes it; the other checks that an empty data
 * map leaves no banner.
 */
package com.solterix.rampower.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.solterix.rampower.AppStart;
import com.solterix.rampower.R;
import com.solterix.rampower.common.firebase.RAMFirebaseMessagingService;
import com.solterix.rds.library.radio.view.RDSNotificationView;
import com.solterix.testing.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

/** A push delivered while a page of the app is open: the in-app banner on that page. */
@RunWith(RobolectricTestRunner.class)
public class RAMActivityPushBannerTest {

    private ViewGroup page;

    @Before
    public void setUp() throws Exception {
        // The container of the home page reached by launch; the banner is expected as one of its
        // direct children.
        page = AppStart.launch().findViewById(R.id.pageContainerView);
    }

    private void push(Map<String, String> data) {
        Robolectric.buildService(RAMFirebaseMessagingService.class).create().get().onMessageReceived(
                new RemoteMessage("sender", data, new RemoteMessage.Notification("Nuovo podcast", "Ascolta la puntata di oggi")));
        // Runs the main looper so the push is delivered and the page has added its banner before
        // any check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RDSNotificationView banner() {
        // Only direct children are searched, and the first RDSNotificationView wins. A null return
        // means no banner is there, which both tests rely on.
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i) instanceof RDSNotificationView) {
                return (RDSNotificationView) page.getChildAt(i);
            }
        }
        return null;
    }

    /** The views of the banner's bar: the message, then the close button. */
    private View bar(int index) {
        // Call only after a banner is shown, because banner() returns null otherwise. Index 0 is
        // the message text and index 1 is the close button.
        return ((ViewGroup) banner().getChildAt(0)).getChildAt(index);
    }

    @Test
    public void pushShowsTheBannerWithTitleAndBodyAndCloseRemovesIt() {
        push(Collections.singletonMap("id", "1"));
        assertEquals(View.VISIBLE, banner().getVisibility());
        assertEquals("Nuovo podcast\nAscolta la puntata di oggi", ((TextView) bar(0)).getText().toString());

        ((Button) bar(1)).performClick();
        // Closing must take the banner out of the container, not only hide it, for banner() to
        // return null.
        Wait.until(() -> banner() == null);
    }

    @Test
    public void pushWithAnEmptyDataMapShowsNoBanner() {
        // The same title and body with an empty data map: a notification alone does not put a
        // banner on the page.
        push(Collections.<String, String>emptyMap());
        assertNull(banner());
    }
}
