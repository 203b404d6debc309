/*
 * Runs a three-step screen for the image whose path arrives as an intent extra: detect faces, tune
 * face enlargement with seek bars, then choose an output size and create the GIF. One ImageInfo
 * holds the source and display Mats, and DetectFaceTask, ExpandFaceTask and BobbleHeadTask each
 * receive it. The step field, changed only by the next and back buttons, decides through
 * refleshStep which panel and buttons are shown. Entering the face-size step runs expandFace, and
 * returning to the detect step runs detectFace again. Every seek bar value is read as a factor 1 +
 * progress/100.
 */
package jp.co.weltatia.android.bobblehead;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.co.weltatia.android.bobblehead.dialog.RotationDialog;
import jp.co.weltatia.android.bobblehead.ocv.OCVUtils;
import jp.co.weltatia.android.bobblehead.task.BobbleHeadTask;
import jp.co.weltatia.android.bobblehead.task.DetectFaceTask;
import jp.co.weltatia.android.bobblehead.task.ExpandFaceTask;
import jp.co.weltatia.android.bobblehead.util.ImageUtils;
import jp.co.weltatia.android.bobblehead.util.StringUtils;

import org.opencv.core.Size;

public class ImageActivity extends Activity {

	/** ステップ１「顔検出」 */
	public static final int STEP_DETECT = 0;
	/** ステップ２「顔サイズ」 */
	public static final int STEP_FACE_SIZE = 1;
	/** ステップ3「GIFサイズ」 */
	public static final int STEP_GIF_SIZE = 2;
	/** インテントパラメータ：ファイルパス */
	public static final String INTENT_PATH = "path";

	/** 画像情報 */
	private ImageInfo info = new ImageInfo();
	/** イメージビュー */
	private ImageViewCustom imageView;
	/** 現在のステップ */
	private int step = STEP_DETECT;

	/* (非 Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android needs the no-title feature requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_image);
		initialize();
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The temporary GIF is removed whenever this screen is destroyed.
		Constants.FILE_TMP_GIF.delete();
	}

	/**
	 * メニューを表示しない
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false keeps the options menu from being shown.
		return false;
	}
	/**
	 * 初期表示処理
	 */
	private void initialize() {
		// イメージビュー
		imageView = (ImageViewCustom) findViewById(R.id.image);
		// 画像情報ビューをセット
		info.setImageView(imageView);
		// 表示画像
		Intent intent = getIntent();
		String path = intent.getExtras().getString(INTENT_PATH);
		// With an empty path no image is loaded and the view stays blank.
		if (!StringUtils.isEmpty(path)) {
			Bitmap bmp = ImageUtils.load(new File(path));
			// info.initMat must come before detectFace and the spinner sizing below, because both
			// read info.getSrc().
			info.initMat(bmp, path, this);
			imageView.setImageBitmap(bmp);
		}
		// 検出シークバー
		initSeekBar(R.id.seek_detect_width, R.id.text_detect_width);
		initSeekBar(R.id.seek_detect_height, R.id.text_detect_height);
		// 拡大シークバー
		initSeekBar(R.id.seek_resize, R.id.text_resize);
		// 顔検出処理
		detectFace();


		// Spinner
		List<String> spinnerList = new ArrayList<String>();
		// The first three spinner entries are the source size adjusted for 600, 300 and 100, and a
		// null result falls back to the source's own size. Their order matters because both the
		// listener and BobbleHeadTask use the position index.
		Size size = OCVUtils.adjustSize(info.getSrc(), Constants.SCALE_LARGE);
		if (size == null) {
			size = info.getSrc().size();
		}
		spinnerList.add(size.toString());
		size = OCVUtils.adjustSize(info.getSrc(), Constants.SCALE_MEDIUM);
		if (size == null) {
			size = info.getSrc().size();
		}
		spinnerList.add(size.toString());
		size = OCVUtils.adjustSize(info.getSrc(), Constants.SCALE_SMALL);
		if (size == null) {
			size = info.getSrc().size();
		}
		spinnerList.add(size.toString());

		// Positions 3 and 4 are the fixed 180 and 250 size entries taken from string resources.
		spinnerList.add(getResources().getString(R.string.gif_size_180));
		spinnerList.add(getResources().getString(R.string.gif_size_250));
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnerList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner spinner = (Spinner) findViewById(R.id.spinner_size);
		spinner.setAdapter(adapter);
		// Position 1, the medium entry, is selected by default.
		spinner.setSelection(1);
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 3 and 4 (the 180 and 250 entries) put the view into square mode, and
				// positions 0 to 2 turn it off.
				if (position > 2) {
					imageView.setSquareMode(true);
				} else {
					imageView.setSquareMode(false);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
		refleshStep();
	}

	/**
	 * シークバー初期処理
	 * シークバーのサム移動時の挙動設定
	 * @param seekId
	 * @param textId
	 * @return
	 */
	protected SeekBar initSeekBar(int seekId, final int textId) {
		SeekBar seek = (SeekBar) findViewById(seekId);
		final TextView text = (TextView) findViewById(textId);
		// The label is filled before the listener is attached, so it shows the starting value at
		// once.
		text.setText(" " + convSeekBarValue(seek));
		seek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The face is recomputed only when the thumb is released, so dragging changes
				// nothing but the label.
				expandFace();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				text.setText(" " + convSeekBarValue(seekBar));
			}

		});
		return seek;
	}

	private String convSeekBarValue(SeekBar seekBar) {
		return String.valueOf(progress2Pow(seekBar.getProgress()));
	}

	/**
	 * プログレスを倍率に変換
	 * @param progress
	 * @return 1.0 + progress * 0.01
	 */
	private double progress2Pow(int progress) {
		// For example, progress 25 gives 1.25 and progress 0 gives 1.0.
		return 1d + progress * 0.01d;
	}

	/**
	 * 顔検出 & 表示
	 */
	private void detectFace() {
		DetectFaceTask task = new DetectFaceTask(this, info);
		task.execute(null, null, null);
	}

	/**
	 * 顔拡大 & 表示
	 */
	private void expandFace() {
		SeekBar seekDetectWidth = (SeekBar) findViewById(R.id.seek_detect_width);
		final double detectWidth = progress2Pow(seekDetectWidth.getProgress());
		SeekBar seekDetectHeight = (SeekBar) findViewById(R.id.seek_detect_height);
		final double detectHeight = progress2Pow(seekDetectHeight.getProgress());
		SeekBar seekResize = (SeekBar) findViewById(R.id.seek_resize);
		final double resizeWidth = progress2Pow(seekResize.getProgress());
		// One seek bar sets both resize axes, so width and height always grow by the same factor.
		final double resizeHeight = resizeWidth;
		ExpandFaceTask task = new ExpandFaceTask(info, this, detectWidth, detectHeight, resizeWidth, resizeHeight);
		task.execute(null, null, null);
	}

	/**
	 * Gif作成 Click
	 * @param view
	 */
	public void onClickCreateGif(View view) {
		// シークバー
		SeekBar seekDetectWidth = (SeekBar) findViewById(R.id.seek_detect_width);
		final double detectWidth = progress2Pow(seekDetectWidth.getProgress());
		SeekBar seekDetectHeight = (SeekBar) findViewById(R.id.seek_detect_height);
		final double detectHeight = progress2Pow(seekDetectHeight.getProgress());
		SeekBar seekResize = (SeekBar) findViewById(R.id.seek_resize);
		final double resizeWidth = progress2Pow(seekResize.getProgress());
		final double resizeHeight = resizeWidth;

		Spinner spinner = (Spinner) findViewById(R.id.spinner_size);
		// scale is the spinner position from 0 to 4, not a pixel size, and BobbleHeadTask receives
		// that index.
		int scale = spinner.getSelectedItemPosition();
		Rect rectImageView = imageView.getRect();
		// The selection rectangle is in view coordinates, so it is converted against the dst Mat
		// before being passed to the task.
		org.opencv.core.Rect rect = OCVUtils.convert(info.getDst(), rectImageView, imageView);
		BobbleHeadTask task = new BobbleHeadTask(info, this, detectWidth, detectHeight, resizeWidth, resizeHeight, rect, scale);
		task.execute(null, null, null);
	}


	public void onClickRotation(View view) {
		// The face rectangle stays hidden while the rotation dialog is open.
		imageView.setShowFaceRect(false);
		imageView.invalidate();
		RotationDialog dlg = new RotationDialog(this, info);
		dlg.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// After the dialog is dismissed, detection runs again on the image as rotated by
				// the dialog.
				detectFace();
				imageView.setShowFaceRect(true);
			}
		});
		dlg.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling sets the rotation back to angle 0.
				info.resetRotation();
				imageView.setShowFaceRect(true);

			}
		});
		dlg.show();
	}

	/**
	 * 90度回転
	 * @param view
	 */
	public void onClickRotation90(View view) {
		// The source is turned by -90 degrees with resizing into a new Mat. initMat takes
		// ownership of it, releases the old source and clears the angle and face lists before
		// detection runs again.
		info.initMat(OCVUtils.rotationWithResize(info.getSrc(), -90.0));
		detectFace();
	}

	public void onClickNext(View view) {
		// step has no bounds check here. refleshStep hides next at the last step and disables back
		// at the first, which keeps step within 0 to 2.
		step++;
		refleshStep();
		// Entering the face-size step applies the current seek bar values straight away.
		if (step == STEP_FACE_SIZE) {
			expandFace();
		}

	}

	public void onClickBack(View view) {
		step--;
		refleshStep();
		// Going back to the detect step runs face detection again.
		if (step == STEP_DETECT) {
			detectFace();
		}
	}

	/**
	 * 画面の表示を step に従って変更する。
	 */
	private void refleshStep() {
		// The view receives the new step before it is redrawn, so its drawing matches the panel.
		imageView.setStep(step);
		imageView.invalidate();
		View step1View = findViewById(R.id.step1);
		View step2View = findViewById(R.id.step2);
		View step3View = findViewById(R.id.step3);
		View back = findViewById(R.id.button_back);
		View next = findViewById(R.id.button_next);
		View create = findViewById(R.id.button_create);
		// Each step shows exactly one of the three panels. The create button appears only in the
		// GIF-size step, next is hidden there, and back is disabled in the detect step.
		switch (step) {
		case ImageActivity.STEP_DETECT :
			step1View.setVisibility(View.VISIBLE);
			step2View.setVisibility(View.GONE);
			step3View.setVisibility(View.GONE);
			create.setVisibility(View.GONE);
			back.setEnabled(false);
			next.setVisibility(View.VISIBLE);
			imageView.setShowFaceRect(true);
			break;
		case ImageActivity.STEP_FACE_SIZE :
			step1View.setVisibility(View.GONE);
			step2View.setVisibility(View.VISIBLE);
			step3View.setVisibility(View.GONE);
			create.setVisibility(View.GONE);
			back.setEnabled(true);
			next.setVisibility(View.VISIBLE);
			imageView.setShowFaceRect(true);
			break;
		case ImageActivity.STEP_GIF_SIZE :
			step1View.setVisibility(View.GONE);
			step2View.setVisibility(View.GONE);
			step3View.setVisibility(View.VISIBLE);
			create.setVisibility(View.VISIBLE);
			back.setEnabled(true);
			next.setVisibility(View.GONE);
			// The face rectangle is not drawn while the output size is chosen.
			imageView.setShowFaceRect(false);
			break;
		default :
			// DO NOTHING
		}
	}
}
