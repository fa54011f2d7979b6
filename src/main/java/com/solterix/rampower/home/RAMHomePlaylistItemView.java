/*
 * Shows one playlist entry as a cover image with title and artist labels, and passes taps on it to
 * a registered listener. updateWithItem compares the new item's cover thumb with the one already
 * shown, so repeated updates with the same cover keep the current image and any running download.
 * A cover is taken from the shared memory cache when present. Otherwise a DownloadBitmapTask is
 * started and held in coverBitmapTask, so a later update or a null item can cancel it. A tap on
 * the inflated layout hands the listener the last item given to updateWithItem.
 */
package com.solterix.rampower.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solterix.rampower.R;
import com.solterix.rampower.RamPowerApplication;
import com.solterix.rds.library.model.PlaylistItemDTO;
import com.solterix.rds.library.radio.RDSApplication;
import com.solterix.rds.library.task.BitmapLoadedListener;
import com.solterix.rds.library.task.DownloadBitmapTask;
import com.solterix.rds.library.util.MemoryCache;

public class RAMHomePlaylistItemView extends RelativeLayout {
    private static final String TAG = "RAMHomePlaylistItemV";

    //gestione dell'ui
    private ImageView   playlistImageView;
    private TextView    palinsestoTitleTextView;
    private TextView    palinsestoTimeTextView;

    /**
     * Item last passed to updateWithItem, including null. It is used both for the cover comparison
     * and as the tap payload.
     */
    protected PlaylistItemDTO currentItem;
    protected DCRHomePlaylistItemListener listener;
    /**
     * Pending cover download, or null when none was started or it was cancelled. It is not cleared
     * when the task finishes.
     */
    private DownloadBitmapTask coverBitmapTask;


    /*********************** init e gestione ui *********************/
    public RAMHomePlaylistItemView(Context context) {
        super(context);

        // start istanziando la view
        initView(context);
    }

    public RAMHomePlaylistItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // start istanziando la view
        initView(context);
    }

    public RAMHomePlaylistItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // start istanziando la view
        initView(context);
    }

    /**
     * Inflates home_playlist_item_view attached to this view, so the lookups below search this
     * view's own children. itemListener is a field initializer, which runs after super() returns
     * and before the constructor body calls this method, so it is already set when attached below.
     */
    protected void initView(Context c) {
        LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.home_playlist_item_view, this, true);

        //ui
        playlistImageView          = (ImageView) v.findViewById(R.id.playlistImageView);
        palinsestoTitleTextView    = (TextView) v.findViewById(R.id.palinsestoTitleTextView);
        palinsestoTimeTextView     = (TextView) v.findViewById(R.id.palinsestoTimeTextView);

        // The title is bold 14 and the second label is medium 12. updateWithItem fills that second
        // label with the artist.
        RamPowerApplication.setTextFont(RamPowerApplication.FontStyle.FONT_BOLD, 14, palinsestoTitleTextView);
        RamPowerApplication.setTextFont(RamPowerApplication.FontStyle.FONT_MEDIUM, 12, palinsestoTimeTextView);

        //listeners
        v.setOnClickListener(itemListener);
    }

    /**
     * Labels are always refreshed; the cover is refreshed only when needed. Example: the current
     * thumb is "A.jpg" and the new one is "a.jpg", which are equal ignoring case, so the cover is
     * kept. If the new one is "b.jpg", the running download is cancelled and b.jpg is loaded. A
     * null item leaves the labels as they were.
     */
    public void updateWithItem(PlaylistItemDTO item) {
        if (item != null) {
            // with no previous item the cover is always loaded
            boolean needsToDownloadUrl = (currentItem == null);
            // The cover is reloaded when the old and new thumbs differ ignoring case, a null thumb
            // on either side included; a new item with a null thumb gets the placeholder.
            if (currentItem != null) {
                if ((currentItem.getCover_thumb() != null) ? !currentItem.getCover_thumb().equalsIgnoreCase(item.getCover_thumb()) : (item.getCover_thumb() != null)) {
                    needsToDownloadUrl = true;
                }
            }

            //update image
            if (needsToDownloadUrl) {
                // Any earlier download is cancelled and dropped before a new load starts, so at
                // most one cover task is held.
                cancelDownloadBitmapCover();

                // An empty thumb string is treated like null and gets the placeholder.
                if (item.getCover_thumb() != null && item.getCover_thumb().length() > 0) {
                    downloadBitmapCover(item.getCover_thumb());
                }
                else {
                    playlistImageView.setImageResource(R.drawable.ram_placeholder_cover);
                }
            }

            //update labels
            palinsestoTitleTextView.setText(item.getTitle() != null ? item.getTitle() : "");
            // The time label shows the artist. A null title or artist is shown as an empty string.
            palinsestoTimeTextView.setText(item.getArtist() != null ? item.getArtist() : "");
        }
        else {
            cancelDownloadBitmapCover();
            playlistImageView.setImageResource(R.drawable.ram_placeholder_cover);
        }

        // Stored even when null, so the next non-null item always reloads its cover.
        this.currentItem = item;
    }

    /**
     * Passes currentItem, which is null if no item or a null item was set last. Without a listener
     * the tap is ignored.
     */
    private void notifyTap() {
        if (listener != null) {
            listener.onPlaylistItemTap(currentItem, this);
        }


    }

    /**
     * Cancels with interruption allowed and drops the reference. Does nothing when no task is
     * held.
     */
    private void cancelDownloadBitmapCover() {
        if (coverBitmapTask != null) {
            coverBitmapTask.cancel(true);
            coverBitmapTask = null;
        }
    }

    /**
     * Clears the image first so the previous cover is not shown during the load. On a cache hit
     * the bitmap is set at once and no task is created, leaving coverBitmapTask null. On a miss a
     * task is started that sets the bitmap on success and only logs on failure. The same memory
     * cache is passed to the task.
     */
    private void downloadBitmapCover(String url) {
        this.playlistImageView.setImageBitmap(null);

        //ok download
        boolean needToDownload = true;
        MemoryCache memoryCache = RDSApplication.getMemoryCache();
        if (memoryCache != null) {
            Bitmap cachedBitmap = memoryCache.get(url);
            if (cachedBitmap != null) {
                needToDownload = false;

                if (playlistImageView != null) {
                    playlistImageView.setImageBitmap(cachedBitmap);
                }
            }
        }

        if (needToDownload) {
            coverBitmapTask = new DownloadBitmapTask(url, new BitmapLoadedListener() {
                @Override
                public void onLoadImageTaskFailure(String url, String error) {
                    Log.e(TAG, "download failure " + error);
                }

                @Override
                public void onLoadImageTaskComplete(Bitmap bitmap, String url) {
                    if (bitmap != null) {
                        if (playlistImageView != null) {
                            playlistImageView.setImageBitmap(bitmap);
                        }
                    }
                }
            }, RDSApplication.getMemoryCache());
            coverBitmapTask.execute();
        }
    }

    /**
     * Callback for taps on the item, given the shown item and the view itself.
     */
    public interface DCRHomePlaylistItemListener {
        public void onPlaylistItemTap(PlaylistItemDTO item, RAMHomePlaylistItemView theView);
    }

    /************ actions **********/
    public void setListener(DCRHomePlaylistItemListener aListener) {
        this.listener = aListener;
    }

    /********** listener **********/
    private View.OnClickListener itemListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            notifyTap();
        }
    };
}
