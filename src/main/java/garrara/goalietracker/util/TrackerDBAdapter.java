/*
 * Opens the app's SQLite database and turns each insert, update, delete and query on the game,
 * player and shot tables into a single method call. On first open, the nested DatabaseHelper
 * builds the three tables and seeds two player rows. open() must run before any other method,
 * because mDbHelper and mDb are only assigned there. Write methods return the new row ID or
 * whether any row changed. Read methods return a Cursor, and the single-row and filtered queries
 * move it to the first row before returning it.
 */
package garrara.goalietracker.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 
 * Database abstraction class.
 * 
 * Wraps the individual database calls in easy to use method calls which return
 * the data used to create the UI.
 * 
 *
 */
public class TrackerDBAdapter {
	
	// Define the table names
	public static final String GAME_TABLE = "game";
	public static final String PLAYER_TABLE = "player";
	public static final String SHOT_TABLE = "shot";

	/**
	 * Each table's AUTOINCREMENT key, so a row's ID is never reused after it is deleted within
	 * that table.
	 */
	public static final String KEY_ID = "_id";		// Used Primary Key in all 3 tables
	public static final String KEY_TITLE = "title";
	public static final String KEY_HOME_PLAYER = "home_player_id";
	public static final String KEY_AWAY_PLAYER = "away_player_id";
	public static final String KEY_DATE = "date"; // Field for game
	public static final String KEY_DESCRIPTION = "description";
	public static final String KEY_FIRSTNAME = "fname"; // Fields for players
	public static final String KEY_LASTNAME = "lname";
	public static final String KEY_POSITION = "position"; 
	public static final String KEY_TEAM = "team"; 
	public static final String KEY_XPOS ="x_pos"; // Fields for shot
	public static final String KEY_YPOS ="y_pos";
	public static final String KEY_GOAL_FLAG ="goal_flag";
	public static final String KEY_GAME_ID ="game_id";
	public static final String KEY_GOALIE_ID ="goalie_id";
	
	private static final String DATABASE_NAME = "tracker_data";
    /**
     * Passed to SQLiteOpenHelper, which runs onCreate only when no database file exists yet.
     */
    private static final int DATABASE_VERSION = 1;

	// Database create statements
    private static final String CREATE_GAME_TABLE =
        "CREATE TABLE game (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
        + "home_player_id INTEGER NOT NULL,"
        + "away_player_id INTEGER NOT NULL,"
        + "date TEXT NOT NULL," 
        + "description TEXT,"
        + "title TEXT NOT NULL)";
        
    /**
     * The leading space in " team" is harmless, because SQLite ignores whitespace, so the column
     * name is still team.
     */
    private static final String CREATE_PLAYER_TABLE = 
    	"CREATE TABLE player("
        + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
    	+ "fname TEXT NOT NULL, "
        + "lname TEXT NOT NULL, "
        + "position TEXT, "
        + " team TEXT)";
    
    /**
     * goal_flag holds 0 for a save and 1 for a goal, which are the values that
     * fetchAllSavesForPlayer and fetchAllGoalsForPlayer filter on.
     */
    private static final String CREATE_SHOT_TABLE = 
    	"CREATE TABLE shot("
        + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
    	+ "x_pos INTEGER NOT NULL,"
        + "y_pos INTEGER NOT NULL,"
        + "goal_flag INTEGER NOT NULL," 
        + "game_id INTEGER NOT NULL,"
        + "goalie_id INTEGER NOT NULL)";
    
    // The default placeholder player always created on the database load
    private static final String ADD_PLAYER =
    		"INSERT INTO player (fname, lname, position, team)"
    		+ "VALUES ('<Add Player>', '<Add Player>', 'Goalie', '')";
    
    // The default opponent always created on the database load
    private static final String ADD_OPPONENT =
    		"INSERT INTO player (fname, lname, position, team)"
    		+ "VALUES ('', 'Opponent', 'Goalie', '')";
    
    /**
     * Stored in the constructor and only used in open() to build the helper.
     */
    private final Context mCtx;
    
    // Creates the tables and default players when the database is first opened
	private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * The order matters: the placeholder insert is the first row in a fresh AUTOINCREMENT
         * table, so it gets _id 1 and the opponent gets _id 2. fetchAllPlayers depends on the
         * placeholder having _id 1.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_GAME_TABLE);
            
            db.execSQL(CREATE_PLAYER_TABLE);
            
            db.execSQL(CREATE_SHOT_TABLE);
            
            // Add a default placeholder player
            db.execSQL(ADD_PLAYER);
            
            // Create a default opponent player
            db.execSQL(ADD_OPPONENT);
        }

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
			
		} 
    }

	private DatabaseHelper mDbHelper;
    /**
     * Shared by every query method below; it is null until open() is called.
     */
    private SQLiteDatabase mDb;

	
    // Constructor
    public TrackerDBAdapter(Context ctx) {
        mCtx = ctx;
    }
    
    /**
     * getWritableDatabase creates the database file and calls onCreate the first time. Returning
     * this lets a caller write new TrackerDBAdapter(ctx).open().
     */
    public TrackerDBAdapter open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    /**
     * Closing the helper also closes mDb, so open() must be called again before further use.
     */
    public void close() {
        mDbHelper.close();
    }
    
    
    // Create a new player in the database
	public long createPlayer(String fname, String lname, String position, String team) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_FIRSTNAME, fname);
		initialValues.put(KEY_LASTNAME, lname);
		initialValues.put(KEY_POSITION, position);
		initialValues.put(KEY_TEAM, team);

		// insert returns the new _id, or -1 if the row could not be stored.
		return mDb.insert(PLAYER_TABLE, null, initialValues);
	}

    // Create a new game in the database
	public long createGame(long home_player, long away_player, String date, String description, String title) {
		ContentValues initialValues = new ContentValues();
		
		initialValues.put(KEY_HOME_PLAYER, home_player);
		initialValues.put(KEY_AWAY_PLAYER, away_player);
		initialValues.put(KEY_DATE, date);
		initialValues.put(KEY_DESCRIPTION, description);
		initialValues.put(KEY_TITLE,title);

		return mDb.insert(GAME_TABLE, null, initialValues);
	}
	
    // Create a new shot in the database
	public long createShot(int x_pos, int y_pos, int goal_flag, long game_id, long goalie_id) {
		ContentValues initialValues = new ContentValues();
		
		initialValues.put(KEY_XPOS, x_pos);
		initialValues.put(KEY_YPOS, y_pos);
		initialValues.put(KEY_GOAL_FLAG, goal_flag);
		initialValues.put(KEY_GAME_ID,game_id);
		initialValues.put(KEY_GOALIE_ID, goalie_id);

		// The positions are stored as INTEGER, so callers pass whole pixel values; ShotView, by
		// contrast, draws at float coordinates.
		return mDb.insert(SHOT_TABLE, null, initialValues);
	}
	
	// Delete the player whose index matches the one in the input parameter
	public boolean deletePlayer(long playerID) {

		// delete returns the number of rows removed, so deleting an ID that does not exist returns
		// false.
		return mDb.delete(PLAYER_TABLE, KEY_ID + "=" + playerID, null) > 0;
	}
	
	
    // Return all players from the database
	public Cursor fetchPlayerTable() {

		// Unlike fetchPlayer, this Cursor is returned unmoved, positioned before the first row,
		// and it includes the placeholder.
		return mDb.query(PLAYER_TABLE, new String[] { KEY_ID, KEY_FIRSTNAME,
				KEY_LASTNAME, KEY_POSITION, KEY_TEAM }, null, null, null, null,
				null);
		
	}
	
	
    // Return all players from the database, except the placeholder
	public Cursor fetchAllPlayers() {

		// Leaves out only _id 1, the placeholder seeded in onCreate. The opponent, _id 2, is still
		// returned.
		return mDb.query(PLAYER_TABLE, new String[] { KEY_ID, KEY_FIRSTNAME,
				KEY_LASTNAME, KEY_POSITION, KEY_TEAM }, "_id<> 1", null, null, null,
				null);
		
	}
	
	
	 // Return the player with the given ID
	public Cursor fetchPlayer(long id) {

		Cursor mCursor =

		mDb.query(true, PLAYER_TABLE, new String[] {
				KEY_ID, KEY_FIRSTNAME, KEY_LASTNAME,
				KEY_POSITION, KEY_TEAM },
				KEY_ID + "=" + id, null,
				null, null, null, null);

		// moveToFirst lets the caller read columns straight away; on an empty result it returns
		// false and the cursor has no current row.
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	
	 // Update the name and team of the player with the given ID
	public boolean updatePlayer(long playerID, String fname, String lname, String team
			) {
		ContentValues args = new ContentValues();

		args.put(KEY_FIRSTNAME, fname);
		args.put(KEY_LASTNAME, lname);
		args.put(KEY_TEAM, team);
		
		
		// position is not in args, so it keeps whatever value it was created with.
		return mDb.update(PLAYER_TABLE, args, KEY_ID + "=" + playerID, null) > 0;
		

	}
	
	
	public Cursor fetchGame(long id) {
		Cursor mCursor =

		mDb.query(true, GAME_TABLE, new String[] {
				KEY_ID, KEY_HOME_PLAYER, KEY_AWAY_PLAYER, KEY_DATE,
				KEY_DESCRIPTION, KEY_TITLE }, KEY_ID + "=" + id, null,
				null, null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	/**
	 * Matches a player on either side of a game. For example, playerID 3 returns games with
	 * home_player_id = 3 or away_player_id = 3.
	 */
	public Cursor fetchAllGamesForPlayer(long playerID){
		Cursor mCursor = 
				
		mDb.query(true, GAME_TABLE, new String[]{KEY_ID, KEY_HOME_PLAYER, KEY_AWAY_PLAYER,KEY_DATE,KEY_DESCRIPTION, KEY_TITLE },
				"("+KEY_HOME_PLAYER + "=" + playerID+")OR ("+KEY_AWAY_PLAYER+"="+playerID+")", null,null,null,null,null);
				
		if(mCursor !=null){
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	public Cursor fetchAllGames() {

		// Returned without moveToFirst, so callers start by calling moveToNext.
		return mDb.query(GAME_TABLE, new String[] {KEY_ID, KEY_HOME_PLAYER, KEY_AWAY_PLAYER,KEY_DATE,KEY_DESCRIPTION, KEY_TITLE },
				null, null, null, null, null);
	}
		
	public Cursor fetchAllShotsForGame(long gameID){
		
		Cursor mCursor = mDb.query(true, SHOT_TABLE, new String []{KEY_ID,KEY_XPOS,KEY_YPOS,KEY_GOAL_FLAG,KEY_GAME_ID,KEY_GOALIE_ID},
				KEY_GAME_ID + "=" + gameID, null, null, null, null, null);
		
		if (mCursor !=null){
			mCursor.moveToFirst();
		}
		
		return mCursor;
	}
	
	public Cursor fetchAllShotsForPlayer (long playerID){
		
		// Returns both saves and goals against this goalie across all games; the two methods below
		// split them by goal_flag.
		Cursor mCursor = mDb.query(true, SHOT_TABLE, new String [] {KEY_ID,KEY_XPOS,KEY_YPOS,KEY_GOAL_FLAG,KEY_GAME_ID,KEY_GOALIE_ID},
				KEY_GOALIE_ID +"=" + playerID, null,null,null,null,null);
		
		if (mCursor !=null){
			mCursor.moveToFirst();
		}
		
		return mCursor;
	}
	
	public Cursor fetchAllSavesForPlayer(long playerID){
		
		// goal_flag = 0 selects the saves.
		Cursor mCursor = mDb.query(true, SHOT_TABLE, new String [] {KEY_ID,KEY_XPOS,KEY_YPOS,KEY_GOAL_FLAG,KEY_GAME_ID,KEY_GOALIE_ID},
				"("+KEY_GOALIE_ID+ "=" + playerID +") AND "+ KEY_GOAL_FLAG + " = 0", null, null, null, null, null);	
		
		if (mCursor != null){
			mCursor.moveToFirst();
		}
		
		return mCursor;
	}
	
	public Cursor fetchAllGoalsForPlayer(long playerID){
		
		Cursor mCursor = mDb.query(true, SHOT_TABLE, new String [] {KEY_ID,KEY_XPOS,KEY_YPOS,KEY_GOAL_FLAG,KEY_GAME_ID,KEY_GOALIE_ID},
				"("+KEY_GOALIE_ID+ "=" + playerID +") AND "+ KEY_GOAL_FLAG + " = 1", null, null, null, null, null);	
		
		if (mCursor != null){
			mCursor.moveToFirst();
		}
		
		return mCursor;
	}
	
	/**
	 * The per-game form of the goal query. Both boxed IDs are concatenated into the WHERE clause,
	 * so game_id, goalie_id and goal_flag = 1 must all match.
	 */
	public Cursor fetchAllGoalsForPlayer(Long playerID, Integer gameID) {
		
		Cursor mCursor = mDb.query(true, SHOT_TABLE, new String [] {KEY_ID,KEY_XPOS,KEY_YPOS,KEY_GOAL_FLAG,KEY_GAME_ID,KEY_GOALIE_ID},
				"(" + KEY_GAME_ID + "=" + gameID + ") AND (" +KEY_GOALIE_ID+ "=" + playerID +") AND "+ KEY_GOAL_FLAG + " = 1", null, null, null, null, null);	
		
		if (mCursor != null){
			mCursor.moveToFirst();
		}
		
		return mCursor;
		
	}


	/**
	 * Leaves the title unchanged; updateGameTitle is the only method that changes it.
	 */
	public boolean updateGame(long gameID, long homePlayerID,
			long awayPlayerID, String date, String description) {
		
		ContentValues updateValues = new ContentValues();
		
		updateValues.put(KEY_HOME_PLAYER, homePlayerID);
		updateValues.put(KEY_AWAY_PLAYER, awayPlayerID);
		updateValues.put(KEY_DATE, date);
		updateValues.put(KEY_DESCRIPTION, description);
		
		return mDb.update(GAME_TABLE, updateValues, KEY_ID +"="+gameID,null) > 0;
		
	}
	
	public boolean updateGameTitle(long gameID, String newTitle) {
		
		ContentValues updateValues = new ContentValues();
		
		updateValues.put(KEY_TITLE, newTitle);
		
		return mDb.update(GAME_TABLE, updateValues, KEY_ID +"="+gameID,null) > 0;
		
	}
	
	
	public boolean deleteGame(long gameID) {
		
		// Removes only the game row; shot rows for it remain until deleteAllGameShots is called
		// with the same ID.
		return mDb.delete(GAME_TABLE,KEY_ID + "=" + gameID, null) > 0;
		
	}
	
	public boolean deleteAllGameShots(long gameID) {
		
		// Returns false for a game that recorded no shots, even though the delete itself
		// succeeded.
		return mDb.delete(SHOT_TABLE, KEY_GAME_ID +"=" +gameID, null)>0;
	}

}
