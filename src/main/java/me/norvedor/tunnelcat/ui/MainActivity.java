package me.norvedor.tunnelcat.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.text.StringTable;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import me.norvedor.tunnelcat.R;
import me.norvedor.tunnelcat.core.AppDataManager;
import me.norvedor.tunnelcat.core.RemoteConfigManager;
import me.norvedor.tunnelcat.core.VpnSettingsManager;
import me.norvedor.tunnelcat.ui.fragments.ConnectFragment;
import me.norvedor.tunnelcat.ui.fragments.ServerListFragment;
import me.norvedor.tunnelcat.ui.fragments.SettingsFragment;

public class MainActivity extends CoreActivity implements
        BottomNavigationView.OnNavigationItemSelectedListener {
    private SharedPreferences preferences;
    private RemoteConfigManager coreController;
    private VpnSettingsManager connectionStatus;
    private GoogleApiClient googleApiClient;
    private GoogleSignInClient googleSignInClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        final FrameLayout fl = findViewById(R.id.fragment_container);
        fl.setBackgroundColor(
                getResources().getColor(R.color.colorWhite));

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        assert getSupportActionBar() != null;
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        preferences = android.support.v7.preference.PreferenceManager.getDefaultSharedPreferences(this);

        coreController = new RemoteConfigManager();

        if (preferences.getBoolean(StringTable
                .decodeString(0), false))
            coreController.enable();
        AppDataManager app = new AppDataManager(this);
        app.load();
        connectionStatus = new VpnSettingsManager(this);
        if (!connectionStatus.isSetUp())
            app.setUp();

        switchFragment(new ConnectFragment());
        initGoogleSignIn();
        final BottomNavigationView nv =
                findViewById(R.id.navigation);
        nv.setOnNavigationItemSelectedListener(this);
        final BottomNavigationMenuView menuView =
                (BottomNavigationMenuView) nv
                        .getChildAt(0);

        for (int i = 0; i < menuView.getChildCount(); i++) {
            final View iconView = menuView.getChildAt(i)
                    .findViewById(R.id.icon);

            ViewGroup.LayoutParams layoutParams =
                    iconView.getLayoutParams();

            final DisplayMetrics displayMetrics =
                    getResources().getDisplayMetrics();

            layoutParams.height =
                    (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            42,
                            displayMetrics);

            layoutParams.width =
                    (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            42,
                            displayMetrics);

            iconView.setLayoutParams(layoutParams);
        }

        nv.setSelectedItemId(R.id.navigation_connect);
    }

    @Override
    public RemoteConfigManager getCore() {
        return coreController;
    }

    public VpnSettingsManager getConnectionStatus() {
        return connectionStatus;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        Fragment fragment = null;
        switch (menuItem.getItemId()) {
            case R.id.navigation_server_list:
                fragment = new ServerListFragment();
                break;
            case R.id.navigation_connect:
                fragment = new ConnectFragment();
                break;
            case R.id.navigation_settings:
                fragment = new SettingsFragment();
                break;
        }
        return switchFragment(fragment);
    }

    public boolean switchFragment(Fragment fragment) {
        if (!isFinishing() && fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
            return true;
        } else {
            return false;
        }
    }

    public void initGoogleSignIn() {
        final GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        googleSignInClient = GoogleSignIn.getClient(this, gso);

        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, MainActivity::onConnectionFailed)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    public GoogleApiClient getGoogleApiClient() {
        return googleApiClient;
    }

    private static void onConnectionFailed(final ConnectionResult connectionResult) {

    }
}
