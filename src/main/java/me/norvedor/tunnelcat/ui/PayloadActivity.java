package me.norvedor.tunnelcat.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import app.text.StringTable;

import me.norvedor.tunnelcat.R;
import me.norvedor.tunnelcat.utils.ClipboardHelper;

public class PayloadActivity extends AppCompatActivity {
    EditText hostUrlField;
    Spinner tunnelingMethodSpinner;
    CheckBox onlineHostBox;
    CheckBox forwardHostBox;
    CheckBox userAgentBox;
    CheckBox keepAliveBox;
    CheckBox reverseProxyBox;
    CheckBox refererBox;
    CheckBox dualConnectBox;
    Spinner injectionMethodSpinner;
    Spinner requestMethodSpinner;
    Spinner queryMethodSpinner;
    LinearLayout httpLayout;
    LinearLayout shadowsocksLayout;
    SharedPreferences preferences;
    CardView hostLayout;
    CardView dnsLayout;
    Spinner obfuscationSpinner;

    private void savePayloadSettings(SharedPreferences.Editor editor, String payload) {
        editor.putString(getString(R.string.key_tunnel_type), Integer.toString(tunnelingMethodSpinner.getSelectedItemPosition()));
        editor.putString(getString(R.string.key_payload), payload);
        if (tunnelingMethodSpinner.getSelectedItemPosition() == 5)
            editor.putInt(StringTable
                    .decodeString(95), obfuscationSpinner.getSelectedItemPosition());
    }

    private void onGenerateClicked(View v) {
        generatePayloadAndExit();
    }

    private void onUseNetworkDnsClicked(CheckBox useNetworkDnsBox, View v) {
        if (useNetworkDnsBox.isChecked()) {
            ClipboardHelper clipboardHelper = new ClipboardHelper(getApplicationContext());
            hostUrlField.setText(clipboardHelper.getEntries()[0]);
        }
    }

    private void buildPayload() {
        SharedPreferences.Editor editor = preferences.edit();
        StringBuilder finalPayload = new StringBuilder();
        String host = hostUrlField.getText().toString();
        if (tunnelingMethodSpinner.getSelectedItemPosition() == 3) {
            final String NEWLINE = StringTable
                    .decodeString(70);
            final String USER_AGENT = StringTable
                    .decodeString(71);
            final String HTTP_VERSION = StringTable
                    .decodeString(72);
            final String PROTOCOL = StringTable
                    .decodeString(73);

            String method = requestMethodSpinner.getSelectedItem().toString();

            // Inject request method and host
            if (injectionMethodSpinner.getSelectedItemPosition() == 1) {
                finalPayload.append(method);
                finalPayload.append(StringTable
                        .decodeString(74));
                finalPayload.append(host);
                finalPayload.append(StringTable
                        .decodeString(75));
                finalPayload.append(USER_AGENT);
                finalPayload.append(NEWLINE);
                finalPayload.append(StringTable
                        .decodeString(76));
                finalPayload.append(host);
                finalPayload.append(NEWLINE);
                finalPayload.append(NEWLINE);
            }
            // Inject query method
            finalPayload.append(StringTable
                    .decodeString(77));
            switch (queryMethodSpinner.getSelectedItemPosition()) {
                case 1:
                    finalPayload.append(host);
                    finalPayload.append(StringTable
                            .decodeString(78));
                    // falls through
                default:
                    finalPayload.append(PROTOCOL);
                    break;
                case 2:
                    finalPayload.append(PROTOCOL);
                    finalPayload.append(StringTable
                            .decodeString(79));
                    finalPayload.append(host);
            }
            finalPayload.append(StringTable
                    .decodeString(80));
            finalPayload.append(HTTP_VERSION);
            finalPayload.append(NEWLINE);
            // Inject host
            if (!host.isEmpty()) {
                finalPayload.append(StringTable
                        .decodeString(81));
                finalPayload.append(host);
                finalPayload.append(NEWLINE);
                // Inject request method and host
                if (injectionMethodSpinner.getSelectedItemPosition() == 2) {
                    finalPayload.append(method);
                    finalPayload.append(StringTable
                            .decodeString(82));
                    finalPayload.append(host);
                    finalPayload.append(StringTable
                            .decodeString(83));
                    finalPayload.append(USER_AGENT);
                    finalPayload.append(NEWLINE);
                    finalPayload.append(StringTable
                            .decodeString(84));
                    finalPayload.append(host);
                    finalPayload.append(NEWLINE);
                }

                if (onlineHostBox.isChecked()) {
                    finalPayload.append(StringTable
                            .decodeString(85));
                    finalPayload.append(host);
                    finalPayload.append(NEWLINE);
                }
                if (forwardHostBox.isChecked()) {
                    finalPayload.append(StringTable
                            .decodeString(86));
                    finalPayload.append(host);
                    finalPayload.append(NEWLINE);
                }
                if (reverseProxyBox.isChecked()) {
                    finalPayload.append(StringTable
                            .decodeString(87));
                    finalPayload.append(host);
                    finalPayload.append(NEWLINE);
                }
                if (refererBox.isChecked()) {
                    finalPayload.append(StringTable
                            .decodeString(88));
                    finalPayload.append(host);
                    finalPayload.append(NEWLINE);
                }
                if (keepAliveBox.isChecked()) {
                    finalPayload.append(StringTable
                            .decodeString(89));
                    finalPayload.append(NEWLINE);
                }
            }
            if (userAgentBox.isChecked()) {
                finalPayload.append(StringTable
                        .decodeString(90));
                finalPayload.append(NEWLINE);
            }
            if (dualConnectBox.isChecked()) {
                finalPayload.append(NEWLINE);

                finalPayload.append(StringTable
                        .decodeString(91));
                finalPayload.append(PROTOCOL);
                finalPayload.append(StringTable
                        .decodeString(92));
                finalPayload.append(HTTP_VERSION);
                finalPayload.append(NEWLINE);
            }
            finalPayload.append(NEWLINE);
            Log.d(StringTable
                    .decodeString(93), StringTable
                    .decodeString(94) + finalPayload
                    .toString());
        } else {
            finalPayload.append(host);
        }

        savePayloadSettings(editor, finalPayload.toString());
        editor.apply();
    }

    private void generatePayloadAndExit() {
        buildPayload();
        Toast.makeText(this, StringTable
                        .decodeString(96),
                Toast.LENGTH_LONG).show();
        finish();
    }

    private void updateLayoutVisibility() {
        switch (tunnelingMethodSpinner.getSelectedItemPosition()) {
            case 1: {
                hostLayout.setVisibility(View.VISIBLE);
                httpLayout.setVisibility(View.GONE);
                shadowsocksLayout.setVisibility(View.GONE);
                dnsLayout.setVisibility(View.VISIBLE);
                break;
            }
            case 2:
            case 6: {
                hostLayout.setVisibility(View.VISIBLE);
                httpLayout.setVisibility(View.GONE);
                shadowsocksLayout.setVisibility(View.GONE);
                dnsLayout.setVisibility(View.GONE);
                break;
            }
            case 3: {
                hostLayout.setVisibility(View.VISIBLE);
                httpLayout.setVisibility(View.VISIBLE);
                shadowsocksLayout.setVisibility(View.GONE);
                dnsLayout.setVisibility(View.GONE);
                break;
            }
            case 5: {
                hostLayout.setVisibility(View.VISIBLE);
                shadowsocksLayout.setVisibility(View.VISIBLE);
                httpLayout.setVisibility(View.GONE);
                dnsLayout.setVisibility(View.GONE);
                break;
            }
            // Hide all optional sections
            case 0:
            default: {
                hostLayout.setVisibility(View.GONE);
                httpLayout.setVisibility(View.GONE);
                shadowsocksLayout.setVisibility(View.GONE);
                dnsLayout.setVisibility(View.GONE);
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payload_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        tunnelingMethodSpinner = findViewById(R.id.tunneling_method);
        hostLayout = findViewById(R.id.host_layout);
        hostUrlField = findViewById(R.id.host_url);
        // HTTP section
        httpLayout = findViewById(R.id.http_layout);
        injectionMethodSpinner = findViewById(R.id.injection_method);
        requestMethodSpinner = findViewById(R.id.request_method);
        queryMethodSpinner = findViewById(R.id.query_method);
        onlineHostBox = findViewById(R.id.online_host);
        forwardHostBox = findViewById(R.id.forward_host);
        userAgentBox = findViewById(R.id.user_agent);
        keepAliveBox = findViewById(R.id.keep_alive);
        reverseProxyBox = findViewById(R.id.reverse_proxy);
        refererBox = findViewById(R.id.referer);
        dualConnectBox = findViewById(R.id.dual_connect);
        // Shadowsocks section
        shadowsocksLayout = findViewById(R.id.shadowsocks_layout);
        obfuscationSpinner = findViewById(R.id.obfuscation_method);
        // DNS section
        dnsLayout = findViewById(R.id.dns_layout);
        final CheckBox useNetworkDnsBox = findViewById(R.id.use_network_dns);
        useNetworkDnsBox.setOnClickListener(v -> onUseNetworkDnsClicked(useNetworkDnsBox, v));
        final Button generatePayload = findViewById(R.id.generate_payload);
        generatePayload.setOnClickListener(this::onGenerateClicked);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(
                    StringTable.decodeString(69));
        }

        String tunnelType = preferences.getString(getString(R.string.key_tunnel_type), null);

        assert tunnelType != null;
        int selectedIndex = Integer.parseInt(tunnelType);
        tunnelingMethodSpinner.setSelection(selectedIndex);
        tunnelingMethodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateLayoutVisibility();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Any injection method other than the first moves the request method to its second entry
        injectionMethodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0)
                    requestMethodSpinner.setSelection(1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Any request method other than the first moves an injection method still at its first
        // entry to its second entry
        requestMethodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0 && injectionMethodSpinner.getSelectedItemPosition() == 0)
                    injectionMethodSpinner.setSelection(1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }
}
