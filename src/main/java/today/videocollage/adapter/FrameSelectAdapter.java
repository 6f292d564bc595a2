/*
 * Supplies grid cells that each show one drawable from an array of resource ids, with each cell a
 * square a third of the screen wide. The screen width is read once in the constructor. getView
 * inflates a cell only when no recycled view is offered, and otherwise reuses that view and
 * rebinds its image.
 */
package today.videocollage.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import today.videocollage.CollageFrameSelectionActivity;
import today.videocollage.R;

public class FrameSelectAdapter extends BaseAdapter {
	private Context context;
	int screenWidth;

	private final int[] imageIds;

	public FrameSelectAdapter(Context context, int[] imageIds) {
		this.context = context;
		this.imageIds = imageIds;
		// The context must be a CollageFrameSelectionActivity, because the next line casts it to
		// reach the window manager; any other context throws ClassCastException.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		((CollageFrameSelectionActivity)this.context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenWidth = displaymetrics.widthPixels;
	}

	@Override
	public int getCount() {
		return imageIds.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so item lookups through the adapter give nothing; the
		// resource id has to be read from imageIds by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View grid;
		LayoutInflater inflator = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null) {
			grid = inflator.inflate(R.layout.row_frame_select, null);
			ImageView imageView = (ImageView) grid.findViewById(R.id.grid_image);
			LinearLayout lnr_main = (LinearLayout)grid.findViewById(R.id.lnr_main);
			// Sizing happens only when a cell is first inflated, and recycled cells keep that
			// square; for example, a 1080 px wide screen gives 360 x 360 px cells.
			lnr_main.getLayoutParams().width = screenWidth / 3;
			lnr_main.getLayoutParams().height = screenWidth / 3;
			imageView.setImageResource(imageIds[position]);
		} else {
			grid = convertView;
			// A recycled row still shows its old frame, so bind the current one
			((ImageView) grid.findViewById(R.id.grid_image)).setImageResource(imageIds[position]);
		}
		return grid;
	}

}
