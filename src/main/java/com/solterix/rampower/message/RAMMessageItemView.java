/*
 * Renders one chat message: an optional nickname, an avatar loaded from a remote address, the
 * message text, and the send time as HH:mm. updateUI fills the views from a MessageDTO. For
 * messages whose service is DCR, createMessageText finds the link range reported by
 * StringUtil.rangeOfLinkInText, colors and underlines it, and stores it in currentMessageLink. A
 * tap on the view reports that stored link to the listener, and only when one is set. Because of
 * this, every path through updateUI sets or clears the link so it matches the message being shown.
 */
package com.solterix.rampower.message;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solterix.rampower.R;
import com.solterix.rampower.RamPowerApplication;
import com.solterix.rds.library.model.MessageDTO;
import com.solterix.rds.library.model.Range;
import com.solterix.rds.library.util.DateUtil;
import com.solterix.rds.library.util.StringUtil;
import com.solterix.rds.library.view.SolterixImageView;

public class RAMMessageItemView extends RelativeLayout {

    private SolterixImageView messageProfileImageView;
    private RelativeLayout messageContainer;
    private RelativeLayout messageContent;
    private TextView messageUsernameTextView;
    private TextView messageContentTextView;
    private TextView messageDateTextView;

    /**
     * Message last passed to updateUI, which is what the like callback receives.
     */
    private MessageDTO currentMessage;
    private DCRMessageItemListener listener;
    /**
     * Link text shown underlined for the current message, or null when it has none. Every updateUI
     * path resets it, so a reused view does not report a previous message's link.
     */
    private String currentMessageLink;

    private View.OnClickListener messageLikeButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onDCRMessageItemLike(currentMessage);
            }
        }
    };

    private View.OnClickListener messageTapListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // A tap does nothing unless both a listener and a link are present.
            if (listener != null && currentMessageLink != null) {
                listener.onDCRMessageItemLink(currentMessageLink);
            }
        }
    };

    //costructor
    public RAMMessageItemView(Context context) {
        super(context);
        initView(context);
    }

    public RAMMessageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RAMMessageItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates ram_messageitem_view attached to this view. Each field is looked up only while
     * still null. messageTapListener is a field initializer, which runs after super() returns and
     * before this call, so it is set when attached. The fonts are bold 14 for the name, light 15
     * for the text and regular 13 for the date.
     */
    private void initView(Context c) {
        LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.ram_messageitem_view, this, true);

        if (messageContainer == null) {
            messageContainer = v.findViewById(R.id.messageContainer);
        }

        if (messageProfileImageView == null) {
            messageProfileImageView= (SolterixImageView) v.findViewById(R.id.messageProfileImageView);
        }

        if (messageUsernameTextView == null) {
            messageUsernameTextView = (TextView) v.findViewById(R.id.messageUsernameTextView);
        }

        if (messageContentTextView == null) {
            messageContentTextView = (TextView) v.findViewById(R.id.messageContentTextView);
        }

        if (messageDateTextView == null) {
            messageDateTextView = (TextView) v.findViewById(R.id.messageDateTextView);
        }

        RamPowerApplication.setTextFont(RamPowerApplication.FontStyle.FONT_BOLD, 14, this.messageUsernameTextView);
        RamPowerApplication.setTextFont(RamPowerApplication.FontStyle.FONT_LIGHT, 15, this.messageContentTextView);
        RamPowerApplication.setTextFont(RamPowerApplication.FontStyle.FONT_REGULAR, 13, this.messageDateTextView);

        v.setOnClickListener(messageTapListener);
    }

    /*********************** gestione ui ********************/
    public void updateUI(MessageDTO value) {
        //set data
        currentMessage = value;
        // A null message shows "-" in name and text, with no avatar, date or link.
        if (value != null) {
            //popolo la message view
            if ((value.getNickname() != null) && (value.getNickname().length() > 0)) {
                // The nickname label is shown only for a non-empty nickname. Otherwise it is
                // hidden.
                this.messageUsernameTextView.setVisibility(VISIBLE);
                this.messageUsernameTextView.setText((value.getNickname() != null) ? value.getNickname() : "");
            }
            else {
                this.messageUsernameTextView.setVisibility(GONE);
            }

            //profile image
            if (value.getAvatar() != null && value.getAvatar().length() > 0) {
                messageProfileImageView.setVisibility(VISIBLE);
                // Avatar loaded through the shared memory cache; other arguments follow
                // SolterixImageView's signature.
                messageProfileImageView.loadBitmap(value.getAvatar(), SolterixImageView.ResType.REMOTE_FILE, RamPowerApplication.getMemoryCache(), null, 0, false, true);
            } else {
                // GONE rather than INVISIBLE, so the hidden avatar takes no layout space.
                messageProfileImageView.setVisibility(GONE);
            }

            // Only "DCR" messages (case ignored) get link detection; others show trimmed plain
            // text and have no link.
            if ((value.getServizio() != null) && (value.getServizio().equalsIgnoreCase("DCR"))) {
                this.messageUsernameTextView.setTextColor(ContextCompat.getColor(getContext(),R.color.Nero));
                createMessageText(value.getMessage());
            }
            else {
                this.messageUsernameTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.Nero));
                currentMessageLink = null;
                // Non-DCR text is trimmed of surrounding whitespace. The DCR path shows the text
                // as given.
                this.messageContentTextView.setText((value.getMessage() != null) ? value.getMessage().trim() : "");
            }

            // With no send time the date label is empty.
            if (value.getOrainvio() != null) {
                // An empty label is used when there is no send time; otherwise DateUtil formats it
                // with the pattern HH:mm.
                this.messageDateTextView.setText(DateUtil.dateToString(value.getOrainvio(), "HH:mm"));
            } else {
                this.messageDateTextView.setText("");
            }
        }
        else {
            // A null message shows "-" and clears the avatar, date and link. The username label's
            // visibility is not changed.
            this.messageUsernameTextView.setText("-");
            this.messageContentTextView.setText("-");
            messageProfileImageView.setVisibility(GONE);
            this.messageDateTextView.setText("");
            currentMessageLink = null;
        }

        invalidate();
    }

    public void setListener(DCRMessageItemListener listener) {
        this.listener = listener;
    }

    /************* listener gestione ui *********/
    public interface DCRMessageItemListener {
        public void onDCRMessageItemLike(MessageDTO message);
        public void onDCRMessageItemLink(String link);
    }

    /*************** gestione del testo ******/
    public void createMessageText(String text) {
        if (text != null) {
            Range range = StringUtil.rangeOfLinkInText(text);
            if (range.getLocation() != -1) {
                currentMessageLink = text.substring(range.getLocation(), range.getLocation() + range.getLength());

                SpannableString spanText = new SpannableString(text);
                // Both spans cover the same [start, start + length) range.
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps them from growing when text is inserted at their
                // edges.
                spanText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Nero)), range.getLocation(), range.getLocation() + range.getLength(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanText.setSpan(new UnderlineSpan(), range.getLocation(), range.getLocation() + range.getLength(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                messageContentTextView.setText(spanText);
            }
            else {
                currentMessageLink = null;
                messageContentTextView.setText(text);
            }
        }
        else {
            // Null text clears both the label and the link.
            currentMessageLink = null;
            messageContentTextView.setText("");
        }
    }
}
