/*
 * Shows totals for one player whose row ID arrives as the _id extra, and can send them as a
 * plain-text e-mail. onCreate opens its own database adapter and starts a background thread that
 * runs the player, games, shots, goals and saves queries. That thread posts a UI runnable that
 * fills the TextViews from the cursor counts and dismisses the progress dialog. onDestroy waits
 * for the thread before closing the adapter, and the posted runnable checks the dialog so that it
 * does nothing once onDestroy has dismissed it. The e-mail text is read back from the TextViews,
 * so it reflects whatever they show when sent.
 */
package garrara.goalietracker.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import garrara.goalietracker.R;
import garrara.goalietracker.util.TrackerDBAdapter;

import java.util.ArrayList;

public class PlayerProfileActivity extends Activity {

	private TrackerDBAdapter mDbHelper;
	
	private TextView name, team, gamesPlayed, totalShots, 
	totalGoals, totalSaves, savePercentage, shutouts;
	/**
	 * Boxed so that null can mean no ID was given.
	 */
	private Long playerID;
	private ProgressDialog loadStats;
	private Thread loadStatsThread;
	private Context activeContext;
	
	private final String SUBJECT = "Player Statistics: ";
	
	private static final int SEND_ID = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.player_stats);
	    
	    /*
    	 * Set up navigation 
    	 */
    	getActionBar().setDisplayHomeAsUpEnabled(true);
	    
	    mDbHelper = new TrackerDBAdapter(this);
        mDbHelper.open();
        activeContext = this;
        setTitle("Player Statistics");
	    
	    playerID = (savedInstanceState == null) ? null : (Long) savedInstanceState.getSerializable("_id");
		Bundle extras = getIntent().getExtras(); 
	    // This assignment replaces the saved-state value from the line above. getLong returns 0
	    // when extras exist but lack _id, so null results only from a missing extras bundle.
	    playerID = (extras != null) ? extras.getLong("_id") : null;
	    
	    name = (TextView) findViewById(R.id.player_name);
	    team = (TextView) findViewById(R.id.team);
	    gamesPlayed = (TextView) findViewById(R.id.games_played);
	    totalShots = (TextView) findViewById(R.id.shots_against);
	    totalGoals = (TextView) findViewById(R.id.goals_against);
	    totalSaves = (TextView) findViewById(R.id.total_save);
	    savePercentage = (TextView) findViewById(R.id.total_save_percent);
	    shutouts = (TextView) findViewById(R.id.shutouts);
	    	    
	    if (playerID == null)
	    	Log.w("PlayerProfile", "PlayerID is null");
	         	
	    else{
	    	// Indeterminate, so it spins until it is dismissed at the end of the UI runnable or in
	    	// onDestroy.
	    	loadStats = ProgressDialog.show(activeContext, "Please Wait", "Calculating players statistics...", true);
			loadStatsThread = new Thread(new Runnable() {
				 public void run() {
					 	final Cursor playerData = mDbHelper.fetchPlayer(playerID);
					 	startManagingCursor(playerData);
					 	final Cursor gamesData = mDbHelper.fetchAllGamesForPlayer(playerID);
					 	startManagingCursor(gamesData);
					 	final Cursor shotData = mDbHelper.fetchAllShotsForPlayer(playerID);
					 	startManagingCursor(shotData);
					 	final Cursor goalData = mDbHelper.fetchAllGoalsForPlayer(playerID);
					 	startManagingCursor(goalData);
					 	final Cursor saveData = mDbHelper.fetchAllSavesForPlayer(playerID);
					 	startManagingCursor(saveData);
					 	
				        // Views may only be touched on the main thread, so the results are handed
				        // over through runOnUiThread. The cursors are final so that the inner
				        // runnable can capture them.
				        runOnUiThread(new Runnable() {
				            public void run() {
				            //Following must be done in UI thread
				            	// If the user left, onDestroy has dismissed the dialog and there is nothing to fill.
				            	if (!loadStats.isShowing())
				            		return;
					 			// Reads the cursor at its current position without moving it
					 			// first.
					 			name.setText(playerData.getString(playerData.getColumnIndexOrThrow("fname")) + " " + playerData.getString(playerData.getColumnIndexOrThrow("lname")));
					 			team.setText(playerData.getString(playerData.getColumnIndexOrThrow("team")));
					 			gamesPlayed.setText("" + gamesData.getCount());
					 			
					 			int totalShotsCount = shotData.getCount();
					 			totalShots.setText("" + totalShotsCount);
					 			
					 			int totalGoalsCount = goalData.getCount();
					 			totalGoals.setText("" + totalGoalsCount);
					 			
					 			int totalSavesCount = saveData.getCount();
					 			totalSaves.setText("" + totalSavesCount);
					 			
					 			float savePercentCount = 0;
					 			
					 			if(totalShotsCount > 0){
					 				// Save percentage comes from goals over shots rather than from
					 				// the saves count, rounded to three places. For 27 shots and 2
					 				// goals: 2/27 = 0.0741, 1 - 0.0741 = 0.9259, times 1000 rounds
					 				// to 926, and divided by 1000 gives 0.926. With no shots the
					 				// value stays 0, which avoids dividing by zero.
					 				savePercentCount = (float)Math.round((1 - ((float)totalGoalsCount/totalShotsCount)) * 1000) / 1000 ;
					 			}
					 			
					 			savePercentage.setText(""+savePercentCount);
					 			
					 			// This runs one goal query per game on the main thread before the
					 			// dialog is dismissed.
					 			shutouts.setText("" + calculateShutouts());
					 			
					 			loadStats.dismiss();
				            }
				        });
				  }
			});
			 
			loadStatsThread.start();	        

	    }
	}
	
	/**
	 * A game counts as a shutout when the per-game goal query for this player returns no rows. The
	 * number of queries grows with the number of games.
	 */
	private int calculateShutouts(){
		ArrayList<Integer> gameIDs = new ArrayList<Integer>();
		int shutoutCounter = 0;
		
		Cursor gameData = mDbHelper.fetchAllGamesForPlayer(playerID);
		startManagingCursor(gameData);
		
		// Reads the current row and then advances, so the first ID comes from wherever the cursor
		// stands when it is returned.
		for(int i=0;i<gameData.getCount();i++){
			gameIDs.add(gameData.getInt(gameData.getColumnIndex("_id")));
			gameData.moveToNext();
		}
		
		for(int j=0;j<gameIDs.size();j++){
			Cursor shutoutData = mDbHelper.fetchAllGoalsForPlayer(playerID, gameIDs.get(j));
			startManagingCursor(shutoutData);
			if(shutoutData.getCount() == 0)
				shutoutCounter++;
		}
		
		return shutoutCounter;
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	
        boolean success = true;
        switch (item.getItemId()) {
        // This is the only item added in onCreateOptionsMenu.
        case SEND_ID:{
        	sendToEmail();

	        break;
        }
        	// The action bar up arrow, enabled in onCreate, closes this screen.
        	case android.R.id.home: 
        		finish();
        		break;
	        default:
	        	success = super.onOptionsItemSelected(item);
	        	break;
        }

        return success;
    }
    
    private void sendToEmail(){
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
	    emailIntent.setType("text/plain"); 
	    // The subject and body are built from the displayed text, so sending before loading
	    // finishes sends whatever the views hold at that moment.
	    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, SUBJECT + name.getText().toString()); 
	    
	    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
	    		"Team: " + team.getText().toString() + 
	    		"\nGames Played: " + gamesPlayed.getText().toString() + 
	    		"\nTotal Shots Against: " + totalShots.getText().toString() + 
	    		"\nTotal Goals Against: " + totalGoals.getText().toString() +
	    		"\nTotal Saves: " + totalSaves.getText().toString() +
	    		"\nSave Percentage: " + savePercentage.getText().toString() + 
	    		"\nShutouts: " + shutouts.getText().toString() +
	    		"\n");
	    
	    // The chooser lets the user pick any app that handles ACTION_SEND with text/plain.
	    activeContext.startActivity(Intent.createChooser(emailIntent, "Send e-mail..."));     	
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	
    	menu.add(Menu.NONE, SEND_ID, Menu.NONE, "SEND TO E-MAIL").setIcon(R.drawable.ic_menu_send).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    	return super.onCreateOptionsMenu(menu);
    }
    
	@Override
	protected void onDestroy() {
		// Closes the adapter this activity opened in onCreate, once the stats queries are done with it.
		try {
			// join blocks the main thread until the background queries return, so the adapter is
			// not closed while they run.
			if (loadStatsThread != null)
				loadStatsThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Null when no ID was given, because the dialog is created only in the branch that loads
		// statistics.
		if (loadStats != null)
			loadStats.dismiss();
		mDbHelper.close();
		super.onDestroy();
	}
}
