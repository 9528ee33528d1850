/*
 * Robolectric tests that drive Chapter14 through real lifecycles and through touch events sent to
 * the window. They then check views, shared preferences, BookmarkStore and the next started
 * activity. Each test builds fresh activities through chapter() or LaunchApp.start(). drag and
 * idle advance the main looper and draw a frame, so delayed posts and scroll animations run before
 * the asserts. Native graphics mode lets font widths and bitmaps be measured for real.
 */
package norsadex.stepan.quantum_en;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.text.Layout;
import android.transition.ChangeBounds;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.github.ksoichiro.android.observablescrollview.ScrollState;

import java.time.Duration;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Chapter14Test {
    /**
     * The same default store that MainActivity reads, so values written here reach the screens
     * under test.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Before
    public void clearBookmark() {
        // These static fields outlive any single activity, so a flag left over from one test would
        // trigger a restore in the next.
        BookmarkStore.restorePending = BookmarkStore.bookmarked = false;
    }

    private static Chapter14 chapter() {
        // setup() runs create, start, post-create, resume and visible, so the layout is measured
        // before sizes are read.
        return Robolectric.buildActivity(Chapter14.class).setup().get();
    }

    /** Lets time pass, then draws a frame, which runs a smooth scroll's steps. */
    private static void idle(Activity a, int millis) {
        // Runs every main-looper task that falls due within the given time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        // Drawing makes views compute their scroll, which advances any running scroller one step.
        a.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
    }

    /** A finger's gesture through the window: down, ten moves, and up unless {@code lift} is false. */
    private static void drag(Activity a, float x0, float y0, float x1, float y1, boolean lift) {
        View window = a.getWindow().getDecorView();
        // Every event shares t as its down time, with moves 10 ms apart and the up at 110 ms.
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // When lift is false, only the down event is sent, which leaves a press held in place.
        for (int i = 1; i <= 10 && lift; i++) {
            // Example for a drag from y 400 to y 100: move 3 lands at 400 + (-300) * 3 / 10 = 310.
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        if (lift) window.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x1, y1, 0));
        // 500 ms lets show and hide animations and smooth scrolls settle before the caller
        // asserts.
        idle(a, 500);
    }

    private static boolean inFont(TextView view, String asset) {
        Paint paint = new Paint();
        paint.setTypeface(Typeface.createFromAsset(view.getContext().getAssets(), "fonts/" + asset));
        paint.setTextSize(view.getTextSize());
        // Equal widths of this mixed sample at the view's text size are taken to mean the view
        // uses that asset's typeface.
        return paint.measureText("Wil 14 mi") == view.getPaint().measureText("Wil 14 mi");
    }

    private static void assertOpened(Activity a, Class<?> screen, int enterAnim) {
        // This also takes the intent off the shadow's queue of started activities.
        assertEquals(screen.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The enter animation that the screen passed to overridePendingTransition.
        assertEquals(enterAnim, shadowOf(a).getPendingTransitionEnterAnimationResourceId());
        // The current screen must finish itself after opening the next one.
        assertTrue(a.isFinishing());
    }

    private static int height(Activity a) {
        return a.getResources().getDisplayMetrics().heightPixels;
    }

    @Test
    public void launcherOpensChapter14() throws Exception {
        // No bookmark is stored, so MainActivity keeps its default Chapter14 intent.
        Activity a = LaunchApp.start();
        assertTrue(a instanceof Chapter14);
        // The intro header must measure exactly half the screen height in pixels.
        assertEquals(height(a) / 2, a.findViewById(R.id.introView).getHeight());
        assertTrue(inFont(a.findViewById(R.id.chapterName), "Code.ttf"));
        assertTrue(inFont(a.findViewById(R.id.chapterTop), "Champagne_Limousines.ttf"));
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        // At scroll 0 the toolbar background starts fully transparent.
        assertEquals(0, Color.alpha(((ColorDrawable) toolbar.getBackground()).getColor()));
        assertNotNull(toolbar.getNavigationIcon());
        assertNotNull(toolbar.getMenu().findItem(R.id.next));
    }

    @Test
    public void textSettingsFollowEachStoredValue() {
        // Indexed by the stored value: 0 and 1 give left, 2 gives right, and 3 must leave a plain
        // TextView's default gravity, compared whole.
        int[] gravity = {Gravity.LEFT, Gravity.LEFT, Gravity.RIGHT, new TextView(RuntimeEnvironment.getApplication()).getGravity()};
        String[] font = {"Lato-Thin.ttf", "Lato-Regular.ttf", "Lato-Bold.ttf"};
        for (int value = 0; value <= 3; value++) {
            // Setting firstTime lets the settings apply, and one value feeds both keys, so value 3
            // is out of range for each of them.
            prefs.edit().putString("firstTime", "no").putInt("textAlignment", value).putInt("fontThickness", value).commit();
            TextView body = chapter().findViewById(R.id.maintext1);
            // Only value 0 justifies the text.
            assertEquals(value == 0 ? Layout.JUSTIFICATION_MODE_INTER_WORD : Layout.JUSTIFICATION_MODE_NONE, body.getJustificationMode());
            assertEquals(gravity[value], value == 3 ? body.getGravity() : body.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
            // Values 0 to 2 each match exactly one Lato weight; value 3 matches none of them.
            for (int f = 0; f < 3; f++) assertEquals(f == value, inFont(body, font[f]));
        }
    }

    @Test
    public void languageDecidesWhetherTextSettingsApply() {
        Locale.setDefault(Locale.CHINESE);
        TextView body = chapter().findViewById(R.id.maintext1);
        // With no firstTime stored, the body stays unjustified.
        assertEquals(Layout.JUSTIFICATION_MODE_NONE, body.getJustificationMode());
        prefs.edit().putString("firstTime", "no").commit();
        // Once firstTime is set, justification applies even under a Chinese default locale.
        assertEquals(Layout.JUSTIFICATION_MODE_INTER_WORD, ((TextView) chapter().findViewById(R.id.maintext1)).getJustificationMode());
        // With setLanguage stored as 4 and an English default locale, the text settings are
        // expected to be skipped.
        prefs.edit().putInt("setLanguage", 4).commit();
        Locale.setDefault(Locale.ENGLISH);
        body = chapter().findViewById(R.id.maintext1);
        assertEquals(Layout.JUSTIFICATION_MODE_NONE, body.getJustificationMode());
        assertFalse(inFont(body, "Lato-Thin.ttf"));
    }

    @Test
    public void scrollingFadesInToolbarAndTitleAndMovesIntroAtHalfSpeed() {
        Chapter14 a = chapter();
        // limit is 40% of the screen height, in integer pixels.
        int limit = height(a) * 40 / 100;
        // The three offsets are just past half the limit, the limit itself, and past the limit,
        // where alpha must clamp.
        for (int y : new int[] {limit / 2 + 1, limit, limit + 11}) {
            a.findViewById(R.id.scroll).scrollTo(0, y);
            // Example with limit 320: y = 161 gives alpha 0.503, about 128 of 255, and y = 331
            // clamps to 1.
            float alpha = Math.min(1f, (float) y / limit);
            // A tolerance of 1 absorbs rounding to an integer alpha channel.
            assertEquals(alpha * 255, Color.alpha(((ColorDrawable) a.findViewById(R.id.toolbar).getBackground()).getColor()), 1);
            assertEquals(alpha * 255, Color.alpha(((TextView) a.findViewById(R.id.chapterTop)).getCurrentTextColor()), 1);
            // y / 2 is integer division and the delta is 0, so the intro's shift must be exactly
            // half the scroll, rounded down.
            assertEquals(y / 2, a.findViewById(R.id.introView).getTranslationY(), 0);
            // The header image fades out as the toolbar fades in.
            assertEquals(1 - alpha, a.findViewById(R.id.headerImage).getAlpha(), 0.001);
        }
    }

    @Test
    public void bookmarkButtonShowsOnScrollDownAndHidesOnScrollUpAndTouch() {
        Chapter14 a = chapter();
        View fab = a.findViewById(R.id.fab);
        // An upward finger drag moves the content towards its end, which must leave the button
        // gone.
        drag(a, 160, 400, 160, 100, true);
        assertEquals(View.GONE, fab.getVisibility());
        // A downward finger drag must show the button.
        drag(a, 160, 100, 160, 300, true);
        assertEquals(View.VISIBLE, fab.getVisibility());
        // A press that is never lifted hides the button again.
        drag(a, 160, 300, 160, 300, false);
        assertEquals(View.GONE, fab.getVisibility());
        // Calling the callback directly with DOWN and then UP must end with the button gone.
        a.onUpOrCancelMotionEvent(ScrollState.DOWN);
        a.onUpOrCancelMotionEvent(ScrollState.UP);
        idle(a, 500);
        assertEquals(View.GONE, fab.getVisibility());
    }

    @Test
    public void bookmarkButtonStoresPositionAndShowsSnackbar() {
        Chapter14 a = chapter();
        // Scrolls to 120 px, so a position other than 0 gets stored.
        a.findViewById(R.id.scroll).scrollTo(0, 120);
        a.findViewById(R.id.fab).performClick();
        // The short idle lets the snackbar attach to the view tree.
        idle(a, 100);
        // The click must persist the position, activity class and flag under the keys MainActivity
        // reads at launch.
        assertEquals(120, prefs.getInt("ScrollPosition", -1));
        assertEquals(Chapter14.class.getName(), prefs.getString("ActivityName", null));
        assertTrue(prefs.getBoolean("bookmarkTrue", false));
        assertEquals(a.getString(R.string.chapterbookmarked), ((TextView) a.findViewById(R.id.snackbar_text)).getText().toString());
        assertEquals("OK", ((TextView) a.findViewById(R.id.snackbar_action)).getText().toString());
    }

    @Test
    public void launcherRestoresBookmarkOnceASecondLater() throws Exception {
        // The preferences hold 150 while the static field holds 10, so reaching 150 shows the
        // restore reads the stored value.
        prefs.edit().putBoolean("bookmarkTrue", true).putString("ActivityName", Chapter14.class.getName()).putInt("ScrollPosition", 150).commit();
        BookmarkStore.scrollPosition = 10;
        Activity a = LaunchApp.start();
        assertTrue(a instanceof Chapter14);
        // After 700 ms nothing has scrolled and the flag is still set, so the restore is delayed.
        idle(a, 700);
        assertEquals(0, a.findViewById(R.id.scroll).getScrollY());
        assertTrue(BookmarkStore.restorePending);
        // By 1700 ms in all, the restore has scrolled to 150 and cleared the flag, so it does not
        // run again.
        idle(a, 1000);
        assertEquals(150, a.findViewById(R.id.scroll).getScrollY());
        assertFalse(BookmarkStore.restorePending);
    }

    @Test
    public void restoreWithoutStoredPositionScrollsToTop() {
        // The flag is set with no ScrollPosition written to the preferences.
        BookmarkStore.restorePending = true;
        Chapter14 a = chapter();
        a.findViewById(R.id.scroll).scrollTo(0, 100);
        idle(a, 2000);
        // A missing position must resolve to the top.
        assertEquals(0, a.findViewById(R.id.scroll).getScrollY());
    }

    @Test
    public void backIconAndLeftToRightSwipeOpenChapter13() {
        Chapter14 a = chapter();
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        // The navigation icon is reached by its type as an ImageButton child of the toolbar.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertOpened(a, Chapter13.class, R.anim.slide_in_from_left);
        // A fresh activity is needed, because the first one is finishing.
        a = chapter();
        // 200 px to the right and 10 px down, so the horizontal travel dominates.
        drag(a, 60, 330, 260, 340, true);
        assertOpened(a, Chapter13.class, R.anim.slide_in_from_left);
    }

    @Test
    public void nextItemAndRightToLeftSwipeOpenAbout() {
        Chapter14 a = chapter();
        // Clicks the menu item's view inside the toolbar.
        a.findViewById(R.id.next).performClick();
        assertOpened(a, About.class, R.anim.slide_in_from_right);
        a = chapter();
        // 200 px to the left and 10 px up.
        drag(a, 260, 330, 60, 320, true);
        assertOpened(a, About.class, R.anim.slide_in_from_right);
    }

    @Test
    public void tapAndVerticalDragOpenNothing() {
        Chapter14 a = chapter();
        // A zero-distance tap.
        drag(a, 160, 330, 160, 330, true);
        // dx = 40 against dy = -300, so the vertical travel wins and no swipe fires.
        drag(a, 100, 400, 140, 100, true);
        assertNull(shadowOf(a).getNextStartedActivity());
        // The scroll view still scrolled, even though the swipe listener returns true.
        assertTrue(a.findViewById(R.id.scroll).getScrollY() > 0);
    }

    @Test
    public void sharedTransitionAndRevealOnEachFocus() {
        Chapter14 a = chapter();
        // The window must carry a ChangeBounds shared-element enter transition.
        assertTrue(a.getWindow().getSharedElementEnterTransition() instanceof ChangeBounds);
        View hidden = a.findViewById(R.id.viewHidden);
        // The loop runs twice to show the reveal happens on every focus gain, not only the first.
        for (int i = 0; i < 2; i++) {
            hidden.setVisibility(View.INVISIBLE);
            // Losing focus leaves the hidden view as it is.
            a.getWindow().getDecorView().dispatchWindowFocusChanged(false);
            assertEquals(View.INVISIBLE, hidden.getVisibility());
            a.getWindow().getDecorView().dispatchWindowFocusChanged(true);
            assertEquals(View.VISIBLE, hidden.getVisibility());
        }
    }
}
