/*
 * Base for the app's dialogs. It inflates the layout id given at construction when the dialog is
 * created. If that layout has a view with id button_cancel, clicking it cancels the dialog.
 * Subclasses call super.onCreate first, so their own findViewById calls see the inflated layout.
 */
package jp.co.weltatia.android.bobblehead.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import jp.co.weltatia.android.bobblehead.ImageInfo;
import jp.co.weltatia.android.bobblehead.R;

public class DialogBase extends Dialog {

    /** 画像情報 */
    protected ImageInfo info;

    /** レイアウト */
    private int layout;

    public DialogBase(Context context, int layout, ImageInfo info) {
        super(context);
        this.layout = layout;
        this.info = info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout);

        View buttonCancel = findViewById(R.id.button_cancel);
        // The cancel button is optional: a layout without this id simply gets no cancel handler.
        if (buttonCancel != null) {
            buttonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancel();
                }
            });
        }
    }
}
