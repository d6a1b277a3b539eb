package garrara.goalietracker.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import garrara.goalietracker.R;

/**
 * Simple Array adapter to be used with a spinner
 * where a set of colours is to be selected from via the ArrayAdapter's
 * drop down view functionality.
 * 
 */

public class ColourSpinnerAdapter extends ArrayAdapter<String>{
	
		private Activity context;
		String[] colourList;

		public ColourSpinnerAdapter(Activity context, int textViewResourceId,
				String[] colourList) {
			// The same array is kept here so the drop-down reads the exact entries the adapter was
			// built with.
			super(context, textViewResourceId, colourList);
			
			this.context = context;
			this.colourList = colourList;
			
		}
		
		/**
		 * The format of the drop down is made up by two views; a text view and a coloured
		 * block to demonstrate the colour being selected
		 * 
		 */
		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			
			if(row == null) {
				LayoutInflater inflater = context.getLayoutInflater();
				row = inflater.inflate(R.layout.spinner_row, parent, false);
			}

	        // The row is rebound on every call because convertView may be a recycled row still
	        // showing another position's colour.
	        String currentColour = colourList[position];

	        TextView colourBlock = (TextView)row.findViewById(R.id.colour_block);
	        
	        // Set the colour of the drop down block to the colour text
	        if(currentColour.equals("Black")) {
	        	colourBlock.setBackgroundColor(Color.BLACK);
	        } else if(currentColour.equals("Red")) {
	        	colourBlock.setBackgroundColor(Color.RED);
	        } else if (currentColour.equals("Green")) {
	        	colourBlock.setBackgroundColor(Color.GREEN);
	        } else if (currentColour.equals("Blue")) {
	        	colourBlock.setBackgroundColor(Color.BLUE);
	        } else if (currentColour.equals("Yellow")) {
	        	colourBlock.setBackgroundColor(Color.YELLOW);
	        }
	        
	        TextView text = (TextView)row.findViewById(R.id.colour_text);
	        text.setText(currentColour);
	
	        return row;
		}
		
	}
