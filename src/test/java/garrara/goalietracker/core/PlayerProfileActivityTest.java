/*
 * Checks the goalie profile screen against a small set of games written through a separately
 * opened adapter. The first test waits for the figures, which arrive from a background thread, and
 * compares every field. It then presses the first menu item and reads the email intent wrapped in
 * a chooser. The second test leaves the screen while loading is under way and checks that the
 * screen's dialog is no longer showing afterwards.
 */
package garrara.goalietracker.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import garrara.goalietracker.R;
import garrara.goalietracker.util.TrackerDBAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PlayerProfileActivityTest {

	@Test
	public void showsTheGoaliesFiguresAndSendsThemByEmail() throws InterruptedException {
		// The rows are written, and this adapter closed, before the activity is built.
		TrackerDBAdapter db = new TrackerDBAdapter(RuntimeEnvironment.getApplication()).open();
		long price = db.createPlayer("Carey", "Price", "Goalie", "Montreal");
		long brodeur = db.createPlayer("Martin", "Brodeur", "Goalie", "New Jersey");
		// A game at home with one goal in three shots, then a shutout away.
		long first = db.createGame(price, brodeur, "5-1-2026", "", "Game Log (5-1-2026)");
		db.createShot(10, 20, 1, first, price);
		db.createShot(30, 40, 0, first, price);
		db.createShot(50, 60, 0, first, price);
		// This goal is against brodeur, so it does not count for price.
		db.createShot(70, 80, 1, first, brodeur);
		long second = db.createGame(brodeur, price, "6-1-2026", "", "Game Log (6-1-2026)");
		// Price's only shot in the second game, and not a goal, so that game is a shutout.
		db.createShot(10, 20, 0, second, price);
		db.close();

		PlayerProfileActivity profile = Robolectric.buildActivity(PlayerProfileActivity.class,
				new Intent().putExtra("_id", Long.valueOf(price))).setup().get();
		TextView shutouts = (TextView) profile.findViewById(R.id.shutouts);
		// The figures arrive from a background thread through the main looper.
		for (int i = 0; i < 500 && shutouts.getText().length() == 0; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Price played 2 games and faced 3 + 1 = 4 shots. He allowed 1 goal, so he made 3 saves
		// and 3 / 4 = 0.75. The second game had no goal against him, which gives 1 shutout.
		String[] expected = { "Carey Price", "Montreal", "2", "4", "1", "3", "0.75", "1" };
		int[] ids = { R.id.player_name, R.id.team, R.id.games_played, R.id.shots_against,
				R.id.goals_against, R.id.total_save, R.id.total_save_percent, R.id.shutouts };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(expected[i], ((TextView) profile.findViewById(ids[i])).getText().toString());
		}

		// Menu item 0 sends the figures by email.
		shadowOf(profile).clickMenuItem(0);
		Intent chooser = shadowOf(profile).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real email intent in EXTRA_INTENT.
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Player Statistics: Carey Price", email.getStringExtra(Intent.EXTRA_SUBJECT));
		// The body repeats the shown figures, one labelled line each, and every line ends with a
		// newline.
		assertEquals("Team: Montreal\nGames Played: 2\nTotal Shots Against: 4\nTotal Goals Against: 1"
				+ "\nTotal Saves: 3\nSave Percentage: 0.75\nShutouts: 1\n", email.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void leavingWhileTheFiguresLoadClosesTheScreenCleanly() throws InterruptedException {
		// Player 2 exists in a fresh database, so the screen has a row to load without any
		// seeding.
		ActivityController<PlayerProfileActivity> controller = Robolectric.buildActivity(PlayerProfileActivity.class,
				new Intent().putExtra("_id", 2L)).create().start().resume();
		// The user leaves once the queries have run and before their figures are shown.
		for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(10);
		}
		// The activity is torn down before that result is delivered.
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		// The dialog the screen showed must not still be showing once the posted work has run
		// against the destroyed activity.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
