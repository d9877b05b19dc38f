/*
 * Exposes an Android Resources object to whoever holds an implementation.
 */
package com.nornerel.music.internal;

import android.content.res.Resources;

public interface IResources {
    Resources getResources();
}
