/*
 * Builds a JSON session description from the default shared preferences and two text fields,
 * encrypts it with ChainCrypto.encryptAes under the second chain key, and writes it to a file
 * named after the session field inside destination. Host, SNI, payload, port and MTU come from
 * preferences, and some entries are fixed constants. The SNI value decides whether a server-name
 * block is enabled. A filled custom text field supplies one more entry; otherwise a default pair
 * is written. Any existing file of that name is deleted first.
 */
package me.norvedor.tunnelcat.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import app.text.StringTable;

public class ConfigExporter {
    public static void exportConfig(
            Context context,
            EditText sessionName,
            EditText customConfigText,
            File destination) throws JSONException {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String host = prefs.getString(StringTable.decodeString(572),
                StringTable.decodeString(573));
        String sni = prefs.getString(StringTable.decodeString(574),
                StringTable.decodeString(575));
        String payload = prefs.getString(StringTable.decodeString(576),
                StringTable.decodeString(577));
        // Port falls back to 0 when nothing is stored.
        Integer local_port = prefs.getInt(StringTable.decodeString(578), 0);
        JSONObject jsonObject = new JSONObject();

        jsonObject.put(StringTable.decodeString(579), true);
        jsonObject.put(StringTable.decodeString(580),
                StringTable.decodeString(581));

        jsonObject.put(StringTable.decodeString(582), 28);
        jsonObject.put(StringTable.decodeString(583), host);
        jsonObject.put(StringTable.decodeString(584), local_port);
        jsonObject.put(StringTable.decodeString(585), payload);

        String mtu = prefs.getString(StringTable.decodeString(586),
                StringTable.decodeString(587));
        assert mtu != null;
        // parseInt throws NumberFormatException if the stored MTU is not a plain integer, which
        // ends the export before any file is written.
        jsonObject.put(StringTable.decodeString(588), Integer.parseInt(mtu));

        // The SNI value is split on a table separator and used only when it gives exactly two
        // parts, a name and then a numeric port. A non-empty value with any other part count adds
        // none of these keys, and a non-numeric port throws. An empty or null value writes the
        // disabled defaults.
        if (sni != null && !sni.isEmpty()) {
            String[] sni_split = sni.split(StringTable.decodeString(589));

            if (sni_split.length == 2) {
                jsonObject.put(StringTable.decodeString(590), true);
                jsonObject.put(StringTable.decodeString(591), sni_split[0]);
                jsonObject.put(StringTable.decodeString(592),
                        Integer.valueOf(sni_split[1]));
            }
        } else {
            jsonObject.put(StringTable.decodeString(593), false);
            jsonObject.put(StringTable.decodeString(594), StringTable.decodeString(595));
            jsonObject.put(StringTable.decodeString(596), 0);
        }
        String key;
        String value;
        if (!TextFieldUtils.isEmpty(customConfigText)) {
            key = StringTable.decodeString(597);
            value = customConfigText.getText().toString();
        } else {
            key = StringTable.decodeString(598);
            value = StringTable.decodeString(599);
        }
        jsonObject.put(key, value);
        // The file name is the session name plus a fixed suffix; an empty session name leaves just
        // the suffix.
        File file = new File(
                destination,
                sessionName
                        .getText()
                        .toString()
                        + StringTable.decodeString(600)
        );
        if (file.exists()) {
            file.delete();
        }
        ByteFileWriter.writeBytes(ChainCrypto.encryptAes(
                ChainCrypto.getChainKeyTwo(),
                jsonObject.toString()
        ), file);
    }
}
