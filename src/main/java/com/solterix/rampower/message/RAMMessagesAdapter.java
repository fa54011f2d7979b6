/*
 * Adapts a list of MessageDTO to a list widget. Each row is an inflated RelativeLayout container
 * holding one RAMMessageItemView. On reuse, that inner view is found again by tag and rebound to
 * the message at its position, with the shared listener. updateDataset swaps the backing list and
 * triggers a redraw.
 */
package com.solterix.rampower.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.solterix.rampower.R;
import com.solterix.rds.library.model.MessageDTO;

import java.util.List;

public class RAMMessagesAdapter extends BaseAdapter {
    private final Context mContext;
    private List<MessageDTO> items;
    private RAMMessageItemView.DCRMessageItemListener listener;

    public RAMMessagesAdapter(final Context context, final List<MessageDTO> items, final RAMMessageItemView.DCRMessageItemListener listener) {

        this.mContext = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the widget shows no rows instead of failing.
        if(this.items != null) {
            return this.items.size();
        }
        return 0;
    }

    public Object getItem(int position) {
        if(this.items != null && this.items.get(position) != null) {
            return this.items.get(position);
        }
        return null;
    }

    /**
     * The id is the position, so ids follow position rather than the message when the dataset is
     * replaced; for that they are not stable.
     */
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RAMMessageItemView itemView;
        View view;

        // The inner view gets this tag when it is created and is found by it on reuse. setTag and
        // findViewWithTag box 100 to an Integer and compare with equals, so both sides must use
        // the same value.
        int itemSubviewTag = 100;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.empty_layout_container, null);

            //create inner subview
            itemView = new RAMMessageItemView(mContext);
            itemView.setTag(itemSubviewTag);

            RelativeLayout relativeLayout = (RelativeLayout) view;
            relativeLayout.addView(itemView);
        } else {
            view = convertView;
            itemView = (RAMMessageItemView) convertView.findViewWithTag(itemSubviewTag);
        }
        // Binding runs for both fresh and recycled rows, so a reused view always shows the message
        // at the current position.
        if (itemView != null && this.items != null) {
            itemView.updateUI(items.get(position));
            itemView.setListener(listener);
        }

        return view;
    }

    public void updateDataset(List<MessageDTO> items) {
        // notifyDataSetChanged makes the widget call getCount and getView again against the new
        // list.
        this.items = items;
        notifyDataSetChanged();
    }
}
