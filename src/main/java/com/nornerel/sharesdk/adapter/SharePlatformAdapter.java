/*
 * Fills the share board's grid with SharePlatform items added through ArrayAdapter's own add
 * methods; getView binds each item's icon resource and name to a share_item row.
 */
package com.nornerel.sharesdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornerel.sharesdk.R;
import com.nornerel.sharesdk.model.SharePlatform;

/**
 * Grid items of the share board, one share_item view per platform.
 */
public class SharePlatformAdapter extends ArrayAdapter<SharePlatform> {

    private final LayoutInflater inflater;

    /**
     * Resource id 0 is passed because getView inflates share_item itself and never calls
     * ArrayAdapter's default view creation.
     */
    public SharePlatformAdapter(Context context) {
        super(context, 0);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is only rebound, not inflated again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.share_item, parent, false);
        }
        SharePlatform platform = getItem(position);
        ((ImageView) convertView.findViewById(R.id.share_image)).setImageResource(platform.icon);
        ((TextView) convertView.findViewById(R.id.pltform_name)).setText(platform.name);
        return convertView;
    }
}
