package com.nornerel.music.biz;

import com.nornerel.music.androidext.SlideView;

/**
 * A row of ListViewCompat; slideView is the row's view, which the list closes when another row
 * is touched.
 */
public class ChargeAccount {

    public SlideView slideView;
}
