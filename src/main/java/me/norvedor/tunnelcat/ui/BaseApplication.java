package me.norvedor.tunnelcat.ui;

import android.annotation.TargetApi;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.graphics.Color;
import android.os.Build;

import com.google.android.gms.ads.MobileAds;

import de.blinkt.openvpn.api.AppRestrictions;
import de.blinkt.openvpn.core.PRNGFixes;
import de.blinkt.openvpn.core.StatusListener;

import app.text.StringTable;

import me.norvedor.tunnelcat.R;

public class BaseApplication extends Application {

    @TargetApi(26)
    private void createNotificationChannels() {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(StringTable.decodeString(168));
        // This is a good place to create our notification channels

        NotificationChannel background = new NotificationChannel(StringTable.decodeString(169), getString(R.string.channel_name_background),
                NotificationManager.IMPORTANCE_MIN);

        background.setDescription(getString(R.string.channel_description_background));
        background.enableLights(false);
        background.setLightColor(Color.DKGRAY);
        mNotificationManager.createNotificationChannel(background);

        NotificationChannel status = new NotificationChannel(StringTable.decodeString(170), getString(R.string.channel_name_status),
                NotificationManager.IMPORTANCE_LOW);
        status.setDescription(getString(R.string.channel_description_status));
        status.enableLights(true);
        status.setLightColor(Color.BLUE);
        mNotificationManager.createNotificationChannel(status);

        NotificationChannel userreq = new NotificationChannel(StringTable.decodeString(171), getString(R.string.channel_name_userreq),
                NotificationManager.IMPORTANCE_HIGH);
        userreq.setDescription(getString(R.string.channel_description_userreq));
        userreq.enableVibration(true);
        userreq.setLightColor(Color.CYAN);
        mNotificationManager.createNotificationChannel(userreq);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PRNGFixes.apply();
        MobileAds.initialize(this,
                StringTable.decodeString(167));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) createNotificationChannels();
        new StatusListener().init(getApplicationContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) AppRestrictions.getInstance(BaseApplication.this).checkRestrictions(BaseApplication.this);
    }
}
