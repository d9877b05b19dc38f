/*
 * Wraps a click listener so that clicks arriving less than one second after the last passed-on
 * click are dropped.
 */
package com.nornerel.music.base;

import android.view.View;

public class SingleClickListener implements View.OnClickListener {
    private View.OnClickListener origin;
    private long lastclick = 0;
    private long timems = 1000;
    public SingleClickListener(View.OnClickListener origin){
        this.origin = origin;
    }
    @Override
    public void onClick(View v) {
        if(origin != null && (System.currentTimeMillis() - lastclick) >= timems){
            origin.onClick(v);
            // The timestamp is taken after the wrapped handler returns, so the one-second window
            // starts at the end of a slow handler.
            lastclick = System.currentTimeMillis();
        }
    }
}
