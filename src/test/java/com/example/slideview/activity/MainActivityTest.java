/*
 * Robolectric tests of MainActivity. launch() takes the activity through its full start-up and
 * then drains the main looper before the tests read the pager and grids, whose counts are checked
 * against the resource arrays. The tests also check that the two menu items start their screens
 * and that a long press on an online cell opens its popup. awaitPicture and launch are shared with
 * PopupTest and ScreensTest.
 */
package com.example.slideview.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.slideview.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static MainActivity launch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs the work posted to the main looper during setup before a test sees the activity.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Glide loads off the main thread and sets the picture through the main looper. */
    static void awaitPicture(ImageView view) throws InterruptedException {
        // Up to 200 rounds of 10 ms, about two seconds, before the assertion below fails.
        for (int i = 0; i < 200 && view.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(view.getDrawable());
    }

    @Test
    public void launchSetsPagerAndBothGridsGoing() {
        MainActivity activity = launch();
        int pictures = activity.getResources().getStringArray(R.array.dp_types).length;
        ViewPager pager = activity.findViewById(R.id.pager);
        // The pager holds one slide per type, the same count the offline grid gets.
        assertEquals(pictures, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        assertEquals(1, pager.getCurrentItem());
        RecyclerView offlineGrid = activity.findViewById(R.id.offline_grid);
        // getChildCount counts only cells that are laid out, so this holds only while the whole
        // grid fits the test screen.
        assertEquals(pictures, offlineGrid.getChildCount());
        RecyclerView onlineGrid = activity.findViewById(R.id.online_grid);
        assertEquals(activity.getResources().getStringArray(R.array.online_urls).length, onlineGrid.getChildCount());
    }

    @Test
    public void menuItemsStartTheirScreens() {
        MainActivity activity = launch();
        // A PopupMenu supplies a real Menu to inflate into without needing an action bar.
        Menu menu = new PopupMenu(activity, null).getMenu();
        activity.onCreateOptionsMenu(menu);
        // Items 0 and 1 follow the order in R.menu.add, as the expected screens show: more apps
        // first, then the privacy policy.
        activity.onOptionsItemSelected(menu.getItem(0));
        assertEquals(MoreappActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.onOptionsItemSelected(menu.getItem(1));
        assertEquals(PrivacyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void longPressOnOnlineCellOpensItsPopupAndEmptySpaceDoesNothing() {
        MainActivity activity = launch();
        RecyclerView onlineGrid = activity.findViewById(R.id.online_grid);
        // The bottom-right pixel of the grid is taken to lie outside every cell, so no dialog may
        // open.
        longPress(onlineGrid, onlineGrid.getWidth() - 1, onlineGrid.getHeight() - 1);
        assertNull(ShadowDialog.getLatestDialog());
        // Cell 2 is the third url, a GIF.
        View cell = onlineGrid.getChildAt(2);
        longPress(onlineGrid, cell.getLeft() + 1, cell.getTop() + 1);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        // the third url is a GIF: its popup hides the attach button
        assertEquals(View.GONE, popup.findViewById(R.id.btnwhatsappmain).getVisibility());
    }

    /** Holds a press until the long press fires; no release, whose click the thumbnail would take. */
    private static void longPress(RecyclerView grid, float x, float y) {
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the clock by twice the long-press timeout lets the pending long-press callback
        // run while the press is still held.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 2L));
    }
}
