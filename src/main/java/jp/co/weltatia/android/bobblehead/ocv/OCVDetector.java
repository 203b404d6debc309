/*
 * Wraps an OpenCV Haar cascade classifier to find faces and eyes in an RGB Mat. The first detect
 * call builds the classifier, and the instance keeps it for later calls. It is built from a
 * cascade XML file, either given directly or copied once from a raw resource into the app's
 * private cascade directory. detectFace returns face rectangles sorted by area. detectEye runs two
 * eye cascades inside each face, removes faces with no eye from the caller's list, and returns eye
 * rectangles in full-image coordinates.
 */
package jp.co.weltatia.android.bobblehead.ocv;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.co.weltatia.android.bobblehead.Constants;
import jp.co.weltatia.android.bobblehead.R;
import jp.co.weltatia.android.bobblehead.util.Logger;

import org.opencv.core.Mat;
import org.opencv.core.MatOfRect;
import org.opencv.core.Rect;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.opencv.objdetect.CascadeClassifier;
import org.opencv.objdetect.Objdetect;

public class OCVDetector {

    /**
     * Null until a load succeeds; while it stays null, each detect retries the load and returns an
     * empty array.
     */
    private CascadeClassifier detector;
    private Context context;

    /**
     * Set by the first constructor; with the second constructor initDetector derives it from
     * filename inside the private directory.
     */
    private File cascadeFile;
    private int rawId;
    private String filename;

    public OCVDetector(Context context, File cascadeFile) {
        this.context = context;
        this.cascadeFile = cascadeFile;
    }

    public OCVDetector(Context context, int rawId, String filename) {

        this.context = context;

        this.rawId = rawId;
        this.filename = filename;
    }

    private void initDetector() {

        CascadeClassifier detector = this.detector;

        // 検出用データ読み込み
        try {
            if(detector == null) {

                if(cascadeFile == null) {
                    // 読み込み先ディレクトリ
                    File cascadeDir = context.getDir("cascade", Context.MODE_PRIVATE);

                    cascadeFile = new File(cascadeDir, filename);

                    // An existing file is reused without comparing it to the resource, so the copy
                    // happens once per file name.
                    if(!cascadeFile.exists()) {
                        // リソースから読み込み
                        InputStream is = context.getResources().openRawResource(rawId);

                        // 読み込み先ファイルストリーム
                        FileOutputStream os = new FileOutputStream(cascadeFile);

                        // Copies in 4096-byte chunks until read returns -1 at the end of the
                        // stream.
                        byte[] buffer = new byte[4096];
                        int bytesRead;
                        while (true) {
                            bytesRead = is.read(buffer);
                            if (bytesRead == -1) {
                                break;
                            }
                            os.write(buffer, 0, bytesRead);
                        }
                        is.close();
                        os.close();
                    }
                }

                // データの読み込み
                detector = new CascadeClassifier(cascadeFile.getAbsolutePath());

                // empty() is true when the file could not be loaded as a cascade; the field then
                // stays null, so the next call tries again.
                if (detector.empty()) {
                    Logger.e("Failed to load cascade classifier");
                    detector = null;
                }

                this.detector = detector;
            }
        } catch (IOException e) {
            // An IOException during the copy leaves detector null, so this call detects nothing.
            Logger.e("Failed to load cascade. Exception thrown: ", e);
        }
    }

    public Rect[] detect(Mat src, double scaleFactor, int minNeighbors, int flags, float relativeSize) {

        int height = src.rows();
        // The minimum side is a fraction of the image height, for example 480 rows × 0.05 = 24 px;
        // an empty maximum Size leaves no upper bound.
        int absoluteFaceSize = Math.round(height * relativeSize);
        Size minSize = new Size(absoluteFaceSize, absoluteFaceSize);
        Size maxSize = new Size();

        return detect(src, scaleFactor, minNeighbors, flags, minSize, maxSize);
    }

    private Rect[] detect(Mat src, double scaleFactor, int minNeighbors, int flags, Size minSize, Size maxSize) {

        // グレー入力
        Mat mGray = new Mat();
        // The input must be RGB for COLOR_RGB2GRAY; the cascade runs on the grayscale copy, which
        // is released before returning.
        Imgproc.cvtColor(src, mGray, Imgproc.COLOR_RGB2GRAY);

        // データの読み込み
        initDetector();

        // 顔検出
        MatOfRect faces = new MatOfRect();
        if (detector != null) {
            detector.detectMultiScale(mGray, faces, scaleFactor, minNeighbors, flags, minSize, maxSize);
        }

        // If no classifier is loaded, faces stays empty and an empty array is returned.
        Rect[] facesArray = faces.toArray();
        mGray.release();
        return facesArray;
    }

    public Rect[] faceDetect(Mat src) {
        return detect(src, Constants.DETECT_SCALEFACTOR, Constants.DETECT_MINNEIGHBORS, Objdetect.CASCADE_SCALE_IMAGE, 0.05f);
    }

    public Rect[] eyeDetect(Mat src) {

        float relativeSize = 0.05f;
        int height = src.rows();
        int width = src.width();
        // For a face region 200 px high and 160 px wide, eyes must be at least 10 px square
        // (round(200 × 0.05)) and at most 80 px square (160 / 2).
        int absoluteFaceSize = Math.round(height * relativeSize);
        Size minSize = new Size(absoluteFaceSize, absoluteFaceSize);
        Size maxSize = new Size(width/2.0, width/2.0);

        double scaleFactor = 1.1;
        int minNeighbors = 2;

        return detect(src, scaleFactor, minNeighbors, Objdetect.CASCADE_SCALE_IMAGE, minSize, maxSize);
    }

    public static List<Rect> detectFace(Context context, Mat src) {

        List<Rect> rectList = new ArrayList<Rect>();
        // A new detector on each call means the classifier is rebuilt from the cached file every
        // time.
        OCVDetector detectorFace = new OCVDetector(context, R.raw.haarcascade_frontalface_alt, "haarcascade_frontalface_alt.xml");

        // 顔検出
        Collections.addAll(rectList, detectorFace.faceDetect(src));

        // サイズ順にソート
        Collections.sort(rectList, new Comparator<Rect>() {
            @Override
            public int compare(Rect s1, Rect s2) {
                int size1 = s1.width * s1.height;
                int size2 = s2.width * s2.height;
                // Sorts by area, smallest first; for example, a 40×40 face (area 1600) comes
                // before a 50×50 face (area 2500).
                return size1 < size2 ? -1 : (size1 > size2 ? 1: 0);
            }
        });

        return rectList;
    }

    public static List<Rect> detectEye(Context context, Mat src, List<Rect> rectList) {

        List<Rect> eyes = new ArrayList<Rect>();
        List<Rect> invalidFace = new ArrayList<Rect>();

        // Both detectors are created per call, but each keeps its loaded classifier across all
        // faces in the loop.
        OCVDetector detector = new OCVDetector(context, R.raw.haarcascade_eye, "haarcascade_eye.xml");

        // 目検出器（眼鏡用）
        OCVDetector detectorEyeGlasses = new OCVDetector(context, R.raw.haarcascade_eye_tree_eyeglasses, "haarcascade_eye_tree_eyeglasses.xml");

        // 顔の領域から、目を検出
        for(Rect face : rectList) {

            // The eye search sees only the face region, so the rectangles it returns are relative
            // to the face's top-left corner.
            Mat faceMat = src.submat(face);
            Rect[] eye = detector.eyeDetect(faceMat);
            Rect[] eyeGlasses = detectorEyeGlasses.eyeDetect(faceMat);

            // 目が一つも見つからなければ、顔判定無し
            if(eye.length == 0 && eyeGlasses.length == 0) {

                invalidFace.add(face);

            } else {
                // 座標変換
                for(Rect e : eye) {
                    // Shifts each eye by the face origin; for example, an eye at (12, 30) in a
                    // face at (100, 50) becomes (112, 80).
                    eyes.add(new Rect(e.x+face.x, e.y+face.y, e.width, e.height));
                }
                // Results from both cascades are added, so the same eye can appear twice.
                for(Rect e : eyeGlasses) {
                    eyes.add(new Rect(e.x+face.x, e.y+face.y, e.width, e.height));
                }
            }
        }

        // Changes the caller's list in place: a face is removed when neither cascade found an eye
        // in it.
        rectList.removeAll(invalidFace);

        return eyes;
    }

}
