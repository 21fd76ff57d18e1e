/*
 * Feeds a ListView one row per ServersList entry and refills recycled rows rather than inflating
 * new ones. Tapping a row writes that server's id into the default shared preferences under a key
 * taken from StringTable, so other screens can read the selection from there. The list is held by
 * reference, so later changes to it show once the adapter is told to refresh.
 */
package me.norvedor.tunnelcat.ui.adapter;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import app.text.StringTable;
import me.norvedor.tunnelcat.R;
import me.norvedor.tunnelcat.core.models.ServersList;

/**
 * One row a server; tapping a row makes it the selected server.
 */
public class ServersAdapter extends BaseAdapter {
    private final ArrayList<ServersList> servers;
    private final Context context;

    public ServersAdapter(ArrayList<ServersList> servers, Context context) {
        this.servers = servers;
        this.context = context;
    }

    @Override
    public int getCount() {
        return servers.size();
    }

    @Override
    public ServersList getItem(int position) {
        return servers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are the servers' own ids, not positions, so two entries with the same id give
        // the same item id.
        return servers.get(position).getId();
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        // A recycled row is refilled in full on every call: every text, the icon and the click
        // listener are set again, so nothing from the server it showed before stays.
        if (row == null)
            row = LayoutInflater.from(context).inflate(R.layout.server_item, parent, false);
        ServersList server = getItem(position);
        ((TextView) row.findViewById(R.id.server_name)).setText(server.getName());
        ((TextView) row.findViewById(R.id.server_type)).setText(server.getType());
        ((TextView) row.findViewById(R.id.server_location)).setText(server.getLocation());
        ((TextView) row.findViewById(R.id.server_info)).setText(server.getInfo());
        ((ImageView) row.findViewById(R.id.server_icon)).setImageResource(context.getResources()
                .getIdentifier(StringTable.decodeString(5) + server.getLocation(), StringTable.decodeString(6), context.getPackageName()));
        // The listener captures this call's server, so a recycled row always selects the server it
        // now shows, not the one it showed before.
        row.setOnClickListener(v -> PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt(StringTable.decodeString(287), server.getId()).apply());
        return row;
    }
}
