/*
 * Declares an abstract factory that returns a Fragment for a given Class.
 */
package com.brivetro.PupilClient.fragment.base;

import androidx.fragment.app.Fragment;

public abstract class FragmentCreator {
    public abstract <T extends Fragment> T createFragment(Class<?> fragment);
}
