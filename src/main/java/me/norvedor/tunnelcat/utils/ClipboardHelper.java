/*
 * Asks ConnectivityManager for the link properties of the active network and returns that
 * network's DNS server addresses as strings, in the order the list gives them.
 */
package me.norvedor.tunnelcat.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;

import java.net.InetAddress;
import java.util.List;

/**
 * Gives the DNS servers of the active network, first one first.
 */
public class ClipboardHelper {
    private final Context context;

    public ClipboardHelper(Context context) {
        this.context = context;
    }

    public String[] getEntries() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        LinkProperties properties = manager.getLinkProperties(manager.getActiveNetwork());
        List<InetAddress> servers = properties.getDnsServers();
        String[] entries = new String[servers.size()];
        for (int i = 0; i < entries.length; i++) {
            // getHostAddress gives the textual IP literal (dotted IPv4 or IPv6), never a host
            // name.
            entries[i] = servers.get(i).getHostAddress();
        }
        return entries;
    }
}
