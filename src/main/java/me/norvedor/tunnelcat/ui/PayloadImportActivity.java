package me.norvedor.tunnelcat.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;

import app.text.StringTable;

import me.norvedor.tunnelcat.core.ConfigManager;
import me.norvedor.tunnelcat.core.AppDataManager;
import me.norvedor.tunnelcat.core.RemoteConfigManager;

import org.json.JSONException;

import ru.bartwell.exfilepicker.ExFilePicker;
import ru.bartwell.exfilepicker.data.ExFilePickerResult;

public class PayloadImportActivity extends CoreActivity {
    private SharedPreferences preferences;
    private RemoteConfigManager coreController;

    private void importFromUri(Uri configPath) {
        String cPath = configPath.getPath();
        Log.d(StringTable
                .decodeString(132), StringTable
                .decodeString(133) + cPath);

        importFromPath(cPath);
    }

    private void importFromPath(String cPath) {
        String fName = StringTable
                .decodeString(124);
        importFile(cPath, fName);
    }

    private void importFile(String path, String fName) {
        try

        {
            Log.d(StringTable
                    .decodeString(125), StringTable
                    .decodeString(126) + path + fName);
            String cString = ConfigManager.readValidConfigFile(path + fName);
            if (cString != null && !cString
                    .equals(StringTable.decodeString(127))
                    ) {
                ConfigManager cM = new ConfigManager(this);
                cM.saveAccount(cString);
                Toast.makeText(this, StringTable
                        .decodeString(128), Toast.LENGTH_SHORT).show();
            }

            if (cString != null && cString
                    .equals(StringTable.decodeString(129))
                    ) {
                Toast.makeText(this, StringTable
                        .decodeString(130), Toast.LENGTH_SHORT).show();
            }

            if (cString == null) {
                Toast.makeText(this, StringTable
                        .decodeString(131), Toast.LENGTH_SHORT).show();
            }
        } catch(IOException | JSONException e)

        {
            e.printStackTrace();
            Toast.makeText(this, StringTable.decodeString(118), Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    @Override
    public RemoteConfigManager getCore() {
        return coreController;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = android.support.v7.preference.PreferenceManager.getDefaultSharedPreferences(this);
        coreController = new RemoteConfigManager();

        if (preferences.getBoolean(StringTable
                .decodeString(113), false))
            coreController.enable();
        AppDataManager app = new AppDataManager(this);
        app.load();

        Intent intent = getIntent();
        Uri configPath = intent.getData();
        if (configPath != null) {
            int ePath = ContextCompat.checkSelfPermission(this,
                    StringTable.decodeString(114));
            boolean gotExternalStoragePerms = ePath == PackageManager.PERMISSION_GRANTED;
            int messageId;

            if (gotExternalStoragePerms) {
                intent.setData(null);
                messageId = 118;
                try {
                    importFromUri(configPath);
                    Intent main = new Intent(this, MainActivity.class);
                    main.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(main);
                    return;
                } catch (Exception e) {
                    // reported through the message below
                }
            } else {
                ActivityCompat
                        .requestPermissions(this,
                                new String[]{StringTable.decodeString(115)},
                                1005);
                messageId = 117;
            }
            Toast.makeText(this, StringTable
                    .decodeString(messageId), Toast.LENGTH_LONG)
                    .show();
            finish();
        } else {
            ExFilePicker filePicker = new ExFilePicker();
            filePicker.setCanChooseOnlyOneItem(true);
            filePicker.setShowOnlyExtensions(new String[]{StringTable
                    .decodeString(119)});
            filePicker.setNewFolderButtonDisabled(true);
            filePicker.setSortButtonDisabled(true);
            filePicker.setQuitButtonEnabled(true);
            filePicker.start(this, 1000);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            ExFilePickerResult result = ExFilePickerResult.getFromIntent(data);
            Log.d(StringTable
                    .decodeString(120),
                    StringTable.decodeString(121));
            if (result != null) {
                if (result.getCount() > 0) {
                    Log.d(StringTable
                            .decodeString(122),
                            StringTable.decodeString(123));
                    importFile(result.getPath(),
                            result.getNames().get(0));
                    return;
                }
            }
        }
        finish();
    }
}
