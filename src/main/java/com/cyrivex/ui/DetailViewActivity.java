/*
 * Shows an event's photos as a full-screen, swipeable gallery and lets the user download a photo,
 * share it, or hand it to a "Set as..." chooser. onCreate reads the photo list, start page and
 * event id from the launching intent, and init attaches the inner pager adapter to the ViewPager.
 * Each page's buttons store the tapped photo's filename and url in activity fields and ask for
 * storage permissions through writePermission. The DownloadUtils task then starts either right
 * away or later from onRequestPermissionsResult, reading those same fields. The task reuses a copy
 * already on external storage or streams the photo from the network, and shows a ProgressHUD
 * meanwhile. When it finishes it shows a toast or opens a send or attach-data chooser, picked by
 * isShareOrHome.
 */
package com.cyrivex.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.cyrivex.R;
import com.cyrivex.responsemodel.EventDetailModel;
import com.cyrivex.utils.CubeInRotationTransformation;
import com.cyrivex.utils.ProgressHUD;
import com.cyrivex.utils.Utils;
import com.google.android.gms.ads.AdView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class DetailViewActivity extends BaseActivity {
    /**
     * Request codes handed to writePermission and matched in onRequestPermissionsResult: 8881
     * restarts a share-mode download (isShare true), 8882 a plain download.
     */
    public static final int REQUEST_SHARE_WRITE = 8881;
    public static final int REQUEST_WRITE = 8882;

    /**
     * Starts as the "position" extra (0 when absent) and picks the first page shown;
     * instantiateItem then overwrites it with the position of whichever page it built last.
     */
    private int selectedPosition;
    private LruCache<String, Bitmap> mMemoryCache;

    /**
     * Read by setImageAs and shareWithFriends; setImageAs does nothing while it is null, while
     * shareWithFriends needs it non-null.
     */
    private Bitmap bitmap;
    /**
     * Replaced by the "data" extra when present; init skips the adapter if that extra held null.
     */
    ArrayList<EventDetailModel.Photos> list = new ArrayList<>();
    private ViewPagerImagesAdapter viewPagerImagesAdapter;
    /**
     * Set to "share" or "home" by the page buttons before a share-mode download; onPostExecute
     * opens the send chooser for "share" and the attach-data chooser otherwise.
     */
    private String isShareOrHome;
    /**
     * url and filename of the last tapped photo, kept in fields so onRequestPermissionsResult can
     * start the same download after the permission dialog closes.
     */
    private String url;
    private String filename;
    private CubeInRotationTransformation cubeInRotationTransformation;
    String type;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.adView)
    AdView adView;


    /**
     * Latest download task; the HUD cancel callbacks cancel through this field, which is assigned
     * from execute() before any cancel tap can be handled on the main thread.
     */
    private AsyncTask downloadUtils;

    /**
     * Path segment placed between the host base path and each photo's url in every image address.
     */
    private String event_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws when the
        // feature is requested after content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_detail_view);

        // Binding has to happen before init, which uses viewpager and adView.
        ButterKnife.bind(this);
        if (getIntent().hasExtra("data")) {
            list = (ArrayList<EventDetailModel.Photos>) getIntent().getSerializableExtra("data");
        }
        if (getIntent().hasExtra("position")) {
            selectedPosition = getIntent().getIntExtra("position", 0);
        }
        if (getIntent().hasExtra("event_id")) {
            event_id = getIntent().getStringExtra("event_id");
        }

        // Runs after the extras are read, so the adapter and start page see the passed list and
        // position.
        init();
    }

    public void init() {
        cubeInRotationTransformation = new CubeInRotationTransformation();
        loadAd(adView);
        // With no adapter set the pager stays empty and its buttons never appear.
        if (list != null) {
            viewPagerImagesAdapter = new ViewPagerImagesAdapter(DetailViewActivity.this, list);
            viewpager.setAdapter(viewPagerImagesAdapter);
            // Selecting the page only works after setAdapter, because before that the pager has no
            // pages to move to.
            viewpager.setCurrentItem(selectedPosition);
            // true asks for reverse drawing order while the cube transformation animates pages.
            viewpager.setPageTransformer(true, cubeInRotationTransformation);
        }
    }

    @OnClick(R.id.ll_back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                // Leaves with RESULT_CANCELED, the same result as the hardware back path in
                // onBackPressed.
                interstitial.showAdOnClick();
                setResult(RESULT_CANCELED);
                super.onBackPressed();
                finish();
                break;
        }
    }

    /**
     * Writes the bitmap as a PNG into the cache directory via saveInternalStorage, wraps the path
     * with fromFile, and opens a "Set as..." chooser with a read grant on that URI.
     */
    public void setImageAs(String filename) {
        if (this.bitmap != null) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            String filepath = saveInternalStorage(this, bitmap, filename);
            Uri imageFileUri = fromFile(this, new File(filepath));
            Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
            wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            wallpaperIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            wallpaperIntent.setDataAndType(imageFileUri, "image/*");
            startActivityForResult(Intent.createChooser(wallpaperIntent, "Set as..."), 123);
        }
    }

    /**
     * Returns true when both storage permissions are already held, or below API 23 where they are
     * granted at install. Otherwise it requests only the missing ones under the given code and
     * returns false, so the caller waits for onRequestPermissionsResult. Example: write held, read
     * missing → one-entry array requested, returns false.
     */
    public boolean writePermission(int code) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int writePermission = ContextCompat.checkSelfPermission(DetailViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readPermission = ContextCompat.checkSelfPermission(DetailViewActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);

            List<String> listPermissionsNeeded = new ArrayList<>();
            if (writePermission != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (readPermission != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }

            if (!listPermissionsNeeded.isEmpty()) {
                Log.i("Permission size", "" + listPermissionsNeeded.size());
                requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), code);
                return false;
            }
            return true;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty grantResults means the request was interrupted, so nothing starts.
        if (requestCode == REQUEST_WRITE && grantResults.length > 0) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                downloadUtils = new DownloadUtils(DetailViewActivity.this, url, filename, false).execute();
            } else {
                // Both permissions are checked again rather than reading grantResults, since the
                // request may have listed only the one that was missing.
                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // Permission is granted
                    downloadUtils = new DownloadUtils(DetailViewActivity.this, url, filename, false).execute();
                }
            }
        }
        // Same flow as above but in share mode; whether it shares or sets as depends on the
        // isShareOrHome value left by the button.
        if (requestCode == REQUEST_SHARE_WRITE && grantResults.length > 0) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                downloadUtils = new DownloadUtils(DetailViewActivity.this, url, filename, true).execute();
            } else {
                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // Permission is granted
                    downloadUtils = new DownloadUtils(DetailViewActivity.this, url, filename, true).execute();
                }
            }
        }
    }

    /**
     * Saves the bitmap as a timestamped PNG in the public Downloads folder, shows a toast with the
     * outcome, and registers the file with the media scanner on success.
     */
    public void downloadImage(Bitmap finalBitmap) {
        Environment.getExternalStorageDirectory();

        // Create a new file and give it a name
        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS), "share_image_" + System.currentTimeMillis() + ".png");

        boolean success = false;
        // Encode the file as a PNG image.
        FileOutputStream outStream;
        try {
            outStream = new FileOutputStream(file);
            // PNG is lossless, so the quality argument 100 has no effect.
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);

            outStream.flush();
            outStream.close();
            success = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (success) {
            Toast.makeText(getApplicationContext(), "Image downloaded successfully",
                    Toast.LENGTH_LONG).show();
            refreshGallery(file);
        } else {
            Toast.makeText(getApplicationContext(), "Error during image saving", Toast.LENGTH_LONG).show();
        }
    }

    // Notifies the media scanner about the saved image
    public void refreshGallery(File file) {
        // The file is announced twice, through the scan broadcast and through
        // MediaScannerConnection; the completion callback does nothing.
        Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        i.setData(Uri.fromFile(file));
        sendBroadcast(i);

        MediaScannerConnection.scanFile(DetailViewActivity.this,
                new String[]{file.getAbsolutePath()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String s, Uri uri) {
                    }
                });
    }

    /**
     * Same save path as setImageAs, but sends the file with ACTION_SEND through EXTRA_STREAM, and
     * starts the chooser on the passed context.
     */
    public void shareWithFriends(Context context, String filename) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String filepath = saveInternalStorage(this, bitmap, filename);
        Uri imageFileUri = fromFile(this, new File(filepath));
        if (imageFileUri != null) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageFileUri);
            shareIntent.setType("image/*");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            context.startActivity(Intent.createChooser(shareIntent, "Share image File"));
        }
    }

    /**
     * From API 23 returns a content URI from FileProvider, so receivers can read the file through
     * the read grant; older versions get a plain file URI.
     */
    public Uri fromFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return FileProvider.getUriForFile(DetailViewActivity.this, "com.celebrityevent.provider", file);
        } else {
            return Uri.fromFile(file);
        }
    }

    /**
     * Compresses the bitmap to PNG in memory, then writes it to
     * cacheDir/Celebrity/<imageName>.png. Example: imageName "pic" →
     * ".../cache/Celebrity/pic.png". Returns null only when the folder cannot be created; a failed
     * write is logged and the path is still returned.
     */
    public String saveInternalStorage(Context context, Bitmap bm, String imageName) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        //app name folder creation
        String savedImageDirectoryPath = context.getCacheDir() + File.separator + "Celebrity";

        Log.e("", "savedImageDirectory-" + savedImageDirectoryPath);
        String savedImagePath;

        savedImagePath = savedImageDirectoryPath + File.separator + imageName + ".png";
        Log.e("", "filename-" + savedImagePath);
        File mypath = new File(context.getCacheDir(), savedImagePath);
        FileOutputStream fos;
        try {
            bm.compress(Bitmap.CompressFormat.PNG, 100, bos);

            File savedImageDirectory = new File(savedImageDirectoryPath);
            if (!savedImageDirectory.exists()) {
                savedImageDirectory.mkdirs();
            }
            if (!savedImageDirectory.isDirectory()) {
                return null;
            }

            fos = new FileOutputStream(savedImagePath);
            BufferedOutputStream bufferedOutput = new BufferedOutputStream(fos);
            bufferedOutput.write(bos.toByteArray());
            bufferedOutput.flush();
            // The buffer was flushed into fos just above, so syncing fos's descriptor pushes all
            // image bytes to storage before closing.
            fos.getFD().sync();
            bufferedOutput.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return savedImagePath;
    }

    /**
     * Builds one page per photo from the same list object the activity holds, so removeItem
     * changes the activity's list too.
     */
    public class ViewPagerImagesAdapter extends PagerAdapter {

        Context mContext;
        LayoutInflater mLayoutInflater;
        ArrayList<EventDetailModel.Photos> images;

        public ViewPagerImagesAdapter(Context context, ArrayList<EventDetailModel.Photos> images) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
            this.images = images;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        /**
         * Together with getItemPosition returning POSITION_NONE, the change makes the pager
         * rebuild every page, so the positions captured by the button listeners stay in line with
         * the list.
         */
        public void removeItem(int position) {
            images.remove(position);
            notifyDataSetChanged();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            // Overwrites the activity's selectedPosition on every page build, including pages
            // built off-screen.
            selectedPosition = position;
            mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View itemView = mLayoutInflater.inflate(R.layout.layout_full_page_image, container, false);
            final ImageView imageView = itemView.findViewById(R.id.imageView);
            ImageView iv_download = itemView.findViewById(R.id.iv_download);
            final ProgressBar progressBar = itemView.findViewById(R.id.progressbar);

            LinearLayout ll_download = itemView.findViewById(R.id.ll_download);
            LinearLayout ll_share = itemView.findViewById(R.id.ll_share);
            LinearLayout ll_home = itemView.findViewById(R.id.ll_home);
            // The spinner stays visible until either Glide callback hides it.
            progressBar.setVisibility(View.VISIBLE);

            // The image address is the host base path, then event_id, then the photo's url.
            // DiskCacheStrategy.ALL keeps both the fetched data and the decoded result. Both
            // listener callbacks return false, so Glide still sets the image or handles the
            // failure itself.
            Glide.with(mContext.getApplicationContext())
                    .load("http://www.photo-host.example/apps/celebrity/s/" + event_id + "/" + images.get(position).url)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(imageView);

            // The page must be added to the container before it is returned, as the PagerAdapter
            // contract requires.
            container.addView(itemView);

            ll_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    interstitial.showAdOnClick();
                    // filename and url are stored before the permission check so a deferred start
                    // in onRequestPermissionsResult uses this photo.
                    filename = images.get(position).url;
                    url = "http://www.photo-host.example/apps/celebrity/s/" + event_id + "/" + images.get(position).url;
                    if (writePermission(REQUEST_WRITE)) {
                        downloadUtils = new DownloadUtils(mContext, url, filename, false).execute();
                    }

                }
            });
            ll_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    interstitial.showAdOnClick();
                    filename = images.get(position).url;
                    url = "http://www.photo-host.example/apps/celebrity/s/" + event_id + "/" + images.get(position).url;

                    // Share and home both download in share mode under REQUEST_SHARE_WRITE; only
                    // isShareOrHome tells them apart in onPostExecute.
                    isShareOrHome = "share";
                    if (writePermission(REQUEST_SHARE_WRITE)) {
                        downloadUtils = new DownloadUtils(mContext, url, filename, true).execute();
                    }
                }
            });
            ll_home.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    interstitial.showAdOnClick();
                    filename = images.get(position).url;
                    url = "http://www.photo-host.example/apps/celebrity/s/" + event_id + "/" + images.get(position).url;

                    isShareOrHome = "home";
                    if (writePermission(REQUEST_SHARE_WRITE)) {
                        downloadUtils = new DownloadUtils(mContext, url, filename, true).execute();
                    }
                }
            });

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Assumes the page layout's root is a RelativeLayout; any other root makes this cast
            // throw.
            container.removeView((RelativeLayout) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Ignores the execute() arguments and works only from the values given to the constructor.
     */
    public class DownloadUtils extends AsyncTask<String, Integer, File> {
        String stringUrl;
        Context context;
        ProgressHUD progressHUD;
        boolean isShare;
        String name;

        public DownloadUtils(Context mContext, String url, String name, boolean isShare) {
            context = mContext;
            stringUrl = url;
            this.isShare = isShare;
            this.name = name;
        }


        /**
         * Looks for the file in this order. A copy in the main folder is returned as is. A copy in
         * the share subfolder is returned for sharing, or copied into the main folder for a
         * download. Otherwise the photo is downloaded into the share subfolder or the main folder.
         * Example: name "set/pic.jpg" → "_image_pic.png".
         */
        @Override
        protected File doInBackground(String... aurl) {
            int count;
            File file_image = null, file = null, file_share;
            InputStream input;

            try {
                // Only spaces are escaped; other characters in the url pass through unchanged.
                URL url = new URL(stringUrl.replace(" ", "%20"));
                file_image = new File(Environment.getExternalStorageDirectory(), "Celebrity");
                if (!file_image.exists())
                    file_image.mkdirs();

                file_share = new File(file_image, ".Celebrity_share");
                if (!file_share.exists())
                    file_share.mkdirs();

                String filename = "_image_" + getFilename(name) + ".png";

                file = new File(file_image, filename);

                if (file.exists()) {
                    return file;

                } else {
                    if (new File(file_share, filename).exists()) {

                        if (isShare)
                            return new File(file_share, filename);

                        file = new File(file_image, filename);

                        Utils.copyFile(new File(new File(file_share, filename).getAbsolutePath()), file);
                        return file;

                    } else {
                        if (isShare)
                            file = new File(file_share, filename);
                        else
                            file = new File(file_image, filename);
                    }
                }


                URLConnection connection = url.openConnection();
                connection.connect();
                // getContentLength returns -1 when the server sends no length, which the progress
                // check below skips.
                int lengthOfFile = connection.getContentLength();

                // download the file
                input = new BufferedInputStream(url.openStream());
                OutputStream output = new FileOutputStream(file.getAbsolutePath());

                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // progress is only known when the server reports the length
                    if (lengthOfFile > 0) {
                        // Example: 51200 of 204800 bytes → 25.
                        publishProgress((int) (total * 100 / lengthOfFile));
                    }

                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();

                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

                Uri photoURI = Utils.fromFile(context, file, scanIntent);

                scanIntent.setData(photoURI);
                context.sendBroadcast(scanIntent);

                MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()},
                        null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {

                            }
                        });


            } catch (IOException e) {
                // Only I/O failures clear the result; any other exception falls through and
                // returns the file chosen above.
                e.printStackTrace();
                // a failed download leaves no file that would pass for a finished one
                if (file != null) {
                    file.delete();
                }
                file = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return file;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);

            try {

                // After a cancel progressHUD is null, and the resulting exception is caught and
                // logged here.
                progressHUD.setProgress(progress[0] + "%");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            try {
                // The HUD is nulled after dismissing so the cancel callback cannot dismiss it a
                // second time.
                if (progressHUD != null) {
                    if (progressHUD.isShowing()) {
                        progressHUD.dismiss();
                        progressHUD = null;
                    }
                }

                // In share mode file can still be null after a failed download; that case goes to
                // the chooser calls inside this try.
                if (isShare) {
                    if (isShareOrHome == "share") {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        Uri bmpUri = Utils.fromFile(context, file, intent);
                        intent.setType("image/*");
                        if (bmpUri != null) {
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                        intent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                        try {
                            context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_via)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        Uri bmpUri = Utils.fromFile(context, file, wallpaperIntent);
                        wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        wallpaperIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                        wallpaperIntent.setDataAndType(bmpUri, "image/*");
                        // Uses request code 123, the same as setImageAs; onActivityResult only
                        // passes it to super.
                        startActivityForResult(Intent.createChooser(wallpaperIntent, "Set as..."), 123);
                    }
                } else {

                    // A plain download shows a toast only on success; on a null result the HUD
                    // closes with no message.
                    if (file != null)
                        Toast.makeText(getApplicationContext(), context.getString(R.string.download_completed), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Both branches show a non-cancelable HUD, with different text. Its cancel callback
            // calls cancel(true) on the task, after which AsyncTask calls onCancelled instead of
            // onPostExecute, so the callback has to dismiss the HUD itself.
            if (isShare) {
                progressHUD = ProgressHUD.show(context, context.getString(R.string.please_wait), true, false, new ProgressHUD.ProgresssCancelCallback() {
                    @Override
                    public void clickOnCancel() {

                        downloadUtils.cancel(true);
                        if (progressHUD != null) {
                            if (progressHUD.isShowing()) {
                                progressHUD.dismiss();
                                progressHUD = null;
                            }
                        }
                    }
                });
            } else {
                progressHUD = ProgressHUD.show(context, context.getString(R.string.downloading), true, false, new ProgressHUD.ProgresssCancelCallback() {
                    @Override
                    public void clickOnCancel() {
                        downloadUtils.cancel(true);
                        if (progressHUD != null) {
                            if (progressHUD.isShowing()) {
                                progressHUD.dismiss();
                                progressHUD = null;
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Drops everything from the first dot on, then keeps the part after the last slash. Example:
     * "set/pic.large.jpg" → "set/pic" → "pic". A name with no dot or slash comes back unchanged.
     */
    public String getFilename(String filename) {
        String[] s = filename.split("\\.");
        String[] repl = s[0].split("\\/");
        return repl[repl.length - 1];
    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_CANCELED to the caller on every back exit.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
        finish();
    }
}
