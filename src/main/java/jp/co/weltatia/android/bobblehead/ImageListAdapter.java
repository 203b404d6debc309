/*
 * Draws each GIF entry as a row with a thumbnail, the file name, and the modification date with
 * the size in KB. It keeps the same list the activity passes in, so removals show up after
 * notifyDataSetChanged.
 */
package jp.co.weltatia.android.bobblehead;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import jp.co.weltatia.android.bobblehead.util.ImageUtils;

public class ImageListAdapter extends ArrayAdapter<ImageListInfo> {
	private List<ImageListInfo> infoList;
	private LayoutInflater layoutInflater;
	/**
	 * The formatter is static, so each new adapter replaces it with the pattern from
	 * R.string.format_date.
	 */
	private static SimpleDateFormat format_date;

	public ImageListAdapter(Context context, List<ImageListInfo> infoList) {
		super(context, R.layout.image_list_item, infoList);
		this.infoList = infoList;
		this.layoutInflater = (LayoutInflater)
				context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		format_date = new SimpleDateFormat(getContext().getResources().getString(R.string.format_date));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row is reused, and a new one is inflated only when none is given.
			convertView = layoutInflater.inflate(R.layout.image_list_item, null);
		}
		ImageListInfo info = infoList.get(position);
		File file = info.getFile();
		ImageView imageView = (ImageView) convertView.findViewById(R.id.list_item_image);
		// The thumbnail is loaded from the file with argument 200 each time a row is drawn.
		Bitmap bmp = ImageUtils.load(file,200);
		imageView.setImageBitmap(bmp);
		TextView textPath = (TextView) convertView.findViewById(R.id.list_item_path);
		textPath.setText(file.getName());
		TextView textNote = (TextView) convertView.findViewById(R.id.list_item_note);
		// Integer division rounds down: 1536 bytes shows 1 KB, and a file under 1024 bytes shows 0
		// KB.
		textNote.setText(format_date.format(new Date(file.lastModified())) + "   " + file.length()/1024 + " KB");
		return convertView;
	}
}
