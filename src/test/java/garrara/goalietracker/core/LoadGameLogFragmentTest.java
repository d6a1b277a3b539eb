/*
 * Checks the saved-log list and the screens it leads to. Setup uses MainActivity's database
 * adapter to add two goalies, two games and their shots, then opens the Load Game Log entry. One
 * test taps the first log, builds TrackerActivity from the started intent and checks the shown
 * game. It then checks that a new shot is written into that same game on pause. The other test
 * long-presses a log and checks that only the game and its own shots are removed. The tap, text,
 * rink and storedShots helpers come from TrackerActivityTest.
 */
package garrara.goalietracker.core;

import static garrara.goalietracker.core.TrackerActivityTest.rink;
import static garrara.goalietracker.core.TrackerActivityTest.storedShots;
import static garrara.goalietracker.core.TrackerActivityTest.tap;
import static garrara.goalietracker.core.TrackerActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import garrara.goalietracker.R;
import garrara.goalietracker.util.TrackerDBAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LoadGameLogFragmentTest {

	private MainActivity main;
	private TrackerDBAdapter db;
	private long price, brodeur, gameID;
	private ListView logList;

	@Before
	public void openSavedLogs() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		db = main.getDBConnection();
		price = db.createPlayer("Carey", "Price", "Goalie", "Montreal");
		brodeur = db.createPlayer("Martin", "Brodeur", "Goalie", "New Jersey");
		// Price is the home goalie and brodeur the away goalie.
		gameID = db.createGame(price, brodeur, "5-1-2026", "", "Game Log (5-1-2026)");
		// The arguments are x, y, goal flag, game and goalie, so this shot is a goal against
		// price.
		db.createShot(10, 20, 1, gameID, price);
		db.createShot(50, 60, 0, gameID, brodeur);
		// A second game with one shot against price; it shows that a delete touches only its own
		// game.
		db.createShot(1, 1, 0, db.createGame(brodeur, price, "6-1-2026", "", "Game Log (6-1-2026)"), price);

		((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 1, 1);
		// Applies the fragment transaction started by menu position 1, Load Game Log.
		shadowOf(Looper.getMainLooper()).idle();
		logList = (ListView) main.findViewById(R.id.log_list);
	}

	@Test
	public void openingALogShowsItsGameAndSavesChangesBack() {
		// One row per game, in the order the games were made, so row 0 is gameID.
		assertEquals(2, logList.getCount());
		assertEquals("Game Log (5-1-2026)", ((TextView) logList.getChildAt(0).findViewById(R.id.load_list)).getText().toString());

		// The adapter's item id is passed, so the listener receives the game's row id, as a real
		// tap would.
		logList.performItemClick(logList.getChildAt(0), 0, logList.getItemIdAtPosition(0));
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(gameID, open.getLongExtra("_id", -1));

		ActivityController<TrackerActivity> controller = Robolectric.buildActivity(TrackerActivity.class, open).setup();
		TrackerActivity tracker = controller.get();
		Spinner home = (Spinner) tracker.findViewById(R.id.home_player);
		Spinner away = (Spinner) tracker.findViewById(R.id.away_player);
		// A loaded game's goalies are fixed, so both spinners are disabled.
		assertFalse(home.isEnabled() || away.isEnabled());
		assertEquals(price, home.getSelectedItemId());
		assertEquals(brodeur, away.getSelectedItemId());
		assertEquals("5-1-2026", text(tracker.findViewById(R.id.game_date)));
		// Read as "shots(goals)" against each goalie: price faced one shot and allowed a goal, and
		// brodeur faced one and allowed none.
		assertEquals("HOME (Allowed) 1(1):", text(tracker.findViewById(R.id.home_label)));
		assertEquals("AWAY (Allowed) 1(0):", text(tracker.findViewById(R.id.away_label)));
		// The frame holds the rink plus one marker per shot, so 1 + 2.
		assertEquals(3, ((FrameLayout) tracker.findViewById(R.id.rink_frame)).getChildCount());

		// With the away toggle on, the shot at 70,80 is charged to brodeur without a goal.
		tracker.findViewById(R.id.away_toggle).performClick();
		tap(rink(tracker), 70, 80);
		controller.pause();
		// Still two games, so pausing updated the loaded game instead of making a new one.
		assertEquals(2, db.fetchAllGames().getCount());
		assertEquals(Arrays.asList("10,20,1," + price, "50,60,0," + brodeur, "70,80,0," + brodeur),
				storedShots(db, gameID));
	}

	@Test
	public void longPressDeletesALogAndItsShots() {
		// The listener is called directly with gameID, the same id the list gives row 0.
		logList.getOnItemLongClickListener().onItemLongClick(logList, logList.getChildAt(0), 0, gameID);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button carries the log_delete text.
		assertEquals(main.getString(R.string.log_delete), offer.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// The list was refilled and now holds only the second game.
		assertEquals(1, logList.getCount());
		assertEquals(0, db.fetchGame(gameID).getCount());
		assertEquals(0, db.fetchAllShotsForGame(gameID).getCount());
		// Price had one shot in each game; only the shot in the deleted game is gone.
		assertEquals(1, db.fetchAllShotsForPlayer(price).getCount());
	}
}
