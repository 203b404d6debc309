/*
 * Image view that draws a red selection rectangle and blue face rectangles over its picture, and
 * its touch handling depends on the step set through setStep. Each touch is clamped to the rect
 * from ImageViewUtils.realSize and stored as a down point and a last point. On release,
 * STEP_DETECT treats a tap as a request to drop the face rectangle under it. STEP_GIF_SIZE keeps a
 * drag as the selection and clears it on a tap. initFaceRect must run before taps in STEP_DETECT,
 * because it supplies the ImageInfo whose ignore list receives the dropped face.
 */
package jp.co.weltatia.android.bobblehead;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import jp.co.weltatia.android.bobblehead.util.ImageViewUtils;

public class ImageViewCustom extends ImageView {

	/**
	 * Minimum movement in pixels, on each axis separately, for a release to count as a drag rather
	 * than a tap.
	 */
	private final static int MIN_DRAG_SIZE = 10;
	
	/**
	 * Selection rectangle in view coordinates; onDraw rewrites it in place, and a tap reset
	 * replaces it with a new empty Rect.
	 */
	private Rect rect = new Rect();
	private Paint paintRed = new Paint();
	private Paint paintBlue = new Paint();
	private boolean showFaceRect = true;
	private boolean squareMode = false;
	private Point pointDown;
	private Point pointLast;
	/**
	 * Set on the first handled touch and not refreshed by touch handling afterwards.
	 */
	private Rect rectReal;
	private ImageInfo info;
	private int step;
	private List<Rect> rectList = new ArrayList<Rect>();
	/**
	 * Links each displayed face Rect to its OpenCV rect; Android Rect compares by coordinates, so
	 * two faces with identical bounds share one entry.
	 */
	private Map<Rect, org.opencv.core.Rect> rectMap = new Hashtable<Rect, org.opencv.core.Rect>();
	
	public ImageViewCustom(Context context){
		super(context);
		initialize();
	}
	
	public ImageViewCustom(Context context, AttributeSet attr){
		super(context, attr);
		initialize();
	}
	
	public ImageViewCustom(Context context, AttributeSet attr, int defStyle){
		super(context, attr, defStyle);
		initialize();
	}
	
	private void initialize(){
		paintRed.setColor(Color.RED);
		paintRed.setStyle(Paint.Style.STROKE);
		paintRed.setStrokeWidth(5);
		paintBlue.setColor(Color.BLUE);
		paintBlue.setStyle(Paint.Style.STROKE);
		paintBlue.setStrokeWidth(5);
		
		this.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				return touch(v, e);
			}
		});
	}
	
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
		// The red rectangle is drawn only in STEP_GIF_SIZE and only after both a down point and a
		// last point exist.
		if(step == ImageActivity.STEP_GIF_SIZE){
			if(pointDown != null && pointLast != null){
				int left = (pointDown.x < pointLast.x ? pointDown.x : pointLast.x);
				int right = (pointDown.x > pointLast.x ? pointDown.x : pointLast.x);
				int top = (pointDown.y < pointLast.y ? pointDown.y : pointLast.y);
				int bottom = (pointDown.y > pointLast.y ? pointDown.y : pointLast.y);

				// Shrinks the longer side to match the shorter one and keeps the corner where the
				// drag began; e.g. down (10,10) and last (50,80) give width 40 and height 70, so
				// bottom becomes 10+40=50, a 40x40 square.
				if(squareMode){
					int width = right - left;
					int height = bottom - top;
					if(width < height){
						if(pointDown.y < pointLast.y){
							bottom = top + width;
						}
						else{
							top = bottom - width;
						}
					}
					else{
						if(pointDown.x < pointLast.x){
							right = left + height;
						}
						else{
							left = right - height;
						}
					}
				}
				
				this.rect.set(left, top, right, bottom);
				canvas.drawRect(this.rect, paintRed);
			}
		}
		
		if(showFaceRect){
			for(Rect rect: this.rectList){
				canvas.drawRect(rect, this.paintBlue);
			}
		}
	}
	
	/**
	 * Returns the field itself, not a copy, so a caller sees later in-place updates but not a
	 * replacement made by a tap reset.
	 */
	public Rect getRect(){
		return this.rect;
	}
	
	public void addFaceRect(Rect rect, org.opencv.core.Rect rectOcv){
		this.rectList.add(rect);
		this.rectMap.put(rect, rectOcv);
	}
	
	public void initFaceRect(ImageInfo info){
		this.info = info;
		this.rectList.clear();
		this.rectMap.clear();
	}
	
	private void changeTarget(){
		int x = this.pointDown.x;
		int y = this.pointDown.y;
		// Removing during iteration is tolerated only because the loop breaks at once; with
		// overlapping faces, only the first containing one is removed.
		for(Rect rect: this.rectList){
			if(rect.contains(x, y)){
				this.rectList.remove(rect);
				this.info.getIgnoreFaces().add(this.rectMap.get(rect));
				break;
			}
		}
	}
	
	public void setStep(int step){
		this.step = step;
	}
	
	public void setShowFaceRect(boolean showFaceRect){
		this.showFaceRect = showFaceRect;
	}
	
	private boolean touch(View v, MotionEvent e){
		boolean ret = true;
		
		// Returning false leaves the touch unconsumed, so nothing is recorded or redrawn in this
		// step.
		if(this.step == ImageActivity.STEP_FACE_SIZE){
			ret = false;
		}
		else{
			if(this.rectReal == null) this.rectReal = ImageViewUtils.realSize(this);
			
			int x = (int)e.getX();
			int y = (int)e.getY();
			
			// Clamps to 0..width and 0..height of the real-size rect; e.g. with width 480, x = -20
			// becomes 0 and x = 600 becomes 480.
			if(!this.rectReal.contains(x, y)){
				if(x < 0) x = 0;
				else if(this.rectReal.width() < x) x = this.rectReal.width();
				if(y < 0) y = 0;
				else if(this.rectReal.height() < y) y = this.rectReal.height();
			}
			
			if(e.getAction() == MotionEvent.ACTION_DOWN){
				this.pointDown = new Point(x, y);
			}
			else if(e.getAction() == MotionEvent.ACTION_MOVE){
				this.pointLast = new Point(x, y);
				// A move that arrives without a recorded down starts the drag at the current
				// point.
				if(this.pointDown == null){
					this.pointDown = this.pointLast;
				}
			}
			else if(e.getAction() == MotionEvent.ACTION_UP){
				switch(this.step){
				case ImageActivity.STEP_DETECT:
					ret = actionUpStep1(x, y);
					break;
				case ImageActivity.STEP_GIF_SIZE:
					actionUpStep3(x, y);
					break;
				}
			}
			else if(e.getAction() == MotionEvent.ACTION_CANCEL){
				// Do nothing
			}
			
			this.invalidate();
		}

		return ret;
	}
	
	private boolean actionUpStep1(int x, int y){
		// A release counts as a tap when either axis moved less than MIN_DRAG_SIZE; e.g. down
		// (100,100) and up (150,105) move 5 on y, so it is a tap.
		if(Math.abs(this.pointDown.x - x) < MIN_DRAG_SIZE 
			|| Math.abs(this.pointDown.y - y) < MIN_DRAG_SIZE){
			// ドラッグではなく、単にタップしただけだと判定。枠の変更
			this.pointLast = null;
			this.rect = new Rect();
			this.changeTarget();
		}
		return true;
	}
	
	private void actionUpStep3(int x, int y){
		if(Math.abs(this.pointDown.x - x) >= MIN_DRAG_SIZE 
			&& Math.abs(this.pointDown.y - y) >= MIN_DRAG_SIZE){
			this.pointLast = new Point(x, y);
		}
		else{
			// ドラッグではなく、単にタップしただけだと判定。枠の初期化
			this.pointLast = null;
			this.rect = new Rect();
		}
	}
	
	public void setSquareMode(boolean squareMode){
		this.squareMode = squareMode;
		this.pointLast = null;
		this.rect = new Rect();
		// Preselects the largest centred square; e.g. a 400x600 real size gives down (0,100) and
		// last (400,500).
		if(squareMode){
			Rect r = ImageViewUtils.realSize(this);
			int width = r.width();
			int height = r.height();
			if(width < height){
				this.pointDown = new Point(0, (height / 2) - (width / 2));
				this.pointLast = new Point(width, this.pointDown.y + width);
			}
			else{
				this.pointDown = new Point((width / 2) - (height / 2), 0);
				this.pointLast = new Point(this.pointDown.x + height, height);
			}
		}
		this.invalidate();
	}

}
