/*
 * Declares ways to open a fragment: by class, with an optional Bundle, inside a given container
 * id, or described by one FragmentParameter.
 */
package com.nornerel.music.base.inter;

import android.os.Bundle;

import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.fragment.AbsFragment;

public interface FragmentJumpHandler {

    void jumpFragment(Class<? extends AbsFragment> clazz);

    void jumpFragment(Class<? extends AbsFragment> clazz, Bundle bundle);

    void jumpFragment(int containerId, Class<? extends AbsFragment> fragment);

    void jumpFragment(int containerId, Class<? extends AbsFragment> fragment, Bundle bundle);

    void jumpFragment(FragmentParameter param);
}
