/*
 * Wraps one inflated item view and lets callers bind it by child id. Each lookup goes through
 * getView(int), which caches the child it finds under convertView in a SparseArray so later calls
 * skip findViewById. Most setters and display methods fetch the child, act only when it exists and
 * has the expected widget type, and return this so calls can be chained. Image loading is routed
 * by widget type: Fresco DraweeViews take a Uri, and other ImageViews go to ImageLoaderHelper.
 * recycle() empties the cache and drops the view and context references, and findView rebuilds the
 * cache lazily on the next lookup.
 */
package com.nornerel.music.base;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.AppStructure;
import com.nornerel.music.base.inter.IViewHolder;
import com.nornerel.music.beans.ImageInfo;
import com.nornerel.music.helper.image.ImageLoaderHelper;
import com.nornerel.music.helper.upan.ImageSizeUtils;
import com.nornerel.music.helper.upan.UPanHelper;

public class ViewHolder implements IViewHolder {

    /**
     * Child views keyed by view id; recycle() sets this to null and findView(int) recreates it
     * when next needed.
     */
    protected SparseArray<View> mViews;
    protected View mConvertView;
    protected Context mContext;

    /**
     * Protected, so instances come from create(...) or from subclasses; convertView may be null
     * here when a subclass assigns mConvertView itself after inflating.
     */
    protected ViewHolder(Context context, View convertView) {
        mViews = new SparseArray<>();
        mContext = context;
        mConvertView = convertView;
    }

    public static IViewHolder create(Context context, View convertView) {
        return new ViewHolder(context, convertView);
    }

    @Override
    public View getConvertView() {
        return mConvertView;
    }

    /**
     * Returns the cached child or null; a null cache (after recycle()) is replaced with an empty
     * one so that the put() in getView has somewhere to store.
     */
    private View findView(int viewId) {
        View view = null;
        if (mViews != null) {
            view = mViews.get(viewId);
        } else {// cache was released, recreate it
            mViews = new SparseArray<>();
        }
        return view;
    }

    /**
     * Gets the {@link View} for viewId from the cache via {@link #findView(int)}.
     * If it is not cached yet, finds it in {@link #mConvertView} and caches it.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T getView(int viewId) {
        View view = findView(viewId);
        if (view == null) {
            // Cache miss: search the item view. A null result is stored as well, but because it
            // reads back as null the search repeats on the next call.
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked cast: the caller's target type is not verified, so a wrong type fails with
        // ClassCastException where the result is assigned.
        return (T) view;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T getView(int viewId, float widthPercent, float ratioWidth, float ratioHeight) {
        // Width is a fraction of screen width and height keeps the ratioWidth:ratioHeight
        // proportion. For example, screen 1080 and widthPercent 0.5 give 540, and a 16:9 ratio
        // gives (540 / 16) * 9 = 303.75, truncated to 303.
        View view = getView(viewId);
        if (view != null) {
            int width = (int) (AppStructure.getInstance().getScreenWidth() * widthPercent);
            int height = (int) ((width / ratioWidth) * ratioHeight);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // A view not yet attached to a parent may have no layout params, so new ones are built
            // from the computed size.
            if (params == null) {
                params = new ViewGroup.LayoutParams(width, height);
            } else {
                params.width = width;
                params.height = height;
            }
            view.setLayoutParams(params);
        }
        return (T) view;
    }

    @Override
    public int getColor(@ColorRes int colorId) {
        // Resolved through the application-wide context from AppStructure rather than mContext, so
        // it still works after recycle() clears mContext.
        return AppStructure.getInstance().getContext().getResources().getColor(colorId);
    }

    @Override
    public String getString(@StringRes int stringId) {
        return AppStructure.getInstance().getContext().getResources().getString(stringId);
    }

    @Override
    public CharSequence getText(@IdRes int textViewId) {
        // Casts without a check, so the id must name a TextView present in the item view.
        return ((TextView) getView(textViewId)).getText();
    }

    @Override
    public int getVisibility(@IdRes int viewId) {
        return getView(viewId).getVisibility();
    }

    @Override
    public IViewHolder setVisibility(int viewId, int visibility) {
        final View view = getView(viewId);

        // Does nothing when the view is missing or already in the requested state, which avoids a
        // redundant setVisibility call.
        if (view == null || view.getVisibility() == visibility) {
            return this;
        }

        view.setVisibility(visibility);

        return this;
    }

    @Override
    public IViewHolder setVisibility(int viewId, boolean visible) {
        // false maps to GONE, not INVISIBLE, so the hidden view also gives up its layout space.
        return setVisibility(viewId, visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public IViewHolder setEnabled(@IdRes int viewId, boolean enabled) {
        View view = getView(viewId);
        if (view != null) {
            view.setEnabled(enabled);
        }
        return this;
    }

    @Override
    public IViewHolder setCheckBox(@IdRes int checkBoxId, boolean checked) {
        View view = getView(checkBoxId);
        // Only a CheckBox is touched; any other view type is silently ignored.
        if (view != null &&  view instanceof CheckBox) {
            CheckBox checkBox = (CheckBox)view;
            checkBox.setChecked(checked);
        }
        return this;
    }

    @Override
    public IViewHolder setText(@IdRes int textViewId, @StringRes int textId) {
        // Resolves the string resource first, then reuses the CharSequence overload.
        return setText(textViewId, getString(textId));
    }

    @Override
    public IViewHolder setText(@IdRes int textViewId, CharSequence strValue) {
        TextView tv = getView(textViewId);
        if (tv != null) {
            tv.setText(strValue);
        }
        return this;
    }

    @Override
    public IViewHolder setTextColor(int textViewId, @ColorInt int textColorInt) {
        TextView txt = getView(textViewId);
        if (txt != null) {
            txt.setTextColor(textColorInt);
        }
        return this;
    }

    @Override
    public IViewHolder setTextColorRes(int textViewId, @ColorRes int resId) {
        TextView txt = getView(textViewId);
        if (txt != null) {
            txt.setTextColor(getColor(resId));
        }
        return this;
    }

    @Override
    public IViewHolder setHint(@IdRes int viewId, @StringRes int strId) {
        return setHint(viewId, getString(strId));
    }

    @Override
    public IViewHolder setHint(@IdRes int viewId, CharSequence strValue) {
        View view = getView(viewId);
        if (view != null) {
            if (view instanceof TextView) {
                ((TextView) view).setHint(strValue);
            }
        }
        return this;
    }

    @Override
    public IViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        if (view != null) {
            // The listener is wrapped in SingleClickListener instead of being set on the view
            // directly.
            view.setOnClickListener(new SingleClickListener(listener));
        }
        return this;
    }

    @Override
    public IViewHolder setOnClickListener(int viewId, Object tag, View.OnClickListener listener) {
        View view = getView(viewId);
        if (view != null) {
            // The tag is stored on the view itself, so the listener can read it back from the
            // clicked View with getTag().
            view.setTag(tag);
            view.setOnClickListener(new SingleClickListener(listener));
        }
        return this;
    }

    @Override
    public IViewHolder setOnTouchListener(int viewId, View.OnTouchListener listener) {
        View view = getView(viewId);
        if (view != null) {
            view.setOnTouchListener(listener);
        }
        return this;
    }

    @Override
    public IViewHolder addTextChangedListener(int textViewId, TextWatcher watcher) {
        View view = getView(textViewId);
        if (view != null) {
            if (view instanceof TextView) {
                ((TextView) view).addTextChangedListener(watcher);
            }
        }
        return this;
    }

    @Override
    public IViewHolder setBackgroundResource(@IdRes int viewId, @DrawableRes int backgroundResourceId) {
        View view = getView(viewId);
        if (view != null) {
            view.setBackgroundResource(backgroundResourceId);
        }
        return this;
    }

    @Override
    public IViewHolder setImageResource(@IdRes int imageId, @DrawableRes int drawableId) {
        ImageView imageView = getView(imageId);
        if (imageView != null) {
            imageView.setImageResource(drawableId);
        }
        return this;
    }

    @Override
    public IViewHolder display(Context con, int imgId, String imagePath, @DrawableRes int defaultResId) {
        View v = getView(imgId);
        if (v != null && v instanceof DraweeView) {
            // Only DraweeViews are handled; the string is parsed to a Uri and handed to the Uri
            // overload.
            Uri uri = Uri.parse(imagePath);
            display(con, imgId, uri, defaultResId);
        }

        return this;
    }

    @Override
    public IViewHolder display(Context context, int imageViewId, String url, int widthPx, int heightPx, @DrawableRes int defaultResId) {
        View imgView = getView(imageViewId);
        if (imgView == null) return this;

        // ImageInfo derives a request size and a request URL from the url and the given pixel
        // size.
        ImageInfo imgEx = ImageInfo.getImageExtFromUrl(url, widthPx, heightPx);
        ViewGroup.LayoutParams lp = imgView.getLayoutParams();
        // With a positive parsed size, the view is resized to the request size and the request URL
        // is loaded; otherwise the raw url is loaded at the view's current size.
        if (imgEx != null && imgEx.getHeight() > 0 && imgEx.getWidth() > 0) {
            lp.height = imgEx.getRequestHeight();
            lp.width = imgEx.getRequestWidth();
            imgView.setLayoutParams(lp);
            display(context, imageViewId, imgEx.getRequestUrl(), defaultResId);
        } else {
            Uri uri = Uri.parse(url);
            display(context, imageViewId, uri, defaultResId);
        }
        return this;
    }

    @Override
    public IViewHolder display(Context con, int imgId, Uri imagePath, @DrawableRes int defaultResId) {
        View v = getView(imgId);
        // Requires a DraweeView and a non-null Uri; the view is then cast to SimpleDraweeView to
        // set the image URI.
        if (v != null && v instanceof DraweeView) {
            if (imagePath != null) {
                SimpleDraweeView draweeView = (SimpleDraweeView) getView(imgId);
                draweeView.setImageURI(imagePath);
            }
        }
        return this;
    }

    @Override
    public IViewHolder displaySize(Context con, int imgId, String imagePath, int targetWidth, int quality, @DrawableRes int defaultResId) {
        View v = getView(imgId);
        // A DraweeView needs a non-null path to take the Fresco branch. Because DraweeView extends
        // ImageView, a DraweeView with a null path falls through to the ImageLoaderHelper branch.
        if (v != null && v instanceof DraweeView && imagePath != null) {
            // Both branches load the URL built by ImageSizeUtils.getWidthUrl from the path,
            // targetWidth and the literal 70.
            Uri uri = Uri.parse(ImageSizeUtils.getWidthUrl(imagePath, targetWidth, 70));
            display(con, imgId, uri, defaultResId);
        } else if (v != null && v instanceof ImageView) {
            ImageView iv = (ImageView) getView(imgId);
            ImageLoaderHelper.display(con, ImageSizeUtils.getWidthUrl(imagePath, targetWidth, 70), iv, defaultResId);
        }
        return this;
    }

    @Override
    public IViewHolder displayLogo(Context con, int imgId, String imagePath) {
        View v = getView(imgId);
        if (v != null && v instanceof ImageView) {
            ImageView iv = (ImageView) getView(imgId);
            // UPanHelper first turns the path into an avatar URL, and that URL is what gets
            // loaded.
            String avatarUrl = UPanHelper.getInstance().getUserAvatarUrl(imagePath);
            ImageLoaderHelper.displayLogo(con, avatarUrl, iv);
        }
        return this;
    }

    @Override
    public IViewHolder displayRoundLogo(Context con, int imgId, String imagePath, @DrawableRes int defaultResId, int radiusDp) {
        View v = getView(imgId);
        if (v != null && v instanceof ImageView) {
            ImageView iv = (ImageView) getView(imgId);
            ImageLoaderHelper.displayRoundLogo(con, imagePath, iv, defaultResId, radiusDp);
        }
        return this;
    }

    @Override
    public IViewHolder displayList(Context con, int imgId, String imagePath, @DrawableRes int defaultResId) {
        View v = getView(imgId);
        if (v != null && v instanceof ImageView) {
            ImageView iv = (ImageView) getView(imgId);
            ImageLoaderHelper.displayList(con, imagePath, iv, defaultResId);
        }
        return this;
    }

    @Override
    public IViewHolder displayDetail(Context con, int imgId, String imagePath, @DrawableRes int defaultResId) {
        View v = getView(imgId);
        if (v != null && v instanceof ImageView) {
            ImageView iv = (ImageView) getView(imgId);
            ImageLoaderHelper.displayDetail(con, imagePath, iv, defaultResId);
        }
        return this;
    }

    @Override
    public IViewHolder displayOrigin(Context con, int imgId, String imagePath, @DrawableRes int defaultResId) {
        View v = getView(imgId);
        if (v != null && v instanceof ImageView) {
            ImageView iv = (ImageView) getView(imgId);
            ImageLoaderHelper.displayOrigin(con, imagePath, iv, defaultResId);
        }
        return this;
    }

    @Override
    public IViewHolder recycle() {
        // Releases the cached children and the view and context references. getColor and getString
        // keep working afterwards because they use AppStructure's context.
        if (mViews != null) {
            mViews.clear();
        }
        mViews = null;
        mConvertView = null;
        mContext = null;
        return this;
    }

}
