/*
 * Handles incoming push messages that carry a data payload. Each message becomes a
 * NotificationModel, which is stored in the app database on a background task and shown as a
 * system notification that opens SplashScreen. A message whose first word is "Live" and that
 * contains "ended" also sends a local "end_broadcast" intent before its notification is posted.
 * New registration tokens are saved through InfoPreference. Notification ids are random below
 * 100000, so separate messages normally stack rather than replace each other.
 */
package iamm.com.esudarshan.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.database.AppDatabase;
import iamm.com.esudarshan.database.NotificationModel;
import iamm.com.esudarshan.screens.SplashScreen;

import java.lang.ref.WeakReference;
import java.util.Random;

public class FirebaseMessaging extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        // Messages with no data map, such as notification-only payloads, are neither stored nor
        // shown here.
        if (remoteMessage.getData().size() > 0) {

            NotificationModel notificationModel = new NotificationModel();
            // Only the "message" key of the data map is read; any other keys are ignored.
            notificationModel.setMsgNotification(remoteMessage.getData().get("message"));
            // The send time is stored as the decimal string of its epoch milliseconds.
            notificationModel.setDateNotification(String.valueOf(remoteMessage.getSentTime()));

            // The insert runs on the AsyncTask worker while showNotification runs straight away,
            // so the notification can appear before the row is written.
            new AddNotification(FirebaseMessaging.this).execute(notificationModel);
            showNotification(notificationModel);
        }
        super.onMessageReceived(remoteMessage);
    }

    @Override
    public void onNewToken(@NonNull String token) {
        // Stored under the Firebase key so that InfoPreference.getFirebase can return it later.
        InfoPreference.saveFirebase(this, token);
        super.onNewToken(token);
    }

    void showNotification(NotificationModel notificationModel) {

        // The match is case-sensitive: "Live class has ended" sends the broadcast, but "live class
        // ended" or "Live class ending" does not.
        if (notificationModel.getMsgNotification().split(" ")[0].equals("Live") &&
                notificationModel.getMsgNotification().contains("ended")) {
            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
            // Only receivers registered in this process with LocalBroadcastManager for
            // "end_broadcast" get this; the notification below is still posted.
            manager.sendBroadcast(new Intent("end_broadcast"));
        }

        Intent intent = new Intent(this, SplashScreen.class);
        // The whole message text goes to SplashScreen under the "navigate" extra.
        intent.putExtra("navigate", notificationModel.getMsgNotification());
        // NEW_TASK is needed to start an activity from a service context, and CLEAR_TASK removes
        // the app's existing task so the splash screen starts fresh.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // These intents differ only in their extras, so every notification from here shares one
        // PendingIntent, and FLAG_UPDATE_CURRENT replaces its "navigate" extra with the latest
        // message.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this, 0 /* Request code */, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The channel id "app_notification" must match the channel created below on Android O and
        // later.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, "app_notification")
                        .setSmallIcon(R.drawable.ic_notifications_black_24dp)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setStyle(new NotificationCompat.BigTextStyle())
                        .setContentText(notificationModel.getMsgNotification())
                        .setContentTitle(getString(R.string.app_name));

        notificationBuilder.setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("app_notification",
                    "App Notification",
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Channel is used to give the user notification regarding the app");
            notificationManager.createNotificationChannel(channel);
        }

        // A random id in 0 to 99999 lets each message keep its own notification unless two ids
        // collide.
        notificationManager.notify(new Random().nextInt(100000) /* ID of notification */, notificationBuilder.build());
    }

    /**
     * Inserts the models passed to execute through the notification DAO, all of them in one
     * insertAll call on the worker thread.
     */
    public static class AddNotification extends AsyncTask<NotificationModel, Void, Void> {

        /**
         * A weak reference, so a queued task does not keep the service object reachable.
         */
        private WeakReference<Context> contextWeakReference;

        public AddNotification(Context context) {
            contextWeakReference = new WeakReference<>(context);
        }

        @Override
        protected Void doInBackground(NotificationModel... notificationModels) {
            AppDatabase database = AppDatabase.getInstance(contextWeakReference.get());
            database.notificationDao().insertAll(notificationModels);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

}
