/*
 * Start screen that takes a photo or picks a gallery image, then passes the file path to
 * ImageActivity; it can also open ImageListActivity. The OpenCV manager is connected
 * asynchronously on resume. Only after the manager reports success does initialize load the native
 * library, apply the settings and enable the buttons. The camera and album clicks show a
 * non-cancelable progress dialog, and onActivityResult dismisses it whatever the result is.
 */
package jp.co.weltatia.android.bobblehead;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;

import jp.co.weltatia.android.bobblehead.util.IntentUtils;
import jp.co.weltatia.android.bobblehead.util.StringUtils;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;

public class MainActivity extends Activity {

	/**
	 * Request codes that onActivityResult uses to tell a gallery pick from a camera shot.
	 */
	private static final int REQ_SELECT_IMAGE = 0;
	private static final int REQ_CAMERA = 1;
	private static final String STATE_CAMERA_OUTPUT = "cameraOutput";
	
	private ProgressDialog dialog;
	
	// カメラで撮影した画像の出力先ファイル
	private File cameraOutput;
	
	private boolean initialized = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		this.dialog = new ProgressDialog(this);
		this.dialog.setTitle(R.string.progress_title);
		this.dialog.setMessage(this.getResources().getString(R.string.progress_message));
		this.dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		this.dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.dialog.setCancelable(false);

		// Restores the camera target file so a result arriving after the activity is recreated
		// still finds the photo.
		if (savedInstanceState != null) {
			this.cameraOutput = (File) savedInstanceState.getSerializable(STATE_CAMERA_OUTPUT);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the camera target, because the camera result carries no path and the activity may
		// be recreated while the camera runs.
		outState.putSerializable(STATE_CAMERA_OUTPUT, this.cameraOutput);
	}

	protected void onResume(){
		super.onResume();
		// The async connection is requested again on every resume until the success callback sets
		// initialized.
		if(!initialized){
			OpenCVLoader.initAsync(OpenCVLoader.OPENCV_VERSION_2_4_5, this, loaderCallback);
		}
	}
	
	@Override
	protected void onActivityResult(int request, int result, Intent data){
		String path = null;
		this.dialog.dismiss();
		
		if(result == RESULT_OK){
			if(request == REQ_SELECT_IMAGE){
				path = IntentUtils.selectImageFileReturn(this, data);
				boolean validImage = false;
				// A null path becomes "", which fails the extension check and triggers the
				// warning; "/sdcard/a.PNG" lowercases to "a.png" and passes.
				String temp = (path == null) ? "" : path.toLowerCase();
				if(temp.endsWith("jpg") 
					|| temp.endsWith("jpeg")
					|| temp.endsWith("png")){
					validImage = true;
				}
				if(!validImage){
					path = null;
					String msg = this.getResources().getString(R.string.warn_image_type_invalid);
					Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
				}
			}
			else if(request == REQ_CAMERA){
				// The camera writes into the file chosen in onClickCamera, so its path is used
				// directly.
				path = this.cameraOutput.getPath();
			}
			
			// Nothing is launched for a cancelled result or a rejected image.
			if(path != null){
				Intent intent = new Intent(this, ImageActivity.class);
				intent.putExtra(ImageActivity.INTENT_PATH, path);
				this.startActivity(intent);
			}
		}
		
		System.gc();
	}
	
	private void initialize(){
		// Runs only after OpenCV reports success, since the native library is loaded here.
		System.loadLibrary("Bobblehead"); 
		Constants.initSetting(this);
		Button btnCamera = (Button)this.findViewById(R.id.button_camera);
		btnCamera.setEnabled(true);
		Button btnAlbum = (Button)this.findViewById(R.id.button_album);
		btnAlbum.setEnabled(true);
		Button btnView = (Button)this.findViewById(R.id.button_view);
		btnView.setEnabled(true);
		this.initialized = true;
	}

	public void onClickCamera(View view){
		this.dialog.show();
		// Names the photo from the current date-time string inside Constants.DIR_BASE.
		this.cameraOutput = new File(Constants.DIR_BASE, StringUtils.getDateTimeString() + ".jpg");
		IntentUtils.startCamera(this, REQ_CAMERA, this.cameraOutput);
	}

	public void onClickAlbum(View view){
		this.dialog.show();
		IntentUtils.selectImageFile(this, REQ_SELECT_IMAGE);
	}
	
	public void onClickView(View view){
		Intent intent = new Intent(this, ImageListActivity.class);
		this.startActivity(intent);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false keeps the options menu from being shown.
		return false;
	}
	
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
        case R.id.action_settings:
        	showPreference();
            break;
        default: break;
        }
        return super.onMenuItemSelected(featureId, item);
    }
    
    private void showPreference(){
        Intent intent = new Intent(MainActivity.this, Setting.class);
        startActivity(intent);
    }
	
	private BaseLoaderCallback loaderCallback = new BaseLoaderCallback(this) {
		@Override
		public void onManagerConnected(int status){
	        // Statuses other than success are handed to BaseLoaderCallback's own handling.
	        switch (status) {
	        case LoaderCallbackInterface.SUCCESS:
	        {
	        	initialize();
	        } break;
	        default:
	        {
	            super.onManagerConnected(status);
	        } break;
	        }
		}
	}; 
}
