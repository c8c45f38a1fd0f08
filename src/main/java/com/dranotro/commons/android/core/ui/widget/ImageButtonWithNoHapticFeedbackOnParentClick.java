/*
 * Refuses to enter the pressed state while its parent view is already pressed, so pressing the
 * container does not press this button too; clearing the pressed state always passes through.
 */
package com.dranotro.commons.android.core.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * ImageButton that does not give haptic feedback when its container
 * gets clicked
 */
public class ImageButtonWithNoHapticFeedbackOnParentClick extends AppCompatImageButton {


    public ImageButtonWithNoHapticFeedbackOnParentClick(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    public void setPressed(boolean pressed) {
        if(pressed && getParent() instanceof View && ((View)getParent()).isPressed())
            return;
        super.setPressed(pressed);
    }
}
