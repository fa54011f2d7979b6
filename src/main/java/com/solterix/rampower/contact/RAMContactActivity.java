/*
 * Builds the contact page: it binds and styles its views, wires the social, email and
 * stream-switch taps, and fills the contact texts from string resources. lookupUI binds and
 * configures the views. startUp and onDMStreamUrlChanged both refresh the stream-switch label and
 * texts through updateStreamSwitchUI. A tap on the switch only asks the data manager to change
 * stream and leaves the UI alone. The social buttons try the matching app first and fall back to
 * the app's own web view.
 */
package com.solterix.rampower.contact;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solterix.rampower.R;
import com.solterix.rampower.RamPowerApplication;
import com.solterix.rampower.common.ui.RAMPageActivity;
import com.solterix.rds.library.util.ActionIntentUtil;

public class RAMContactActivity extends RAMPageActivity {

    private TextView dcrCittaTitleTextView;
    private TextView dcrCittaDescrTextView;
    private ImageView dcrCittaImageView;

    private TextView tabDcrTitleTextView;
    private TextView tabAdvTitleTextView;

    private TextView dcrInfoTelTextView;
    private TextView dcrInfoLocTextView;
    private TextView dcrInfoGamesTextView;
    private TextView dcrInfoEmailTextView;

    private TextView followUsTextView;
    private ImageButton facebookButton;
    private ImageButton twitterButton;
    private ImageButton instagramButton;
    private ImageButton youtubeButton;

    private RelativeLayout streamSwitchView;
    private TextView streamSwitchTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the layout whose ids lookupUI and initStreamSwitch look for; findViewById finds
        // none of those views until this has run.
        setContentView(R.layout.activity_ram_contact);
    }

    @Override
    protected void lookupUI() {
        super.lookupUI();

        // Each null check means a repeated lookupUI call keeps the views it already found instead
        // of searching again.
        if (dcrCittaTitleTextView == null) dcrCittaTitleTextView = findViewById(R.id.dcrCittaTitleTextView);
        if (dcrCittaDescrTextView == null) dcrCittaDescrTextView = findViewById(R.id.dcrCittaDescrTextView);
        if (dcrCittaImageView == null) dcrCittaImageView = findViewById(R.id.dcrCittaImageView);

        if (tabDcrTitleTextView == null) tabDcrTitleTextView = findViewById(R.id.tabDcrTitleTextView);
        if (tabAdvTitleTextView == null) tabAdvTitleTextView = findViewById(R.id.tabAdvTitleTextView);

        if (dcrInfoTelTextView == null) dcrInfoTelTextView = findViewById(R.id.dcrInfoTelTextView);
        if (dcrInfoLocTextView == null) dcrInfoLocTextView = findViewById(R.id.dcrInfoLocTextView);
        if (dcrInfoGamesTextView == null) dcrInfoGamesTextView = findViewById(R.id.dcrInfoGamesTextView);
        if (dcrInfoEmailTextView == null) dcrInfoEmailTextView = findViewById(R.id.dcrInfoEmailTextView);

        if (followUsTextView == null) followUsTextView = findViewById(R.id.followUsTextView);
        if (facebookButton == null) facebookButton = findViewById(R.id.facebookButton);
        if (twitterButton == null) twitterButton = findViewById(R.id.twitterButton);
        if (instagramButton == null) instagramButton = findViewById(R.id.instagramButton);
        if (youtubeButton == null) youtubeButton = findViewById(R.id.youtubeButton);

        // Unlike the guarded lookups above, the listeners and fonts are applied on every lookupUI
        // call; setting a listener again just replaces the previous one.
        facebookButton.setOnClickListener(facebookButtonListener);
        twitterButton.setOnClickListener(twitterButtonListener);
        instagramButton.setOnClickListener(instagramButtonListener);
        youtubeButton.setOnClickListener(youtubeButtonListener);

        // Tapping the email text starts mail composition for the same address it shows, since both
        // read contact_centro_email.
        dcrInfoEmailTextView.setOnClickListener(emailButtonListener);

        RamPowerApplication.setTextFont(RamPowerApplication.FontStyle.FONT_BOLD, 17.0f, dcrCittaTitleTextView);
        RamPowerApplication.setTextFont(RamPowerApplication.FontStyle.FONT_REGULAR, 15.0f, dcrCittaDescrTextView);
        RamPowerApplication.setTextFont(RamPowerApplication.FontStyle.FONT_BOLD, 17.0f, tabDcrTitleTextView);
        RamPowerApplication.setTextFont(RamPowerApplication.FontStyle.FONT_BOLD, 17.0f, tabAdvTitleTextView);
        RamPowerApplication.setTextFont(RamPowerApplication.FontStyle.FONT_REGULAR, 15.0f, dcrInfoTelTextView);
        RamPowerApplication.setTextFont(RamPowerApplication.FontStyle.FONT_REGULAR, 15.0f, dcrInfoLocTextView);
        RamPowerApplication.setTextFont(RamPowerApplication.FontStyle.FONT_REGULAR, 15.0f, dcrInfoGamesTextView);
        RamPowerApplication.setTextFont(RamPowerApplication.FontStyle.FONT_REGULAR, 15.0f, dcrInfoEmailTextView);
        RamPowerApplication.setTextFont(RamPowerApplication.FontStyle.FONT_REGULAR, 15.0f, followUsTextView);

        // INVISIBLE hides the second tab title but keeps its layout space, unlike GONE.
        tabAdvTitleTextView.setVisibility(View.INVISIBLE);

        // Fills the centre texts straight away; updateStreamSwitchUI later refills them, or calls
        // updateNordUI, depending on the stream type.
        updateCentroUI();

        // If this fails, the error is only logged and the switch views may stay null;
        // updateStreamSwitchUI checks the label for null for that reason.
        initStreamSwitch();
        onAirBarView.selectButton("contatti");
    }

    @Override
    protected void startUp() {
        super.startUp();

        // Sets the switch label and texts from the current stream type each time startUp runs.
        updateStreamSwitchUI();
    }

    //------------------------------ UI -------------------------------//
    private void updateCentroUI() {
        dcrCittaTitleTextView.setText(getString(R.string.contact_centro_title));
        dcrCittaDescrTextView.setText(getString(R.string.contact_centro_descr));

        dcrInfoTelTextView.setText(getString(R.string.contact_centro_tel));
        dcrInfoLocTextView.setText(getString(R.string.contact_centro_address));
        dcrInfoGamesTextView.setText(getString(R.string.contact_centro_games));
        dcrInfoEmailTextView.setText(getString(R.string.contact_centro_email));
    }

    private void updateNordUI() {
    }

    /**
     * Binds the stream switch and its label, attaches the tap listener and styles the label. Any
     * exception, such as a NullPointerException when the switch view is missing, is caught and
     * logged so the rest of the page still loads.
     */
    private void initStreamSwitch() {
        try {
            if (streamSwitchView == null) streamSwitchView = findViewById(R.id.streamSwitchView);
            if (streamSwitchTextView == null) streamSwitchTextView = findViewById(R.id.streamSwitchTextView);

            streamSwitchView.setOnClickListener(streamSwitchListener);

            RamPowerApplication.setTextFont(RamPowerApplication.FontStyle.FONT_BOLD, 16.0f, streamSwitchTextView);

        } catch (Exception e) {
            Log.e("RAMActivity", "Error during initStreamSwitch " + e.getMessage());
        }
    }

    /**
     * Maps the data manager's stream type to the label and contact texts. A type of 0 gives
     * "Centro" and the centre texts; any other value, for example 1, gives "Nord" and
     * updateNordUI.
     */
    private void updateStreamSwitchUI() {
        if (getDCRDataManager().getStreamType() == 0) {
            if (streamSwitchTextView != null) streamSwitchTextView.setText("Centro");
            updateCentroUI();

        } else {
            if (streamSwitchTextView != null) streamSwitchTextView.setText("Nord");
            updateNordUI();
        }
    }

    //------------------------------ Listener -------------------------------//
    private View.OnClickListener streamSwitchListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only asks the data manager to switch and logs the returned type; the label is
            // refreshed in onDMStreamUrlChanged, not here.
            int streamType = getDCRDataManager().switchStreamUrl();

            Log.d("RAMActivity", "new stream type = "+ streamType);
        }
    };

    @Override
    public void onDMStreamUrlChanged(String streamUrl) {
        super.onDMStreamUrlChanged(streamUrl);

        // Runs after the base class has handled the new URL, so the label and texts follow the
        // stream that is now set.
        updateStreamSwitchUI();
    }

    private View.OnClickListener facebookButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Passes an app deep link, a web URL fallback and the package of the app that should
            // handle the link.
            openSocialIntent("fb://page/exampleradio", "https://www.facebook.com/exampleradio/", "com.facebook.katana");
        }
    };

    private View.OnClickListener twitterButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openSocialIntent("twitter://user?screen_name=exampleradio", "https://twitter.com/exampleradio", "com.twitter.android");
        }
    };

    private View.OnClickListener instagramButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    private View.OnClickListener youtubeButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    private View.OnClickListener emailButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ActionIntentUtil.sendMail("Invia email", null, "", "", getString(R.string.contact_centro_email) , getApp());
        }
    };

    //------------------------------ Common -------------------------------//
    private void openSocialIntent(String deepLinkUrl, String browseUrl, String packageMain) {
        // Builds a VIEW intent for the deep link and limits it to packageMain with setPackage, so
        // no other app or chooser handles it. If that app is not installed, startActivity throws
        // ActivityNotFoundException. The catch turns that into opening browseUrl in the app's web
        // view, and any other exception from startActivity takes the same fallback.
        Intent socialIntent = new Intent(Intent.ACTION_VIEW);
        socialIntent.setData(Uri.parse(deepLinkUrl));

        socialIntent.setPackage(packageMain);
        try {
            startActivity(socialIntent);

        } catch (Exception e) {
            getApp().openWebViewActivity(this, browseUrl);
        }
    }
}
