package garrara.goalietracker.core;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import garrara.goalietracker.R;
import garrara.goalietracker.util.TrackerDBAdapter;

/**
 * The start screen. Lists the menu options; New Game Log starts the tracker, the others show their
 * fragment in the content frame, and back returns to the menu. The fragments share the database
 * adapter opened here.
 */
public class MainActivity extends Activity {

	private TrackerDBAdapter mDbHelper;
	private ListView mDrawerList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// Opened here and closed in onDestroy; the fragments get it from getDBConnection.
		mDbHelper = new TrackerDBAdapter(this);
		mDbHelper.open();

		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		mDrawerList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.menu_options)));
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectItem(position);
			}
		});

		// The menu shows only while no fragment is in the content frame.
		getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				mDrawerList.setVisibility(getFragmentManager().getBackStackEntryCount() == 0 ? View.VISIBLE : View.GONE);
			}
		});
	}

	/**
	 * Positions follow R.array.menu_options: New Game Log, Load Game Log, View Players,
	 * Whiteboard, Help.
	 */
	private void selectItem(int position) {
		switch (position) {
		case 0:
			startActivity(new Intent(this, TrackerActivity.class));
			break;
		case 1:
			showFragment(LoadGameLogFragment.newInstance());
			break;
		case 2:
			showFragment(EditPlayersFragment.newInstance());
			break;
		case 3:
			showFragment(WhiteBoardFragment.newInstance());
			break;
		case 4:
			showFragment(HelpFragment.newInstance());
			break;
		}
	}

	private void showFragment(Fragment fragment) {
		getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment)
				.addToBackStack(null).commit();
	}

	public TrackerDBAdapter getDBConnection() {
		return mDbHelper;
	}

	@Override
	protected void onDestroy() {
		mDbHelper.close();
		super.onDestroy();
	}
}
