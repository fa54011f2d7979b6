/*
 * A custom RelativeLayout that inflates a menu bar, wires four tappable containers to one optional
 * listener, and lets a caller move the bar vertically by changing its top margin. collapse and
 * expand share the isOpen and animationIsRunning flags. During an animated move, the animation
 * listener sets animationIsRunning on start and clears it on end, and both methods do nothing
 * while it is true. selectButton highlights at most one of the four image buttons, chosen by a
 * case-insensitive tag. Taps that arrive before setListener is called are dropped.
 */
package com.solterix.rampower.common.ui;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solterix.rampower.R;
import com.solterix.rampower.RamPowerApplication;
import com.solterix.rds.library.util.PositionSizeAnimation;

public class RAMMenuBarView extends RelativeLayout {
    private final static String TAG = "DCRMenuBarView";

    /**
     * Duration in milliseconds given to every PositionSizeAnimation started by collapse and
     * expand.
     */
    private static final int ANIMATION_SPEED = 300;

    private DCRMenuBarListener listener;

    private RelativeLayout homeContainer;
    private ImageView homeImageButton;
    private TextView homeTextView;

    private RelativeLayout messaggiContainer;
    private ImageView messaggiImageButton;
    private TextView messaggiTextView;

    private RelativeLayout profiloContainer;
    private ImageView profiloImageButton;
    private TextView profiloTextView;

    private RelativeLayout podcastContainer;
    private ImageView podcastImageButton;
    private TextView podcastTextView;

    private RelativeLayout giochieventiContainer;
    private ImageView giochieventiImageButton;
    private TextView giochiTextView;

    private RelativeLayout contattiContainer;
    private ImageView contattiImageButton;
    private TextView contattiTextView;

    /**
     * Becomes true after expand or setAlwaysVisible and false after collapse or initView. It is
     * set when an animated move starts, not when it ends, so isOpen() reports the target state
     * during the move.
     */
    private boolean isOpen;
    /**
     * Set only through animationListener and the non-animated branches. While it is true, collapse
     * and expand return at once, so a second call during a 300 ms move is dropped, not queued.
     */
    private boolean animationIsRunning;

    public RAMMenuBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public RAMMenuBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RAMMenuBarView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Inflates menubar_view into this view with attachToRoot set, so the returned v is this layout
     * itself. Each looked-up id must exist in that layout, because a missing container would make
     * the setOnClickListener calls below throw NullPointerException.
     */
    public void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.menubar_view, this, true);

        homeContainer = (RelativeLayout) v.findViewById(R.id.homeContainer);
        homeImageButton = (ImageView) v.findViewById(R.id.homeImageButton);
        homeTextView = (TextView) v.findViewById(R.id.homeTextView);

        profiloContainer = (RelativeLayout) v.findViewById(R.id.profiloContainer);
        profiloImageButton = (ImageView) v.findViewById(R.id.profiloImageButton);
        profiloTextView = (TextView) v.findViewById(R.id.profiloTextView);

        podcastContainer = (RelativeLayout) v.findViewById(R.id.podcastContainer);
        podcastImageButton = (ImageView) v.findViewById(R.id.podcastImageButton);
        podcastTextView = (TextView) v.findViewById(R.id.podcastTextView);

        contattiContainer = (RelativeLayout) v.findViewById(R.id.contattiContainer);
        contattiImageButton = (ImageView) v.findViewById(R.id.contattiImageButton);
        contattiTextView = (TextView) v.findViewById(R.id.contattiTextView);

        // The click listener sits on the whole container, so the tap target is the container area
        // rather than the image button alone.
        homeContainer.setOnClickListener(homeImageButtonListener);

        profiloContainer.setOnClickListener(profiloImageButtonListener);
        podcastContainer.setOnClickListener(podcastImageButtonListener);
        contattiContainer.setOnClickListener(contattiImageButtonListener);

        // Every label gets the app's bold font at size 10 through the shared helper.
        RamPowerApplication.setTextFont(RamPowerApplication.FontStyle.FONT_BOLD, 10, homeTextView);
        RamPowerApplication.setTextFont(RamPowerApplication.FontStyle.FONT_BOLD, 10, profiloTextView);
        RamPowerApplication.setTextFont(RamPowerApplication.FontStyle.FONT_BOLD, 10, podcastTextView);
        RamPowerApplication.setTextFont(RamPowerApplication.FontStyle.FONT_BOLD, 10, contattiTextView);

        animationIsRunning = false;
        isOpen = false;

    }

    /**
     * Only marks the bar as open; it moves nothing and leaves animationIsRunning untouched.
     */
    public void setAlwaysVisible() {
        isOpen = true;
    }

    public void setListener(DCRMenuBarListener listener) {
        this.listener = listener;
    }

    /**
     * Moves the bar to newTopMargin, keeping leftMargin and the current pixel size. The parent
     * must be a RelativeLayout, or the cast throws ClassCastException. When animated, a 300 ms
     * PositionSizeAnimation runs from the old top to the new one, with its last two arguments
     * going from 1.0f to 0.1f, and fill-after holds the end frame. When not animated, the params
     * are set directly, and a 360x56 bar gets lp.width=360 and lp.height=56, which replaces any
     * match_parent or wrap_content.
     */
    public void collapse(boolean animated, int newTopMargin) {
        if (animationIsRunning == false) {
            RelativeLayout.LayoutParams lp = (LayoutParams) this.getLayoutParams();
            Point startPosition = new Point(lp.leftMargin, lp.topMargin);
            Point startSize = new Point(this.getWidth(), this.getHeight());
            Point endPosition = new Point(lp.leftMargin, newTopMargin);

            if (animated) {
                PositionSizeAnimation an = new PositionSizeAnimation(this, startPosition, endPosition,
                        startSize, startSize, 1.0f, 0.1f);
                an.setDuration(RAMMenuBarView.ANIMATION_SPEED);
                an.setAnimationListener(animationListener);
                an.setFillAfter(true);
                this.startAnimation(an);
                // isOpen changes as soon as the animation is started, before the first frame runs.
                isOpen = false;
            }
            else {
                lp.setMargins(endPosition.x, endPosition.y, lp.rightMargin, lp.bottomMargin);
                lp.height = startSize.y;
                lp.width = startSize.x;
                this.requestLayout();
                animationIsRunning = false;
                isOpen = false;
            }
        }
    }

    /**
     * Mirror of collapse with the same geometry, except the last two animation arguments run from
     * 0.1f to 1.0f. The view is made VISIBLE first so a hidden bar shows during the move; collapse
     * never changes visibility.
     */
    public void expand(boolean animated, int newTopMargin) {
        if (animationIsRunning == false) {
            RelativeLayout.LayoutParams lp = (LayoutParams) this.getLayoutParams();
            Point startPosition = new Point(lp.leftMargin, lp.topMargin);
            Point startSize = new Point(this.getWidth(), this.getHeight());
            Point endPosition = new Point(lp.leftMargin, newTopMargin);

            this.setVisibility(View.VISIBLE);

            if (animated) {
                PositionSizeAnimation an = new PositionSizeAnimation(this, startPosition, endPosition,
                        startSize, startSize, 0.1f, 1.0f);
                an.setDuration(RAMMenuBarView.ANIMATION_SPEED);
                an.setAnimationListener(animationListener);
                an.setFillAfter(true);
                this.startAnimation(an);
                isOpen = true;
            }
            else {
                lp.setMargins(endPosition.x, endPosition.y, lp.rightMargin, lp.bottomMargin);
                lp.height = startSize.y;
                lp.width = startSize.x;
                this.requestLayout();
                animationIsRunning = false;
                isOpen = true;
            }
        }
    }

    public boolean isOpen() {
        return isOpen;
    }

    /**
     * All four selections are cleared first, so null or an unmatched tag such as "messaggi" leaves
     * nothing selected. Matching ignores case, so "Home" selects the home button.
     */
    public void selectButton(String buttonTag) {
        homeImageButton.setSelected(false);
        profiloImageButton.setSelected(false);
        podcastImageButton.setSelected(false);
        contattiImageButton.setSelected(false);
        if (buttonTag != null) {
            if (buttonTag.equalsIgnoreCase("home")) {
                homeImageButton.setSelected(true);
            }
            else if (buttonTag.equalsIgnoreCase("profilo")) {
                profiloImageButton.setSelected(true);
            }
            else if (buttonTag.equalsIgnoreCase("podcast")) {
                podcastImageButton.setSelected(true);
            }
            else if (buttonTag.equalsIgnoreCase("contatti")) {
                contattiImageButton.setSelected(true);
            }
        }
    }

    /**
     * Each click listener forwards to one DCRMenuBarListener method and does nothing while no
     * listener is set.
     */
    private OnClickListener homeImageButtonListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onMenuBarHome();
            }
        }
    };

    private OnClickListener messaggiImageButtonListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onMenuBarMessaggi();
            }
        }
    };

    private OnClickListener profiloImageButtonListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onMenuBarProfilo();
            }
        }
    };

    private OnClickListener podcastImageButtonListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onMenuBarPodcast();
            }
        }
    };

    private OnClickListener giochieventiImageButtonListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onMenuBarGiochiEventi();
            }
        }
    };

    private OnClickListener contattiImageButtonListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onMenuBarContatti();
            }
        }
    };

    /**
     * Shared by every animation that collapse and expand start; onAnimationStart is the only place
     * animationIsRunning becomes true.
     */
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
            animationIsRunning = true;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            animationIsRunning = false;
        }
    };



    /**
     * Implemented by the host to react to menu taps, with one method per menu entry.
     */
    public interface DCRMenuBarListener {
        public void onMenuBarHome();
        public void onMenuBarMessaggi();
        public void onMenuBarProfilo();
        public void onMenuBarPodcast();
        public void onMenuBarGiochiEventi();
        public void onMenuBarContatti();
    }
}
