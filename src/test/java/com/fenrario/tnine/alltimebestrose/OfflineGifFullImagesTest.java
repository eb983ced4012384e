/*
 * Opens the GIF pager from the launcher at one GIF. It checks that share and save copy that GIF's
 * raw bytes unchanged into the media store under DCIM/Rose, and that share offers them through a
 * content address.
 */
package com.fenrario.tnine.alltimebestrose;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import com.fenrario.tnine.alltimebestrose.ImageAdapter.ImageAdapterGifRose;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OfflineGifFullImagesTest {
    /**
     * Grid position and roseGifs index; 1 is the second GIF.
     */
    private static final int GIF = 1;
    private OfflineGifFullImages screen;
    private Map<Uri, ByteArrayOutputStream> gallery;
    private byte[] gif;

    @Before
    public void openGifFromTheLauncher() throws Exception {
        screen = Screens.open(OfflineGifFullImages.class, R.id.grid_gif_roses, GIF);
        // Registered before any button is pressed, so the rows the app writes are captured.
        gallery = Screens.recordGallery();
        try (InputStream raw = screen.getResources().openRawResource(ImageAdapterGifRose.roseGifs[GIF])) {
            // These are the exact resource bytes, compared byte for byte, so any re-encoding of
            // the GIF would fail the tests.
            gif = raw.readAllBytes();
        }
    }

    @Test
    public void tapOpensThePagerAtThatGif() {
        assertEquals(GIF, screen.viewpager.getCurrentItem());
    }

    @Test
    public void shareCopiesTheGifToTheGalleryAndOffersIt() throws Exception {
        screen.findViewById(R.id.share).performClick();
        Intent send = Screens.chooserTarget(screen, "Share via");
        assertEquals("image/gif", send.getType());
        assertArrayEquals(gif, Screens.readShared(send, send.getParcelableExtra(Intent.EXTRA_STREAM)));
        Screens.assertGalleryHolds(gallery, "DCIM/Rose", gif);
    }

    @Test
    public void saveCopiesTheGifToTheGallery() throws Exception {
        screen.findViewById(R.id.save).performClick();
        assertEquals("Image Saved to Download Folder", ShadowToast.getTextOfLatestToast());
        // The copy written to screen.file must match the resource as well as the gallery row.
        assertArrayEquals(gif, Files.readAllBytes(screen.file.toPath()));
        Screens.assertGalleryHolds(gallery, "DCIM/Rose", gif);
    }
}
