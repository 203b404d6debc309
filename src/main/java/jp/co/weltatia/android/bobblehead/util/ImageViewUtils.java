/*
 * Computes the on-screen size of an ImageView's drawable when it is scaled to fit inside the view
 * with its aspect ratio kept.
 */
package jp.co.weltatia.android.bobblehead.util;

import android.graphics.Rect;
import android.widget.ImageView;

public class ImageViewUtils {

  private ImageViewUtils() {}
  
  /**
   * 実際の描画サイズを取得。
   * View に収まるよう縦横比を保って拡縮した画像サイズを返す
   * 取得時はすでにview#measureが走っていること。
   * setImageBitmap()やinvalidate()の後など
   */
  public static Rect realSize(ImageView view) {
      Rect drawableRect = view.getDrawable().getBounds();

      float scaleX = (float) view.getWidth() / (float) drawableRect.width();
      float scaleY = (float) view.getHeight() / (float) drawableRect.height();
      // The smaller ratio is the one that fits both sides. E.g. a 400x200 drawable in a 300x300
      // view gives scaleX 0.75 and scaleY 1.5, so the result is 300x150.
      float scale = Math.min(scaleX, scaleY);

      float w = drawableRect.width() * scale;
      float h = drawableRect.height() * scale;
      Rect r = new Rect(0, 0, (int) w, (int) h);

      return r;
  }
}
