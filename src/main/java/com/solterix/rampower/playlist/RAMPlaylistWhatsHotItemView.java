/*
 * Shows one playlist entry as a tappable cover tile with no text. updateWithItem binds an item and
 * loads its cover, from the shared memory cache when present and otherwise through a
 * DownloadBitmapTask whose handle is kept for cancellation. A tap anywhere on the tile hands the
 * item last bound to the listener given to setListener.
 */
package com.solterix.rampower.playlist;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solterix.rampower.R;
import com.solterix.rds.library.model.PlaylistItemDTO;
import com.solterix.rds.library.radio.RDSApplication;
import com.solterix.rds.library.task.BitmapLoadedListener;
import com.solterix.rds.library.task.DownloadBitmapTask;
import com.solterix.rds.library.util.MemoryCache;

public class RAMPlaylistWhatsHotItemView extends RelativeLayout  {

    private static final String TAG = "DCRPlaylistWHItemV";

    /**
     * Receives only the bound item, which is null if none was bound or null was bound last; the
     * view itself is not passed.
     */
    public interface DCRPlaylistWhatsHotItemListener {
        public void onPlaylistWhatsHotItemTap(PlaylistItemDTO item);
    }

    private ImageView itemImageView;

    private DownloadBitmapTask coverBitmapTask;

    protected PlaylistItemDTO currentItem;

    protected DCRPlaylistWhatsHotItemListener listener;

    public RAMPlaylistWhatsHotItemView(Context context) {
        super(context);
        initView(context);
    }

    public RAMPlaylistWhatsHotItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RAMPlaylistWhatsHotItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    protected void initView(Context context) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View mainView = inflater.inflate(R.layout.ram_playlist_whatshot_item_view, this, true);

        itemImageView = (ImageView)mainView.findViewById(R.id.itemImageView);

        // mainView is this view, since the layout was inflated into it with attachToRoot true, so
        // the whole tile, not just the image, takes taps.
        mainView.setOnClickListener(itemListener);
    }

    /**
     * Only the cover is bound. An item whose thumb URL matches the last one ignoring case leaves
     * the image alone; for example, a switch from A.jpg to a.JPG keeps the current bitmap.
     */
    public void updateWithItem(PlaylistItemDTO item) {
        if (item != null) {

            // reload the cover on first item, or when the covers differ
            boolean hasToUpdateBitmap = (currentItem == null);
            // The cover is reloaded for the first item, or when the URLs differ ignoring case, a
            // null URL on either side included.
            if (!hasToUpdateBitmap) {
                if ((currentItem.getCover_thumb() != null) ? !currentItem.getCover_thumb().equalsIgnoreCase(item.getCover_thumb()) : (item.getCover_thumb() != null)) {
                    hasToUpdateBitmap = true;
                }
            }
            if (hasToUpdateBitmap) {
                cancelDownloadBitmapCover();
                if (item.getCover_thumb() != null && item.getCover_thumb().length() > 0) {
                    downloadBitmapCover(item.getCover_thumb());
                } else {
                    itemImageView.setImageResource(R.drawable.ram_placeholder_cover);
                }
            }
        } else {
            // A null item shows the placeholder, and because currentItem then becomes null, the
            // next non-null item always reloads its cover.
            cancelDownloadBitmapCover();
            itemImageView.setImageResource(R.drawable.ram_placeholder_cover);
        }
        currentItem = item;
    }

    private View.OnClickListener itemListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            notifyTap();
        }
    };

    private void notifyTap() {
        if (listener != null) {
            listener.onPlaylistWhatsHotItemTap(this.currentItem);
        }
    }

    private void cancelDownloadBitmapCover() {
        if (coverBitmapTask != null) {
            coverBitmapTask.cancel(true);
            coverBitmapTask = null;
        }
    }

    private void downloadBitmapCover(String URL) {
        // Clearing first keeps the previous tile's cover from showing while the new one is
        // fetched. On a cache hit the bitmap is set at once and no task is created, so
        // coverBitmapTask stays null after the earlier cancel.
        itemImageView.setImageBitmap(null);
        boolean needToDownloadBitmap = false;
        MemoryCache memoryCache = RDSApplication.getMemoryCache();
        if (memoryCache != null) {
            Bitmap cachedBitmap = memoryCache.get(URL);
            if (cachedBitmap != null) {
                if (itemImageView != null) {
                    itemImageView.setImageBitmap(cachedBitmap);
                }
            } else {
                needToDownloadBitmap = true;
            }
        } else {
            needToDownloadBitmap = true;
        }

        if (needToDownloadBitmap) {
            coverBitmapTask = new DownloadBitmapTask(URL, new BitmapLoadedListener() {
                @Override
                public void onLoadImageTaskFailure(String URL, String error) {
                    // Failure only logs, leaving the tile empty rather than on the placeholder.
                    Log.e(TAG, "download failure " + error);
                }

                @Override
                public void onLoadImageTaskComplete(Bitmap result, String URL) {
                    if (result != null && itemImageView != null) {
                        itemImageView.setImageBitmap(result);
                    }
                }
            }, RDSApplication.getMemoryCache());

            coverBitmapTask.execute();
        }
    }

    public void setListener(DCRPlaylistWhatsHotItemListener listener) {
        this.listener = listener;
    }
}
