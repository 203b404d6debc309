/*
 * Builds an animated GIF from Bitmaps by handing their ARGB pixels to com.squareup:gifencoder,
 * writing to the stream set by start. The call order is start, then setRepeat and setDelay, then
 * addFrame once per frame, then finish. The encoder is made lazily by the first frame, so that
 * frame's size and the loop count fix the whole GIF.
 */
package jp.co.weltatia.android.bobblehead.gif;

import android.graphics.Bitmap;

import com.squareup.gifencoder.GifEncoder;
import com.squareup.gifencoder.ImageOptions;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import jp.co.weltatia.android.bobblehead.util.Logger;

/**
 * アニメーションGIFの作成
 * 符号化は com.squareup:gifencoder に任せる。画面サイズは最初のフレームのサイズ。
 */
public class AnimatedGifEncoder {

	private OutputStream out;
	private GifEncoder encoder;
	/** ループ回数 0:無限 */
	private int repeat = 0;
	/** フレーム間隔(ミリ秒) */
	private int delay = 0;

	/**
	 * 書き込みを開始
	 */
	public boolean start(OutputStream os) {
		out = os;
		return os != null;
	}

	public void setRepeat(int iter) {
		repeat = iter;
	}

	public void setDelay(int ms) {
		delay = ms;
	}

	/**
	 * フレームを追加
	 */
	public boolean addFrame(Bitmap bmp) {
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		// One int per pixel in row order; for example, 300x187 gives 56100.
		int[] pixels = new int[width * height];
		bmp.getPixels(pixels, 0, width, 0, 0, width, height);
		try {
			if (encoder == null) {
				// repeat is read only here, so calling setRepeat after the first frame has no
				// effect.
				encoder = new GifEncoder(out, width, height, repeat);
			}
			// delay is read per frame, so each frame takes the value current when it is added.
			encoder.addImage(pixels, width, new ImageOptions().setDelay(delay, TimeUnit.MILLISECONDS));
		} catch (IOException e) {
			Logger.e(e);
			return false;
		}
		return true;
	}

	/**
	 * 作成終了
	 */
	public boolean finish() {
		try {
			// With no frames added, nothing is encoded and only the stream is flushed.
			if (encoder != null) {
				encoder.finishEncoding();
			}
			out.flush();
		} catch (IOException e) {
			Logger.e(e);
			return false;
		}
		return true;
	}
}
