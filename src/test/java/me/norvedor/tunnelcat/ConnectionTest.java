/*
 * Drives MainActivity under Robolectric through the connection flows a user sees: the shipped
 * servers, selecting one, pull-to-refresh against a MockWebServer, launching and stopping the VPN
 * with its helper process, a custom proxy and failed launches. Each test starts from a fresh
 * activity with its main looper drained, and stops OpenVPN at the end. Helpers fake input
 * directly: tab clicks bottom-navigation item views, serverList lays the list out so its rows
 * exist, and pull sends a raw touch gesture. Work that finishes later is awaited by polling with
 * waitFor.
 */
package me.norvedor.tunnelcat;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import de.blinkt.openvpn.core.VPNLaunchHelper;
import de.blinkt.openvpn.core.VpnStatus;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import me.norvedor.tunnelcat.core.AppDataManager;
import me.norvedor.tunnelcat.core.VpnSettingsManager;
import me.norvedor.tunnelcat.core.models.ServersList;
import me.norvedor.tunnelcat.process.TunnelProcess;
import me.norvedor.tunnelcat.ui.DisconnectActivity;
import me.norvedor.tunnelcat.ui.LaunchVPN;
import me.norvedor.tunnelcat.ui.MainActivity;
import me.norvedor.tunnelcat.utils.ChainCrypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {
    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains tasks posted during set-up, so the first screen shows its starting state before
        // any assertion.
        idle();
    }

    @After
    public void stop() {
        // Stops any VPN a test left running, so the next test begins disconnected.
        VPNLaunchHelper.stopOpenVpn(activity);
    }

    private static void idle() {
        // Runs every task already queued on the main looper; tasks posted afterwards need another
        // call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 200 times, 25 ms apart, about five seconds in all. It drains the looper
        // between polls so results posted back to the main thread get handled, and the final
        // assert fails the test if the condition never held.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps bottom-navigation item index (0 servers, 1 connect, 2 settings). */
    static void tab(MainActivity activity, int index) {
        ((android.view.ViewGroup) ((android.view.ViewGroup) activity.findViewById(R.id.navigation)).getChildAt(0)).getChildAt(index).performClick();
        // Drained so the tab switch has run before the caller looks up that tab's views.
        idle();
    }

    private void tab(int index) {
        tab(activity, index);
    }

    private ListView serverList() {
        tab(0);
        ListView list = activity.findViewById(R.id.server_list);
        // A ListView creates its row children only during layout, so it is measured and laid out
        // at a fixed 480 by 800 before getChildAt can return rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private void pull() {
        View refresh = activity.findViewById(R.id.pullToRefresh);
        long t = SystemClock.uptimeMillis();
        // Down at y 10, move to y 300, up at y 300: a 290-pixel downward drag at one x. All three
        // events share the same down time, so they form one gesture.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 300, 0));
    }

    @Test
    public void startShowsFirstShippedServerDisconnected() {
        assertEquals("Frankfurt 1", text(R.id.server_name));
        assertEquals("TunnelCat", text(R.id.server_provider));
        assertEquals("OpenVPN", text(R.id.connect_tunneling));
        assertEquals(activity.getString(R.string.status_disconnected), text(R.id.statusView));
    }

    @Test
    public void tappingAServerSelectsItForTheConnectTab() {
        ListView list = serverList();
        // The shipped list has three servers.
        assertEquals(3, list.getAdapter().getCount());
        ServersList first = (ServersList) list.getAdapter().getItem(0);
        // Round-trips the first entry through a Parcel. setDataPosition(0) rewinds, so CREATOR
        // reads from the start, and the ip must survive the trip.
        Parcel parcel = Parcel.obtain();
        first.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals(first.getIp(), ServersList.CREATOR.createFromParcel(parcel).getIp());
        // Taps the second row; the connect tab must then show that server rather than the first.
        list.getChildAt(1).performClick();
        tab(1);
        assertEquals("Amsterdam 2", text(R.id.server_name));
    }

    @Test
    public void pullToRefreshReplacesServersFromTheServerAndReportsFailures() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            // Both the update and list URLs point at the mock server, which answers requests in
            // the order replies are enqueued.
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("update_check", true)
                    .putString("update_url", server.url("/update").toString())
                    .putString("server_list_url", server.url("/list").toString()).apply();
            String config = "{\"servers\":[{\"name\":\"Oslo 9\",\"ip\":\"osl.tunnelcat.example\",\"domain\":\"ns.osl\",\"location\":\"no\",\"type\":1,"
                    + "\"provider\":\"P\",\"info\":\"I\",\"stunnel_port\":1,\"openvpn_port\":2,\"http_port\":3,\"ssh_port\":4,\"socks_port\":5}],"
                    + "\"version\":2.0,\"user\":\"\",\"password\":\"\",\"server\":\"osl\",\"port\":\"80\",\"level\":\"1\","
                    + "\"vpn\":{\"dns\":[],\"routes\":[],\"exclude\":[],\"dns_static\":[]},\"certs\":{\"ca\":\"\",\"cert\":\"\"}}";
            // The first reply says there is no app update but the servers should update; the
            // second is the server list, AES-encrypted with chain key two and sent as raw bytes.
            server.enqueue(new MockResponse().setBody("{\"update\":\"no\",\"servers\":\"update\",\"version\":2.0,\"notice\":\"\"}"));
            server.enqueue(new MockResponse().setBody(new Buffer().write(ChainCrypto.encryptAes(ChainCrypto.getChainKeyTwo(), config))));
            serverList();
            pull();
            waitFor(() -> "Server list updated".equals(ShadowToast.getTextOfLatestToast()));
            idle();
            // The fetched list replaced the three shipped entries, leaving one.
            assertEquals(1, ((ListView) activity.findViewById(R.id.server_list)).getAdapter().getCount());

            // A 500 from the update address fails the check itself, before any list is fetched.
            server.enqueue(new MockResponse().setResponseCode(500));
            pull();
            waitFor(() -> "Update check failed".equals(ShadowToast.getTextOfLatestToast()));

            // a reply that is no server list, then an update reply without its keys
            server.enqueue(new MockResponse().setBody("{\"update\":\"no\",\"servers\":\"update\",\"version\":3.0,\"notice\":\"\"}"));
            server.enqueue(new MockResponse().setBody("not a list"));
            pull();
            waitFor(() -> "Server list update failed".equals(ShadowToast.getTextOfLatestToast()));
            // An empty JSON object lacks the update keys, which fails the check.
            server.enqueue(new MockResponse().setBody("{}"));
            pull();
            waitFor(() -> "Update check failed".equals(ShadowToast.getTextOfLatestToast()));

            // an update address without its scheme
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("update_url", "servers.example/update").apply();
            // No reply is enqueued, since an address without a scheme fails before any request is
            // made.
            pull();
            waitFor(() -> "Update check failed".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void pullToRefreshWithoutUpdateCheckRefreshesTheRemoteConfig() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            // The second entry has only a name, so the list is only partly valid.
            String broken = "{\"servers\":[{\"name\":\"Oslo 9\",\"ip\":\"osl\",\"domain\":\"d\",\"location\":\"no\",\"type\":1,\"provider\":\"P\",\"info\":\"I\","
                    + "\"stunnel_port\":1,\"openvpn_port\":2,\"http_port\":3,\"ssh_port\":4,\"socks_port\":5},{\"name\":\"Rome\"}]}";
            // Here the encrypted list travels Base64-encoded in the config_file field of a plain
            // JSON reply, unlike the raw encrypted body on the update path.
            String file = java.util.Base64.getEncoder().encodeToString(ChainCrypto.encryptAes(ChainCrypto.getChainKeyTwo(), broken));
            server.enqueue(new MockResponse().setBody("{\"theme_style\":\"dark\",\"config_file\":\"" + file + "\"}"));
            // update_check stays unset in this test, so the pull uses remote_config_url.
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("remote_config_url", server.url("/config").toString()).apply();
            serverList();
            pull();
            waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Updated successfully"));
            // The fetched theme_style becomes the STYLE config value.
            assertEquals("dark", activity.getCore().getConfigValue(me.norvedor.tunnelcat.core.RemoteConfigManager.ConfigKey.STYLE));
            // a server entry without its fields stops the migration, so the next start runs it again
            new AppDataManager(activity).setUp();
            assertFalse(activity.getConnectionStatus().isSetUp());
            // the stand-in keeps what it fetched: fetch an empty config for the next tests
            server.enqueue(new MockResponse().setBody("{}"));
            // Cleared so waitFor sees this pull's toast, not the identical text left by the
            // previous pull.
            ShadowToast.reset();
            pull();
            waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Updated successfully"));
        }
    }

    /**
     * Clicks the connect button, runs the activity intent that click started as LaunchVPN with VPN
     * permission granted, and returns that intent so a test can launch it again.
     */
    private Intent connect() {
        activity.findViewById(R.id.btn).performClick();
        Intent launch = shadowOf(activity).getNextStartedActivity();
        launch(launch);
        return launch;
    }

    private static void launch(Intent launch) {
        LaunchVPN launchVpn = Robolectric.buildActivity(LaunchVPN.class, launch).setup().get();
        // the user grants the VPN permission
        shadowOf(launchVpn).receiveResult(shadowOf(launchVpn).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK, null);
        // Drained so state changes after consent reach the screen before asserting.
        idle();
    }

    @Test
    public void connectAndDisconnectFollowTheStatesAndTheHelper() throws Exception {
        File files = activity.getFilesDir();
        // The helper is looked for at this fixed path, which Robolectric's files directory is not.
        // Deleting the link first makes the helper missing; the symlink created below then points
        // the path at the real directory.
        Path link = Paths.get("/data/data/me.norvedor.tunnelcat/files");
        Files.createDirectories(link.getParent());
        Files.deleteIfExists(link);
        // without the helper program the launch fails, and waitFor says so
        TunnelProcess missing = TunnelProcess.getInstance(activity);
        missing.start();
        assertEquals(-1, missing.waitFor());
        Files.createSymbolicLink(link, files.toPath());

        connect();
        assertEquals(activity.getString(R.string.status_connected), text(R.id.statusView));
        // A connected status is also coloured green.
        assertEquals(activity.getColor(R.color.colorGreen), ((TextView) activity.findViewById(R.id.statusView)).getCurrentTextColor());
        // Stopped so the next connect starts from disconnected.
        VPNLaunchHelper.stopOpenVpn(activity);

        // Tunnel type 3 with an HTTP CONNECT payload makes connect write helper.conf and start the
        // helper, which the asserts below check.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("tunnel_type", "3")
                .putString("payload", "CONNECT [host_port] HTTP/1.1\r\n\r\n").apply();
        ShadowToast.reset();
        Intent launch = connect();
        // No toast means no fallback or error was reported on this launch.
        assertEquals(0, ShadowToast.shownToastCount());
        // The helper's proxy is the selected server's host at port 8080.
        assertTrue(new String(Files.readAllBytes(new File(files, "helper.conf").toPath())).contains("proxy=fra.tunnelcat.example:8080"));
        // Polled because the log file appears only after the helper process has started.
        waitFor(() -> new File(files, "tunnel.log").exists());
        assertTrue(VpnStatus.isVPNActive());
        // started again from another app while connected: the running helper is stopped first
        launch(launch);

        activity.findViewById(R.id.btn).performClick();
        // While connected, the button starts DisconnectActivity. Building it shows the dialog
        // whose yes button is clicked next.
        Robolectric.buildActivity(DisconnectActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(activity.getString(R.string.status_disconnected), text(R.id.statusView));
        // No process with tunnel_ in its command line may remain after yes, including the helper
        // started by the second launch.
        assertTrue(ProcessHandle.allProcesses().noneMatch(p -> p.info().commandLine().orElse("").contains("tunnel_")));
    }

    @Test
    public void aCustomProxyTakesItsSniPairAndOneWithoutANumericPortFallsBack() throws Exception {
        // These preference keys and values are stored XOR-enciphered with chain key three, so the
        // test writes them through the same cipher.
        String key = ChainCrypto.getChainKeyThree();
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("tunnel_type", "3").putString("payload", "CONNECT [host_port] HTTP/1.1\r\n\r\n")
                .putString(ChainCrypto.xorCipher("proxy_port", key, true), ChainCrypto.xorCipher("proxy.example:3128", key, true))
                .putString("custom_proxy", "1").putString(ChainCrypto.xorCipher("custom_proxy_mode", key, true), ChainCrypto.xorCipher("on", key, true))
                .putString("proxy_sni", ChainCrypto.xorCipher("front.example:443", key, true)).apply();
        VpnSettingsManager settings = activity.getConnectionStatus();
        // Builds the profile directly, without the launch flow; this writes helper.conf from the
        // current settings.
        settings.createVpnProfile(settings.getSelectedProfile(), settings.getConnectionSettings());
        String helper = new String(Files.readAllBytes(new File(activity.getFilesDir(), "helper.conf").toPath()));
        assertTrue(helper.contains("proxy=proxy.example:3128") && helper.contains("sni=front.example:443"));

        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString(ChainCrypto.xorCipher("proxy_port", key, true), ChainCrypto.xorCipher("proxy.example:http", key, true)).apply();
        settings.createVpnProfile(settings.getSelectedProfile(), settings.getConnectionSettings());
        assertEquals("The custom proxy must be host:port", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVpnConsentScreenThatCannotOpenEndsTheLaunch() {
        // a device without the system's consent screen
        ShadowVpnService.setPrepareResult(new Intent().setClassName("com.android.vpndialogs", "com.android.vpndialogs.ConfirmDialog"));
        // checkActivities makes starting an activity that cannot be resolved throw, as on such a
        // device, so LaunchVPN's request for consent fails.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.findViewById(R.id.btn).performClick();
        LaunchVPN launchVpn = Robolectric.buildActivity(LaunchVPN.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("The VPN could not be started", ShadowToast.getTextOfLatestToast());
        // LaunchVPN reports the failure and finishes itself instead of waiting for a result that
        // would never come.
        assertTrue(launchVpn.isFinishing());
    }

    @Test
    public void aTunnelTypeWithoutPayloadFallsBackToOpenVpnWithoutHelper() {
        // Tunnel type 5 with an empty payload: connect must warn and fall back to plain OpenVPN,
        // starting no sslocal process.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("tunnel_type", "5").putString("payload", "").apply();
        connect();
        assertEquals("This tunnel type needs a payload, OpenVPN is used", ShadowToast.getTextOfLatestToast());
        assertTrue(ProcessHandle.allProcesses().noneMatch(p -> p.info().commandLine().orElse("").contains("sslocal")));
    }
}
