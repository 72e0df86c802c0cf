/*
 * Fragment whose entire view is the recreation help layout, inflated anew on every onCreateView
 * call.
 */
package com.brivetro.PupilClient.dialog.toggle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.brivetro.PupilClient.R;

/**
 * 课间游戏：游戏帮助页
 */
public class RecreationSecondFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_recreation_help, container, false);
    }
}
