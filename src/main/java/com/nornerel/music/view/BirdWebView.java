/*
 * Subclasses BridgeWebView without adding behaviour; its three constructors pass their arguments
 * unchanged to the matching superclass constructors, for use from XML or from code.
 */
package com.nornerel.music.view;

import android.content.Context;
import android.util.AttributeSet;

import com.nornerel.music.helper.webclient.BridgeWebView;

public class BirdWebView extends BridgeWebView {

    public BirdWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public BirdWebView(Context context, AttributeSet attrs,
                       int defStyle) {
        super(context, attrs, defStyle);

    }

    public BirdWebView(Context context) {
        super(context);

    }
}
