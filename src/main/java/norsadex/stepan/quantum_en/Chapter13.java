/*
 * An empty activity, which Chapter 14's back icon and left-to-right swipe open.
 */
package norsadex.stepan.quantum_en;

import android.app.Activity;

public class Chapter13 extends Activity {
}
