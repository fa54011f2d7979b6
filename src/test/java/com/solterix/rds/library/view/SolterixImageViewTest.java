/*
 * Checks that a cover fetched from the stub server is both shown by the image view and kept in the
 * application's memory cache, keyed by its URL.
 */
package com.solterix.rds.library.view;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.graphics.drawable.BitmapDrawable;

import com.solterix.rds.library.radio.RDSApplication;
import com.solterix.rds.library.util.MemoryCache;
import com.solterix.stub.server.StubServer;
import com.solterix.testing.AppHost;
import com.solterix.testing.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A cover loaded from the server into the image view, and kept for the next time. */
@RunWith(RobolectricTestRunner.class)
public class SolterixImageViewTest {

    @Test
    public void remoteImageIsShownAndCached() throws Exception {
        // Starts the stub server that serves the cover, after clearing the singletons an earlier
        // test left and rerunning the Application's onCreate.
        StubServer server = AppHost.setUp();
        String url = server.getBaseUrl() + "/covers/song-1.png";
        MemoryCache cache = RDSApplication.getMemoryCache();
        SolterixImageView view = new SolterixImageView(RuntimeEnvironment.getApplication());

        view.loadBitmap(url, SolterixImageView.ResType.REMOTE_FILE, cache);
        // Wait.until runs the main looper in 10 ms steps until the drawable is set, and fails
        // after 30 s.
        Wait.until(() -> view.getDrawable() != null);

        assertNotNull(cache.get(url));
        // assertSame compares identity: the view shows the very bitmap object cached under the
        // URL.
        assertSame(cache.get(url), ((BitmapDrawable) view.getDrawable()).getBitmap());
    }
}
