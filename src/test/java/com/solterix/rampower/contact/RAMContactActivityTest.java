/*
 * Tests the contact page opened from the home page's contatti entry. It checks the Centro contact
 * texts, where the e-mail, Twitter and Facebook links lead, and the stream switch. install
 * registers a package in Robolectric's package manager with an activity whose VIEW filter takes
 * one scheme. Once checkActivities is on, only intents with a matching installed app can start.
 * Each test launches to the home page, clicks the menu entry and follows to the
 * RAMContactActivity.
 */
package com.solterix.rampower.contact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.solterix.rampower.AppStart;
import com.solterix.rampower.R;
import com.solterix.rds.library.activity.WebViewActivity;
import com.solterix.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The contact page, reached from the home page's menu. */
@RunWith(RobolectricTestRunner.class)
public class RAMContactActivityTest {

    /** Installs an app whose activity opens the links of the scheme, as on a device. */
    private static void install(Application app, String packageName, String scheme) {
        // The package info needs only the package name for the shadow package manager to list the
        // app.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        // No class sits behind this activity; Robolectric resolves an intent only against the
        // filter added for it.
        ComponentName activity = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // startActivity adds CATEGORY_DEFAULT to implicit intents, and a filter that lacks this
        // category would not match them.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        // Only the scheme is set, so any link of that scheme, with any host or path, matches.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    @Test
    public void showsTheCentreAndOpensMailSocialAppOrWebPage() throws Exception {
        Activity home = AppStart.launch();
        Application app = home.getApplication();
        home.findViewById(R.id.contattiContainer).performClick();
        // Follows to the activity that the contatti click started, typed as the contact page.
        RAMContactActivity contact = AppHost.follow();

        assertEquals("Sede Centro", ((TextView) contact.findViewById(R.id.dcrCittaTitleTextView)).getText().toString());
        assertEquals("Tel. 555 0100", ((TextView) contact.findViewById(R.id.dcrInfoTelTextView)).getText().toString());
        assertEquals("info@example.com", ((TextView) contact.findViewById(R.id.dcrInfoEmailTextView)).getText().toString());

        contact.findViewById(R.id.dcrInfoEmailTextView).performClick();
        // The e-mail click starts a chooser; the SENDTO intent being chosen for sits in its
        // EXTRA_INTENT extra.
        Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:info@example.com", mail.getDataString());

        // as on a device, an Intent no installed app takes fails to start
        shadowOf(app).checkActivities(true);
        // Called after checkActivities(true), so the twitter scheme resolves only through this
        // installed package.
        install(app, "com.twitter.android", "twitter");
        contact.findViewById(R.id.twitterButton).performClick();
        // getNextStartedActivity removes the intent it returns, so each click's intent is read in
        // turn.
        Intent twitter = shadowOf(app).getNextStartedActivity();
        assertEquals("twitter://user?screen_name=exampleradio", twitter.getDataString());
        // With the app installed, the page aims the app link at that package.
        assertEquals("com.twitter.android", twitter.getPackage());

        // No app takes the Facebook link, so the page opens its own WebViewActivity with the
        // address and the layout to use.
        contact.findViewById(R.id.facebookButton).performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.facebook.com/exampleradio/", web.getStringExtra("urlToOpen"));
        assertEquals(R.layout.activity_web_view, web.getIntExtra("resLayoutId", 0));
    }

    @Test
    public void streamSwitchNamesTheStreamAndSwitchesIt() throws Exception {
        Activity home = AppStart.launch();
        home.findViewById(R.id.contattiContainer).performClick();
        RAMContactActivity contact = AppHost.follow();
        // The page starts on the Centro stream.
        assertEquals("Centro", ((TextView) contact.findViewById(R.id.streamSwitchTextView)).getText().toString());

        // One click on the switch moves from Centro to Nord.
        contact.findViewById(R.id.streamSwitchView).performClick();
        assertEquals("Nord", ((TextView) contact.findViewById(R.id.streamSwitchTextView)).getText().toString());
        // After the switch the data manager reports stream type 1, which this test pairs with the
        // Nord label.
        assertEquals(1, contact.getDCRDataManager().getStreamType());
    }
}
