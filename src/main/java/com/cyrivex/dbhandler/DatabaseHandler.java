/*
 * Keeps a local SQLite store with two tables: one holding event ids that were reported, and one
 * holding favourite events copied field by field from EventListModel.Data. The tables are created
 * the first time the file is opened. Every read and write goes through the shared db field, so
 * openDatabase must run before any of them. Each access method catches its own exceptions and logs
 * them, so a failure ends up as an empty list, false or null rather than reaching the caller.
 * FavouriteFragment reads both tables and hides favourites whose id appears in the report table.
 */
package com.cyrivex.dbhandler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.cyrivex.responsemodel.EventListModel;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 4;

    // Database Name
    private static final String DATABASE_NAME = "CelebrityDatabse.db";

    //Table Fav Images
    private static final String TABLE_FAV_IMAGES = "tbl_fav_images";
    private static final String SERIAL_ID = "serial_id";
    private static final String IMG_URL = "url";
    private static final String HEIGHT = "height";
    private static final String WIDTH = "width";
    private static final String EVENT_NAME = "event_name";
    private static final String EVENT_DATE = "event_date";
    private static final String CONFIDENCE = "confidence";
    private static final String VIEW_COUNT = "view_count";

    /**
     * The unique constraint allows one row per event id; a second insert of the same id is
     * rejected, and SQLiteDatabase.insert reports that by returning -1 rather than throwing.
     */
    public static final String CREATE_EVENT_TABLE = "CREATE TABLE REPORTTABLE(event_id TEXT unique)";
    private static final String TABLE_REPORT = "REPORTTABLE";
    private static final String EVENT_ID = "event_id";

    /**
     * This handle is shared by every query method below and stays null until openDatabase assigns
     * it.
     */
    SQLiteDatabase db;
    Context context;

    /**
     * Every column is TEXT, so height, width, confidence and view_count are stored and read back
     * as strings; event_id is unique, so each event can be saved as a favourite at most once.
     */
    static private String createTableFavImages = "CREATE TABLE tbl_fav_images(event_id TEXT unique,url TEXT,height TEXT,width TEXT," +
            "event_date TEXT,event_name TEXT,confidence TEXT,"+"view_count TEXT)";

    public DatabaseHandler(Context context) {
        // The database file is not opened here; that is deferred until openDatabase calls
        // getWritableDatabase.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // onCreate runs only when the database file does not exist yet, so both tables are built
        // together on first open.
        sqLiteDatabase.execSQL(CREATE_EVENT_TABLE);
        sqLiteDatabase.execSQL(createTableFavImages);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Opens at most once; later calls reuse the same handle while it is open.
     */
    public void openDatabase() throws SQLException {
        // This also reopens the handle after closeDB, because a closed handle fails the isOpen
        // check.
        if (db == null || !db.isOpen()) {
            db = this.getWritableDatabase();
        }
    }

    public void closeDB() {
        // After this call, the query methods need openDatabase to run again before they can use
        // the handle.
        db.close();
    }


    /************************************************************
     ***********  BUILD METHODS BELOW *******
     ************************************************************/

    /*  For report  */
    public void addReportId(String event_id) {
        try {
            ContentValues values = new ContentValues();
            // Only the id column is written; a duplicate id is rejected by the unique constraint
            // without reaching the catch.
            values.put(EVENT_ID, event_id);
            // Inserting Row
            db.insert(TABLE_REPORT, null, values);
        } catch (Exception e) {
            Log.e("ERROR--", e.toString());
        }
    }

    public List<String> getAllImageId() {
        List<String> imageLists = new ArrayList<>();

        try {
            String selectQuery;
            selectQuery = "SELECT  * FROM " + TABLE_REPORT;

            Cursor cursor = db.rawQuery(selectQuery, null);
            // With zero rows the loop is skipped and an empty list is returned.
            if (cursor.getCount() > 0) {
                // looping through all rows and adding to list
                if (cursor.moveToFirst()) {
                    do {
                        // If the column lookup throws, the loop stops and the ids collected so far
                        // are returned.
                        String image_id = cursor.getString(cursor.getColumnIndexOrThrow(EVENT_ID));
                        imageLists.add(image_id);
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageLists;
    }

    // Returns null when the lookup fails
    public Boolean isIdExist(String image_id) {
        String selectQuery;
        Boolean isImageExist = null;
        try {
            // With COLLATE NOCASE, looking up "ABC" matches a stored "abc". String.valueOf turns a
            // null id into the text "null", which is then searched for as that literal string.
            selectQuery = "SELECT * " + " FROM " + TABLE_REPORT + " WHERE " + EVENT_ID + " = ? " + "COLLATE NOCASE;";

            Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(image_id)});

            // Because event_id is unique, at most one row can match, and any match gives true.
            if (c.getCount() > 0) {
                isImageExist = true;
            } else
                isImageExist = false;
            if (c != null && !c.isClosed())
                c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isImageExist;
    }

    //=============================================== tbl Fav Images======================================================//

    public void addImages(EventListModel.Data data) {
        try {
            ContentValues values = new ContentValues();
            // All eight columns are copied from the model. If event_id is already saved, the
            // unique constraint rejects the row and the existing row is left unchanged.
            values.put(EVENT_ID, data.event_id);
            values.put(IMG_URL, data.url);
            values.put(HEIGHT, data.height);
            values.put(WIDTH, data.width);
            values.put(EVENT_NAME, data.event_name);
            values.put(EVENT_DATE, data.event_date);
            values.put(CONFIDENCE, data.confidence);
            values.put(VIEW_COUNT, data.view_count);

            // Inserting Row
            db.insert(TABLE_FAV_IMAGES, null, values);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<EventListModel.Data> getAllFavImages() {
        ArrayList<EventListModel.Data> favouriteModelsList = new ArrayList<EventListModel.Data>();
        String selectQuery = null;
        Cursor cursor = null;
        try {
            selectQuery = "SELECT * FROM " + TABLE_FAV_IMAGES;
            cursor = db.rawQuery(selectQuery, null);
            if (cursor.getCount() > 0) {

                // looping through all rows and adding to list
                if (cursor.moveToFirst()) {
                    do {
                        // Each row gets a new Data object, filled by looking columns up by name,
                        // so the column order in the table does not matter.
                        EventListModel.Data model = new EventListModel.Data();
                        model.event_id = (cursor.getString(cursor.getColumnIndexOrThrow(EVENT_ID)));
                        model.url= (cursor.getString(cursor.getColumnIndexOrThrow(IMG_URL)));
                        model.height = (cursor.getString(cursor.getColumnIndexOrThrow(HEIGHT)));
                        model.width= (cursor.getString(cursor.getColumnIndexOrThrow(WIDTH)));
                        model.event_date = (cursor.getString(cursor.getColumnIndexOrThrow(EVENT_DATE)));
                        model.event_name= (cursor.getString(cursor.getColumnIndexOrThrow(EVENT_NAME)));
                        model.view_count= (cursor.getString(cursor.getColumnIndexOrThrow(VIEW_COUNT)));
                        model.confidence = (cursor.getString(cursor.getColumnIndexOrThrow(CONFIDENCE)));

                        favouriteModelsList.add(model);
                    } while (cursor.moveToNext());
                }
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return favouriteModelsList;
    }

    public void deleteFavImage(String event_id) {
        try {
            // The match here is exact and case-sensitive, unlike the NOCASE lookup in isIdExist.
            // An id with no row deletes nothing.
            db.delete(TABLE_FAV_IMAGES, "event_id" + " = ?",
                    new String[]{event_id});
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public boolean isFavImageExists(String event_id) {
        boolean isSetExist = false;
        Cursor c = null;
        try {
            // There is no COLLATE clause, so the comparison is case-sensitive.
            String selectQuery = "SELECT * " + " FROM " + TABLE_FAV_IMAGES + " WHERE " + EVENT_ID + " = ?";
            c = db.rawQuery(selectQuery, new String[]{String.valueOf(event_id)});
            if (c.getCount() > 0) {
                isSetExist = true;
            }
            if (c != null && !c.isClosed())
                c.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSetExist;
    }


}
