/*
 * Draws an animated outline on a translucent surface. When the surface appears, a heart or a rose
 * curve is picked at random, and a background thread redraws it every 300 ms with a new stroke
 * color each frame. The running flag, set on creation and cleared on destruction, is what stops
 * the thread. Each frame is drawn under a lock on the holder.
 */
package com.ixraren.jixue.camera.takephoto;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ixraren.jixue.activity.TupoApplication;

import java.util.Random;

public class MaskSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

	private SurfaceHolder holder;
	private boolean running = true;
	private int maskType;
	private int colorIndex;
	private static final long FRAME_DELAY_MS = 300;

	public MaskSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		holder = getHolder();
		holder.addCallback(this);
		holder.setFormat(PixelFormat.TRANSLUCENT);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		int max = 2;
		Random random = new Random();
		// nextInt(2) yields 0 or 1; 0 selects the heart and 1 selects the rose.
		maskType = random.nextInt(max);
		running = true;
		new Thread(this).start();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder arg0) {
		running = false;
	}

	public void run() {
		while (running) {
			try {
				Thread.sleep(FRAME_DELAY_MS);
			} catch (InterruptedException e) {
				if (TupoApplication.debug) {
					e.printStackTrace();
				}
			}
			synchronized (holder) {
				drawFrame();
			}
		}
	}

	private void drawFrame() {
		Canvas canvas = holder.lockCanvas();
		// Returns without posting when no canvas could be locked, for example once the surface is
		// gone.
		if (holder == null || canvas == null) {
			return;
		}

		int width = canvas.getWidth();
		int height = canvas.getHeight();

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(0);

		canvas.drawRect(0, 0, width, height, paint);

		setPaintColor(paint);
		paint.setStyle(Paint.Style.STROKE);
		if (maskType == 0) {
			drawHeart(canvas, paint, width / 2, height / 2, height / 2);
		} else {
			drawRose(canvas, paint);
		}
		holder.unlockCanvasAndPost(canvas);
	}

	private void drawHeart(Canvas canvas, Paint paint, int midX, int midY, float r) {
		// A quarter of the passed radius sets the scale. With a height of 800, r becomes 100, so
		// each top arc is 200 wide and the lower curve spans 300 pixels vertically.
		r = r / 4;
		canvas.drawArc(new RectF(midX - 2 * r, midY - r - r, midX, midY + r - r), 180, 180, false, paint);
		canvas.drawArc(new RectF(midX, midY - r - r, midX + 2 * r, midY + r - r), 180, 180, false, paint);

		float rd = 3 * r;
		double pi = Math.PI / 2;
		double pipart = pi / rd;
		float x = 0;
		float y = 0;
		// Plots one point per row, starting at the bottom tip (i = rd, x = 0) and moving up to i =
		// 0. There sin reaches 1, giving x = 2r, which meets the outer ends of the two arcs.
		for (float i = rd; i >= 0; i--) {
			x = (float) (2 * r * Math.sin((rd - i) * pipart));
			y = i;
			canvas.drawPoint(midX - x, midY + y - r, paint);
			canvas.drawPoint(midX + x, midY + y - r, paint);
		}
	}

	private void drawRose(Canvas canvas, Paint paint) {
		int width = canvas.getWidth();
		int height = canvas.getHeight();

		int angularPadding = 4;
		int factorR = 20;// 半径因子，控制花朵大小
		int startX = width / 2;// 坐标原点位置
		int startY = height / 4;// 坐标原点位置
		// 2π / 90 is about 0.0698 rad, or 4 degrees. Both loops run 91 steps, so each frame plots
		// 8281 points.
		double rate = 2 * Math.PI / (360 / angularPadding);// 4度的弧度差

		for (int k = 0; k <= 90; k++) {
			for (int j = 0; j <= 90; j++) {
				double x1 = rate * k * (1 - Math.sin(rate * j)) * factorR; // 普通花朵数学公式
				double x = x1 * Math.cos(rate * j) * Math.sin(rate * k) + startX; // 花整体蔓延的逻辑

				double y = -x1 * Math.sin(rate * j) + startY;

				canvas.drawPoint((float) x, (float) y, paint);
			}
		}
	}

	private void setPaintColor(Paint paint) {
		// colorIndex runs from 0 to 100 and then wraps. Because it steps by one, the colors
		// normally advance in order, but the jump from 100 (case 4) to 0 (case 0) skips case 5
		// once per cycle.
		if (colorIndex < 100) {
			colorIndex++;
		} else {
			colorIndex = 0;
		}

		switch (colorIndex % 6) {
			case 0:
				paint.setColor(Color.BLUE);
				break;
			case 1:
				paint.setColor(Color.GREEN);
				break;
			case 2:
				paint.setColor(Color.RED);
				break;
			case 3:
				paint.setColor(Color.YELLOW);
				break;
			case 4:
				paint.setColor(Color.argb(255, 255, 181, 216));
				break;
			case 5:
				paint.setColor(Color.argb(255, 0, 255, 255));
				break;
			default:
				paint.setColor(Color.WHITE);
				break;
		}
	}
}
