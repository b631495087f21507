/*
 * Shows the photos, tags and owner of one event passed in through the intent, and lets the user
 * open a photo, share the photos or report the event. onCreate reads the event, then init sets up
 * a two-column staggered grid and callApi loads the event detail, which fills the adapter, the tag
 * chips, the profile row and the list of photo URLs. Sharing downloads those URLs on a background
 * task into app-private files, then sends at most five of them as content URIs in one send intent.
 * Reporting goes from a small dialog to a bottom sheet whose radio buttons set reportType, records
 * the event id locally and posts the report.
 */
package com.cyrivex.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.cyrivex.MyApplication;
import com.cyrivex.R;
import com.cyrivex.adapter.EventDetailWithAdAdapter;
import com.cyrivex.dbhandler.DatabaseHandler;
import com.cyrivex.fonts.Brandon_medTextview;
import com.cyrivex.interfaces.OnEventDetailClickListener;
import com.cyrivex.network.ApiClient;
import com.cyrivex.network.ApiService;
import com.cyrivex.responsemodel.EventDetailModel;
import com.cyrivex.responsemodel.EventListModel;
import com.cyrivex.responsemodel.GeneralModel;
import com.cyrivex.utils.AlertMessages;
import com.cyrivex.utils.Constant;
import com.cyrivex.utils.ProgressHUD;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.nex3z.flowlayout.FlowLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives photo taps from EventDetailWithAdAdapter through OnEventDetailClickListener; the
 * interstitial field used in the click handlers is not declared here and so comes from
 * BaseActivity.
 */
public class DetailOfEventActivity extends BaseActivity implements OnEventDetailClickListener {
    //views bound by butterknife, no findViewById needed

    @BindView(R.id.rl_toolbar)
    RelativeLayout rlToolbar;
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.tv_header)
    Brandon_medTextview tvHeader;
    @BindView(R.id.ll_share)
    LinearLayout llShare;
    @BindView(R.id.ll_profile)
    LinearLayout llProfile;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.progressbar)
    ProgressBar progressbar;
    @BindView(R.id.profile_image)
    CircleImageView profileImage;
    @BindView(R.id.tv_name)
    Brandon_medTextview tvName;
    @BindView(R.id.fl_tags)
    FlowLayout flTags;

    @BindView(R.id.ll_report)
    LinearLayout llReport;
    //declare gridviewlayoutmanager object
    private GridLayoutManager gridLayoutManager;
    //declare and initialise tag
    private String TAG = DetailOfEventActivity.class.getName();
    //declare adapter
    private EventDetailWithAdAdapter adapter;

    private int lastPage;

    EventDetailModel eventDetail;

    /**
     * Holds the running DownloadFile so the progress HUD's cancel button can cancel that same
     * task.
     */
    private AsyncTask downloadUtils;

    //Boolean value whether event is from celebrity profile or any event list
    private Boolean isCeleb = false;

    private int pastVisiblesItems, visibleItemCount, totalItemCount;

    private Boolean loading;
    /**
     * Report category sent with a report; it stays "Spam" unless a different radio button is
     * checked before sending.
     */
    private String reportType = "Spam";

    /**
     * Request code that ties the storage permission request in writePermission to its result in
     * onRequestPermissionsResult.
     */
    public static final int REQUEST_WRITE = 8882;
    /**
     * Absolute paths of photos downloaded completely; once it is non-empty, the share button
     * shares these files again instead of downloading.
     */
    ArrayList<String> filesToSend = new ArrayList<>();
    /**
     * Remote URL of every photo in the event, filled once the detail loads; DownloadFile reads
     * from this list.
     */
    ArrayList<String> urlListToSend = new ArrayList<>();
    private int totalPhotos;
    private    StaggeredGridLayoutManager staggeredGridLayoutManager;

    // events for report done
    private DatabaseHandler reportDB;

    //model for holding data
    private EventListModel.Data eventModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature and fullscreen flag are applied before setContentView, since a window
        // feature has to be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_detail_of_event);
        ButterKnife.bind(DetailOfEventActivity.this);
        // callApi reads eventModel.event_id, so the screen needs this extra to load anything.
        if (getIntent().hasExtra("event_detail")) {
            //intialise the model class and get object here
            eventModel=(EventListModel.Data)getIntent().getSerializableExtra("event_detail");
            tvHeader.setText(eventModel.event_name);
        }

        // A true "from" extra means the screen was opened from a celebrity's own profile, so the
        // profile row linking back to it stays hidden.
        if (getIntent().hasExtra("from")) {
            isCeleb = getIntent().getBooleanExtra("from", false);
            if (isCeleb) {
                llProfile.setVisibility(View.GONE);
            }
        }
        init();
    }

    /**
     * Sets up the list and starts the first load; onCreate calls it after the views are bound,
     * because it uses recyclerview and progressbar.
     */
    public void init() {

        // initialize the db for holding the report id
        reportDB = MyApplication.getAppInstance().getDatabase();

       // Turns off the cross-fade that plays when an item changes.
       if(recyclerview.getItemAnimator() instanceof SimpleItemAnimator)
            ((SimpleItemAnimator)recyclerview.getItemAnimator()).setSupportsChangeAnimations(false);

       //set change duration as zero
        recyclerview.getItemAnimator().setChangeDuration(0);
        // With no animator at all, adapter updates redraw items in place with no animation.
        recyclerview.setItemAnimator(null);

        //intialise staggered grid layout manager

         staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // Two vertical columns in which each item keeps its own height, so photos of different
        // shapes tile without gaps.
        recyclerview.setLayoutManager(staggeredGridLayoutManager);
        //intialise the adapter and pass the context
        adapter = new EventDetailWithAdAdapter(this,this);
        //set adapter to recyclerview
        recyclerview.setAdapter(adapter);

        //initialise the current page as 0
        lastPage=0;
        //make an api call here
        callApi();
    }

    //called to add the tag on the view
    public void showTAG(String tag_name) {
        // Each comma-separated part becomes its own chip; for example "party,music" gives the
        // chips "#party" and "#music". Parts are not trimmed, so a space after a comma stays in
        // the chip.
        String[] str_tag = tag_name.split(",");
        for (int i = 0; i < str_tag.length; i++) {
            // A new chip is inflated on every call and added to flTags, so calling this twice
            // shows each tag twice.
            View tagView = LayoutInflater.from(this).inflate(R.layout.layout_tags, null);
            ViewGroup.LayoutParams mp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView textTag = tagView.findViewById(R.id.tv_tag);
            LinearLayout llTagView = tagView.findViewById(R.id.ll_tag);
            textTag.setText("#" + str_tag[i]);
            llTagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag is read back from the chip's text rather than from str_tag[i], so
                    // the click handler does not have to capture the loop index.
                    String keyWithHash = textTag.getText().toString().trim();
                    Log.e("WithHash", "Keyword--" + keyWithHash);
                    // Part 1 is the text after the first "#"; for "#party" the split gives "" and
                    // "party". Any later "#" also splits, so "#a#b" opens the tag "a".
                    String keyWOHash = keyWithHash.split("#")[1];
                    Log.e("WithoutHash", "Keyword--" + keyWOHash);
                    Intent i = new Intent(DetailOfEventActivity.this, TagDetailActivity.class);
                    i.putExtra("tagname", keyWOHash);
                    startActivity(i);
                }
            });
            flTags.addView(tagView);
        }
    }

    //called to make an api call
    public void callApi() {
        // Offline, no request is made and the list stays empty until the screen is opened again.
        if (isOnline(this)) {
            getEventDetail(eventModel.event_id);
        } else {
           AlertMessages.showErrorInConnection(DetailOfEventActivity.this);
        }
    }

    private void getEventDetail(final String eventId) {
        // The spinner stays visible until the response is handled or onFailure hides it.
        progressbar.setVisibility(View.VISIBLE);
        ApiService apiService = ApiClient.generateService(ApiService.class);
        // The URL is read from a separate Call object built only for logging; enqueue on the next
        // line uses a fresh Call.
        Log.d(TAG, "Url==" + apiService.getEventDetail(eventId).request().url());
        apiService.getEventDetail(eventId).enqueue(new Callback<EventDetailModel>() {
            @Override
            public void onResponse(Call<EventDetailModel> call, final Response<EventDetailModel> response) {
                try {
                    if (response.isSuccessful()) {
                        EventDetailModel eventDetailModel = response.body();
                        // Only status 1 counts as success; any other status drops to the onFailure
                        // call at the end of onResponse.
                        if (eventDetailModel.status == 1) {
                            Log.d(TAG, "model sucessfully");
                            eventDetail = response.body();
                            // A null photo list skips the whole display step, yet still counts as
                            // success, so the spinner is hidden and no error is shown.
                            if (eventDetail.photos != null) {
                                // The profile row is hidden for a celebrity entry; otherwise it
                                // shows the owner's name and uses the first photo as the avatar.
                                if (isCeleb) {
                                    llProfile.setVisibility(View.GONE);
                                }else {
                                    llProfile.setVisibility(View.VISIBLE);
                                    tvName.setText(eventDetail.celebrity_name);
                                    // an event with no photos has no first photo for the profile
                                    if (eventDetail.photos.size() > 0) {
                                        Glide.with(getApplicationContext()).load("http://www.photo-server.example/apps/celebrity/s/" + eventDetail.event_id + "/t/" + eventDetail.photos.get(0).url).into(profileImage);
                                    }
                                }

                                ArrayList<EventDetailModel.Photos> data = new ArrayList<>();
                                // The adapter gets a new list, so it does not share the list held
                                // by eventDetail.
                                data.addAll(eventDetail.photos);
                                // The tags and the share button appear only when there is at least
                                // one photo.
                                if (data.size() > 0) {
                                    /**
                                     * This is for Tagname. It comes up with comma separated ",". It is converted to chip.
                                     */
                                    showTAG(eventDetail.tag_name);

                                    llShare.setVisibility(View.VISIBLE);
                                    // eventId is passed on so that a photo tap can hand it back
                                    // through onEventDetailClickListener.
                                    adapter.doRefresh(data,eventId);
                                    //Collect the url of every photo for sharing
                                    int nSize = eventDetail.photos.size();
                                    for (int i = 0; i < nSize; i++) {
                                        urlListToSend.add("http://www.photo-server.example/apps/celebrity/s/" + eventDetail.event_id + "/" + eventDetail.photos.get(i).url);
                                    }
                                    // Each share URL joins the server path, the event id and the
                                    // photo's url; for 3 photos urlListToSend gains 3 entries and
                                    // totalPhotos becomes 3.
                                    totalPhotos=eventDetail.photos.size();
                                } else {
                                    llShare.setVisibility(View.GONE);
                                }
                            }
                            if (progressbar.getVisibility() == View.VISIBLE) {
                                progressbar.setVisibility(View.GONE);
                            }
                            // Returning here keeps the successful path from reaching the fallback
                            // onFailure call below.
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // an error response, another status or no body fails as onFailure does
                onFailure(call, new IOException("Event detail failed: " + response.code()));
            }

            @Override
            public void onFailure(Call<EventDetailModel> call, Throwable t) {
                // Called both by Retrofit for network errors and by onResponse for error codes,
                // other statuses or exceptions, so any failed load hides the spinner and shows the
                // same toast.
                Log.e(TAG, t.toString());
                progressbar.setVisibility(View.GONE);
                Toast.makeText(DetailOfEventActivity.this, "Could not load the event. Please try again.", Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Opens the full-screen viewer with the event's whole photo list and the tapped position, so
     * the viewer can page from that photo.
     */
    @Override
    public void onEventDetailClickListener(ArrayList<EventDetailModel.Photos> list, int position, String event_id) {
        Intent intent = new Intent(DetailOfEventActivity.this, DetailViewActivity.class);
        // SINGLE_TOP reuses the viewer if it is already on top of the task instead of stacking a
        // second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("data", list);
        intent.putExtra("position", position);
        intent.putExtra("event_id", event_id);
        startActivity(intent);
    }


    /**
     * One handler for all four bound views, picked by view id.
     */
    @OnClick({R.id.ll_back, R.id.ll_report, R.id.ll_share, R.id.tv_name})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_report:
                // The interstitial runs before the report dialog opens.
                interstitial.showAdOnClick();
                openReportDialog();
                break;
            case R.id.ll_share:
                interstitial.showAdOnClick();
                // A finished download is reused; the first tap has to download, because
                // filesToSend is empty until DownloadFile adds to it.
                if (filesToSend.size() > 0) {
                    multipleImageSharing();
                } else {
                    // Without storage permission this only asks for it; the download then starts
                    // from onRequestPermissionsResult once both permissions are granted.
                    if (writePermission(REQUEST_WRITE)) {
                        downloadUtils = new DownloadFile(urlListToSend).execute();
                    }
                }
                break;
            case R.id.tv_name:
                // The name stays disabled until onResume enables it again, so repeated taps start
                // the events screen only once.
                tvName.setEnabled(false);
                Intent intent = new Intent(DetailOfEventActivity.this, CelebrityEventsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("model", eventDetail);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Enables the owner's name again when the user returns from the screen it opened.
        tvName.setEnabled(true);
    }

    /**
     * First step of reporting: a small dialog whose report text opens the bottom sheet with the
     * report form.
     */
    public void openReportDialog() {

        View dView = getLayoutInflater().inflate(R.layout.layout_report_dialog, null);

        final AlertDialog reportDialog = new AlertDialog.Builder(DetailOfEventActivity.this)
                .setView(dView)
                .show();

       // The view is looked up on the dialog after show(), since the dialog's content exists only
       // once it is shown.
       final TextView tvReport = reportDialog.findViewById(R.id.tv_report);
        tvReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openBottomSheetReport();
                // The bottom sheet opens first and this dialog is then dismissed, so only the
                // sheet stays on screen.
                reportDialog.dismiss();
            }
        });
        reportDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Builds the report form; the send button checks the message, records the event id, then
     * reports it online.
     */
    public void openBottomSheetReport() {
        /**
         *
         * Bottomsheet dialog implementation
         */
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(DetailOfEventActivity.this);
        View sheetView = getLayoutInflater().inflate(R.layout.report_bottomshit, null);
        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.show();

        // The transparent window background lets the sheet layout's own shape and corners show.
        mBottomSheetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LinearLayout bts_close = mBottomSheetDialog.findViewById(R.id.ll_close);
        TextView tv_send = mBottomSheetDialog.findViewById(R.id.tv_send);
        final EditText etContent = mBottomSheetDialog.findViewById(R.id.et_content);
        final RadioButton rdSpam = mBottomSheetDialog.findViewById(R.id.rd_spam);
        final RadioButton rdNudity = mBottomSheetDialog.findViewById(R.id.rd_nudity);
        final RadioButton rdViolence = mBottomSheetDialog.findViewById(R.id.rd_violence);
        final RadioButton rdOther = mBottomSheetDialog.findViewById(R.id.rd_other);
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interstitial.showAdOnClick();
                String content = etContent.getText().toString().trim();
                // A blank or whitespace-only message is refused with a toast and the sheet stays
                // open.
                if (!TextUtils.isEmpty(content)) {

                    String eventID=eventModel.event_id;
                    Log.e("EventID","REPORTED ID:"+ eventID);
                    // Store the reported event id in the database and log how many ids it holds
                    reportDB.addReportId(eventID);
                    Log.e("EventIDSIZE","REPORTED ID:"+ reportDB.getAllImageId().size());
                    // The event id has already been stored in reportDB at this point, so it is
                    // recorded even when the device is offline and no report is sent.
                    reportDB.closeDB();

                    // is internet connection available or not
                    if (isOnline(DetailOfEventActivity.this)) {
                        // yes,connection available then hit the api
                        reportEvent(eventID, reportType, content);
                    } else {
                        AlertMessages.showErrorInConnection(DetailOfEventActivity.this);
                    }
                    // The sheet closes whether or not the request was started, once the message is
                    // non-empty.
                    mBottomSheetDialog.dismiss();
                } else {
                    Toast.makeText(DetailOfEventActivity.this, "Please fill detail", Toast.LENGTH_LONG).show();
                }
            }
        });
        bts_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
            }
        });
    }

    /**
     * Posts the report; on status 1 it shows the server's message and closes this screen.
     */
    private void reportEvent(String event, String type, String message) {
        progressbar.setVisibility(View.VISIBLE);
        ApiService apiService = ApiClient.generateService(ApiService.class);
        apiService.reportEvent(event, type, message).enqueue(new Callback<GeneralModel>() {
            @Override
            public void onResponse(Call<GeneralModel> call, Response<GeneralModel> response) {
                try {
                    if (response.isSuccessful()) {
                        // The spinner is hidden on a successful HTTP response whatever its status;
                        // other outcomes hide it in onFailure.
                        progressbar.setVisibility(View.GONE);
                        Log.e(TAG, "SUCCESS");
                        if (response.body() != null) {
                            GeneralModel reportResponse = response.body();
                            if (reportResponse.status == 1) {
                                Toast.makeText(DetailOfEventActivity.this, reportResponse.msg, Toast.LENGTH_SHORT).show();
                                // Sets the shared Constant.isBack flag before finishing, so code
                                // that reads it later can see that a report was sent.
                                Constant.isBack=true;
                                finish();
                                return;
                            }
                        }
                    }
                    } catch(Exception e){
                        e.printStackTrace();
                    }
                    // an error response or another status fails as onFailure does
                    onFailure(call, new IOException("Report failed: " + response.code()));
                }

                @Override
             public void onFailure (Call < GeneralModel > call, Throwable t){
                    Log.e(TAG, t.toString());
                    progressbar.setVisibility(View.GONE);
                    Toast.makeText(DetailOfEventActivity.this, "Report failed. Please try again.", Toast.LENGTH_LONG).show();
                }
            });
        }

    /**
     * Keeps reportType in step with the checked radio button; an unchecked callback leaves the
     * value as it was.
     */
    public void onRadioButtonClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked

        switch (view.getId()) {
            case R.id.rd_spam:
                if (checked)
                    reportType = "Spam";
                break;
            case R.id.rd_nudity:
                if (checked)
                    reportType = "Nudity";
                break;
            case R.id.rd_violence:
                if (checked)
                    reportType = "Violence";
                break;
            case R.id.rd_other:
                if (checked)
                    reportType = "Other";
                break;
        }

    }

    public void multipleImageSharing(){
        Intent sharingIntent = new Intent();

        sharingIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        sharingIntent.setType("image/*");
        ArrayList<Uri> imageUris = new ArrayList<Uri>();
        ArrayList<String> filesToSendLocal = new ArrayList<>();
        // At most five files are shared; with 8 paths in filesToSend only the first 5 are sent.
        if(filesToSend.size()>5){
            for(int i=0;i< 5;i++){
                filesToSendLocal.add(filesToSend.get(i));
            }
        }else{
            filesToSendLocal.addAll(filesToSend);
        }

        for(String file: filesToSendLocal){
            // Each path is turned into a URI that other apps can open; see fromFile.
            imageUris.add(fromFile(new File(file)));
        }
        sharingIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        startActivity(sharingIntent);
    }

    /**
     * Returns the target file for a photo name: "download" puts it under the public Downloads
     * folder in a Celebrity subfolder, any other type under the app's files folder in a Celebrity
     * subfolder. It returns null if the folder cannot be created, and may return null after an
     * exception.
     */
    public File getMediaFile(String filename,String type){
        File dir;
        File file=null;
        try {

            // The type is compared ignoring case, so "Download" also selects the public folder.
            if(type.equalsIgnoreCase("download")){
                //Download file
                  dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),"/Celebrity");
            }else{
                // Shared file
                 dir = new File (DetailOfEventActivity.this.getFilesDir() +"/Celebrity");
            }
            // mkdirs creates any missing parent folders as well; if it fails, the method gives up
            // with null.
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    return null;
                }
            }

            // Only the private folder gets the .noMedia marker file.
            if(!type.equalsIgnoreCase("download")){
                //Create .noMedia file
                File noMedia = new File(dir.getPath()+File.separator+".noMedia");
               if(!noMedia.exists()){
                   try {
                       noMedia.createNewFile();
                   } catch (IOException e) {
                       e.printStackTrace();
                   }
               }
            }

            // Create a media file name
            file = new File(dir.getPath()+File.separator+ filename+".png");
            // An existing file of the same name is deleted and recreated, so a new download
            // replaces it. The ".png" suffix is added whatever the format of the source.
            if(file.exists()){
                try {
                    file.delete();
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Builds a shareable URI for a local file: a plain file URI below Android N, a FileProvider
     * content URI from N on.
     */
    public Uri fromFile(File file) {

        Uri uri;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.fromFile(file);
        } else {
            // FileProvider only returns a URI for files under paths set up for this authority;
            // otherwise getUriForFile throws IllegalArgumentException.
            uri = FileProvider.getUriForFile(DetailOfEventActivity.this, "com.celebrityevent.provider", file);
        }
        return uri;

    }

    /**
     * For a URL ending in "s/12/abc.jpg" this returns "abc"; with a name such as "a.b.jpg" only
     * "a" is kept, so two such photos map to the same file.
     */
    public String getFilename(String url){
        // last path segment of the url without its extension
        String parts[] = url.split("/");
        // The dot is escaped because String.split takes a regular expression.
        String imageNameParts[] = parts[parts.length - 1].split("\\.");
        return imageNameParts[0];

    }

    /**
     * Raw AsyncTask that downloads every URL in urlList one after another, then shares the files
     * that came in complete.
     */
    private class DownloadFile extends AsyncTask {

        List<String> urlList;
        ProgressHUD progressHUD;
        long total = 0;
        public DownloadFile(List<String> urlList){
            this.urlList= urlList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The HUD is shown with a cancel callback, using the activity's "please wait" string.
            progressHUD = ProgressHUD.show(DetailOfEventActivity.this,
                    getString(R.string.please_wait), true, false,
                    new ProgressHUD.ProgresssCancelCallback() {

                        @Override
                        public void clickOnCancel() {
                            // cancel(true) marks the task cancelled, so AsyncTask calls
                            // onCancelled instead of onPostExecute and nothing is shared.
                            downloadUtils.cancel(true);
                            if (progressHUD != null
                                    && progressHUD.isShowing()) {
                                progressHUD.dismiss();
                                progressHUD = null;
                            }
                        }
                    });
        }

        /**
         * Runs off the main thread; each URL's failure is caught on its own, so one bad photo does
         * not stop the rest.
         */
        @Override
        protected Object doInBackground(Object[] objects) {
            for (String urlStr : urlList) {
                String filename = getFilename(urlStr);
                // Files go to the private folder, which is why fromFile has to wrap them in
                // content URIs before sharing.
                String targetFileName = getMediaFile(filename, "share").getAbsolutePath();

               try {
                    URL url = new URL(urlStr);
                    // This connection is only used to read the expected length; the bytes are read
                    // from the stream opened below.
                    URLConnection urlConnection = url.openConnection();
                    urlConnection.connect();
                    // Detect the file length
                    int fileLength = urlConnection.getContentLength();

                    // 1 KB reads; for a 2500-byte photo the loop reads about 1024, 1024 and 452
                    // bytes until read returns -1.
                    InputStream input = new BufferedInputStream(
                        url.openStream());
                    OutputStream output = new FileOutputStream(targetFileName);

                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;

                    // total counts the bytes written for this file only; it is a local that hides
                    // the field of the same name.
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        output.write(data, 0, count);
                    }

                    // The streams are closed only on this path; an exception in the loop leaves
                    // them open and skips adding the file.
                    output.flush();
                    output.close();
                    input.close();
                    // only share files that were downloaded completely, where the length is known
                    if (fileLength < 0 || total == fileLength)
                        filesToSend.add(targetFileName);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            return null;
        }

        /**
         * Runs on the main thread after every URL has been tried; it closes the HUD and then
         * shares.
         */
        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (progressHUD != null && progressHUD.isShowing()) {
                progressHUD.dismiss();
                progressHUD = null;
            }
            // When no file arrived complete, filesToSend may be empty and the intent carries an
            // empty stream list.
            multipleImageSharing();
        }
    }

    /**
     * Returns true when storage access is already there (always below Android M); otherwise asks
     * for the missing permissions and returns false, leaving the download to
     * onRequestPermissionsResult.
     */
    public boolean writePermission(int request_code) {
        // Marshmallow+
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

            // Both read and write are checked, and only those not yet granted are asked for.
            int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

            List<String> listPermissionsNeeded = new ArrayList<>();
            //Permission 1
            if (writePermission != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            //Permission 2
            if (readPermission != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (!listPermissionsNeeded.isEmpty()) {
                Log.i("Permission size",""+listPermissionsNeeded.size());
                requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), request_code);
                return false;
            }
        }
        return true;
    }
    /**
     * Continues the share flow once the permission prompt closes.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Only answers for REQUEST_WRITE are handled; other request codes fall through.
            case REQUEST_WRITE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 ) {
                    // The grant is checked again rather than read from grantResults, so both
                    // permissions must be held, including any granted earlier.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED) {
                            if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    == PackageManager.PERMISSION_GRANTED){
                                // Starts the same download the share button would have started.
                                downloadUtils = new DownloadFile(urlListToSend).execute();
                            }
                        }
                    }else {
                        downloadUtils = new DownloadFile(urlListToSend).execute();
                    }
                }
            }
        }
    }

    /**
     * Builds a non-cancelable progress dialog with a transparent background from the given context
     * and returns it already shown.
     */
    @Override
    public AlertDialog progressDialog(Context context) {
        View dialogView = getLayoutInflater().inflate(R.layout.layout_progress_dialog, null);
        final AlertDialog progressDialog = new AlertDialog.Builder(context)
                .setView(dialogView)
                .show();
        // The dialog is already shown by the builder; a second show() that throws
        // BadTokenException, which a context without a live window can cause, is ignored.
        try {
            progressDialog.show();
        } catch (WindowManager.BadTokenException e) {

        }
        // Back and outside taps cannot dismiss it, so the caller has to dismiss the returned
        // dialog.
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return progressDialog;
    }

}
