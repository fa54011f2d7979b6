/*
 * Shows the playlist in two sections: a horizontal strip of items flagged as new, and a vertical
 * list of the rest, where the user can play, pause and switch items. startUp shows a loading
 * indicator and asks the data manager for the playlist; onRAMDMMomentoPlaylist splits the items,
 * rebuilds both sections and hides the indicator. selectedItem and selectedItemView track the row
 * that owns the non-main stream, and player callbacks update only that row. Switching items while
 * something plays takes two steps: stop now, then start the new stream from onRadioStateChanged
 * once playback has stopped, guided by playSelectedItemOnStop.
 */
package com.solterix.rampower.playlist;

import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solterix.rampower.R;
import com.solterix.rampower.RamPowerApplication;
import com.solterix.rampower.common.ui.RAMPageActivity;
import com.solterix.rds.library.media.service.RDSMediaService;
import com.solterix.rds.library.model.PlaylistItemDTO;
import com.solterix.rds.library.util.LayoutUtil;

import java.util.ArrayList;
import java.util.List;

public class RAMPlaylistActivity extends RAMPageActivity implements RAMPlaylistWhatsHotItemView.DCRPlaylistWhatsHotItemListener, RAMPlaylistInlineItemView.DCRPlaylistItemListener {

    private TextView whatshotTitleTextView;
    private HorizontalScrollView whatshotScrollView;
    private RelativeLayout whatshotItemsContainer;

    private TextView listTitleTextView;
    private RelativeLayout listItemsContainer;

    private List<PlaylistItemDTO> whatsHotList;
    private List<PlaylistItemDTO> standardList;

    /**
     * Item whose stream was last started or queued from this page; it is compared with equals
     * against rows and taps.
     */
    private PlaylistItemDTO selectedItem;
    /**
     * Set when a stream was stopped to make way for selectedItem; onRadioStateChanged consumes it.
     */
    private boolean playSelectedItemOnStop;

    /**
     * Row that receives state and position updates; it is reassigned when the list is rebuilt.
     */
    private RAMPlaylistInlineItemView selectedItemView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ram_playlist);

        pageTitle = "Playlist";

    }


    // Initial operations to look up UI elements
    @Override
    protected void lookupUI() {
        super.lookupUI();

        if(whatshotTitleTextView == null) whatshotTitleTextView = (TextView) findViewById(R.id.whatshotTitleTextView);

        if(whatshotScrollView == null) whatshotScrollView = (HorizontalScrollView) findViewById(R.id.whatshotScrollView);

        if(whatshotItemsContainer == null) whatshotItemsContainer = (RelativeLayout) findViewById(R.id.whatshotItemsContainer);

        if(listTitleTextView == null) listTitleTextView = (TextView) findViewById(R.id.listTitleTextView);

        if(listItemsContainer == null) listItemsContainer = (RelativeLayout) findViewById(R.id.listItemsContainer);

        RamPowerApplication.setTextFont(RamPowerApplication.FontStyle.FONT_BOLD, 16, listTitleTextView);
        RamPowerApplication.setTextFont(RamPowerApplication.FontStyle.FONT_BOLD, 16, whatshotTitleTextView);

    }

    @Override
    protected void startUp() {
        super.startUp();
        // The loading indicator stays up until the playlist callback hides it.
        this.showLoading();
        this.getDataManager().updateCurrentPlayList();
    }

    @Override
    public void onRAMDMMomentoPlaylist(final List<PlaylistItemDTO> playlistItems) {
        super.onRAMDMMomentoPlaylist(playlistItems);

        // processPlaylist must run first, because both update calls read the lists it fills.
        processPlaylist(playlistItems);
        updateWhatsHotUI(whatsHotList);
        updateStandardUI(standardList);

        this.hideLoading();
    }

    @Override
    public void onBackPressed() {
        // Only a playlist stream is stopped on leaving; a playing main stream is left running.
        if(getRadioManager().isPlaying() && !getRadioManager().isMainStream()) {
            getRadioManager().stopStream();
            this.selectedItem = null;
        }
        super.onBackPressed();
    }

    private void processPlaylist(final List<PlaylistItemDTO> playlistItems) {


        // The lists are reused and cleared, so every callback starts from empty and repeated
        // deliveries don't accumulate items.
        if(this.whatsHotList == null) {
            this.whatsHotList = new ArrayList<>();
        } else {
            this.whatsHotList.clear();
        }

        if(this.standardList == null) {
            this.standardList = new ArrayList<>();
        } else {
            this.standardList.clear();
        }

        if(playlistItems != null && playlistItems.size() > 0) {
            for (int i=0; i< playlistItems.size(); i++) {
                final PlaylistItemDTO item = playlistItems.get(i);

                // An item is new only when its value is "1", ignoring case; null or any other
                // value, e.g. "0", sends it to the standard list.
                if(item.getNewValue() != null && item.getNewValue().equalsIgnoreCase("1")) {
                    this.whatsHotList.add(item);
                } else {
                    this.standardList.add(item);
                }
            }
        }
    }

    private void updateWhatsHotUI(List<PlaylistItemDTO> whatsHotItems) {

        final int boxSize   = getResources().getDimensionPixelSize(R.dimen.podcast_category_item_width);
        final int boxHeight = getResources().getDimensionPixelSize(R.dimen.podcast_category_item_height);

        final int startMargin = LayoutUtil.spToPx(0, this);
        final int endMargin   = LayoutUtil.spToPx(0, this);

        // Old boxes are removed first, so each rebuild shows just the current items.
        if(this.whatshotItemsContainer != null) {
            this.whatshotItemsContainer.removeAllViews();
        }

        if(whatsHotItems != null) {
            if(whatsHotItems.size() > 0) {
                // Both margins are zero here, so each box starts at boxSize times its index; with
                // a 120px box, the third item (i = 2) sits at 240px.
                final int itemWidth = boxSize + endMargin;

                for (int i=0; i<whatsHotItems.size(); i++) {
                    final PlaylistItemDTO item = whatsHotItems.get(i);
                    final RAMPlaylistWhatsHotItemView whatsHotBoxView = new RAMPlaylistWhatsHotItemView(this);
                    whatsHotBoxView.setListener(this);
                    whatsHotBoxView.updateWithItem(item);

                    final int leftOffset = startMargin + (itemWidth * i);
                    // Boxes are placed absolutely by left margin inside the RelativeLayout, not
                    // chained by rules.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(boxSize, boxHeight);
                    layoutParams.setMargins(leftOffset, 0,0,0);
                    whatsHotBoxView.setLayoutParams(layoutParams);

                    this.whatshotItemsContainer.addView(whatsHotBoxView);
                }

                whatshotScrollView.invalidate();

            }
        }
    }

    private void updateStandardUI(List<PlaylistItemDTO> standardItems) {
        getResources().getDimensionPixelSize(R.dimen.podcast_category_item_width);
        // Holds the id of the previously added view so each item is laid out BELOW it; View.NO_ID
        // means no previous item.
        int previousViewId = View.NO_ID;

        final int itemHeight   = getResources().getDimensionPixelSize(R.dimen.playlist_itembox_height);

        LayoutUtil.spToPx(0, this);
        LayoutUtil.spToPx(0, this);

        if (this.listItemsContainer != null) {
            this.listItemsContainer.removeAllViews();
        }

        if (standardItems != null) {
            if (standardItems.size() > 0) {
                for (int i = 0; i < standardItems.size(); i++) {
                    // A generated id lets the next row reference this one through
                    // RelativeLayout.BELOW.
                    int currentViewId = View.generateViewId();

                    final PlaylistItemDTO item = standardItems.get(i);
                    final RAMPlaylistInlineItemView inlineItemView = new RAMPlaylistInlineItemView(this);
                    inlineItemView.setListener(this);
                    inlineItemView.updateWithItem(item);
                    inlineItemView.setId(currentViewId);

                    // The first row gets no BELOW rule and keeps the container's default layout
                    // params, so it sits at the top; each later row is placed under the previous
                    // one.
                    if (previousViewId != View.NO_ID) {
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, itemHeight);
                        layoutParams.addRule(RelativeLayout.BELOW, previousViewId);
                        inlineItemView.setLayoutParams(layoutParams);
                    }

                    //I get the item in case the user tap on the PlayPause button and the stream is already playing
                    if (this.selectedItem != null && this.selectedItem.equals(item)) {
                        // Rebinding to the new row keeps position and state updates going to a
                        // view that is on screen after a rebuild, and the row shows the current
                        // player state at once.
                        this.selectedItemView = inlineItemView;
                        inlineItemView.updateStateUI(getRadioManager().getMediaPlayerState());
                    }

                    this.listItemsContainer.addView(inlineItemView);
                    // Updated after addView so the next iteration chains under this row.
                    previousViewId = currentViewId;
                }
            }
        }
    }

    @Override
    public void onPlaylistItemTap(final PlaylistItemDTO selectedItem, final RAMPlaylistInlineItemView itemView) {
        this.goToDetail(selectedItem);
    }

    @Override
    public void onPlaylistItemPlayPause(final PlaylistItemDTO selectedItem, final RAMPlaylistInlineItemView itemView) {
        if (selectedItem != null) {
            // While playing, tapping the same non-main item pauses it. Anything else, including
            // the main stream or another item, is stopped first, and the new item starts later
            // from onRadioStateChanged.
            if ((getRadioManager().isPlaying())) {
                if (this.selectedItem != null && (this.selectedItem == null || this.selectedItem.equals(selectedItem)) && (!getRadioManager().isMainStream())) {
                    getRadioManager().pauseStream();
                } else {
                    playSelectedItemOnStop = true;
                    this.selectedItem = selectedItem;
                    // The old row is reset to STOP before selectedItemView is reassigned; swapping
                    // these two lines would reset the newly tapped row instead.
                    this.updateItemViewState(RDSMediaService.MusicPlayerState.STOP);
                    this.selectedItemView = itemView;
                    getRadioManager().stopStream();
                    this.trackPlaylist(this.selectedItem, "stop");
                }
            } else {
                // When nothing plays, tapping the selected item again resumes it if paused and
                // otherwise restarts it; any other item starts fresh.
                if (this.selectedItem != null && (this.selectedItem == null || this.selectedItem.equals(selectedItem))) {
                    if(getRadioManager().getMediaPlayerState() == RDSMediaService.MusicPlayerState.PAUSED) {
                        getRadioManager().resumeStream();
                    } else {
                        this.selectedItem = selectedItem;
                        this.selectedItemView = itemView;
                        getRadioManager().playStream(this.selectedItem.getObjUrl(), 1, "playlist_" + this.selectedItem.getObjId());
                        this.trackPlaylist(this.selectedItem, "play");
                    }
                } else {
                    this.selectedItem = selectedItem;
                    this.selectedItemView = itemView;
                    getRadioManager().playStream(this.selectedItem.getObjUrl(), 1, "playlist_" + this.selectedItem.getObjId());
                    this.trackPlaylist(this.selectedItem, "play");
                }
            }
        }
    }

    @Override
    public void onPlaylistWhatsHotItemTap(PlaylistItemDTO item) {
        this.goToDetail(item);
    }

    @Override
    protected void onRadioStateChanged(final RDSMediaService.MusicPlayerState state) {
        super.onRadioStateChanged(state);

        // Once playback stops, a queued item is started. The flag is cleared before playStream so
        // the next stop does not start it again.
        if (!getRadioManager().isPlaying()) {
            if (this.playSelectedItemOnStop && this.selectedItem != null) {
                this.playSelectedItemOnStop = false;
                getRadioManager().playStream(this.selectedItem.getObjUrl(), 1, "playlist_" + this.selectedItem.getObjId());
                this.trackPlaylist(this.selectedItem, "play");
            }

            this.updateItemViewState(state);
        } else if (getRadioManager().isPlaying()) {
            // While the main stream plays, the selected row shows STOP, because its own item is
            // not the one playing.
            if (getRadioManager().isMainStream()) {
                this.updateItemViewState(RDSMediaService.MusicPlayerState.STOP);
            } else {
                this.updateItemViewState(state);
            }
        }
    }

    @Override
    protected void onRadioAudioPositionChanged(final Float position, final Float duration) {
        super.onRadioAudioPositionChanged(position, duration);

        // Only the selected row shows progress; with no row selected the update is dropped.
        if (selectedItemView != null) {
            selectedItemView.updatePositionUI(position, duration);
        }
    }

    public void updateItemViewState(final RDSMediaService.MusicPlayerState state) {
        // Does nothing when no row is selected, e.g. before the first play.
        if(this.selectedItemView != null) {
            this.selectedItemView.updateStateUI(state);
        }

    }

    private void goToDetail(final PlaylistItemDTO item) {
        // The selection is cleared before opening the detail page, which reads the item from the
        // "playlistitem" extra; a later list rebuild then binds no row.
        this.selectedItem = null;
        this.goToPage(RAMPlaylistDetailActivity.class, "playlistitem", item);
    }
}
