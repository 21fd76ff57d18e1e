/*
 * Stores and reads Profile rows through a writable SQLite database from DatabaseHelper, with every
 * table name, column name and SQL text taken from StringTable. open() must run before any other
 * method, since it sets helper and database, and close() later releases them through the helper.
 * insert writes a Profile's twelve getter values as one row, and loadByGroupId maps the rows
 * matching a filter back into Profile objects by column position. count, queryAll and resetTables
 * use the database directly; queryAll hands its cursor to the caller, while count and
 * loadByGroupId close theirs before returning.
 */
package me.norvedor.tunnelcat.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.text.StringTable;
import me.norvedor.tunnelcat.core.models.Profile;

import java.util.ArrayList;
import java.util.List;

public class RecordStore
{
    /**
     * Null until open(); each query method dereferences it, so calling one first throws
     * NullPointerException.
     */
    private SQLiteDatabase database;
    private Context context;
    private DatabaseHelper helper;
    /**
     * Column order fixes the indexes loadByGroupId reads from: 0 is the id, then texts and numbers
     * in the order read there.
     */
    private String[] columns = new String[] { StringTable.decodeString(186), StringTable.decodeString(187), StringTable.decodeString(188), StringTable.decodeString(189), StringTable.decodeString(190), StringTable.decodeString(191), StringTable.decodeString(192), StringTable.decodeString(193), StringTable.decodeString(194), StringTable.decodeString(195), StringTable.decodeString(196), StringTable.decodeString(197), StringTable.decodeString(198) };

    private static final String logTag = "me.norvedor.tunnelcat.a.b";

    public RecordStore(Context context)
    {
        this.context = context;
    }

    /**
     * Returns this so construction and opening can chain; each call builds a new helper and
     * replaces the previous reference.
     */
    public RecordStore open()
    {
        this.helper = new DatabaseHelper(this.context);
        this.database = this.helper.getWritableDatabase();
        return this;
    }

    public void insert(Profile profile)
    {
        ContentValues map = new ContentValues();

        // Twelve values are put, one per getter; index 0 of columns, read back as the id, is not
        // among them.
        map.put(StringTable.decodeString(201),  profile.getServerName());
        map.put(StringTable.decodeString(202),      profile.getServerIp());
        map.put(StringTable.decodeString(203),        profile.getServerDomain());
        map.put(StringTable.decodeString(204),   profile.getServerLocation());
        map.put(StringTable.decodeString(205), profile.getServerProvider());
        map.put(StringTable.decodeString(206),     profile.getServerType());
        map.put(StringTable.decodeString(207),   profile.getServerInfo());
        map.put(StringTable.decodeString(208),      profile.getStunnelPort());
        map.put(StringTable.decodeString(209),    profile.getOpenvpnPort());
        map.put(StringTable.decodeString(210),   profile.getHttpPort());
        map.put(StringTable.decodeString(211),     profile.getSshPort());
        map.put(StringTable.decodeString(212),   profile.getSocksPort());

        this.database.insert(StringTable.decodeString(213), null, map);
    }

    /**
     * Runs two stored statements in this order, each through execSQL, which runs a single
     * statement and returns nothing.
     */
    public void resetTables()
    {
        this.database.execSQL(StringTable.decodeString(199));
        this.database.execSQL(StringTable.decodeString(200));
    }

    public void close()
    {
        this.helper.close();
    }

    public int count()
    {
        // The count comes from a cursor over rows matching a fixed selection with no arguments,
        // and that cursor is closed before the number is returned.
        Cursor cursor = this.database.query(StringTable.decodeString(216), this.columns, StringTable.decodeString(217), null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * The caller owns the returned cursor and must close it. moveToFirst puts it on the first row;
     * on an empty result it returns false and there is no current row, so check getCount before
     * reading.
     */
    public Cursor queryAll()
    {
        Cursor cursor = this.database.query(StringTable.decodeString(220), this.columns, null, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    public List<Profile> loadByGroupId(Integer filter_value)
    {
        // The one selection argument is the filter as text: 7 binds "7", and a null Integer goes
        // through String.valueOf(Object) and binds the string "null".
        Cursor cursor = this.database.query(StringTable.decodeString(218), this.columns, StringTable.decodeString(219), new String[] { String.valueOf(filter_value) }, null, null, null);
        List profiles = new ArrayList();
        
        if (cursor.getCount() > 0) {
            // The cursor starts before the first row, so each moveToNext advances to row i before
            // it is read; with no match the loop is skipped and the list comes back empty.
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();

                Profile profile = new Profile();
                // Indexes 0 to 12 follow the order of the columns array; reordering that array
                // changes which value lands in which setter.
                profile.setServerId(cursor.getInt(0));
                profile.setServerName(cursor.getString(1));
                profile.setServerIp(cursor.getString(2));
                profile.setServerDomain(cursor.getString(3));
                profile.setServerLocation(cursor.getString(4));
                profile.setServerProvider(cursor.getString(5));
                profile.setServerType(Integer.valueOf(cursor.getInt(6)));
                profile.setServerInfo(cursor.getString(7));
                profile.setStunnelPort(Integer.valueOf(cursor.getInt(8)));
                profile.setOpenvpnPort(Integer.valueOf(cursor.getInt(9)));
                profile.setHttpPort(Integer.valueOf(cursor.getInt(10)));
                profile.setSshPort(Integer.valueOf(cursor.getInt(11)));
                profile.setSocksPort(Integer.valueOf(cursor.getInt(12)));
                
                profiles.add(profile);
            }
        }
        cursor.close();
        return profiles;
    }
}
