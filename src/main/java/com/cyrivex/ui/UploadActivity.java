/*
 * Lets the user pick an image through the system content chooser and previews it. On send, it
 * checks that a photo and both names are present and that the device is online, then reads the
 * whole image into memory and posts it with the two names as a multipart request. A blocking
 * dialog covers the screen during the request, and the server's message or a failure note is shown
 * as a toast. The chosen photo's Uri is the only state kept between the pick and the send.
 */
package com.cyrivex.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.cyrivex.R;
import com.cyrivex.network.ApiClient;
import com.cyrivex.network.ApiService;
import com.cyrivex.responsemodel.GeneralModel;
import com.cyrivex.utils.AlertMessages;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Okio;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends a photo the user chooses, with the event's and the celebrity's names, to the server.
 */
public class UploadActivity extends BaseActivity {
    /**
     * Request code that lets onActivityResult recognise the reply to this screen's pick intent.
     */
    public static final int REQUEST_PICK = 8883;
    private String TAG = UploadActivity.class.getName();
    private Uri photoUri;
    private ImageView ivPhoto;
    private EditText etEventName, etCelebrityName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload);
        setHeader("Upload");
        ivPhoto = findViewById(R.id.iv_photo);
        etEventName = findViewById(R.id.et_event_name);
        etCelebrityName = findViewById(R.id.et_celebrity_name);
        findViewById(R.id.tv_choose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                // Limits the pick to images of any format.
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PICK);
            }
        });
        findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                upload();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or another request's result leaves the previous photo and preview in
        // place.
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null) {
            photoUri = data.getData();
            Glide.with(this).load(photoUri).into(ivPhoto);
        }
    }

    private void upload() {
        String eventName = etEventName.getText().toString().trim();
        String celebrityName = etCelebrityName.getText().toString().trim();
        // The names are trimmed first, so a name made only of spaces counts as empty.
        if (photoUri == null || TextUtils.isEmpty(eventName) || TextUtils.isEmpty(celebrityName)) {
            Toast.makeText(this, "Please choose a photo and fill both names", Toast.LENGTH_LONG).show();
            return;
        }
        if (!isOnline(this)) {
            AlertMessages.showErrorInConnection(this);
            return;
        }
        byte[] photo;
        try {
            // The whole image is read into one byte array before the request is built.
            photo = Okio.buffer(Okio.source(getContentResolver().openInputStream(photoUri))).readByteArray();
        } catch (IOException e) {
            Toast.makeText(this, "Unable to read the photo", Toast.LENGTH_LONG).show();
            return;
        }
        // The dialog is shown only after every check and the read have succeeded, so each early
        // return leaves no dialog open; both callbacks dismiss it.
        final AlertDialog dialog = progressDialog(this);
        MultipartBody.Part image = MultipartBody.Part.createFormData("image", "upload.jpg", RequestBody.create(MediaType.parse("image/*"), photo));
        // Plain-text bodies make each name arrive as a simple form field.
        MediaType text = MediaType.parse("text/plain");
        ApiClient.generateService(ApiService.class)
                .uploadImage(image, RequestBody.create(text, eventName), RequestBody.create(text, celebrityName))
                .enqueue(new Callback<GeneralModel>() {
                    @Override
                    public void onResponse(Call<GeneralModel> call, Response<GeneralModel> response) {
                        dialog.dismiss();
                        // Only a parsed reply shows a toast; an error status closes the dialog and
                        // shows nothing else.
                        if (response.isSuccessful() && response.body() != null) {
                            Toast.makeText(UploadActivity.this, response.body().msg, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<GeneralModel> call, Throwable t) {
                        Log.e(TAG, t.toString());
                        dialog.dismiss();
                        Toast.makeText(UploadActivity.this, "Upload failed", Toast.LENGTH_LONG).show();
                    }
                });
    }
}
