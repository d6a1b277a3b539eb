/*
 * Shows the title of each saved game log in a list, read through the database adapter that
 * MainActivity keeps open. onCreateView takes that adapter, inflates the layout and fills the
 * list. A tap sends the row id to TrackerActivity under "_id". A long press opens a dialog whose
 * positive button removes the game and its shots and then refills the list. fillLogList is the one
 * place the cursor and adapter are built, so the first load and every delete both go through it.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import garrara.goalietracker.R;
import garrara.goalietracker.util.TrackerDBAdapter;

/**
 * Lists the saved game logs by title. A tap opens the log in the tracker; a long press offers to
 * delete it with its shots.
 */
public class LoadGameLogFragment extends Fragment {

	/**
	 * Kept so that the listeners and fillLogList can reach the activity after onCreateView has
	 * returned.
	 */
	private Activity currentActivity;
	/**
	 * Not owned here: MainActivity opens it and closes it in its onDestroy.
	 */
	private TrackerDBAdapter mDbHelper;
	private ListView logList;

	/**
	 * Takes no arguments, because the fragment reads all it needs from the database when its view
	 * is made.
	 */
	public static Fragment newInstance() {
		Fragment frag = new LoadGameLogFragment();
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cast below throws ClassCastException under any host activity other than
		// MainActivity.
		currentActivity = getActivity();
		// Like the players screen, this borrows MainActivity's open database adapter.
		mDbHelper = ((MainActivity)currentActivity).getDBConnection();

		View rootView = inflater.inflate(R.layout.load_layout, container, false);
		logList = (ListView) rootView.findViewById(R.id.log_list);
		// Must come after logList is assigned, because fillLogList sets the adapter on it.
		fillLogList();

		// The adapter is cursor-backed, so id is the game's row id.
		logList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(currentActivity, TrackerActivity.class);
				// TrackerActivity loads this game from the "_id" extra; a new game from the main
				// menu is started without it.
				i.putExtra("_id", id);
				startActivity(i);
			}
		});

		logList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, final long id) {
				// The dialog has only a positive button, and setCancelable lets back or an outside
				// tap dismiss it without deleting anything.
				new AlertDialog.Builder(currentActivity)
						.setCancelable(true)
						.setPositiveButton(R.string.log_delete, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The game row and its shots are removed in two separate calls;
								// shots of other games, even those of the same goalie, are kept.
								mDbHelper.deleteGame(id);
								mDbHelper.deleteAllGameShots(id);
								// Builds a fresh cursor and adapter, so the deleted title drops
								// out of the list.
								fillLogList();
							}
						})
						.create().show();
				// Returning true consumes the long press, so the same press does not also reach
				// the tap listener and open the tracker.
				return true;
			}
		});

		return rootView;
	}

	private void fillLogList() {
		Cursor c = mDbHelper.fetchAllGames();
		// Ties the cursor to the activity's lifecycle, so the activity deactivates and closes it;
		// every refill adds another managed cursor.
		currentActivity.startManagingCursor(c);
		// Maps the title column onto the load_list text view of each load_list row.
		// SimpleCursorAdapter needs an "_id" column in the cursor, and that column supplies the
		// row ids passed to both listeners.
		logList.setAdapter(new SimpleCursorAdapter(currentActivity, R.layout.load_list, c,
				new String[] { TrackerDBAdapter.KEY_TITLE }, new int[] { R.id.load_list }));
	}
}
