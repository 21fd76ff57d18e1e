package me.norvedor.tunnelcat.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import app.text.StringTable;

import java.io.IOException;
import java.util.ArrayList;

import me.norvedor.tunnelcat.R;
import me.norvedor.tunnelcat.core.ConfigManager;
import me.norvedor.tunnelcat.core.models.ServersList;
import me.norvedor.tunnelcat.data.RecordStore;
import me.norvedor.tunnelcat.ui.MainActivity;
import me.norvedor.tunnelcat.ui.adapter.ServersAdapter;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for handling the server list and interactions
 */
public class ServerListFragment extends Fragment {
    ListView serverListView;
    SwipeRefreshLayout refreshLayout;
    Context context;
    ArrayList<ServersList> servers;
    ServersAdapter serverAdapter;
    SharedPreferences preferences;
    private ConfigManager serverStore;
    /**
     * One shared client serves every request from this fragment.
     */
    private OkHttpClient httpClient = new OkHttpClient();

    /*
    * Handles a network call
    * */
    private void enqueueRequest(HttpUrl.Builder httpBuilder, Callback callback) {
        // A malformed url or a failed enqueue is dropped quietly, and the refresh spinner is then
        // never cleared.
        try {
            // Build the url
            String url = httpBuilder.build().toString();

            // Build the request
            Request request = new Request.Builder()
                    .url(url)
                    .build();

            // Begin enqueue
            httpClient.newCall(request).enqueue(callback);
        }
        catch (Exception ignore) { }
    }

    /*
    * Runs an action on the UI thread while the fragment is still attached
    * */
    private void runOnHost(Runnable action) {
        Activity host = getActivity();
        if (isAdded() && host != null)
            host.runOnUiThread(action);
    }

    /*
    * Ends the refresh with a message, for an address that does not parse
    * */
    private void endRefresh(String message) {
        runOnHost(() -> {
            refreshLayout.setRefreshing(false);
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        });
    }

    /*
    * Refreshes the list according to user choice
    * */
    private void refreshList(Context context) {
        // Show reloading
        refreshLayout.setRefreshing(true);

        // This preference picks between checking the remote update service and only reloading the
        // local database.
        if (preferences.getBoolean(StringTable.decodeString(66), false)) {
            Toast.makeText(context, StringTable.decodeString(67), Toast.LENGTH_SHORT).show();

            // Check for updates
            checkForUpdate();
        } else {
            // The database path runs synchronously, so the spinner is cleared right here instead
            // of in a callback.
            Toast.makeText(context, StringTable.decodeString(68), Toast.LENGTH_SHORT).show();

            // Refresh the app database
            ((MainActivity) getContext()).getCore().refreshDatabase(getContext());

            // Stop showing reloading
            refreshLayout.setRefreshing(false);
        }
    }

    /*---------------------------------------------*/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        // Inflate main layout
        View fragmentView = inflater.inflate(R.layout.serverlist_fragment, container, false);

        // Initiate contents
        serverListView = fragmentView.findViewById(R.id.server_list);
        // Filled once when the view is built; a later fetch updates storage and shows a new
        // fragment that reads it.
        servers = new ArrayList<>();
        context = fragmentView.getContext();
        serverStore = new ConfigManager(fragmentView.getContext());
        refreshLayout = fragmentView.findViewById(R.id.pullToRefresh);

        // Retrieve server list saved in database
        RecordStore database = new RecordStore(getContext());
        Context appContext = fragmentView.getContext();

        // Open only while the rows are read; the try-with-resources closes the cursor before the
        // database is closed below.
        database.open();

        preferences = PreferenceManager.getDefaultSharedPreferences(appContext);

        // Display values
        try (Cursor cursor = database.queryAll()) {
            // An empty table skips the loop and leaves an empty list.
            if (cursor.moveToFirst()) {
                do {
                    String serverType;

                    // Column 6 holds the server type: 0 official, 1 volunteer, any other value
                    // unknown.
                    switch (cursor.getInt(6)){
                        case 0: serverType = appContext.getString(R.string.serverlist_type_official); break;
                        case 1: serverType = appContext.getString(R.string.serverlist_type_volunteer); break;
                        default: serverType = appContext.getString(R.string.serverlist_type_unknown);
                    }

                    // Values are passed in the order 0, 4, 1, type, 7, 2, which is not the column
                    // order.
                    servers.add(new ServersList(
                            cursor.getInt(0),
                            cursor.getString(4),
                            cursor.getString(1),
                            serverType,
                            cursor.getString(7),
                            cursor.getString(2)
                    ));
                } while (cursor.moveToNext());
            }
        }

        database.close();

        // Fill and display list
        serverAdapter = new ServersAdapter(servers, getContext());
        serverListView.setAdapter(serverAdapter);

        // Handle pull to refresh
        refreshLayout.setOnRefreshListener(() -> refreshList(appContext));

        return fragmentView;
    }

    /*
    * Connects to remote server to fetch list
    * */
    public void fetchServers(){
        // The stored address is placed after a fixed prefix; a joined string that does not parse
        // ends the refresh as a failed update.
        String serverUrl = preferences.getString(StringTable.decodeString(56), StringTable.decodeString(57));
        HttpUrl serverListUrl = HttpUrl.parse(StringTable.decodeString(58) + serverUrl);
        if (serverListUrl == null) {
            endRefresh(StringTable.decodeString(1));
            return;
        }
        HttpUrl.Builder httpBuilder = serverListUrl.newBuilder();

        // Add query parameter
        httpBuilder.addQueryParameter(StringTable.decodeString(59), StringTable.decodeString(60));

        // Enqueue request
        enqueueRequest(httpBuilder, new Callback() {
            // Both error paths and the success path clear the spinner, so each finished request
            // ends the refresh.
            private void showFetchError(){
                refreshLayout.setRefreshing(false);
                Toast.makeText(context, StringTable.decodeString(3), Toast.LENGTH_SHORT).show();
            }

            private void showFetchFailure(){
                refreshLayout.setRefreshing(false);
                Toast.makeText(context, StringTable.decodeString(1), Toast.LENGTH_SHORT).show();
            }

            private void showFetchSuccess(){
                refreshLayout.setRefreshing(false);
                Toast.makeText(getContext(), StringTable.decodeString(2), Toast.LENGTH_SHORT).show();
                serverAdapter.notifyDataSetChanged();
                ((MainActivity) getContext()).switchFragment(new ServerListFragment());
            }

            // Runs on the network thread, so the toast is posted to the UI thread, and only while
            // the fragment is still attached.
            @Override
            public void onFailure(Call ignore, IOException e) {
                // Show error
                runOnHost(this::showFetchError);
            }

            @Override
            public void onResponse(Call ignore, Response httpResponse) {
                try {
                    // Only a 200 code counts as success; other 2xx codes take the failure path.
                    if (httpResponse.isSuccessful() && httpResponse.code() == 200)
                        try {
                            // Checked only when assertions are on; a null body would otherwise
                            // throw and reach the outer catch.
                            assert httpResponse.body() != null;

                            // Clear local database
                            serverStore.clearStoredData();

                            // The body can only be read once
                            String config = ConfigManager.readStream(new java.io.ByteArrayInputStream(httpResponse.body().bytes()));

                            // Just override the previous servers
                            serverStore.saveServers(config);

                            // Just override previous data
                            serverStore.saveSettings(config);

                            // Stop showing reloading
                            runOnHost(this::showFetchSuccess);
                        } catch (JSONException e) {
                            // A JSON error is logged and shown as a failed update.
                            e.printStackTrace();
                            runOnHost(this::showFetchFailure);
                        }
                    else
                        runOnHost(this::showFetchFailure);
                } catch (Exception e) {
                    runOnHost(this::showFetchFailure);
                } finally {
                    httpResponse.close();
                }
            }
        });
    }

    /*
    * Checks for app update
    * */
    public void checkForUpdate(){
        String serverUrl = preferences.getString(StringTable.decodeString(61), StringTable.decodeString(62));
        // An address that does not parse ends the refresh as a failed check
        HttpUrl updateUrl = HttpUrl.parse(StringTable.decodeString(63) + serverUrl);
        if (updateUrl == null) {
            endRefresh(StringTable.decodeString(51));
            return;
        }
        HttpUrl.Builder httpBuilder = updateUrl.newBuilder();

        // Add query parameter
        httpBuilder.addQueryParameter(StringTable.decodeString(64), StringTable.decodeString(65));

        // Enqueue request
        enqueueRequest(httpBuilder, new Callback() {
            private void showUpdateError(){
                // Stop refreshing UI
                refreshLayout.setRefreshing(false);
                Toast.makeText(context, StringTable.decodeString(55),
                        Toast.LENGTH_SHORT).show();
            }

            private void showUpdateAvailable(){
                // Stop refreshing UI
                refreshLayout.setRefreshing(false);
                Toast.makeText(context, StringTable.decodeString(54),
                        Toast.LENGTH_SHORT).show();
            }

            private void showUpdateNotice(String notice){
                Toast.makeText(context, String.format(StringTable.decodeString(53), notice),
                        Toast.LENGTH_SHORT).show();
            }

            private void showUpToDate(){
                refreshLayout.setRefreshing(false);
                Toast.makeText(context, StringTable.decodeString(52), Toast.LENGTH_SHORT).show();
            }

            private void showUpdateFailure(){
                refreshLayout.setRefreshing(false);
                Toast.makeText(context, StringTable.decodeString(51), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call ignore, IOException e) {
                // Show error
                runOnHost(this::showUpdateError);
            }

            @Override
            public void onResponse(Call ignore, Response httpResponse) throws IOException {
                if (httpResponse.isSuccessful() && httpResponse.code() == 200) {
                    assert httpResponse.body() != null;

                    // Local version is stored as a float (default 1.0) and widened to double to
                    // compare with the reply.
                    double version = preferences.getFloat(StringTable.decodeString(36), 1.0F);
                    // Read before parsing so the notice lambda below can capture it as an
                    // effectively final value.
                    String updateNotice = preferences.getString(StringTable.decodeString(37), StringTable.decodeString(38));

                    try {
                        // The body can only be read once, so it is turned into a string a single
                        // time here.
                        JSONObject updateObject = new JSONObject(httpResponse.body().string());

                        // Notify the user, then go on with the other checks
                        if (updateObject.getString(StringTable.decodeString(39)).equals(StringTable.decodeString(40)))
                            runOnHost(this::showUpdateAvailable);

                        // First set of conditions: refresh the server list only
                        if (updateObject.getString(StringTable.decodeString(41)).equals(StringTable.decodeString(42)) &&
                                updateObject.getDouble(StringTable.decodeString(43)) > version &&
                                updateObject.getString(StringTable.decodeString(44)).equals(StringTable.decodeString(45))) {
                            // fetchServers clears the spinner when it finishes, so this branch
                            // leaves it on until then.
                            fetchServers();

                            // Cancel any other actions
                            return;
                        }

                        // Second set of conditions: show the notice and refresh the server list
                        if (updateObject.getString(StringTable.decodeString(46)).equals(StringTable.decodeString(47)) &&
                                updateObject.getDouble(StringTable.decodeString(48)) > version &&
                                !updateObject.getString(StringTable.decodeString(49)).equals(StringTable.decodeString(50))) {
                            // showUpdateNotice leaves the spinner alone; the fetch that follows
                            // clears it.
                            runOnHost(() -> showUpdateNotice(updateNotice));

                            fetchServers();

                            // Cancel any other actions
                            return;
                        }

                        // No condition matched
                        runOnHost(this::showUpToDate);
                    } catch (JSONException e) {
                        // A missing key or bad JSON is logged and shown as a failed check.
                        e.printStackTrace();
                        runOnHost(this::showUpdateFailure);
                    }
                }
                else
                    runOnHost(this::showUpdateFailure);
                // The paths that return above have read the body, which closes it.
                httpResponse.close();
            }
        });
    }

    /**
     * Adds nothing beyond the superclass call.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
