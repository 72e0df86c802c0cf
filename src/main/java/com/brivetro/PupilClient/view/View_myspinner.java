/*
 * A plain RelativeLayout with only the attribute constructor, so it inflates from XML and adds no
 * behavior.
 */
package com.brivetro.PupilClient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class View_myspinner extends RelativeLayout {

    public View_myspinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
