/*
 * Base for dialogs that edit values with seek bars: onCreate sends the OK button to the subclass's
 * onClickOk, and initSeekBar ties a seek bar to a text view that shows convSeekBarValue on every
 * progress change. When a drag ends, the listener calls the overridable onStopTrackingTouch hook,
 * so subclasses can act once per drag instead of once per step.
 */
package jp.co.weltatia.android.bobblehead.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import jp.co.weltatia.android.bobblehead.ImageInfo;
import jp.co.weltatia.android.bobblehead.R;

public abstract class DialogBaseWithSeekBar extends DialogBase {

    public DialogBaseWithSeekBar(Context context, int layout, ImageInfo info) {
        super(context, layout, info);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout given to the constructor must contain a view with id button_ok, or the cast
        // yields null and setOnClickListener throws.
        Button buttonOk = (Button) findViewById(R.id.button_ok);
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickOk();
            }
        });
    }

    protected SeekBar initSeekBar(int id, int idText) {

        SeekBar seek = (SeekBar)findViewById(id);
        final TextView text = (TextView)findViewById(idText);
        // The label is filled before the listener is attached, so it shows the starting progress
        // even if no change event fires; every label text starts with a space.
        text.setText(" " + convSeekBarValue(seek));

        seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Called for programmatic changes as well as user drags, so setProgress also
                // refreshes the label.
                text.setText(" " + convSeekBarValue(seekBar));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                DialogBaseWithSeekBar.this.onStopTrackingTouch(seekBar);
            }
        });

        return  seek;
    }

    protected void initSeekBar(int id, int idText, int progress) {
        SeekBar seek = initSeekBar(id, idText);
        // The listener is already attached here, so a new progress updates the label, but the
        // onStopTrackingTouch hook is not run.
        seek.setProgress(progress);
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Default label text is the raw progress; subclasses override this to show a converted value.
     */
    protected String convSeekBarValue(SeekBar seekBar) {
        return String.valueOf(seekBar.getProgress());
    }

    protected void initValue() {
    }

    /**
     * Unlike initSeekBar, this attaches no listener, so the label follows only if initSeekBar was
     * called for this bar.
     */
    protected void initSeekBarProgress(int id, int progress) {
        SeekBar seek = (SeekBar)findViewById(id);
        seek.setProgress(progress);
    }

    protected void initCheckBoxChecked(int id, boolean checked) {
        CheckBox checkbox = (CheckBox)findViewById(id);
        checkbox.setChecked(checked);
    }

    protected void initSpinnerSelection(int id, int index) {
        Spinner spinner = (Spinner)findViewById(id);
        spinner.setSelection(index);
    }

    public abstract void onClickOk();

}
