/*
 * Exercises the shot tracker on a new game. It covers recording shots by tapping the rink, saving
 * on pause and keeping the game across a recreate. It also covers refusing shots while both sides
 * have the same goalie, undo for each side, and the game statistics dialog. createGoalies writes
 * two goalies through a separate adapter before building the activity, so its spinners list them.
 * The static helpers are shared with LoadGameLogFragmentTest.
 */
package garrara.goalietracker.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import garrara.goalietracker.R;
import garrara.goalietracker.util.TrackerDBAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrackerActivityTest {

	private TrackerDBAdapter db;
	private long price, brodeur;
	private ActivityController<TrackerActivity> controller;
	private TrackerActivity activity;

	@Before
	public void createGoalies() {
		// A separate adapter on the application context, closed in closeDatabase after each test.
		db = new TrackerDBAdapter(RuntimeEnvironment.getApplication()).open();
		price = db.createPlayer("Carey", "Price", "Goalie", "Montreal");
		brodeur = db.createPlayer("Martin", "Brodeur", "Goalie", "New Jersey");
		// Built after the players exist, so that its spinners are filled with them.
		controller = Robolectric.buildActivity(TrackerActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void closeDatabase() {
		db.close();
	}

	static void tap(View view, float x, float y) {
		// Sends a single ACTION_DOWN with no matching UP; the tests rely on the rink recording a
		// shot from this event alone.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	static View rink(TrackerActivity activity) {
		// Child 0 is the rink, and each shot adds one more child, which is why the expected counts
		// are 1 + shots.
		return ((FrameLayout) activity.findViewById(R.id.rink_frame)).getChildAt(0);
	}

	/** Each stored shot as "x,y,goal_flag,goalie_id", sorted. */
	static List<String> storedShots(TrackerDBAdapter db, long gameID) {
		List<String> shots = new ArrayList<String>();
		Cursor c = db.fetchAllShotsForGame(gameID);
		// Reads getCount rows, taking columns 1, 2, 3 and 5 as x, y, goal flag and goalie id.
		for (int i = 0; i < c.getCount(); i++, c.moveToNext()) {
			shots.add(c.getInt(1) + "," + c.getInt(2) + "," + c.getInt(3) + "," + c.getLong(5));
		}
		c.close();
		// Sorting makes the comparison independent of the order the rows come back in.
		Collections.sort(shots);
		return shots;
	}

	/**
	 * Sets price at home (row 1) and brodeur away (row 2); tests that skip this leave both
	 * spinners on row 0.
	 */
	private void pickGoalies() {
		// Spinner rows: Opponent, then the goalies in the order they were made.
		((Spinner) activity.findViewById(R.id.home_player)).setSelection(1);
		((Spinner) activity.findViewById(R.id.away_player)).setSelection(2);
	}

	/** Two home shots, the second a goal, then one away shot; the away toggle is left on. */
	private void recordShots() {
		// A home shot with no goal.
		tap(rink(activity), 10, 20);
		// The goal toggle applies to the next shot, at 30,40.
		activity.findViewById(R.id.goal_toggle).performClick();
		tap(rink(activity), 30, 40);
		// Shots after this are charged to the away goalie, and the stored rows show the 50,60 shot
		// without the goal flag.
		activity.findViewById(R.id.away_toggle).performClick();
		tap(rink(activity), 50, 60);
	}

	@Test
	public void newGameRecordsShotsAndSavesThemOnPause() {
		pickGoalies();
		// Tapping the date field opens a DatePickerDialog.
		tap(activity.findViewById(R.id.game_date), 1, 1);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are zero-based, so 0 is January and the field shows day-month-year as "5-1-2026".
		picker.updateDate(2026, 0, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("5-1-2026", text(activity.findViewById(R.id.game_date)));

		recordShots();
		assertEquals("HOME (Allowed) 2(1):", text(activity.findViewById(R.id.home_label)));
		assertEquals("AWAY (Allowed) 1(0):", text(activity.findViewById(R.id.away_label)));
		// The rink plus three markers.
		assertEquals(4, ((FrameLayout) activity.findViewById(R.id.rink_frame)).getChildCount());

		// Pausing is what writes the game and its shots.
		controller.pause();
		Cursor games = db.fetchAllGames();
		assertEquals(1, games.getCount());
		games.moveToFirst();
		long gameID = games.getLong(0);
		// The title is built from the chosen date.
		assertEquals("Game Log (5-1-2026)", games.getString(games.getColumnIndexOrThrow("title")));
		games.close();
		// The first two shots are charged to price at home and the away shot to brodeur.
		assertEquals(Arrays.asList("10,20,0," + price, "30,40,1," + price, "50,60,0," + brodeur),
				storedShots(db, gameID));

		// A turn of the screen recreates the activity: it shows the same game and updates it.
		controller.resume().recreate();
		// recreate makes a new activity instance, so the field is read again.
		activity = controller.get();
		assertEquals("HOME (Allowed) 2(1):", text(activity.findViewById(R.id.home_label)));
		tap(rink(activity), 70, 80);
		controller.pause();
		assertEquals(1, db.fetchAllGames().getCount());
		// Still one game, now with four shots, so the recreated activity kept writing to the same
		// game.
		assertEquals(4, storedShots(db, gameID).size());
	}

	@Test
	public void sameGoalieOnBothSidesShowsTheErrorAndRecordsNothing() {
		// Both spinners are still on row 0, so the tap is refused with the same_team_error dialog.
		tap(rink(activity), 10, 20);
		assertEquals(activity.getString(R.string.same_team_error),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("HOME (Allowed) 0(0):", text(activity.findViewById(R.id.home_label)));
		// Only the rink is in the frame; no marker was added.
		assertEquals(1, ((FrameLayout) activity.findViewById(R.id.rink_frame)).getChildCount());
		controller.pause();
		// With no shot recorded, pausing writes no game.
		assertEquals(0, db.fetchAllGames().getCount());
	}

	@Test
	public void undoRemovesTheNewestShotOfTheToggledSide() {
		pickGoalies();
		recordShots();
		FrameLayout rinkFrame = (FrameLayout) activity.findViewById(R.id.rink_frame);

		// Menu.FIRST is undo. The away toggle is still on from recordShots, so it removes the
		// 50,60 away shot.
		shadowOf(activity).clickMenuItem(Menu.FIRST);
		assertEquals("AWAY (Allowed) 0(0):", text(activity.findViewById(R.id.away_label)));
		assertEquals("HOME (Allowed) 2(1):", text(activity.findViewById(R.id.home_label)));
		assertEquals(3, rinkFrame.getChildCount());
		// No away shot is left, so a second undo changes nothing.
		shadowOf(activity).clickMenuItem(Menu.FIRST);
		assertEquals(3, rinkFrame.getChildCount());

		// Turning the away toggle off points undo at the home side, where it removes the newest
		// home shot, the goal, leaving 1(0).
		activity.findViewById(R.id.away_toggle).performClick();
		shadowOf(activity).clickMenuItem(Menu.FIRST);
		assertEquals("HOME (Allowed) 1(0):", text(activity.findViewById(R.id.home_label)));
		assertEquals(2, rinkFrame.getChildCount());
	}

	@Test
	public void gameStatsShowBothGoalies() {
		pickGoalies();
		tap(rink(activity), 10, 20);
		activity.findViewById(R.id.goal_toggle).performClick();
		tap(rink(activity), 30, 40);
		activity.findViewById(R.id.goal_toggle).performClick();
		tap(rink(activity), 50, 60);

		// Menu.FIRST + 1 opens the statistics dialog.
		shadowOf(activity).clickMenuItem(Menu.FIRST + 1);
		Dialog stats = ShadowDialog.getLatestDialog();
		assertEquals("Carey Price", text(stats.findViewById(R.id.player_name_home)));
		assertEquals("Montreal", text(stats.findViewById(R.id.team_home)));
		assertEquals("3", text(stats.findViewById(R.id.shots_against_home)));
		assertEquals("1", text(stats.findViewById(R.id.goals_against_home)));
		assertEquals("2", text(stats.findViewById(R.id.total_save_home)));
		// 3 shots with 1 goal give 2 saves, and 2 / 3 is shown to three decimals as 0.667.
		assertEquals("0.667", text(stats.findViewById(R.id.total_save_percent_home)));
		assertEquals("Martin Brodeur", text(stats.findViewById(R.id.player_name_away)));
		assertEquals("New Jersey", text(stats.findViewById(R.id.team_away)));
		assertEquals("0", text(stats.findViewById(R.id.shots_against_away)));
		assertEquals("0", text(stats.findViewById(R.id.goals_against_away)));
		assertEquals("0", text(stats.findViewById(R.id.total_save_away)));
		// With no shots the percentage reads 0.0.
		assertEquals("0.0", text(stats.findViewById(R.id.total_save_percent_away)));

		stats.findViewById(R.id.back_button).performClick();
		// The back button dismisses the dialog.
		assertFalse(stats.isShowing());
	}
}
