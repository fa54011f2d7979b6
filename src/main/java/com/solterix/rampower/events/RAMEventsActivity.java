/*
 * Shows the events page by setting its own layout on top of the page setup it inherits from
 * RAMPageActivity.
 */
package com.solterix.rampower.events;

import android.os.Bundle;

import com.solterix.rampower.R;
import com.solterix.rampower.common.ui.RAMPageActivity;

public class RAMEventsActivity extends RAMPageActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ram_events);
    }

}
