/*
 * Draws a horizontal strip of filled arrow segments, one per speed, each as wide as its share of
 * the total distance and colored through SpeedConverter. It can also draw a marker at the current
 * location and report touched segments. The setters store speeds and refresh their colors, and
 * setDistances caches the distance total. onDraw derives segmentSizes from these, and onTouchEvent
 * reads that array, so touches are ignored until the first draw with distances set. In an Arabic
 * locale the finished bitmap is mirrored and touch x is mirrored the same way, so both use
 * left-to-right coordinates.
 */
package com.ixnonix.taree2y.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.ixnonix.taree2y.tools.LocalizationTools;
import com.ixnonix.taree2y.tools.SpeedConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import openlanes.ui.R;

public class DrawView extends View {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Pixel width of each segment, rebuilt on every draw and read by onTouchEvent to map a touch x
	 * to an index.
	 */
	int[] segmentSizes;
	int segmentSize;
	int remainder;
	int sumOfSegmentSizes;
	private ArrayList<Integer> speedsList;
	private ArrayList<Integer> speedColorsList;
	private ArrayList<Integer> distances;

	private int startX; // the fixed startX for all lines

	/**
	 * A negative value means no current-location marker is drawn.
	 */
	private int curLocIndex = -1;

	private int pxHeight = this.px(50);
	private int pxHalfHeight = pxHeight / 2;
	/**
	 * Equal to the view's preferred height, so every arrow spans the full strip top to bottom.
	 */
	private int pxLineThickness = pxHeight;
	private int pxLineStartX = 0;
	private int pxArrowWidth = this.px(4);
	private int pxCurLocLineHeight = this.px(2);
	private int pxCurLocRadious = this.px(4);
	private int pxCurLocOuterRadious= this.px(9);
	private int fixedLength;

	public final static int THRESHOLD_MED_SPEED = 20;
	public final static int THRESHOLD_HIGH_SPEED = 40;

	int pxInitialCurlocX;
	
	public interface OnSegmentClickListener {
		public void onSegmentClick(int index);			
	}

	private OnSegmentClickListener mSegmentClickListener;

	/**
	 * Cached by setDistances and used as the divisor when scaling distances to pixel widths in
	 * onDraw.
	 */
	int sumOfDistances = 0;
	public ArrayList<Integer> getDistances() {
		return distances;
	}

	/**
	 * Only caches the total and does not invalidate, so the new distances appear on the next draw.
	 */
	public void setDistances(ArrayList<Integer> dis) {
		this.distances = dis;
		sumOfDistances = 0;
		for(int distance : dis) sumOfDistances += distance;
	}

	public ArrayList<Integer> getSpeedsList()
	{
		return speedsList;
	}

	/**
	 * Stores the list without recomputing speedColorsList or invalidating, unlike the setSpeeds
	 * variants.
	 */
	public void setSpeedsList(ArrayList<Integer> speedsList)
	{
		this.speedsList = speedsList;
	}

	public DrawView(Context context, int _screenWidth, ArrayList<Integer> _myList) {
		this(context,_screenWidth,_myList, -1);
	}
	public DrawView(Context context, int _screenWidth, ArrayList<Integer> _myList, int currentLocationIndex) {
		super(context);

		// The screen width argument is not stored; segment widths come from getWidth() at draw
		// time.
		curLocIndex = currentLocationIndex;
		speedsList = _myList;
		// A null list skips color lookup, and onDraw then draws nothing until speeds are set.
		if (speedsList != null)
			refreshSpeedColors();
	}

	public DrawView(Context context, int _screenWidth, ArrayList<Integer> _myList, String currentLocationIndex) {
		super(context);
		int curlocIndexInt = -1;
		try {
			// A non-numeric index string leaves curlocIndexInt at -1, so no marker is shown.
			curlocIndexInt = Integer.valueOf(currentLocationIndex);
		}
		catch (Exception e) {
	
		}
		curLocIndex = curlocIndexInt;
		speedsList = _myList;
		refreshSpeedColors();
	}

	public DrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflated from layout, the view starts with random speeds so it has content before real
		// data arrives.
		setSpeedsWithDumyData();
	}

	private void refreshSpeedColors() {
		speedColorsList = SpeedConverter.getColorFromSpeed(speedsList, getResources());
	}

	public void setSpeedsWithDumyData() {
		ArrayList<Integer> randomData = new ArrayList<Integer>(5);
		Random r = new Random();
		// Produces between 2 and 16 entries, each a speed from 0 to 54.
		int length = r.nextInt(15) + 2;
		for (int i= 0; i<length; i++) {
			randomData.add(r.nextInt(55));
		}
		this.speedsList = randomData;
		refreshSpeedColors();
		this.invalidate();
	}

	public void setSpeeds(String commaSep) {
		String[] arr = commaSep.split(",");
		ArrayList<Integer> list = new ArrayList<Integer>(arr.length);
		for (int i = 0 ; i<arr.length; i++) {
			// Integer.valueOf throws NumberFormatException on any non-numeric entry, leaving the
			// previous speeds in place.
			list.add(Integer.valueOf(arr[i]));
		}

		this.speedsList = list;
		refreshSpeedColors();
		this.invalidate();
	}

	public void setSpeedsStringList(List<String> _myList) {
		ArrayList<Integer> list = new ArrayList<Integer>(_myList.size());
		for (String s : _myList) {
			list.add(Integer.parseInt(s));
		}
		this.speedsList = list;
		refreshSpeedColors();
		this.invalidate();
	}

	public void setSpeeds(ArrayList<Integer> _myList) {
		this.speedsList = _myList;
		refreshSpeedColors();
		this.invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (segmentSizes==null) { // the segments were not initialized yet
			return false;
		}
		if (event.getAction() != MotionEvent.ACTION_UP)
		{

			if (mSegmentClickListener != null) {
				float x = event.getX();

				// Mirrors x to match the horizontally flipped bitmap drawn in onDraw.
				if (LocalizationTools.isArabicLocale(this.getContext())) {
					x = this.getWidth() - x;
				}

				// get the segment index and call the mSegmentClickListener on the index.
				int s = 0;
				int location;
				// Finds the first segment whose running right edge passes x; with sizes 50, 100,
				// 150 and x = 120 the sums are 50 then 150, giving index 1. If x lies past every
				// edge, location ends equal to the array length and is clamped below.
				for (location = 0 ; location<segmentSizes.length; location++) {
					s += segmentSizes[location];
					if (s > x) {
						break;
					}
				}

				// Fires only when the segment changes, so dragging within one segment reports it
				// once.
				if (previousIndex != location) {
					if (location >= speedsList.size()) {
						location = speedsList.size() - 1;
					}
					else if (location < 0) {
						location = 0;
					}
					
					mSegmentClickListener.onSegmentClick(location);
					previousIndex = location;
					return true;
				}
			}
		}
		return false;
	}

	int previousIndex = -1;
	@Override
	public void onDraw(Canvas viewCanvas) {
		Canvas canvas;
		// draw into bitmap
		Bitmap bitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		
		if(speedColorsList != null && distances != null) {
			fixedLength = this.getWidth();

			paint.setColor(speedColorsList.get(0));

			// Indexes distances by speed index, so distances needs at least as many entries as
			// speedsList.
			segmentSizes = new int[speedsList.size()];

			sumOfSegmentSizes = 0;
			for (int i =0 ; i< segmentSizes.length; i++) {
				// Scales each distance to the view width with truncation; width 100 and distances
				// 1, 1, 1 give 33 each, summing to 99.
				segmentSizes[i] = (int)((float) distances.get(i) * fixedLength / sumOfDistances);
				sumOfSegmentSizes += segmentSizes[i];
			}
			// Returns before drawing anything to the view canvas.
			if (sumOfSegmentSizes == 0) // this means that all the distances were 0
				return;
			// With the 33, 33, 33 example this gives 100 % 99 = 1 pixel, which the last segment
			// absorbs.
			remainder = fixedLength % sumOfSegmentSizes;

			Path arrowPath;
			startX = 0;
			pxInitialCurlocX = -1; // init the starting location
			for (int i = 0; i < speedsList.size(); i++) {
				segmentSize = segmentSizes[i];

				// startX now holds this segment's right edge, which the path builders take as
				// their anchor.
				startX += segmentSize;
				paint.setStrokeWidth(pxLineThickness);

				paint.setColor(speedColorsList.get(i));
				paint.setStrokeWidth(px(5));

				if (i == 0) { // the first line
					arrowPath = getPathFirst(startX, segmentSize);
				} else if (i != speedsList.size() - 1) {
					arrowPath = getPath(startX, segmentSize);
				} else { // the last line
					// Anchored at the full width with size 34 in the example, so the last arrow
					// reaches the right edge.
					arrowPath = getPath(fixedLength,
							segmentSize + remainder);// the last line also covers the remainder so no empty area shows after it

				}

				paint.setStyle(Paint.Style.FILL);
				canvas.drawPath(arrowPath, paint);
				
				// find the x position of the current location marker
				if (curLocIndex >= 0) {
					if (curLocIndex == i) {
						// middle of the current segment
						pxInitialCurlocX = startX - segmentSize/2;
						
						pxInitialCurlocX += pxArrowWidth;
						// take care of the case of the last or first segment
						if (i==0) {
							pxInitialCurlocX -= pxArrowWidth/2;
						}
						else if (i == (speedsList.size()- 1)) {
							pxInitialCurlocX += pxArrowWidth/2;
						}
						
					}
				}
			}

			// draw line to the current location point
			if (curLocIndex >= 0) {
				paint.setStrokeWidth(pxCurLocLineHeight);
				paint.setColor(getResources().getColor(R.color.twhite));			
				// Runs from the left edge to the marker at mid-height, then the marker is drawn as
				// a half-transparent outer circle under an opaque inner one.
				canvas.drawLine(pxLineStartX, pxHalfHeight, pxInitialCurlocX, pxHalfHeight, paint);

				// now draw the circle
				paint.setAlpha(128);
				canvas.drawCircle(pxInitialCurlocX, pxHalfHeight, pxCurLocOuterRadious, paint);
				paint.setAlpha(255);
				canvas.drawCircle(pxInitialCurlocX, pxHalfHeight, pxCurLocRadious, paint);
			}

			if (LocalizationTools.isArabicLocale(this.getContext())) {
				Matrix flipHorizontalMatrix = new Matrix();
				flipHorizontalMatrix.setScale(-1, 1);
				// Scale by -1 then shift by the width maps each x to width - x, keeping the image
				// inside the view.
				flipHorizontalMatrix.postTranslate(bitmap.getWidth(), 0);

				viewCanvas.drawBitmap(bitmap, flipHorizontalMatrix, paint);
			}
			else {
				viewCanvas.drawBitmap(bitmap, 0, 0, paint);
			}
		}


	}


	private Path getPath(int startX) {
		Path arrowPath = new Path();
		arrowPath.setFillType(Path.FillType.EVEN_ODD);
		arrowPath.moveTo(startX, 0);
		arrowPath.lineTo(startX + pxArrowWidth, pxHalfHeight);
		arrowPath.lineTo(startX, pxLineThickness);
		arrowPath.close();
		return arrowPath;
	}


	/**
	 * Chevron spanning startX - segmentSize to startX: the right edge points out by pxArrowWidth
	 * and the left edge is notched in by the same amount, so adjacent arrows interlock.
	 */
	private Path getPath(int startX, int segmentSize) {
		Path arrowPath = new Path();
		arrowPath.setFillType(Path.FillType.EVEN_ODD);
		arrowPath.moveTo(startX, 0);
		arrowPath.lineTo(startX+pxArrowWidth, pxHalfHeight);
		arrowPath.lineTo(startX, pxLineThickness);
		arrowPath.lineTo(startX-segmentSize, pxLineThickness);
		arrowPath.lineTo(startX-segmentSize+pxArrowWidth, pxHalfHeight);
		arrowPath.lineTo(startX-segmentSize, 0);
		arrowPath.close();
		return arrowPath;
	}

	/**
	 * Same as the chevron but with a flat left edge, for the strip's first segment.
	 */
	private Path getPathFirst(int startX, int segmentSize) {

		Path arrowPath = new Path();
		arrowPath.setFillType(Path.FillType.EVEN_ODD);

		arrowPath.moveTo(startX, 0);
		arrowPath.lineTo(startX+pxArrowWidth, pxHalfHeight);
		arrowPath.lineTo(startX, pxLineThickness);
		arrowPath.lineTo(startX-segmentSize, pxLineThickness);
		arrowPath.lineTo(startX-segmentSize, 0);

		arrowPath.close();
		return arrowPath;
	}

	private Path getPathEnd(int startX, int segmentSize) {

		Path arrowPath = new Path();
		arrowPath.setFillType(Path.FillType.EVEN_ODD);

		arrowPath.moveTo(startX, 0);
		arrowPath.lineTo(startX+pxArrowWidth, pxHalfHeight);
		arrowPath.lineTo(startX, pxLineThickness);
		arrowPath.lineTo(startX+segmentSize, pxLineThickness);
		arrowPath.lineTo(startX+segmentSize, 0);

		arrowPath.close();
		return arrowPath;
	}

	/**
	 * Converts density-independent units to pixels using the display metrics, truncating toward
	 * zero.
	 */
	private int px(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, getResources().getDisplayMetrics());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(this.measureWidth(widthMeasureSpec), this.measureHeight(heightMeasureSpec));
	}

	private int measureHeight(int measureSpec) {
		int result = 0;

		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			// We were told how big to be
			result = specSize;
		} else {
			// Preferred height is the strip height plus vertical padding, capped by the parent's
			// limit under AT_MOST.
			result = pxHeight + getPaddingBottom() + getPaddingTop();
			if (specMode == MeasureSpec.AT_MOST) {
				// Take the minimum of the preferred size and what we were told to be
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	/**
	 * Returns the parent's size in every mode, so the strip takes whatever width it is offered.
	 */
	private int measureWidth(int measureSpec) {
		int result = 0;

		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			// We were told how big to be
			result = specSize;
		} else {
			result = specSize;
		}
		return result;
	}

	public int getCurLocIndex() {
		return curLocIndex;
	}

	public void setCurLocIndex(int curLocIndex) {
		this.curLocIndex = curLocIndex;
	}


	public void setOnSegmentClickListner(OnSegmentClickListener l) {
		mSegmentClickListener = l;
	}

}
