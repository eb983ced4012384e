/*
 * Shows the offline rose images as swipeable full-size pages, opening on the page whose index
 * arrives in the "id" extra, and lets the user share, save or set the current page as wallpaper.
 * onCreate builds one ImageView per image, filled by Universal Image Loader, and hands the list to
 * PagerAdapterforAll. Each of the three button handlers takes the bitmap of the current page,
 * writes it to a JPEG file, and then calls galleryAddPic, which reads the file and filename fields
 * that handler just set to publish a copy to the gallery.
 */
package com.fenrario.tnine.alltimebestrose;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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

import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.fenrario.tnine.alltimebestrose.ImageAdapter.ImageAdapterOfflineRoses;
import com.fenrario.tnine.alltimebestrose.ImagePagerAdapter.PagerAdapterforAll;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class RoseOfflineFullImages extends AppCompatActivity {

    /**
     * Used here only for getCount, which sets how many pages are built.
     */
    ImageAdapterOfflineRoses imageAdapter;
    PagerAdapterforAll pageradapter;
    /**
     * Handed to the pager adapter, which reads its views back for every page and for the button
     * handlers.
     */
    List<ImageView> images = new ArrayList<ImageView>();
    ImageView image;
    ViewPager viewpager;
    public DisplayImageOptions options;
    int position;
    Bitmap mBitmap;
    /**
     * Set by each button handler and read by galleryAddPic, so that method must run only after a
     * handler has written this file.
     */
    File file;
    String filename;
    private ImageLoader imageLoader;

    private InterstitialAd mInterstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty VM policy lets file:// URIs be handed to other apps
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        setContentView(R.layout.view_pager);
        Intent intent = getIntent();

        Bundle bundle = intent.getExtras();
        // getExtras returns null when the intent has no extras, so the caller must supply "id"; a
        // bundle without that key yields 0, the first page.
        position = bundle.getInt("id");
        imageAdapter = new ImageAdapterOfflineRoses(this);
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // RGB_565 keeps 2 bytes per pixel instead of 4 and drops alpha, so a 1000 by 1000 image
        // takes about 2 MB of memory rather than 4 MB.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.place_holder)
                .showImageForEmptyUri(R.drawable.hand)
                .showImageOnFail(R.drawable.big_problem)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        for (int i = 0; i < imageAdapter.getCount(); i++) {
            image = new ImageView(this);
            imageLoader.displayImage("drawable://" + ImageAdapterOfflineRoses.roseImages[i], image, options);
            images.add(image);
            // Only the field is cleared; the list still holds the view.
            image = null;
        }
        pageradapter = new PagerAdapterforAll(images);
        viewpager = findViewById(R.id.pager);
        viewpager.setAdapter(pageradapter);
        viewpager.setCurrentItem(position);

    }
    /**
     * Writes the current page to a new JPEG and offers it to other apps through a chooser. The
     * cast requires the page's drawable to be a BitmapDrawable, or a ClassCastException is thrown.
     */
    public void share1(View v) {

        int currentpage = viewpager.getCurrentItem();
        ImageView imgview = pageradapter.getImageView(currentpage);
        BitmapDrawable drawable = (BitmapDrawable) imgview.getDrawable();
        mBitmap =drawable.getBitmap();
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        // The millisecond timestamp gives each tap its own file name, so earlier files are not
        // overwritten.
        filename = "share_image_" + System.currentTimeMillis() + ".jpg";
        // On Android 10 and later the file goes to the app's own external files area, in a folder
        // getExternalFilesDir creates on demand; older versions use the public Pictures/Rose
        // folder, which mkdirs must create before the stream opens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES + "Rose"), filename);
        } else {
            file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "/Rose"), "share_image_" + System.currentTimeMillis() + ".jpg");
            file.getParentFile().mkdirs();
        }

        FileOutputStream fOut;
        try {
            fOut = new FileOutputStream(file);
            // Quality 60 trades size for detail. A failed write stops the share.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 60, fOut);
            fOut.close();
        } catch (Exception e) {
            Toast.makeText(this.getApplicationContext(), "Image not shared", Toast.LENGTH_LONG).show();
            return;
        }
        // A content URI with a read grant, since other apps can't read the app's own storage.
        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file));
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(share, "Share via"));

        // startActivity returns at once, so the gallery copy is made whether or not the user picks
        // a target.
        galleryAddPic();
    }

    /**
     * Same write as share1, but the file is only kept; the toast reports success before
     * galleryAddPic runs, and that method shows no toast of its own.
     */
    public void save1(View v) {
        int currentpage = viewpager.getCurrentItem();
        ImageView imgview = pageradapter.getImageView(currentpage);
        BitmapDrawable drawable = (BitmapDrawable) imgview.getDrawable();
        mBitmap =drawable.getBitmap();

        filename = "share_image_" + System.currentTimeMillis() + ".jpg";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES + "Rose"), filename);
        } else {
            file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "/Rose"), "share_image_" + System.currentTimeMillis() + ".jpg");
            file.getParentFile().mkdirs();
        }

        FileOutputStream fOut;
        try {
            fOut = new FileOutputStream(file);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 60, fOut);
            fOut.close();
            Toast.makeText(this.getApplicationContext(), "Image Saved", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(this.getApplicationContext(), "Image not saved", Toast.LENGTH_LONG).show();
            return;
        }
        galleryAddPic();

    }
    /**
     * Writes the current page the same way, then offers the file to apps that accept
     * ACTION_ATTACH_DATA through a "Set As" chooser.
     */
    public void setWallPaper(View view) {

        int currentpage = viewpager.getCurrentItem();
        ImageView imgview = pageradapter.getImageView(currentpage);
        BitmapDrawable drawable = (BitmapDrawable) imgview.getDrawable();
        mBitmap = drawable.getBitmap();

        filename = "share_image_" + System.currentTimeMillis() + ".jpg";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES + "Rose"), filename);
        } else {
            file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "/Rose"), "share_image_" + System.currentTimeMillis() + ".jpg");
            file.getParentFile().mkdirs();
        }
        FileOutputStream fOut;
        try {
            fOut = new FileOutputStream(file);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 60, fOut);
            fOut.close();
        } catch (Exception e) {
            Toast.makeText(this.getApplicationContext(), "Wallpaper not set", Toast.LENGTH_LONG).show();
            return;
        }

        // The authority must match a FileProvider declared as the package name plus
        // ".fileprovider" whose paths cover the chosen folder, or getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        Intent setIntent = new Intent(Intent.ACTION_ATTACH_DATA);
        setIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        setIntent.setDataAndType(uri, "image/jpg");
        setIntent.putExtra("mimeType", "image/jpg");
        // Request code 200 tags the result delivered back to this activity.
        startActivityForResult(Intent.createChooser(setIntent, "Set As"), 200);
        galleryAddPic();
    }

    /**
     * Publishes a copy of the last written file to the shared gallery. On Android 10 and later it
     * inserts a MediaStore row under DCIM/Rose and copies the file's bytes into it; earlier
     * versions ask the media scanner to index the file where it already sits in Pictures/Rose.
     */
    private void galleryAddPic() {

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, filename);
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, filename);
        // DATE_ADDED is in seconds while DATE_TAKEN below is in milliseconds, so a time of 1500 ms
        // is stored here as 1.
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        Uri external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Rose");
            values.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis());
            // The row stays hidden while pending, and is shown only after its bytes are copied in.
            // If the copy returns false, the row is removed.
            values.put(MediaStore.Images.Media.IS_PENDING, true);
            // insert returns null when no row can be made; then nothing is copied and the method
            // ends without notice.
            Uri uri = getApplicationContext().getContentResolver().insert(external, values);
            if (uri != null) {
                try {
                    // openOutputStream may throw; the catch below then deletes the row as well.
                    if (WriteFileToStream(file, getApplicationContext().getContentResolver().openOutputStream(uri))) {
                        // Reusing values rewrites every column, now with IS_PENDING false, which
                        // makes the image visible.
                        values.put(MediaStore.Images.Media.IS_PENDING, false);
                        getApplicationContext().getContentResolver().update(uri, values, null, null);
                    } else {
                        getApplicationContext().getContentResolver().delete(uri, null, null);
                    }
                } catch (Exception e) {
                    Log.e("Unity", "Exception:", e);
                    getApplicationContext().getContentResolver().delete(uri, null, null);
                }
            }
        } else {

            // Files before Android 10 sit in public storage, so the scanner can read the path
            // itself.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(Uri.fromFile(file));
            getApplicationContext().sendBroadcast(mediaScanIntent);
        }

    }

    /**
     * Copies the whole file into the stream and returns true only if the loop finishes; both
     * streams are closed either way, and every error is logged and yields false. A 2500-byte file
     * is read as 1024, 1024 and 452 bytes, then read returns -1 and the loop ends. An empty file
     * writes nothing and still returns true. A null stream fails on the first write, giving false,
     * and its close error is only logged.
     */
    private static boolean WriteFileToStream(File file, OutputStream stream) {
        boolean ioSuccess = false;
        try {
            InputStream inputStream = new FileInputStream(file);
            try {
                byte[] buffer = new byte[1024];
                int length = 0;
                while ((length = inputStream.read(buffer)) > 0) {
                    stream.write(buffer, 0, length);
                }
                ioSuccess = true;
            } finally {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    Log.e("Unity", "Exception:", e);
                }
            }
        } catch (Exception e) {
            Log.e("Unity", "Exception:", e);
        } finally {
            try {
                stream.close();
            } catch (Exception e) {
                Log.e("Unity", "Exception:", e);
            }
        }
        return ioSuccess;
    }
}
