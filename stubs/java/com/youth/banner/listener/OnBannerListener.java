// Stand-in for the (unpublished here) youth banner 1.x library: only the members this app calls.
package com.youth.banner.listener;

public interface OnBannerListener {

    /** position is the index in the list given to setImages/update. */
    void OnBannerClick(int position);
}
