package com.fenrario.tnine.alltimebestrose;

import android.content.Intent;
import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenrario.tnine.alltimebestrose.ImageAdapter.ImageAdapterGifRose;
import com.fenrario.tnine.alltimebestrose.ImageAdapter.ImageAdapterOfflineRoses;
import com.fenrario.tnine.alltimebestrose.ImageAdapter.ImageAdapterOnlineFlowers;
import com.fenrario.tnine.alltimebestrose.ImageAdapter.ImageAdapterOnlineRose;

import java.util.ArrayList;

/**
 * Launcher screen: the grids of bundled roses, bundled GIFs, online roses and online flowers. A tap
 * on a rose or a GIF opens its full-screen pager at that position ("id" extra).
 */
public class Main2Activity extends AppCompatActivity {
    /** Addresses of the online roses and flowers on the picture host, filled once. */
    public static ArrayList<String> onlineImageList = new ArrayList<String>();
    public static ArrayList<String> flowernew = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        ImageAdapterOnlineRose onlineRoses = new ImageAdapterOnlineRose(this);
        ImageAdapterOnlineFlowers onlineFlowers = new ImageAdapterOnlineFlowers(this);
        // The lists are static and outlive this activity, so they are filled on the first start
        // only; a later start appending again would duplicate every address.
        if (onlineImageList.isEmpty()) {
            String host = getString(R.string.picture_host);
            // Numbering runs from 1 to the adapter's count, so list index i-1 is grid position
            // i-1. picture_host is a prefix with no slash added.
            for (int i = 1; i <= onlineRoses.getCount(); i++) {
                onlineImageList.add(host + "roses/" + i + ".jpg");
            }
            for (int i = 1; i <= onlineFlowers.getCount(); i++) {
                flowernew.add(host + "flowers/" + i + ".jpg");
            }
        }
        showGrid(R.id.grid_offline_roses, new ImageAdapterOfflineRoses(this), RoseOfflineFullImages.class);
        showGrid(R.id.grid_gif_roses, new ImageAdapterGifRose(this), OfflineGifFullImages.class);
        showGrid(R.id.grid_online_roses, onlineRoses, OnlineRoseFullImages.class);
        // No full-screen pager exists for flowers: that grid only shows them.
        showGrid(R.id.grid_online_flowers, onlineFlowers, null);
    }

    private void showGrid(int gridId, BaseAdapter adapter, final Class<?> screen) {
        GridView grid = findViewById(gridId);
        grid.setAdapter(adapter);
        if (screen != null) {
            // position is the grid cell index, handed on as the "id" extra that the pager opens
            // at.
            grid.setOnItemClickListener((parent, view, position, id) ->
                    startActivity(new Intent(this, screen).putExtra("id", position)));
        }
    }
}
