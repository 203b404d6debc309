/*
 * Previews the GIF last written to Constants.FILE_TMP_GIF in a WebView. On Save, it copies that
 * GIF's bytes into the destination file given at construction, then closes with a toast for
 * success or failure. Closing by any path swaps the preview to a blank asset image.
 */
package jp.co.weltatia.android.bobblehead.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import jp.co.weltatia.android.bobblehead.Constants;
import jp.co.weltatia.android.bobblehead.R;
import jp.co.weltatia.android.bobblehead.util.FileUtils;
import jp.co.weltatia.android.bobblehead.util.ImageUtils;
import jp.co.weltatia.android.bobblehead.util.Logger;

public class SaveConfirmDialog extends DialogBase {

    /** 保存先ファイル */
    private File gifFile;

    /** {@link WebView}. */
    private WebView webView;

    /**
     * Constructor.
     * @param context コンテキスト
     * @param layout レイアウトファイル
     * @param gifFile 保存先ファイル
     */
    public SaveConfirmDialog(Context context, int layout, File gifFile) {
        // This dialog needs no image information, so the base gets null.
        super(context, layout, null);
        this.gifFile = gifFile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        webView = (WebView) findViewById(R.id.webview_preview);
        // With no cache, the same temp path always shows the GIF just written rather than an
        // earlier one.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        ImageUtils.loadImage(Constants.FILE_TMP_GIF, webView);

        Button saveButton = (Button) findViewById(R.id.button_save);
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * 作成したGIFを保存します.
     */
    private void save() {
        try {
            // The whole file is read into memory, then written to gifFile. An IOException from
            // either step lands in the catch.
            FileUtils.save(Files.readAllBytes(Constants.FILE_TMP_GIF.toPath()), gifFile);
            Toast.makeText(getContext(), R.string.msg_saved, Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Logger.e(e);
            Toast.makeText(getContext(), R.string.msg_failed, Toast.LENGTH_SHORT).show();
        }
        // Reached on success and on failure, so the dialog never stays open after Save.
        dismiss();
    }

    @Override
    public void dismiss() {
        // webView is null when dismiss runs before onCreate has found the WebView.
        if(webView != null) {
            ImageUtils.loadImageByAssets("blank.png", webView);
        }
        super.dismiss();
    }
}
