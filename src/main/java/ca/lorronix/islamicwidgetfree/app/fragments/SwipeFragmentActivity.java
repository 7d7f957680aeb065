/*
 * Shows a swipeable pager of quotes: either the list passed in by the caller, starting at a given
 * position, or the single quote sent by the widget when the "type" extra is -1. onCreate reads the
 * extras, prepares two interstitial ads and the analytics tracker, and then builds
 * ScreenSlidePagerAdapter, which creates one ShowQuote page per position. The adapter counts page
 * creations in adTracker to decide when to show an ad. That count is kept in default
 * SharedPreferences under "ad_tracker", so the ad timing carries across launches. The
 * "upgrade_to_pro" flag suppresses both ads.
 */
package ca.lorronix.islamicwidgetfree.app.fragments;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import ca.lorronix.islamicwidgetfree.R;
import ca.lorronix.islamicwidgetfree.app.activities.MainScreen;
import ca.lorronix.islamicwidgetfree.app.managers.AnalyticsApplication;
import ca.lorronix.islamicwidgetfree.data.Quote;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

public class SwipeFragmentActivity extends FragmentActivity {
    private ViewPager mPager;
    private PagerAdapter mPagerAdapter;
    private ArrayList<Quote> quotes;
    /**
     * Index of the page shown first; set to 0 in widget mode.
     */
    private int currentPostion;
    private String title;
    /**
     * -1 marks a launch from the widget. Only -1 is tested here, and any other value means the
     * list mode.
     */
    private int type;
    private Quote widgetQuote;
    private InterstitialAd backPressAd;
    private InterstitialAd betweenQuotesAd;
    private AdRequest adRequest1;
    private AdRequest adRequest2;
    private boolean versionPro;
    private Tracker mTracker;
    /**
     * Page count returned by getCount; it matches quotes.size() in both modes.
     */
    private int numQuotes;
    private static final String UNIT_ID = "YOUR_AD_UNIT_ID";
    private static final String TEST_ID = "YOUR_TEST_DEVICE_ID";

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    /**
     * Number of page creations since the last between-quotes ad.
     */
    private int adTracker = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.swipe_layout);
        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        editor = prefs.edit();
        // The default of -10 combined with the "> 5" test means a fresh install needs 16 page
        // creations (-10 up to 6) before the first ad can show.
        adTracker = prefs.getInt("ad_tracker", -10);

        backPressAd = new InterstitialAd(this);
        backPressAd.setAdUnitId(UNIT_ID);
        betweenQuotesAd = new InterstitialAd(this);
        betweenQuotesAd.setAdUnitId(UNIT_ID);

        adRequest1 = new AdRequest.Builder()
                .addTestDevice(TEST_ID).build();
        adRequest2 = new AdRequest.Builder()
                .addTestDevice(TEST_ID).build();
        // Both ads start loading at once, so isLoaded may already be true when a swipe or back
        // press checks it.
        betweenQuotesAd.loadAd(adRequest1);
        backPressAd.loadAd(adRequest2);

        // Get the Analytics tracker

        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();

        // Get Type, If From Widget, will Be -1
        type = (Integer) getIntent().getSerializableExtra("type");

        if(type != -1) // If Not From widget
        {
            // List mode also needs the "quotes", "position" and "title" extras.
            quotes = (ArrayList<Quote>) getIntent().getSerializableExtra("quotes");
            currentPostion = (Integer) getIntent().getSerializableExtra("position");
            title = (String) getIntent().getSerializableExtra("title");
            numQuotes = quotes.size();
            widgetQuote = null;
            setTitle(title);

        }
        else
        {
            System.out.print("From Widget");
            widgetQuote = (Quote) getIntent().getSerializableExtra("widget_quote");
            setTitle("");
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("View Quotes")
                    .setAction("Widget Quote Viewed")
                    .setValue(1)
                    .build());
            currentPostion = 0;
            numQuotes = 1;
            // The widget quote is wrapped in a one-element list, so the adapter and
            // ShowQuote.instantiate handle both modes the same way.
            quotes = new ArrayList<Quote>();
            quotes.add(widgetQuote);
            title = "";
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        versionPro = prefs.getBoolean("upgrade_to_pro", false);


        mPager = (ViewPager) findViewById(R.id.pager);
        // The adapter is created only after quotes and numQuotes are set, because getCount and
        // getItem read them.
        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        mPager.setPageTransformer(true, new ZoomOutPageTransformer());
        // This call comes after setAdapter; without an adapter there are no pages to move to.
        mPager.setCurrentItem(currentPostion);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.actionbar_showquote, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Logs the title of the chosen menu item, and handling is left to the superclass.
        String tempMenuItem =(String) item.getTitle();	// which option in the menu?
        System.out.println(tempMenuItem);
        if(tempMenuItem == null){
            return super.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume(){
        // Every resume records a "View Quote" screen view and a "New Quote Pager" event.
        System.out.println("on Resume");
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        // Set screen name.
        mTracker.setScreenName("View Quote");

        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("View Quotes")
                .setAction("New Quote Pager")
                .setValue(1)
                .build());

        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // A widget launch has no app screen behind it, so MainScreen is started before this
        // activity closes.
        if (type == -1) {
            startActivity(new Intent(this, MainScreen.class));
        }
        // The ad appears only when it is loaded and the pro flag is off. In both cases
        // super.onBackPressed closes the activity.
        if(backPressAd.isLoaded() && !versionPro){
            backPressAd.show();
            super.onBackPressed();
        }
        else
        {
            super.onBackPressed();
        }
    }

    /**
     * Shrinks and fades pages as they move away from the centre; position is the page's offset
     * from the centre, measured in page widths.
     */
    public class ZoomOutPageTransformer implements ViewPager.PageTransformer {

        private static final float MIN_SCALE = 0.5f;
        private static final float MIN_ALPHA = 0.5f;
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void transformPage(View view, float position) {

            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);

            } else if (position <= 1) { // [-1,1]
                // Modify the default slide transition to shrink the page as well
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                // Example: at position 0.25, scaleFactor is 0.75 and alpha is 0.5 + (0.25 / 0.5) *
                // 0.5 = 0.75. From |position| 0.5 onward, scale and alpha stay clamped at 0.5.
                float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                // Shifts the page back toward the centre to close the gap left by scaling. For a
                // 1000x1000 page at scale 0.75, horzMargin and vertMargin are both 125, so the
                // translation is ±62.5.
                if (position < 0) {
                    view.setTranslationX(horzMargin - vertMargin / 2);
                } else {
                    view.setTranslationX(-horzMargin + vertMargin / 2);
                }

                // Scale the page down (between MIN_SCALE and 1)
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);

                // Fade the page relative to its size.
                view.setAlpha(MIN_ALPHA +
                        (scaleFactor - MIN_SCALE) /
                                (1 - MIN_SCALE) * (1 - MIN_ALPHA));

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }
        }
    }

    /**
     * FragmentStatePagerAdapter calls getItem only when a page fragment must be created, including
     * off-screen neighbours. adTracker therefore counts page creations rather than visible swipes.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("View Quotes")
                    .setAction("Quote Swipe")
                    .setValue(1)
                    .build());
            // Once the count passes 5 and pro is off, a loaded ad is shown, the count resets to 0
            // and a new ad is requested. If the ad is not ready, the count stays above the
            // threshold, so the next creation tries again.
            adTracker++;
            // Show an interstitial every few swipes unless the pro version is active
            if(adTracker > 5 && !versionPro) {
                if (betweenQuotesAd.isLoaded()) {
                    betweenQuotesAd.show();
                    adTracker = 0;
                    betweenQuotesAd.loadAd(adRequest1);
                }
                else {
                    adTracker++;
                }
                // The counter is saved only when the threshold branch runs, so the stored value is
                // either 0 after an ad or the raised count.
                editor.putInt("ad_tracker", adTracker);
                editor.apply();
                editor.commit();
            }
            // Each page gets the whole list plus its own index.
            return ShowQuote.instantiate(quotes, position);
        }


        @Override
        public int getCount() {
            return numQuotes;
        }
    }

}
