/*
 * Row holder for RecyclerView that finds child views by id on first use and caches them in a
 * SparseArray, so later binds skip findViewById. Each setter returns the holder, so calls can be
 * chained.
 */
package com.brivetro.PupilClient.recycler;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.PupilClient.view.StudyButtonView;
import com.brivetro.PupilClient.view.StudyProgressView;

public class CommonViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> views = new SparseArray<>();
    public CommonViewHolder(View itemView) {
        super(itemView);
    }
    // looks the view up once and caches it by id
    private <T extends View> T findView(int viewId) {
        View v = this.views.get(viewId);
        // An id that is not in the row caches null, so that id is looked up again on each call.
        if (v == null) {
            v = this.itemView.findViewById(viewId);
            this.views.put(viewId, v);
        }
        // The cast is unchecked; calling a setter with the id of a different view type throws
        // ClassCastException in that setter.
        return (T) v;
    }

    public CommonViewHolder setImage(int viewId, int resId) {
        ((ImageView) findView(viewId)).setImageResource(resId);
        return this;
    }

    public CommonViewHolder setClickListener(int viewId, View.OnClickListener listener) {
        findView(viewId).setOnClickListener(listener);
        return this;
    }

    public CommonViewHolder setButtonText(int viewId, String text) {
        ((StudyButtonView) findView(viewId)).setText(text);
        return this;
    }

    public CommonViewHolder setProgressValue(int viewId, int value) {

        // Sets both the bar and its label to the same number, so 75 shows as 75.
        StudyProgressView view = (StudyProgressView) findView(viewId);
        view.setProgress(value);
        view.setText(value + "");
        return this;
    }

    public CommonViewHolder setTextValue(int viewId, CharSequence value) {
        ((TextView) findView(viewId)).setText(value);
        return this;
    }


}
