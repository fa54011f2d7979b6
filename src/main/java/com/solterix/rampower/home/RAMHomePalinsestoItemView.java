/*
 * Renders one PalinsestoDTO as a row with title, time or on-air marker, and cover image, and
 * reports taps on the row. updateWithItem fills the texts on every call but reloads the cover only
 * when the item's nick changes. The cover comes from the shared memory cache when present,
 * otherwise from a DownloadBitmapTask. Any earlier task is cancelled first. A tap sends the last
 * item passed to updateWithItem, together with this view, to the listener.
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

import androidx.core.content.ContextCompat;

import com.solterix.rampower.R;
import com.solterix.rampower.RamPowerApplication;
import com.solterix.rds.library.model.PalinsestoDTO;
import com.solterix.rds.library.radio.RDSApplication;
import com.solterix.rds.library.task.BitmapLoadedListener;
import com.solterix.rds.library.task.DownloadBitmapTask;
import com.solterix.rds.library.util.MemoryCache;

public class RAMHomePalinsestoItemView extends RelativeLayout {

    private static final String TAG = "DCRHomePalinsestoItemV";

    private TextView palinsestoTitleTextView;
    private TextView palinsestoTimeTextView;
    private ImageView palinsestoImageView;

    private ImageView palinsestoOnAirImageView;

    protected DCRHomePalinsestoItemListener listener;
    /**
     * The download currently in flight for the cover, kept so a later item change can cancel it;
     * null when none is running.
     */
    private DownloadBitmapTask coverBitmapTask;

    /**
     * Last item given to updateWithItem; it is compared against the next item and sent on taps,
     * and is null before the first update or after a null update.
     */
    protected PalinsestoDTO currentItem;

    public RAMHomePalinsestoItemView(Context context) {
        super(context);
        initView(context);
    }

    public RAMHomePalinsestoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RAMHomePalinsestoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    protected void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.home_palinsesto_item_view, this, true);

        palinsestoTitleTextView = view.findViewById(R.id.palinsestoTitleTextView);
        palinsestoTimeTextView = view.findViewById(R.id.palinsestoTimeTextView);

        palinsestoImageView = view.findViewById(R.id.palinsestoImageView);
        palinsestoOnAirImageView = view.findViewById(R.id.palinsestoOnAirImageView);

        RamPowerApplication.setTextFont(RamPowerApplication.FontStyle.FONT_BOLD, 15.0f, palinsestoTitleTextView);
        RamPowerApplication.setTextFont(RamPowerApplication.FontStyle.FONT_MEDIUM, 13.0f, palinsestoTimeTextView);

        view.setOnClickListener(itemListener);
    }

    public void updateWithItem(PalinsestoDTO item, boolean onAir) {
        if (item != null) {
            // isChanged is true when there is no previous item, or when both nicks are non-null
            // and differ ignoring case. If either nick is null, the item counts as unchanged. For
            // example, a previous nick "Morning" and a new "MORNING" keep the current cover, while
            // "Morning" followed by "Evening" reloads it.
            boolean isChanged = (currentItem != null && (currentItem == null || currentItem.getNick() == null || item.getNick() == null || currentItem.getNick().equalsIgnoreCase(item.getNick()))) == false;
            if (isChanged) {
                // Stops any earlier cover download before choosing the new cover, whether a new
                // download or the placeholder.
                cancelDownloadBitmapCover();

                // download cover
                if (item.getImageSmall() != null && item.getImageSmall().length() > 0) {
                    downloadBitmapCover(item.getImageSmall());

                } else {
                    // set default
                    palinsestoImageView.setImageResource(R.drawable.ram_placeholder_cover);
                }
            }

            // Texts and on-air styling are set on every call, even when the cover is kept.
            palinsestoTitleTextView.setText(item.getNomecompleto());
            if (onAir) {
                palinsestoOnAirImageView.setVisibility(VISIBLE);
                palinsestoTimeTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.arancione));
                palinsestoTimeTextView.setText("Onair");

            } else {
                // Both branches set icon visibility, colour and text, so switching an item from
                // on-air to not on-air fully restores the normal style. For example, dalle "10:00"
                // and alle "12:00" show "10:00/12:00".
                palinsestoOnAirImageView.setVisibility(INVISIBLE);
                palinsestoTimeTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.Nero));
                palinsestoTimeTextView.setText(item.getDalle() + "/" + item.getAlle());
            }

        } else {
            // set default
            palinsestoImageView.setImageResource(R.drawable.ram_placeholder_cover);

            palinsestoTitleTextView.setText("");
            palinsestoTimeTextView.setText("");
        }

        // Stored last so the change check above compares against the previous item.
        currentItem = item;
    }

    private void notifyTap() {
        if (listener != null) {
            // currentItem may be null here if the row was never filled or was last given null.
            listener.onPalinsestoItemTap(currentItem, this);
        }
    }

    //---------------------------------- cover --------------------------------//
    private void cancelDownloadBitmapCover() {
        if (coverBitmapTask != null) {
            // The reference is cleared so the next change does not cancel the same task again.
            coverBitmapTask.cancel(true);
            coverBitmapTask = null;
        }
    }

    private void downloadBitmapCover(String coverUrl) {
        // Clears the old cover first so it does not stay visible while the new one loads.
        palinsestoImageView.setImageBitmap(null);

        boolean needDownload = true;

        MemoryCache memoryCache = RDSApplication.getMemoryCache();
        // A cache hit shows the bitmap at once and starts no download; with no cache or a miss, a
        // download task is created.
        if (memoryCache != null) {
            Bitmap bitmap = memoryCache.get(coverUrl);
            if (bitmap != null) {
                needDownload = false;

                if (palinsestoImageView != null) {
                    palinsestoImageView.setImageBitmap(bitmap);
                }
            }
        }

        if (needDownload) {
            // download
            coverBitmapTask = new DownloadBitmapTask(coverUrl, new BitmapLoadedListener() {
                @Override
                public void onLoadImageTaskComplete(Bitmap bitmap, String cacheKey) {
                    if (bitmap != null && palinsestoImageView != null) {
                        palinsestoImageView.setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onLoadImageTaskFailure(String cacheKey, String errorMessage) {
                    Log.e(TAG, "download failure " + errorMessage);
                }
            }, RDSApplication.getMemoryCache());
            coverBitmapTask.execute();
        }
    }

    //------------------------------ Listener -------------------------------//

    private View.OnClickListener itemListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            notifyTap();
        }
    };

    /**
     * Replaces any earlier listener; with null, taps do nothing.
     */
    public void setListener(DCRHomePalinsestoItemListener listener) {
        this.listener = listener;
    }

    //------------------------------ DCRHomePalinsestoItemListener -------------------------------//

    public interface DCRHomePalinsestoItemListener {
        void onPalinsestoItemTap(PalinsestoDTO item, RAMHomePalinsestoItemView itemView);
    }
}
