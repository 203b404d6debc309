/*
 * Base for the image tasks: shows a non-cancelable progress spinner and runs the subclass's
 * execute off the UI thread. On completion it dismisses the spinner, shows a failure toast when
 * needed and refreshes the image view.
 */
package jp.co.weltatia.android.bobblehead.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import jp.co.weltatia.android.bobblehead.ImageInfo;
import jp.co.weltatia.android.bobblehead.R;
import jp.co.weltatia.android.bobblehead.util.Logger;

public abstract class TaskBase extends AsyncTask<Void, Void, Boolean> implements DialogInterface.OnCancelListener {

	protected Context context;
	protected ImageInfo info;

	private ProgressDialog dialog;

	public TaskBase(Context context, ImageInfo info) {

		this.context = context;
		this.info    = info;
	}

	@Override
	protected void onPreExecute() {

		dialog = new ProgressDialog(context);
		dialog.setTitle(R.string.progress_title);
		dialog.setMessage(context.getResources().getString(R.string.progress_message));
		// スタイル・水平
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// スタイル・円スタイルに設定
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// キャンセル不可に設定
		dialog.setCancelable(false);

		dialog.show();
	}

	/**
	 * バックグラウンドで処理を行うメソッド
	 */
	@Override
    protected Boolean doInBackground(Void... params) {

	      try {
	    	  // Any exception from execute is logged and reported as false, which triggers the
	    	  // failure toast.
	    	  execute();
	      } catch (Exception e) {
	    	  Logger.e(e);
	    	  return false;
	      }

	      return true;
    }

	/**
	 * Subclasses overriding this must call super so the spinner is dismissed and the view
	 * refreshed.
	 */
	@Override
    protected void onPostExecute(Boolean result) {

		dialog.dismiss();
		if (!result) {
			Toast.makeText(context, R.string.msg_failed, Toast.LENGTH_SHORT).show();
		}
		info.refleshView();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    	// Passing true also interrupts the thread running execute.
    	cancel(true);
        dialog.dismiss();
    }

    protected abstract void execute();
}
