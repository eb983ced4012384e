/*
 * Shows the app's bundled rose GIFs in a swipeable pager and lets the user share or save the GIF
 * on the current page. onCreate builds one Glide-backed ImageView per entry of
 * ImageAdapterGifRose.roseGifs in array order, so a page index is also a roseGifs index. share1
 * and save1 use the current page to pick the raw resource and copy it into a timestamped .gif
 * file, storing it in the fields file and filename. They then call galleryAddPic, which reads
 * those fields to publish the file to the media store or request a scan.
 */
package com.fenrario.tnine.alltimebestrose;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.fenrario.tnine.alltimebestrose.ImageAdapter.ImageAdapterGifRose;
import com.fenrario.tnine.alltimebestrose.ImagePagerAdapter.PagerAdapterforAll;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class OfflineGifFullImages extends AppCompatActivity {
    List<ImageView> images = new ArrayList<ImageView>();
    ImageAdapterGifRose imageAdapter;
    ImageView image;
    int position;
    ViewPager viewpager;
    PagerAdapterforAll pageradapter;
    Bitmap mBitmap;
    /**
     * Set by share1 and save1 on each tap; galleryAddPic reads file afterwards, so it must only
     * run after one of them has written the GIF.
     */
    File file, dir1;
    /**
     * A timestamped name such as share_image_1234567.gif; galleryAddPic uses it as the media store
     * title and display name.
     */
    String filename;
    String TAG = "thh";
    private ImageLoader imageLoader; // Universal Image Loader
    public DisplayImageOptions options;
    private InterstitialAd mInterstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty builder yields a VM policy with no checks enabled, replacing whatever policy
        // was active before.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        setContentView(R.layout.view_pagerforgif);
        // The launching intent must carry an extras bundle; a bundle without "id" gives 0, the
        // first page.
        position = getIntent().getExtras().getInt("id");
        imageAdapter = new ImageAdapterGifRose(this);
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.place_holder)
                .showImageForEmptyUri(R.drawable.hand)
                .showImageOnFail(R.drawable.big_problem)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // One view per adapter item, so roseGifs must have at least getCount() entries; each GIF
        // is decoded at 250 by 250 pixels, with place_holder shown until Glide finishes.
        for (int i = 0; i < imageAdapter.getCount(); i++) {
            ImageView image = new ImageView(this);
            Glide.with(this).load(ImageAdapterGifRose.roseGifs[i]).asGif().placeholder(R.drawable.place_holder).crossFade().override(250, 250).into(image);
            images.add(image);
        }

        pageradapter = new PagerAdapterforAll(images);
        viewpager = findViewById(R.id.pager);
        viewpager.setAdapter(pageradapter);
        // ViewPager clamps an out-of-range index, so an id past the last page opens the last page.
        viewpager.setCurrentItem(position);
    }

    public void share1(View v) {
        try {
            // Valid as a roseGifs index only because onCreate added the pages in array order.
            int position1 = viewpager.getCurrentItem();
            dir1 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS
                    + "/Rose");
            filename = "share_image_" + System.currentTimeMillis() + ".gif";

            // From Android 10 the copy goes to the app-specific external files directory, which
            // needs no storage permission; below it a public Pictures subfolder is created first
            // so FileOutputStream can open the file there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                File df = getExternalFilesDir(Environment.DIRECTORY_PICTURES + "Gif");
                file = new File(df, filename);
            } else {
                file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "/Gif"), "share_image_" + System.currentTimeMillis() + ".gif");
                file.getParentFile().mkdirs();
            }
            dir1.mkdirs();
            Log.d(TAG, "on do in background, url open connection");
            InputStream inputStream = getResources().openRawResource(ImageAdapterGifRose.roseGifs[position1]);
            Log.d(TAG, "on do in background, url get input stream");
            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
            Log.d(TAG, "on do in background, create buffered input stream");
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            Log.d(TAG, "on do in background, create buffered array output stream");
            Log.d(TAG, "on do in background, write byte to baos");
            int current = 0;
            // read() returns -1 only at the end, so a 0 byte is copied like any other; the
            // buffered stream keeps most of these single-byte calls off the resource stream.
            while ((current = bufferedInputStream.read()) != -1) {
                byteArrayOutputStream.write(current);
            }
            Log.d(TAG, "on do in background, done write");
            Log.d(TAG, "on do in background, create fos");
            FileOutputStream fos1 = new FileOutputStream(file);
            // The whole GIF sits in memory and is written in one call; a 200 KB GIF means a
            // 204800-byte array.
            fos1.write(byteArrayOutputStream.toByteArray());
            Log.d(TAG, "on do in background, write to fos");
            fos1.flush();
            fos1.close();
            inputStream.close();
            Log.d(TAG, "on do in background, done write to fos");

        } catch (Exception e) {
            // Any failure in the copy, such as a missing resource or an unwritable folder, ends
            // here with a toast and no share intent.
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Image not shared", Toast.LENGTH_LONG).show();
            return;
        }
        new SingleMediaScanner(getApplicationContext(), dir1);
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("image/gif");
        // A content URI with a read grant, since other apps can't read the app's own storage.
        i.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file));
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Runs before the chooser while file and filename still hold this tap's values, so the
        // shared GIF is also published (Android 10+) or scanned (older).
        galleryAddPic();
        startActivity(Intent.createChooser(i, "Share via"));
    }

    /**
     * Same copy as share1, except that below Android 10 the public subfolder is Pictures/Rose, and
     * success only publishes the file and shows a toast.
     */
    public void save1(View v) {
        try {
            int position1 = viewpager.getCurrentItem();
            dir1 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS
                    + "/Rose");
            filename = "share_image_" + System.currentTimeMillis() + ".gif";

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                File df = getExternalFilesDir(Environment.DIRECTORY_PICTURES + "Gif");
                file = new File(df, filename);
            } else {
                file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "/Rose"), "share_image_" + System.currentTimeMillis() + ".gif");
                file.getParentFile().mkdirs();
            }
            dir1.mkdirs();
            Log.d(TAG, "on do in background, url open connection");
            InputStream inputStream = getResources().openRawResource(ImageAdapterGifRose.roseGifs[position1]);
            Log.d(TAG, "on do in background, url get input stream");
            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
            Log.d(TAG, "on do in background, create buffered input stream");
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            Log.d(TAG, "on do in background, create buffered array output stream");
            Log.d(TAG, "on do in background, write byte to baos");
            int current = 0;
            while ((current = bufferedInputStream.read()) != -1) {
                byteArrayOutputStream.write(current);
            }
            Log.d(TAG, "on do in background, done write");
            Log.d(TAG, "on do in background, create fos");
            FileOutputStream fos1 = new FileOutputStream(file);
            fos1.write(byteArrayOutputStream.toByteArray());
            Log.d(TAG, "on do in background, write to fos");
            fos1.flush();
            fos1.close();
            inputStream.close();
            Log.d(TAG, "on do in background, done write to fos");

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Image not saved", Toast.LENGTH_LONG).show();
            return;
        }

        galleryAddPic();
        Toast.makeText(getApplicationContext(), "Image Saved to Download Folder", Toast.LENGTH_LONG).show();
    }

    /**
     * From Android 10 it inserts an image row under DCIM/Rose and copies file into it through
     * WriteFileToStream; on older versions it broadcasts a media scan request for file's path
     * instead.
     */
    private void galleryAddPic() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, filename);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
        // DATE_ADDED is in seconds and DATE_TAKEN below in milliseconds: at 123456789 ms the first
        // gets 123456, the second 123456789.
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Rose");
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            // IS_PENDING hides the new row from other apps until the bytes are copied; it is
            // cleared only when the copy succeeds, else the row is removed.
            values.put(MediaStore.Images.Media.IS_PENDING, true);
            // insert may return null; then nothing is copied and no row is left.
            Uri itemUri = getApplicationContext().getContentResolver().insert(uri, values);

            if (itemUri != null) {
                try {
                    // WriteFileToStream closes the stream it is given; a false result or an
                    // exception deletes the row so no pending entry stays behind.
                    if (WriteFileToStream(file, getApplicationContext().getContentResolver().openOutputStream(itemUri))) {
                        // The same values are reused with IS_PENDING flipped, so the update
                        // rewrites the other columns with identical data.
                        values.put(MediaStore.Images.Media.IS_PENDING, false);
                        getApplicationContext().getContentResolver().update(itemUri, values, null, null);
                    } else {
                        getApplicationContext().getContentResolver().delete(itemUri, null, null);
                    }
                } catch (Exception e) {
                    Log.e("Unity", "Exception:", e);
                    getApplicationContext().getContentResolver().delete(itemUri, null, null);
                }
            }
        } else {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(Uri.fromFile(file));
            getApplicationContext().sendBroadcast(mediaScanIntent);
        }
    }

    /**
     * Copies file into output in 1024-byte chunks and closes both streams itself: a 2500-byte file
     * takes reads of 1024, 1024 and 452 before read returns -1. An exception while opening,
     * reading or writing is logged and yields false.
     */
    private static boolean WriteFileToStream(File file, OutputStream output) {

        try {
            InputStream input = new FileInputStream(file);
            try {
                byte[] buffer = new byte[1024];
                int read;
                // With a non-empty buffer read returns 0 never, so stopping at anything not above
                // 0 ends the copy only at end of file.
                while ((read = input.read(buffer)) > 0) {
                    output.write(buffer, 0, read);
                }
            } finally {
                try {
                    input.close();
                } catch (Exception e) {
                    Log.e("Unity", "Exception:", e);
                }
            }
        } catch (Exception e) {
            Log.e("Unity", "Exception:", e);
            return false;
        } finally {
            // Runs on success and failure alike, so the caller never closes output; a close error
            // is logged but does not change the result.
            try {
                output.close();
            } catch (Exception e) {
                Log.e("Unity", "Exception:", e);
            }
        }
        return true;
    }
}
