package me.norvedor.tunnelcat.ui;

import android.support.v7.app.AppCompatActivity;

import me.norvedor.tunnelcat.core.RemoteConfigManager;

/**
 * Activity that holds the remote configuration the core classes read through getCore().
 */
public abstract class CoreActivity extends AppCompatActivity {
    public abstract RemoteConfigManager getCore();
}
