/*
 * Robolectric tests that open the whiteboard screen from the drawer in MainActivity and check its
 * drawing tools, its rink modes and its export. Before each test, openWhiteboard builds the
 * activity and opens the whiteboard. Helpers then send touches to the drawing layer, pick spinner
 * entries, turn the screen and click menu items. The tests read back pixels of the views and of
 * the saved file. Native graphics mode makes view drawing produce real pixels, so snapshots can be
 * compared.
 */
package garrara.goalietracker.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import garrara.goalietracker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WhiteBoardFragmentTest {

	/**
	 * Kept so that a test can pause, resume and change the configuration of the same activity.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;
	private FrameLayout rinkFrame;
	private View drawing;

	@Before
	public void openWhiteboard() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		open();
	}

	/**
	 * Clicks drawer entry 3 and idles so the queued fragment work runs, then looks up the new
	 * views. It is called again after the whiteboard is popped, so the fields point at the fresh
	 * views.
	 */
	private void open() {
		((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 3, 3);
		idle();
		rinkFrame = (FrameLayout) main.findViewById(R.id.rink_frame);
		// The frame's first child is the rink image and its second is the layer that takes
		// touches.
		drawing = rinkFrame.getChildAt(1);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Points are x,y pairs: the first pair is sent as DOWN, the last as UP and the rest as MOVE.
	 * For example, drag(40, 40, 40, 100, 120, 100) gives DOWN (40,40), MOVE (40,100), UP
	 * (120,100). A single pair sends only a DOWN.
	 */
	private void drag(float... points) {
		int last = points.length - 2;
		for (int i = 0; i <= last; i += 2) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == last ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			drawing.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, points[i], points[i + 1], 0));
		}
	}

	/**
	 * Draws the view into a new ARGB bitmap of its size, so any pixel the view leaves undrawn
	 * stays transparent.
	 */
	private static Bitmap snapshot(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Idles after selecting so the selection takes effect before the next step.
	 */
	private void choose(int spinner, int position) {
		((Spinner) main.findViewById(spinner)).setSelection(position);
		idle();
	}

	@Test
	public void eachToolDrawsItsShapeInTheChosenColour() {
		Spinner colours = (Spinner) main.findViewById(R.id.colour_spinner);
		// Checks that dropdown row 1 reads Red with a red block before that colour is chosen.
		View row = colours.getAdapter().getDropDownView(1, null, colours);
		assertEquals("Red", ((TextView) row.findViewById(R.id.colour_text)).getText().toString());
		assertEquals(Color.RED, ((ColorDrawable) row.findViewById(R.id.colour_block).getBackground()).getColor());
		choose(R.id.colour_spinner, 1);

		// The drag runs from (40, 40) down to (40, 100), then right to (120, 100).
		List<Bitmap> drawings = new ArrayList<Bitmap>();
		for (int tool = 0; tool < 6; tool++) {
			choose(R.id.tool_spinner, tool);
			// Reset clears the previous tool's shape, so each snapshot holds a single shape.
			main.findViewById(R.id.reset_button).performClick();
			drag(40, 40, 40, 100, 120, 100);
			drawings.add(snapshot(drawing));
		}
		// Every pair of snapshots must differ, so no two tools draw alike.
		for (int i = 0; i < drawings.size(); i++) {
			for (int j = i + 1; j < drawings.size(); j++) {
				assertFalse("tools " + i + " and " + j, drawings.get(i).sameAs(drawings.get(j)));
			}
		}
		// Free Draw, Arrow, Line, Box, Circle, X: which of five points each one covers.
		int[][] points = { { 40, 45 }, { 80, 70 }, { 100, 55 }, { 80, 40 }, { 116, 91 } };
		// One row per tool and one column per point: red where true, transparent otherwise. The
		// Line tool covers (80,70) because the straight line from (40,40) to (120,100) rises 60
		// over 80, giving y = 40 + 30 at x = 80.
		boolean[][] covers = {
				{ true, false, false, false, false },
				{ false, true, false, false, true },
				{ false, true, false, false, false },
				{ true, false, false, true, false },
				{ false, false, false, true, false },
				{ false, true, true, false, false } };
		for (int tool = 0; tool < 6; tool++) {
			for (int p = 0; p < points.length; p++) {
				int pixel = drawings.get(tool).getPixel(points[p][0], points[p][1]);
				assertEquals("tool " + tool + " point " + p, covers[tool][p] ? Color.RED : Color.TRANSPARENT, pixel);
			}
		}

		main.findViewById(R.id.reset_button).performClick();
		// After reset the layer matches an all-transparent bitmap of the same size.
		assertTrue(snapshot(drawing).sameAs(Bitmap.createBitmap(drawing.getWidth(), drawing.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/**
	 * Delivers a copy of the current configuration with only the orientation changed.
	 */
	private void turn(int orientation) {
		Configuration turned = new Configuration(main.getResources().getConfiguration());
		turned.orientation = orientation;
		controller.configurationChange(turned);
	}

	private Bitmap rinkImage() {
		// In these tests the image width tells the full rink (200) from the half rink (120).
		return ((BitmapDrawable) ((ImageView) rinkFrame.getChildAt(0)).getDrawable()).getBitmap();
	}

	@Test
	public void rinkModesFollowTheListAndTheScreensTurn() {
		ActionBar bar = main.getActionBar();
		// The whiteboard opens with a list in the action bar at entry 0, locked to landscape,
		// showing the full rink.
		assertEquals(ActionBar.NAVIGATION_MODE_LIST, bar.getNavigationMode());
		assertEquals(0, bar.getSelectedNavigationIndex());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
		assertEquals(200, rinkImage().getWidth());

		bar.setSelectedNavigationItem(1);
		idle();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
		assertEquals(120, rinkImage().getWidth());
		// The screen goes off and on: the list and its half rink stay.
		controller.pause().resume();
		assertEquals(ActionBar.NAVIGATION_MODE_LIST, bar.getNavigationMode());
		assertEquals(1, bar.getSelectedNavigationIndex());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());

		// Turning to portrait before leaving sets which rink the next whiteboard opens on. Popping
		// the whiteboard restores standard navigation and unlocks the orientation.
		turn(Configuration.ORIENTATION_PORTRAIT);
		main.getFragmentManager().popBackStackImmediate();
		assertEquals(ActionBar.NAVIGATION_MODE_STANDARD, bar.getNavigationMode());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, main.getRequestedOrientation());

		// The next whiteboard opens on the half rink, as the screen was last turned to portrait.
		open();
		assertEquals(1, bar.getSelectedNavigationIndex());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
		assertEquals(120, rinkImage().getWidth());
		turn(Configuration.ORIENTATION_LANDSCAPE);
	}

	/** Chooses SAVE (0) or EMAIL (1) and waits for the save thread to close the wait dialog. */
	private File[] export(int item) throws InterruptedException {
		shadowOf(main).clickMenuItem(item);
		Dialog wait = ShadowDialog.getLatestDialog();
		// Polls up to 500 times, 10 ms apart (about five seconds), idling the main looper each
		// time so work posted to it runs.
		for (int i = 0; i < 500 && wait.isShowing(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertFalse(wait.isShowing());
		File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "GoalieTracker").listFiles();
		// listFiles gives null when the folder is absent, so that case is returned as an empty
		// array.
		return saved == null ? new File[0] : saved;
	}

	@Test
	public void saveAndEmailWriteThePictureOfTheRinkWithItsDrawing() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// With storage unmounted, nothing is written.
		assertEquals(0, export(0).length);

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A device has its Pictures folder; the app makes only GoalieTracker under it.
		Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
		// Blue with the Box tool (row 3 in the table above); the box's left edge at x = 40 passes
		// through (40,70).
		choose(R.id.colour_spinner, 4);
		choose(R.id.tool_spinner, 3);
		drag(40, 40, 120, 100);
		File[] saved = export(0);
		assertEquals(1, saved.length);
		// Fourteen digits, then _whiteboard.png.
		assertTrue(saved[0].getName().matches("\\d{14}_whiteboard\\.png"));
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].toString()));
		Bitmap picture = BitmapFactory.decodeStream(new FileInputStream(saved[0]));
		// The picture is as wide as the whole frame, so it holds the rink as well as the drawing.
		assertEquals(rinkFrame.getWidth(), picture.getWidth());
		// Drawing coordinates are shifted by the layer's offset within the frame.
		assertEquals(Color.BLUE, picture.getPixel(drawing.getLeft() + 40, drawing.getTop() + 70));
		assertEquals(snapshot(rinkFrame).getPixel(rinkFrame.getWidth() / 2, rinkFrame.getHeight() / 2),
				picture.getPixel(rinkFrame.getWidth() / 2, rinkFrame.getHeight() / 2));

		// Deleted so the email export lists only its own file.
		saved[0].delete();
		saved = export(1);
		assertEquals(1, saved.length);
		// The email is wrapped in a chooser: a SENDTO intent carrying the subject and the saved
		// file as its stream.
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, email.getAction());
		assertEquals("Hockey Tracker Whiteboard", email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(Uri.fromFile(saved[0]), email.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
