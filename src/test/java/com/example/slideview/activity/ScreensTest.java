/*
 * Robolectric tests of MoreappActivity and PrivacyActivity: the store links and their web
 * fallback, the privacy texts and up arrow, the hidden menu items, and that leaving either screen
 * shows a loaded interstitial before it finishes. WatchedAd extends the stub InterstitialAd to
 * record show(), and each test puts it into the activity's interstitialAd field after setup,
 * replacing the ad the activity made itself.
 */
package com.example.slideview.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Menu;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.example.slideview.R;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void moreAppsLoadsItsImagesAndOpensStoreLinks() throws InterruptedException {
        MoreappActivity activity = Robolectric.setupActivity(MoreappActivity.class);
        for (int image : new int[]{R.id.btn_apps1, R.id.btn_apps2, R.id.btn_apps3, R.id.btn_apps4}) {
            // The four images are loaded asynchronously, so each one is waited for before the
            // clicks.
            MainActivityTest.awaitPicture(activity.findViewById(image));
        }
        ShadowActivity shadow = shadowOf(activity);
        int[] buttons = {R.id.btn_app1, R.id.btn_app2, R.id.btn_app3, R.id.btn_app4, R.id.btn_app5,
                R.id.btn_app6, R.id.btn_app7, R.id.btn_app8, R.id.btn_app9, R.id.btn_app10};
        Set<String> links = new HashSet<>();
        for (int button : buttons) {
            activity.findViewById(button).performClick();
            Intent chooser = shadow.getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // Each click starts exactly one activity, a chooser, and leaves nothing else queued.
            assertNull(shadow.getNextStartedActivity());
            Intent store = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("market", store.getScheme());
            links.add(store.getDataString());
        }
        // Collecting the links in a set proves the ten buttons open ten different market links.
        assertEquals(buttons.length, links.size());

        activity.findViewById(R.id.btn_moreapp).performClick();
        // btn_moreapp opens a play.google.com page directly, without a chooser.
        assertEquals("play.google.com", shadow.getNextStartedActivity().getData().getHost());
    }

    @Test
    public void fifthImageFallsBackToTheWebPageWithoutAStore() {
        MoreappActivity activity = Robolectric.setupActivity(MoreappActivity.class);
        activity.findViewById(R.id.btn_apps5).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        // Without activity checking, the first click starts the market intent as it is.
        assertEquals("market", store.getScheme());

        // no store app: only a browser takes the link
        ComponentName browser = new ComponentName("org.example.browser", "Browser");
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        packageManager.addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        packageManager.addIntentFilterForActivity(browser, web);
        // With checking on, startActivity throws ActivityNotFoundException when nothing resolves,
        // so the market link fails and the screen must fall back to the http page that the
        // browser's filter accepts.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.findViewById(R.id.btn_apps5).performClick();
        // The expected web url is built from the id query parameter of the market link.
        assertEquals("http://play.google.com/store/apps/details?id=" + store.getData().getQueryParameter("id"),
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void privacySetsElevenTextsAndShowsHomeArrow() {
        PrivacyActivity activity = Robolectric.setupActivity(PrivacyActivity.class);
        // Eleven views, the even-numbered privacy ids, must each show some text.
        int[] texts = {R.id.privacy2, R.id.privacy4, R.id.privacy6, R.id.privacy8, R.id.privacy10,
                R.id.privacy14, R.id.privacy16, R.id.privacy18, R.id.privacy20, R.id.privacy22, R.id.privacy24};
        for (int text : texts) {
            assertNotEquals(0, ((TextView) activity.findViewById(text)).getText().length());
        }
        ActionBar actionBar = activity.getSupportActionBar();
        // The up arrow shows when the DISPLAY_HOME_AS_UP bit is set in the action bar's options.
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    }

    @Test
    public void bothScreensHideTheFirstTwoMenuItems() {
        for (Activity activity : new Activity[]{Robolectric.setupActivity(MoreappActivity.class),
                Robolectric.setupActivity(PrivacyActivity.class)}) {
            Menu menu = new PopupMenu(activity, null).getMenu();
            activity.onCreateOptionsMenu(menu);
            // Both screens hide items 0 and 1 of the menu they inflate.
            assertFalse(menu.getItem(0).isVisible());
            assertFalse(menu.getItem(1).isVisible());
        }
    }

    /** Records show() of the ad stand-in. */
    static class WatchedAd extends InterstitialAd {
        boolean shown;

        WatchedAd(Activity activity, boolean loaded) {
            super(activity);
            if (loaded) {
                // The stub ignores the request and marks the ad loaded, so passing null is enough.
                loadAd(null);
            }
        }

        @Override
        public void show() {
            shown = true;
            // The stub's show clears the loaded flag and calls the listener's onAdClosed.
            super.show();
        }
    }

    @Test
    public void leavingShowsTheLoadedAdThenFinishes() {
        // Runs once with a loaded ad and once without; the screen must finish either way.
        for (boolean loaded : new boolean[]{true, false}) {
            MoreappActivity moreapp = Robolectric.setupActivity(MoreappActivity.class);
            WatchedAd moreappAd = new WatchedAd(moreapp, loaded);
            moreapp.interstitialAd = moreappAd;
            moreapp.onBackPressed();
            // show() is called only when the ad was loaded.
            assertEquals(loaded, moreappAd.shown);
            assertTrue(moreapp.isFinishing());

            PrivacyActivity privacy = Robolectric.setupActivity(PrivacyActivity.class);
            WatchedAd privacyAd = new WatchedAd(privacy, loaded);
            privacy.interstitialAd = privacyAd;
            // android.R.id.home is the id the up arrow sends.
            privacy.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
            assertEquals(loaded, privacyAd.shown);
            assertTrue(privacy.isFinishing());
        }
    }
}
