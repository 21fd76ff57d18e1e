/*
 * Robolectric tests that drive MainActivity's settings tab through its preference entries and
 * check what each action leaves behind: saved preferences, toasts, started or finishing activities
 * and log lines. start() runs before every test to build a fresh activity, open tab 2 and fetch
 * the default shared preferences. click() needs that tab open because it finds the preference
 * fragment inside it. importFile grants storage permission before it imports, so the export test
 * builds the refusal path by hand before any grant.
 */
package me.norvedor.tunnelcat;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import me.norvedor.tunnelcat.core.VpnSettingsManager;
import me.norvedor.tunnelcat.ui.MainActivity;
import me.norvedor.tunnelcat.ui.PayloadActivity;
import me.norvedor.tunnelcat.ui.PayloadImportActivity;
import me.norvedor.tunnelcat.utils.ConfigExporter;
import me.norvedor.tunnelcat.utils.ShellExecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private MainActivity activity;
    private SharedPreferences preferences;

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // fragments exist before the tab switch.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ConnectionTest.tab(activity, 2);
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    private void click(String key) {
        click(activity, key);
    }

    /** Clicks the settings-tab entry key; the settings tab must be open. */
    static void click(MainActivity activity, String key) {
        // The outer container holds the tab's fragment, and the preference screen sits one level
        // down in its child fragment manager; any other fragment there fails the cast.
        PreferenceFragment settings = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.fragment_container)
                .getChildFragmentManager().findFragmentById(R.id.settings_container);
        // Handing the entry to onPreferenceTreeClick acts as a tap on it without going through the
        // list view.
        settings.onPreferenceTreeClick(settings.getPreferenceScreen(), settings.findPreference(key));
        // Draining the main looper lets posted work, such as toasts and activity starts, happen
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void payloadGeneratorSavesAnHttpPayloadThatTheConnectionUses() {
        click("open_payload");
        // The open_payload entry must have started an activity; its intent is replayed to build
        // the payload screen.
        Intent open = shadowOf(activity).getNextStartedActivity();
        PayloadActivity payload = Robolectric.buildActivity(PayloadActivity.class, open).setup().get();
        ((Spinner) payload.findViewById(R.id.tunneling_method)).setSelection(3);
        // the third injection method stays chosen while the request method moves on
        ((Spinner) payload.findViewById(R.id.injection_method)).setSelection(2);
        // Idling lets the spinner selection callbacks run before the position is read back.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((Spinner) payload.findViewById(R.id.injection_method)).getSelectedItemPosition());
        ((Spinner) payload.findViewById(R.id.injection_method)).setSelection(0);
        ((Spinner) payload.findViewById(R.id.request_method)).setSelection(0);
        ((EditText) payload.findViewById(R.id.host_url)).setText("cdn.example");
        ((CheckBox) payload.findViewById(R.id.online_host)).setChecked(true);
        payload.findViewById(R.id.generate_payload).performClick();
        // The tunnel type is stored as the string form of the tunneling spinner's position, here
        // 3.
        assertEquals("3", preferences.getString("tunnel_type", null));
        String saved = preferences.getString("payload", "");
        // With request and injection method both at position 0, the payload is a CONNECT line with
        // the [host_port] placeholder kept literally, a Host line and, because online_host is
        // checked, an X-Online-Host line, each ending in CRLF and closed by an empty line.
        assertEquals("CONNECT [host_port] HTTP/1.1\r\nHost: cdn.example\r\nX-Online-Host: cdn.example\r\n\r\n", saved);
        // VpnSettingsManager must hand the connection the same string the generator stored.
        assertEquals(saved, new VpnSettingsManager(activity).getConnectionSettings().getPayloadSettings());
        assertTrue(payload.isFinishing());
    }

    private void importFile(File file, String message) {
        // Granting the permission first takes the import past its permission request to the file
        // itself.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.buildActivity(PayloadImportActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup();
        // Only the latest toast is compared, so each call must raise its own toast.
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anExportedConfigImportsAndATamperedOneIsRefused() throws Exception {
        File dir = activity.getFilesDir();
        EditText name = new EditText(activity);
        name.setText("session");
        // With the name field set to session, the export writes session.tcat into the files
        // directory; the other field is left empty.
        ConfigExporter.exportConfig(activity, name, new EditText(activity), dir);
        File exported = new File(dir, "session.tcat");
        File notAFolder = new File(dir, "file");
        // A plain file given as the target folder makes exportConfig throw a RuntimeException.
        notAFolder.createNewFile();
        assertThrows(RuntimeException.class, () -> ConfigExporter.exportConfig(activity, name, new EditText(activity), notAFolder));
        // asked again after a denial, and the screen closes
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        // No permission is granted yet, so the import screen must request storage access, show the
        // refusal toast and close.
        ActivityController<PayloadImportActivity> asking = Robolectric.buildActivity(PayloadImportActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(exported))).setup();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(asking.get()).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("Storage permission is needed to import a config", ShadowToast.getTextOfLatestToast());
        assertTrue(asking.get().isFinishing());
        // Now granted, an absent file reaches the reader and fails with the could-not-be-imported
        // message, distinct from the invalid-file message below.
        importFile(new File(dir, "missing.tcat"), "Config file could not be imported");
        importFile(exported, "Config imported");

        byte[] bytes = Files.readAllBytes(exported.toPath());
        // Flipping the lowest bit of the fourth byte leaves the file present but altered, so the
        // missing-file message cannot be what is shown; the export must be at least four bytes
        // long.
        bytes[3] ^= 1;
        Files.write(exported.toPath(), bytes);
        importFile(exported, "Invalid config file");
    }

    @Test
    public void restoreDefaultsAndClearDataTakeEffect() {
        // A non-default value, 5, is stored first so that the reset to 0 can be seen.
        preferences.edit().putString("tunnel_type", "5").apply();
        click("restore_defaults");
        assertEquals("0", preferences.getString("tunnel_type", null));
        // Clearing data announces itself with a toast and finishes the activity.
        click("clear_data");
        assertEquals("Clearing app data", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tetheringWithoutARootShellTakesTheErrorPath() {
        click("tether_wifi");
        // The toast reports success even though the su call fails on the test host; the failure
        // shows only as the last log entry.
        assertEquals("Wi-Fi tethering enabled!", ShadowToast.getTextOfLatestToast());
        de.blinkt.openvpn.core.LogItem[] log = de.blinkt.openvpn.core.VpnStatus.getlogbuffer();
        assertTrue(log[log.length - 1].toString().contains("SU command"));
        // runSuCommand gives -1 when no root shell can run, while runCommand returns the command's
        // exit status, 0 for a true test.
        assertEquals(-1, ShellExecutor.runSuCommand("true"));
        assertEquals(0, ShellExecutor.runCommand("test a = a", false));
    }
}
