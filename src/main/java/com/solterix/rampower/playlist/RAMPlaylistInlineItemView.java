/*
 * Shows one playlist entry as a row with a cover, title and artist, a play button, and a soundwave
 * strip that tracks playback. The owner pushes data in: the item through updateWithItem, player
 * state through updateStateUI and progress through updatePositionUI. Taps on the play button or
 * the cover go to the listener given to setListener, together with the item last bound. Covers
 * come from the shared memory cache when present, otherwise from a DownloadBitmapTask whose handle
 * is kept so that a later item can cancel it.
 */
package com.solterix.rampower.playlist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ClipDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solterix.rampower.R;
import com.solterix.rampower.RamPowerApplication;
import com.solterix.rds.library.media.service.RDSMediaService;
import com.solterix.rds.library.model.PlaylistItemDTO;
import com.solterix.rds.library.radio.RDSApplication;
import com.solterix.rds.library.task.BitmapLoadedListener;
import com.solterix.rds.library.task.DownloadBitmapTask;
import com.solterix.rds.library.util.MemoryCache;

public class RAMPlaylistInlineItemView extends RelativeLayout  {

    private static final String TAG = "DCRPlaylistInlineV";

    /**
     * Both callbacks receive the item last passed to updateWithItem, which is null if none was
     * bound or null was bound last, and the row itself so the receiver can update it.
     */
    public interface DCRPlaylistItemListener {
        public void onPlaylistItemPlayPause(PlaylistItemDTO item, RAMPlaylistInlineItemView playlistItemView);
        public void onPlaylistItemTap(PlaylistItemDTO item, RAMPlaylistInlineItemView playlistItemView);
    }

    private ImageView songCoverImageView;
    private TextView titleTextView;
    private TextView authorTextView;
    private RelativeLayout soundwaveContainer;
    private ImageButton playerImageButton;
    private ImageView soundwaveOnImageView;

    /**
     * The download for the current cover, kept only so it can be cancelled when the item changes;
     * it stays set after the download finishes and is null when the cover came from the cache or
     * is a placeholder.
     */
    private DownloadBitmapTask coverBitmapTask;

    protected DCRPlaylistItemListener listener;

    /**
     * Read both to decide whether the next item needs a new cover and to fill the tap callbacks.
     */
    protected PlaylistItemDTO currentItem;

    public RAMPlaylistInlineItemView(Context context) {
        super(context);
        initView(context);
    }

    public RAMPlaylistInlineItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RAMPlaylistInlineItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    protected void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true places the layout's children under this RelativeLayout
        // and returns this view, so the lookups below search its own subtree.
        View mainView = inflater.inflate(R.layout.ram_playlist_inline_item_view, this, true);
        songCoverImageView = (ImageView) mainView.findViewById(R.id.songCoverImageView);
        titleTextView = (TextView) mainView.findViewById(R.id.titleTextView);
        authorTextView = (TextView) mainView.findViewById(R.id.authorTextView);
        soundwaveContainer = (RelativeLayout) mainView.findViewById(R.id.soundwaveContainer);
        playerImageButton = (ImageButton) mainView.findViewById(R.id.playerImageButton);
        soundwaveOnImageView = (ImageView) mainView.findViewById(R.id.soundwaveOnImageView);
        playerImageButton.setOnClickListener(playerImageButtonListener);

        RamPowerApplication.setTextFont(RamPowerApplication.FontStyle.FONT_MEDIUM, 16, titleTextView);
        RamPowerApplication.setTextFont(RamPowerApplication.FontStyle.FONT_LIGHT, 14, authorTextView);

        songCoverImageView.setOnClickListener(itemListener);
    }

    /**
     * Title and artist are always rewritten, with null mapped to an empty string. The cover is
     * touched only when the thumb URL changes, so rebinding an item with the same cover keeps the
     * current image.
     */
    public void updateWithItem(PlaylistItemDTO item) {
        if (item != null) {
            String title = "";
            if (item.getTitle() != null) {
                title = item.getTitle();
            }
            titleTextView.setText(title);

            String author = "";
            if (item.getArtist() != null) {
                author = item.getArtist();
            }
            authorTextView.setText(author);

            // reload the cover on first item, or when the covers differ
            boolean hasToUpdateBitmap = (currentItem == null);
            // A cover is not reloaded when the two URLs match ignoring case. Moving from an item
            // with a cover to one without shows the placeholder, and back loads the cover.
            if (!hasToUpdateBitmap) {
                if ((currentItem.getCover_thumb() != null) ? !currentItem.getCover_thumb().equalsIgnoreCase(item.getCover_thumb()) : (item.getCover_thumb() != null)) {
                    hasToUpdateBitmap = true;
                }
            }
            if (hasToUpdateBitmap) {
                cancelDownloadBitmapCover();
                // An empty thumb URL is treated like a missing one, so downloadBitmapCover never
                // receives an empty string.
                if (item.getCover_thumb() != null && item.getCover_thumb().length() > 0) {
                    downloadBitmapCover(item.getCover_thumb());
                } else {
                    songCoverImageView.setImageResource(R.drawable.ram_placeholder_cover);
                }

            }
        } else {
            // A null item cancels any pending download and blanks the row; because currentItem
            // becomes null, the next non-null item always loads its cover.
            cancelDownloadBitmapCover();
            songCoverImageView.setImageResource(R.drawable.ram_placeholder_cover);
            titleTextView.setText("");
            authorTextView.setText("");
        }
        // The soundwave is hidden on every rebind, but title and artist keep whatever visibility
        // updateStateUI last set, so after a rebind during playback they stay hidden until the
        // next state update.
        soundwaveContainer.setVisibility(View.INVISIBLE);
        currentItem = item;
    }

    /**
     * PLAY and BUFFERING select the button and show the soundwave in place of the text; STOP,
     * PAUSED and ENDED reverse this. Any other state leaves the row as it was.
     */
    public void updateStateUI(RDSMediaService.MusicPlayerState state) {
        if (state == RDSMediaService.MusicPlayerState.PLAY || state == RDSMediaService.MusicPlayerState.BUFFERING) {
            playerImageButton.setSelected(true);
            if (soundwaveContainer != null) {
                soundwaveContainer.setVisibility(View.VISIBLE);
            }
            if (titleTextView != null) {
                titleTextView.setVisibility(View.INVISIBLE);
            }
            if (authorTextView != null) {
                authorTextView.setVisibility(View.INVISIBLE);
            }
        } else if (state == RDSMediaService.MusicPlayerState.STOP ||
                    state == RDSMediaService.MusicPlayerState.PAUSED ||
                    state == RDSMediaService.MusicPlayerState.ENDED) {
            playerImageButton.setSelected(false);
            if (soundwaveContainer != null) {
                soundwaveContainer.setVisibility(View.INVISIBLE);
            }
            if (titleTextView != null) {
                titleTextView.setVisibility(View.VISIBLE);
            }
            if (authorTextView != null) {
                authorTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * ClipDrawable levels run from 0 to 10000. Position 30 of duration 120 gives 25 percent and
     * level 2500, revealing a quarter of the image; a duration of zero or less gives level 0. The
     * int cast truncates, so the level moves in steps of 100, and the image's drawable must be a
     * ClipDrawable or the cast throws.
     */
    public void updatePositionUI(float position, float duration) {
        if (soundwaveOnImageView != null) {
            int percentage = 0;
            if (duration > 0) {
                percentage = (int)((position / duration) * 100);
            }
            ClipDrawable clipDrawable = (ClipDrawable)soundwaveOnImageView.getDrawable();
            clipDrawable.setLevel(percentage * 100);
        }
    }

    private View.OnClickListener playerImageButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            notifyPlayPause();
        }
    };

    private View.OnClickListener itemListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            notifyTap();
        }
    };

    private void notifyPlayPause() {
        if (listener != null) {
            listener.onPlaylistItemPlayPause(this.currentItem, this);
        }
    }

    private void notifyTap() {
        if (listener != null) {
            listener.onPlaylistItemTap(this.currentItem, this);
        }
    }

    /**
     * Clearing the handle after cancelling means a later call does nothing until a new download
     * starts.
     */
    private void cancelDownloadBitmapCover() {
        if (coverBitmapTask != null) {
            coverBitmapTask.cancel(true);
            coverBitmapTask = null;
        }
    }

    private void downloadBitmapCover(String URL) {

        // The old cover is cleared first so it does not show under the new item while the new one
        // is looked up.
        songCoverImageView.setImageBitmap(null);
        boolean needToDownloadBitmap = false;
        MemoryCache memoryCache = RDSApplication.getMemoryCache();
        if (memoryCache != null) {
            Bitmap cachedBitmap = memoryCache.get(URL);
            if (cachedBitmap != null) {
                if (songCoverImageView != null) {
                    songCoverImageView.setImageBitmap(cachedBitmap);
                }
            } else {
                needToDownloadBitmap = true;
            }
        } else {
            needToDownloadBitmap = true;
        }

        if (needToDownloadBitmap) {
            // On a cache miss the image stays empty until this callback sets the result.
            coverBitmapTask = new DownloadBitmapTask(URL, new BitmapLoadedListener() {
                @Override
                public void onLoadImageTaskFailure(String URL, String error) {
                    // A failed download only logs, so the cover stays empty instead of showing the
                    // placeholder.
                    Log.e(TAG, "download failure " + error);
                }

                @Override
                public void onLoadImageTaskComplete(Bitmap result, String URL) {
                    if (result != null && songCoverImageView != null) {
                        songCoverImageView.setImageBitmap(result);
                    }
                }
            }, RDSApplication.getMemoryCache());

            coverBitmapTask.execute();
        }
    }

    /**
     * Only one listener is held; null stops the callbacks, since the notify methods check for it.
     */
    public void setListener(DCRPlaylistItemListener listener) {
        this.listener = listener;
    }
}
