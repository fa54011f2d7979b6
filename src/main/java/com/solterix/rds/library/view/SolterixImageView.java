package com.solterix.rds.library.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.solterix.rds.library.task.BitmapLoadedListener;
import com.solterix.rds.library.task.DownloadBitmapTask;
import com.solterix.rds.library.util.MemoryCache;

import java.io.File;

/**
 * An ImageView that shows an image from an address (REMOTE_FILE), a drawable of the app by name
 * (DRAWABLE) or a file (FILE). Remote images go through the memory cache when one is given; a new
 * load replaces the one still pending.
 */
public class SolterixImageView extends ImageView {

    public enum ResType {
        REMOTE_FILE, DRAWABLE, FILE
    }

    private static final long FADE_IN_MS = 300;

    private DownloadBitmapTask appendTask;

    public SolterixImageView(Context context) {
        super(context);
    }

    public SolterixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SolterixImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void loadBitmap(String source, ResType type, MemoryCache memoryCache) {
        loadBitmap(source, type, memoryCache, null, 0, false, false);
    }

    /**
     * Shows the image: the placeholder drawable (when not 0) while a remote or file image loads,
     * then the image, faded in when fadeIn is set and cut to a circle when circle is set. The
     * listener, when given, hears how the load ended.
     */
    public void loadBitmap(String source, ResType type, MemoryCache memoryCache, final BitmapLoadedListener listener,
                           int placeholderResId, final boolean fadeIn, final boolean circle) {
        // Any pending load is dropped first, so a slower earlier load cannot land over this one. A
        // null source drops it too and leaves the shown image as it is.
        removeAppendTask();
        if (source == null) {
            return;
        }
        if (type == ResType.DRAWABLE) {
            // A DRAWABLE source uses neither the cache, the placeholder nor the listener. A name
            // with no drawable resolves to id 0.
            setImageResource(getResources().getIdentifier(source, "drawable", getContext().getPackageName()));
            return;
        }
        // A file path becomes a file URI. The cache key and the task then see the same form a
        // remote address has.
        String url = type == ResType.FILE ? Uri.fromFile(new File(source)).toString() : source;
        Bitmap cached = memoryCache != null ? memoryCache.get(url) : null;
        // A cache hit shows at once without a fade. The listener hears it before this method
        // returns.
        if (cached != null) {
            show(cached, false, circle);
            if (listener != null) {
                listener.onLoadImageTaskComplete(cached, url);
            }
            return;
        }
        if (placeholderResId != 0) {
            setImageResource(placeholderResId);
        }
        // Both callbacks clear the field first. A later removeAppendTask then never cancels a load
        // that has already ended.
        appendTask = new DownloadBitmapTask(url, new BitmapLoadedListener() {
            @Override
            public void onLoadImageTaskComplete(Bitmap bitmap, String url) {
                appendTask = null;
                show(bitmap, fadeIn, circle);
                if (listener != null) {
                    listener.onLoadImageTaskComplete(bitmap, url);
                }
            }

            @Override
            public void onLoadImageTaskFailure(String url, String error) {
                // On failure the placeholder, if any, stays shown.
                appendTask = null;
                if (listener != null) {
                    listener.onLoadImageTaskFailure(url, error);
                }
            }
        }, memoryCache);
        appendTask.execute();
    }

    /** Drops the load still pending, if any. */
    public void removeAppendTask() {
        if (appendTask != null) {
            appendTask.cancel(true);
            appendTask = null;
        }
    }

    private void show(Bitmap bitmap, boolean fadeIn, boolean circle) {
        setImageBitmap(circle ? toCircle(bitmap) : bitmap);
        if (fadeIn) {
            // Alpha goes to 0 before the animation, so the fade starts from nothing rather than
            // from the old image.
            setAlpha(0f);
            animate().alpha(1f).setDuration(FADE_IN_MS).start();
        }
    }

    /** The centre square of the image, cut to a circle. */
    private static Bitmap toCircle(Bitmap bitmap) {
        // For 200 × 100 the square is 100 and the shift is (-50, 0), so the shader draws the
        // centre 100 × 100.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix shift = new Matrix();
        shift.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
        shader.setLocalMatrix(shift);
        paint.setShader(shader);
        // The circle's centre and radius are both size / 2. Pixels outside it stay transparent in
        // the new ARGB_8888 bitmap.
        new Canvas(output).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return output;
    }
}
