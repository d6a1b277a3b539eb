/*
 * Shows a fixed, hard-coded help text covering how to add, edit, delete and view players and how
 * to create and load game logs. The text is set on the TextView each time the view is created, and
 * the fragment holds no other state.
 */
package garrara.goalietracker.core;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import garrara.goalietracker.R;

public class HelpFragment extends Fragment {
	
	/**
	 * Filled in onCreateView and read by no other method.
	 */
	private TextView helpBody;
	
	/**
	 * Factory that takes no arguments, so the fragment carries no argument bundle.
	 */
	public static Fragment newInstance() {
		Fragment frag = new HelpFragment();
		return frag;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.help, container, false);
		
		/*
		 * Initialize variables
		 */
		helpBody = (TextView) rootView.findViewById(R.id.help_body);

		// Newlines separate steps and sections, and this single string is the whole help content,
		// so wording changes are made here rather than in string resources.
		helpBody.setText("Setting up New Players\n\n" +
				"1. Click the View Players button.\n" +
				"2. Select Add Player in the dropdown menu.\n" +
				"3. Enter the First Name, Last Name and Team in the given fields.\n" +
				"4. Click the SAVE button.\n\n" +
				"Creating a New Log:\n\n" +
				"1. Click the New Game Log button.\n" +
				"2. Select a Home and Away player from the dropdown menus.\n" +
				"3. Begin tracking shots by clicking on the rink diagram. The HOME/AWAY toggle can be used to switch between the teams. Shots on the Homeplayer will be shown as squares while the shots on the away player will be shown as circles. The SHOT/GOAL toggle can be used to indicate whenever a goal is scored. Goals will appear in green while shots on net will appear in black.\n" +
				"4. Shots can be removed by pushing the menu key then selecting Undo Shot from the menu.\n" +
				"5. To View the players' statistics in game, push the menu key then click View Game Stats from the menu.\n" +
				"6. To Save the game log, push the menu key then click Save Log. If this is a new game log, you will be prompted to give the game log a title. Once a title has been enter, click the OK button. Simply click the CANCEL button if you do not wish to save the game log.\n\n" +
				"Loading a Game Log\n\n" +
				"1. Click the Load Game Log button.\n" +
				"2. Click the title of the game log. The game log will be displayed and then you may continue editting the game log data.\n\n" +
				"Edit a Player\n\n" +
				"1. Click the View Players button.\n" +
				"2. Select a player from the dropdown menu.\n" +
				"3. Edit any of the fields. (Note: The Position field cannot be changed)\n" +
				"4. Click the SAVE button.\n\n" +
				" Viewing Player Statistics\n\n" +
				"1. Click the View Players button.\n" +
				"2. Select a player from the dropdown menu.\n" +
				"3. Click the STATS button.\n\n" +
				" Deleting a Player\n\n" +
				"1. Click the View Players button.\n" +
				"2. Select a player from the dropdown menu.\n" +
				"3. Click the DELETE button.\n" +
				"4. Click the YES button in the confirmation window.\n");
		
		// Because inflate was called with attachToRoot false, the container adds the returned view
		// itself.
		return rootView;
	}

}
