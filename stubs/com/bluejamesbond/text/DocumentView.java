/* Stand-in for TextJustify's DocumentView, which no registry serves: the members Chapter14 calls,
   done on Android's TextView. */
package com.bluejamesbond.text;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import static com.bluejamesbond.text.style.TextAlignment.JUSTIFIED;
import static com.bluejamesbond.text.style.TextAlignment.RIGHT;

public class DocumentView extends TextView {
    private final LayoutParams documentLayoutParams = new LayoutParams();

    public DocumentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LayoutParams getDocumentLayoutParams() {
        return documentLayoutParams;
    }

    public class LayoutParams {
        // Spelt out: View.TextAlignment, an inherited member type, would hide an import.
        public void setTextAlignment(com.bluejamesbond.text.style.TextAlignment alignment) {
            setJustificationMode(alignment == JUSTIFIED
                    ? Layout.JUSTIFICATION_MODE_INTER_WORD : Layout.JUSTIFICATION_MODE_NONE);
            setGravity(alignment == RIGHT ? Gravity.RIGHT : Gravity.LEFT);
        }

        public void setTextTypeface(Typeface typeface) {
            setTypeface(typeface);
        }
    }
}
