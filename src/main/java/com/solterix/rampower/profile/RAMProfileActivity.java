/*
 * Shows the signed-in user's name and picture above a horizontal strip of favourite songs or
 * favourite podcasts, and two tabs switch between the lists. startUp fills the header, registers
 * the activity as the data manager listener and opens the songs tab. Each tab fetches its list
 * when no cached copy exists, and the onRAMDMFavourite callbacks draw the result. Taps on an item
 * come back through the item view listener and either open a detail page or toggle a like through
 * the like manager. Favourite songs are converted into playlist items before they are drawn or
 * opened.
 */
package com.solterix.rampower.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solterix.rampower.R;
import com.solterix.rampower.RamPowerApplication;
import com.solterix.rampower.common.datamanager.RAMDataManager;
import com.solterix.rampower.common.ui.RAMPageActivity;
import com.solterix.rampower.playlist.RAMPlaylistDetailActivity;
import com.solterix.rampower.podcast.RAMPodcastDetailActivity;
import com.solterix.rds.library.model.FavouriteDTO;
import com.solterix.rds.library.model.PlaylistItemDTO;
import com.solterix.rds.library.model.PodcastItemDTO;
import com.solterix.rds.library.model.RDSUserDTO;
import com.solterix.rds.library.model.SingleAudioDTO;
import com.solterix.rds.library.radio.manager.RDSLikesManager;
import com.solterix.rds.library.util.LayoutUtil;
import com.solterix.rds.library.view.RDSCircleImageView;

import java.util.List;

public class RAMProfileActivity extends RAMPageActivity implements RAMDataManager.RAMDataManagerListener, RAMProfileFavouriteItemView.DCRProfileFavouriteItemListener {

    private RelativeLayout profileEditSubmit;
    private TextView profileEditSubmitTextView;
    private RDSCircleImageView profilePictureImageView;
    private TextView profileNameTextView;
    private RelativeLayout profilePlaylistTab;
    private TextView profilePlaylistTabTextView;
    private View profilePlaylistSelectorView;
    private RelativeLayout profilePodcastTab;
    private TextView profilePodcastTabTextView;
    private View profilePodcastSelectorView;
    private HorizontalScrollView mediaScrollView;
    private RelativeLayout mediaItemsContainer;

    /**
     * This field holds the last favourite songs list received. It is null until the first response
     * arrives, and showFavouritePlaylist uses that null to decide whether to fetch.
     */
    private List<FavouriteDTO> currentPlaylistItemList;
    private List<PodcastItemDTO> currentPodcastItemList;

    private View.OnClickListener profilePlaylistTabListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showFavouritePlaylist();
        }
    };

    private View.OnClickListener profilePodcastTabListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showFavouritePodcast();
        }
    };

    private View.OnClickListener profileEditSubmitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            goToPage(RAMProfileEditActivity.class);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ram_profile);

    }

    @Override
    protected void lookupUI() {
        super.lookupUI();

        // Each lookup runs only while its field is null. The listeners and fonts below are set
        // again on every call.
        if (this.profilePictureImageView == null)
            this.profilePictureImageView = (RDSCircleImageView) this.findViewById(R.id.profilePictureImageView);
        if (this.profileNameTextView == null)
            this.profileNameTextView = (TextView) this.findViewById(R.id.profileNameTextView);
        if (this.profileEditSubmit == null)
            this.profileEditSubmit = (RelativeLayout) this.findViewById(R.id.profileEditSubmit);
        if (this.profileEditSubmitTextView == null)
            this.profileEditSubmitTextView = (TextView) this.findViewById(R.id.profileEditSubmitTextView);
        if (this.profilePlaylistTab == null)
            this.profilePlaylistTab = (RelativeLayout) this.findViewById(R.id.profilePlaylistTab);
        if (this.profilePlaylistTabTextView == null)
            this.profilePlaylistTabTextView = (TextView) this.findViewById(R.id.profilePlaylistTabTextView);
        if (this.profilePlaylistSelectorView == null)
            this.profilePlaylistSelectorView = this.findViewById(R.id.profilePlaylistSelectorView);
        if (this.profilePodcastTab == null)
            this.profilePodcastTab = (RelativeLayout) this.findViewById(R.id.profilePodcastTab);
        if (this.profilePodcastTabTextView == null)
            this.profilePodcastTabTextView = (TextView) this.findViewById(R.id.profilePodcastTabTextView);
        if (this.profilePodcastSelectorView == null)
            this.profilePodcastSelectorView = this.findViewById(R.id.profilePodcastSelectorView);
        if (this.mediaScrollView == null)
            this.mediaScrollView = (HorizontalScrollView) this.findViewById(R.id.mediaScrollView);
        if (this.mediaItemsContainer == null)
            this.mediaItemsContainer = (RelativeLayout) this.findViewById(R.id.mediaItemsContainer);

        this.profileEditSubmit.setOnClickListener(profileEditSubmitListener);

        RamPowerApplication.setTextFont(RamPowerApplication.FontStyle.FONT_BOLD, 18, this.profileNameTextView);
        RamPowerApplication.setTextFont(RamPowerApplication.FontStyle.FONT_MEDIUM, 15, this.profileEditSubmitTextView);
        RamPowerApplication.setTextFont(RamPowerApplication.FontStyle.FONT_BOLD, 17, this.profilePlaylistTabTextView);
        RamPowerApplication.setTextFont(RamPowerApplication.FontStyle.FONT_BOLD, 17, this.profilePodcastTabTextView);


        this.profilePlaylistTab.setOnClickListener(profilePlaylistTabListener);
        this.profilePodcastTab.setOnClickListener(profilePodcastTabListener);
        // This marks the "profilo" entry on the inherited bar as selected.
        onAirBarView.selectButton("profilo");
    }

    @Override
    protected void startUp() {
        super.startUp();

        // This hides any loading indicator left showing before the header and favourites are
        // filled.
        hideLoading();

        RDSUserDTO currentUser = getDataManager().getCurrentUser();
        String userProfileImage = getDataManager().getCurrentUserProfileImage();

        // Both parts start as empty strings so a missing value does not print as "null". With a
        // first name and no surname, the label is the first name followed by a trailing space.
        String nome = "", cognome = "";

        if (currentUser.getRds_user_data_nome() != null)
            nome = currentUser.getRds_user_data_nome();
        if (currentUser.getRds_user_data_cognome() != null)
            cognome = currentUser.getRds_user_data_cognome();

        this.profileNameTextView.setText(nome+" "+cognome);

        //load image
        if (userProfileImage != null && userProfileImage.length()>0)
        {
            this.profilePictureImageView.loadImage(userProfileImage);
        }
        else {
            this.profilePictureImageView.setImageResource(R.drawable.ram_placeholder_cover);
        }


        //load favourite
        getDCRDataManager().setRamListener(this);

        showFavouritePlaylist();

    }

    private void showFavouritePlaylist() {

        // The tab styles are set first so the tab looks selected while its list is still loading.
        // Each view is null-checked in case this runs before lookupUI has found it.
        if (this.profilePlaylistTabTextView!=null)
            this.profilePlaylistTabTextView.setTextColor(ContextCompat.getColor(this,R.color.ram_tab_selected));
        if (this.profilePlaylistSelectorView!=null)
            this.profilePlaylistSelectorView.setVisibility(View.VISIBLE);

        if (this.profilePodcastTabTextView!=null)
            this.profilePodcastTabTextView.setTextColor(ContextCompat.getColor(this,R.color.ram_tab_unselected));
        if (this.profilePodcastSelectorView!=null)
            this.profilePodcastSelectorView.setVisibility(View.INVISIBLE);

        // When no cached list exists, the method shows loading and requests the list; the answer
        // arrives in onRAMDMFavouriteSongs. A cached list is drawn at once without a new request.
        if (this.currentPlaylistItemList == null)
        {
            showLoading();
            getDCRDataManager().getFavouriteSongs();
        }
        else {
            updatePlaylistUI(this.currentPlaylistItemList);
        }
    }

    private void showFavouritePodcast() {

        if (this.profilePlaylistTabTextView!=null)
            this.profilePlaylistTabTextView.setTextColor(ContextCompat.getColor(this,R.color.ram_tab_unselected));
        if (this.profilePlaylistSelectorView!=null)
            this.profilePlaylistSelectorView.setVisibility(View.INVISIBLE);

        if (this.profilePodcastTabTextView!=null)
            this.profilePodcastTabTextView.setTextColor(ContextCompat.getColor(this,R.color.ram_tab_selected));
        if (this.profilePodcastSelectorView!=null)
            this.profilePodcastSelectorView.setVisibility(View.VISIBLE);

        // As in the songs tab, a null list triggers a fetch whose answer arrives in
        // onRAMDMFavouritePodcasts.
        if (this.currentPodcastItemList == null)
        {
            showLoading();
            getDCRDataManager().getFavouritePodcasts();
        }
        else {
            updatePodcastUI(this.currentPodcastItemList);
        }

    }

    @Override
    public void onRAMDMFavouriteSongs(List<FavouriteDTO> favouriteList) {
        hideLoading();
        // The list is cached even when it is not drawn, so switching to the songs tab later reuses
        // it without a new request.
        this.currentPlaylistItemList = favouriteList;
        // Drawn only while the playlist tab is the selected one; else the tab draws the list when
        // it is selected again.
        if (this.profilePodcastSelectorView == null || this.profilePodcastSelectorView.getVisibility() != View.VISIBLE)
            updatePlaylistUI(this.currentPlaylistItemList);
    }

    /**
     * Clears the strip and lays items out left to right using absolute left margins. Item i sits
     * at i * (itemw + spacing) + startMargin. With itemw 120px and spacing 0, the third item
     * starts at 240px.
     */
    private void updatePlaylistUI(List<FavouriteDTO> favouriteList) {
        int itemw = getResources().getDimensionPixelSize(R.dimen.favourite_item_width);
        int itemh = getResources().getDimensionPixelSize(R.dimen.favourite_item_height);
        // Zero sp converts to zero px, so the start margin and spacing add nothing here and items
        // sit edge to edge.
        int startMargin = LayoutUtil.spToPx(0, this);
        int spacing = LayoutUtil.spToPx(0, this);

        // The container is emptied on every call, so an empty or null list leaves the strip blank
        // rather than showing the previous tab's items.
        if (this.mediaItemsContainer != null)
            this.mediaItemsContainer.removeAllViews();

        //add views
        if (favouriteList != null && favouriteList.size()>0)
        {

            int delta = itemw + spacing;

            int nextx = 0;
            int idx=0;
            for (idx=0;idx<favouriteList.size();idx++)
            {
                // Each favourite is converted into a playlist item so that the item view and the
                // open action work with one type.
                PlaylistItemDTO item = getPlaylistItemFromFavourite(favouriteList.get(idx));
                RAMProfileFavouriteItemView itemView = new RAMProfileFavouriteItemView(this);
                itemView.setListener(this);
                itemView.updateWithPlaylistItem(item);

                RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(itemw, itemh);
                // Only the left margin positions an item, so every item shares the same top edge
                // inside the RelativeLayout.
                layout.setMargins(nextx+startMargin, 0, 0,0);
                itemView.setLayoutParams(layout);

                this.mediaItemsContainer.addView(itemView);
                nextx += delta;
            }

            this.mediaScrollView.invalidate();

        }
    }

    @Override
    public void onRAMDMFavouritePodcasts(List<PodcastItemDTO> favouriteList) {
        hideLoading();
        // Drawn only while the podcast tab is the selected one.
        if (this.profilePodcastSelectorView == null || this.profilePodcastSelectorView.getVisibility() == View.VISIBLE)
            updatePodcastUI(favouriteList);
    }

    private void updatePodcastUI(List<PodcastItemDTO> favouriteList) {
        int itemw = getResources().getDimensionPixelSize(R.dimen.favourite_item_width);
        int itemh = getResources().getDimensionPixelSize(R.dimen.favourite_item_height);
        int startMargin = LayoutUtil.spToPx(0, this);
        // Unlike the songs strip, podcasts get a 10sp gap. If that converts to 20px and itemw is
        // 120px, the step is 140px, so the items start at 0, 140 and 280.
        int spacing = LayoutUtil.spToPx(10.0f, this);

        if (this.mediaItemsContainer != null)
            this.mediaItemsContainer.removeAllViews();

        //add views
        if (favouriteList != null && favouriteList.size()>0)
        {

            int delta = itemw + spacing;

            int nextx = 0;
            int idx=0;
            for (idx=0;idx<favouriteList.size();idx++)
            {
                PodcastItemDTO item = favouriteList.get(idx);
                // The parent category is looked up from the item's categoria slug and set on the
                // item before the view is bound to it.
                item.setParentCategory(getDCRDataManager().getCategoryBySlug(item.getCategoria()));

                RAMProfileFavouriteItemView itemView = new RAMProfileFavouriteItemView(this);
                itemView.setListener(this);
                itemView.updateWithPodcastItem(item);

                RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(itemw, itemh);
                layout.setMargins(nextx+startMargin, 0, 0,0);
                itemView.setLayoutParams(layout);

                this.mediaItemsContainer.addView(itemView);
                nextx += delta;
            }

            this.mediaScrollView.invalidate();

        }
    }


    @Override
    public void onFavouritePlaylist(String action, PlaylistItemDTO item, RAMProfileFavouriteItemView itemView) {
        if (action != null)
        {
            // The action strings are compared without regard to case, and any action other than
            // "open" or "like" is ignored.
            if (action.equalsIgnoreCase("open"))
            {
                // An item is opened only when it has a track. getPlaylistItemFromFavourite leaves
                // the track null when the favourite has no mp3, so those items do nothing when
                // opened.
                if (item.getTrack() != null)
                    this.goToPage(RAMPlaylistDetailActivity.class, "playlistitem", item);
            }
            else if (action.equalsIgnoreCase("like"))
            {
                addRemovePlaylistLike(item, itemView);
            }
        }
    }

    @Override
    public void onFavouritePodcast(String action, PodcastItemDTO item, RAMProfileFavouriteItemView itemView) {
        if (action != null)
        {
            if (action.equalsIgnoreCase("open"))
            {
                this.goToPage(RAMPodcastDetailActivity.class, "podcastitem", item);
            }
            else if (action.equalsIgnoreCase("like"))
            {
                addRemovePodcastLike(item, itemView);
            }
        }
    }

    private void addRemovePlaylistLike(PlaylistItemDTO item, RAMProfileFavouriteItemView itemView) {

        String songid = item.getIdsong();

        RDSLikesManager likesManager = this.getLikeManager();
        // The like manager's current state decides the direction of the change. A liked song is
        // unliked, and the view is then set to the opposite of the previous state, so the heart
        // goes from on to off.
        boolean isLiked = likesManager.isSongLiked(songid);

        if (isLiked) {
            likesManager.removeSongLike(songid);
        }
        else {
            likesManager.addSongLike(songid);
        }
        itemView.setLiked(!isLiked);
    }

    private void addRemovePodcastLike(PodcastItemDTO item, RAMProfileFavouriteItemView itemView) {
        String postid = item.getPost_id();

        RDSLikesManager likesManager = this.getLikeManager();
        // This works like the song toggle but is keyed by the podcast post id and uses the podcast
        // like methods.
        boolean isLiked = likesManager.isPodcastLiked(postid);

        if (isLiked) {
            likesManager.removePodcastLike(postid);
        }
        else {
            likesManager.addPodcastLike(postid);
        }
        itemView.setLiked(!isLiked);
    }


    public PlaylistItemDTO getPlaylistItemFromFavourite(FavouriteDTO favourite)
    {
        // A null favourite returns null. Otherwise every field is filled from the favourite.
        PlaylistItemDTO result = null;

        if (favourite != null)
        {
            result = new PlaylistItemDTO();

            result.setIdsong(favourite.getRds_song_id());
            result.setTitle(favourite.getSong_title());
            result.setArtist(favourite.getSong_artist());
            // The favourite has a single image, so that URL is used for all four cover sizes.
            result.setCover_medium(favourite.getSong_img());
            result.setCover_high(favourite.getSong_img());
            result.setCover_full(favourite.getSong_img());
            result.setCover_thumb(favourite.getSong_img());
            // When an mp3 exists, a non-empty song_track is preferred and song_mp3 is the
            // fallback; that value is used as both track and objUrl. Without an mp3, both are
            // null.
            if (favourite.isMp3_exist())
            {
                if (favourite.getSong_track()!=null && favourite.getSong_track().length()>0)
                {
                    result.setTrack(favourite.getSong_track());
                    result.setObjUrl(favourite.getSong_track());
                }
                else {
                    result.setTrack(favourite.getSong_mp3());
                    result.setObjUrl(favourite.getSong_mp3());
                }
            }
            else { result.setTrack(null); result.setObjUrl(null); }

            // The song id is used as the item's id and as its object id, and the type is stored as
            // the ordinal of PLAYLIST_ITEM.
            result.setObjId(favourite.getRds_song_id());
            result.setObjType(SingleAudioDTO.AudioType.PLAYLIST_ITEM.ordinal());

            // Items built here are always marked as favourites and as not playing.
            result.setFavourite(true);
            result.setOnPlaying(false);
            result.setId(favourite.getRds_song_id());
        }

        return result;
    }

}
