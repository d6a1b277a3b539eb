package garrara.goalietracker.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * The whiteboard's drawing layer, laid over the rink. A finger drag draws the chosen shape in the
 * chosen colour; finished shapes are kept on a bitmap until the canvas is cleared.
 */
public class DrawingView extends View {
	// Shape numbers, as the whiteboard's tool spinner sets them.
	public static final int CROSS = 0;
	public static final int LINE = 1;
	public static final int ARROW = 2;
	public static final int CIRCLE = 3;
	public static final int BOX = 5;
	public static final int FREE_DRAW = 6;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();
	private Bitmap mBitmap;
	private Canvas mCanvas;
	private int mShape = FREE_DRAW;
	private boolean mDragging = false;
	private float mStartX, mStartY, mEndX, mEndY;

	public DrawingView(Context context) {
		super(context);
		mPaint.setColor(Color.BLACK);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(4);
	}

	public void setShape(int shape) {
		mShape = shape;
	}

	public void setColor(int color) {
		mPaint.setColor(color);
	}

	public void clearCanvas() {
		if (mBitmap != null) {
			mBitmap.eraseColor(Color.TRANSPARENT);
		}
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A new size starts a blank drawing.
		mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBitmap != null) {
			canvas.drawBitmap(mBitmap, 0, 0, null);
		}
		// The shape being dragged is drawn on screen only, until the finger lifts.
		if (mDragging) {
			drawShape(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mEndX = event.getX();
		mEndY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mStartX = mEndX;
			mStartY = mEndY;
			mPath.reset();
			mPath.moveTo(mEndX, mEndY);
			mDragging = true;
			break;
		case MotionEvent.ACTION_MOVE:
			mPath.lineTo(mEndX, mEndY);
			break;
		case MotionEvent.ACTION_UP:
			mPath.lineTo(mEndX, mEndY);
			if (mCanvas != null) {
				drawShape(mCanvas);
			}
			mDragging = false;
			break;
		}
		invalidate();
		return true;
	}

	/**
	 * Draws the current shape from the drag's start to its end: the box, circle and cross fill the
	 * rectangle that the drag spans.
	 */
	private void drawShape(Canvas canvas) {
		float left = Math.min(mStartX, mEndX);
		float top = Math.min(mStartY, mEndY);
		float right = Math.max(mStartX, mEndX);
		float bottom = Math.max(mStartY, mEndY);
		switch (mShape) {
		case FREE_DRAW:
			canvas.drawPath(mPath, mPaint);
			break;
		case LINE:
			canvas.drawLine(mStartX, mStartY, mEndX, mEndY, mPaint);
			break;
		case ARROW:
			canvas.drawLine(mStartX, mStartY, mEndX, mEndY, mPaint);
			// Two barbs of 20 pixels, 30 degrees either side of the shaft, at the end point.
			double angle = Math.atan2(mEndY - mStartY, mEndX - mStartX);
			for (int side = -1; side <= 1; side += 2) {
				double barb = angle + Math.PI - side * Math.PI / 6;
				canvas.drawLine(mEndX, mEndY, mEndX + (float) (20 * Math.cos(barb)),
						mEndY + (float) (20 * Math.sin(barb)), mPaint);
			}
			break;
		case CIRCLE:
			canvas.drawOval(new RectF(left, top, right, bottom), mPaint);
			break;
		case BOX:
			canvas.drawRect(left, top, right, bottom, mPaint);
			break;
		case CROSS:
			canvas.drawLine(left, top, right, bottom, mPaint);
			canvas.drawLine(left, bottom, right, top, mPaint);
			break;
		}
	}
}
