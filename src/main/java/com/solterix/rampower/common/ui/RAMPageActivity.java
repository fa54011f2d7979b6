/*
 * Base activity for screens that carry the on-air bar. It finds the bar once in lookupUI,
 * registers the menu listener there and the player listener on each onResume, and keeps the bar in
 * step with radio metadata and player state. Song metadata requests a music log by guid only when
 * that guid differs from currentGuid. The data manager's answer arrives through onDMMusicLogData,
 * which refreshes the bar.
 */
package com.solterix.rampower.common.ui;

import android.util.Log;

import com.solterix.rampower.R;
import com.solterix.rds.library.media.player.RDSJSI3MetadataDTO;
import com.solterix.rds.library.media.player.RDSRadioMetadata;
import com.solterix.rds.library.media.service.RDSMediaService;
import com.solterix.rds.library.media.util.RDSMediaUtil;
import com.solterix.rds.library.model.MusicLogDTO;

public class RAMPageActivity extends RAMActivity implements RAMOnAirBarView.DCROnAirBarListener {
    protected RAMOnAirBarView onAirBarView;

    @Override
    protected void lookupUI() {
        super.lookupUI();

        if (onAirBarView == null) {
            onAirBarView = (RAMOnAirBarView) findViewById(R.id.onAirBarView);
            if (onAirBarView != null) {
                onAirBarView.setMenuBarListener(this);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Requests the player state and repaints the bar from the data manager's current music
        // log, so a resumed screen shows the latest song.
        getRadioManager().requestPlayerState();

        if (onAirBarView != null) {
            onAirBarView.setListener(this);
            onAirBarView.updateUI(getDataManager().getCurrentMusicLog());
        }
    }

    @Override
    protected void onRadioMetadata(RDSRadioMetadata metadata) {
        super.onRadioMetadata(metadata);

        RDSJSI3MetadataDTO jsi3Obj = RDSMediaUtil.getJSI3Metadata(metadata);
        if (jsi3Obj != null) {
            parseMetadataFromJSI3(jsi3Obj);
        }
        else {
            Log.w("RAMActivity", "onRadioMetadata jsi3Obj is null or not song");
        }
    }

    @Override
    protected void onRadioStateChanged(RDSMediaService.MusicPlayerState state) {
        super.onRadioStateChanged(state);

        // Clearing currentGuid makes the next song metadata request its music log again, even for
        // an unchanged guid.
        if (state == RDSMediaService.MusicPlayerState.STOP) {
            currentGuid = null;
        }

        // Button and buffering state follow only the main stream; state changes from other streams
        // leave the bar as it is.
        if (getRadioManager().isMainStream() == true) {
            if (onAirBarView != null) {
                onAirBarView.updateStateUI(state);
            }
        }
    }

    protected void parseMetadataFromJSI3(RDSJSI3MetadataDTO jsi3Obj) {
        if (jsi3Obj != null) {
            if (jsi3Obj.getMetadataType() != null && jsi3Obj.getMetadataType().equalsIgnoreCase("song")) {
                metadataTypeIsSong = true;

                if (jsi3Obj.getGuid() != null) {
                    boolean needDownload = false;
                    if (currentGuid == null) {
                        needDownload = true;
                    }
                    else if (currentGuid != null && currentGuid.equalsIgnoreCase(jsi3Obj.getGuid()) == false) {
                        needDownload = true;
                    }

                    if (needDownload == true) {
                        currentGuid = jsi3Obj.getGuid();
                        getDataManager().updateMusicLogByGuid(currentGuid);
                    }
                }
            }
            else {
                metadataTypeIsSong = false;

                // Non-song metadata clears currentMusicLog but leaves currentGuid and the bar as
                // they were.
                currentMusicLog = null;
            }
        }
    }

    @Override
    public void onDMMusicLogData(MusicLogDTO musiclog) {
        super.onDMMusicLogData(musiclog);

        // A null music log is ignored, so the bar keeps showing its previous song.
        if (musiclog != null) {
            currentSongId = musiclog.getMusic_log_idmusicdb();
            if (onAirBarView != null) {
                onAirBarView.updateUI(musiclog);
            }
        }
    }

    @Override
    public void onOnAirBarPlayerButton() {
        onPlayPause();
    }
}
