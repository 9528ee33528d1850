/* Stand-in for TextJustify's DocumentView, which no registry serves: the members Chapter14 calls,
   done on Android's TextView. */
package com.bluejamesbond.text;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.bluejamesbond.text.b.c;

public class DocumentView extends TextView {
    private final LayoutParams documentLayoutParams = new LayoutParams();

    public DocumentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LayoutParams getDocumentLayoutParams() {
        return documentLayoutParams;
    }

    public class LayoutParams {
        public void a(c alignment) {
            setJustificationMode(alignment == c.JUSTIFIED
                    ? Layout.JUSTIFICATION_MODE_INTER_WORD : Layout.JUSTIFICATION_MODE_NONE);
            setGravity(alignment == c.RIGHT ? Gravity.RIGHT : Gravity.LEFT);
        }

        public void a(Typeface typeface) {
            setTypeface(typeface);
        }
    }
}
