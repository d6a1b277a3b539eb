/*
 * Shows a hockey rink picture with a freehand drawing layer on top, and can save the combined
 * picture as a PNG or hand it to a mail app. onCreateView stacks an ImageView and a DrawingView in
 * one FrameLayout and wires up the controls: an action-bar list picks the full rink in landscape
 * or the half rink in portrait, two spinners pick the shape and colour, and a button clears the
 * drawing. The Save and Email menu items capture the frame's drawing cache on the UI thread and
 * write the file on a new thread. onConfigurationChanged stores the mode that matches the new
 * orientation in the static lDefaultMode, and the next onCreateView selects that mode. onPause
 * gives up the list navigation and the locked orientation, and onResume takes them back.
 */
package garrara.goalietracker.core;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;

import garrara.goalietracker.R;
import garrara.goalietracker.graphics.DrawingView;
import garrara.goalietracker.util.ColourSpinnerAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WhiteBoardFragment extends Fragment {

	/**
	 * SimpleDateFormat pattern whose quoted part is literal, so each name is a fourteen-digit
	 * timestamp followed by _whiteboard.png.
	 */
	protected static final String SCREENSHOT_FILENAME = "yyyyMMddHHmmss'_whiteboard.png'";
	protected static final String APP_DIRECTORY = "GoalieTracker";
	protected static final String WHITEBOARD_SUBJECT = "Hockey Tracker Whiteboard";
	/**
	 * Menu item ids added in onCreateOptionsMenu and matched in onOptionsItemSelected.
	 */
	private static final int SAVE_ID = 0;
	private static final int EMAIL_ID = 1;
	/**
	 * Static, so it is shared by every instance and outlives a single fragment; it is the
	 * action-bar list index to select, where 0 is the full rink and 1 is the half rink.
	 */
	private static int lDefaultMode = 0;

	/**
	 * Set in onCreateView and used later by onResume, onPause and exportWhiteBoard, so those need
	 * onCreateView to have run first.
	 */
	private Activity lCurrentActivity;
	private Spinner lColourSpinner;

	private ActionBar mActionbar;
	private Spinner lToolbox;
	private FrameLayout lRinkFrame;
	private Button lClearButton;
	private ProgressDialog lProgressSave;

	public static Fragment newInstance() {
		Fragment fragment = new WhiteBoardFragment();

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		Log.i("Hockey", "OnCV");
		
		// attachToRoot is false because the fragment system adds the returned view to the
		// container itself.
		final View lRootView = inflater.inflate(R.layout.whiteboard_layout, container, false);

		lCurrentActivity = getActivity();				
		final Resources 	lRes = lCurrentActivity.getResources();
		
		mActionbar = lCurrentActivity.getActionBar();
		// List mode shows the board_modes list in the action bar; onPause switches it back to
		// standard.
		mActionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

		// Without this call onCreateOptionsMenu is not invoked and the Save and Email items never
		// appear.
		setHasOptionsMenu(true);

		ArrayAdapter<String> lModeAdapter;
		lModeAdapter = new ArrayAdapter<String> (lCurrentActivity, android.R.layout.simple_dropdown_item_1line, lRes.getStringArray(R.array.board_modes));		
		

		lRinkFrame = (FrameLayout) lRootView.findViewById(R.id.rink_frame);
		lRinkFrame.setDrawingCacheEnabled(true);
		// Both specs are UNSPECIFIED, so the frame is measured at its natural
		// size. This lets it be laid out and its drawing cache built before it is attached to a
		// window.
		lRinkFrame.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		lRinkFrame.layout(0, 0, lRinkFrame.getMeasuredWidth(),
				lRinkFrame.getMeasuredHeight());

		lRinkFrame.buildDrawingCache(true);

		final DrawingView lDraw = new DrawingView(lCurrentActivity);
		final ImageView lRink = new ImageView(lCurrentActivity);

		BitmapFactory.Options options = new BitmapFactory.Options();
		// A sample size of 2 decodes every second pixel in each direction, so a 2000x1000 resource
		// decodes to 1000x500 and uses a quarter of the memory.
		options.inSampleSize = 2;

		// Both rinks are decoded once here and captured by the listener, so switching modes does
		// not decode them again.
		final Bitmap lFullRinkMap = BitmapFactory.decodeResource(getResources(),
		R.drawable.full_rink, options);
		
		final Bitmap lHalfRinkMap = BitmapFactory.decodeResource(getResources(),
		R.drawable.half_rink, options);
		
		mActionbar.setListNavigationCallbacks(lModeAdapter, new ActionBar.OnNavigationListener() 
		{
			@Override
			public boolean onNavigationItemSelected(int itemPosition, long itemId) 
			{				

				// Position 0 is the full rink; every other position shows the half rink.
				if (itemPosition == 0) 
				{
					android.widget.RelativeLayout.LayoutParams lParams = (android.widget.RelativeLayout.LayoutParams) lRinkFrame.getLayoutParams();
					lParams.setMargins(0, 0, 0, 53);
					lRinkFrame.setLayoutParams(lParams);
					
					// Requesting a new orientation may trigger a configuration change, and
					// onConfigurationChanged then records the matching mode.
					lCurrentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					setRinkImage(lRink, lFullRinkMap);				
					
				} 
				else 
				{
					android.widget.RelativeLayout.LayoutParams lParams = (android.widget.RelativeLayout.LayoutParams) lRinkFrame.getLayoutParams();
					lParams.setMargins(0, 0, 0, 50);
					lRinkFrame.setLayoutParams(lParams);
					
					lCurrentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					setRinkImage(lRink, lHalfRinkMap);					
				}

				// Returning false reports the selection as not handled.
				return false;
			}

		});
		// Selected once the list is set, since setting the list selects its first item.
		mActionbar.setSelectedNavigationItem(lDefaultMode);
		
		// The FrameLayout draws later children on top, so the rink must be added before the
		// drawing layer, which then covers it and receives touches first.
		lRinkFrame.addView(lRink);
		lRinkFrame.addView(lDraw);

		lToolbox = (Spinner) lRootView.findViewById(R.id.tool_spinner);		
		lToolbox.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() 
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) 
			{
				// Position 2 has no case and falls through to the default, LINE. Positions must
				// stay in step with the order of items in the tool_spinner entries.
				switch (position) 
				{
					case 0:
						lDraw.setShape(DrawingView.FREE_DRAW);
						break;
					case 1:
						lDraw.setShape(DrawingView.ARROW);
						break;
					case 3:
						lDraw.setShape(DrawingView.BOX);
						break;
					case 4:
						lDraw.setShape(DrawingView.CIRCLE);
						break;
					case 5:
						lDraw.setShape(DrawingView.CROSS);
						break;
					default:
						lDraw.setShape(DrawingView.LINE);
						break;				
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		lColourSpinner = (Spinner) lRootView.findViewById(R.id.colour_spinner);
		final String[] colours = { "Black", "Red", "Green", "Yellow", "Blue" };
		lColourSpinner.setAdapter(new ColourSpinnerAdapter(lCurrentActivity,
				android.R.layout.simple_spinner_item, colours));
		lColourSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() 
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) 
			{
				// Switches on the row id, not the position; any id outside 0 to 4 falls back to
				// black.
				switch ((int) id) 
				{
					case 0:
						lDraw.setColor(Color.BLACK);
						break;
					case 1:
						lDraw.setColor(Color.RED);
						break;
					case 2:
						lDraw.setColor(Color.GREEN);
						break;
					case 3:
						lDraw.setColor(Color.YELLOW);
						break;
					case 4:
						lDraw.setColor(Color.BLUE);
						break;
					default:
						lDraw.setColor(Color.BLACK);
						break;
	
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		lClearButton = (Button) lRootView.findViewById(R.id.reset_button);
		lClearButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// Only the drawing layer is cleared; the rink lives in its own ImageView and
				// stays.
				lDraw.clearCanvas();
			}	      	  
	    });
		
		return lRootView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) 
	{
		MenuItem item;
		// SHOW_AS_ACTION_ALWAYS keeps both items visible in the action bar rather than in the
		// overflow menu.
		item = menu.add(Menu.NONE, SAVE_ID, Menu.NONE, "SAVE").setIcon(R.drawable.ic_menu_save);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		item = menu.add(Menu.NONE, EMAIL_ID, Menu.NONE, "EMAIL").setIcon(R.drawable.ic_menu_send);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

        // Stays true for the two items handled here, which marks the event consumed; other ids go
        // to the superclass.
        boolean result = true;

        switch (item.getItemId()) {
	        case SAVE_ID:
	        	exportWhiteBoard(false);
	        	break;
            case EMAIL_ID:
            	exportWhiteBoard(true);
            	break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }
	
	/**
	 * Shows an indeterminate progress dialog, copies the rink frame's current pixels, then saves
	 * them on a new thread and, when aToEmail is true, offers the file to a mail app.
	 */
	private void exportWhiteBoard(boolean aToEmail) 
	{
		lProgressSave = ProgressDialog.show(lCurrentActivity, "Please Wait",
				"Saving whiteboard image...", true);
		// The screenshot is taken here on the UI thread, which owns the view, and a new thread saves it.
		lRinkFrame.setDrawingCacheEnabled(true);
		// createBitmap makes a separate copy, so turning the drawing cache off on the next line
		// does not affect the bitmap that the thread saves.
		final Bitmap b = Bitmap.createBitmap(lRinkFrame.getDrawingCache());
		lRinkFrame.setDrawingCacheEnabled(false);
		// A final copy so the anonymous Runnable can capture the argument.
		final boolean lToEmail = aToEmail;
		
		Thread saveRinkImage = new Thread(new Runnable() 
		{
			@Override
			public void run() 
			{
				String state;

				state = Environment.getExternalStorageState();

				// When external storage is not mounted, nothing is written and no mail is offered;
				// the code goes straight to dismissing the dialog.
				if (Environment.MEDIA_MOUNTED.equals(state)) 
				{
					// Need to make the path (Environment's pre-defined path) to save to.
					String extr = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() 
							+ File.separator + APP_DIRECTORY;
					File dir = new File(extr);
					// The result is ignored, so a folder that already exists is fine; mkdir only
					// creates the last directory of the path.
					dir.mkdir();
					// Make the individual filename to avoid overwrites.
					SimpleDateFormat lDateFormat = new SimpleDateFormat(SCREENSHOT_FILENAME);
					String fileName = lDateFormat.format(new Date());
					File saveFilePath = new File(extr, fileName);
					FileOutputStream fos = null;
					try {
						fos = new FileOutputStream(saveFilePath);
						// PNG is lossless, so the quality value of 100 has no effect.
						b.compress(Bitmap.CompressFormat.PNG, 100, fos);
						fos.flush();
						fos.close();
						// Open the mail application if we are emailing. Otherwise, we are done.
						if (lToEmail) 
						{
							// ACTION_SENDTO with a mailto URI and an empty address limits the
							// choice to mail apps and leaves the recipient for the user to fill
							// in; EXTRA_STREAM attaches the saved file.
							Intent email = new Intent(Intent.ACTION_SENDTO,
									Uri.fromParts("mailto", "", null));
							email.putExtra(Intent.EXTRA_SUBJECT, WHITEBOARD_SUBJECT);
							email.putExtra(Intent.EXTRA_STREAM, Uri
									.fromFile(saveFilePath));
							email.putExtra(Intent.EXTRA_TEXT, "");
							// A chooser is shown every time, even when a default mail app is set.
							startActivity(Intent.createChooser(email, "Send..."));
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Closes the file on the error path too; a second close does nothing.
						try {
							if (fos != null)
								fos.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Ask to scan the media card to open in other applications.
						MediaScannerConnection.scanFile(lCurrentActivity,
								new String[] { saveFilePath.toString() }, null,
								new MediaScannerConnection.OnScanCompletedListener() {
									@Override
									public void onScanCompleted(String path, Uri uri) {
										Log.i("ExternalStorage", "Scanned " + path + ":");
										Log.i("ExternalStorage", "-> uri=" + uri);
									}
								});
					}
				}
				// Reached whether or not storage was mounted, so the dialog always closes once the
				// thread finishes.
				lProgressSave.dismiss();
			}
		});
		saveRinkImage.start();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Brings back the rink mode list, and the orientation of the chosen mode, that onPause gives up.
		mActionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		// Uses the same rule as the navigation listener: index 0 means landscape, any other index
		// means portrait.
		lCurrentActivity.setRequestedOrientation(mActionbar.getSelectedNavigationIndex() == 0
				? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public void onPause() {
        // Restore standard navigation and free orientation.
      mActionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
      // UNSPECIFIED lets whatever screen comes next rotate freely.
      lCurrentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
      
      super.onPause();
    }
	
	private void setRinkImage(ImageView lRink, Bitmap aRinkMap) 
	{
		// Only bitmaps under 2048 on both sides are used as they are; a 2048x1000 bitmap goes
		// through the scaling branch with a ratio of 1.0 and keeps its size.
		if (aRinkMap.getHeight() < 2048 && aRinkMap.getWidth() < 2048) 
		{
			lRink.setImageBitmap(aRinkMap);
		} 
		else 
		{
			// Scales so the longer side becomes exactly 2048 and the other keeps the aspect ratio.
			// For example, a 4096x1600 bitmap gives a ratio of 0.5 and ends up 2048x800.
			double ratio = 2048 / (double) Math.max(aRinkMap.getWidth(), aRinkMap.getHeight());
			int nh = (int) (aRinkMap.getHeight() * ratio);
			Bitmap scaled = Bitmap.createScaledBitmap(aRinkMap, (int) (aRinkMap.getWidth() * ratio), nh, true);
			lRink.setImageBitmap(scaled);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);	
		// Portrait selects the half rink (1); landscape and any other orientation select the full
		// rink (0) for the next onCreateView.
		if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			lDefaultMode = 1;
		}
		else
		{
			lDefaultMode = 0;
		}
	}
	
}
