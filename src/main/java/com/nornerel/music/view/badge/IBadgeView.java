/*
 * Contract for views that can show or hide a corner dot on request.
 */
package com.nornerel.music.view.badge;

public interface IBadgeView {
    void showBadge();

    void hideBadge();
}
