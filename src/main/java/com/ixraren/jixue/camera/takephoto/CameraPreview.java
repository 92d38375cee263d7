/*
 * Shows the live camera image on this surface and drives the capture chain. surfaceCreated opens
 * the camera, surfaceChanged configures it and starts the preview, and requestAutoFocus starts
 * focusing. AutoFocusListener and PictureTakenCallback then pass the results to the
 * CameraStatusListener. The camera field is shared by these callbacks and is null when opening
 * failed or the surface is gone.
 */
package com.ixraren.jixue.camera.takephoto;

import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ixraren.jixue.activity.TupoApplication;

import java.io.IOException;

@SuppressWarnings("deprecation")
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * Used for both the preview size and the picture size, so a captured picture is also 1024 by
	 * 768.
	 */
	public static final int PREVIEW_WIDTH = 1024;
	public static final int PREVIEW_HEIGHT = 768;

	private SurfaceHolder holder;
	private Camera camera;

	Camera.PictureCallback pictureCallback = new PictureTakenCallback(this);
	CameraStatusListener statusListener;

	public CameraPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		holder = getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			if (camera != null) {
				camera.setPreviewDisplay(holder);
			}
		} catch (Exception e) {
			if (TupoApplication.debug) {
				e.printStackTrace();
			}
			// Releases a camera that opened but could not attach to the surface, then clears the
			// field so later calls see no camera.
			if (camera != null) {
				camera.release();
			}
			camera = null;
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		try {
			Camera.Parameters parameters = camera.getParameters();
			parameters.setPictureFormat(PixelFormat.JPEG);
			parameters.setPreviewSize(PREVIEW_WIDTH, PREVIEW_HEIGHT);
			parameters.setPictureSize(PREVIEW_WIDTH, PREVIEW_HEIGHT);
			camera.setParameters(parameters);
			camera.startPreview();
		} catch (Exception e) {
			if (TupoApplication.debug) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Does nothing without an open camera; each call creates a new listener bound to this view.
	 */
	public void requestAutoFocus() {
		if (camera != null) {
			camera.autoFocus(new AutoFocusListener(this));
		}
	}

	public void setOnCameraStatusListener(CameraStatusListener cameraStatusListener) {
		statusListener = cameraStatusListener;
	}

	public interface CameraStatusListener {
		void onFocusResult(boolean focused);

		void onPictureTaken(byte[] data);
	}
}
