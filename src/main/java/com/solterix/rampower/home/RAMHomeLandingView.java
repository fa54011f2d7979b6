/*
 * Shows a landing panel with a title, a description and two stream choices, and reports the tapped
 * choice to a single registered listener. Every constructor inflates the same layout through
 * initView. The mi view sends "centro" and the to view sends "nord" to onLandingStream. Taps
 * before setListener is called, or after it is given null, are ignored.
 */
package com.solterix.rampower.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solterix.rampower.R;
import com.solterix.rampower.RamPowerApplication;

public class RAMHomeLandingView extends RelativeLayout {

    private final static String TAG = "DCRHomeLandingView";

    private TextView titleTextView;
    private TextView descrTextView;

    private RelativeLayout miStreamSwitchView;
    private TextView miStreamSwitchTextView;

    private RelativeLayout toStreamSwitchView;
    private TextView toStreamSwitchTextView;

    /**
     * The only receiver of stream choices; setListener replaces any earlier one.
     */
    private DCRHomeLandingListener listener;

    public RAMHomeLandingView(Context context) {
        super(context);
        initView(context);
    }

    public RAMHomeLandingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RAMHomeLandingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Field initializers, including the two click listeners, run before any constructor body, so
     * they are already non-null when initView attaches them.
     */
    protected void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate adds the layout to this view and returns this view, so
        // view.findViewById and plain findViewById below search the same tree.
        View view = inflater.inflate(R.layout.ram_homelanding_view, this, true);

        if (titleTextView == null) titleTextView = view.findViewById(R.id.titleTextView);
        if (descrTextView == null) descrTextView = view.findViewById(R.id.descrTextView);

        RamPowerApplication.setTextFont(RamPowerApplication.FontStyle.FONT_BOLD, 20.0f, titleTextView);
        RamPowerApplication.setTextFont(RamPowerApplication.FontStyle.FONT_BOLD, 16.0f, descrTextView);

        if (miStreamSwitchView == null) miStreamSwitchView = view.findViewById(R.id.miStreamSwitchView);
        if (miStreamSwitchTextView == null) miStreamSwitchTextView = findViewById(R.id.miStreamSwitchTextView);

        miStreamSwitchView.setOnClickListener(miStreamSwitchListener);

        RamPowerApplication.setTextFont(RamPowerApplication.FontStyle.FONT_BOLD, 16.0f, miStreamSwitchTextView);

        if (toStreamSwitchView == null) toStreamSwitchView = view.findViewById(R.id.toStreamSwitchView);
        if (toStreamSwitchTextView == null) toStreamSwitchTextView = findViewById(R.id.toStreamSwitchTextView);

        toStreamSwitchView.setOnClickListener(toStreamSwitchListener);

        RamPowerApplication.setTextFont(RamPowerApplication.FontStyle.FONT_BOLD, 16.0f, toStreamSwitchTextView);
    }

    public void setListener(DCRHomeLandingListener listener) {
        this.listener = listener;
    }

    private View.OnClickListener miStreamSwitchListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onLandingStream("centro");
            }
        }
    };

    private View.OnClickListener toStreamSwitchListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onLandingStream("nord");
            }
        }
    };

    //------------------------------ DCRHomeLandingListener -------------------------------//

    public interface DCRHomeLandingListener {
        /**
         * Receives "centro" from the mi choice or "nord" from the to choice.
         */
        void onLandingStream(String streamType);
    }
}
