/*
 * Converts bitmaps to and from bytes, writes them to files, decodes image files with power-of-two
 * downsampling and loads bitmaps from app assets. It also shows an image in a WebView by wrapping
 * its URL in a small generated HTML page. The JPEG and PNG save methods both go through one save
 * method, which creates parent directories, compresses into a file stream and closes it.
 * load(File) applies the default width cap.
 */
package jp.co.weltatia.android.bobblehead.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

    /**
     * Default width cap for load(File). A decoded image is downsampled until its width is at most
     * this value.
     */
    private static int MAX_LOAD_IMAGE_WIDTH = 2000;

    private ImageUtils() {
    }

    public static Bitmap toBitmap(byte[] byteArray) {
        Bitmap bitmap = null;
        if (byteArray != null) {
            // decodeByteArray returns null for data it cannot decode, so the result is null both
            // for null input and for undecodable bytes.
            bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        }
        return bitmap;
    }

    public static byte[] toByteArray(Bitmap bitmap) {
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            // PNG is lossless, so the encoder ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    Logger.e(e);
                }
            }
        }
        // toByteArray still works after close, because closing a ByteArrayOutputStream does not
        // affect its buffer.
        return baos.toByteArray();
    }

    public static void saveJpeg(Bitmap bitmap, File output) throws IOException {
        save(bitmap, output, Bitmap.CompressFormat.JPEG, 100);
    }

    public static void savePng(Bitmap bitmap, File output) throws IOException {
        save(bitmap, output, Bitmap.CompressFormat.PNG, 100);
    }

    public static void save(Bitmap bitmap, File output, Bitmap.CompressFormat cf, int quality) throws IOException {
        File saveDir = output.getParentFile();
        if (saveDir.exists() == false) {
            saveDir.mkdirs();
        }

        FileOutputStream fos = null;
        try {
            try {
                fos = new FileOutputStream(output);
                // The catch can only see the exception from opening the file. compress throws no
                // checked exception and reports failure through its boolean result.
                bitmap.compress(cf, quality, fos);
            } catch (IOException e) {
                Logger.e(e);
                throw e;
            }
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Logger.e(e);
                }
            }
        }
    }

    public static Bitmap load(File file) {
        return load(file, MAX_LOAD_IMAGE_WIDTH);
    }
    
    public static Bitmap load(File file, int maxWidth) {
    	BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass decodes only the header. It fills outWidth and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        
        // 最大幅より大きい場合は圧縮
        int scaleW = 1;
        // Doubles the sample size until the scaled width fits, because the decoder samples in
        // powers of two. E.g. width 4500 with max 2000 gives 4500/2=2250 and then 4500/4=1125, so
        // inSampleSize is 4. If the header cannot be read, outWidth is -1 and the loop does not
        // run.
        while (options.outWidth / scaleW > maxWidth) {
            scaleW *= 2;
        }
        
        // 画像を読み込む
        options.inSampleSize = scaleW;
        // This flag must be reset, or the second decode would again fill only the bounds and
        // return no bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    /**
     * Opens the path relative to the assets folder and decodes it. bmp is null when the stream is
     * not a decodable image, and an IOException for a missing asset reaches the caller.
     */
    public static Bitmap loadAsset(Context context, String path) throws IOException {
        InputStream is = null;
        Bitmap bmp = null;
        try {
            try {
                AssetManager am = context.getResources().getAssets();
                is = am.open(path);
                bmp = BitmapFactory.decodeStream(is);
            } catch (IOException e) {
                throw e;
            }
        } finally {
            if (is != null) {
            	try {
					is.close();
				} catch (IOException e) {
					// Unlike the other methods in this class, a close failure is rethrown here.
					throw e;
				}
            }
        }
        return bmp;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // WebView 反映用
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public static void loadImage(File imageFile, WebView webView) {
        // Builds a file URL from the path and uses the file name as the page title.
        loadImage("file://" + imageFile.getPath(), imageFile.getName(), webView);
    }

    public static void loadImageByAssets(String fileName, WebView webView) {
        loadImage("file:///android_asset/" + fileName, fileName, webView);
    }

    public static void loadImage(String src, String title, WebView webView) {
        StringBuffer buff = new StringBuffer();
        buff.append("<html><meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\">");
        buff.append("<title>");
        // Both title and src are HTML-encoded, so quotes and angle brackets in them cannot end the
        // tag or attribute early.
        buff.append(TextUtils.htmlEncode(title));
        buff.append("</title>");
        buff.append("<body><div align=\"center\"><img src=\""+ TextUtils.htmlEncode(src) +"\" /></div></body></html>");

        // Passing true clears disk files too, so an image rewritten under the same path is fetched
        // again instead of being served from cache.
        webView.clearCache(true);
        webView.loadDataWithBaseURL(null, buff.toString(), "text/html", "UTF-8", null);
    }

}
