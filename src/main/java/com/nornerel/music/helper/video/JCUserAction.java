package com.nornerel.music.helper.video;

/**
 * Action codes of the video player's user actions; JCUserActionStandard adds the codes of the
 * standard player's thumbnail and blank-space clicks.
 */
public interface JCUserAction {

    int ON_CLICK_START_ICON = 0;

    int ON_CLICK_PAUSE = 3;

    int ON_CLICK_RESUME = 4;

    int ON_ENTER_FULLSCREEN = 7;

    int ON_QUIT_FULLSCREEN = 8;
}
