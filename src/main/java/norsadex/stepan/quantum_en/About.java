/*
 * An empty activity, which the tests expect Chapter 14's next item and right-to-left swipe to
 * open.
 */
package norsadex.stepan.quantum_en;

import android.app.Activity;

public class About extends Activity {
}
