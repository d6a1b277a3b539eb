/*
 * Records shots on a rink picture for one game between two goalies picked from the stored players,
 * then writes the game and its shots to the database. Each press on the rink adds a marker view to
 * the frame and counts it for home or away, depending on the two toggles. The two marker lists and
 * four counters are shared state: touch, undo and populateGame change them together, and the
 * labels and stats dialog read them. When opened with a game id, populateGame reloads that game
 * and locks the goalie spinners. On pause, saveLog creates the game row the first time and keeps
 * its id; after that it updates the row and replaces all its shots.
 */
package garrara.goalietracker.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import garrara.goalietracker.R;
import garrara.goalietracker.graphics.ShotView;
import garrara.goalietracker.model.GameData;
import garrara.goalietracker.util.TrackerDBAdapter;

import java.util.ArrayList;
import java.util.Calendar;

public class TrackerActivity extends Activity {

	/**
	 * Menu item ids start at Menu.FIRST so they stay distinct; onOptionsItemSelected switches on
	 * these values.
	 */
	private static final int UNDO_ID = Menu.FIRST;
	private static final int GAMESTAT_ID = Menu.FIRST + 1;
	/**
	 * Id passed to showDialog by the date field's touch listener and matched again in
	 * onCreateDialog.
	 */
	private static final int DATE_DIALOG_ID = 5;
	private ToggleButton goalToggle;
	private ToggleButton awayToggle;
	private FrameLayout rinkFrame;
	/**
	 * Shots and goals counted against each goalie; touch, undo and populateGame change them in
	 * step with the matching marker list.
	 */
	private int homeShotCounter = 0;
	private int awayShotCounter = 0;
	private int homeGoalCounter = 0;
	private int awayGoalCounter = 0;
	/**
	 * Null means the game has no database row yet; saveLog then creates one and stores the new id
	 * here so later saves update that row.
	 */
	private Long gameID;
	private TextView homeLabel;
	private TextView awayLabel;
	private Activity currentActivity;
	private Spinner homeSelector;
	private Spinner awaySelector;
	private TrackerDBAdapter mDbHelper;
	private EditText dateField;
	/**
	 * Date shown in the date field; mMonth is zero-based as Calendar and DatePicker use it, so
	 * updateDisplay adds one.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private DatePickerDialog.OnDateSetListener mDateSetListener;
	/**
	 * Markers in the order they were placed; undoShot removes from the end, and saveLog writes
	 * each one as a shot row.
	 */
	private ArrayList<ShotView> homeShots = new ArrayList<ShotView>();
	private ArrayList<ShotView> awayShots = new ArrayList<ShotView>();
	/**
	 * Only set when populateGame loads a stored game.
	 */
	private GameData gameData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.w("TrackerActivity", "OnCreate");
		
		//get the game id from the saved state or, failing that, from the intent extras.
        gameID = (savedInstanceState == null) ? null : (Long) savedInstanceState.getSerializable("_id");
        // With no saved state the id comes from the intent; with no extras at all it stays null
        // and the screen starts a new game.
        if (gameID == null) {
            Bundle extras = getIntent().getExtras();
            gameID = extras != null ? extras.getLong("_id") 
                                    : null;
        }

        
		//call parents onCreate method.
		super.onCreate(savedInstanceState);
		
		//our current activity is this...in case we need to call from an inner class.
		currentActivity = this;

		//set the content view to our layout.
		setContentView(R.layout.tracker_layout);
		
		//keep the keyboard from popping up automatically.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		//enable the up/back button.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		// Opened here and closed in onDestroy; the spinners, populateGame, the stats dialog and
		// saveLog all query through it.
		mDbHelper = new TrackerDBAdapter(currentActivity);
		mDbHelper.open();
		
		//setup our widget references.		
		homeLabel = (TextView) findViewById(R.id.home_label);
		awayLabel = (TextView) findViewById(R.id.away_label);
		dateField = (EditText) findViewById(R.id.game_date);
		
		//show our date picker dialog when the date field is touched
		dateField.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
					currentActivity.showDialog(DATE_DIALOG_ID);
					break;
				}
				return true;
			}
		});
		// get the current date
        final Calendar c = Calendar.getInstance();
        // Defaults the date to today; populateGame later overwrites the field text for a stored
        // game.
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
		updateDisplay();
		// create an OnDateSetListener
        mDateSetListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, 
                                  int monthOfYear, int dayOfMonth) {
                    mYear = year;
                    mMonth = monthOfYear;
                    mDay = dayOfMonth;
                    updateDisplay();
            }
        };
		
		//reset our summary data.
		homeLabel.setText(homeLabel.getText().toString() + " " + homeShotCounter + "(" + homeGoalCounter +"):");
		awayLabel.setText(awayLabel.getText().toString() + " " + awayShotCounter + "(" + awayGoalCounter +"):");
				
		homeSelector = (Spinner)findViewById(R.id.home_player);
		awaySelector = (Spinner)findViewById(R.id.away_player);
		goalToggle = (ToggleButton) findViewById(R.id.goal_toggle);
		awayToggle = (ToggleButton) findViewById(R.id.away_toggle);
		// Switching sides clears the goal toggle so a goal flag meant for one side is not carried
		// over to the next shot on the other.
		awayToggle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goalToggle.setChecked(false);
			}
		});
		
		// Both spinners list the same players, each through its own cursor and adapter, so their
		// selected item ids are player row ids.
		fillPlayerSelector(homeSelector);
		fillPlayerSelector(awaySelector);

		rinkFrame = (FrameLayout) findViewById(R.id.rink_frame);
		ImageView rink = new ImageView(currentActivity);
		Options options = new Options();
        // Decodes at half width and half height to cut memory use.
        options.inSampleSize = 2;
		Bitmap rinkMap = BitmapFactory.decodeResource(this.getResources(),R.drawable.full_rink, options);
		Bitmap scaled;
		
		// A bitmap of 2048 or more on either side is scaled to width 2048 using a ratio from its
		// width, e.g. 4096x2000 gives ratio 0.5 and a 2048x1000 bitmap.
		if ( (rinkMap.getHeight() < 2048) && (rinkMap.getWidth() < 2048) ) {
			rink.setImageBitmap(rinkMap);
		} else {
			//scale the rink down to a width of 2048, keeping the aspect ratio.
			int newHeight;
			double heightRatio = 2048.0 / rinkMap.getWidth();	
			newHeight = (int) (rinkMap.getHeight() * heightRatio);
			scaled = Bitmap.createScaledBitmap(rinkMap, 2048, newHeight, true);
			rink.setImageBitmap(scaled);
		}
		rinkFrame.addView(rink);

		//create touch handler that handles the shot display on the rink.
		rink.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				ShotView shot;
				
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					
					// Equal selected ids mean the same goalie on both sides; the press is refused
					// with an alert and nothing is added or counted.
					if ( homeSelector.getSelectedItemId() == awaySelector.getSelectedItemId() ) {
						AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
						builder.setTitle("Error");
						builder.setIcon(android.R.drawable.ic_dialog_alert)
					    .setCancelable(true)
					    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
					    	public void onClick(DialogInterface dialog, int id) {
					    	}
					    });
						builder.setMessage(currentActivity.getResources().getString(R.string.same_team_error));
						AlertDialog alert = builder.create();
						alert.show();
						break;
					}
					
					// An away shot counts against the away goalie: awayShotCounter always goes up,
					// and awayGoalCounter too when the goal toggle is on.
					if (awayToggle.isChecked()) {
						if (goalToggle.isChecked()) {
							shot = new ShotView(currentActivity, event.getX(), event.getY(), true, true);
							awayGoalCounter++;
						} else {
							shot = new ShotView(currentActivity, event.getX(), event.getY(), true, false);
						}
						awayShotCounter++;
						awayShots.add(shot);
					} else {
						if (goalToggle.isChecked()) {
							shot = new ShotView(currentActivity, event.getX(), event.getY(), false, true);
							homeGoalCounter++;
						} else {
							shot = new ShotView(currentActivity, event.getX(), event.getY(), false, false);
						}
						homeShotCounter++;
						homeShots.add(shot);
					}
										
					// The marker is added after the rink image, so it draws on top of it.
					rinkFrame.addView(shot);
					
					updateTeamLabels();
				}
				// Consumes every action so the rink keeps receiving the rest of the gesture.
				return true;
			}
		});
		
		// Runs last because it needs the spinners filled and the rink frame in place.
		populateGame();
		
	}

	/**
	 * This function is used to populate the data if the activity is called with an
	 * id for an already existing game.  If this is the case, we disable the goalie
	 * selector drop down boxes and populate the arrays.
	 */
	private void populateGame() {
		ShotView loadedShot;
		Cursor gameDataCursor;
		Cursor allLoadedShotsData;
		long awayGoalieID = -1;
		Cursor value;
		
		// Both lists are emptied before loading so the stored rows alone define them.
		awayShots.clear();
		homeShots.clear();
		
		// A null id means a new game; nothing is loaded and the spinners stay editable.
		if (this.gameID != null) {
			// Goalies are fixed for a stored game, because saveLog rewrites its shots under
			// whichever ids are selected.
			homeSelector.setEnabled(false);
			awaySelector.setEnabled(false);
			//populate game data structure with all the data.
			gameDataCursor = mDbHelper.fetchGame(gameID);
			startManagingCursor(gameDataCursor);
			// Columns are found by name, so getColumnIndexOrThrow throws if the game query lacks
			// any of them.
			gameData = new GameData(this.gameID, gameDataCursor.getLong(gameDataCursor.getColumnIndexOrThrow("home_player_id")), gameDataCursor.getLong(gameDataCursor.getColumnIndexOrThrow("away_player_id")), gameDataCursor.getString(gameDataCursor.getColumnIndexOrThrow("date")), gameDataCursor.getString(gameDataCursor.getColumnIndexOrThrow("description")), gameDataCursor.getString(gameDataCursor.getColumnIndexOrThrow("title")));
			//now pick the right home goalie to show in the spinner.
			for (int i = 0; i < homeSelector.getCount(); i++) {
				value = (Cursor) homeSelector.getItemAtPosition(i);
				long homeGoalieID = value.getLong(value.getColumnIndex("_id"));
				if (homeGoalieID == gameData.getHomePlayerID()) {
					homeSelector.setSelection(i);
					break;
				}
			}
			//now we do the same for the away goalie.
			for (int i = 0; i < awaySelector.getCount(); i++) {
				value = (Cursor) awaySelector.getItemAtPosition(i);
				awayGoalieID = value.getLong(value.getColumnIndex("_id"));
				if (awayGoalieID == gameData.getAwayPlayerID()) {
					awaySelector.setSelection(i);
					break;
				}
			}
			//last we show the date.
			dateField.setText(gameData.getGameDate());
			
			//now we populate the shot lists of the shot plotter for visualization.
			allLoadedShotsData = mDbHelper.fetchAllShotsForGame(gameID);
			startManagingCursor(allLoadedShotsData);
			// Counters restart at zero and are rebuilt from the stored rows alone, matching the
			// emptied lists.
			homeShotCounter = 0;
			awayShotCounter = 0;
			homeGoalCounter = 0;
			awayGoalCounter = 0;

			// A row whose goalie_id equals the away goalie goes to the away list and counters, any
			// other row to home; a goal_flag of 1 marks a goal, as saveLog writes it.
			for (int i = 0; i < allLoadedShotsData.getCount(); i++) {
				loadedShot = new ShotView(
						this,
						allLoadedShotsData.getInt(allLoadedShotsData.getColumnIndex("x_pos")), 
						allLoadedShotsData.getInt(allLoadedShotsData.getColumnIndex("y_pos")), 
						allLoadedShotsData.getInt(allLoadedShotsData.getColumnIndex("goalie_id")) == awayGoalieID,
						allLoadedShotsData.getInt(allLoadedShotsData.getColumnIndex("goal_flag")) == 1);

				if ( allLoadedShotsData.getInt(allLoadedShotsData.getColumnIndex("goalie_id")) == awayGoalieID) {
					if (allLoadedShotsData.getInt(allLoadedShotsData.getColumnIndex("goal_flag")) == 1) {
						awayGoalCounter++;
					}
					awayShotCounter++;
					awayShots.add(loadedShot);
				} else {
					if (allLoadedShotsData.getInt(allLoadedShotsData.getColumnIndex("goal_flag")) == 1) {
						homeGoalCounter++;
					}
					homeShotCounter++;
					homeShots.add(loadedShot);
				}
				rinkFrame.addView(loadedShot);
				// Moves the cursor to the row read on the next pass.
				allLoadedShotsData.moveToNext();
			}
			updateTeamLabels();
		}
	}

	/**
	 * This function updates the in game stats label so users can see the in game tracking
	 * of shots.
	 */
	private void updateTeamLabels() {
		// Shown as shots(goals), e.g. 12 shots with 2 goals reads HOME (Allowed) 12(2):.
		homeLabel.setText("HOME (Allowed) " + homeShotCounter + "(" + homeGoalCounter
				+ "):");
		awayLabel.setText("AWAY (Allowed) " + awayShotCounter + "(" + awayGoalCounter
				+ "):");
	}

	private void fillPlayerSelector(Spinner playerSelector) {
		// Each call makes its own managed cursor; only lname is displayed, while the row _id
		// becomes the spinner's selected item id.
		Cursor c = mDbHelper.fetchAllPlayers();
		startManagingCursor(c);
		String[] from = new String[] { "lname" };
		int[] to = new int[] { android.R.id.text1 };
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(this,android.R.layout.simple_spinner_item, c, from, to);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		playerSelector.setAdapter(adapter);
	}
	
    /**
     * This function adds items to the action bar.
     * 
     * @param menu
     *            The menu to add the items to.
     * 
     * @return The result of the parent implementation.
     * 
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        // Undo always sits on the action bar; stats appear there only when there is room.
        menu.add(0, UNDO_ID, 0, "Undo Shot")
                .setIcon(android.R.drawable.ic_menu_revert)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(0, GAMESTAT_ID, 0, "View Game Stats")
                .setIcon(android.R.drawable.ic_menu_sort_by_size)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return super.onCreateOptionsMenu(menu);
    }

    
    /**
     * This is the standard function for handling menu item selection.  It is called
     * whenever a menu item is pressed and passes the associated menu item.
     * 
     * @param item 
     * 		The selected {@link MenuItem}
     * 
     * @return 
     * 		Whether or not the menu item was handled.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up button enabled in onCreate; it acts like back, which pauses
        // the activity and so saves.
        switch (item.getItemId()) {
        case UNDO_ID:
        	undoShot();
            return true;
        case GAMESTAT_ID:
            showInGameStats();
            return true;
        case android.R.id.home:
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    private void showInGameStats() {
    	// A new dialog is built on each call from the current counters and selected goalies;
    	// nothing is written back.
    	final Dialog statDialog = new Dialog(this.currentActivity);
        
    	statDialog.setContentView(R.layout.ingame_stats);
    	statDialog.setTitle("Game Stats");
    	statDialog.setCancelable(true);
    
    	Cursor playerCursor;
    	
    	TextView name;
    	TextView temp;
    	float savePercent;

    	name = (TextView)statDialog.findViewById(R.id.player_name_home);
    	// Looks up the selected home goalie by player id to show name and team.
    	playerCursor = mDbHelper.fetchPlayer(homeSelector.getSelectedItemId());
    	startManagingCursor(playerCursor);
    	name.setText(playerCursor.getString(playerCursor.getColumnIndexOrThrow("fname")) + " " + 
    			playerCursor.getString(playerCursor.getColumnIndexOrThrow("lname")));
    	
    	temp = (TextView)statDialog.findViewById(R.id.team_home);
    	temp.setText(playerCursor.getString(playerCursor.getColumnIndexOrThrow("team")));
    	
    	name = (TextView)statDialog.findViewById(R.id.player_name_away);
    	playerCursor = mDbHelper.fetchPlayer(awaySelector.getSelectedItemId());
    	startManagingCursor(playerCursor);
    	name.setText(playerCursor.getString(playerCursor.getColumnIndexOrThrow("fname")) + " " + 
    			playerCursor.getString(playerCursor.getColumnIndexOrThrow("lname")));

    	temp = (TextView)statDialog.findViewById(R.id.team_away);
    	temp.setText(playerCursor.getString(playerCursor.getColumnIndexOrThrow("team")));

    	//fill out the Shots Against			
    	temp = (TextView)statDialog.findViewById(R.id.shots_against_home);
    	temp.setText(Integer.toString(homeShotCounter));
    	
    	temp = (TextView)statDialog.findViewById(R.id.shots_against_away);
    	temp.setText(Integer.toString(awayShotCounter));

    	//fill out the Goals Against
    	temp = (TextView)statDialog.findViewById(R.id.goals_against_home);
    	temp.setText(Integer.toString(homeGoalCounter));
    	
    	temp = (TextView)statDialog.findViewById(R.id.goals_against_away);
    	temp.setText(Integer.toString(awayGoalCounter));
    	
    	//fill out the Total Saves
    	temp = (TextView)statDialog.findViewById(R.id.total_save_home);
    	// Saves are shots minus goals, e.g. 20 shots and 3 goals give 17.
    	temp.setText(Integer.toString(homeShotCounter - homeGoalCounter));

    	temp = (TextView)statDialog.findViewById(R.id.total_save_away);
    	temp.setText(Integer.toString(awayShotCounter - awayGoalCounter));
    	
    	
    	//fill out the Total Save Percentage
    	temp = (TextView)statDialog.findViewById(R.id.total_save_percent_home);
    	// Stays 0 when there are no shots, which avoids dividing by zero; otherwise it is 1 minus
    	// goals over shots, rounded to three places, e.g. 3 of 20 gives 0.85 and 1 of 3 gives
    	// 0.667.
    	savePercent = 0;
    	if (homeShotCounter > 0) {
    		savePercent = 1 - ((float)homeGoalCounter / (float)homeShotCounter);
    		savePercent = (float)(Math.round(savePercent * 1000)) / 1000;
    	}
    	temp.setText(new StringBuilder().append(savePercent).toString());

    	temp = (TextView)statDialog.findViewById(R.id.total_save_percent_away);
    	// Same rule for the away goalie.
    	savePercent = 0;
    	if (awayShotCounter > 0) {
    		savePercent = 1 - ((float)awayGoalCounter / (float)awayShotCounter);
    		savePercent = (float)(Math.round(savePercent * 1000)) / 1000;
    	}
    	temp.setText(new StringBuilder().append(savePercent).toString());

    	Button backButton = (Button)statDialog.findViewById(R.id.back_button);
    	// The button only dismisses; the dialog can also be cancelled with the back key.
    	backButton.setOnClickListener(new OnClickListener() {
    		public void onClick(View view) {
    			statDialog.dismiss();
    		}
    	});
    	statDialog.show();
	}

	//this should be called any time the log needs to be saved.
    private void saveLog() {
    	// An existing game is updated in place: its row gets the current goalies and date, then
    	// all its shot rows are deleted and rewritten from both lists, so the stored shots match
    	// the screen after each save.
    	if (gameID != null) {
    		try {
	    		//update the actual game table to keep track of any changes
    			mDbHelper.updateGame(gameID, homeSelector.getSelectedItemId(), awaySelector.getSelectedItemId(), dateField.getText().toString(), "");
	    		//delete all the shots of this game from the shot table.
	    		mDbHelper.deleteAllGameShots(gameID);
	    		ShotView tempShot;
	    		//recreate the shot list.
	    		for (int i = 0; i < homeShots.size(); i++) {
					tempShot = homeShots.get(i);
					mDbHelper.createShot(Math.round(tempShot.getX()), Math.round(tempShot.getY()), tempShot.isGoal() ? 1 : 0, gameID, homeSelector.getSelectedItemId());
				}
	    		for (int i = 0; i < awayShots.size(); i++) {
					tempShot = awayShots.get(i);
					mDbHelper.createShot(Math.round(tempShot.getX()), Math.round(tempShot.getY()), tempShot.isGoal() ? 1 : 0, gameID, awaySelector.getSelectedItemId());
				}
	    		
    		} catch (Throwable t) { 
        		//errors while saving are ignored.
        	}
    	} else {
    		// A new game's title is the default title resource followed by the date text in
    		// brackets.
    		String title = currentActivity.getResources().getString(R.string.default_title) + "(" + dateField.getText().toString() + ")";
    		try {
	    		// The returned id is kept, so the next save takes the update branch instead of
	    		// creating another game.
	    		gameID = mDbHelper.createGame(homeSelector.getSelectedItemId(), awaySelector.getSelectedItemId(), dateField.getText().toString(), "", title);
	    		ShotView tempShot;
	    		//Fill up the away team shots.
	    		for (int i = 0; i < awayShots.size(); i++) {
					tempShot = awayShots.get(i);
					mDbHelper.createShot(Math.round(tempShot.getX()), Math.round(tempShot.getY()), tempShot.isGoal() ? 1 : 0, gameID, awaySelector.getSelectedItemId());
				}
	    		//Fill up the home team shots.
	    		for (int i = 0; i < homeShots.size(); i++) {
					tempShot = homeShots.get(i);
					mDbHelper.createShot(Math.round(tempShot.getX()), Math.round(tempShot.getY()), tempShot.isGoal() ? 1 : 0, gameID, homeSelector.getSelectedItemId());
				}
    		} catch (Throwable t) { 
        		//errors while saving are ignored.
        	}
    	}
    }

	/**
	 * Removes the newest marker from the list of the side now toggled, not the newest overall;
	 * does nothing when that list is empty.
	 */
	private void undoShot() {
		ShotView removedShot;
		
		if (awayToggle.isChecked()) {
			if (awayShots.size() > 0) {
				removedShot = awayShots.remove(awayShots.size() - 1);
				// Which counters drop follows the marker's own away flag.
				if (removedShot.isAway()) {
					if (removedShot.isGoal()) {
						awayGoalCounter--;
					}
					awayShotCounter--;
				} else {
					if (removedShot.isGoal()) {
						homeGoalCounter--;
					}
					homeShotCounter--;
				}
				updateTeamLabels();
				// Removing the view erases the marker from the rink.
				rinkFrame.removeView(removedShot);
			}
		} else {
			if (homeShots.size() > 0) {
				removedShot = homeShots.remove(homeShots.size() - 1);
				if (removedShot.isAway()) {
					if (removedShot.isGoal()) {
						awayGoalCounter--;
					}
					awayShotCounter--;
				} else {
					if (removedShot.isGoal()) {
						homeGoalCounter--;
					}
					homeShotCounter--;
				}
				updateTeamLabels();
				rinkFrame.removeView(removedShot);
			}
		}
	}
	
    private void updateDisplay() {
    	// Shown as day-month-year with a one-based month, e.g. mDay 5 and mMonth 0 give 5-1-
    	// followed by the year.
    	dateField.setText(
       		         new StringBuilder()
       		            .append(mDay).append("-")
       		            .append((mMonth + 1)).append("-")
       		            .append(mYear), TextView.BufferType.EDITABLE);
		
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case DATE_DIALOG_ID:
            // The framework calls this on the first showDialog with this id and reuses the
            // returned dialog afterwards.
            return new DatePickerDialog(currentActivity, mDateSetListener, mYear, mMonth, mDay);
        }
        // Other ids have no dialog.
        return null;
    }
	@Override
	public void onPause() {
		Log.w("TrackerActivity", "OnPause");
		// Saving is skipped while both spinners show the same goalie, the same condition that
		// blocks recording shots.
		if ( homeSelector.getSelectedItemId() != awaySelector.getSelectedItemId() ) {
			saveLog();
		}
		super.onPause();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// onCreate reads it back, so a recreated screen keeps updating the same game.
		outState.putSerializable("_id", gameID);
	}

	@Override
	protected void onStop() {
		Log.w("TrackerActivity","OnStop");
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		Log.w("TrackerActivity","OnDestroy");
		// Closes the adapter opened in onCreate; no database call may follow it.
		mDbHelper.close();
		super.onDestroy();
	}
	

}
