/*
 * Firebase messaging service that turns each incoming push into a system notification and reports
 * refreshed push tokens. onMessageReceived reads the notification title and body, and takes an
 * image address and a landing-page address from the data map. It fetches the image, builds a
 * notification whose tap intent carries the landing page, and posts it under a random id. On
 * Android O and later it first creates the notification channel, because notifications there
 * require one. onNewToken hands each new token to DeviceRegistry.
 */
package me.norvedor.tunnelcat.services;

import app.text.StringTable;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.Map;
import java.util.Random;

import me.norvedor.tunnelcat.R;
import me.norvedor.tunnelcat.utils.DeviceRegistry;

public class PushMessagingService extends FirebaseMessagingService {
    public static final String tag = PushMessagingService.class.getName();
    public static final String lookupKey = StringTable.decodeString(749);
    /**
     * Assigned at the start of each onMessageReceived; createNotificationChannel runs after that
     * assignment and skips channel creation while the field is null.
     */
    private NotificationManager notificationManager;

    private void createNotificationChannel() {
        CharSequence name = getString(R.string.fb_channel_name_background);
        String description = getString(R.string.fb_channel_description_background);
        // Creating the channel on every message does no harm: creating a channel whose id already
        // exists does not reset the importance it was first given.
        int importance = NotificationManager.IMPORTANCE_LOW;
        NotificationChannel mChannel = new NotificationChannel(StringTable.decodeString(748), name, importance);
        mChannel.setDescription(description);
        mChannel.enableLights(true);
        mChannel.setLightColor(Color.RED);
        mChannel.enableVibration(true);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(mChannel);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(tag, StringTable.decodeString(742) + remoteMessage);
        notificationManager = (NotificationManager) getSystemService(StringTable.decodeString(743));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }

        Random rand = new Random();
        // Random id in 0..59999, so successive pushes usually appear as separate notifications;
        // two pushes that draw the same id replace each other.
        int notificationId = rand.nextInt(60000);
        String title = remoteMessage.getNotification().getTitle();
        String message = remoteMessage.getNotification().getBody();
        Map<String, String> data_content = remoteMessage.getData();
        String data_landing_page = data_content.get(StringTable.decodeString(744));
        Bitmap image = null;
        try {
            // Picasso's get() loads synchronously on the calling thread, and
            // FirebaseMessagingService calls onMessageReceived off the main thread; on an
            // IOException, image stays null and the notification is still posted without a
            // picture.
            image = Picasso.get().load(data_content.get(StringTable.decodeString(745))).get();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Fallback tap intent built from an empty Intent; if the data has no landing page,
        // Uri.parse throws on null and the empty catch keeps this fallback.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        try {
            Intent browserIntent = new Intent(StringTable.decodeString(746), Uri.parse(data_landing_page));
            pendingIntent = PendingIntent.getActivity(this, 0, browserIntent, PendingIntent.FLAG_IMMUTABLE);
        } catch (Exception e) { }
        // The large icon and the big picture both use the fetched image, which is null if the load
        // failed; setAutoCancel removes the notification when the user taps it.
        NotificationCompat.Builder notification_builder = new NotificationCompat.Builder(this, StringTable.decodeString(747))
                .setLargeIcon(image)
                .setSmallIcon(R.drawable.ic_stat_name)
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigPictureStyle().setSummaryText(message).bigPicture(image))
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setSound(soundUri);

        notificationManager.notify(notificationId, notification_builder.build());
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.e(StringTable.decodeString(741), "Push token refreshed");

        // Each refreshed token is passed to a new DeviceRegistry for upload.
        new DeviceRegistry().uploadDeviceInfo(token);
    }


}
