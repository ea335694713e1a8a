/*
 * Plain Button subclass whose constructors only pass their arguments to Button's, so the layout
 * inflater can build it from XML with attributes.
 */
package com.bralevik.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The button class the layouts name.
 */
public class OMButton extends Button {

    public OMButton(Context context) {
        super(context);
    }

    public OMButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OMButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
