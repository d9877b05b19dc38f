package com.nornerel.music.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornerel.music.R;

/**
 * Title bar of ReuseActivity: an optional home (back) item and close item on the left, a centered
 * title, menu items on the right and a one-pixel shadow line at the bottom. Taps on the home item
 * and on menu items go to OnTitleBarMenuClickListener with the tapped MenuItem; the home item has
 * the id R.id.yi_title_bar_home.
 */
public class TitleBar extends RelativeLayout {

    private LinearLayout leftContainer;
    private MenuItem homeItem;
    private MenuItem closeItem;
    private TextView titleView;
    private LinearLayout menuItemContainer;
    private View shadowView;

    private OnTitleBarMenuClickListener onTitleBarMenuClickListener;

    private final OnClickListener menuClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onTitleBarMenuClickListener != null && v instanceof MenuItem) {
                onTitleBarMenuClickListener.onMenuClicked(TitleBar.this, (MenuItem) v);
            }
        }
    };

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWidgets(context);
    }

    private void initWidgets(Context context) {
        float density = getResources().getDisplayMetrics().density;

        leftContainer = new LinearLayout(context);
        leftContainer.setOrientation(LinearLayout.HORIZONTAL);
        leftContainer.setId(View.generateViewId());
        LayoutParams leftParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        addView(leftContainer, leftParams);

        homeItem = new MenuItem(context);
        homeItem.setId(R.id.yi_title_bar_home);
        homeItem.setVisibility(GONE);
        homeItem.setOnClickListener(menuClickListener);
        leftContainer.addView(homeItem, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        closeItem = new MenuItem(context);
        closeItem.setText("关闭");
        closeItem.setVisibility(GONE);
        leftContainer.addView(closeItem, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        menuItemContainer = new LinearLayout(context);
        menuItemContainer.setOrientation(LinearLayout.HORIZONTAL);
        menuItemContainer.setGravity(Gravity.CENTER_VERTICAL);
        menuItemContainer.setId(View.generateViewId());
        LayoutParams menuParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        menuParams.addRule(ALIGN_PARENT_RIGHT);
        addView(menuItemContainer, menuParams);

        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        titleView.setMaxWidth((int) (getResources().getDisplayMetrics().widthPixels - 160 * density));
        LayoutParams titleParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleView, titleParams);

        shadowView = new View(context);
        shadowView.setBackgroundColor(Color.argb(0x1a, 0, 0, 0));
        LayoutParams shadowParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, (int) (0.5f * density)));
        shadowParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(shadowView, shadowParams);
    }

    /**
     * A bar of fixed height (48dp) unless the parent sets one: wrap_content would otherwise grow to
     * the whole screen, since the shadow is aligned to the bottom.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    (int) (48 * getResources().getDisplayMetrics().density), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    public void setTitle(@StringRes int titleId) {
        setTitle(getResources().getText(titleId));
    }

    /**
     * Title with a drawable on its left.
     */
    public void setTitle(CharSequence title, @DrawableRes int titleLeft) {
        titleView.setText(title);
        titleView.setCompoundDrawablesWithIntrinsicBounds(titleLeft > 0 ? titleLeft : 0, 0, 0, 0);
        titleView.setCompoundDrawablePadding((int) (4 * getResources().getDisplayMetrics().density));
    }

    public void setTitleTextColor(int color) {
        titleView.setTextColor(color);
    }

    public void setTitleVisibility(int visibility) {
        titleView.setVisibility(visibility);
    }

    public void setShadowColor(int color) {
        shadowView.setBackgroundColor(color);
    }

    public void setShadowVisibility(int visibility) {
        shadowView.setVisibility(visibility);
    }

    /**
     * Shows or hides the back item with the default back icon.
     */
    public void setDisplayHomeAsUpEnabled(boolean enabled) {
        setDisplayHomeAsUpEnabled(enabled, R.mipmap.back);
    }

    public void setDisplayHomeAsUpEnabled(boolean enabled, @DrawableRes int iconRes) {
        homeItem.setIcon(iconRes);
        homeItem.setVisibility(enabled ? VISIBLE : GONE);
    }

    /**
     * Back item shown as a text, e.g. "取消", in the given color resource.
     */
    public void setDisplayHomeAsUpEnabled(boolean enabled, @StringRes int textRes, @ColorRes int colorRes) {
        homeItem.setTextWithDrawable(getResources().getText(textRes), getResources().getColor(colorRes), 0);
        homeItem.setVisibility(enabled ? VISIBLE : GONE);
    }

    /**
     * Back item with an icon followed by a text in the given color (a color value or resource).
     */
    public void setDisplayHomeAsUpEnabled(boolean enabled, @DrawableRes int iconRes, CharSequence text, int color) {
        homeItem.setTextWithDrawable(text, color, iconRes);
        homeItem.setVisibility(enabled ? VISIBLE : GONE);
    }

    /**
     * Shows a close item next to the back item; tapping it calls onCloseCallback.
     */
    public void setCloseEnabled(boolean enabled, final OnCloseCallback onCloseCallback) {
        closeItem.setVisibility(enabled ? VISIBLE : GONE);
        closeItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCloseCallback != null) {
                    onCloseCallback.onClose();
                }
            }
        });
    }

    public ViewGroup getMenuItemContainer() {
        return menuItemContainer;
    }

    /**
     * Appends an item to the right-hand menu; taps on it reach the menu listener.
     */
    public MenuItem add(MenuItem item) {
        if (item.getParent() instanceof ViewGroup) {
            ((ViewGroup) item.getParent()).removeView(item);
        }
        item.setOnClickListener(menuClickListener);
        menuItemContainer.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return item;
    }

    public MenuItem add(MenuItem item, int id) {
        item.setId(id);
        return add(item);
    }

    public MenuItem add(CharSequence text, int id) {
        return add(text, -1, id);
    }

    /**
     * Text item with an icon on its left; an icon of -1 (or 0) means text only.
     */
    public MenuItem add(CharSequence text, @DrawableRes int iconRes, int id) {
        MenuItem item = new MenuItem(getContext());
        item.setTextWithDrawable(text, Color.WHITE, iconRes);
        return add(item, id);
    }

    public MenuItem addIcon(@DrawableRes int iconRes, int id) {
        MenuItem item = new MenuItem(getContext());
        item.setIcon(iconRes);
        return add(item, id);
    }

    /**
     * The menu item (or the home item) with this id, or null.
     */
    public MenuItem findMenuItem(int id) {
        if (homeItem.getId() == id) {
            return homeItem;
        }
        for (int i = 0; i < menuItemContainer.getChildCount(); i++) {
            View child = menuItemContainer.getChildAt(i);
            if (child instanceof MenuItem && child.getId() == id) {
                return (MenuItem) child;
            }
        }
        return null;
    }

    public void setOnTitleBarMenuClickListener(OnTitleBarMenuClickListener onTitleBarMenuClickListener) {
        this.onTitleBarMenuClickListener = onTitleBarMenuClickListener;
    }

    public interface OnTitleBarMenuClickListener {
        void onMenuClicked(TitleBar titleBar, MenuItem item);
    }

    /**
     * Lets a page put its own items into the title bar's menu container.
     */
    public interface TileBerMenuInflate {
        void onCreateTitleBarMenu(TitleBar titleBar, ViewGroup container);
    }

    public interface OnCloseCallback {
        void onClose();
    }
}
