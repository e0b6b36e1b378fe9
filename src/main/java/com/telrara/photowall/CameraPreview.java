/*
 * Shows a live camera preview in a ViewGroup with a single SurfaceView child. From API 9 on, the
 * constructor finds the back camera's id. openCamera opens a camera, chooses its picture and
 * preview sizes and orientation through setCameraParameter, attaches the surface, and registers
 * this object as the frame callback. onPreviewFrame passes every frame to the preview callback and
 * a sampled subset to the sample callback. surfaceDestroyed releases the camera and resumeCamera
 * reopens the last id, while switchCamera moves to the next id on a new thread. The other
 * callbacks set through the setters come into play in startPreview and takePicture.
 */
package com.telrara.photowall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.telrara.imagefilter.SdkVersion;
import com.telrara.tool.CameraSizeFilter;
import com.telrara.tool.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

// 需要对低版本加入兼容
@SuppressLint("NewApi")
public class CameraPreview extends ViewGroup implements SurfaceHolder.Callback, PreviewCallback {
    private static final int CAMERA_BACK = CameraInfo.CAMERA_FACING_BACK;
    private static final int CAMERA_FRONT = CameraInfo.CAMERA_FACING_FRONT;
    Camera.AutoFocusCallback mAutoFocusCallback;
    Camera mCamera;
    Camera.PictureCallback mJpegCallback;
    Camera.Size mPictureSize;
    boolean mPortrait;
    Camera.PreviewCallback mPreviewCallback;
    int mPreviewFrameRate;
    Camera.Size mPreviewSize;
    int mPreviewTicks;
    Camera.PictureCallback mRawCallback;
    Camera.PreviewCallback mSampleCallback;
    int mSampleInterval;
    int mSampleTicks;
    Camera.ShutterCallback mShutterCallback;
    List<Size> mSupportedPictureSizes;
    List<Size> mSupportedPreviewSizes;
    SurfaceView mSurfaceView;
    SurfaceHolder mHolder;
    int mNumberOfCameras;
    int mDefaultCameraId;
    private final String TAG = "Preview";
    int mCameraCurrentlyLocked;
    private boolean mCameraSwitching = false;

    /**
     * The context must be an Activity, because it is cast to one to read the display metrics that
     * later guide size selection.
     */
    public CameraPreview(Context context) {
        super(context);

        metrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if(SdkVersion.isNotLowerThan(9)) {
//          Find the total number of cameras available
            mNumberOfCameras = Camera.getNumberOfCameras();
            LogUtil.e(TAG, "mNumberOfCameras : " + mNumberOfCameras);
//          Find the ID of the default camera
            CameraInfo cameraInfo = new CameraInfo();
            // If there are several back-facing cameras, the last one wins. If there is none, or
            // the API level is below 9, both ids stay at 0.
            for (int i = 0; i < mNumberOfCameras; i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == CAMERA_BACK) {
                    mDefaultCameraId = i;
                    mCameraCurrentlyLocked = mDefaultCameraId;
                }
            }
        }

        mSurfaceView = new SurfaceView(context);
        addView(mSurfaceView);
        // Before layout the surface's width and height are both 0, so this line logs zeros.
        Log.i("CameraPreview", "mSurfaceWidth = " + mSurfaceView.getWidth() + ", mSurfaceHeight = " + mSurfaceView.getHeight());

        mHolder = mSurfaceView.getHolder();
        mHolder.addCallback(this);
        // Older platform versions need push buffers for a camera preview surface.
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }
    
    private DisplayMetrics metrics;

    /**
     * The nested loops add each distinct preview size and each distinct picture size, using
     * Size.equals, which compares width and height. For example, previews [A, A, B] with pictures
     * [P] give [A, B] and [P]. If the picture list is empty, the inner loop never runs and both
     * lists stay empty, so the fallback below copies both raw lists.
     */
    private void initSizeParemeters() {
        mSupportedPreviewSizes = new ArrayList<Size>();
        mSupportedPictureSizes = new ArrayList<Size>();

        Camera.Parameters param = mCamera.getParameters();
        List<Size> previewSizes = param.getSupportedPreviewSizes();
        List<Size> pictureSizes = param.getSupportedPictureSizes();
        for (Camera.Size s : previewSizes) {
            for(Size p : pictureSizes) {
                if (!mSupportedPreviewSizes.contains(s)) {
                    mSupportedPreviewSizes.add(s);
                }
                
                if (!mSupportedPictureSizes.contains(p)) {
                    mSupportedPictureSizes.add(p);
                }
            }
        }

        if (mSupportedPreviewSizes.isEmpty() && mSupportedPictureSizes.isEmpty()) {
            mSupportedPreviewSizes.addAll(previewSizes);
            mSupportedPictureSizes.addAll(pictureSizes);
        }
    }

    // The picture size is matched to the screen pixels; the preview size is then matched with that
    // size's height and width swapped. The branches go by the camera's facing, not its id, so a
    // third camera, or ids that differ from the facing values, still get both sizes.
    private void setCameraParameter(int cameraId) {
        Log.i("setCameraParameter","setCameraParameter");
        Camera.Parameters parameters = mCamera.getParameters();
        mSupportedPreviewSizes = parameters.getSupportedPreviewSizes();
        mSupportedPictureSizes = parameters.getSupportedPictureSizes();
        // Below API 9 there is no CameraInfo, so the id itself stands in for the facing. Since
        // CAMERA_FACING_BACK is 0, id 0 then takes the back branch.
        int facing = cameraId;
        if (SdkVersion.isNotLowerThan(9)) {
            CameraInfo cameraInfo = new CameraInfo();
            Camera.getCameraInfo(cameraId, cameraInfo);
            facing = cameraInfo.facing;
        }
        
        if (facing == CAMERA_BACK) {
            Log.i("setCameraParameter","CAMERA_BACK");
            mPictureSize = CameraSizeFilter.getMostMatchSize(mSupportedPictureSizes, metrics.widthPixels, metrics.heightPixels, true);
            mPreviewSize = CameraSizeFilter.getMostMatchSize(mSupportedPreviewSizes, mPictureSize.height, mPictureSize.width, false);
        } else if (facing == CAMERA_FRONT) {
            Log.i("setCameraParameter","CAMERA_FRONT");
            mPictureSize = CameraSizeFilter.getMostMatchSize(mSupportedPictureSizes, metrics.widthPixels, metrics.heightPixels, true);
            mPreviewSize = CameraSizeFilter.getMostMatchSize(mSupportedPreviewSizes, mPictureSize.height, mPictureSize.width, false);
            
            if (parameters.isZoomSupported()) {
                LogUtil.e("zoom", "front camera zoom support");
                parameters.setZoom(0);
            }
        }

        Log.i("mPreviewSize", "--> width = " + mPreviewSize.width + ", height = " + mPreviewSize.height);
        Log.i("mPictureSize", "--> width = " + mPictureSize.width + ", height = " + mPictureSize.height);
        parameters.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
        parameters.setPictureSize(mPictureSize.width, mPictureSize.height);
        
        Configuration configuration = getResources().getConfiguration();
        // Every configuration that is not landscape, including an undefined one, is treated as
        // portrait. "rotation" turns the saved JPEG by 90 and setDisplayOrientation turns the
        // on-screen preview, which needs API 8.
        if (configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            Log.i("setCameraParameter","ORIENTATION_LANDSCAPE");
            parameters.set("orientation", "portrait");
            parameters.set("rotation", 90);
            if (SdkVersion.isNotLowerThan(8)) {
                mCamera.setDisplayOrientation(90);
                Log.i("setCameraParameter","---> ORIENTATION_LANDSCAPE");
            }
        } else {
            Log.i("setCameraParameter","landscape");
            parameters.set("orientation", "landscape");
            if (SdkVersion.isNotLowerThan(8)) {
                mCamera.setDisplayOrientation(0);
                Log.i("setCameraParameter","---> landscape");
            }
        }

        parameters.setPictureFormat(ImageFormat.JPEG);
        // None of the changes above reach the camera until this single setParameters call.
        mCamera.setParameters(parameters);
    }

    /**
     * Shares its lock with openCamera. The frame callback is removed before stopping and releasing
     * the camera, and the field is cleared, so a second call does nothing.
     */
    public synchronized void closeCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    // Called from a background thread by switchCamera. mCameraSwitching, set by switchCamera
    // before the thread starts, stays true for the whole switch so repeated taps start no second
    // thread. Ids wrap around, so with 2 cameras 0 becomes 1 and 1 becomes 0.
    public boolean doSwitchCamera () {
        boolean success = false;

        mCameraSwitching = true;

        // With 0 or 1 camera, this returns false and leaves the current camera open.
        if (mNumberOfCameras == 1 || mNumberOfCameras == 0) {
            //There is only one camera available or no camera
        } else {
            // Release this camera
            closeCamera();
            // Change the index of CameraCurrentlyLocked
            success = true;
            int cameraId = 0; // default camera id
            if (mNumberOfCameras != 0) {
                cameraId = (mCameraCurrentlyLocked + 1) % mNumberOfCameras;
            }
            // Acquire the next camera and request Preview to reconfigure
            // parameters.
            openCamera(cameraId);
            startPreview();
        }

        mCameraSwitching = false;
        
        return success;
    }
    
    /**
     * Needs a created surface. It draws the bitmap unscaled at the top-left corner, and posting
     * the canvas releases the lock taken by lockCanvas.
     */
    public void drawPicture(Bitmap bitmap) {
        Canvas canvas = mHolder.lockCanvas();
        canvas.drawBitmap(bitmap, 0, 0, null);
        mHolder.unlockCanvasAndPost(canvas);
    }

    public Camera getCamera() {
        return mCamera;
    }

    public int getCurrentCameraId() {
        return mCameraCurrentlyLocked;
    }

    /**
     * Centres the one child, scaled so that its aspect ratio fits inside this view. Layout
     * 1080x1920 with preview 1280x720 gives ratios 1.78 and 0.5625, whose (ratio - 1) factors have
     * opposite signs, so previewWidth=1280 and previewHeight=720. Then 1080*1280 is not greater
     * than 1920*720 (both 1382400), so scaledHeight = 1280*1080/720 = 1920 and the child fills
     * 0..1080 by 0..1920.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Layout is redone only when this view's bounds have changed.
        if (!changed || getChildCount() <= 0) {
            return;
        }
        View child = getChildAt(0);
        int layoutWidth = right - left;
        int layoutHeight = bottom - top;
        int previewWidth;
        int previewHeight;
        if (this.mPreviewSize != null) {
        float previewRatio = (float) this.mPreviewSize.width / this.mPreviewSize.height;
        float layoutRatio = (float) layoutWidth / layoutHeight;
        // swap the preview dimensions when its orientation differs from the view's
        if ((previewRatio - 1.0F) * (layoutRatio - 1.0F) < 0.0F) {
            previewHeight = this.mPreviewSize.height;
            previewWidth = this.mPreviewSize.width;
        } else {
            previewWidth = this.mPreviewSize.height;
            previewHeight = this.mPreviewSize.width;
        }
        } else {
            // With no preview size yet, this swap makes the test below false and gives
            // scaledHeight = layoutHeight, so the child fills the view.
            previewWidth = layoutHeight;
            previewHeight = layoutWidth;
        }
        if (layoutWidth * previewWidth > layoutHeight * previewHeight) {
            int scaledWidth = previewHeight * layoutHeight / previewWidth;
            child.layout((layoutWidth - scaledWidth) / 2, 0, (layoutWidth + scaledWidth) / 2, layoutHeight);
        } else {
            int scaledHeight = previewWidth * layoutWidth / previewHeight;
            child.layout(0, (layoutHeight - scaledHeight) / 2, layoutWidth, (layoutHeight + scaledHeight) / 2);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // resolveSize returns the spec size for EXACTLY, the smaller of the two for AT_MOST, and
        // the suggested minimum for UNSPECIFIED.
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (mPreviewCallback != null) {
            mPreviewCallback.onPreviewFrame(data, camera);
        }

        // The counter only moves while a sample callback is set, because of short-circuit
        // evaluation. It fires once it reaches mSampleTicks and then resets, so it fires every
        // mSampleTicks + 1 frames. With mSampleTicks 30, the first call comes on frame 31. With 0,
        // it comes on every frame.
        if ((mSampleCallback != null) && (mPreviewTicks++ >= mSampleTicks)) {
            mSampleCallback.onPreviewFrame(data, camera);
            mPreviewTicks = 0;
        }
    }

    /**
     * Synchronized with closeCamera, because doSwitchCamera calls both from a background thread.
     */
    public synchronized void openCamera(int cameraId) {
        if (SdkVersion.isNotLowerThan(9)) {
            mCamera = Camera.open(cameraId);
        } else {
            // Before API 9 there is no id parameter, and open() takes the first back-facing
            // camera; it returns null when there is none.
            mCamera = Camera.open();
        }
        if (mCamera == null) {
            return;
        }

        setCameraParameter(cameraId);

        try {
            mCamera.setPreviewDisplay(mHolder);
        } catch (IOException e) {
            // A failed surface attach is only logged, and the camera stays open and configured.
            LogUtil.e(TAG, "IOException caused by setPreviewDisplay()", e);
        }

        if (mCamera != null) {
            // The frame callback is registered only if a consumer is already set. Setting one
            // later goes through setPreviewCallback or setSampleCallback.
            if ((mPreviewCallback != null) || (mSampleCallback != null)){
                mCamera.setPreviewCallback(this);
            }

            mCameraCurrentlyLocked = cameraId;
            mPreviewFrameRate = mCamera.getParameters().getPreviewFrameRate();
            LogUtil.i(TAG, "mPreviewFrameRate=" + mPreviewFrameRate);

            if (mPreviewFrameRate == 0) {
                mPreviewFrameRate = 30;
            }

            // setSampleInterval must be called before openCamera for the new interval to apply.
            // For example, an interval of 2 at 15 fps gives 30 ticks, and a reported rate of 0
            // counts as 30 fps.
            mSampleTicks = mSampleInterval * mPreviewFrameRate;
            mPreviewTicks = 0;
        }
    }

    /**
     * After surfaceDestroyed has released the camera, this reopens the id last used, so a switched
     * camera stays selected.
     */
    public void resumeCamera() {
        if(mCamera != null) {
            startPreview();
        } else {
            openCamera(mCameraCurrentlyLocked);
            startPreview();
        }
    }
    
    public void setAutoFocusCallback(Camera.AutoFocusCallback autoFocusCallback) {
        mAutoFocusCallback = autoFocusCallback;
    }

    public void setJpegCallback(Camera.PictureCallback jpegCallback) {
        mJpegCallback = jpegCallback;
    }

    /**
     * A non-null callback calls mCamera directly, so openCamera must have succeeded first. Passing
     * null clears the field but leaves this object registered with the camera.
     */
    public void setPreviewCallback(Camera.PreviewCallback previewCallback) {
        mPreviewCallback = previewCallback;
        
        if (mPreviewCallback != null) {
            mCamera.setPreviewCallback(this);
        }
    }

    public void setRawCallback(Camera.PictureCallback rawCallback) {
        mRawCallback = rawCallback;
    }

    /**
     * Has the same precondition as setPreviewCallback: with a non-null callback, mCamera must
     * already be open.
     */
    public void setSampleCallback(Camera.PreviewCallback sampleCallback) {
        mSampleCallback = sampleCallback;

        if (mSampleCallback != null) {
            mCamera.setPreviewCallback(this);
        }
    }

    /**
     * The interval is in seconds of preview frames: openCamera multiplies it by the frame rate, so
     * it applies from the next open.
     */
    public void setSampleInterval(int sampleInterval) {
        mSampleInterval = sampleInterval;
    }

    public void setShutterCallback(Camera.ShutterCallback shutterCallback) {
        mShutterCallback = shutterCallback;
    }

    public void startPreview() {
        if (mCamera != null) {
            mCamera.startPreview();

            // Autofocus needs a running preview, so it is requested after startPreview, again on
            // each start.
            if (mAutoFocusCallback != null) {
                mCamera.autoFocus(mAutoFocusCallback);
            }
        }
    }

    public void stopPreview() {
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            if (mCamera != null) {
                mCamera.setPreviewDisplay(holder);
            }
        } catch (IOException e) {
            Log.e(TAG, "IOException caused by setPreviewDisplay()", e);
        }
    }

    // The field is cleared with the release, so a later resumeCamera opens the camera again.
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopPreview();

        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }
    
    private Runnable switchCameraRunnable = new Runnable() {
        @Override
        public void run() {
            doSwitchCamera();
        }
    };
    
    /**
     * The flag is tested and set on the caller's thread so that a second call made before the
     * thread starts is ignored. doSwitchCamera clears the flag when it finishes.
     */
    public void switchCamera() {
        if (!mCameraSwitching) {
            mCameraSwitching = true;
            new Thread(switchCameraRunnable).start();
        }
    }

    /**
     * Uses the callbacks given to the setters. Any of them may be null, and the camera then skips
     * that stage.
     */
    public void takePicture() {
        if (mCamera != null) {
            mCamera.takePicture(mShutterCallback, mRawCallback, mJpegCallback);
        }
    }
}
