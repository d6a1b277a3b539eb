/*
 * Drives the players screen through MainActivity's menu and checks the results in the database
 * that the activity holds open. openPlayers clicks the third menu entry and keeps the player
 * spinner. The helpers type into the name fields, change the spinner selection and read a player
 * row back as "first last team". Menu items are clicked by the ids 0, 1 and 2, standing for done,
 * delete and stats. A fresh database holds two player rows, so the first player created gets id 3.
 */
package garrara.goalietracker.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import garrara.goalietracker.R;
import garrara.goalietracker.util.TrackerDBAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditPlayersFragmentTest {

	/**
	 * The options menu ids that clickMenuItem looks items up by.
	 */
	private static final int DONE_ID = 0;
	private static final int DELETE_ID = 1;
	private static final int STATS_ID = 2;

	private MainActivity main;
	private TrackerDBAdapter db;
	private Spinner selector;

	@Before
	public void openPlayers() {
		// setup takes the activity through create, start and resume, so the menu list and the
		// database adapter exist.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		db = main.getDBConnection();
		((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 2, 2);
		// The fragment transaction is committed asynchronously; idling the main looper applies it,
		// so the spinner exists.
		idle();
		// The spinner belongs to the fragment's view, so it is looked up again each time the
		// screen is reopened.
		selector = (Spinner) main.findViewById(R.id.player_selector);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Fills the three fields of the form on show; an empty string leaves that field blank.
	 */
	private void type(String first, String last, String team) {
		((EditText) main.findViewById(R.id.firstname)).setText(first);
		((EditText) main.findViewById(R.id.lastname)).setText(last);
		((EditText) main.findViewById(R.id.team)).setText(team);
	}

	private void select(int position) {
		// The selection callback is posted, so idle runs it and the form shows the chosen player.
		selector.setSelection(position);
		idle();
	}

	private String player(long id) {
		Cursor c = db.fetchPlayer(id);
		// Columns 1, 2 and 4 give first name, last name and team. A cursor with no rows yields
		// null, which is how a deleted id reads.
		String name = c.getCount() == 0 ? null : c.getString(1) + " " + c.getString(2) + " " + c.getString(4);
		c.close();
		return name;
	}

	@Test
	public void addEditAndEmptyNames() {
		// The screen opens on row 0, where done creates a new player instead of editing one.
		assertEquals(0, selector.getSelectedItemPosition());
		type("Carey", "", "Montreal");
		shadowOf(main).clickMenuItem(DONE_ID);
		assertEquals("Please enter a first and last name.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// A blank last name brings up the dialog and writes nothing, so only the two starting rows
		// remain.
		assertEquals(2, db.fetchPlayerTable().getCount());

		type("Carey", "Price", "Montreal");
		shadowOf(main).clickMenuItem(DONE_ID);
		assertEquals(main.getString(R.string.create_success), ShadowToast.getTextOfLatestToast());
		// The new player gets id 3, after the two rows already present.
		assertEquals("Carey Price Montreal", player(3));
		// The new goalie is offered in the tracker's spinners.
		TrackerActivity tracker = Robolectric.buildActivity(TrackerActivity.class).setup().get();
		// Row 0 of the tracker's spinner holds another entry, so the first goalie made sits at row
		// 1 with item id 3.
		assertEquals(3, ((Spinner) tracker.findViewById(R.id.home_player)).getItemIdAtPosition(1));

		// Row 2 is the player with id 3, so done now overwrites that row instead of creating
		// another.
		select(2);
		assertEquals("Carey", ((EditText) main.findViewById(R.id.firstname)).getText().toString());
		type("", "Price", "Montreal");
		shadowOf(main).clickMenuItem(DONE_ID);
		assertEquals("Please enter a first and last name.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The refused edit leaves the stored row unchanged.
		assertEquals("Carey Price Montreal", player(3));

		type("Carey", "Price", "Winnipeg");
		shadowOf(main).clickMenuItem(DONE_ID);
		// save_success rather than create_success shows that the edit path ran, and the new team
		// lands on id 3.
		assertEquals(main.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
		assertEquals("Carey Price Winnipeg", player(3));
	}

	@Test
	public void deleteAsksAndSparesDefaultsAndPlayersWithLogs() {
		long price = db.createPlayer("Carey", "Price", "Goalie", "Montreal");
		long brodeur = db.createPlayer("Martin", "Brodeur", "Goalie", "New Jersey");
		db.createGame(price, 2, "5-1-2026", "", "Game Log (5-1-2026)");
		// Players written straight to the database do not appear in an already-filled spinner, so
		// the screen is popped and reopened to reload it.
		main.getFragmentManager().popBackStackImmediate();
		((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 2, 2);
		idle();
		selector = (Spinner) main.findViewById(R.id.player_selector);

		// Rows 0 and 1 are the defaults; with either of them selected, delete shows no
		// confirmation at all.
		for (int position = 0; position < 2; position++) {
			select(position);
			shadowOf(main).clickMenuItem(DELETE_ID);
			// Null because no dialog has been shown yet in this test.
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		}

		// Row 2 is price, who is the home goalie of the game made above. The confirmation appears,
		// but the delete is refused and his row stays.
		select(2);
		shadowOf(main).clickMenuItem(DELETE_ID);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to delete this player?", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("The current player cannot be deleted as they are currently associated to an existing game log.", ShadowToast.getTextOfLatestToast());
		assertEquals("Carey Price Montreal", player(price));

		// Row 3 is brodeur, who is in no game, so the delete goes through.
		select(3);
		shadowOf(main).clickMenuItem(DELETE_ID);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("The player was successfully deleted.", ShadowToast.getTextOfLatestToast());
		assertNull(player(brodeur));
		// The spinner shrinks to three rows: the two defaults plus price.
		assertEquals(3, selector.getCount());
		// trim drops the spaces left where fields are blank, and player 2 survives the delete.
		assertEquals("Opponent", player(2).trim());
	}

	@Test
	public void playerStatsAsksForAPlayerOrOpensTheProfile() {
		long price = db.createPlayer("Carey", "Price", "Goalie", "Montreal");
		// With row 0 selected, stats shows a dialog asking for a player and starts nothing.
		shadowOf(main).clickMenuItem(STATS_ID);
		assertEquals("Please select a player", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertNull(shadowOf(main).getNextStartedActivity());

		// The screen is reopened so that the spinner lists the player just written to the
		// database.
		main.getFragmentManager().popBackStackImmediate();
		((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 2, 2);
		idle();
		selector = (Spinner) main.findViewById(R.id.player_selector);
		select(2);
		shadowOf(main).clickMenuItem(STATS_ID);
		Intent profile = shadowOf(main).getNextStartedActivity();
		assertEquals(PlayerProfileActivity.class.getName(), profile.getComponent().getClassName());
		// The profile is started with the selected player's row id under "_id".
		assertEquals(price, profile.getLongExtra("_id", -1));
	}
}
