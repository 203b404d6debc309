/*
 * Dialog that previews the image selected in an ImageListActivity in a WebView and offers to send
 * or delete it. It reads the selection from the activity each time: in onStart to load the
 * preview, and in each send click. The activity must therefore have a selected item whenever the
 * dialog is shown. Delete first asks in a confirmation alert; on OK the dialog closes and the
 * activity removes the item.
 */
package jp.co.weltatia.android.bobblehead.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import java.io.File;

import jp.co.weltatia.android.bobblehead.ImageListActivity;
import jp.co.weltatia.android.bobblehead.ImageListInfo;
import jp.co.weltatia.android.bobblehead.R;
import jp.co.weltatia.android.bobblehead.util.ImageUtils;
import jp.co.weltatia.android.bobblehead.util.IntentUtils;

public class ViewContextDialog extends DialogBase {

    /** {@link ImageListActivity}. */
    private ImageListActivity act;

    /** {@link WebView}. */
    private WebView webView;

    /**
     * Constructor.
     * @param act {@link ImageListActivity}
     * @param layout レイアウトファイル
     */
    public ViewContextDialog(ImageListActivity act, int layout) {
        // No ImageInfo is passed; this dialog takes its data from the activity instead.
        super(act, layout, null);
        this.act = act;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the dialog is shown, so reusing one instance loads whatever is
        // selected at that moment.
        ImageListInfo info = act.getInfoSelected();
        showGif(info.getFile());
    }

    /**
     * 初期化.
     */
    private void initialize() {

        Button sendButton = (Button) findViewById(R.id.button_send);
        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                IntentUtils.sendImageFile(act, act.getInfoSelected().getFile());
            }
        });

        Button deleteButton = (Button) findViewById(R.id.button_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDeleteConfirmDialog();
            }
        });
    }

    private void showGif(File file) {
        webView = (WebView) findViewById(R.id.webview_preview);
        // With caching off, each load reads the file again instead of reusing an earlier copy.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        ImageUtils.loadImage(file, webView);
    }

    @Override
    public void dismiss() {
        if(webView != null) {
            // The preview is replaced with a blank asset image before closing; webView stays null
            // until the first onStart, so dismissing earlier skips this step.
            ImageUtils.loadImageByAssets("blank.png", webView);
        }
        super.dismiss();
    }

    /**
     * 削除前の確認ダイアログを表示します.
     */
    private void showDeleteConfirmDialog() {

        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        dialog.setMessage(R.string.msg_confirm_delete);

        dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog closes first, and then the activity removes its selected item; the
                // cancel button has no listener and only closes the alert.
                ViewContextDialog.this.dismiss();
                act.removeSelected();
            }
        });

        dialog.setNegativeButton(android.R.string.cancel, null);

        dialog.show();
    }
}
