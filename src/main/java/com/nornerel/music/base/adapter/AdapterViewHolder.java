/*
 * Inflates an item layout and stores the holder as the root view's tag so that list adapters can
 * reuse it. create() returns the tagged holder of a recycled convertView, or builds a new holder
 * when convertView is null or its reuse tag differs from the one requested. A reuse tag of -1
 * means no tag is stored or checked.
 */
package com.nornerel.music.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nornerel.music.R;
import com.nornerel.music.base.ViewHolder;

public class AdapterViewHolder extends ViewHolder {

    protected AdapterViewHolder(Context context, ViewGroup parent, int layoutId) {
        this(context, parent, layoutId, -1);
    }

    public AdapterViewHolder(Context context, ViewGroup parent, int layoutId, int reuse_tag) {
        super(context, null);
        // Inflated with attachToRoot false, so the parent's layout params apply but the
        // AdapterView adds the view itself.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        if(reuse_tag != -1){
            mConvertView.setTag(R.id.yi_reuse_tag, reuse_tag);
        }
        mConvertView.setTag(this);
    }

    public static AdapterViewHolder create(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        return create(context, convertView, parent, layoutId, position, -1);
    }

    public static AdapterViewHolder create(Context context, View convertView, ViewGroup parent, int layoutId, int position, int reuse_tag) {
        if(convertView == null){
            return new AdapterViewHolder(context, parent, layoutId, reuse_tag);
        }else{
            if(reuse_tag != -1) {
                Object tag = convertView.getTag(R.id.yi_reuse_tag);
                // A view inflated without a reuse tag has null in that slot, and a view with
                // another tag value gets a fresh holder rather than a mismatched one.
                if (tag == null || ((Integer)tag).intValue() != reuse_tag) {
                    return new AdapterViewHolder(context, parent, layoutId, reuse_tag);
                }
            }
            return (AdapterViewHolder) convertView.getTag();
        }
    }
}
