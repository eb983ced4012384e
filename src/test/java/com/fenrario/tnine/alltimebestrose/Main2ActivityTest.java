/*
 * Drives the launcher as a user would. It checks each grid's adapter type and cell count, and that
 * a tap opens the matching full-screen screen with the position as "id". Against a local picture
 * host, it checks that the flower grid loads its last cell.
 */
package com.fenrario.tnine.alltimebestrose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;

import com.fenrario.tnine.alltimebestrose.ImageAdapter.ImageAdapterGifRose;
import com.fenrario.tnine.alltimebestrose.ImageAdapter.ImageAdapterOfflineRoses;
import com.fenrario.tnine.alltimebestrose.ImageAdapter.ImageAdapterOnlineFlowers;
import com.fenrario.tnine.alltimebestrose.ImageAdapter.ImageAdapterOnlineRose;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Main2ActivityTest {

    @Test
    public void launcherShowsTheFourGridsAndTapsOpenTheirScreens() {
        Main2Activity main = Screens.launch();
        // A second launch in the same process must find the static address lists already filled
        // and leave their sizes as they are.
        Screens.launch();
        assertGrid(main, R.id.grid_offline_roses, ImageAdapterOfflineRoses.class, 4);
        assertGrid(main, R.id.grid_gif_roses, ImageAdapterGifRose.class, 3);
        assertGrid(main, R.id.grid_online_roses, ImageAdapterOnlineRose.class, 96);
        assertGrid(main, R.id.grid_online_flowers, ImageAdapterOnlineFlowers.class, 520);
        // A second start does not add the addresses again.
        assertEquals(96, Main2Activity.onlineImageList.size());
        assertEquals(520, Main2Activity.flowernew.size());
        // Addresses are built from the picture_host string, so they point at whatever host that
        // setting names.
        assertTrue(Main2Activity.flowernew.get(0).startsWith(main.getString(R.string.picture_host)));

        assertOpens(main, R.id.grid_offline_roses, 3, RoseOfflineFullImages.class);
        assertOpens(main, R.id.grid_gif_roses, 2, OfflineGifFullImages.class);
        assertOpens(main, R.id.grid_online_roses, 95, OnlineRoseFullImages.class);
        // The flower grid gets no click listener, so a tap starts nothing and tap returns null.
        assertNull(Screens.tap(main, R.id.grid_online_flowers, 7));
    }

    @Test
    public void flowersGridScrollsToTheLastFlower() throws Exception {
        HttpServer host = Screens.startPictureHost();
        try {
            GridView flowers = Screens.launch().findViewById(R.id.grid_online_flowers);
            // 519 is the last index of the 520 flowers.
            flowers.setSelection(519);
            Screens.waitFor("last row laid out", () -> flowers.getLastVisiblePosition() == 519);
            ImageView last = flowers.getChildAt(flowers.getChildCount() - 1).findViewById(R.id.image);
            // This is the width of what is shown now, the placeholder; a change means Glide
            // replaced it with the downloaded picture.
            int placeholderWidth = last.getDrawable().getIntrinsicWidth();
            Screens.waitFor("last flower loaded", () -> last.getDrawable().getIntrinsicWidth() != placeholderWidth);
        } finally {
            // Stopped in finally so the port is free for the next test even when a wait fails.
            host.stop(0);
        }
    }

    private static void assertGrid(Main2Activity main, int gridId, Class<?> adapter, int count) {
        GridView grid = main.findViewById(gridId);
        assertEquals(adapter, grid.getAdapter().getClass());
        assertEquals(count, grid.getCount());
    }

    private static void assertOpens(Main2Activity main, int gridId, int position, Class<?> screen) {
        Intent started = Screens.tap(main, gridId, position);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // -1 is the default, so a missing extra fails instead of matching position 0.
        assertEquals(position, started.getIntExtra("id", -1));
    }
}
