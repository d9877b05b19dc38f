/*
 * Shows image cells in a list-style adapter, one per string in the array, each loaded into a
 * drawee view from the configured prefix joined with that string. getCount caps the number of
 * cells at the configured post image count. getView recycles cells through a holder kept in the
 * view's tag, so each cell is inflated and bound once.
 */
package com.nornerel.music.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.R;
import com.nornerel.music.cache.ConfigCache;

public class ImgAdapter extends BaseAdapter {
    Context context;
    String[] imgs;

    public ImgAdapter(String[] imgs, Context context) {
        this.imgs = imgs;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The limit is read from the config on every call. For example, 9 strings with a limit of
        // 6 give 6 cells, while 3 strings give 3. Positions past the limit are never requested, so
        // getItem and getView only see indexes below it.
        return imgs.length>ConfigCache.getInstance().getConfig().getPostImageCount()?
                ConfigCache.getInstance().getConfig().getPostImageCount().intValue():imgs.length;
    }

    @Override
    public Object getItem(int position) {
        return imgs[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SDVHolder holder;
        // A fresh cell gets its holder stored as the tag. The else branch relies on every recycled
        // view having come from this method with that tag set.
        if (convertView ==null){
            convertView=LayoutInflater.from(context).inflate(R.layout.img_item,null);
            holder=new SDVHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder= (SDVHolder) convertView.getTag();
        }

        // The URI is the config prefix concatenated directly with the stored string, so each entry
        // is treated as a path relative to that prefix.
        holder.sdv_img.setImageURI(Uri.parse(ConfigCache.getInstance().getConfig().getPrefix()+imgs[position]));
        return convertView;
    }

    class SDVHolder {
        @BindView(R.id.sdv_img)
        SimpleDraweeView sdv_img;

        public SDVHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
