/*
 * Opens the events page by calling RAMHomeActivity.onMenuBarGiochiEventi directly. It follows to
 * the started RAMEventsActivity and checks that its page container and on-air bar are shown.
 */
package com.solterix.rampower.events;

import static org.junit.Assert.assertTrue;

import com.solterix.rampower.AppStart;
import com.solterix.rampower.R;
import com.solterix.rampower.home.RAMHomeActivity;
import com.solterix.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The events page, opened through RAMActivity's route (the menu bar has no entry for it). */
@RunWith(RobolectricTestRunner.class)
public class RAMEventsActivityTest {

    @Test
    public void opensFromTheRouteWithItsLayoutAndOnAirBar() throws Exception {
        RAMHomeActivity home = (RAMHomeActivity) AppStart.launch();
        // A direct call on the activity in place of a click, since the route is a method of the
        // page.
        home.onMenuBarGiochiEventi();
        RAMEventsActivity events = AppHost.follow();

        assertTrue(events.findViewById(R.id.pageContainerView).isShown());
        assertTrue(events.findViewById(R.id.onAirBarView).isShown());
    }
}
