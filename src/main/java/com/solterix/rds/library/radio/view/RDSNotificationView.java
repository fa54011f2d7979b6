/*
 * Builds its whole view in code, with no layout file: a dark bar holding the message text, which
 * takes the width left over, and a wrap-sized close button. show fills the text from the
 * notification and remembers the notification for the tap. close hides the view after an optional
 * slide and only then reports onNotificationClose, whether it was called from the button or
 * directly.
 */
package com.solterix.rds.library.radio.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solterix.rds.library.model.NotificationDTO;

/**
 * The in-app push banner: a bar at the top of the page with the message and a close button. A tap
 * on the message opens it (onNotificationItem), the close button closes the banner.
 */
public class RDSNotificationView extends RelativeLayout {

    public interface RDSNotificationListener {

        void onNotificationItem(NotificationDTO notification, int position);

        void onNotificationClose();
    }

    private static final long ANIMATION_MS = 250;

    private final TextView messageTextView;
    private RDSNotificationListener listener;
    private NotificationDTO notification;

    public RDSNotificationView(Context context) {
        super(context);
        // 12 dp turned into pixels for this screen and truncated to an int; for example, 24 px at
        // a density of 2.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(Color.rgb(33, 33, 33));
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(padding, padding, padding, padding);

        messageTextView = new TextView(context);
        messageTextView.setTextColor(Color.WHITE);
        messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is always 0, since the banner holds one notification; the
                    // notification is null if show has not run yet.
                    listener.onNotificationItem(notification, 0);
                }
            }
        });
        // Width 0 with weight 1 lets the text take all the space the close button leaves.
        bar.addView(messageTextView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        Button closeButton = new Button(context);
        closeButton.setText("X");
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close(true);
            }
        });
        bar.addView(closeButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setListener(RDSNotificationListener listener) {
        this.listener = listener;
    }

    /** Shows the notification's message, sliding down from the top when animated. */
    public void show(boolean animated, NotificationDTO notification) {
        this.notification = notification;
        messageTextView.setText(notification.getMessaggio());
        setVisibility(VISIBLE);
        // Puts the banner above its siblings in the parent, so the page's other views don't cover
        // it.
        bringToFront();
        if (animated) {
            // Starts a tenth of the screen height above its place and slides down to 0 in 250 ms;
            // for example, it starts at -192 px on a 1920 px tall screen.
            setTranslationY(-getResources().getDisplayMetrics().heightPixels / 10f);
            animate().translationY(0).setDuration(ANIMATION_MS).start();
        }
    }

    /** Hides the banner, sliding it up when animated, and tells the listener it is closed. */
    public void close(boolean animated) {
        if (animated) {
            // Slides up by its own height so it leaves the screen fully; hiding and the listener
            // wait for the end action, so they come 250 ms later.
            animate().translationY(-getHeight()).setDuration(ANIMATION_MS).withEndAction(new Runnable() {
                @Override
                public void run() {
                    closed();
                }
            }).start();
        } else {
            closed();
        }
    }

    private void closed() {
        setVisibility(GONE);
        if (listener != null) {
            listener.onNotificationClose();
        }
    }
}
