/*
 * Draws an optional bitmap inside a centre circle, a progress arc around that circle, and, when
 * waves are shown, concentric rings that fade out toward the edge. onDraw recomputes the geometry
 * from the view size on every frame. The first draw with waves on starts a background thread,
 * which advances phaseOffset and requests a redraw every 50 ms. running, phaseOffset and
 * animThread are shared between that thread and the UI thread. The thread stops when the view is
 * detached, or when a draw finds the waves switched off.
 */
package com.branoro.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleWaveView extends View implements Runnable {
	private Bitmap centerBitmap;
	/**
	 * Radius of the centre area. The centre bitmap and arc are drawn only when it is above 0 and
	 * below maxRadius, and the first ring starts at its edge.
	 */
	private float centerVacancyRadius = 0;
	private boolean centerAlign = true;
	private float maxRadius = -1;
	private volatile boolean running = false;
	/**
	 * Width of each ring band and spacing between rings, in pixels; it is also the modulus that
	 * wraps phaseOffset.
	 */
	private int waveInterval = 100;
	/**
	 * Only the RGB part matters for rings, because each ring's alpha is overwritten by setAlpha.
	 */
	private int waveColor = Color.argb(88, 0, 0, 0);
	private boolean waveEnabled = true;
	private int progressColor = 0xFF0000FF;
	private int progressValue = 0;
	private int progressStrokeWidth = 10;
	/**
	 * Distance the rings have moved outward; written by the animation thread and read in onDraw.
	 */
	private volatile float phaseOffset;
	private volatile Thread animThread;
	private boolean showWave = false;

	private float centerX;
	private float centerY;
	private float viewWidth;
	private float viewHeight;


	private Paint progressPaint = new Paint();
	private Paint wavePaint = new Paint(); 

	public CircleWaveView(Context context) {
		this(context, null);
	}

	public CircleWaveView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleWaveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		running = false;
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		progressPaint.setAntiAlias(true);
		progressPaint.setStrokeWidth(progressStrokeWidth);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setColor(progressColor);

        if (waveEnabled) {
            wavePaint.setAntiAlias(true);
            wavePaint.setDither(true);
            wavePaint.setStyle(Paint.Style.STROKE);
            wavePaint.setStrokeWidth(waveInterval);
            wavePaint.setColor(waveColor);
        }
		viewWidth = this.getWidth();
		viewHeight = this.getHeight();		

		centerX = viewWidth / 2;
		// With centerAlign off, the centre sits on the bottom edge, so only the upper halves of
		// the circles fall inside the view.
		if (centerAlign) {
			centerY = viewHeight / 2;
		} else {
			centerY = viewHeight;
		}

		// Half the smaller side: a 300x200 view gives maxRadius 100, so circles fit inside the
		// view.
		if (viewWidth >= viewHeight) {
			maxRadius = (viewHeight / 2) ;
		} else {
			maxRadius = (viewWidth / 2) ;
		}

		if (maxRadius <= 0) {
			return;
		}

		if (centerVacancyRadius > 0 && centerVacancyRadius < maxRadius) {
			Rect centerBounds = new Rect((int)(centerX - centerVacancyRadius),(int)(centerY - centerVacancyRadius),
					(int)(centerX + centerVacancyRadius),(int)(centerY + centerVacancyRadius));

			if (centerBitmap != null) {
				canvas.drawBitmap(centerBitmap, null, centerBounds, null);
			}
			
			if (progressValue > 0) {
				// Grows the bitmap bounds by half the stroke on each side, so a 10 px stroke sits
				// just outside the bitmap circle.
				RectF arcRect = new RectF(centerBounds.left - progressStrokeWidth / 2, 
						centerBounds.top - progressStrokeWidth / 2, 		
						centerBounds.right + progressStrokeWidth / 2, 
						centerBounds.bottom + progressStrokeWidth / 2);

				float startAngle = -90f;
				// Starts at 12 o'clock (-90°) and runs clockwise; for example, progress 25 gives a
				// 90° sweep.
				float sweepAngle = 360f * (progressValue / 100f);
				canvas.drawArc(arcRect,  startAngle, sweepAngle, false, progressPaint);
			}
		}

		if (showWave) {
			// The first draw only starts the thread, so the rings appear from the next frame. A
			// new thread is created whenever running is false.
			if (!running) {
				// start the animation thread; waves are drawn from the next frame on
				phaseOffset = maxRadius % waveInterval;
				running = true;	
				animThread = new Thread(this);
				animThread.start();
			} else {
				// Ring radii are spaced waveInterval apart, starting from the vacancy edge plus
				// phaseOffset wrapped into one interval.
				float radius = phaseOffset % waveInterval + centerVacancyRadius;
				boolean isFirstCircle = true;
				while(true) {
					// Fades with distance and stops once a radius reaches maxRadius. For example,
					// with max 100, interval 100, vacancy 0 and offset 30: radius 30 gives alpha
					// 178 (89 after halving), then radius 130 gives a negative value and ends the
					// loop.
					int alpha = (int) (255 * (1 - radius / maxRadius));
					if (alpha <= 0) {
						break;
					}
					if (waveEnabled) {
						wavePaint.setAlpha(alpha >> 1);
					
						if (isFirstCircle) {
							// The first band fills from the vacancy edge out to radius; stroke is
							// centred on the circle, so it is drawn at the band's midpoint.
							wavePaint.setStrokeWidth(radius - centerVacancyRadius);
							float circleRadius = centerVacancyRadius + (radius - centerVacancyRadius) / 2;
							canvas.drawCircle(centerX, centerY, circleRadius, wavePaint);
							isFirstCircle = false;
						} else {
							wavePaint.setStrokeWidth(waveInterval);
							float circleRadius = radius - waveInterval / 2;					
							canvas.drawCircle(centerX, centerY, circleRadius, wavePaint);					
						}
					} //end of if. 
						
					radius += waveInterval;
				}//end of while.
			}
		} else  {
			// Clearing running makes the thread's loop end, so waves restart from scratch when
			// shown again.
			phaseOffset = maxRadius % waveInterval;
			running = false;
		}		

	}

	/**
	 * Perform the wave animation.
	 */
	@Override
	public void run() {
		// Also exits when a newer thread has replaced animThread, so only the latest thread moves
		// the phase.
		while (running && Thread.currentThread() == animThread) {
			// 2 px every 50 ms moves the rings outward at about 40 px per second, wrapping once
			// the offset passes maxRadius.
			phaseOffset += 2;
			if(phaseOffset > maxRadius) {
				phaseOffset = maxRadius % waveInterval;
			}
			postInvalidate();

			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Like the other plain setters here, this requests no redraw; the change shows on the next
	 * draw.
	 */
	public void setCenterAlign(boolean centerAlign) {
		this.centerAlign = centerAlign;
	}


	public void setCenterBitmapRes(int resId) {
		centerBitmap = BitmapFactory.decodeResource(getResources(), resId);
	}



	public void setCenterVacancyRadius(float centerCircleRadius) {
		this.centerVacancyRadius = centerCircleRadius;
	}



	/**
	 * onDraw overwrites maxRadius from the view size on every frame.
	 */
	public void setMaxRadius(float radius) {
		maxRadius = radius;
	}

	public void setProgressColor(int progressColor) {
		this.progressColor = progressColor;
	}



	public synchronized void setProgressValue(int progressValue) {
		// Values outside 0..100 are dropped. invalidate must be called on the UI thread.
		if (progressValue < 0 || progressValue > 100) {
			return;
		}
		this.progressValue = progressValue;	
		invalidate();
	}	

	public void setWaveColor(int waveColor) {
		this.waveColor = waveColor;	
	}	

	public void setWaveInterval(int waveInterval) {
		this.waveInterval = waveInterval;	
	}	


	/**
	 * Redraws, and onDraw then starts or stops the animation thread to match.
	 */
	public void showCircleWave(boolean show) {
		this.showWave = show;
		invalidate();
	}
}
