package com.fenrario.tnine.alltimebestrose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;

import androidx.core.content.FileProvider;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import picturehost.PictureHost;

/** Runs the app as a person does: from its launcher, by taps on its grids and buttons. */
final class Screens {

    static Main2Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Built from the package's launch intent, as a home screen would start the app.
        return Robolectric.buildActivity(Main2Activity.class, launcher).setup().get();
    }

    /** Taps cell position of a launcher grid and returns the Intent that the tap started. */
    static Intent tap(Main2Activity main, int gridId, int position) {
        GridView grid = main.findViewById(gridId);
        shadowOf(grid).performItemClick(position);
        // Returns null when the tap started nothing, as on the flowers grid.
        return shadowOf(main).getNextStartedActivity();
    }

    /** Starts the screen that a tap on cell position of a launcher grid asks for. */
    static <T extends Activity> T open(Class<T> screen, int gridId, int position) throws ReflectiveOperationException {
        // FileProvider keeps its roots in a static cache, but each test has its own storage.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Goes through a real launcher tap, so the "id" extra is whatever the grid sets.
        Intent started = tap(launch(), gridId, position);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /** Lets the main looper and the app's background loads run until done holds. */
    static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // At most 300 rounds: 20 ms of real sleep and 50 ms of looper time each, about 6 s real
        // and 15 s on the looper clock, before the assert fails naming what.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            // The sleep gives background threads real time; idleFor only runs main-looper tasks on
            // Robolectric's clock.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(what, done.getAsBoolean());
    }

    /** The stand-in picture host, on the port of the app's picture_host setting. */
    static HttpServer startPictureHost() throws IOException {
        String base = RuntimeEnvironment.getApplication().getString(R.string.picture_host);
        // Only the port of picture_host is used; the host always binds loopback, so picture_host
        // has to name a loopback address.
        return PictureHost.start(URI.create(base).getPort());
    }

    /** Checks that the activity started a chooser with this title and returns what it offers. */
    static Intent chooserTarget(Activity activity, String title) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Reads what another app gets from the content address that target hands on with a read grant. */
    static byte[] readShared(Intent target, Uri uri) throws IOException {
        // Another app can read only a content address with a read grant, so a file address or a
        // missing flag fails here.
        assertEquals(ContentResolver.SCHEME_CONTENT, uri.getScheme());
        assertTrue("read grant", (target.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            return in.readAllBytes();
        }
    }

    /** Records what the app copies into the media store rows, which Robolectric numbers from 1. */
    static Map<Uri, ByteArrayOutputStream> recordGallery() {
        Map<Uri, ByteArrayOutputStream> rows = new HashMap<>();
        // Row ids 1 to 5 are recorded; a row with a higher id gets no stream here.
        for (long id = 1; id <= 5; id++) {
            Uri row = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            rows.put(row, new ByteArrayOutputStream());
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(row, rows.get(row));
        }
        return rows;
    }

    /** A row under relativePath was published (no longer pending) holding exactly these bytes. */
    static void assertGalleryHolds(Map<Uri, ByteArrayOutputStream> rows, String relativePath, byte[] bytes) {
        ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        // Exactly one insert: a second row, from saving twice for example, fails the check.
        assertEquals("gallery rows", 1, resolver.getInsertStatements().size());
        // The row must end published, with IS_PENDING false, under relativePath and hold exactly
        // these bytes.
        assertTrue("published to " + relativePath, resolver.getUpdateStatements().stream().anyMatch(update ->
                relativePath.equals(update.getContentValues().getAsString(MediaStore.Images.Media.RELATIVE_PATH))
                        && !update.getContentValues().getAsBoolean(MediaStore.Images.Media.IS_PENDING)
                        && Arrays.equals(bytes, rows.get(update.getUri()).toByteArray())));
    }
}
