/*
 * Prepares the face overlay: copies the filtered source into the output image and resets the
 * view's face rectangles. Then, for every face not in the ignore list, it registers the face
 * together with a rectangle enlarged by factors 1.1 and 1.25 and converted to view coordinates.
 */
package jp.co.weltatia.android.bobblehead.task;

import android.content.Context;

import jp.co.weltatia.android.bobblehead.Constants;
import jp.co.weltatia.android.bobblehead.ImageInfo;
import jp.co.weltatia.android.bobblehead.ImageViewCustom;
import jp.co.weltatia.android.bobblehead.ocv.OCVUtils;

import org.opencv.core.Mat;
import org.opencv.core.Rect;

public class DetectFaceTask extends TaskBase {

	public DetectFaceTask(Context context, ImageInfo info) {

		super(context, info);
	}

	@Override
    protected void execute() {

	      // 前処理
	      Mat src = info.getSrcFilterd();
	      info.setDst(src.clone());
	      ImageViewCustom imgView = (ImageViewCustom) info.getImageView();
	      imgView.initFaceRect(info);

	      for(Rect face : info.getFaceRect()) {

	    	  // チェックを外した顔はスキップ
	    	  if (info.getIgnoreFaces().contains(face)) continue;

	          // 変形量調整用の矩形
	          Rect tmp = OCVUtils.resize(face, src, 1.1, 1.25, Constants.SCALE_BOTTOM);

	          imgView.addFaceRect(OCVUtils.convert(src, tmp, imgView), face);

	      }
    }

}
