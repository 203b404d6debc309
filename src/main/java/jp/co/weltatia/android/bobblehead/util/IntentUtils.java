/*
 * Builds and starts the intents the app hands to other apps: picking an image, taking a photo into
 * a given file, and sharing a GIF through a chooser. It also turns a pick result into a file path.
 */
package jp.co.weltatia.android.bobblehead.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import jp.co.weltatia.android.bobblehead.R;

public class IntentUtils {

    private IntentUtils() {
    }

    /**
     * ギャラリーから画像を選択する
     */
    public static void selectImageFile(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 選択された画像のパスを取得する
     */
    public static String selectImageFileReturn(Activity activity, Intent data) {
        Uri uri = data.getData();
        // A file: Uri already holds the path. Other schemes, such as content:, go through
        // StringUtils.getImageMediaPath.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        return StringUtils.getImageMediaPath(activity, uri);
    }

    /**
     * カメラを起動する
     * @param output 撮影した画像の出力先ファイル
     */
    public static void startCamera(Activity activity, int requestCode, File output) {
        // The camera writes to output, so its folder must exist first; mkdirs does nothing when it
        // already exists.
        output.getParentFile().mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 画像ファイルを他のアプリに送る
     */
    public static void sendImageFile(Activity activity, File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/gif");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        // The chooser's title is the send string resource.
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.send)));
    }
}
