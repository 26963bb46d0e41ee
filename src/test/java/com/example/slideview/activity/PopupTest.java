/*
 * Tests the popup that a tap on a grid thumbnail opens, running each check on both the offline and
 * the online grid at the JPG and GIF positions. Before each test a local HttpServer serves files
 * from stubs/images on the port of the first online url, FileProvider's cached roots are cleared
 * and MainActivity is launched. open taps a cell and returns the newest dialog, and picture reads
 * the expected bytes, from the dp drawable or the served file, so saved and shared files can be
 * compared byte for byte. The checks cover save, share, attach, the chooser and the toast shown
 * when copying fails.
 */
package com.example.slideview.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.example.slideview.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

/**
 * The popup of each grid, opened by a tap on a cell of the grids that MainActivity built. The
 * online pictures come from stubs/images, served on the port that the url array names.
 */
@RunWith(RobolectricTestRunner.class)
public class PopupTest {
    /**
     * Every test loops over both grids in this order.
     */
    static final int[] GRIDS = {R.id.offline_grid, R.id.online_grid};
    /**
     * Positions in both grids: 0 holds a JPEG and 2 a GIF, so the tests depend on that order of
     * the drawables and the urls.
     */
    static final int JPG = 0;
    static final int GIF = 2;

    HttpServer server;
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        String[] urls = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.online_urls);
        // Only the first url's port is served, so all online urls must use that port; a backlog of
        // 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("localhost", Uri.parse(urls[0]).getPort()), 0);
        server.createContext("/", exchange -> {
            // The request path is resolved under stubs/images, relative to the working directory,
            // so a url path /a.gif reads stubs/images/a.gif.
            byte[] body = Files.readAllBytes(Paths.get("stubs/images", exchange.getRequestURI().getPath()));
            // Sending the exact length gives a fixed-length response rather than a chunked one.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // FileProvider keeps the roots that it first saw, and each test has an external folder of its own
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        activity = MainActivityTest.launch();
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once and frees the port for the next test's server.
        server.stop(0);
    }

    Dialog open(int grid, int position) {
        RecyclerView cells = activity.findViewById(grid);
        // The click goes to the thumbnail, whose listener opens the popup; getChildAt returns null
        // if that position is not laid out.
        cells.getChildAt(position).findViewById(R.id.thumbnail).performClick();
        return ShadowDialog.getLatestDialog();
    }

    byte[] picture(int grid, int position) throws Exception {
        if (grid == R.id.offline_grid) {
            // Offline picture i is the raw resource of drawable dp<i>, found by the same name
            // lookup that MainActivity uses.
            int id = activity.getResources().getIdentifier("dp" + position, "drawable", activity.getPackageName());
            return activity.getResources().openRawResource(id).readAllBytes();
        }
        String url = activity.getResources().getStringArray(R.array.online_urls)[position];
        // The last path segment of the url names the file, as the server resolves it.
        return Files.readAllBytes(Paths.get("stubs/images", Uri.parse(url).getLastPathSegment()));
    }

    void installApp(String packageName) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = packageName;
        app.activityInfo.name = "Share";
        // A fake activity in the given package answers ACTION_SEND of image/jpeg, so that package
        // counts as installed for this lookup.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), app);
    }

    void assertProviderHolds(Uri uri, byte[] expected) throws Exception {
        // The shared uri must come from the app's FileProvider, and reading it through the
        // resolver must give the original bytes.
        assertEquals("com.example.slideview.provider", uri.getAuthority());
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(expected, in.readAllBytes());
        }
    }

    @Test
    public void popupShowsThePictureHidesAttachForGifAndCloses() throws Exception {
        for (int grid : GRIDS) {
            Dialog popup = open(grid, JPG);
            assertTrue(popup.isShowing());
            // A JPEG popup keeps the attach button visible.
            assertEquals(View.VISIBLE, popup.findViewById(R.id.btnwhatsappmain).getVisibility());
            MainActivityTest.awaitPicture(popup.findViewById(R.id.thumbnail));
            popup.findViewById(R.id.btnclose).performClick();
            assertFalse(popup.isShowing());

            // The same popup for a GIF hides the attach button.
            assertEquals(View.GONE, open(grid, GIF).findViewById(R.id.btnwhatsappmain).getVisibility());
        }
    }

    @Test
    public void saveWritesThePictureIntoTheAppFolder() throws Exception {
        // Saved pictures are expected in a folder named after app_name on external storage.
        File folder = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name));
        for (int grid : GRIDS) {
            for (int position : new int[]{JPG, GIF}) {
                open(grid, position).findViewById(R.id.btnsavemain).performClick();
                File[] saved = folder.listFiles();
                // Exactly one file must be present, so each saved file is deleted before the next
                // loop; its name is img, digits, then gif or jpg by type.
                assertEquals(1, saved.length);
                assertTrue(saved[0].getName().matches("img\\d+\\." + (position == GIF ? "gif" : "jpg")));
                assertArrayEquals(picture(grid, position), Files.readAllBytes(saved[0].toPath()));
                // The toast text is fixed, whatever the app name.
                assertEquals("Downloaded to Folder :-SlideView", ShadowToast.getTextOfLatestToast());
                saved[0].delete();
            }
        }
    }

    @Test
    public void shareSendsTheFileToAnInstalledAppOrToastsItMissing() throws Exception {
        // Only WhatsApp is registered, so the Facebook button below must fall to the not-installed
        // toast.
        installApp("com.whatsapp");
        for (int grid : GRIDS) {
            Dialog popup = open(grid, JPG);
            popup.findViewById(R.id.btnwhatsapp).performClick();
            Intent send = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("com.whatsapp", send.getPackage());
            // The stream must be a provider uri holding the same bytes as the picture.
            assertProviderHolds(send.getParcelableExtra(Intent.EXTRA_STREAM), picture(grid, JPG));

            popup.findViewById(R.id.btnfacebook).performClick();
            assertEquals("Facebook is not Installed", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void attachHandsAMediaStoreImageToWhatsapp() {
        installApp("com.whatsapp");
        for (int grid : GRIDS) {
            open(grid, JPG).findViewById(R.id.btnwhatsappmain).performClick();
            Intent attach = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
            assertEquals("com.whatsapp", attach.getPackage());
            // The uri authority "media" is MediaStore's, so the picture is handed over as a
            // MediaStore image rather than through the FileProvider.
            assertEquals("media", attach.getData().getAuthority());
        }
    }

    @Test
    public void aFailedCopyIsToldAndNothingIsSavedOrShared() throws Exception {
        installApp("com.whatsapp");
        // files stand where the Download and app folders go
        for (String name : new String[]{"Download", activity.getString(R.string.app_name)}) {
            File blocked = new File(Environment.getExternalStorageDirectory(), name);
            // Deleting first lets createNewFile succeed; it returns false if the name already
            // exists.
            blocked.delete();
            assertTrue(blocked.createNewFile());
        }
        for (int grid : GRIDS) {
            for (int button : new int[]{R.id.btnsavemain, R.id.btnwhatsapp, R.id.btnwhatsappmain, R.id.btnmore}) {
                // Resetting keeps a toast from an earlier button from passing this check.
                ShadowToast.reset();
                open(grid, JPG).findViewById(button).performClick();
                assertEquals("Download Failed", ShadowToast.getTextOfLatestToast());
                // A failed copy must start no activity at all.
                assertNull(shadowOf(activity).getNextStartedActivity());
            }
        }
    }

    @Test
    public void moreSharesTheFileThroughTheChooser() throws Exception {
        for (int grid : GRIDS) {
            // The chooser needs no installed app, and the GIF checks that this button keeps the
            // file's type.
            open(grid, GIF).findViewById(R.id.btnmore).performClick();
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertProviderHolds(send.getParcelableExtra(Intent.EXTRA_STREAM), picture(grid, GIF));
        }
    }
}
