/*
 * Callback pair reporting that a fragment, identified by a string id, was instantiated or
 * destroyed.
 */
package com.nornerel.music.base.adapter;

public interface FragmentPagerChangeListener {

    void instantiate(String fragmentId);

    void destroy(String fragmentId);
}
