/*
 * Uploads one exam file with a destination id as a multipart request while a progress notification
 * is shown. startUpload packs three string extras, and onHandleIntent, on the worker thread,
 * rebuilds the Uri and File and calls handleActionUpload. That method posts the notification, runs
 * the call synchronously and passes the result to a callback that updates the same notification,
 * id 9898. On failure the notification gets an "Upload Again" action that sends the same extras
 * back here. showProgressBar sets builder and notificationManager, which hideProgressBar reads, so
 * it must run first.
 */
package iamm.com.esudarshan.utils;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.url.ApiConnector;
import iamm.com.esudarshan.url.ApiInterfaces;
import iamm.com.esudarshan.url.teacher.THomeworkModel;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UploadExam extends IntentService {

    /**
     * onHandleIntent ignores any intent whose action is not this one.
     */
    private static final String ACTION_UPLOAD = "iamm.com.esudarshan.utils.action.UPLOAD";

    /**
     * All three extras are strings: the path is turned back into a File and the uri is parsed
     * again on arrival.
     */
    private static final String EXTRA_IMAGE_URI = "iamm.com.esudarshan.utils.extra.PARAM1";
    private static final String EXTRA_FILE_PATH = "iamm.com.esudarshan.utils.extra.PARAM2";
    private static final String EXTRA_DEST_ID = "iamm.com.esudarshan.utils.extra.PARAM3";

    private NotificationManager notificationManager;
    private NotificationCompat.Builder builder;

    public UploadExam () {
        super("UploadExam");
    }

    /**
     * Starts this service to perform action Upload with the given parameters. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void startUpload (Context context, String imageUri, String filePath, String destId) {
        Intent intent = new Intent(context, UploadExam.class);
        intent.setAction(ACTION_UPLOAD);
        intent.putExtra(EXTRA_IMAGE_URI, imageUri);
        intent.putExtra(EXTRA_FILE_PATH, filePath);
        intent.putExtra(EXTRA_DEST_ID, destId);
        // Each call queues one more intent, and IntentService handles them one at a time on its
        // single worker thread.
        context.startService(intent);
    }


    @Override
    protected void onHandleIntent (@Nullable Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_UPLOAD.equals(action)) {
                final String imageUri = intent.getStringExtra(EXTRA_IMAGE_URI);
                final String filePath = intent.getStringExtra(EXTRA_FILE_PATH);
                final String destId = intent.getStringExtra(EXTRA_DEST_ID);
                handleActionUpload(Uri.parse(imageUri), new File(filePath), destId);
            }
        }
    }


    /**
     * The request runs on the service's worker thread, so onHandleIntent returns only once the
     * upload has finished and the next queued upload starts after it.
     */
    private void handleActionUpload (final Uri imageUri, final File filePath, final String destId) {

        //show progress bar
        showProgressBar(9898);

        // The upload client from ApiConnector creates the Retrofit interface for this request.
        ApiInterfaces interfaces = ApiConnector.getUploadClient().create(ApiInterfaces.class);
        MultipartBody.Part multiPart = null;

        if (imageUri != null) {
            RequestBody requestBody;

            // The media type comes from the content resolver for imageUri, but the bytes come from
            // filePath, so both must refer to the same content.
            requestBody = RequestBody.create(
                    MediaType.parse(getContentResolver().getType(imageUri)),
                    filePath);

            // Sent under the form field "exam", with the file's own name as the filename.
            multiPart = MultipartBody.Part.createFormData("exam", filePath.getName(), requestBody);
        }

        // destId is sent as a form-encoded text part next to the file.
        RequestBody destDetails = RequestBody.create(MultipartBody.FORM, destId);

        // The header value is "Bearer " plus the saved token, followed by the saved profile id.
        Call<THomeworkModel> upload = interfaces.uploadFile(InfoPreference.authToken(this).toString(),
                InfoPreference.getProfileId(this),
                destDetails,
                multiPart);
        Callback<THomeworkModel> callback = new Callback<THomeworkModel>() {
                    @Override
                    public void onResponse (Call<THomeworkModel> call, Response<THomeworkModel> response) {
                        // An error code from the server counts as a failure, as a network failure does.
                        hideProgressBar(9898, response.isSuccessful() ? "Upload Successful" : "Upload Failed", imageUri, filePath, destId);
                        if (response.isSuccessful() && response.code() == 200) {
                            if (response.body().getSuccess().equals("SUCCESS")) {
                                //TODO:: update the exam page
                            }
                        }
                    }

                    @Override
                    public void onFailure (Call<THomeworkModel> call, Throwable t) {
                        hideProgressBar(9898, "Upload Failed", imageUri, filePath, destId);
                    }
                };
        try {
            // execute blocks until the response arrives, and an IOException is sent to onFailure;
            // the callback is called directly instead of through enqueue, so both branches run on
            // the worker thread.
            callback.onResponse(upload, upload.execute());
        } catch (IOException e) {
            callback.onFailure(upload, e);
        }
    }

    //this method is to show the progress bar while the exam file is uploaded
    private void showProgressBar (int id) {
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id comes from R.string.CHANNEL_ID and must match the one passed to the
            // builder below.
            NotificationChannel channel = new NotificationChannel(getString(R.string.CHANNEL_ID),
                    "Uploading Exam File", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        builder = new NotificationCompat.Builder(this, getString(R.string.CHANNEL_ID));
        builder.setContentTitle("Exam File")
                .setContentText("Upload in progress")
                .setAutoCancel(true)
                .setSound(alarmSound)
                .setSmallIcon(R.drawable.ic_notification_icon)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setProgress(100, 0, true);

        // hideProgressBar posts with the same id, so the final state replaces this notification
        // instead of adding a new one.
        notificationManager.notify(id, builder.build());
    }

    private void hideProgressBar (int id, String text, Uri imageUri, File filePath, String destId) {
        // If showProgressBar has not run, both fields are null and nothing is posted.
        if (builder != null && notificationManager != null) {
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            builder.setContentText(text)
                    .setAutoCancel(true)
                    .setSound(alarmSound)
                    .setContentIntent(null) //TODO: set intent for onclick later
                    .setProgress(0, 0, false);

            // This matches the exact text that both callbacks pass on failure, so changing that
            // text means changing it here too.
            if (text.equals("Upload Failed")) {
                Intent intent = new Intent(this, UploadExam.class);
                intent.setAction(ACTION_UPLOAD);
                intent.putExtra(EXTRA_IMAGE_URI, imageUri.toString());
                intent.putExtra(EXTRA_FILE_PATH, filePath.toString());
                intent.putExtra(EXTRA_DEST_ID, destId);
                // The retry starts this service again with the same string extras as startUpload.
                // Request code 67644 with FLAG_UPDATE_CURRENT means a newer failure replaces the
                // extras of any earlier retry intent.
                PendingIntent pendingIntent = PendingIntent
                        .getService(this,
                                67644, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                // showProgressBar creates a new builder for each upload, so a notification carries
                // at most one retry action.
                builder.addAction(R.drawable.ic_document,
                        "Upload Again", pendingIntent);
            }
            notificationManager.notify(id, builder.build());
        }
    }
}
