/*
 * Opens the online rose pager at one rose while a local picture host runs. It checks that save,
 * set-as and share each download that rose, keep it in screen.file and hand it on. It also checks
 * that a failed download shows a toast and writes no gallery row, and that more-apps opens a store
 * page.
 */
package com.fenrario.tnine.alltimebestrose;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OnlineRoseFullImagesTest {
    /**
     * Position 5 maps to onlineImageList.get(5), which Main2Activity builds as the host address
     * plus "roses/6.jpg", since its numbering starts at 1.
     */
    private static final int ROSE = 5;
    private HttpServer host;
    private OnlineRoseFullImages screen;

    @Before
    public void openOnlineRoseFromTheLauncher() throws Exception {
        // Started before the screen opens, so the screen's first loads already reach the host on
        // the picture_host port.
        host = Screens.startPictureHost();
        screen = Screens.open(OnlineRoseFullImages.class, R.id.grid_online_roses, ROSE);
    }

    @After
    public void stopHost() {
        // Frees the port for the next test's host.
        host.stop(0);
    }

    @Test
    public void tapOpensThePagerAtThatRose() {
        assertEquals(ROSE, screen.viewpager.getCurrentItem());
    }

    @Test
    public void saveDownloadsTheRoseIntoTheGallery() throws Exception {
        Map<Uri, ByteArrayOutputStream> gallery = Screens.recordGallery();
        screen.findViewById(R.id.save).performClick();
        // The download finishes later, so the test polls until a toast appears before reading the
        // file.
        Screens.waitFor("saved", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Image Saved to Downloads Folder.", ShadowToast.getTextOfLatestToast());
        byte[] served;
        // Fetches the same address again; PictureHost draws from the address alone, so both
        // fetches give the same bytes.
        try (InputStream in = new URL(Main2Activity.onlineImageList.get(ROSE)).openStream()) {
            served = in.readAllBytes();
        }
        assertArrayEquals(served, Files.readAllBytes(screen.file.toPath()));
        // Unlike the bundled pictures, online roses are published under DCIM/GoodMorning.
        Screens.assertGalleryHolds(gallery, "DCIM/GoodMorning", served);
    }

    @Test
    public void setAsDownloadsTheRoseAndOffersItToAttach() throws Exception {
        screen.findViewById(R.id.set_as).performClick();
        // Set-as starts its chooser only after the download, hence the wait.
        Screens.waitFor("chooser", () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent attach = Screens.chooserTarget(screen, "Set As");
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertDownloadedRose(attach, attach.getData());
    }

    @Test
    public void shareDownloadsTheRoseAndOffersIt() throws Exception {
        screen.findViewById(R.id.share).performClick();
        Screens.waitFor("chooser", () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent send = Screens.chooserTarget(screen, "Share via");
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertDownloadedRose(send, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void failedDownloadIsReportedAndNothingIsSaved() throws Exception {
        // Stopping the host before the tap makes the download fail.
        host.stop(0);
        screen.findViewById(R.id.save).performClick();
        Screens.waitFor("reported", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Download failed.", ShadowToast.getTextOfLatestToast());
        // No media store insert at all, so a failed download leaves no empty gallery row.
        assertTrue(shadowOf(screen.getContentResolver()).getInsertStatements().isEmpty());
    }

    @Test
    public void moreAppsOpensTheOtherAppsStorePage() {
        screen.findViewById(R.id.more_apps).performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Only the store prefix is checked, not which app the id names.
        assertTrue(view.getDataString().startsWith("https://play.google.com/store/apps/details?id="));
    }

    /** The host draws its pictures 160 x 120. */
    private void assertDownloadedRose(Intent target, Uri uri) throws Exception {
        byte[] jpeg = Screens.readShared(target, uri);
        assertArrayEquals(Files.readAllBytes(screen.file.toPath()), jpeg);
        // Besides matching screen.file byte for byte, the decoded width shows the JPEG reached the
        // target without being resized.
        assertEquals(160, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
    }
}
