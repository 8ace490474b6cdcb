/*
 * A TextView that applies the font at FONT from the assets. The font is set in every constructor,
 * so it applies whether the view is built in code or inflated from XML.
 */
package pelvitix.com.mobile.android.fonts.custom_font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView in the app's font.
 */
public class MyTextView extends TextView {

    /**
     * The path is relative to the assets folder. It is package-visible so that MyEditText reads
     * the same constant.
     */
    static final String FONT = "fonts/DejaVuSans.ttf";

    public MyTextView(Context context) {
        super(context);
        init();
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), FONT));
    }
}
