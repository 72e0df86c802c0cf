/*
 * Text view that sets its typeface from a font file under assets/fonts, named by the first
 * attribute of its CustomTextView styleable in XML.
 */
package com.brivetro.PupilClient.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatTextView;

import com.brivetro.PupilClient.R;

public class CustomTextView extends AppCompatTextView {
    public CustomTextView(Context context) {
        this(context, null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs);
    }


    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
        // When the attribute is absent this is null, and string concatenation then asks for a file
        // named "fonts/null".
        String fontType = ta.getString(0);
        loadTypeface(context, fontType);
        ta.recycle();
    }

    private boolean loadTypeface(Context context, String assetFilename) {
        Typeface typeface;
        // A font that fails to load is logged and the default typeface is kept; the caller ignores
        // the returned flag.
        try {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + assetFilename);
        } catch (Exception e) {
            Log.e("custom", "Unable to load typeface: " + e.getMessage());
            return false;
        }
        setTypeface(typeface);
        return true;
    }
}
