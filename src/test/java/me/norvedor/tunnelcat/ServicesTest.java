/*
 * Covers the app's services and outside entry points under Robolectric: the status service that
 * gives bound clients VPN state and log lines, LaunchVPN started by other apps, push messages
 * turned into notifications, push token registration, and the ads screen plus the shipped remote
 * config. Each test builds its own service or activity. The status test reads the service's log
 * pipe as length-prefixed UTF-8 records, ended by a length of 32767.
 */
package me.norvedor.tunnelcat;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.LogItem;
import de.blinkt.openvpn.core.IServiceStatus;
import de.blinkt.openvpn.core.IStatusCallbacks;
import de.blinkt.openvpn.core.VpnStatus;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import me.norvedor.tunnelcat.core.RemoteConfigManager;
import me.norvedor.tunnelcat.core.VpnSettingsManager;
import me.norvedor.tunnelcat.services.OpenVPNStatusService;
import me.norvedor.tunnelcat.services.PushMessagingService;
import me.norvedor.tunnelcat.ui.AdsActivity;
import me.norvedor.tunnelcat.ui.LaunchVPN;
import me.norvedor.tunnelcat.ui.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void boundStatusClientGetsTheLastStateTheLogAndNewStates() throws Exception {
        // The log line and state are set before any service exists, so the client must still
        // receive them when it registers.
        VpnStatus.logInfo("first log line");
        VpnStatus.updateStateString("WAIT", "", 0, ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
        // a service destroyed before does not stop the next one from taking clients
        Robolectric.buildService(OpenVPNStatusService.class).create().destroy();
        OpenVPNStatusService service = Robolectric.buildService(OpenVPNStatusService.class).create().get();
        List<String> states = Collections.synchronizedList(new ArrayList<>());
        List<String> lines = Collections.synchronizedList(new ArrayList<>());
        // asBinder returns one fixed Binder, which identifies this callback to the service.
        IBinder token = new Binder();
        IStatusCallbacks callback = new IStatusCallbacks() {
            public void newLogItem(LogItem item) { lines.add(item.toString()); }
            public void updateStateString(String state, String msg, int resId, ConnectionStatus level) { states.add(state); }
            public void updateByteCount(long in, long out) { }
            public void connectedVPN(String uuid) { }
            public IBinder asBinder() { return token; }
        };
        // Registering returns a pipe with the log history and also reports the current state to
        // the callback at once, so WAIT is the first state recorded.
        ParcelFileDescriptor pipe = ((IServiceStatus) service.onBind(new Intent())).registerStatusCallback(callback);
        assertEquals("WAIT", states.get(0));

        // Robolectric's pipe is a file: read it once the writer is done
        for (Thread writer : Thread.getAllStackTraces().keySet())
            if (writer.getName().equals("pushLogs")) writer.join(5000);
        List<String> streamed = new ArrayList<>();
        try (DataInputStream in = new DataInputStream(new ParcelFileDescriptor.AutoCloseInputStream(pipe))) {
            // Each record is a big-endian short length followed by that many bytes; a length of
            // 32767 ends the loop.
            for (int length = in.readShort(); length != 32767; length = in.readShort()) {
                byte[] buffer = new byte[length];
                in.readFully(buffer);
                streamed.add(new String(buffer, "UTF-8"));
            }
        }
        assertTrue(streamed.contains("first log line"));

        // Changes made after registering arrive through the callback methods, not through the
        // pipe.
        VpnStatus.updateStateString("CONNECTED", "", 0, ConnectionStatus.LEVEL_CONNECTED);
        VpnStatus.logInfo("after bind");
        // Drained so any delivery posted to the main looper has run before checking.
        idle();
        assertEquals("CONNECTED", states.get(states.size() - 1));
        assertTrue(lines.contains("after bind"));
    }

    @Test
    public void anotherAppLaunchesByNameOnlyWhenAllowed() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        VpnSettingsManager settings = activity.getConnectionStatus();
        settings.createVpnProfile(settings.getSelectedProfile(), settings.getConnectionSettings());
        // The external start names Frankfurt 1, the profile created just above.
        Intent launch = new Intent("me.norvedor.tunnelcat.START_PROFILE").putExtra(LaunchVPN.EXTRA_PROFILE_NAME, "Frankfurt 1");

        ActivityController<LaunchVPN> refused = Robolectric.buildActivity(LaunchVPN.class, launch);
        // A calling package missing from allowed_apps must make LaunchVPN finish at once.
        shadowOf(refused.get()).setCallingPackage("org.other.app");
        refused.setup();
        assertTrue(refused.get().isFinishing());

        // Once the package is allowed, the same launch goes on to ask for VPN consent, seen as an
        // activity started for result.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putStringSet("allowed_apps", Collections.singleton("org.other.app")).apply();
        ActivityController<LaunchVPN> allowed = Robolectric.buildActivity(LaunchVPN.class, launch);
        shadowOf(allowed.get()).setCallingPackage("org.other.app");
        allowed.setup();
        assertNotNull(shadowOf(allowed.get()).getNextStartedActivityForResult());
    }

    @Test
    public void pushMessageBecomesANotificationWithItsPicture() throws Exception {
        // An 8 by 8 PNG, served by the mock server, is the picture fetched for the notification.
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray())));
            Bundle bundle = new Bundle();
            // The gcm.notification keys give the message its notification title and body.
            bundle.putString("gcm.notification.title", "Hello");
            bundle.putString("gcm.notification.body", "New servers");
            bundle.putString("picture", server.url("/p.png").toString());
            bundle.putString("landing_page", "https://tunnelcat.example/news");
            PushMessagingService service = Robolectric.buildService(PushMessagingService.class).create().get();
            service.onMessageReceived(new com.google.firebase.messaging.RemoteMessage(bundle));
            // without a landing page the notification still opens an intent
            server.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray())));
            bundle.remove("landing_page");
            service.onMessageReceived(new com.google.firebase.messaging.RemoteMessage(bundle));
        }
        NotificationManager manager = (NotificationManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Every notification shown must carry an immutable content intent that wraps a saved
        // intent, with or without a landing page.
        for (Notification shown : shadowOf(manager).getAllNotifications())
            assertTrue(shown.contentIntent.isImmutable() && shadowOf(shown.contentIntent).getSavedIntent() != null);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Hello", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New servers", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The fetched picture becomes the large icon.
        assertNotNull(notification.getLargeIcon());
    }

    @Test
    public void newTokenStoresTheDeviceUnderDevices() {
        Robolectric.buildService(PushMessagingService.class).create().get().onNewToken("token-1");
        // Only the token's presence among the values under devices is checked, not which child key
        // holds it.
        Map<?, ?> devices = (Map<?, ?>) com.google.firebase.database.FirebaseDatabase.getInstance().getReference("devices").getValue();
        assertTrue(devices.values().toString().contains("token-1"));
    }

    @Test
    public void adsActivityShowsItsToastAndRemoteConfigGivesTheShippedConfig() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab 2 is settings, where the show_ads preference starts AdsActivity.
        ConnectionTest.tab(main, 2);
        SettingsTest.click(main, "show_ads");
        Robolectric.buildActivity(AdsActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        assertEquals("Thanks for supporting TunnelCat", ShadowToast.getTextOfLatestToast());
        // A new activity must expose the shipped config through getCore, which includes the first
        // server's entry.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(((String) activity.getCore().getConfigValue(RemoteConfigManager.ConfigKey.CONFIG)).contains("\"name\": \"Frankfurt 1\""));
    }
}
