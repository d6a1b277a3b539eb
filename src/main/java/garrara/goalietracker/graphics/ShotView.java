package garrara.goalietracker.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * This view is used to handle the drawing and management of the icons used to indicate
 * a shot taken during a game.
 * 
 * It will either be a circle (for an away shot) or a square, drawn green for a goal
 * and black otherwise.
 *
 */
public class ShotView extends View {
	// The paint is used to hold the colour of the shot icon
	private final Paint mPaint = new Paint();
	// Use to determine if the shot is an away shot or a goal 
	private boolean isAway = false;
	private boolean isGoal = false;
	private final float x;
	private final float y;

	private int r;
	
	public ShotView(Context context, float pX, float pY, boolean iAway, boolean iGoal) {
		super(context);

		// Set the object's values
		isAway = iAway;
		isGoal = iGoal;
		
		// Set the paint colour
		if(isGoal) {
			mPaint.setColor(Color.GREEN);
		} else {
			mPaint.setColor(Color.BLACK);
		}

		x = pX;
		y = pY;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// A circle is centred on (x, y), so an away shot sits centred on the point while a home
		// shot is offset from it.
		if(isAway) {
			r = 5;
			canvas.drawCircle(x, y, r, mPaint);
		} else {
			r = 10;
			
			// The rectangle starts at the shot point and extends right and down, so (x, y) is its
			// top-left corner rather than its centre; for r = 10 at (100, 40) it covers 100..110
			// by 40..50.
			canvas.drawRect(x, y, x + r, y + r, mPaint);
		}
	}

	public boolean isAway() {
		return isAway;
	}

	public void setAway(boolean isAway) {
		this.isAway = isAway;
	}

	public boolean isGoal() {
		return isGoal;
	}

	/**
	 * Only the flag changes: the paint colour was fixed in the constructor, so a later call does
	 * not turn the icon green or black.
	 */
	public void setGoal(boolean isGoal) {
		this.isGoal = isGoal;
	}

	/**
	 * Returns the stored shot position instead of the view's layout position, so callers get the
	 * shot coordinates whatever the view's placement.
	 */
	@Override
	public float getX() {
		return x;
	}

	@Override
	public float getY() {
		return y;
	}

}
