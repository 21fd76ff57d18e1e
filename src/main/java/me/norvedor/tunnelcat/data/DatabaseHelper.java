/*
 * Opens the app's SQLite database through SQLiteOpenHelper, with the file name and every SQL
 * statement taken from StringTable by index. The framework calls onCreate when the file is first
 * made and onUpgrade when the stored version is below the one passed to the constructor. onUpgrade
 * runs its own statement and then reuses onCreate. RecordStore in the same package builds one of
 * these on each open() and gets its writable database from it.
 */
package me.norvedor.tunnelcat.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.text.StringTable;

public class DatabaseHelper
        extends SQLiteOpenHelper
{
    private static final String firstSchemaName = StringTable.decodeString(224);

    static final String secondSchemaName = StringTable.decodeString(225);
    static final String thirdSchemaName = StringTable.decodeString(226);
    static final String fourthSchemaName = StringTable.decodeString(227);
    static final String fifthSchemaName = StringTable.decodeString(228);
    static final String sixthSchemaName = StringTable.decodeString(229);
    static final String seventhSchemaName = StringTable.decodeString(230);
    static final String eighthSchemaName = StringTable.decodeString(231);
    static final String ninthSchemaName = StringTable.decodeString(232);
    static final String tenthSchemaName = StringTable.decodeString(233);
    static final String eleventhSchemaName = StringTable.decodeString(234);
    static final String twelfthSchemaName = StringTable.decodeString(235);
    static final String thirteenthSchemaName = StringTable.decodeString(236);
    static final String fourteenthSchemaName = StringTable.decodeString(237);
    static final String fifteenthSchemaName = StringTable.decodeString(238);
    public static final String sixteenthSchemaName = StringTable.decodeString(239);

    DatabaseHelper(Context context)
    {
        // Version 1 is the number the framework compares with the file's stored version; raising
        // it makes the next getWritableDatabase call run onUpgrade.
        super(context, StringTable.decodeString(221), null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sql_handler)
    {
        String sql_query = StringTable.decodeString(222);

        sql_handler.execSQL(sql_query);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sql_handler, int prev_version, int current_version)
    {
        // prev_version and current_version are not read, so an upgrade from any version runs this
        // one statement and then the creation statement, in that order.
        sql_handler.execSQL(StringTable.decodeString(223));
        onCreate(sql_handler);
    }
}
