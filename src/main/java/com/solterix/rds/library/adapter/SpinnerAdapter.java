/*
 * Adapts a list of PairDTO entries to a spinner. getView draws the closed spinner's row and
 * getDropDownView draws each open-list row; both inflate the same item layout and write the
 * entry's string value into one TextView found by id. Both methods, getCount and getItem read this
 * adapter's own items reference, which updateWithItems swaps. Styling fields use -1, or null for
 * the typeface, to mean the inflated layout's own value is kept.
 */
package com.solterix.rds.library.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solterix.rds.library.model.PairDTO;

import java.util.List;

public class SpinnerAdapter extends ArrayAdapter<PairDTO> {

    /**
     * This is the same reference handed to the superclass, but updateWithItems replaces only this
     * one.
     */
    private List<PairDTO> items;
    private Context context;
    /**
     * These ids are looked up inside the inflated itemResId view: layoutResId must name a
     * RelativeLayout and textViewResId a TextView, because both are cast on lookup.
     */
    private int layoutResId;
    private int itemResId;
    private int textViewResId;
    private int bkgResId;

    /**
     * This value is passed straight to setTextColor as a color value, and only in dropdown rows.
     */
    private int itemTextColorId;
    /**
     * These fields are protected for subclasses: the typeface and size apply in both view methods,
     * the view fields only in getView, and -1 or null leaves the layout's value.
     */
    protected Typeface itemTypeface;
    protected int itemTextSize;

    protected int viewTextAlignment;
    protected int viewTextColorId;
    protected int viewTextPaddingLeft;



    public SpinnerAdapter(Context ctx, int viewResourceId, List<PairDTO> items, int layoutResId, int itemResId, int textViewResId) {
        super(ctx, viewResourceId, items);
        this.context = ctx;
        this.items = items;
        this.layoutResId = layoutResId;
        this.itemResId = itemResId;
        this.textViewResId = textViewResId;
        this.bkgResId = -1;

        this.itemTextColorId = -1;
        this.itemTypeface = null;
        this.itemTextSize = -1;

        this.viewTextColorId = -1;
        this.viewTextAlignment = -1;

        this.viewTextPaddingLeft = 0;
    }



    public SpinnerAdapter(Context ctx, int viewResourceId, List<PairDTO> items, int layoutResId, int itemResId, int textViewResId, int bkgResId, int itemTextColorId) {
        super(ctx, viewResourceId, items);
        this.context = ctx;
        this.items = items;
        this.layoutResId = layoutResId;
        this.itemResId = itemResId;
        this.textViewResId = textViewResId;
        this.bkgResId=bkgResId;
        this.itemTextColorId=itemTextColorId;

        this.itemTypeface = null;
        this.itemTextSize = -1;

        this.viewTextColorId = -1;
        this.viewTextAlignment = -1;

        this.viewTextPaddingLeft = 0;
    }


    /**
     * Returns the first position whose key matches itemId ignoring case, skipping null keys; for
     * keys "A", "b" and itemId "B" it returns 1, and -1 when nothing matches or the list is null
     * or empty.
     */
    public int getIndexById(String itemId) {
        int index = -1;
        if (items!=null && items.size()>0){
            for (int i=0; i<items.size(); i++){
                if (items.get(i).getKey()!=null &&  items.get(i).getKey().equalsIgnoreCase(itemId)){
                    return i;
                }
            }
        }
        return index;
    }



    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = li.inflate(itemResId, null);
        }

        RelativeLayout myLayout = (RelativeLayout) view.findViewById(layoutResId);
        // The value -1 means no background override, as the first constructor sets it.
        if (bkgResId!=-1) {
            myLayout.setBackgroundResource(bkgResId);
        }

        // There is no bounds or null-list check here as in getView, so position must be below the
        // list's size.
        PairDTO item = items.get(position);
        if (item!=null && item.getStringValue()!=null){

            TextView myTextView = (TextView) view.findViewById(textViewResId);

            // The cast requires the TextView's parent to be a RelativeLayout; a 10-pixel left and
            // top margin is reapplied on every call.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) myTextView.getLayoutParams();
            params.setMargins(10, 10, 0, 0);
            myTextView.setLayoutParams(params);

            myTextView.setText(item.getStringValue());

            if (itemTextColorId != -1) {
                myTextView.setTextColor(itemTextColorId);
            }

            if (itemTypeface != null){
                myTextView.setTypeface(itemTypeface);
            }
            if (itemTextSize!=-1){
                myTextView.setTextSize(itemTextSize);
            }

        }

        return view;
    }




    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        if (view == null) {
            LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = li.inflate(itemResId, null);
        }

        // Positions past the end of a list shrunk by updateWithItems return the row without new
        // text.
        if (items!=null && position<items.size()){

            PairDTO item = items.get(position);
            if (item!=null && item.getStringValue()!=null){

                TextView myTextView = (TextView) view.findViewById(textViewResId);

                myTextView.setText(item.getStringValue());

                // Left padding comes from viewTextPaddingLeft, default 0, and right padding is
                // fixed at 40.
                myTextView.setPadding(viewTextPaddingLeft, 0 ,40,0);

                if (viewTextColorId != -1) {
                    myTextView.setTextColor(viewTextColorId);
                }

                if (itemTypeface != null){
                    myTextView.setTypeface(itemTypeface);
                }
                else
                {
                    // Without a custom typeface the current one is made bold, so a recycled row
                    // stays bold.
                    myTextView.setTypeface(myTextView.getTypeface(), Typeface.BOLD);
                }

                if (itemTextSize!=-1){
                    myTextView.setTextSize(itemTextSize);
                }

                if (viewTextAlignment!=-1){
                    myTextView.setGravity(viewTextAlignment);
                }

            }
        }


        return view;
    }



    @Override
    public int getCount() {
        // Reads this adapter's list rather than the superclass storage, so a null list counts as
        // zero rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public PairDTO getItem(int position) {
        return items.get(position);
    }

    /**
     * Replaces this adapter's list reference; getCount and getItem read it, so the spinner shows
     * the new list.
     */
    public void updateWithItems(List<PairDTO> items){
        this.items=items;
        this.notifyDataSetChanged();
    }

}
