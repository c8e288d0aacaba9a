/*
 * Wraps a SQLite file named FakeCall that holds the FAKECALL table. Callers pass raw SQL text, and
 * failures come back as sentinel values instead of exceptions. Each public query clears DbErrBuf
 * first and, on an exception, stores a tagged message there. The schema is not built in onCreate
 * or onUpgrade: CreateDB must run first and uses the private check-or-create helper. A static
 * helper also decodes an image file and turns it upright by its EXIF orientation.
 */
package com.altelor.fakecallprankhd;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

/**
 * <p>
 * Database controller class
 */
public class Database extends SQLiteOpenHelper {

    final static String dbName = "FakeCall";
    /**
     * Holds the tagged message of the last failed call, or an empty string. Each method overwrites
     * it, so read it before making the next call.
     */
    public String DbErrBuf = "";

    private int CREATE_TABLE = 1, CREATE_COLUMN = 2;

    public Database(Context pContext) {
        super(pContext, dbName, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    // Check (CallMode 1) or create (CallMode 2) a table or a column
    private int ChkCreateTable_Column(int CallMode, int CreateType, String TblName,
                                      String ColName, String Qry) {
        String buf;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cr;
        int j, i, ret;

        // Returns -1 for an empty name, a closed database or an exception. In mode 1 it returns 1
        // when the table (and, for CREATE_COLUMN, the column) exists, and 0 otherwise. In mode 2
        // it returns 1 when Qry ran or the object already existed.
        try {
            DbErrBuf = "";

            if ((TblName == "") || (CreateType == CREATE_COLUMN && ColName == "")
                    || (db.isOpen() == false))
                return -1;

            // sqlite_master holds tables, indexes, views and triggers, so any object with this
            // name counts as found. Names are unique there, so ret is 0 or 1.
            buf = "select name from sqlite_master where name='" + TblName + "'";
            cr = db.rawQuery(buf, null);

            ret = cr.getCount();
            cr.close();

            if ((ret == 0) && (CallMode == 1)) return 0;

            if (CreateType == CREATE_COLUMN) {

                buf = "PRAGMA table_info('" + TblName + "')";

                cr = db.rawQuery(buf, null);
                j = cr.getCount();

                cr.moveToFirst();
                ret = 0;
                for (i = 0; i < j; i++) {
                    if ((cr.getString(cr.getColumnIndex("name"))).compareTo(ColName) == 0) {
                        ret = 1;
                        break;
                    } else cr.moveToNext();
                }

                cr.close();
                if ((ret == 0) && (CallMode == 1)) return 0;
            }

            if (CallMode == 1) return 1;

            if ((CallMode == 2) && (ret == 0)) {
                db.execSQL(Qry);
                return 1;
            }
            return ret;
        } catch (Exception e) {
            DbErrBuf = "[CD-1] " + e.getMessage();
            return -1;
        }
    }


    // Execute Action Queries .... INSERT, UPDATE, DELETE
    public int ExeCmd(String StrQry) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cr;
        int ret;

        DbErrBuf = "";
        try {
            if (StrQry == "") return -1;
            // If this thread already holds the database lock, the method waits two seconds once
            // and then runs the statement anyway.
            if (db.isDbLockedByCurrentThread()) {
                Thread.sleep(2000);
            }
            db.execSQL(StrQry);
            // changes() counts the rows touched by the last INSERT, UPDATE or DELETE on this
            // connection, and other statements leave it unchanged. For example, an UPDATE that
            // matches 3 rows returns 3.
            StrQry = "select changes() as affrows;";

            cr = db.rawQuery(StrQry, null);
            if (cr.getCount() != 0) {
                cr.moveToFirst();
                ret = Integer.parseInt(cr.getString(0));
            } else
                ret = -1;

            cr.close();

        } catch (Exception e) {
            ret = -1;
            DbErrBuf = "[CD-2] " + e.getMessage();
            System.out.println("----- db error" + DbErrBuf);
        }
        return ret;
    }


    // Delete a table  Data
    public int DeleteTable(String sQry) {

        SQLiteDatabase db = getReadableDatabase();
        int ret;
        String buf;

        DbErrBuf = "";
        try {
            if (sQry == "") return -1;
            // sQry follows FROM, so it can carry a WHERE clause: "FAKECALL where FakeId=2" deletes
            // one row, and a bare table name deletes every row.
            buf = "delete from " + sQry;
            db.execSQL(buf);
            ret = 1;
        } catch (Exception e) {
            ret = 0;
            DbErrBuf = "[CD-3] " + e.getMessage();
        }
        return ret;
    }


    // Get single column value
    public String GetString(String StrQry) {
        SQLiteDatabase db = this.getReadableDatabase();
        String StrResult = "";
        Cursor cr;

        DbErrBuf = "";
        try {
            if (StrQry == "") return "";
            cr = db.rawQuery(StrQry, null);
            // Only the first column of the first row is read. No rows and an error both give an
            // empty string, which only DbErrBuf tells apart.
            if (cr.getCount() != 0) {
                cr.moveToFirst();
                StrResult = cr.getString(0);
            }
            cr.close();

        } catch (Exception e) {
            DbErrBuf = "[CD-6] " + e.getMessage();
            StrResult = "";
        }
        return StrResult;
    }


    // GetTableCount  Get no of rows in Table
    public int GetTableCount(String sQry) {
        SQLiteDatabase db = this.getReadableDatabase();
        String sbuf;
        int ret;
        Cursor cr;

        DbErrBuf = "";
        try {
            if (sQry == "") return -1;
            // A WHERE clause may follow the table name. The result is -1 for an empty argument or
            // an error, which is distinct from a real count of 0.
            sbuf = "select count(1) from " + sQry;

            cr = db.rawQuery(sbuf, null);

            sbuf = "0";
            if (cr.getCount() != 0) {
                cr.moveToFirst();
                sbuf = cr.getString(0);
            }
            cr.close();
            ret = Integer.parseInt(sbuf);
        } catch (Exception e) {
            ret = -1;
            DbErrBuf = "[CD-5] " + e.getMessage();
        }

        return ret;
    }


    // GetCursorData  get a table data as a cursor
    public Cursor GetCursorData(String StrQry) {
        Cursor cr = null;
        SQLiteDatabase db = this.getReadableDatabase();
        DbErrBuf = "";
        try {
            if (StrQry == "") return null;
            // The cursor comes back on its first row and belongs to the caller, who must close it.
            // null means an empty query or an error.
            cr = db.rawQuery(StrQry, null);
            if (cr != null) cr.moveToFirst();

        } catch (Exception e) {
            DbErrBuf = "[CD-8] " + e.getMessage();
            cr = null;
        }
        return cr;
    }


    // check a string to convert for database and returns the correct string to insert in database

    public String FormatDataBaseString(String SrcStr) {
        String StrResult = "";

        // Doubles each single quote so the text can sit inside a quoted SQL literal: it's becomes
        // it''s. A null argument throws NullPointerException.
        StrResult = SrcStr.replace("'", "''");

        return StrResult;
    }

    public static Bitmap decodeFile(String path) {//you can provide file path here
        Bitmap bm = null;
        if (path == null) {
            return null;
        }
        try {
            int scale = 1;

            //Decode with inSampleSize
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = scale;
            bm = BitmapFactory.decodeFile(path, options);


            ExifInterface exif = new ExifInterface(path);
            int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);


            Log.e("ExifInteface .........", "rotation =" + rotation);

            Log.e("orientation", "" + rotation);
            Matrix m = new Matrix();


            // Only the three pure rotation tags are applied; normal, undefined and mirrored
            // orientations keep the bitmap as decoded. Any exception, including a failed EXIF
            // read, yields null.
            if ((rotation == ExifInterface.ORIENTATION_ROTATE_180)) {
                m.postRotate(180);
                Log.e("in orientation", "" + rotation);
                bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);


            } else if ((rotation == ExifInterface.ORIENTATION_ROTATE_90)) {
                m.postRotate(90);
                Log.e("in orientation", "" + rotation);
                bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);


            } else if ((rotation == ExifInterface.ORIENTATION_ROTATE_270)) {
                m.postRotate(270);

                Log.e("in orientation", "" + rotation);

                bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
            }


        } catch (Exception e) {
            bm = null;
        }
        return bm;
    }


    public int CreateDB() {
        SQLiteDatabase db = this.getWritableDatabase();
        String qry;
        int ret;
        try {
            // create FAKECALL table if not present
            ret = ChkCreateTable_Column(1, CREATE_COLUMN, "FAKECALL", "AudioRecordUrl", "");
            // The check returns 1 only when FAKECALL exists and already has AudioRecordUrl. A
            // result of 0 covers both a missing table and a table without that column, and the
            // steps below handle both cases.
            if (ret == -1) return 0;
            if (ret == 1) return 1;                    // table found no need to create

            qry = "create table FAKECALL (FakeId decimal(2,0) not null default 0 primary key, "
                    + "UserImageUri varchar not null default '', "
                    + "UserName varchar not null default '', "
                    + "UserMobNo varchar not null default '', "
                    + "Vibrate int(1) not null default 0, "
                    + "ScreenTyp int(1) not null default 1, "
                    + "TimeInterval int(2) not null default 0, "
                    + "Calldate varchar not null default '', "
                    + "CallTime varchar not null default '') ";
            // If the table already exists, this step returns 1 without creating it, so a table
            // that only lacks the column still reaches the ALTER below.
            if (ChkCreateTable_Column(2, CREATE_TABLE, "FAKECALL", "", qry) <= 0) return 0;

            qry = "alter table FAKECALL add AudioRecordUrl varchar not null default '';";
            if (ChkCreateTable_Column(2, CREATE_COLUMN, "FAKECALL", "AudioRecordUrl", qry) <= 0)
                return 0;

            return 1;
        } catch (Exception ex) {
            DbErrBuf = "[CD-12] " + ex.getMessage();
        }

        return 0;
    }


}
