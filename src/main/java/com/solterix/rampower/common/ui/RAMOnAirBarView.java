/*
 * A RelativeLayout bar that shows the current song's title, artist and cover, a play button that
 * swaps to a looping buffering animation, and an embedded RAMMenuBarView. Menu listener and
 * selection calls are forwarded to that embedded view. updateUI fills the texts and gets the cover
 * from the shared memory cache, or else starts a DownloadBitmapTask after cancelling any earlier
 * one, so only the latest task is held. updateStateUI maps the media service's player state to the
 * button's selected state and the buffering swap, and resets the song display on STOP. The host
 * supplies the player-button callback through setListener.
 */
package com.solterix.rampower.common.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.solterix.rampower.R;
import com.solterix.rampower.RamPowerApplication;
import com.solterix.rds.library.media.service.RDSMediaService;
import com.solterix.rds.library.model.MusicLogDTO;
import com.solterix.rds.library.radio.RDSApplication;
import com.solterix.rds.library.task.BitmapLoadedListener;
import com.solterix.rds.library.task.DownloadBitmapTask;
import com.solterix.rds.library.util.MemoryCache;

public class RAMOnAirBarView extends RelativeLayout {
    private final static String TAG = "DCROnAirBarView";

    private DCROnAirBarListener listener;

    private RelativeLayout infoContainer;
    private CardView songCoverContainer;
    private ImageView songCoverImageView;
    private RelativeLayout songInfoContainer;
    private TextView songTitleTextView;
    private TextView songAuthorTextView;
    private ImageButton playerImageButton;

    private ImageView bufferingImageView;
    private AnimationDrawable bufferingAnimation;

    /**
     * Found in the inflated layout; the null checks in setMenuBarListener and selectButton cover a
     * layout without it.
     */
    private RAMMenuBarView menuBarView;

    /**
     * Holds the last value passed to updateUI, including null.
     */
    private MusicLogDTO currentMusicLog;
    /**
     * The cover download most recently started; it is cancelled and set to null before each new
     * cover is requested or the placeholder is shown.
     */
    private DownloadBitmapTask coverBitmapTask;

    public RAMOnAirBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public RAMOnAirBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RAMOnAirBarView(Context context) {
        super(context);

        initView(context);
    }

    public void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.onairbar_view, this, true);

        infoContainer = (RelativeLayout) v.findViewById(R.id.infoContainer);
        songCoverContainer = (CardView) v.findViewById(R.id.songCoverContainer);
        songCoverImageView = (ImageView) v.findViewById(R.id.songCoverImageView);
        songInfoContainer = (RelativeLayout) v.findViewById(R.id.songInfoContainer);
        songTitleTextView = (TextView) v.findViewById(R.id.songTitleTextView);
        songAuthorTextView = (TextView) v.findViewById(R.id.songAuthorTextView);
        playerImageButton = (ImageButton) v.findViewById(R.id.playerImageButton);
        menuBarView = (RAMMenuBarView) v.findViewById(R.id.menuBarView);

        playerImageButton.setOnClickListener(playerImageButtonListener);
        RamPowerApplication.setTextFont(RamPowerApplication.FontStyle.FONT_BOLD, 15, songTitleTextView);
        RamPowerApplication.setTextFont(RamPowerApplication.FontStyle.FONT_LIGHT, 14, songAuthorTextView);

        // inflate with attachToRoot returns this view, so looking up through this reaches the same
        // subtree as v. The drawable must be an AnimationDrawable, or this cast throws during
        // construction.
        bufferingImageView = (ImageView) findViewById(R.id.bufferingImageView);
        bufferingAnimation = (AnimationDrawable) bufferingImageView.getDrawable();
    }

    public void setListener(DCROnAirBarListener listener) {
        this.listener = listener;
    }

    public void setMenuBarListener(RAMMenuBarView.DCRMenuBarListener listener) {
        if (menuBarView != null) {
            menuBarView.setListener(listener);
        }
    }

    /**
     * Null resets the bar to the fixed title "RAM Power", an empty artist and the placeholder
     * cover. Otherwise a null title or artist shows as empty text. The 200x200 cover URL is
     * preferred over the full-size one, and with neither the placeholder replaces whatever cover
     * was showing.
     */
    public void updateUI(MusicLogDTO musicLog) {
        currentMusicLog = musicLog;

        if (musicLog != null) {
            String songTitleString = "";
            String songAuthorString = "";

            if (musicLog.getMusic_log_title() != null) {
                songTitleString = musicLog.getMusic_log_title();
            }
            if (musicLog.getMusic_log_artist() != null) {
                songAuthorString = musicLog.getMusic_log_artist();
            }

            songTitleTextView.setText(songTitleString);
            songAuthorTextView.setText(songAuthorString);

            String url = null;

            if (musicLog.getMusic_log_cover_200x200() != null) {
                url = musicLog.getMusic_log_cover_200x200();
            }
            else if (musicLog.getMusic_log_cover_full() != null) {
                url = musicLog.getMusic_log_cover_full();
            }

            if (url != null) {
                // Asks any earlier task to cancel and drops its reference, so at most one cover
                // task is held at a time.
                cancelDownloadBitmapCover();
                downloadBitmapCover(url);
            }
            else {
                cancelDownloadBitmapCover();
                songCoverImageView.setImageResource(R.drawable.ram_placeholder_cover);
            }
        }
        else {
            songTitleTextView.setText("RAM Power");
            songAuthorTextView.setText("");

            cancelDownloadBitmapCover();
            songCoverImageView.setImageResource(R.drawable.ram_placeholder_cover);
        }
    }

    /**
     * BUFFERING and PLAY both mark the button selected and differ only in showing the buffering
     * animation. STOP deselects it and calls updateUI(null). Any other state changes nothing.
     */
    public void updateStateUI(RDSMediaService.MusicPlayerState state) {
        if (state == RDSMediaService.MusicPlayerState.BUFFERING) {
            playerImageButton.setSelected(true);
            updatePlayButtonBufferingStatus(true);
        }
        else if (state == RDSMediaService.MusicPlayerState.PLAY) {
            playerImageButton.setSelected(true);
            updatePlayButtonBufferingStatus(false);
        }
        else if (state == RDSMediaService.MusicPlayerState.STOP) {
            playerImageButton.setSelected(false);
            updatePlayButtonBufferingStatus(false);
            updateUI(null);
        }
    }

    /**
     * true hides the play button and shows and starts the buffering animation; false does the
     * reverse. Each view is null-checked on its own.
     */
    private void updatePlayButtonBufferingStatus(boolean status) {
        if (status == true) {
            if (playerImageButton != null) {
                playerImageButton.setVisibility(View.GONE);
            }
            if (bufferingImageView != null) {
                bufferingImageView.setVisibility(View.VISIBLE);
            }
            if (bufferingAnimation != null) {
                bufferingAnimation.start();
            }
        }
        else {
            if (playerImageButton != null) {
                playerImageButton.setVisibility(View.VISIBLE);
            }
            if (bufferingImageView != null) {
                bufferingImageView.setVisibility(View.GONE);
            }
            if (bufferingAnimation != null) {
                bufferingAnimation.stop();
            }
        }
    }

    public void selectButton(String buttonTag) {
        if (menuBarView != null) {
            menuBarView.selectButton(buttonTag);
        }
    }

    private void cancelDownloadBitmapCover() {
        if (coverBitmapTask != null) {
            coverBitmapTask.cancel(true);
            coverBitmapTask = null;
        }
    }

    /**
     * A cache hit sets the bitmap at once and starts no task, leaving coverBitmapTask null. On a
     * miss, the task is handed RDSApplication.getMemoryCache(). A null result is ignored, and a
     * failure is only logged, so the previous image stays.
     */
    private void downloadBitmapCover(String url) {
        boolean needDownload = true;
        MemoryCache memoryCache = RamPowerApplication.getMemoryCache();
        if (memoryCache != null) {
            Bitmap bitmap = memoryCache.get(url);
            if (bitmap != null) {
                if (songCoverImageView != null) {
                    songCoverImageView.setImageBitmap(bitmap);
                }
                needDownload = false;
            }
        }
        if (needDownload == true) {
            coverBitmapTask = new DownloadBitmapTask(url, new BitmapLoadedListener() {

                @Override
                public void onLoadImageTaskFailure(String imageUrl, String error) {
                    Log.e(TAG, "download failure " + error);
                }

                @Override
                public void onLoadImageTaskComplete(Bitmap bitmap, String imageUrl) {
                    if (bitmap != null) {
                        if (songCoverImageView != null) {
                            songCoverImageView.setImageBitmap(bitmap);
                        }
                    }
                }
            }, RDSApplication.getMemoryCache());
            coverBitmapTask.execute();
        }
    }

    /**
     * Forwards play-button taps to the host and is ignored while no listener is set.
     */
    private OnClickListener playerImageButtonListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onOnAirBarPlayerButton();
            }
        }
    };

    /**
     * Implemented by the host for play-button taps; RAMPageActivity maps this to onPlayPause.
     */
    public interface DCROnAirBarListener {
        public void onOnAirBarPlayerButton();
    }
}
