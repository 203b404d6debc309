/*
 * Dialog that picks a rotation angle for an ImageInfo with one seek bar. It previews the rotation
 * after each drag and stores the angle only on OK.
 */
package jp.co.weltatia.android.bobblehead.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;
import android.widget.SeekBar;

import jp.co.weltatia.android.bobblehead.ImageInfo;
import jp.co.weltatia.android.bobblehead.R;
import jp.co.weltatia.android.bobblehead.ocv.OCVUtils;

public class RotationDialog extends DialogBaseWithSeekBar {

    public RotationDialog(Context context, ImageInfo info) {
        super(context, R.layout.dialog_rotation, info);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        // Sets the dialog to 80% of the display width, truncated by the cast; for example, 1080 px
        // becomes 864.
        int width = (int)(disp.getWidth() * 0.8);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = width;
        getWindow().setAttributes(lp);

        // The bar starts at the stored angle, and the label shows it; no preview is rendered until
        // the first drag ends.
        initSeekBar(R.id.seek_angle, R.id.text_angle, info.getAngle());
    }

    @Override
    public void onClickOk() {
        SeekBar seek = (SeekBar)findViewById(R.id.seek_angle);
        int progress = seek.getProgress();
        info.setAngle(progress);

        dismiss();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        SeekBar seek = (SeekBar)findViewById(R.id.seek_angle);
        int degree = seek.getProgress();

        // Renders src into dst at the chosen degree with scale 1.0, then redraws; info's angle
        // stays unchanged until onClickOk.
        OCVUtils.rotation(info.getSrc(), info.getDst(), degree, 1.0);

        info.refleshView();
    }

    @Override
    protected String convSeekBarValue(SeekBar seekBar) {
        // The label shows the raw progress, the same as the base class.
        return super.convSeekBarValue(seekBar);
    }
}
