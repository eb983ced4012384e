/*
 * Shows the online image list in a fullscreen pager and downloads the current image when the user
 * saves it, sets it as wallpaper or shares it. save1, setWallPaper and share1 each raise their own
 * flag field and start a DownloadFileFromURL task on the current URL. The task's background step
 * writes the bytes to a timestamped .jpg and records it in the fields file, filename and dir1.
 * onPostExecute then acts on whichever flags are set: saving publishes the file through
 * galleryAddPic, while set-as and share recompress it and open a chooser.
 */
package com.fenrario.tnine.alltimebestrose;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.fenrario.tnine.alltimebestrose.ImageAdapter.ImageAdapterOnlineRose;
import com.fenrario.tnine.alltimebestrose.ImagePagerAdapter.PagerAdapterforAll;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class OnlineRoseFullImages extends AppCompatActivity {
    List<ImageView> images = new ArrayList<ImageView>();
    ViewPager viewpager;
    PagerAdapterforAll pageradapter;
    ImageAdapterOnlineRose imageAdapter;
    File file, dir1;
    String filename, downloadedName;
    String TAG = "thh";
    public DisplayImageOptions options;
    int position;
    /**
     * Flags set to 1 by the tap handlers and cleared by onPostExecute; as fields, they are shared
     * by every running download task.
     */
    int setas_ = 0;
    int share_ = 0;
    int download_ = 0;
    String name;
    private InterstitialAd mInterstitialAd;
    int h, m, s;
    ImageView adsImages;
    Animation animAlpha;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must be called before any content is added, so the title bar
        // removal and fullscreen flags come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        setTitle("Romantic Wallpapers");
        setContentView(R.layout.onlineviewpager);

        Intent intent = getIntent();
        // Needs an extras bundle from the caller; with no "id" key the pager starts at page 0.
        position = intent.getExtras().getInt("id");
        imageAdapter = new ImageAdapterOnlineRose(this);

        // Page i shows Main2Activity.onlineImageList.get(i), so the list needs at least getCount()
        // entries, and a pager index is also the list index the tap handlers use.
        for (int i = 0; i < imageAdapter.getCount(); i++) {
            ImageView image = new ImageView(this);
            Glide.with(this).load(Main2Activity.onlineImageList.get(i)).placeholder(R.drawable.place_holder2).into(image);
            images.add(image);
        }
        try {
            pageradapter = new PagerAdapterforAll(images);
            viewpager = findViewById(R.id.pager);
            viewpager.setAdapter(pageradapter);
            viewpager.setCurrentItem(position);

        } catch (OutOfMemoryError e) {
            // An OutOfMemoryError while building the pager is caught and discarded, so onCreate
            // still completes.
            e.getMessage();
        }
    }

    public void openNewApp(View v) {
        String url1 = "https://play.google.com/store/apps/details?id=lovequotes007.love.justforu.lovequoteshappygirl&hl=en";
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url1));
        startActivity(browserIntent);

    }

    public void save1(View v) {
        int position = viewpager.getCurrentItem();
        // pos is the URL's length, so lastIndexOf searches the whole string and finds its last
        // slash.
        int pos = Main2Activity.onlineImageList.get(position).length();
        name = Main2Activity.onlineImageList.get(position);
        // The kept part starts at that slash: "a/b/rose1.jpg" gives "/rose1.jpg"; a string with no
        // slash makes lastIndexOf return -1 and substring throw.
        name = name.substring(name.lastIndexOf("/", pos));
        // Set before execute, since onPostExecute reads it to choose what to do with the
        // downloaded file.
        download_ = 1;
        new DownloadFileFromURL().execute(Main2Activity.onlineImageList.get(position));
    }

    /**
     * Same download as save1, but flags the result for the "Set As" chooser.
     */
    public void setWallPaper(View v) {
        int position = viewpager.getCurrentItem();
        int pos = Main2Activity.onlineImageList.get(position).length();
        name = Main2Activity.onlineImageList.get(position);
        name = name.substring(name.lastIndexOf("/", pos));
        setas_ = 1;
        new DownloadFileFromURL().execute(Main2Activity.onlineImageList.get(position));
    }

    /**
     * Same download as save1, but flags the result for sharing.
     */
    public void share1(View v) {

        int position = viewpager.getCurrentItem();
        int pos = Main2Activity.onlineImageList.get(position).length();
        name = Main2Activity.onlineImageList.get(position);

        name = name.substring(name.lastIndexOf("/", pos));
        share_ = 1;
        new DownloadFileFromURL().execute(Main2Activity.onlineImageList.get(position));
    }

    /**
     * From Android 10 it inserts a pending image row under DCIM/GoodMorning, copies file into it
     * and then clears IS_PENDING or deletes the row; earlier versions ask the media scanner to
     * scan file. It reads file and filename, so it runs only after a download has set them.
     */
    private void galleryAddPic() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, filename);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);

        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/GoodMorning");
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());

            values.put(MediaStore.Images.Media.IS_PENDING, true);
            Uri itemUri = getApplicationContext().getContentResolver().insert(uri, values);

            if (itemUri != null) {
                try {
                    if (WriteFileToStream(file, getApplicationContext().getContentResolver().openOutputStream(itemUri))) {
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
     * Copies file into output in 1024-byte chunks and closes both streams; returns false after
     * logging if opening, reading or writing throws, and true otherwise, even when a close fails.
     */
    private static boolean WriteFileToStream(File file, OutputStream output) {

        try {
            InputStream input = new FileInputStream(file);
            try {
                byte[] buffer = new byte[1024];
                int read;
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
            try {
                output.close();
            } catch (Exception e) {
                Log.e("Unity", "Exception:", e);
            }
        }
        return true;
    }

    /**
     * Takes the image URL and returns that same URL on success or null on any exception, with
     * percentages as progress strings. doInBackground runs off the main thread, and AsyncTask
     * makes its writes to file, filename and dir1 visible to onPostExecute.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // getting file length
                int lengthOfFile = connection.getContentLength();
                InputStream input = connection.getInputStream();

                dir1 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS
                        + "/GoodMorning");
                filename = "share_image_" + System.currentTimeMillis() + ".jpg";

                // From Android 10 the target is in the app-specific external files directory;
                // below it a public Pictures/GoodMorning folder is created first so
                // FileOutputStream can open the file.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    file = new File(getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES+"GoodMorning"),filename);
                }else {
                    file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "/GoodMorning"), "share_image_" + System.currentTimeMillis() + ".jpg");
                    file.getParentFile().mkdirs();
                }
                new SingleMediaScanner(getApplicationContext(), dir1);

                dir1.mkdirs();
                new SingleMediaScanner(getApplicationContext(), dir1);
                // Takes the name computed by the tap handler; here it is only logged, and the file
                // itself keeps the timestamped name.
                downloadedName = name;
                Log.e("TAG", downloadedName);
                OutputStream output = new FileOutputStream(file);
                byte data[] = new byte[1024];
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // report download progress in percent
                    publishProgress("" + (int) ((total * 100) / lengthOfFile));
                    output.write(data, 0, count);
                }
                // flushing output
                output.flush();
                // closing streams
                output.close();
                input.close();
            } catch (Exception e) {
                // Any exception, from the connection, the folders or a write, ends the task here
                // with a null result.
                return null;
            }
            return f_url[0];
        }

        @Override
        protected void onPostExecute(String file_url) {
            // file_url is null when the download failed: nothing is saved, set or shared.
            if (file_url == null) {
                Toast.makeText(getApplicationContext(), "Download failed.", Toast.LENGTH_SHORT).show();
                download_ = setas_ = share_ = 0;
                return;
            }
            // Saving publishes the file exactly as downloaded; set-as and share below reuse the
            // same file.
            if (download_==1) {
                galleryAddPic();
                Toast.makeText(getApplicationContext(),"Image Saved to Downloads Folder.",Toast.LENGTH_SHORT).show();
                download_=0;
                }

            new SingleMediaScanner(getApplicationContext(), dir1);

            // Decoded so set-as and share can re-encode it as JPEG at quality 60, overwriting the
            // same file.
            Bitmap bm = BitmapFactory.decodeFile(file.toString());

            if (setas_ == 1) {
                final Uri imageUri = FileProvider.getUriForFile(OnlineRoseFullImages.this, getPackageName() + ".fileprovider", file);
                Intent chooser = new Intent(
                        Intent.ACTION_ATTACH_DATA);
                chooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    FileOutputStream fOut = new FileOutputStream(file);
                    bm.compress(Bitmap.CompressFormat.JPEG, 60, fOut);
                    fOut.close();
                } catch (Exception e) {
                }
                // Called after recompressing, so the media store copy holds the quality-60
                // version.
                galleryAddPic();
                chooser.setDataAndType(imageUri, "image/jpg");
                chooser.putExtra("mimeType", "image/jpg");
                startActivityForResult(
                        Intent.createChooser(chooser, "Set As"), 200);
                // Cleared so a later task does not repeat this action unless the button is tapped
                // again.
                setas_ = 0;
            }

            if (share_ == 1) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                // Called before recompressing, so the media store copy keeps the downloaded bytes
                // while the shared file holds the quality-60 version.
                galleryAddPic();
                try {
                    FileOutputStream fOut = new FileOutputStream(file);
                    bm.compress(Bitmap.CompressFormat.JPEG, 60, fOut);
                    fOut.close();

                } catch (Exception e) {
                }
                // A content URI with a read grant, since other apps can't read the app's own storage.
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(OnlineRoseFullImages.this, getPackageName() + ".fileprovider", file));
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(share, "Share via"));
                share_ = 0;
            }

        }
    }
}
