/*
 * Plays podcast episodes grouped by category. startUp asks the data manager for the categories,
 * onDMPodcastListItems fills a cover-flow pager and picks a category, getPodcastByCategory
 * requests that category's episodes, and onDMPodcastByCategory picks the episode to show.
 * updateItemUI keeps currentItem equal to the shown episode, and currentItemIndex is its position
 * in currentItems. Changing episode while a podcast plays pauses it with playSelectedItemOnStop
 * set, and onRadioStateChanged then starts the new currentItem once the manager reports it is not
 * playing. reactivateStream records that the main stream was stopped for a podcast, so the main
 * stream plays again when that podcast ends.
 */
package com.solterix.rampower.podcast;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.solterix.rampower.R;
import com.solterix.rampower.RamPowerApplication;
import com.solterix.rampower.common.ui.RAMPageActivity;
import com.solterix.rds.library.media.service.RDSMediaService;
import com.solterix.rds.library.model.PodcastCategoryDTO;
import com.solterix.rds.library.model.PodcastItemDTO;
import com.solterix.rds.library.radio.manager.RDSLikesManager;
import com.solterix.rds.library.util.ActionIntentUtil;
import com.solterix.rds.library.util.DateUtil;

import java.util.List;

import me.crosswall.lib.coverflow.CoverFlow;
import me.crosswall.lib.coverflow.core.PagerContainer;

public class RAMPodcastDetailActivity extends RAMPageActivity implements RAMPodcastCategoryFragment.DCRPodcastCategoryFragmentListener {

/* ****************************************************************************
 *
 * ACTIVITY LIFECYCLE
 *
 *****************************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // reactivateStream and the progress start cleared, and playSelectedItemOnStop is false by
        // field default, so no state change restarts a stream until a play action sets it.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_ram_podcast_detail);

/* Initialize page details */
        this.pageTitle = "Podcast Detail";

/* Initialize radio data */
        reactivateStream = false;

/* Initialize track data */
        currentPercProgress = 0;

    }

    @Override
    protected void lookupUI() {
        super.lookupUI();

/* Activity UI references */
        if (positionCurrentTextView == null) {
            // Each view is looked up only while its field is null, so repeated calls reuse the
            // references, while the listeners, fonts and resets below run on every call.
            positionCurrentTextView = (TextView)this.findViewById(R.id.positionCurrentTextView);
        }
        if (positionTotalTextView == null) {
            positionTotalTextView = (TextView)this.findViewById(R.id.positionTotalTextView);
        }
        if (podcastTitleTextView == null) {
            podcastTitleTextView = (TextView)this.findViewById(R.id.podcastTitleTextView);
        }
        if (podcastDateTextView == null) {
            podcastDateTextView = (TextView)this.findViewById(R.id.podcastDateTextView);
        }
        if (likeButton == null) {
            likeButton = (ImageButton)this.findViewById(R.id.likeButton);
        }
        if (playpauseButton == null) {
            playpauseButton = (ImageButton)this.findViewById(R.id.playpauseButton);
        }
        if (shareButton == null) {
            shareButton = (ImageButton)this.findViewById(R.id.shareButton);
        }
        if (positionSeekBar == null) {
            positionSeekBar = (SeekBar)this.findViewById(R.id.positionSeekBar);
        }
        if (podcastPrevButton == null) {
            podcastPrevButton = (ImageButton)this.findViewById(R.id.podcastPrevButton);
        }
        if (podcastNextButton == null) {
            podcastNextButton = (ImageButton)this.findViewById(R.id.podcastNextButton);
        }

/* Activity UI listeners */
        likeButton.setOnClickListener(likeButtonListener);
        playpauseButton.setOnClickListener(playpauseButtonListener);
        shareButton.setOnClickListener(shareButtonListener);
        podcastPrevButton.setOnClickListener(podcastPrevButtonListener);
        podcastNextButton.setOnClickListener(podcastNextButtonListener);

/* Activity UI configuration */
        RamPowerApplication.setTextFont(RamPowerApplication.FontStyle.FONT_MEDIUM, 14, positionCurrentTextView);
        RamPowerApplication.setTextFont(RamPowerApplication.FontStyle.FONT_MEDIUM, 14, positionTotalTextView);
        RamPowerApplication.setTextFont(RamPowerApplication.FontStyle.FONT_BOLD, 18, podcastTitleTextView);
        RamPowerApplication.setTextFont(RamPowerApplication.FontStyle.FONT_MEDIUM, 16, podcastDateTextView);
        positionSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        positionSeekBar.setProgress(0);

/* Reset UI */
        positionCurrentTextView.setText("00:00");
        positionTotalTextView.setText("00:00");

/* Page UI */
        if (pagerContainer == null) {
            pagerContainer = (PagerContainer)this.findViewById(R.id.pager_container);
        }
        pagerContainer.setOverlapEnabled(true);

/* RadioBarView */
        onAirBarView.selectButton("podcast");

    }

    @Override
    protected void startUp() {
        super.startUp();

/* Get podcast item DTO from Intent */
        if (this.getIntent().getSerializableExtra("podcastitem") != null) {
            // An episode passed in the Intent preselects its parent category now and, once the
            // episodes load, the episode with the same post id.
            currentItem = (PodcastItemDTO)this.getIntent().getSerializableExtra("podcastitem");
            currentCategory = currentItem.getParentCategory();
        }

/* Get podcasts categories and their items from data manager */
        this.showLoading();
        // The result arrives in onDMPodcastListItems, which hides the loading indicator again.
        this.getDataManager().getPodcastItems();

    }

    /**
     * Rebuilds the pager, then selects the category whose name equals currentCategory's, ignoring
     * case, or else the first one. For categories News, Music and Talk with a current category of
     * music, index becomes 1 and Music's episodes are requested. An empty or null list leaves the
     * selection and the episodes untouched.
     */
    @Override
    public void onDMPodcastListItems(List<PodcastCategoryDTO> categories) {
        super.onDMPodcastListItems(categories);
        this.hideLoading();
        currentCategories = categories;
        this.updateCategoriesUI();
        if (currentCategories != null && currentCategories.size() > 0) {
            int index = 0;
            if (currentCategory != null) {
                for (int i = 0 ; i < currentCategories.size() ; i++) {
                    PodcastCategoryDTO auxCategory = currentCategories.get(i);
                    if (auxCategory != null &&
                            auxCategory.getCategory() != null &&
                            currentCategory.getCategory() != null &&
                            auxCategory.getCategory().equalsIgnoreCase(currentCategory.getCategory())) {
                        index = i;
                        break;
                    }
                }
            }
            ViewPager viewPager = pagerContainer.getViewPager();
            viewPager.setCurrentItem(index, false);
            this.getPodcastByCategory(currentCategories.get(index));
        }
    }

    /**
     * Records the category as current before the request, so updateItemUI titles the incoming
     * episodes with it. A null category is ignored and leaves the loading state unchanged.
     */
    private void getPodcastByCategory(PodcastCategoryDTO category) {
        if (category != null) {
            currentCategory = category;
            this.showLoading();
            this.getDataManager().updatePodcastByCategory(category);
        }
    }

    /**
     * Resets to the first episode, then moves to the one whose post id matches currentItem,
     * ignoring case, so an episode passed in the Intent is the one shown. If a podcast is playing,
     * performPodcastPlayPause pauses it and the flag makes onRadioStateChanged start the newly
     * shown episode.
     */
    @Override
    public void onDMPodcastByCategory(List<PodcastItemDTO> items) {
        super.onDMPodcastByCategory(items);
        this.hideLoading();
        currentItems = items;
        currentItemIndex = 0;
        if (currentItems != null && currentItems.size() > 0) {
            if (currentItem != null) {
                for (int i = 0 ; i < currentItems.size() ; i++) {
                    PodcastItemDTO auxItem = currentItems.get(i);
                    if (auxItem != null &&
                            auxItem.getPost_id() != null &&
                            currentItem.getPost_id() != null &&
                            auxItem.getPost_id().equalsIgnoreCase(currentItem.getPost_id())) {
                        currentItemIndex = i;
                        break;
                    }
                }
            }
            PodcastItemDTO itemToShow = currentItems.get(currentItemIndex);
            this.updateItemUI(itemToShow);
            if (getRadioManager().isPlaying() && !getRadioManager().isMainStream()) {
                playSelectedItemOnStop = true;
                performPodcastPlayPause();
            }
        } else {
            // A category with no episodes shows none, rather than the previous category's one.
            this.updateItemUI(null);
        }
    }

/* ****************************************************************************
 *
 * ACTIVITY UI
 *
 *****************************************************************************/

    private void updateCategoriesUI() {
        // Builds a new adapter over currentCategories and sets the offscreen limit to the category
        // count, so no page fragment is destroyed while swiping. Selecting a page clears the flag
        // before stopping a playing podcast, so the old episode is not restarted, and then loads
        // that page's category.
        ViewPager viewPager = pagerContainer.getViewPager();
        RAMPodcastCategoryPagerAdapter adapter = new RAMPodcastCategoryPagerAdapter(getSupportFragmentManager(), currentCategories, this);
        viewPager.setOffscreenPageLimit(adapter.getCount());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (currentCategories != null && currentCategories.size() > 0) {
                    if (getRadioManager().isPlaying() && !getRadioManager().isMainStream()) {
                        playSelectedItemOnStop = false;
                        getRadioManager().stopStream();
                        if (positionSeekBar != null) {
                            positionSeekBar.setProgress(0);
                        }
                    }
                    getPodcastByCategory(currentCategories.get(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        new CoverFlow.Builder()
                .with(viewPager)
                .scale(0.3f)
                .pagerMargin(getResources().getDimensionPixelSize(R.dimen.podcast_pager_margin))
                .spaceSize(0f)
                .build();
        // Posted so it runs after the pager has laid out. For FragmentPagerAdapter,
        // instantiateItem returns the page-0 fragment the pager already holds, and its view is
        // raised to elevation 8.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                Fragment first = (Fragment) viewPager.getAdapter().instantiateItem(viewPager, 0);
                ViewCompat.setElevation(first.getView(), 8.f);
            }
        });
    }

    /**
     * A null item clears the texts and the like state. The prev and next buttons start disabled at
     * 40% opacity and are re-enabled from currentItemIndex: with 3 episodes at index 2, prev is
     * enabled and next stays dimmed, and an empty list enables neither. Setting currentItem last
     * makes the shown episode the one that play, like and share act on.
     */
    private void updateItemUI(PodcastItemDTO item) {
        if (item != null) {
            this.podcastTitleTextView.setText((currentCategory != null && currentCategory.getTitle() != null) ? currentCategory.getTitle() : "");
            podcastDateTextView.setText((item.getPost_title() != null) ? item.getPost_title() : "");
            RDSLikesManager likeManager = getLikeManager();
            if (likeManager != null) {
                boolean liked = likeManager.isPodcastLiked(String.valueOf(item.getObjId()));
                likeButton.setSelected(liked);
            }
        } else {
            this.podcastTitleTextView.setText("");
            podcastDateTextView.setText("");
            likeButton.setSelected(false);
        }
        podcastPrevButton.setEnabled(false);
        podcastPrevButton.setAlpha(0.4f);
        podcastNextButton.setEnabled(false);
        podcastNextButton.setAlpha(0.4f);
        if (currentItems != null) {
            if (currentItemIndex > 0) {
                podcastPrevButton.setEnabled(true);
                podcastPrevButton.setAlpha(1f);
            }
            if (currentItemIndex < (currentItems.size()-1)) {
                podcastNextButton.setEnabled(true);
                podcastNextButton.setAlpha(1f);
            }
        }
        currentItem = item;
    }

    @Override
    public void onBackPressed() {
        // Stops only a podcast stream; a playing main stream is left running.
        if (this.getRadioManager().isPlaying() && !this.getRadioManager().isMainStream()) {
            this.getRadioManager().stopStream();
        }
        super.onBackPressed();
    }

    private View.OnClickListener likeButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            addLike(currentItem);
        }
    };

    /**
     * Toggles the like for the episode's object id and sets the button to the new state. A user
     * who is not logged in gets a confirmation message carrying the login request action instead.
     * A null item does nothing.
     */
    private void addLike(PodcastItemDTO item) {
        if (item != null) {
            if (getDataManager().userIsLogged()) {
                String itemId = item.getObjId();
                RDSLikesManager likeManager = getLikeManager();
                boolean liked = likeManager.isPodcastLiked(itemId);
                if (liked) {
                    likeManager.removePodcastLike(itemId);
                } else {
                    likeManager.addPodcastLike(itemId);
                }
                likeButton.setSelected(!liked);
            } else {
                this.showConfirmMessage(this.getString(R.string.common_like_notlogged), LOGIN_REQUEST_ACTION);
            }
        }
    }

    private View.OnClickListener playpauseButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            performPodcastPlayPause();
        }
    };

    private View.OnClickListener shareButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Nothing is shared until an episode is shown.
            if (currentItem != null) {
                String content = currentItem.getPodcast_share();
                ActionIntentUtil.shareContentAsText(RAMPodcastDetailActivity.this, content, RAMPodcastDetailActivity.this.getString(R.string.app_name));
            }
        }
    };

    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Seeks only a playing podcast. It passes the bar's progress, which
            // onRadioAudioPositionChanged keeps as a whole percentage of the duration.
            if (RAMPodcastDetailActivity.this.getRadioManager().isPlaying() && !RAMPodcastDetailActivity.this.getRadioManager().isMainStream()) {
                int progress = seekBar.getProgress();
                RAMPodcastDetailActivity.this.getRadioManager().seekStream(progress);
            }
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
    };

    private View.OnClickListener podcastPrevButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Stepping back replaces the shown episode. A playing podcast is paused with the flag
            // set, so onRadioStateChanged starts the new episode.
            if (currentItemIndex > 0) {
                currentItemIndex--;
                PodcastItemDTO itemToShow = currentItems.get(currentItemIndex);
                RAMPodcastDetailActivity.this.updateItemUI(itemToShow);
                if (RAMPodcastDetailActivity.this.getRadioManager().isPlaying() && !RAMPodcastDetailActivity.this.getRadioManager().isMainStream()) {
                    playSelectedItemOnStop = true;
                    RAMPodcastDetailActivity.this.performPodcastPlayPause();
                }
            }
        }
    };

    private View.OnClickListener podcastNextButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Moves forward only while another episode follows: with 3 episodes, index 1 goes to
            // 2, but index 2 stays where it is.
            if (currentItems != null && currentItemIndex >= 0 && currentItemIndex < (currentItems.size()-1)) {
                currentItemIndex++;
                PodcastItemDTO itemToShow = currentItems.get(currentItemIndex);
                RAMPodcastDetailActivity.this.updateItemUI(itemToShow);
                if (RAMPodcastDetailActivity.this.getRadioManager().isPlaying() && !RAMPodcastDetailActivity.this.getRadioManager().isMainStream()) {
                    playSelectedItemOnStop = true;
                    RAMPodcastDetailActivity.this.performPodcastPlayPause();
                }
            }
        }
    };

/* ****************************************************************************
 *
 * ACTIVITY LOGIC
 *
 *****************************************************************************/

    private void performPodcastPlayPause() {
        // Picks one of four actions. A playing main stream is stopped with both flags set, so the
        // state change starts this episode and its end brings the main stream back. A playing
        // podcast is paused, and a paused player resumes. Otherwise the episode plays from the
        // start under the id podcast_ plus its object id. A null currentItem does nothing.
        if (currentItem != null) {
            if (getRadioManager().isPlaying()) {
                if (getRadioManager().isMainStream()) {
                    playSelectedItemOnStop = true;
                    reactivateStream = true;
                    this.getRadioManager().stopStream();
                    trackPodcast(currentItem, "stop");
                } else {
                    this.getRadioManager().pauseStream();
                }
            } else if (this.getRadioManager().getMediaPlayerState() == RDSMediaService.MusicPlayerState.PAUSED){
                this.getRadioManager().resumeStream();
            } else {
                currentPercProgress = 0;
                this.getRadioManager().playStream(currentItem.getObjUrl(), 1, "podcast_"+currentItem.getObjId());
                trackPodcast(currentItem, "play");
            }
        }
    }

    @Override
    public void onDCRPodcastCategory(PodcastCategoryDTO category) {
        // Restarts the shown item after the stop or pause a playing stream gets; when nothing
        // plays, performPodcastPlayPause starts it and the flag must not outlive that start.
        playSelectedItemOnStop = getRadioManager().isPlaying();
        performPodcastPlayPause();
    }

    /**
     * Any non-playing state resets the progress display, and a pending restart takes precedence
     * over the main-stream restore. The flag is cleared before playStream so that a later
     * non-playing state does not start the episode again. The main stream returns only when
     * reactivateStream is set and the new state is ENDED, so pausing a podcast does not bring it
     * back. The play/pause button shows selected only while a podcast, not the main stream, is
     * playing.
     */
    @Override
    protected void onRadioStateChanged(RDSMediaService.MusicPlayerState newState)
    {
        super.onRadioStateChanged(newState);

        if (!getRadioManager().isPlaying()) {
/* Update UI */
            if (this.positionSeekBar != null) {
                this.positionSeekBar.setProgress(0);
            }
            if (this.positionCurrentTextView != null) {
                this.positionCurrentTextView.setText(DateUtil.secondsToString(0));
            }
            if (playSelectedItemOnStop && currentItem != null) {
                playSelectedItemOnStop = false;
                getRadioManager().playStream(currentItem.getObjUrl(), 1, "podcast_"+currentItem.getObjId());
                trackPodcast(currentItem, "play");
            } else if (reactivateStream && newState == RDSMediaService.MusicPlayerState.ENDED) {
                currentPercProgress = 0;
                reactivateStream = false;
                playMainStream();
            }
            this.playpauseButton.setSelected(false);
        } else if (getRadioManager().isPlaying()) {
            if (getRadioManager().isMainStream()) {
                this.playpauseButton.setSelected(false);
            } else {
                this.playpauseButton.setSelected(true);
            }
        }

    }

    @Override
    protected void onRadioAudioPositionChanged(Float position, Float duration) {
        super.onRadioAudioPositionChanged(position, duration);

/* Update UI - Progress percentage */
        currentPercProgress = (int)(((double)position/duration)*100);

/* Update UI - SeekBar */
        if (this.positionSeekBar != null) {
            // currentPercProgress is position over duration times 100, truncated: 45 s of 180 s
            // gives 25. A zero duration makes the quotient infinite or NaN, which the int cast
            // turns into Integer.MAX_VALUE or 0.
            this.positionSeekBar.setProgress(currentPercProgress);
        }

/* Update UI - Current position */
        if (this.positionCurrentTextView != null) {
            // intValue drops fractions of a second before formatting.
            this.positionCurrentTextView.setText(DateUtil.secondsToString(position.intValue()));
        }

/* Update UI - Total position */
        if (this.positionTotalTextView != null) {
            this.positionTotalTextView.setText(DateUtil.secondsToString(duration.intValue()));
        }

    }

/* ****************************************************************************
 *
 *  MEMBER VARIABLES
 *
******************************************************************************/

    private TextView positionCurrentTextView;
    private TextView positionTotalTextView;
    private TextView podcastTitleTextView;
    private TextView podcastDateTextView;
    private ImageButton likeButton;
    private ImageButton playpauseButton;
    private ImageButton shareButton;
    private ImageButton podcastPrevButton;
    private ImageButton podcastNextButton;

    private PagerContainer pagerContainer;

    /**
     * Set when the main stream was stopped to play a podcast; cleared once that podcast ends and
     * the main stream is played again.
     */
    private boolean reactivateStream;
    /**
     * When true, the next non-playing state starts currentItem; it is cleared as that play starts.
     */
    private boolean playSelectedItemOnStop;

    private SeekBar positionSeekBar;

    private List<PodcastCategoryDTO> currentCategories;
    private PodcastCategoryDTO currentCategory;
    private List<PodcastItemDTO> currentItems;
    private PodcastItemDTO currentItem;
    /**
     * Position of the shown episode in currentItems; it sets the prev and next bounds.
     */
    private int currentItemIndex;
    /**
     * Playback progress as a whole percentage of the duration, fed to the seek bar.
     */
    private int currentPercProgress;

}
