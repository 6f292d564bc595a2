package today.videocollage.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Draws a row of tab titles with a colored bar under the selected tab, a thin border along the
 * bottom and vertical separators between titles. A caller reports scroll progress through
 * setScrollPosition, and onDraw then slides and blends the bar between the selected tab and the
 * next one. Colors come from a custom colorizer when one is set, otherwise from the built-in
 * TabColors.
 */
class TabStripView extends LinearLayout {
	/**
	 * Cycles through its color arrays by position modulo length, so with one indicator color every
	 * tab gets that color; each array must be non-empty.
	 */
	private static class TabColors implements SlidingTabLayout.TabColorizer {

		private int[] dividerColors;
		private int[] indicatorColors;

		@Override
		public final int getIndicatorColor(final int position) {
			return indicatorColors[position % indicatorColors.length];
		}

		void setIndicatorColors(final int... colors) {
			this.indicatorColors = colors;
		}

		@Override
		public final int getDividerColor(final int position) {
			return dividerColors[position % dividerColors.length];
		}

		void setDividerColors(final int... colors) {
			this.dividerColors = colors;
		}
	}

	private final int bottomBorderThickness;
	private final Paint bottomBorderPaint;

	private final int selectedIndicatorThickness;
	private final Paint selectedIndicatorPaint;

	private final Paint dividerPaint;
	private final float dividerHeight;

	private int selectedPosition;
	private float selectionOffset;
	private final int bottomBorderColor;
	private final TabColors tabColors;
	private SlidingTabLayout.TabColorizer colorizer;

	TabStripView(final Context context) {
		this(context, null);
	}

	TabStripView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		// A ViewGroup skips onDraw by default; without this the bar, border and separators would
		// never be drawn.
		this.setWillNotDraw(false);

		final float density = getResources().getDisplayMetrics().density;

		final TypedValue outValue = new TypedValue();
		context.getTheme().resolveAttribute(android.R.attr.colorForeground,
				outValue, true);
		final int colorForeground = outValue.data;

		this.bottomBorderColor = TabStripView.withAlpha(colorForeground,
				(byte) 0x26); // 15% foreground color
		this.tabColors = new TabColors();
		tabColors.setIndicatorColors(0xFF33B5E5);
		// Alpha 0x20 is 32 of 255, about 12.5% of the foreground color.
		tabColors
				.setDividerColors(TabStripView.withAlpha(colorForeground, (byte) 0x20));
		// As a fraction of the strip height, 0 makes onDraw compute separators 0 pixels long.
		this.dividerHeight = 0.0f;
		// Two density-independent pixels: at density 2.0 the border is 4 px thick.
		this.bottomBorderThickness = (int) (2 * density);
		this.bottomBorderPaint = new Paint();
		this.bottomBorderPaint.setColor(bottomBorderColor);

		this.selectedIndicatorThickness = (int) (2 * density);
		this.selectedIndicatorPaint = new Paint();

		this.dividerPaint = new Paint();
		this.dividerPaint.setStrokeWidth((int) (dividerHeight * density));
	}

	/**
	 * Keeps the color's red, green and blue and replaces its alpha; since alpha is a signed byte,
	 * only values up to 0x7F widen unchanged to int.
	 */
	private static int withAlpha(final int color, final byte alpha) {
		return Color.argb(alpha, Color.red(color), Color.green(color),
				Color.blue(color));
	}

	/**
	 * Weights color1 by ratio and color2 by the rest, returning an opaque color; for red channels
	 * 200 and 100 at ratio 0.25, the result is 50 + 75 = 125.
	 */
	private static int blendColors(final int color1, final int color2,
			final float ratio) {
		final float inverseRatio = 1.0f - ratio;
		final float r = (Color.red(color1) * ratio)
				+ (Color.red(color2) * inverseRatio);
		final float g = (Color.green(color1) * ratio)
				+ (Color.green(color2) * inverseRatio);
		final float b = (Color.blue(color1) * ratio)
				+ (Color.blue(color2) * inverseRatio);
		return Color.rgb((int) r, (int) g, (int) b);
	}

	/**
	 * Drops any custom colorizer so the new colors are the ones onDraw uses.
	 */
	void setSelectedIndicatorColors(final int... colors) {
		this.colorizer = null;
		tabColors.setIndicatorColors(colors);
		this.invalidate();
	}

	void setCustomTabColorizer(final SlidingTabLayout.TabColorizer customTabColorizer) {
		this.colorizer = customTabColorizer;
		this.invalidate();
	}

	/**
	 * Position is the tab at the left of the scroll and positionOffset the fraction of the way
	 * toward the next tab.
	 */
	void setScrollPosition(final int position, final float positionOffset) {
		this.selectedPosition = position;
		this.selectionOffset = positionOffset;
		this.invalidate();
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		final int height = this.getHeight();
		final int childCount = this.getChildCount();
		// Clamps dividerHeight to 0..1 and scales it by the strip height: 0.5 on a 48 px strip
		// gives 24 px.
		final int dividerHeightPx = (int) (Math.min(Math.max(0f, dividerHeight),
				1f) * height);
		final SlidingTabLayout.TabColorizer tabColorizer = colorizer != null ? colorizer
				: this.tabColors;

		// Thick colored underline below the current selection
		if (childCount > 0) {
			// selectedPosition must name an existing child, or getChildAt returns null and the
			// reads below throw.
			final View selectedTitle = this.getChildAt(selectedPosition);
			int left = selectedTitle.getLeft();
			int right = selectedTitle.getRight();
			int color = tabColorizer.getIndicatorColor(selectedPosition);

			// Only blends and slides while partway toward a following tab; on the last tab the bar
			// stays put.
			if ((selectionOffset > 0f) && (selectedPosition < (getChildCount() - 1))) {
				final int nextColor = tabColorizer
						.getIndicatorColor(selectedPosition + 1);
				if (color != nextColor) {
					// Passing nextColor first makes the offset its weight: at offset 0.3 the color
					// is 30% next and 70% current.
					color = TabStripView.blendColors(nextColor, color,
							selectionOffset);
				}

				// Draw the selection partway between the tabs
				final View nextTitle = this.getChildAt(selectedPosition + 1);
				// Interpolates both edges: current left 0, next left 100 and offset 0.25 give a
				// left edge of 25.
				left = (int) ((selectionOffset * nextTitle.getLeft()) + ((1.0f - selectionOffset) * left));
				right = (int) ((selectionOffset * nextTitle.getRight()) + ((1.0f - selectionOffset) * right));
			}

			this.selectedIndicatorPaint.setColor(color);

			canvas.drawRect(left,
					height - this.selectedIndicatorThickness, right,
					height, this.selectedIndicatorPaint);
		}

		// Thin underline along the entire bottom edge
		canvas.drawRect(0, height - this.bottomBorderThickness, this.getWidth(),
				height, this.bottomBorderPaint);

		// Vertical separators between the titles
		final int separatorTop = (height - dividerHeightPx) / 2;
		// One separator per gap, at the right edge of every title except the last.
		for (int i = 0; i < (childCount - 1); i++) {
			final View child = this.getChildAt(i);
			this.dividerPaint.setColor(tabColorizer.getDividerColor(i));
			canvas.drawLine(child.getRight(), separatorTop, child.getRight(),
					separatorTop + dividerHeightPx, this.dividerPaint);
		}
	}
}
