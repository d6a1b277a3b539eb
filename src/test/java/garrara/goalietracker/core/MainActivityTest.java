/*
 * Builds MainActivity and walks its menu. It checks the five titles in order and that the first
 * entry starts TrackerActivity with no game id. For each of the other entries it checks that the
 * fragment fills the content frame, that the menu is hidden, and that the menu returns when the
 * back stack is popped.
 */
package garrara.goalietracker.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import garrara.goalietracker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void menuListsItsEntriesAndOpensEachScreen() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView menu = (ListView) activity.findViewById(R.id.left_drawer);
		// The titles come from menu_options, so this order must match the switch in selectItem.
		String[] entries = { "New Game Log", "Load Game Log", "View Players", "Whiteboard", "Help" };
		assertEquals(entries.length, menu.getCount());
		for (int i = 0; i < entries.length; i++) {
			assertEquals(entries[i], menu.getItemAtPosition(i));
		}

		menu.performItemClick(null, 0, 0);
		Intent tracker = shadowOf(activity).getNextStartedActivity();
		assertEquals(TrackerActivity.class.getName(), tracker.getComponent().getClassName());
		// A new game log carries no "_id", unlike one opened from the saved list.
		assertFalse(tracker.hasExtra("_id"));

		Class<?>[] screens = { LoadGameLogFragment.class, EditPlayersFragment.class,
				WhiteBoardFragment.class, HelpFragment.class };
		// The index is i - 1 into screens, because entry 0 starts an activity instead of a
		// fragment.
		for (int i = 1; i < entries.length; i++) {
			menu.performItemClick(null, i, i);
			// Runs the asynchronous commit, which also fires the back-stack listener that hides
			// the menu.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(screens[i - 1].isInstance(activity.getFragmentManager().findFragmentById(R.id.content_frame)));
			assertEquals(View.GONE, menu.getVisibility());

			// Back on a device pops the fragment; Robolectric's onBackPressed only finishes the activity.
			activity.getFragmentManager().popBackStack();
			// popBackStack is asynchronous too; once it runs, the stack is empty and the listener
			// shows the menu again.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(View.VISIBLE, menu.getVisibility());
		}
	}
}
