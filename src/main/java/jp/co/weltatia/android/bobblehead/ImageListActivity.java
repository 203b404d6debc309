/*
 * Lists the GIF files in the base folder, sorted by name in descending order. A tap stores the
 * chosen entry and opens a context dialog. getInfoSelected and removeSelected give access to that
 * entry, and a successful delete also removes it from the shared list shown by the adapter.
 */
package jp.co.weltatia.android.bobblehead;

import android.app.Dialog;
import android.app.ListActivity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Toast;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.co.weltatia.android.bobblehead.dialog.ViewContextDialog;

public class ImageListActivity extends ListActivity {
	/** 情報List */
	private List<ImageListInfo> infoList;
	/** コンテクストメニュー用変数 */
	private ImageListInfo selectedInfo;

	/* (非 Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_image_list);
		initialize();
	}
	/* (非 Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * メニューを表示しない
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	/**
	 * Main処理
	 */
	private void initialize() {
		File dir = Constants.DIR_BASE;
		// listFiles returns null when the folder is missing or cannot be read, and that case is
		// handled below with an empty list.
		File[] files = dir.listFiles(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String filename) {
				// The extension is matched without regard to case, so both ".GIF" and ".gif" pass.
				return filename.toLowerCase().endsWith(".gif"); //拡張子フィルタ
			}
		});
		infoList = new ArrayList<ImageListInfo>();
		if (files != null) {
			for (File file : files) {
				infoList.add(new ImageListInfo(file));
			}
		}
		// Names are compared in reverse, so "b.gif" comes before "a.gif". The order follows names,
		// not modification dates.
		Collections.sort(infoList,new Comparator<ImageListInfo>() {
			@Override
			public int compare(ImageListInfo lhs, ImageListInfo rhs) {
				//ファイル名降順
				return rhs.getFile().getName().compareTo(lhs.getFile().getName());
			}
		});
		setListAdapter(new ImageListAdapter(this, infoList));
		getListView().setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The entry is stored before showDialog so that the dialog can read it.
				selectedInfo = infoList.get(position);
				// The layout id also serves as the dialog id. Managed dialogs are created through
				// onCreateDialog on first use and reused after that.
				showDialog(R.layout.dialog_view_context);
			}
		});
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onCreateDialog(int, android.os.Bundle)
	 */
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		if (id == R.layout.dialog_view_context) {
			dialog = new ViewContextDialog(this, R.layout.dialog_view_context);
		}
		// Any other id returns null.
		return dialog;
	}

	/**
	 * @return info
	 */
	public ImageListInfo getInfoSelected() {
		return selectedInfo;
	}

	/**
	 * 削除
	 */
	public void removeSelected() {
		selectedInfo.getFile().delete();
		// Success is judged by whether the file still exists, not by delete's result. On failure
		// the list stays as it was.
		if (selectedInfo.getFile().exists()) {
			Toast.makeText(this, R.string.msg_failed, Toast.LENGTH_SHORT).show();
			return;
		}
		Toast.makeText(this, R.string.msg_deleted, Toast.LENGTH_SHORT).show();
		// The adapter wraps this same list, so removing the entry and then notifying updates the
		// rows shown.
		infoList.remove(selectedInfo);
		ImageListAdapter adapter = (ImageListAdapter)this.getListAdapter();
		adapter.notifyDataSetChanged();
	}
}
