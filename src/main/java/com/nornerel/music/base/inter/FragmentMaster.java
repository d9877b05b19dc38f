package com.nornerel.music.base.inter;

/**
 * A layout resource id, unlike BaseHeader.getContentView, which returns a View.
 */
public interface FragmentMaster {
    /**
     * Fragment Layout Id
     *
     * @return
     */
    int getContentView();
}
