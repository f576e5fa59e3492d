/*
 * Base class for clickable links inside text: subclasses supply onClick, and this class only
 * changes how the link text is drawn.
 */
package com.selrivia.zjsyy.text;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A clickable span for links inside a text: subclasses give onClick. The text is drawn in the app's main
 * colour (main_color) without the default underline.
 */
public abstract class ClickSpan extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        // super is not called, so the default link colour and underline from ClickableSpan never
        // apply; only this fixed colour and no underline are used.
        ds.setColor(Color.parseColor("#2E86DE"));
        ds.setUnderlineText(false);
    }
}
