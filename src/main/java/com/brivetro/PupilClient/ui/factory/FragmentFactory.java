/*
 * Supplies one shared FragmentCreator, built on the first request, that builds a fragment by
 * reflection from its Class.
 */
package com.brivetro.PupilClient.ui.factory;

import androidx.fragment.app.Fragment;

import com.brivetro.PupilClient.fragment.base.FragmentCreator;

/**
 * Hands out the creator that MainActivity uses for its tabs. Every createFragment call makes a new
 * instance of the class through its public no-argument constructor.
 */
public class FragmentFactory {

    private static FragmentCreator creator;

    public static FragmentCreator getCreator() {
        // The creator is built on the first call and reused afterwards, so every caller gets the
        // same object.
        if (creator == null) {
            creator = new FragmentCreator() {
                @SuppressWarnings("unchecked")
                @Override
                public <T extends Fragment> T createFragment(Class<?> fragment) {
                    try {
                        // A class with no public no-argument constructor, an abstract class or a
                        // throwing constructor is rethrown as IllegalArgumentException with the
                        // class name. Because the cast is unchecked, a wrong target type fails
                        // only where the caller assigns the result.
                        return (T) fragment.getDeclaredConstructor().newInstance();
                    } catch (Exception e) {
                        throw new IllegalArgumentException("无法创建 " + fragment.getName(), e);
                    }
                }
            };
        }
        return creator;
    }
}
