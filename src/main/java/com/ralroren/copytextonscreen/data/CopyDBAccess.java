/*
 * Keeps the app's data in four SQLite tables that the open helper creates once: saved texts,
 * folders, descriptions tied to a folder by did, and translations tied to a description by did.
 * Each query method runs through database(), copies the cursor into a new model list ordered by
 * ID, and closes the cursor. Callers share one instance through getInstance.
 */
package com.ralroren.copytextonscreen.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralroren.copytextonscreen.model.CopyModel;
import com.ralroren.copytextonscreen.model.DescriptionModel;
import com.ralroren.copytextonscreen.model.TransaltionModel;

import java.util.ArrayList;

/**
 * The saved texts, the description folders, their descriptions and the descriptions'
 * translations, in the database file "copytextonscreen.db". Reading still works after close(): the
 * database is opened again as needed.
 */
public class CopyDBAccess {
    public static final String DATABASE_NAME = "copytextonscreen.db";
    /**
     * The helper compares this with the version stored in the file; onUpgrade runs only when this
     * number is raised.
     */
    private static final int DATABASE_VERSION = 1;
    private static CopyDBAccess instance;

    private final Context context;
    private final SQLiteOpenHelper openHelper;

    private CopyDBAccess(Context context) {
        this.context = context;
        // onCreate runs on the first getWritableDatabase call for a file that does not exist yet,
        // not when the helper is built.
        openHelper = new SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE text (ID INTEGER PRIMARY KEY AUTOINCREMENT, date TEXT, title TEXT, body TEXT, fav TEXT)");
                db.execSQL("CREATE TABLE folder (ID INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
                // did holds the ID of a folder row.
                db.execSQL("CREATE TABLE description (ID INTEGER PRIMARY KEY AUTOINCREMENT, did INTEGER, title TEXT, des TEXT)");
                // did holds the ID of a description row.
                db.execSQL("CREATE TABLE translation (ID INTEGER PRIMARY KEY AUTOINCREMENT, did INTEGER, translate TEXT, language TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * One instance serves the application.
     */
    public static synchronized CopyDBAccess getInstance(Context context) {
        // Keeping the application context means passing an activity does not tie the instance to
        // that activity.
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new CopyDBAccess(application);
        }
        return instance;
    }

    public void open() {
        openHelper.getWritableDatabase();
    }

    public void close() {
        openHelper.close();
    }

    private SQLiteDatabase database() {
        return openHelper.getWritableDatabase();
    }

    public void insert_text(String date, String title, String body, String fav) {
        ContentValues values = new ContentValues();
        values.put("date", date);
        values.put("title", title);
        values.put("body", body);
        values.put("fav", fav);
        // fav is stored as given; getFav_Text_Data later matches only the exact text "1".
        database().insert("text", null, values);
    }

    public ArrayList<CopyModel> getTextData() {
        // A null selection with null args returns every row.
        return texts(null, null);
    }

    public ArrayList<CopyModel> getFav_Text_Data() {
        // The match is on text, so a row stored with fav "true" or "01" is not returned.
        return texts("fav = ?", new String[]{"1"});
    }

    private ArrayList<CopyModel> texts(String selection, String[] selectionArgs) {
        ArrayList<CopyModel> list = new ArrayList<>();
        // try-with-resources closes the cursor even when a read throws; the indexes 0 to 4 below
        // follow this projection's order.
        try (Cursor cursor = database().query("text", new String[]{"ID", "date", "title", "body", "fav"},
                selection, selectionArgs, null, null, "ID")) {
            while (cursor.moveToNext()) {
                list.add(new CopyModel(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4)));
            }
        }
        return list;
    }

    public void insertDescriptionFolder(String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        database().insert("folder", null, values);
    }

    /**
     * The folders, each as a DescriptionModel whose title is the folder's name.
     */
    public ArrayList<DescriptionModel> getDescription() {
        ArrayList<DescriptionModel> list = new ArrayList<>();
        try (Cursor cursor = database().query("folder", new String[]{"ID", "name"}, null, null, null, null, "ID")) {
            while (cursor.moveToNext()) {
                // getString turns the INTEGER ID into text, e.g. 7 becomes "7". The second and
                // fourth arguments, where getDescriptionDetails passes did and des, are left
                // empty.
                list.add(new DescriptionModel(cursor.getString(0), "", cursor.getString(1), ""));
            }
        }
        return list;
    }

    public void insertDescriptionDetails(String title, String des, String folderId) {
        ContentValues values = new ContentValues();
        // folderId arrives as text; the INTEGER affinity of did stores "3" as the integer 3.
        values.put("did", folderId);
        values.put("title", title);
        values.put("des", des);
        database().insert("description", null, values);
    }

    public ArrayList<DescriptionModel> getDescriptionDetails(String folderId) {
        ArrayList<DescriptionModel> list = new ArrayList<>();
        // The text argument "3" still matches the stored integer 3, because SQLite applies the
        // column's INTEGER affinity before comparing. An unknown folderId gives an empty list.
        try (Cursor cursor = database().query("description", new String[]{"ID", "did", "title", "des"},
                "did = ?", new String[]{folderId}, null, null, "ID")) {
            while (cursor.moveToNext()) {
                list.add(new DescriptionModel(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3)));
            }
        }
        return list;
    }

    public void updateDescriptionDetails(String id, String title, String des) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("des", des);
        // Only title and des change; did stays. An id that matches no row updates nothing and
        // raises no error.
        database().update("description", values, "ID = ?", new String[]{id});
    }

    public void deleteDescriptionDetails(String id) {
        database().delete("description", "ID = ?", new String[]{id});
    }

    public void insertDesTranslation(String descriptionId, String translation, String languageCode) {
        ContentValues values = new ContentValues();
        values.put("did", descriptionId);
        values.put("translate", translation);
        values.put("language", languageCode);
        database().insert("translation", null, values);
    }

    public ArrayList<TransaltionModel> getAllTranslation(String descriptionId) {
        ArrayList<TransaltionModel> list = new ArrayList<>();
        // Rows come back in ID order, so several translations into the same language all appear,
        // oldest first.
        try (Cursor cursor = database().query("translation", new String[]{"ID", "did", "translate", "language"},
                "did = ?", new String[]{descriptionId}, null, null, "ID")) {
            while (cursor.moveToNext()) {
                list.add(new TransaltionModel(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3)));
            }
        }
        return list;
    }
}
