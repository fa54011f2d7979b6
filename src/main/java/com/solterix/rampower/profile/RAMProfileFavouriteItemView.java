/*
 * Shows one row of the profile favourites list, for either a playlist track or a podcast. Each
 * update method fills the cover, title, subtitle and playable icon and clears the item of the
 * other kind, so at most one item is held at a time. Covers come from the application memory cache
 * when present; otherwise a DownloadBitmapTask is started, and the previous task is cancelled
 * first. A tap on the row or on the like button goes to the optional listener with the action
 * "open" or "like" and the held item.
 */
package com.solterix.rampower.profile;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.solterix.rds.library.model.PlaylistItemDTO;
import com.solterix.rds.library.model.PodcastItemDTO;
import com.solterix.rds.library.radio.RDSApplication;
import com.solterix.rds.library.task.BitmapLoadedListener;
import com.solterix.rds.library.task.DownloadBitmapTask;
import com.solterix.rds.library.util.MemoryCache;

public class RAMProfileFavouriteItemView extends RelativeLayout {
  private final static String TAG = "DCRHomePalinsestoItemV";
  private ImageView favouriteImageView;
  private TextView favouriteTitleTextView;
  private TextView favouriteSubtitleTextView;
  private ImageView favouritePlayableImageView;
  private ImageButton likeButton;
  /**
   * Optional; when it is null, taps and likes are ignored.
   */
  protected DCRProfileFavouriteItemListener listener;
  /**
   * Holds at most one item together with currentPodcastItem, because each update method nulls the
   * other one.
   */
  protected PlaylistItemDTO currentPlaylistItem;
  protected PodcastItemDTO currentPodcastItem;
  /**
   * Cover download in progress, if any. It is cancelled before a new cover is requested and
   * whenever the row is cleared.
   */
  private DownloadBitmapTask coverBitmapTask;

  public RAMProfileFavouriteItemView(Context context) {
    super(context);
    // All three constructors build the row through initView.
    initView(context);
  }

  public RAMProfileFavouriteItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public RAMProfileFavouriteItemView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }


  protected void initView(Context context){
    LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // With attachToRoot set to true, inflate returns this layout itself, so the click listener set
    // below covers the whole row.
    View view = inflater.inflate(R.layout.profile_favourite_item_view, this, true);
    favouriteImageView = view.findViewById(R.id.favouriteImageView);
    favouriteTitleTextView = view.findViewById(R.id.favouriteTitleTextView);
    favouriteSubtitleTextView = view.findViewById(R.id.favouriteSubtitleTextView);
    favouritePlayableImageView = view.findViewById(R.id.favouritePlayableImageView);
    likeButton = view.findViewById(R.id.likeButton);

    // The like button starts selected; setLiked changes it afterwards.
    likeButton.setSelected(true);

    RamPowerApplication.setTextFont(RamPowerApplication.FontStyle.FONT_BOLD, 15, favouriteTitleTextView);
    RamPowerApplication.setTextFont(RamPowerApplication.FontStyle.FONT_MEDIUM, 14, favouriteSubtitleTextView);


    view.setOnClickListener(itemListener);
    likeButton.setOnClickListener(likeButtonListener);
  }

  public void updateWithPlaylistItem(PlaylistItemDTO playlistItemDTO){
    // Clearing the podcast makes notifyTap and notifyLike report this playlist item.
    currentPodcastItem = null;
    if(playlistItemDTO != null){
      // The cover is reloaded when there was no previous item, or when the thumbnails differ
      // ignoring case, a null thumbnail on either side included.
      if(currentPlaylistItem == null || (currentPlaylistItem.getCover_thumb() != null ? this.currentPlaylistItem.getCover_thumb().equalsIgnoreCase(playlistItemDTO.getCover_thumb()) == false : playlistItemDTO.getCover_thumb() != null)){
        // Stops the previous download before either a new one starts or the placeholder is set.
        cancelDownloadBitmapCover();
        if(playlistItemDTO.getCover_thumb() != null && playlistItemDTO.getCover_thumb().length() > 0){
          downloadBitmapCover(playlistItemDTO.getCover_thumb());
        }else{
          favouriteImageView.setImageResource(R.drawable.ram_placeholder_cover);
        }
      }

      favouriteTitleTextView.setText(playlistItemDTO.getTitle() != null ? playlistItemDTO.getTitle():"");
      favouriteSubtitleTextView.setText(playlistItemDTO.getArtist() != null ? playlistItemDTO.getArtist():"");
      // The playable icon shows only when the item has a track. INVISIBLE still keeps its space in
      // the layout.
      if(playlistItemDTO.getTrack() != null){
        favouritePlayableImageView.setVisibility(VISIBLE);
      }else{
        favouritePlayableImageView.setVisibility(INVISIBLE);
      }
    }else{
      cancelDownloadBitmapCover();
      favouriteImageView.setImageResource(R.drawable.ram_placeholder_cover);
      favouriteTitleTextView.setText("");
      favouriteSubtitleTextView.setText("");
      favouritePlayableImageView.setVisibility(INVISIBLE);
    }

    // The item is stored only at the end, because the thumbnail comparison above needs the
    // previous item.
    currentPlaylistItem = playlistItemDTO;
  }

  public void updateWithPodcastItem(PodcastItemDTO podcastItemDTO){
    currentPlaylistItem = null;
    if(podcastItemDTO != null){
      // The parent category's image takes priority over the post image. Unlike a playlist item,
      // the cover is reloaded on every call, with no comparison against the previous item.
      String imgUrl = null;
      if(podcastItemDTO.getParentCategory() != null ){
        imgUrl = podcastItemDTO.getParentCategory().getImage();
      }else{
        imgUrl = podcastItemDTO.getPost_image();
      }

      if(imgUrl != null && imgUrl.length() > 0){
        cancelDownloadBitmapCover();
        downloadBitmapCover(imgUrl);
      }else{
        cancelDownloadBitmapCover();
        favouriteImageView.setImageResource(R.drawable.ram_placeholder_cover);
      }

      // The title follows the same rule: the parent category's title if a category is present,
      // otherwise the post title.
      String titolo = null;
      if(podcastItemDTO.getParentCategory() != null){
        titolo = podcastItemDTO.getParentCategory().getTitle();
      }else{
        titolo = podcastItemDTO.getPost_title();
      }

      favouriteTitleTextView.setText(titolo != null ? titolo:"");
      favouriteSubtitleTextView.setText(podcastItemDTO.getData_podcast() != null ? podcastItemDTO.getData_podcast():"");
      // Podcast rows always show the playable icon.
      favouritePlayableImageView.setVisibility(VISIBLE);
    }else{
      cancelDownloadBitmapCover();
      favouriteImageView.setImageResource(R.drawable.ram_placeholder_cover);
      favouriteTitleTextView.setText("");
      favouriteSubtitleTextView.setText("");
      favouritePlayableImageView.setVisibility(INVISIBLE);
    }

    currentPodcastItem = podcastItemDTO;
  }

  public void setLiked(boolean liked){
    if(liked){
      likeButton.setSelected(true);
    }else{
      likeButton.setSelected(false);
    }
  }

  private OnClickListener itemListener = new OnClickListener() {
    @Override
    public void onClick(View view) {
      notifyTap();
    }
  };

  private OnClickListener likeButtonListener = new OnClickListener() {
    @Override
    public void onClick(View view) {
      notifyLike();
    }
  };

  public interface DCRProfileFavouriteItemListener {
    void onFavouritePlaylist(String type, PlaylistItemDTO item, RAMProfileFavouriteItemView _self);
    void onFavouritePodcast(String type, PodcastItemDTO item, RAMProfileFavouriteItemView _self);
  }

  public void setListener(DCRProfileFavouriteItemListener _listener){
    listener = _listener;
  }

  private void notifyTap(){
    if(listener != null){
      // The playlist item is checked first; with neither item set, nothing is reported.
      if(currentPlaylistItem != null){
        listener.onFavouritePlaylist("open",currentPlaylistItem, this);
      }else if(currentPodcastItem != null){
        listener.onFavouritePodcast("open",currentPodcastItem, this);
      }
    }
  }

  private void notifyLike(){
    if(listener != null){
      if(currentPlaylistItem != null){
        listener.onFavouritePlaylist("like",currentPlaylistItem, this);
      }else if(currentPodcastItem != null){
        listener.onFavouritePodcast("like",currentPodcastItem, this);
      }
    }
  }
  
  private void cancelDownloadBitmapCover(){
    if(coverBitmapTask != null){
      // Passing true to cancel also asks a running download to be interrupted.
      coverBitmapTask.cancel(true);
      coverBitmapTask = null;
    }
  }
  
  private void downloadBitmapCover(String urlCover){
    // The old cover is cleared first so it is not shown while the new one is looked up or
    // downloaded.
    favouriteImageView.setImageBitmap(null);
    boolean toLoad = true;
    Bitmap imageCover = null;
    MemoryCache memoryCache = RDSApplication.getMemoryCache();
    if(memoryCache != null){
      // The cache is keyed by URL. A hit is shown at once and no download task is created.
      imageCover = memoryCache.get(urlCover);
      if(imageCover != null){
        toLoad = false;
        if(favouriteImageView != null){
          favouriteImageView.setImageBitmap(imageCover);
        }
      }
    }

    if(toLoad){
      // The task also receives the application memory cache. On failure the error is only logged
      // and the image stays blank; on success a non-null bitmap is shown.
      coverBitmapTask = new DownloadBitmapTask(urlCover, new BitmapLoadedListener() {
        @Override
        public void onLoadImageTaskFailure(String loadedUrl, String errorMessage) {
          Log.e(TAG, "download failure "+errorMessage);
        }

        @Override
        public void onLoadImageTaskComplete(Bitmap downloadedBitmap, String loadedUrl) {
          if(downloadedBitmap != null && favouriteImageView != null){
            favouriteImageView.setImageBitmap(downloadedBitmap);
          }
        }
      }, RDSApplication.getMemoryCache());
      coverBitmapTask.execute();
    }
  }
}
