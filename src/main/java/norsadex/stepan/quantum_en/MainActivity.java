/*
 * Routes the app's launch through the default shared preferences. When a bookmark flag is stored,
 * it sets BookmarkStore.restorePending and retargets the intent to the saved activity class;
 * otherwise the intent opens Chapter14.
 */
package norsadex.stepan.quantum_en;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

/** The app's start: reopens a bookmarked chapter, or else Chapter 14. */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences settingsPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        Intent intent = new Intent(this, Chapter14.class);
        if (settingsPrefs.getBoolean("bookmarkTrue", false)) {
            BookmarkStore.restorePending = true;
            // A set flag with no stored name falls back to Chapter14.
            intent.setClassName(this, settingsPrefs.getString("ActivityName", Chapter14.class.getName()));
        }
        startActivity(intent);
        // Finishing removes this routing screen from the back stack, so Back from the chapter
        // leaves the app.
        finish();
    }
}
