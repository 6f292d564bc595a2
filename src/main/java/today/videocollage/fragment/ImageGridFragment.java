/*
 * Shows a grid of images found under the app's folder on external storage. When the view is
 * created it first deletes the files in the TMPIMG subfolder, then walks the app folder collecting
 * paths that end in "jpg", and binds a VideoListAdapter only if any were found. The paths list is
 * created once per instance and is only ever appended to.
 */
package today.videocollage.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

import today.videocollage.R;
import today.videocollage.adapter.VideoListAdapter;

public class ImageGridFragment extends Fragment {
	Context context;
	ArrayList<String> paths;
	ImageLoader imageLoader;

	GridView gridView;

	/** Used when the fragment manager restores the tab; onCreateView takes the activity then. */
	public ImageGridFragment() {
		this(null, ImageLoader.getInstance());
	}

	public ImageGridFragment(Context context, ImageLoader imageLoader) {
		this.context = context;
		this.imageLoader = imageLoader;
		this.paths = new ArrayList<String>();
	}

	/**
	 * Deletes only the files directly inside TMPIMG; File.delete fails on a non-empty subfolder,
	 * so nested content stays.
	 */
	private void clearTempImages() {
		File tempImageFolder = new File(Environment
				.getExternalStorageDirectory().getAbsoluteFile()
				+ "/"
				+ getResources().getString(R.string.app_folder_name) + "/TMPIMG");

		if (tempImageFolder.exists()) {

			File[] files = tempImageFolder.listFiles();

			for (File file : files) {
				if (file.exists())
					file.delete();
			}
		}
	}

	private void findGridView(View rootView) {
		gridView = (GridView) rootView.findViewById(R.id.gvMyVideo);
	}

	/**
	 * Recurses through subfolders, adding every path whose text ends in "jpg"; the match is
	 * case-sensitive, so ".JPG" and ".jpeg" files are left out.
	 */
	public void collectImages(String dirName) {

		File file[] = new File(dirName).listFiles();
		for (int i = 0; i < file.length; i++) {

			if (file[i].isDirectory()) {
				File subDir[] = file[i].listFiles();
				for (int j = 0; j < subDir.length; j++) {
					System.out.println(subDir[j]);

					if (subDir[j].isDirectory()) {
						collectImages(subDir[j].getAbsolutePath());
					} else {
						String path = subDir[j].getPath();
						if (path.endsWith("jpg")) {
							paths.add(path);
						}
					}
				}
			} else {
				String path = file[i].getPath();
				if (path.endsWith("jpg")) {
					paths.add(path);
				}

			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_video, container,
				false);
		// Takes the hosting activity as context, since the no-argument constructor leaves the
		// context null.
		context = getActivity();
		findGridView(rootView);
		// TMPIMG sits inside the scanned app folder, so clearing it first keeps its images out of
		// the collected list.
		clearTempImages();
		String imgPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/"
				+ getResources().getString(R.string.app_folder_name);
		File file = new File(imgPath);
		if (file.exists()) {
			collectImages(imgPath);
		}
		// With no images found, the grid is left without an adapter and shows nothing.
		if (paths.size() > 0) {
			VideoListAdapter adapter = new VideoListAdapter(context,
					imageLoader, paths);
			gridView.setAdapter(adapter);
		}
		return rootView;
	}
}
