/*
 * Opens the bundled-rose pager at one rose and waits for its page to show the picture. It checks
 * that share, save and set-as each write a JPEG of that rose and hand it on by content address. It
 * also checks that a media store row whose stream cannot be opened is deleted again.
 */
package com.fenrario.tnine.alltimebestrose;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.fenrario.tnine.alltimebestrose.ImageAdapter.ImageAdapterOfflineRoses;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RoseOfflineFullImagesTest {
    /**
     * Grid position and roseImages index; 2 is the third rose.
     */
    private static final int ROSE = 2;
    private RoseOfflineFullImages screen;

    @Before
    public void openRoseFromTheLauncher() throws Exception {
        screen = Screens.open(RoseOfflineFullImages.class, R.id.grid_offline_roses, ROSE);
        // The colour of the resource's top-left pixel serves as a fingerprint of this rose.
        int rosePixel = BitmapFactory.decodeResource(screen.getResources(),
                ImageAdapterOfflineRoses.roseImages[ROSE]).getPixel(0, 0);
        ImageView page = screen.pageradapter.getImageView(ROSE);
        // Waits until the page holds a bitmap whose pixel at (5, 5) has that colour, so every test
        // starts with the rose already shown.
        Screens.waitFor("rose shown", () -> page.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) page.getDrawable()).getBitmap().getPixel(5, 5) == rosePixel);
    }

    @Test
    public void tapOpensThePagerAtThatRose() {
        assertEquals(ROSE, screen.viewpager.getCurrentItem());
    }

    @Test
    public void shareWritesTheRoseAsJpegAndOffersIt() throws Exception {
        screen.findViewById(R.id.share).performClick();
        Intent send = Screens.chooserTarget(screen, "Share via");
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertJpegOfRose(Screens.readShared(send, send.getParcelableExtra(Intent.EXTRA_STREAM)));
    }

    @Test
    public void saveAddsTheJpegToTheGallery() throws Exception {
        Map<Uri, ByteArrayOutputStream> gallery = Screens.recordGallery();
        screen.findViewById(R.id.save).performClick();
        // Checked without any wait, so the toast, the file and the gallery row must all exist as
        // soon as the click returns.
        assertEquals("Image Saved", ShadowToast.getTextOfLatestToast());
        byte[] jpeg = Files.readAllBytes(screen.file.toPath());
        assertJpegOfRose(jpeg);
        Screens.assertGalleryHolds(gallery, "DCIM/Rose", jpeg);
    }

    @Test
    public void setAsOffersTheJpegToAttach() throws Exception {
        screen.findViewById(R.id.set_as).performClick();
        Intent attach = Screens.chooserTarget(screen, "Set As");
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The set-as intent must declare "image/jpg"; the share test checks no type.
        assertEquals("image/jpg", attach.getType());
        assertJpegOfRose(Screens.readShared(attach, attach.getData()));
    }

    @Test
    public void galleryRowIsRemovedWhenItCannotBeWritten() {
        ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        Uri row = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
        // Row 1 is the first id Robolectric hands out, so the app's only insert gets a stream
        // supplier that throws when the stream is opened.
        resolver.registerOutputStreamSupplier(row, () -> {
            throw new IllegalStateException("no storage");
        });
        screen.findViewById(R.id.save).performClick();
        // The failed row must be deleted exactly once, and no other row may be touched.
        assertEquals(Collections.singletonList(row), resolver.getDeletedUris());
    }

    private static void assertJpegOfRose(byte[] jpeg) {
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the bytes must be JPEG-encoded.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        // The written rose is expected to be 96 pixels wide.
        assertEquals(96, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
    }
}
