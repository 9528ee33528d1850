/*
 * Shows one chapter with a header that moves at half the scroll speed and fades out as the page
 * scrolls, a bookmark button, and navigation to the previous and next screens. onCreate sizes the
 * intro and anchor views from the screen height, sets scrollLimit and registers this activity for
 * scroll callbacks; onScrollChanged then uses scrollLimit to fade the toolbar and title in and the
 * header image out. The bookmark button copies the scroll position and class name into
 * BookmarkStore's static fields and default shared preferences. When BookmarkStore.restorePending
 * is set, a delayed task scrolls back to the saved position. Toolbar buttons and swipe callbacks
 * open Chapter13 or About and finish this activity.
 */
package norsadex.stepan.quantum_en;

import android.animation.Animator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bluejamesbond.text.DocumentView;
import com.bluejamesbond.text.style.TextAlignment;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;

import java.util.Locale;

public class Chapter14 extends AppCompatActivity implements SwipeListener.SwipeCallback, ObservableScrollViewCallbacks {
    RelativeLayout introLayout;
    /**
     * Scroll distance in pixels at which the fade is complete; assigned in onCreate before the
     * scroll callbacks are registered, and onScrollChanged divides by it.
     */
    private int scrollLimit;
    /**
     * The intro layout, which onScrollChanged shifts down by half the scroll offset.
     */
    private View parallaxView;
    private View toolbarView;
    private ObservableScrollView scrollView;
    private View bodyView;

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        int toolbarColor = getResources().getColor(R.color.chapter14img);
        int textColor = getResources().getColor(R.color.white);
        // Fraction of scrollLimit scrolled, capped at 1: with scrollLimit 768, scrollY 384 gives
        // 0.5 and scrollY 1000 gives 1.
        float alpha = Math.min(1, (float) scrollY / scrollLimit);
        toolbarView.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, toolbarColor));
        // Integer division halves the offset, so the header moves at half the speed of the
        // content, e.g. scrollY 401 shifts it by 200.
        parallaxView.setTranslationY(scrollY / 2);
        TextView chapterTop = findViewById(R.id.chapterTop);
        ImageView headerImage = findViewById(R.id.headerImage);
        chapterTop.setTextColor(ScrollUtils.getColorWithAlpha(alpha, textColor));
        // Because alpha is already 1 once scrollY reaches scrollLimit, both branches give 0 past
        // that point; below it, alpha 0.25 gives image alpha 0.75. Passing the same value as
        // value, minimum and maximum returns that value.
        if (scrollY <= (scrollLimit + 10)) {
            headerImage.setAlpha(ScrollUtils.getFloat(1 - alpha, 1 - alpha, 1 - alpha));
        } else {
            headerImage.setAlpha(ScrollUtils.getFloat(0.0F, 0.0F, 0.0F));
        }
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        // Shows the button when a gesture ends in the DOWN state and hides it for UP; any other
        // state leaves it as it is.
        FloatingActionButton fab = findViewById(R.id.fab);
        if (scrollState == ScrollState.DOWN) {
            fab.show();
        }
        if (scrollState == ScrollState.UP) {
            fab.hide();
        }
    }

    @Override
    public void onDownMotionEvent() {
        // Hides the button at the start of every touch, so it comes back only if the gesture ends
        // in the DOWN state.
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.hide();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Shared element enter transition
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            TransitionInflater inflater = TransitionInflater.from(this);
            Transition transition = inflater.inflateTransition(R.transition.shared);
            getWindow().setSharedElementEnterTransition(transition);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapter14);

        // Get screen dimensions
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        // Size the intro view to 50% of the screen height and center its content
        introLayout = findViewById(R.id.introView);
        introLayout.setGravity(Gravity.CENTER);
        // Multiplying before dividing keeps integer precision: a height of 1920 gives 960.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, (height * 50 / 100));
        // Replaces the existing layout params with fresh RelativeLayout params that carry only
        // this width and height.
        introLayout.setLayoutParams(new RelativeLayout.LayoutParams(params));

        // Match the anchor view's height to the intro view
        View anchorView = findViewById(R.id.anchor);
        RelativeLayout.LayoutParams anchorLayoutParams = (RelativeLayout.LayoutParams) anchorView.getLayoutParams();
        // Uses the same 50% figure as the intro view, so both have equal heights.
        anchorLayoutParams.height = (height * 50 / 100);
        anchorView.setLayoutParams(anchorLayoutParams);

        // Set up the toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Both fields must be set before scrolling starts, since onScrollChanged uses them.
        parallaxView = introLayout;
        toolbarView = toolbar;

        // Start with a transparent toolbar and title; they fade in when scrolling
        toolbarView.setBackgroundColor(ScrollUtils.getColorWithAlpha(0.0F, getResources().getColor(R.color.chapter14)));
        TextView chapterTop = findViewById(R.id.chapterTop);
        chapterTop.setTextColor(ScrollUtils.getColorWithAlpha(0.0F, getResources().getColor(R.color.chapter14)));

        // Scroll listener
        scrollView = findViewById(R.id.scroll);
        scrollView.setScrollViewCallbacks(this);
        // The fade finishes at 40% of the screen height, before the 50%-high intro has scrolled
        // away, e.g. 1920 gives 768.
        scrollLimit = (height * 40 / 100);

        // Chapter name and three body font weights
        TextView chapterName = findViewById(R.id.chapterName);
        Typeface latoThin = Typeface.createFromAsset(getAssets(), "fonts/Lato-Thin.ttf");
        Typeface latoRegular = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
        Typeface latoBold = Typeface.createFromAsset(getAssets(), "fonts/Lato-Bold.ttf");
        DocumentView chapterBody1 = findViewById(R.id.maintext1);

        SharedPreferences settingsPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        String first = settingsPrefs.getString("firstTime",null);
        String currLanguage = "";

        // A missing "firstTime" value means the device locale decides; after that only setLanguage
        // 4 selects "zh", and any other value leaves the empty string.
        if (first==null){ /* app's first run */
            currLanguage = Locale.getDefault().getLanguage();
        } else {
            int languageSet = settingsPrefs.getInt("setLanguage", 0);
            if (languageSet==4) currLanguage = "zh";
        }

        // Alignment and weight settings apply only when the language is not "zh"; values other
        // than 0 to 2 keep the document's default layout.
        if (!currLanguage.equals("zh")) {
            int textAlignmentSet = settingsPrefs.getInt("textAlignment", 0);
            int thicknessOfFontSet = settingsPrefs.getInt("fontThickness", 0);
            if (textAlignmentSet == 0)
                chapterBody1.getDocumentLayoutParams().setTextAlignment(TextAlignment.JUSTIFIED);
            else if (textAlignmentSet == 1)
                chapterBody1.getDocumentLayoutParams().setTextAlignment(TextAlignment.LEFT);
            else if (textAlignmentSet == 2)
                chapterBody1.getDocumentLayoutParams().setTextAlignment(TextAlignment.RIGHT);

            if (thicknessOfFontSet == 0)
                chapterBody1.getDocumentLayoutParams().setTextTypeface(latoThin);
            else if (thicknessOfFontSet == 1)
                chapterBody1.getDocumentLayoutParams().setTextTypeface(latoRegular);
            else if (thicknessOfFontSet == 2)
                chapterBody1.getDocumentLayoutParams().setTextTypeface(latoBold);
        }
        // Bookmarking
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the position at click time; the static fields and the preference keys
                // below hold the same values.
                BookmarkStore.scrollPosition = scrollView.getScrollY();
                BookmarkStore.activityName = Chapter14.class.getName();
                Snackbar mSnackbar = Snackbar
                        .make(findViewById(R.id.fab), R.string.chapterbookmarked, Snackbar.LENGTH_LONG)
                        .setAction("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });
                View snackbarView = mSnackbar.getView();
                // snackbar_text is the design library's message view inside the Snackbar.
                TextView textView = snackbarView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);
                textView.setTextSize(22);
                textView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Champagne_Limousines.ttf"));
                mSnackbar.show();
                BookmarkStore.bookmarked = true;
                SharedPreferences settingsPrefs = PreferenceManager.getDefaultSharedPreferences(Chapter14.this);
                SharedPreferences.Editor editor = settingsPrefs.edit();
                editor.putBoolean("bookmarkTrue",BookmarkStore.bookmarked);
                editor.putInt("ScrollPosition",BookmarkStore.scrollPosition);
                editor.putString("ActivityName",BookmarkStore.activityName);
                // commit writes synchronously before returning, so the bookmark is stored before
                // the click handler ends.
                editor.commit();
            }
        });

        // Restores a pending bookmark once, 1000 ms after creation. The position is read from
        // preferences rather than from BookmarkStore.scrollPosition; a missing key scrolls to the
        // top. The flag is cleared only after the scroll has run.
        if (BookmarkStore.restorePending) {
            // The Handler is created on the UI thread, so the scroll runs on that thread after the
            // delay.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SharedPreferences settingsPrefs = PreferenceManager.getDefaultSharedPreferences(Chapter14.this);
                    scrollView.smoothScrollTo(0,settingsPrefs.getInt("ScrollPosition",0));
                    BookmarkStore.restorePending = false;
                }
            }, 1000);
        }

        Typeface headerFont = Typeface.createFromAsset(getAssets(),"fonts/Code.ttf");
        Typeface.createFromAsset(getAssets(),"fonts/Lato-Thin.ttf");
        Typeface champagneFont = Typeface.createFromAsset(getAssets(),"fonts/Champagne_Limousines.ttf");

        chapterName.setTypeface(headerFont);
        // The chapter title shown in the toolbar area fades in through onScrollChanged.
        chapterTop.setTypeface(champagneFont);
        // Create the previous button
        toolbar.setNavigationIcon(R.drawable.prevbutton);
        // Hides the action bar's own title text.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    // This case falls through into default, which only breaks, and the listener
                    // returns false for every item.
                    case R.id.next:
                        Intent intent = new Intent(getApplicationContext(), About.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_left);
                        // Finishing means the chapter screens replace one another instead of
                        // piling up on the back stack.
                        finish();
                    default:
                        break;
                }
                return false;
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The navigation icon leads back to Chapter13 with the left-side slide animation.
                Intent intent = new Intent(getApplicationContext(), Chapter13.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_right);
                finish();
            }
        });

        // swipe view listener
        bodyView = findViewById(R.id.body);
        bodyView.setOnTouchListener(new SwipeListener(this, this));

        // Attach the swipe listener to each child as well
        for (int i = 0; i < ((ViewGroup) bodyView).getChildCount(); ++i) {
            View nextChild = ((ViewGroup) bodyView).getChildAt(i);
            nextChild.setOnTouchListener(new SwipeListener(this, this));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.chapter_menu, menu);
        // The inflated menu supplies the item that the toolbar listener handles as "next".
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onLeftToRight(View view) /* to previous screen*/ {
        Intent intent = new Intent(getApplicationContext(), Chapter13.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_right);
        finish();
    }

    @Override
    public void onRightToLeft(View view) /* to next screen*/ {
        Intent intent = new Intent(getApplicationContext(), About.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_left);
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) /* Animation for when the view appears*/ {
        // Runs each time the window gains focus, so the reveal plays again after focus returns,
        // for example after a dialog closes.
        if (hasFocus) {
            View viewHidden = findViewById(R.id.viewHidden);

            // Midpoint of the view's edges, e.g. left 0 and right 1080 give cx 540.
            int cx = (viewHidden.getLeft() + viewHidden.getRight()) / 2;
            int cy = (viewHidden.getTop() + viewHidden.getBottom()) / 2;

            // The larger dimension as the end radius, e.g. a 1080 by 400 view gives 1080.
            int finalRadius = Math.max(viewHidden.getWidth(), viewHidden.getHeight());

            // Below API 21 there is no reveal, and the view's visibility is not changed here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Animator anim =
                        ViewAnimationUtils.createCircularReveal(viewHidden, cx, cy, 0, finalRadius);

                // The view is made visible just before the animation starts, so the reveal begins
                // from a radius of 0.
                viewHidden.setVisibility(View.VISIBLE);

                anim.setDuration(800);
                anim.start();
            }
        }
    }
}
