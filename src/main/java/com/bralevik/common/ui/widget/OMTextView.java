package com.bralevik.common.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bralevik.common.util.TypefaceCache;

/**
 * A TextView whose font can be set by the name of a file under assets/fonts.
 */
public class OMTextView extends TextView {

    public OMTextView(Context context) {
        super(context);
    }

    public OMTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OMTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Keeps the current typeface when the font cannot be loaded.
     */
    public void setFont(String fontName) {
        Typeface typeface = TypefaceCache.getTypeface(getContext(), fontName);
        if (typeface != null) {
            setTypeface(typeface);
        }
    }
}
