/*
 * Lets the user pick a player from a spinner bound to the player table, edit the name and team
 * fields, and then save, delete or open statistics for that player from action bar items. The
 * database adapter is borrowed from the hosting MainActivity, so this fragment never opens or
 * closes it. Selecting a spinner row loads that row into the fields. DONE inserts a new player
 * when the selected row ID is 1 and updates the selected player otherwise. Each successful insert
 * or delete refills the spinner so it matches the table.
 */
package garrara.goalietracker.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import garrara.goalietracker.R;
import garrara.goalietracker.util.TrackerDBAdapter;

public class EditPlayersFragment extends Fragment{
	
	/**
	 * Its adapter is rebuilt by fillPlayerSelector, and the selected item ID is the player row ID
	 * that every menu action works on.
	 */
	private Spinner playerSelector;
	private EditText firstnameField, lastnameField, teamField;
	private Activity currentActivity;
	/**
	 * Shared connection owned by MainActivity and obtained in onCreateView, so none of the methods
	 * that query it may run before the view is created.
	 */
	private TrackerDBAdapter mDbHelper;
	
	/**
	 * Item IDs passed to menu.add and matched again in onOptionsItemSelected; the values only have
	 * to be distinct within this menu.
	 */
	private static final int DONE_ID = 0;
	private static final int DELETE_ID = 1;
	private static final int STATS_ID = 2;
	
	public static Fragment newInstance() {
		Fragment frag = new EditPlayersFragment();
		return frag;
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		currentActivity = getActivity();
        // The cast requires the host to be MainActivity; attaching this fragment to any other
        // activity throws ClassCastException here.
        mDbHelper = ((MainActivity)currentActivity).getDBConnection();
        
        View rootView = inflater.inflate(R.layout.edit_players, container, false);
        
        // Keeps the soft keyboard from opening on the first EditText when the screen appears.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        /*
         * Indicate that fragment wants to add options to action bar
         */
        setHasOptionsMenu(true);
        
        playerSelector = (Spinner) rootView.findViewById(R.id.player_selector);
        firstnameField = (EditText) rootView.findViewById(R.id.firstname);
        lastnameField = (EditText) rootView.findViewById(R.id.lastname);
        teamField = (EditText) rootView.findViewById(R.id.team);
                			
		// The adapter is set before the listener is attached. The listener's id is the row's _id,
		// so populatePlayerData reads the same record the spinner shows.
		fillPlayerSelector();			
		playerSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {
				
				populatePlayerData(id);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
				
			}
        });
		
		return rootView;
	}
	
	@Override
	public void onPause() {
		super.onPause();	
	}
    
    private void createPlayer()
    {
    	// The position is always stored as Goalie. A return of zero or below counts as failure and
    	// leaves the spinner unchanged.
    	if (mDbHelper.createPlayer(firstnameField.getText().toString(), lastnameField.getText().toString(), "Goalie", teamField.getText().toString()) > 0)
    	{
    		// Refill so the new player appears in the spinner.
    		fillPlayerSelector();
    		Toast.makeText(currentActivity, currentActivity.getResources().getString(R.string.create_success), Toast.LENGTH_SHORT).show();    		
    	}
    	else
    		Toast.makeText(currentActivity, currentActivity.getResources().getString(R.string.create_error) , Toast.LENGTH_SHORT).show();
	}
    
    private void updatePlayer(long playerID)
    {
    	// Writes the three fields to the row with playerID, and the boolean result picks which
    	// toast is shown.
    	if (mDbHelper.updatePlayer(playerID, firstnameField.getText().toString(), lastnameField.getText().toString(), teamField.getText().toString() ))
    		Toast.makeText(currentActivity, currentActivity.getResources().getString(R.string.save_success), Toast.LENGTH_SHORT).show();    		
    	else
    		Toast.makeText(currentActivity, currentActivity.getResources().getString(R.string.save_error) , Toast.LENGTH_SHORT).show();
    }
	
	private void populatePlayerData(long playerID){
		Cursor playerCursor = mDbHelper.fetchPlayer(playerID);
		// Hands the cursor to the activity, which closes it with the activity's lifecycle instead
		// of this method closing it.
		currentActivity.startManagingCursor(playerCursor);
		
		// Rows whose first name equals the add-player or opponent label show empty fields instead
		// of the label text. For example, choosing the add-player row leaves all three fields
		// blank for typing a new player.
		if (playerCursor.getString(playerCursor.getColumnIndexOrThrow("fname")).equals(currentActivity.getResources().getString(R.string.add_player)) || playerCursor.getString(playerCursor.getColumnIndexOrThrow("fname")).equals(currentActivity.getResources().getString(R.string.opponent))){
			firstnameField.setText(null);
	        lastnameField.setText(null);
	        teamField.setText(null);
		}
		else{
			firstnameField.setText(playerCursor.getString(playerCursor.getColumnIndexOrThrow("fname")));
			lastnameField.setText(playerCursor.getString(playerCursor.getColumnIndexOrThrow("lname")));
			teamField.setText(playerCursor.getString(playerCursor.getColumnIndexOrThrow("team")));
		}
	}
	
	private void fillPlayerSelector(){
		Cursor c = mDbHelper.fetchPlayerTable();
		getActivity().startManagingCursor(c);
		
		// Only the last name is shown in each spinner row. SimpleCursorAdapter also needs an _id
		// column in the cursor, and that column becomes the item ID.
		String[] from = new String[]{"lname"};
	    int[] to = new int[]{android.R.id.text1};		   
		
	    SimpleCursorAdapter adapter = new SimpleCursorAdapter(currentActivity, 
				android.R.layout.simple_spinner_item, 
				c,
				from, 
				to);
		
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		playerSelector.setAdapter(adapter);
	}
	
    /**
     * The OK listener is empty, so pressing the button only closes the dialog.
     */
    private void createErrorPopup(String message){
        AlertDialog alertDialog = new AlertDialog.Builder(currentActivity).create();
        alertDialog.setTitle("Error");
        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialog.setMessage(message);

        alertDialog.setButton("OK",  new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
           
        } }); 

        alertDialog.show();        
    }
    
    /*
     * Menu Methods
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    	// DONE always shows on the action bar, while DELETE and PLAYER STATS move to the overflow
    	// when there is no room.
    	menu.add(Menu.NONE, DONE_ID, Menu.NONE, "DONE").setIcon(R.drawable.ic_cab_done_holo_dark).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add(Menu.NONE, DELETE_ID, Menu.NONE, "DELETE").setIcon(R.drawable.ic_clear_normal).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.add(Menu.NONE, STATS_ID, Menu.NONE, "PLAYER STATS").setIcon(R.drawable.ic_menu_friendslist).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    	
    	super.onCreateOptionsMenu(menu, inflater);
    }

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
  
    	// Read once so every action acts on the same row. The delete confirmation listener also
    	// captures this value.
    	long playerID = playerSelector.getSelectedItemId();
    	
    	switch (item.getItemId()) {
    	case DONE_ID:{
    		// Row ID 1 is the new-player entry, so DONE inserts; any other row is updated in
    		// place. Both paths require non-empty first and last names, while the team may be
    		// blank.
    		if (playerID == 1){
    			if (firstnameField.getText().toString().equals("") || lastnameField.getText().toString().equals("")){
    				createErrorPopup("Please enter a first and last name.");
    			}
    			else
    				createPlayer();    				
    		}else{
    			if (firstnameField.getText().toString().equals("") || lastnameField.getText().toString().equals("")){
    				createErrorPopup("Please enter a first and last name.");
    			}
    			else    			
    				updatePlayer(playerID);    			
    		}
        	break;	
    	}

    	case DELETE_ID:{
    		// For either guarded ID the item does nothing and shows no message.
    		if (playerID == 1 || playerID == 2){
    			//The default players cannot be deleted
    		}else{
    	        AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
    	        builder.setMessage("Are you sure you want to delete this player?")
    	               .setCancelable(false)
    	               .setPositiveButton("YES", new DialogInterface.OnClickListener() {
    	                   public void onClick(DialogInterface dialog, int id) {
    	                        
    	                	   //Check if player is associated with a game log
    	                	   Cursor games = mDbHelper.fetchAllGamesForPlayer(playerID);
    	                	   // Only the row count is needed, so the cursor is closed at once. A
    	                	   // player with one or more game logs is refused.
    	                	   int gameCount = games.getCount();
    	                	   games.close();
    	                	   if (gameCount > 0){
    	                		   Toast.makeText(currentActivity, "The current player cannot be deleted as they are currently associated to an existing game log." , Toast.LENGTH_LONG).show(); 
    	                		   dialog.dismiss();
    	                	   }
    	                	   else{
    	                		   if (mDbHelper.deletePlayer(playerID)){
    	                			   Toast.makeText(currentActivity, "The player was successfully deleted." , Toast.LENGTH_SHORT).show(); 
    	                			   dialog.dismiss(); 
    	                			   // Refill after a delete so the removed row leaves the
    	                			   // spinner.
    	                			   fillPlayerSelector();
    	                		   }else    	   			
    	                			   Toast.makeText(currentActivity, "Error: The player could not be deleted" , Toast.LENGTH_SHORT).show();     			   					    			
    	                	   }
    	                   }
    	               })
    	               .setNegativeButton("No", new DialogInterface.OnClickListener() {
    	                   public void onClick(DialogInterface dialog, int id) {
    	                        // Because setCancelable(false) blocks back presses and outside
    	                        // touches, these two buttons are the only way to close the dialog.
    	                        dialog.cancel();
    	                   }
    	               });   		
    	        
    	        AlertDialog alert = builder.create();
    	        alert.show();    			
    		}
    		break;   		
    	}
    	
    	case STATS_ID:{
    		// Uses the same row-1 check as DONE: the new-player entry has no statistics, so a
    		// prompt is shown instead.
    		if (playerSelector.getSelectedItemId() == 1){
    	        AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
    	        builder.setTitle("Please select a player")
    	               .setIcon(android.R.drawable.ic_dialog_alert)
    	               .setCancelable(true)
    	               .setPositiveButton("OK", new DialogInterface.OnClickListener() {
    	                   public void onClick(DialogInterface dialog, int id) {
    	                    	
    	                    }
    	               });  		
    	        
    	        AlertDialog alert = builder.create();
    	        alert.show();      			
    		}else{
    			Intent i = new Intent(currentActivity, PlayerProfileActivity.class);
    			// The row ID travels as a long extra under _id, which PlayerProfileActivity reads
    			// with getLong.
    			i.putExtra("_id", playerSelector.getSelectedItemId());
    			startActivity(i);  			
    		}
    		break;  		
    	}

    	default:
            // Items not handled here go to the superclass; handled items break out and return
            // true.
            return super.onOptionsItemSelected(item);
        }
    	
		return true;
    }
	
}
