/*
 * Opens Help from MainActivity's menu and checks that the help text view holds the expected
 * headings.
 */
package garrara.goalietracker.core;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import garrara.goalietracker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpFragmentTest {

	@Test
	public void helpShowsItsText() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 4, 4);
		// Applies the pending fragment transaction, so help_body is attached.
		shadowOf(Looper.getMainLooper()).idle();
		String help = ((TextView) main.findViewById(R.id.help_body)).getText().toString();
		// startsWith pins the first heading, while contains only requires that a later heading
		// appears somewhere.
		assertTrue(help.startsWith("Setting up New Players"));
		assertTrue(help.contains("Loading a Game Log"));
	}
}
