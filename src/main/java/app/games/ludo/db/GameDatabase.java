/*
 * Keeps saved Ludo games in a local SQLite database, reached through a nested SQLiteOpenHelper
 * that every method shares. Each row of cascascasvcascvas is one game and is found by its unique
 * gameId. saveGame and saveGamePhotos write a row with an update-then-insert pair. loadGame reads
 * every column of one row back into a GameItem, loadGamesByType reads a summary subset of every
 * row with a given matchType, and deleteGame removes a row by id. The database file is opened on
 * the first call to any of these methods, which is when the helper builds the tables or rebuilds
 * them after a version change.
 */
package app.games.ludo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.games.ludo.LudoApplication;
import app.games.ludo.model.GameItem;

import java.util.ArrayList;

public class GameDatabase {

    /**
     * The single helper every method asks for a database handle; getWritableDatabase opens the
     * file on first use and runs onCreate or onUpgrade at that moment if needed.
     */
    private DatabaseHelper helper;

    public GameDatabase() {
        // The context comes from the LudoApplication singleton, so that instance must already
        // exist when a GameDatabase is constructed.
        this.helper = new DatabaseHelper(LudoApplication.getInstance().getApplicationContext());
    }


    /**
     * Writes only gameId and the four photo blobs. On an existing row the other columns keep their
     * values; a newly inserted row gets NULL in every column not put here.
     */
    public void saveGamePhotos(GameItem game) {

        SQLiteDatabase db = this.helper.getWritableDatabase();


        ContentValues values = new ContentValues();
        values.put("gameId", game.gameId);

        values.put("photo1", game.photo1);
        values.put("photo2", game.photo2);
        values.put("photo3", game.photo3);
        values.put("photo4", game.photo4);

        // update returns how many rows it changed, and because gameId is declared unique that
        // count is 0 or 1.
        long idValue = db.update("cascascasvcascvas", values, "gameId = " + game.gameId, null);

        // Inserting only when nothing was updated gives one row per game: for gameId 7 the first
        // save updates 0 rows and inserts, and a later save updates 1 row and skips the insert.
        if (idValue == 0)
            db.insert("cascascasvcascvas", null, values);

        // The logged number is the update count, so 0 here means the insert branch ran.
        Log.d("-------testing -----", "insertMost: " + idValue);
    }

    /**
     * Writes the full game snapshot, every column of the table, using the same update-then-insert
     * pair as saveGamePhotos, so repeated saves of one gameId replace that row instead of adding
     * rows.
     */
    public void saveGame(GameItem game) {

        SQLiteDatabase db = this.helper.getWritableDatabase();


        ContentValues values = new ContentValues();
        // The time column is declared VARCHAR, so SQLite's text affinity stores this value as
        // text; loadGame's getLong converts it back to a number.
        values.put("time", game.time);
        values.put("gameId", game.gameId);

        // The sixteen integer columns p1 to p16 are written here and read back by loadGame under
        // the same names, so a renamed column must change in the CREATE TABLE, here and in both
        // query column lists.
        values.put("p1", game.p1);
        values.put("p2", game.p2);
        values.put("p3", game.p3);
        values.put("p4", game.p4);

        values.put("p5", game.p5);
        values.put("p6", game.p6);
        values.put("p7", game.p7);
        values.put("p8", game.p8);

        values.put("p9", game.p9);
        values.put("p10", game.p10);
        values.put("p11", game.p11);
        values.put("p12", game.p12);

        values.put("p13", game.p13);
        values.put("p14", game.p14);
        values.put("p15", game.p15);
        values.put("p16", game.p16);

        values.put("dice", game.dice);
        values.put("playerNo", game.playerNo);
        values.put("myPlayer", game.myPlayer);
        values.put("startOn", game.startOn);

        // Booleans are stored as 1 or 0, and loadGame treats only 1 as true.
        values.put("isP1Open", game.isPlayer1Open ? 1 : 0);
        values.put("isP2Open", game.isPlayer2Open ? 1 : 0);
        values.put("isP3Open", game.isPlayer3Open ? 1 : 0);
        values.put("isP4Open", game.isPlayer4Open ? 1 : 0);

        values.put("vsComp", game.vsComp ? 1 : 0);
        values.put("matchType", game.matchType);

        // These are the same columns saveGamePhotos writes, so a full save also replaces the
        // stored photos.
        values.put("photo1", game.photo1);
        values.put("photo2", game.photo2);
        values.put("photo3", game.photo3);
        values.put("photo4", game.photo4);

        values.put("p1Name", game.p1Name);
        values.put("p2Name", game.p2Name);
        values.put("p3Name", game.p3Name);
        values.put("p4Name", game.p4Name);

        // Column names end in "Androidid" while the fields end in AndroidId; the strings must
        // match the CREATE TABLE spelling.
        values.put("p1Androidid", game.p1AndroidId);
        values.put("p2Androidid", game.p2AndroidId);
        values.put("p3Androidid", game.p3AndroidId);
        values.put("p4Androidid", game.p4AndroidId);

        long idValue = db.update("cascascasvcascvas", values, "gameId = " + game.gameId, null);

        if (idValue == 0)
            db.insert("cascascasvcascvas", null, values);

        Log.d("-------testing -----", "insertMost: " + idValue);
    }


    /**
     * Returns null when no row matches or when the query throws; exceptions are printed and not
     * passed on to the caller.
     */
    public GameItem loadGame(String gameId) {

        Cursor cursor = null;
        GameItem game = null;

        try {
            SQLiteDatabase db = this.helper.getWritableDatabase();


            // gameId is bound as a parameter. Because the column has INTEGER affinity, SQLite
            // converts a numeric string such as "7" before comparing, so it matches the row saved
            // with gameId 7.
            cursor = db.query("cascascasvcascvas", new String[]{"time", "gameId",

                            "p1", "p2", "p3", "p4",
                            "p5", "p6", "p7", "p8",
                            "p9", "p10", "p11", "p12",
                            "p13", "p14", "p15", "p16",

                            "dice", "playerNo", "myPlayer", "startOn",
                            "isP1Open", "isP2Open", "isP3Open", "isP4Open",
                            "vsComp", "matchType", "photo1", "photo2",
                            "photo3", "photo4", "p1Name", "p2Name",
                            "p3Name", "p4Name", "p1Androidid", "p2Androidid",
                            "p3Androidid", "p4Androidid"

                    },

                    "gameId=?",
                    new String[]{String.valueOf(gameId)}, null, null, null, null);


            // moveToFirst is false for an empty result, leaving game null. Only the first row is
            // read, and the unique gameId allows at most one.
            if (cursor != null && cursor.moveToFirst()) {
                game = new GameItem();

                // getColumnIndex returns -1 for a name not in the projection, so every name read
                // here must also appear in the query's column array.
                game.time = cursor.getLong(cursor.getColumnIndex("time"));
                game.gameId = cursor.getInt(cursor.getColumnIndex("gameId"));

                game.p1 = cursor.getInt(cursor.getColumnIndex("p1"));
                game.p2 = cursor.getInt(cursor.getColumnIndex("p2"));
                game.p3 = cursor.getInt(cursor.getColumnIndex("p3"));
                game.p4 = cursor.getInt(cursor.getColumnIndex("p4"));
                game.p5 = cursor.getInt(cursor.getColumnIndex("p5"));
                game.p6 = cursor.getInt(cursor.getColumnIndex("p6"));
                game.p7 = cursor.getInt(cursor.getColumnIndex("p7"));
                game.p8 = cursor.getInt(cursor.getColumnIndex("p8"));
                game.p9 = cursor.getInt(cursor.getColumnIndex("p9"));
                game.p10 = cursor.getInt(cursor.getColumnIndex("p10"));
                game.p11 = cursor.getInt(cursor.getColumnIndex("p11"));
                game.p12 = cursor.getInt(cursor.getColumnIndex("p12"));
                game.p13 = cursor.getInt(cursor.getColumnIndex("p13"));
                game.p14 = cursor.getInt(cursor.getColumnIndex("p14"));
                game.p15 = cursor.getInt(cursor.getColumnIndex("p15"));
                game.p16 = cursor.getInt(cursor.getColumnIndex("p16"));

                game.dice = cursor.getInt(cursor.getColumnIndex("dice"));
                game.playerNo = cursor.getInt(cursor.getColumnIndex("playerNo"));
                game.myPlayer = cursor.getInt(cursor.getColumnIndex("myPlayer"));
                game.startOn = cursor.getString(cursor.getColumnIndex("startOn"));

                // Any stored value other than 1, including NULL read as 0, gives false.
                game.isPlayer1Open = cursor.getInt(cursor.getColumnIndex("isP1Open")) == 1;
                game.isPlayer2Open = cursor.getInt(cursor.getColumnIndex("isP2Open")) == 1;
                game.isPlayer3Open = cursor.getInt(cursor.getColumnIndex("isP3Open")) == 1;
                game.isPlayer4Open = cursor.getInt(cursor.getColumnIndex("isP4Open")) == 1;

                game.vsComp = cursor.getInt(cursor.getColumnIndex("vsComp")) == 1;
                game.matchType = cursor.getString(cursor.getColumnIndex("matchType"));

                game.photo1 = cursor.getBlob(cursor.getColumnIndex("photo1"));
                game.photo2 = cursor.getBlob(cursor.getColumnIndex("photo2"));
                game.photo3 = cursor.getBlob(cursor.getColumnIndex("photo3"));
                game.photo4 = cursor.getBlob(cursor.getColumnIndex("photo4"));
                game.p1Name = cursor.getString(cursor.getColumnIndex("p1Name"));
                game.p2Name = cursor.getString(cursor.getColumnIndex("p2Name"));
                game.p3Name = cursor.getString(cursor.getColumnIndex("p3Name"));
                game.p4Name = cursor.getString(cursor.getColumnIndex("p4Name"));
                game.p1AndroidId = cursor.getString(cursor.getColumnIndex("p1Androidid"));
                game.p2AndroidId = cursor.getString(cursor.getColumnIndex("p2Androidid"));
                game.p3AndroidId = cursor.getString(cursor.getColumnIndex("p3Androidid"));
                game.p4AndroidId = cursor.getString(cursor.getColumnIndex("p4Androidid"));
            }
        } catch (Exception e) {
            // If a read throws after the GameItem was created, the method still returns that
            // partly filled object; if it throws earlier, it returns null.
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor on both the normal and the exception path.
            if (cursor != null) {
                cursor.close();
            }
        }

        return game;
    }

    /**
     * Returns an empty list, never null, when no row has this matchType. Only the 14 summary
     * columns are read, so board fields such as p1 to p16, dice, playerNo, the open flags and the
     * photos stay at GameItem defaults. A failure in the query itself is not caught here and
     * reaches the caller.
     */
    public ArrayList<GameItem> loadGamesByType(String gameType) {

        ArrayList<GameItem> games = new ArrayList<>();

        SQLiteDatabase db = this.helper.getWritableDatabase();
        // Each name here must match a column of the game table and each field read below, or
        // getColumnIndex gives -1.
        String[] colNames = {"gameId", "time", "myPlayer","startOn","vsComp","matchType","p1Name","p2Name","p3Name","p4Name",
                "p1Androidid", "p2Androidid","p3Androidid","p4Androidid"};

        // The query runs outside the try block, so if it fails there is no cursor to close.
        Cursor cursor = db.query("cascascasvcascvas", colNames,

                "matchType=?",

                new String[]{String.valueOf(gameType)},

                null, null, null, null);

        // Starting before the first row, moveToNext visits every row and stops at once on an empty
        // result.
        // The cursor is closed on every path, as in loadGame.
        try {
        while (cursor.moveToNext()) {

            GameItem game = new GameItem();

            game.time = cursor.getLong(cursor.getColumnIndex("time"));
            game.gameId = cursor.getInt(cursor.getColumnIndex("gameId"));
            game.myPlayer = cursor.getInt(cursor.getColumnIndex("myPlayer"));
            game.startOn = cursor.getString(cursor.getColumnIndex("startOn"));
            game.vsComp = cursor.getInt(cursor.getColumnIndex("vsComp")) == 1;
            game.matchType = cursor.getString(cursor.getColumnIndex("matchType"));


            game.p1Name = cursor.getString(cursor.getColumnIndex("p1Name"));
            game.p2Name = cursor.getString(cursor.getColumnIndex("p2Name"));
            game.p3Name = cursor.getString(cursor.getColumnIndex("p3Name"));
            game.p4Name = cursor.getString(cursor.getColumnIndex("p4Name"));
            game.p1AndroidId = cursor.getString(cursor.getColumnIndex("p1Androidid"));
            game.p2AndroidId = cursor.getString(cursor.getColumnIndex("p2Androidid"));
            game.p3AndroidId = cursor.getString(cursor.getColumnIndex("p3Androidid"));
            game.p4AndroidId = cursor.getString(cursor.getColumnIndex("p4Androidid"));

            // No ORDER BY is passed, so the list order is whatever order SQLite returns.
            games.add(game);
        }
        } finally {
            cursor.close();
        }

        return games;
    }


    /**
     * Returns true when a row was removed and false for an id with no saved game; since gameId is
     * unique, at most one row goes.
     */
    public boolean deleteGame(String gameId) {

        SQLiteDatabase db = this.helper.getWritableDatabase();

        int idValue = db.delete("cascascasvcascvas", "gameId=?", new String[]{String.valueOf(gameId)});

        return idValue > 0;
    }


    /**
     * Inner helper that owns the schema: onCreate builds the message and game tables, and
     * onUpgrade rebuilds them.
     */
    class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases the next
         * time one is opened, which empties both tables.
         */
        private static final int DATABASE_VERSION = 6;
        private static final String DATABASE_NAME = "ludodatabase";
        private String logTag = "GAME DATABASE";

        public DatabaseHelper(Context context) {
            // A null cursor factory selects the default SQLiteCursor.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);

            Log.d(logTag, "LocalDataBase: ");
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // A failed statement is printed rather than thrown, so opening still succeeds; if the
            // first CREATE fails, the game table is not attempted.
            try {
                Log.d(logTag, "onCreate: ");

                // Columns: an autoincrement _id key, gameId, speak_by, time and word.
                String MESSAGE_TABLE = "CREATE TABLE " + " a7a7c4ca6ca " + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, gameId INTEGER, speak_by VARCHAR(255), time VARCHAR(255), word VARCHAR(255) );";
                db.execSQL(MESSAGE_TABLE);

                // gameId is declared unique, which keeps the save methods' update-then-insert to
                // one row per game; a second insert with the same id would violate the constraint.
                String GAME_TABLE = "CREATE TABLE " +
                        " cascascasvcascvas " +
                        " (" +
                        "time VARCHAR(55), " +
                        "gameId INTEGER unique, " +


                        "p1 INTEGER, " +
                        "p2 INTEGER, " +
                        "p3 INTEGER, " +
                        "p4 INTEGER, " +

                        "p5 INTEGER, " +
                        "p6 INTEGER, " +
                        "p7 INTEGER, " +
                        "p8 INTEGER, " +

                        "p9 INTEGER, " +
                        "p10 INTEGER, " +
                        "p11 INTEGER, " +
                        "p12 INTEGER, " +

                        "p13 INTEGER, " +
                        "p14 INTEGER, " +
                        "p15 INTEGER, " +
                        "p16 INTEGER, " +


                        "dice INTEGER, " +
                        "playerNo INTEGER, " +
                        "myPlayer INTEGER, " +
                        "startOn VARCHAR(20), " +

                        "isP1Open INTEGER, " +
                        "isP2Open INTEGER, " +
                        "isP3Open INTEGER, " +
                        "isP4Open INTEGER, " +

                        "vsComp INTEGER, " +
                        "matchType VARCHAR(20), " +

                        "photo1 BLOB, " +
                        "photo2 BLOB, " +
                        "photo3 BLOB, " +
                        "photo4 BLOB, " +

                        "p1Name VARCHAR(20), " +
                        "p2Name VARCHAR(20), " +
                        "p3Name VARCHAR(20), " +
                        "p4Name VARCHAR(20), " +

                        "p1Androidid VARCHAR(20), " +
                        "p2Androidid VARCHAR(20), " +
                        "p3Androidid VARCHAR(20), " +
                        "p4Androidid VARCHAR(20) " +

                        ");";

                db.execSQL(GAME_TABLE);
            } catch (SQLException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Drops both tables and recreates them, discarding stored games
            try {
                Log.d(logTag, "onUpgrade: ");

                // SQLiteOpenHelper calls onUpgrade only when the stored version is lower than the
                // new one, so this test holds on every framework call; a lower version goes to
                // onDowngrade instead.
                if (oldVersion < newVersion) {

                    // IF EXISTS lets the rebuild go ahead even when a table was never created.
                    String MESSAGE_TABLE = "DROP TABLE " + " IF EXISTS " + " a7a7c4ca6ca";
                    db.execSQL(MESSAGE_TABLE);

                    String GAME_TABLE = "DROP TABLE " + " IF EXISTS " + " cascascasvcascvas";
                    db.execSQL(GAME_TABLE);

                    // Rebuilds both tables with the current schema, so moving from version 5 to 6
                    // leaves them empty.
                    onCreate(db);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }

        }

    }
}
