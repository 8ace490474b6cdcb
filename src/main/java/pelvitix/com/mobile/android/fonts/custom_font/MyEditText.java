/*
 * An EditText that applies the font at MyTextView.FONT from the assets. The font is set in every
 * constructor, so it applies whether the view is built in code or inflated from XML.
 */
package pelvitix.com.mobile.android.fonts.custom_font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText in the app's font.
 */
public class MyEditText extends EditText {

    public MyEditText(Context context) {
        super(context);
        init();
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Each instance loads the typeface from the assets again. The path is shared with
        // MyTextView, so both widgets use one font.
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), MyTextView.FONT));
    }
}
