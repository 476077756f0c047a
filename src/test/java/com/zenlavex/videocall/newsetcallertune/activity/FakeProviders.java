/*
 * Gives Robolectric tests two content providers. Media keeps audio rows in an in-memory SQLite
 * table and answers a row URI by its id. Contacts serves one fixed contact and records the custom
 * ringtone written to its lookup URI, which the caller-tune tests read back.
 */
package com.zenlavex.videocall.newsetcallertune.activity;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.Arrays;
import java.util.Map;

/** In-memory stand-ins for the MediaStore and Contacts providers, which Robolectric lacks. */
public class FakeProviders {

    /** Audio rows in an in-memory SQLite table; a row's URI ends with its _id. */
    public static class Media extends ContentProvider {
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // create(null) opens a database held only in memory, so each provider instance starts
            // empty.
            db = SQLiteDatabase.create(null);
            db.execSQL("create table audio (_id integer primary key, _data, title, _size, mime_type, duration, is_ringtone, is_notification, is_alarm, is_music)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The selection and its arguments are not used: the row is always chosen by the URI's
            // last segment, so only URIs that end in an id return a row.
            return db.query("audio", projection, "_id=?", new String[]{uri.getLastPathSegment()}, null, null, null);
        }

        @Override
        public String getType(Uri uri) {
            return "audio/*";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended, so the first insert returns the table URI ending in /1.
            return ContentUris.withAppendedId(uri, db.insert("audio", null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete("audio", selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** One contact with one phone number. */
    public static class Contacts extends ContentProvider {
        static final String NUMBER = "5550100";
        static final Uri LOOKUP_URI = ContactsContract.Contacts.getLookupUri(7, "key7");
        static final Map<String, Object> ROW = Map.of(ContactsContract.CommonDataKinds.Phone.NUMBER, NUMBER, "_id", 7L, "lookup", "key7");
        String customRingtone;

        @Override
        public boolean onCreate() {
            return true;
        }

        /** Any data URI answers with the contact's row; a phone lookup only for its number. */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // With no projection, every ROW key becomes a column; Map.of gives no fixed key order,
            // so callers read columns by name.
            MatrixCursor cursor = new MatrixCursor(projection != null ? projection : ROW.keySet().toArray(new String[0]));
            // A phone lookup matches only NUMBER, while any other URI gets the contact's row;
            // columns that are not in ROW come back null.
            if (!uri.getPath().startsWith("/phone_lookup/") || NUMBER.equals(uri.getLastPathSegment())) {
                cursor.addRow(Arrays.stream(cursor.getColumnNames()).map(ROW::get).toArray());
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Only the contact's lookup URI is updated, reporting one row changed; the ringtone
            // value is kept for the test to read.
            if (!uri.equals(LOOKUP_URI)) {
                return 0;
            }
            customRingtone = values.getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE);
            return 1;
        }
    }
}
