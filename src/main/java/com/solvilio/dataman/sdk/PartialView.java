/*
 * Shows a live camera preview inside a host container and feeds its frames to the BarcodeScanner
 * decoder. startPartialScanner builds the view tree, the texture callback opens the camera, and
 * preview frames reach a static handler as MSG_DECODE messages. decode scans each frame on a
 * worker thread and posts hits back as MSG_DECODE_SUCCESS for cameraConnector.foundBarcode.
 * Decoder state, ROI, zoom, flash and the last frames are static and shared, and sPartialView lets
 * the static setDecoderROI reach the running instance. The ROI is kept as percentages of the
 * visible preview and remapped by setAutoRect after layout or ROI changes, while still images go
 * through scanImage.
 */
package com.solvilio.dataman.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.manateeworks.BarcodeScanner;
import com.manateeworks.MWOverlay;
import com.manateeworks.cameramanager.AutoFitTextureView;
import com.manateeworks.cameramanager.Camera2SolvilioCameraManager;
import com.manateeworks.cameramanager.CameraManager;
import com.manateeworks.cameramanager.SolvilioCameraManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * PartialView class handles all operations regarding the viewfinder (or preview) of Partial Barcode Scanner
 * It controls camera initialization, decoder initialization, and UI operations of scanner controls.
 */

class PartialView implements TextureView.SurfaceTextureListener {

    /**
     * Message codes shared by the preview handler and decode. MSG_DECODE carries a frame in obj,
     * with its width in arg1 and its height in arg2, and MSG_DECODE_SUCCESS carries the result
     * list. The handler's switch takes no action for MSG_AUTOFOCUS or MSG_DECODE_FAILED.
     */
    private static final int MSG_DECODE = 1;
    private static final int MSG_AUTOFOCUS = 2;
    private static final int MSG_DECODE_SUCCESS = 3;
    private static final int MSG_DECODE_FAILED = 4;
    /**
     * Instance that is currently scanning. startPartialScanner sets it, and closeScanner and
     * resetScannerViews clear it. While it is null, setDecoderROI stores values but cannot push
     * them into the decoder through setAutoRect.
     */
    private static PartialView sPartialView;
    /**
     * Host activity, kept statically so that static helpers such as measureViews, mapROI_toTopLeft
     * and decode can reach the window manager; the constructor sets it.
     */
    static Activity sActivity;
    /**
     * Static copy of the preview container, read by measureViews. While it is null, measureViews
     * uses the screen size as the container size.
     */
    static ViewGroup rlCameraContainer_s;
    private static ArrayList<RectF> rects;
    private static ScrollView scrollView_s;
    private CommandBridge commandBridge;
    private CameraConnector cameraConnector;
    /**
     * Symbology masks whose scanning rectangles are set by setAutoRect and widened to the full
     * image by scanImage; initDecoder sets the same 17 masks one call at a time.
     */
    private int masks[] = {
            BarcodeScanner.MWB_CODE_MASK_AZTEC, BarcodeScanner.MWB_CODE_MASK_25, BarcodeScanner.MWB_CODE_MASK_39, BarcodeScanner.MWB_CODE_MASK_93,
            BarcodeScanner.MWB_CODE_MASK_CODABAR, BarcodeScanner.MWB_CODE_MASK_PDF, BarcodeScanner.MWB_CODE_MASK_EANUPC, BarcodeScanner.MWB_CODE_MASK_QR,
            BarcodeScanner.MWB_CODE_MASK_DM, BarcodeScanner.MWB_CODE_MASK_RSS, BarcodeScanner.MWB_CODE_MASK_DOTCODE, BarcodeScanner.MWB_CODE_MASK_MAXICODE,
            BarcodeScanner.MWB_CODE_MASK_11, BarcodeScanner.MWB_CODE_MASK_MSI, BarcodeScanner.MWB_CODE_MASK_POSTAL, BarcodeScanner.MWB_CODE_MASK_128,
            BarcodeScanner.MWB_CODE_MASK_TELEPEN
    };
    /**
     * Countdown bar, found by tag in the inflated overlay layout. It is assigned only when that
     * layout is inflated, and while it is null resetProgressBar returns early.
     */
    private ProgressBar pbProgress;
    /**
     * Main-thread handler that reposts mProgressUpdater every 250 ms; it is non-null only while a
     * countdown runs.
     */
    private Handler progressHandler;
    /**
     * Holds the texture view, buttons and overlay image at the full camera-feed size, which can be
     * larger than the visible area; it sits inside scrollView.
     */
    private RelativeLayout rlSurfaceContainer;
    /**
     * Viewport sized to the container. It clips rlSurfaceContainer and is scrolled so the middle
     * of the feed shows.
     */
    private ScrollView scrollView;
    /**
     * Loading spinner, shown until the decoder handler receives its first message.
     */
    private ProgressBar pBar;
    ViewGroup rlCameraContainer;
    RelativeLayout softButton;
    /**
     * Reacts to container resizes: it re-orients the camera, swaps the assumed camera resolution,
     * resizes the views and refreshes the field of view before reapplying the ROI.
     */
    private View.OnLayoutChangeListener contentLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Acts only when both the right and the bottom edge moved, as in a rotation where
            // width and height swap; a change in just one dimension leaves the camera settings
            // alone.
            if (right != oldRight && bottom != oldBottom) {
                // Only the Camera-API CameraManager with an open camera needs its display
                // orientation set again here.
                if (cameraConnector.solvilioCameraManager instanceof CameraManager && ((CameraManager)cameraConnector.solvilioCameraManager).camera != null)
                    ((CameraManager)cameraConnector.solvilioCameraManager).setCameraDisplayOrientation(SolvilioCameraManager.USE_FRONT_CAMERA ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK, ((CameraManager)cameraConnector.solvilioCameraManager).camera, sActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);

                // Swaps the assumed camera resolution so that its longer side follows the new
                // orientation, e.g. 720x1280 becomes 1280x720; measureViews compares this ratio
                // with the container's ratio.
                int oldx = CameraConnector.cameraResolution.x;
                CameraConnector.cameraResolution.x = CameraConnector.cameraResolution.y;
                CameraConnector.cameraResolution.y = oldx;

                resizeScannerViewUI();

                // Recomputed after the swap, because getCameraFOV depends on both cameraResolution
                // and the container size.
                CameraConnector.cameraFOV = getCameraFOV();

                // For pixel ROIs this call only triggers setAutoRect, since updateFromUI is false
                // and the zero array is never read. Percentage ROIs are reapplied anyway by the
                // delayed step in resizeScannerViewUI.
                if (!CameraConnector.usePercentageROI)
                    setDecoderROI(new int[4], CameraConnector.usePercentageROI, false);
            }
        }
    };

    /**
     * True when the selected camera's sensor orientation is 270 degrees; initCamera sets it
     * together with the matching decoder flags.
     */
    static Boolean cameraOrientation270 = false;
    /**
     * Default scanning rectangle that initDecoder gives to every mask.
     */
    public static final Rect RECT_FULL = new Rect(2, 2, 96, 96);
    /**
     * Current ROI in percentages. As setDecoderROI stores it, left and top are offsets while right
     * and bottom hold the width and height. setAutoRect replaces it with the orientation-mapped
     * copy.
     */
    private static Rect RECT_ROI = new Rect(RECT_FULL);
    private static boolean dmccROI = false;
    /**
     * True when the last ROI from setDecoderROI arrived in pixels, so that getDecoderROI can
     * return those pixel values unchanged.
     */
    private static boolean is_param_RECT_ROI_pxValues = false;

    // last orientation index computed in mapROI_toTopLeft
    private static int prev_orientation = 0;

    /**
     * While true, MWOverlay is attached only when the decoder is not STOPPED; every overlay
     * rebuild path checks this flag.
     */
    private static boolean showOverlayOnScanningOnly = true;

    /**
     * Makes initCamera request a 1920x1080 preview instead of 1280x720.
     */
    public static boolean param_EnableHiRes = false;
    public static boolean param_EnableFlash = true;
    public static boolean param_EnableZoom = true;
    public static boolean param_EnableClose = false;
    /**
     * Bit set of OM_MW and OM_IMAGE. setOverlayMode and refreshOverlay test single bits, so 3
     * enables both, while stopScanner, turnDecoder_ON_OFF and resizeScannerViewUI compare the
     * whole value for equality.
     */
    public static int param_OverlayMode = 1;
    private static int param_activeParser = 0;
    /**
     * Custom zoom steps. updateZoom uses them only when both are non-zero and otherwise falls back
     * to 150 and 300.
     */
    public static int param_ZoomLevel1 = 0;
    public static int param_ZoomLevel2 = 0;
    private RelativeLayout rlFullScreen;
    private RelativeLayout overlayView;
    public static final int OM_NONE = 0;
    public static final int OM_MW = 1;
    public static final int OM_IMAGE = 2;
    /**
     * Current zoom step, 0, 1 or 2. toggleZoom cycles it, and stopScanner resets it to 0.
     */
    public static int zoomLevel = 0;
    public static int firstZoom = 150;
    public static int secondZoom = 300;
    private AutoFitTextureView surfaceView;
    private ImageView overlayImage;
    /**
     * Torch state shared statically; toggleFlash flips it and updateFlash pushes it to the camera.
     */
    public static boolean flashOn = false;
    /**
     * Largest width or height that byteArrayToGrayscale accepts before it doubles the sample size.
     */
    private int MAX_IMAGE_SIZE = 3000;
    /**
     * Placement values that startScannerView and onSurfaceTextureAvailable compare against 0, 0, 1
     * and 1 when deciding whether to hide rlFullScreen.
     */
    private double xP = 0;
    private double yP = 0;
    private double widthP = 10;
    private double heightP = 10;

    private ImageButton zoomButton, flashButton;
    ImageButton closeButton;

    /**
     * The constructor sets this to true, and startPartialScanner starts the view only while it is
     * true.
     */
    private boolean scanInView = false;

    private int frameCount = 0;

    /**
     * Makes getFrame record only the frame from the first handler message; nothing in this class
     * sets it back to false.
     */
    private boolean frameRefObtained = false;

    /**
     * Milliseconds of the countdown already spent; each mProgressUpdater tick adds 250.
     */
    int progressBarCurrentDuration = 0;

    /**
     * Camera's maximum zoom, fetched once from the camera manager, where -1 means not yet read.
     * Because it is static, the value persists across instances and camera reopenings.
     */
    static int maxZoom = -1;

    /**
     * Number of decode worker threads currently running; decode compares it with param_maxThreads
     * before starting another.
     */
    private static final AtomicInteger activeThreads = new AtomicInteger();
    private static final Object lock = new Object();
    public static int MAX_THREADS;

    static {
        // Default upper bound on concurrent decode threads: one per available processor.
        MAX_THREADS = Runtime.getRuntime().availableProcessors();
    }

    /**
     * Requested thread limit. decode lowers it to MAX_THREADS when it is set higher, e.g. 16 on an
     * eight-core device becomes 8.
     */
    public static int param_maxThreads = MAX_THREADS;


    /**
     * Decoder state shared by the main thread and the decode workers. Frames are decoded only
     * while it is not STOPPED, and a successful decode sets it back to STOPPED.
     */
    public static State state = State.STOPPED;
    /**
     * State that initCamera applies when the preview starts. With the constructor's STOPPED value,
     * the preview runs without decoding until turnDecoder_ON_OFF(true) or resumeScanning sets
     * PREVIEW.
     */
    public static State startingState = State.STOPPED;

    /**
     * Main-thread handler that receives preview frames and decode results. initCamera creates it
     * once, and stopScanner clears it so the next start builds a new one.
     */
    private static Handler handler;

    /**
     * Most recent frame given to the decoder, with its size and orientation; getLastFrame renders
     * it. The orientation holds the display rotation for camera frames and 1 for images from
     * scanImage.
     */
    private static byte[] theLastFrame = null;
    public static int theLastFrameOrientation = 0;
    private static int theLastFrameWidth = 0;
    private static int theLastFrameHeight = 0;

    /**
     * Frame that produced the last successful decode, with the same fields; while it is null,
     * getLastDecodedFrame falls back to the last plain frame.
     */
    private static byte[] theLastDFrame = null;
    public static int theLastDFrameOrientation = 0;
    private static int theLastDFrameWidth = 0;
    private static int theLastDFrameHeight = 0;

    public PartialView(Context context, ViewGroup rlCameraContainer, CommandBridge commandBridge, CameraConnector cameraConnector) {

        // The context must be an Activity, or this cast throws.
        sActivity = (Activity) context;

        this.cameraConnector = cameraConnector;

        // Without a known camera resolution, guesses one from the display rotation: the portrait
        // 720x1280 at ROTATION_0, otherwise the landscape 1280x720.
        if (CameraConnector.cameraResolution == null) {
            Display display = ((WindowManager) sActivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            CameraConnector.cameraResolution = display.getRotation() == Surface.ROTATION_0 ? new Point(720, 1280) : new Point(1280, 720);
        }

        setPreviewContainer(rlCameraContainer);

        // Must follow the two assignments above, because measureViews reads both sActivity and the
        // static container.
        CameraConnector.cameraFOV = getCameraFOV();

        // Assigned before initDecoder, which calls commandBridge.resetSDK.
        this.commandBridge = commandBridge;


        scanInView = true;
        initDecoder();
        // Decoding starts off; initCamera copies this value into state when the preview starts.
        startingState = State.STOPPED;
    }

    /**
     * Keeps the container both in an instance field, used to build the views, and in a static
     * field, read by measureViews.
     */
    public void setPreviewContainer(ViewGroup rlCameraContainer) {
        this.rlCameraContainer = rlCameraContainer;
        rlCameraContainer_s = rlCameraContainer;
    }

    public void addOrientationListener(ViewGroup cameraContainer) {
        // With no container given, listens on the activity's content view.
        // removeOrientationListener must receive the same argument to detach the same listener.
        if (cameraContainer == null) {
            sActivity.findViewById(android.R.id.content).addOnLayoutChangeListener(contentLayoutChangeListener);
        } else {
            cameraContainer.addOnLayoutChangeListener(contentLayoutChangeListener);
        }
    }

    public void removeOrientationListener(ViewGroup cameraContainer) {
        if (cameraContainer == null) {
            sActivity.findViewById(android.R.id.content).removeOnLayoutChangeListener(contentLayoutChangeListener);
        } else {
            cameraContainer.removeOnLayoutChangeListener(contentLayoutChangeListener);
        }

    }

    public void startPartialScanner() {

        // Registers this instance as sPartialView first, so that setDecoderROI can reach it once
        // the views exist. With scanInView false, the scanner is closed instead and the overlay is
        // unpaused.
        if (scanInView) {
            sPartialView = this;
            startScannerView();
        } else {
            closeScanner();
            MWOverlay.setPaused(sActivity, false);
        }
    }

    /**
     * @return True if the decoder states is "STOPPED".
     * False if the decoder states is "PREVIEW" or "DECODING".
     */
    public static boolean isDecoderStopped() {
        return (state == State.STOPPED);
    }

    /**
     * @param usePixels Whether the method will return the ROI values
     *                  in percentages (false) or in pixels (true).
     * @return An array containing the current decoder ROI x and y.
     */
    public static int[] getDecoderROI(boolean usePixels) {

        // user wants pixel values
        if (usePixels) {
            // Pixel ROI as setDecoderROI stored it, in the order left, right, top, bottom.
            return new int[]{CameraConnector.param_RECT_ROI.left, CameraConnector.param_RECT_ROI.right, CameraConnector.param_RECT_ROI.top, CameraConnector.param_RECT_ROI.bottom};
        } else {
            // user wants percentage values

            // user sets px values in param_RECT_ROI
            if (is_param_RECT_ROI_pxValues) {
                // Values that were set in pixels are returned as stored, without conversion to
                // percentages.
                return new int[]{CameraConnector.param_RECT_ROI.left, CameraConnector.param_RECT_ROI.right, CameraConnector.param_RECT_ROI.top, CameraConnector.param_RECT_ROI.bottom};
            } else {
                // user sets percentage values in param_RECT_ROI

                // correct cameraFOV is set
                int[] cameraFOV = getCameraFOV();
                // Refreshes the shared field of view so that it matches the current layout before
                // converting.
                CameraConnector.cameraFOV = cameraFOV;

                RectF rect = new RectF();
                // Size of the visible camera area in camera-image pixels; getCameraFOV's array is
                // ordered left, right, top, bottom.
                float cameraFOV_p_width = cameraFOV[1] - cameraFOV[0];
                float cameraFOV_p_height = cameraFOV[3] - cameraFOV[2];

                // set left offset in pixels
                rect.left = cameraFOV[0] + (CameraConnector.param_RECT_ROI_p.left / 100f) * (cameraFOV_p_width);

                // set right side in pixels
                rect.right = rect.left + (cameraFOV_p_width) * (CameraConnector.param_RECT_ROI_p.right / 100f);

                // set Y offset in pixels
                rect.top = cameraFOV[2] + (CameraConnector.param_RECT_ROI_p.top / 100f) * (cameraFOV_p_height);

                // set bottom side in pixels
                rect.bottom = rect.top + (cameraFOV_p_height) * (CameraConnector.param_RECT_ROI_p.bottom / 100f);

                // Example: a field of view of [0, 720, 280, 1000] and a percentage ROI with left
                // 10, top 20, width 50 and height 30 give left 72, right 72 + 360 = 432, top 424
                // and bottom 640.
                return new int[]{Math.round(rect.left), Math.round(rect.right), Math.round(rect.top), Math.round(rect.bottom)};
            }
        }
    }

    /**
     * @param roiParams     The decoder ROI.
     * @param usePercentage Whether the ROI values are in percentages (true) or in pixels (false).
     * @param updateFromUI  Whether the given values are stored as the new ROI before it is applied.
     */
    public static void setDecoderROI(int roiParams[], boolean usePercentage, boolean updateFromUI) {


        // Stores the parameters in the order left, right, top, bottom. In percentage mode, right
        // and bottom are later read as width and height.
        if (updateFromUI) {
            RECT_ROI.left = CameraConnector.param_RECT_ROI.left = roiParams[0];
            RECT_ROI.right = CameraConnector.param_RECT_ROI.right = roiParams[1];
            RECT_ROI.top = CameraConnector.param_RECT_ROI.top = roiParams[2];
            RECT_ROI.bottom = CameraConnector.param_RECT_ROI.bottom = roiParams[3];


            is_param_RECT_ROI_pxValues = !usePercentage;

            // ROI values are in pixels
            if (!usePercentage) {

                // update percentages

                int[] cameraFOV = getCameraFOV();
                CameraConnector.cameraFOV = cameraFOV;

                float cameraFOV_p_width = cameraFOV[1] - cameraFOV[0];
                float cameraFOV_p_height = cameraFOV[3] - cameraFOV[2];


                // Converts pixel edges into a percentage offset and size within the visible area.
                // Example: [72, 432, 424, 640] with field of view [0, 720, 280, 1000] gives left
                // 10, width 60 - 10 = 50, top 20 and height 50 - 20 = 30.
                RECT_ROI.left = Math.round((((float) CameraConnector.param_RECT_ROI.left - cameraFOV[0]) / cameraFOV_p_width) * 100f);
                RECT_ROI.right = Math.round((((float) CameraConnector.param_RECT_ROI.right - cameraFOV[0]) / cameraFOV_p_width) * 100f) - RECT_ROI.left;
                RECT_ROI.top = Math.round((((float) CameraConnector.param_RECT_ROI.top - cameraFOV[2]) / cameraFOV_p_height) * 100f);
                RECT_ROI.bottom = Math.round((((float) CameraConnector.param_RECT_ROI.bottom - cameraFOV[2]) / cameraFOV_p_height) * 100f) - RECT_ROI.top;


            }

            // Copies the result as the percentage ROI that setAutoRect and getDecoderROI read.
            CameraConnector.param_RECT_ROI_p = new Rect(RECT_ROI);

            dmccROI = true;
        }


        // Without a running instance, the ROI is only stored; startScannerView applies it later
        // through the delayed setAutoRect in resizeScannerViewUI.
        if (sPartialView != null)
            sPartialView.setAutoRect();
    }


    /**
     * Map ROI rectangle from normalized coordinates to decoder coordinates,
     * according to the current display rotation.
     *
     * @return transformed ROI rect
     */
    private static RectF mapROI_toTopLeft(float x, float y, float width, float height) {

        Display display = ((WindowManager) sActivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();


        // Rotation 0 selects row 1 and rotation 270 selects row 2; rotations 90 and 180 keep row
        // 0.
        int orientationIndex = 0;

        switch (display.getRotation()) {
            case Surface.ROTATION_0:
                orientationIndex = 1;
                break;
            case Surface.ROTATION_270:
                orientationIndex = 2;
                break;
            default:


        }

        // Each entry is (x, y, width, height) in percentages, not edges. Row 1 swaps the axes,
        // turning (10, 20, 50, 30) into (20, 100 - 10 - 50 = 40, 30, 50).
        RectF rects[][] =
                {
                        {
                                new RectF(x, y, width, height),
                                new RectF(100.f - y - height, x, height, width),
                                new RectF(100.f - x - width, 100.f - y - height, width, height)
                        },
                        {
                                new RectF(y, 100.f - x - width, height, width),
                                new RectF(x, y, width, height),
                                new RectF(100.f - y - height, 100.f - x - width, height, width)
                        },
                        {
                                new RectF(100.f - x - width, 100.f - y - height, width, height),
                                new RectF(y, 100.f - x - width, height, width),
                                new RectF(x, y, width, height)
                        }
                };


        // Only the first column of the chosen row is read, so the result depends on the display
        // rotation alone; the row index is also kept in prev_orientation.
        RectF result = rects[orientationIndex][0];
        prev_orientation = orientationIndex;
        return result;

    }

    /**
     * Returns the display's current width and height in pixels, taken from its metrics.
     */
    private static Point getScreenResolution(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        return new Point(width, height);
    }

    /**
     * Get Camera Feed dimensions based on the dimensions of the viewport container and the camera resolution
     *
     * @return The camera feed dimension in pixels.
     */
    private static Rect measureViews() {

        Display display = ((WindowManager) sActivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        // orientation stays 0 below, so the camera width always comes from cameraResolution.x and
        // the height from cameraResolution.y.
        int orientation = 0;
        int displayRotation = display.getRotation();

        float containerWidth, containerHeight;

        //
        //  CONTAINER SIZE
        //

        // get screen resolution if container is not visible yet
        if (rlCameraContainer_s == null) {
            Point screenRes = getScreenResolution(sActivity);

            containerWidth = screenRes.x;
            containerHeight = screenRes.y;
        } else {
            containerWidth = rlCameraContainer_s.getWidth();
            containerHeight = rlCameraContainer_s.getHeight();
        }

        // Container aspect ratio as width over height, compared below with the camera's ratio.
        float rFd = containerWidth / containerHeight;

        //
        // SCALE CAMERA FEED
        //

        float cameraResWidth = orientation == 0 ? CameraConnector.cameraResolution.x : CameraConnector.cameraResolution.y;
        float cameraResHeight = orientation == 0 ? CameraConnector.cameraResolution.y : CameraConnector.cameraResolution.x;


        // image stretch coefficient in the bigger  dimension
        float imageSize;

        float rFi = cameraResWidth / cameraResHeight;

        // Starts as the whole camera image, which is returned unchanged when the two ratios are
        // equal.
        int[] tc = new int[]{0, 0, (int) cameraResWidth, (int) cameraResHeight};


        if (rFd != rFi) {
            // A container wider than the feed crops the top and bottom. Example: a 1080x1080
            // container and a 720x1280 camera give imageSize 1920 and rectCut 0.4375, keeping rows
            // 280 to 1000.
            if (rFd > rFi) {
                // fat finder
                imageSize = (containerWidth / cameraResWidth) * cameraResHeight;
                float rectCut = ((imageSize - containerHeight) / imageSize);
                tc[0] = 0;
                tc[1] = Math.round((rectCut / 2.f) * cameraResHeight);
                tc[2] = tc[0] + (int) cameraResWidth;
                tc[3] = tc[1] + Math.round((cameraResHeight * (1f - rectCut)));
            } else if (rFd < rFi) {
                // tall finder
                imageSize = (containerHeight / cameraResHeight) * cameraResWidth;
                // A taller container crops left and right instead. rectCut is the share of the
                // scaled image width that overflows, split evenly between the two sides.
                float rectCut = ((imageSize - containerWidth) / imageSize);
                tc[0] = Math.round((rectCut / 2.f) * cameraResWidth);
                tc[1] = 0;
                tc[2] = tc[0] + Math.round(cameraResWidth * (1f - rectCut));
                tc[3] = (int) cameraResHeight;
            }
        }

        // Built as left, top, right, bottom in camera-image pixels.
        Rect cameraFOV = new Rect(tc[0], tc[1], tc[2], tc[3]);


        return cameraFOV;
    }

    // cameraFOV getter
    public static int[] getCameraFOV() {
        // Reorders the rectangle as left, right, top, bottom, the order every caller indexes.
        Rect r = measureViews();
        return new int[]{r.left, r.right, r.top, r.bottom};
    }


    /**
     * Configures the decoder for live scanning in a fixed order. It sets the direction, gives each
     * of the 17 symbologies a scanning rectangle, applies the shared SDK settings from
     * commandBridge, then sets one parameter and the result type.
     */
    public void initDecoder() {

        //initialize decoder properties
        BarcodeScanner.MWBsetDirection(3);
        BarcodeScanner.MWBsetScanningRect(BarcodeScanner.MWB_CODE_MASK_25, RECT_FULL);
        BarcodeScanner.MWBsetScanningRect(BarcodeScanner.MWB_CODE_MASK_39, RECT_FULL);
        BarcodeScanner.MWBsetScanningRect(BarcodeScanner.MWB_CODE_MASK_93, RECT_FULL);
        BarcodeScanner.MWBsetScanningRect(BarcodeScanner.MWB_CODE_MASK_AZTEC, RECT_FULL);
        BarcodeScanner.MWBsetScanningRect(BarcodeScanner.MWB_CODE_MASK_CODABAR, RECT_FULL);
        BarcodeScanner.MWBsetScanningRect(BarcodeScanner.MWB_CODE_MASK_PDF, RECT_FULL);
        BarcodeScanner.MWBsetScanningRect(BarcodeScanner.MWB_CODE_MASK_EANUPC, RECT_FULL);
        BarcodeScanner.MWBsetScanningRect(BarcodeScanner.MWB_CODE_MASK_QR, RECT_FULL);
        BarcodeScanner.MWBsetScanningRect(BarcodeScanner.MWB_CODE_MASK_DM, RECT_FULL);
        BarcodeScanner.MWBsetScanningRect(BarcodeScanner.MWB_CODE_MASK_RSS, RECT_FULL);
        BarcodeScanner.MWBsetScanningRect(BarcodeScanner.MWB_CODE_MASK_DOTCODE, RECT_FULL);
        BarcodeScanner.MWBsetScanningRect(BarcodeScanner.MWB_CODE_MASK_MAXICODE, RECT_FULL);
        BarcodeScanner.MWBsetScanningRect(BarcodeScanner.MWB_CODE_MASK_11, RECT_FULL);
        BarcodeScanner.MWBsetScanningRect(BarcodeScanner.MWB_CODE_MASK_MSI, RECT_FULL);
        BarcodeScanner.MWBsetScanningRect(BarcodeScanner.MWB_CODE_MASK_POSTAL, RECT_FULL);
        BarcodeScanner.MWBsetScanningRect(BarcodeScanner.MWB_CODE_MASK_128, RECT_FULL);
        BarcodeScanner.MWBsetScanningRect(BarcodeScanner.MWB_CODE_MASK_TELEPEN, RECT_FULL);

        // resetSDK runs after the per-mask rectangles and before the last two calls, so those two
        // settings are applied after it.
        commandBridge.resetSDK(false); // initialize the SDK with the general properties
        BarcodeScanner.MWBsetParam(4, 16, 0);

        // decode parses results only when MWBgetResultType returns 2, which this call sets.
        BarcodeScanner.MWBsetResultType(2);
    }

    // switch ON/OFF barcode detection and handle UI and metrics in accordance
    public void turnDecoder_ON_OFF(boolean power) {
        // Returns without touching state until startScannerView has built rlFullScreen.
        if (rlFullScreen == null)
            return; // UI is not initialized.

        // Turning off sets STOPPED at once, so running decode workers drop their results. The
        // overlay is then paused and, with showOverlayOnScanningOnly, removed.
        if (!power) {
            state = State.STOPPED;
            if (param_OverlayMode == OM_MW)
                MWOverlay.setPaused(sActivity, true); // or stop-blinking

            if (MWOverlay.isAttached && state == State.STOPPED && showOverlayOnScanningOnly)
                MWOverlay.removeOverlay();
        } else {
            // Turning on sets PREVIEW so the next frame message starts a decode. It then unpauses
            // and attaches the overlay and, in OM_CMB mode, adds its viewfinder to overlayView.
            state = State.PREVIEW;
            if (param_OverlayMode == OM_MW)
                MWOverlay.setPaused(sActivity, false);

            if (!MWOverlay.isAttached && (state != State.STOPPED || !showOverlayOnScanningOnly))
                MWOverlay.addOverlay(sActivity, surfaceView);

            if (MWOverlay.overlayMode == MWOverlay.OverlayMode.OM_CMB && overlayView != null)
                MWOverlay.addViewFinderToView(sActivity, overlayView, cameraConnector.scanInFullScreen);
        }
    }

    // pauses barcode detection and handle UI and metrics in accordance
    private void togglePauseResume() {
        if (rlFullScreen == null)
            return; // UI is not initialized.

        // Flips between STOPPED and PREVIEW without adding or removing the overlay, unlike
        // turnDecoder_ON_OFF.
        if (state != State.STOPPED) {
            state = State.STOPPED;
            if (param_OverlayMode == OM_MW)
                MWOverlay.setPaused(sActivity, true); // or stop-blinking

        } else {
            state = State.PREVIEW;
            if (param_OverlayMode == OM_MW)
                MWOverlay.setPaused(sActivity, false);
        }
    }

    public void registerSDK(String sdkKey) {
        // A null key, or one of five characters or fewer, is replaced by the MW_LICENSE_KEY entry
        // from the application metadata, or by an empty string when that entry cannot be read.
        if (sdkKey == null || sdkKey.length() <= 5) {// if no license key is given, try to read it from AndroidManifest.xml metadata
            ApplicationInfo app = null;
            try {
                app = sActivity.getPackageManager().getApplicationInfo(sActivity.getPackageName(), PackageManager.GET_META_DATA);
                Bundle appMetaData = app.metaData;
                sdkKey = "";
                if (appMetaData != null && appMetaData.containsKey("MW_LICENSE_KEY")) {
                    sdkKey = appMetaData.getString("MW_LICENSE_KEY");
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                sdkKey = "";
            }
        }

        // The registration result code is only logged; it is neither returned nor checked.
        int res = BarcodeScanner.MWBregisterSDK(sdkKey, sActivity);
        Log.i("Registration result: ", String.valueOf(res));
    }

    private void setOverlayMode(int overlayMode) {
        // Does nothing when the mode is unchanged. Once the UI is built, the overlay is rebuilt on
        // the main thread; before that refreshOverlay is called, which itself does nothing until
        // surfaceView exists.
        if (param_OverlayMode != overlayMode) {
            param_OverlayMode = overlayMode;

            if (rlFullScreen != null) {
                // TimerTask is used here only as a Runnable.
                sActivity.runOnUiThread(new TimerTask() {
                    @Override
                    public void run() {
                        // The old overlay is always removed first, so a mode without OM_MW leaves
                        // none attached.
                        if (MWOverlay.isAttached)
                            MWOverlay.removeOverlay();

                        // new overlay mode is MWOverlay
                        if ((param_OverlayMode & OM_MW) > 0) {
                            if (state != State.STOPPED || !showOverlayOnScanningOnly)
                                MWOverlay.addOverlay(sActivity, surfaceView);
                            if (MWOverlay.overlayMode == MWOverlay.OverlayMode.OM_CMB && overlayView != null)
                                MWOverlay.addViewFinderToView(sActivity, overlayView, cameraConnector.scanInFullScreen);
                        }

                        // new overlay mode includes custom overlay image
                        if ((param_OverlayMode & OM_IMAGE) > 0) {
                            if (overlayImage != null)
                                overlayImage.setVisibility(View.VISIBLE);
                        } else {
                            if (overlayImage != null)
                                overlayImage.setVisibility(View.GONE);
                        }
                    }
                });
            } else {
                refreshOverlay();
            }
        }
    }

    private void setPauseMode(int pauseMode) {
        // Values other than 0, 1 and 2 leave MWOverlay.pauseMode unchanged.
        switch (pauseMode) {
            case 0: {
                MWOverlay.pauseMode = MWOverlay.PauseMode.PM_NONE;
                break;
            }
            case 1: {
                MWOverlay.pauseMode = MWOverlay.PauseMode.PM_PAUSE;
                break;
            }
            case 2: {
                MWOverlay.pauseMode = MWOverlay.PauseMode.PM_STOP_BLINKING;
                break;
            }
        }
    }

    public void turnFlash_ON_OFF(boolean power) {
        // Toggles only on a real change, which keeps the button icon and the torch in step with
        // flashOn.
        if (flashOn != power)
            toggleFlash();
    }

    public void resumeScanning() {
        // Sets PREVIEW so decoding resumes on the next frame, without re-adding the overlay.
        state = State.PREVIEW;
        if (param_OverlayMode == OM_MW)
            MWOverlay.setPaused(sActivity, false);
    }

    public void closeScanner() {
        // Cleared before stopping, so setDecoderROI no longer reaches this instance.
        sPartialView = null;
        stopScanner();
    }

    public void scanImage(byte[] imageData, int length) {

        // Returns null when the length does not match the array or the image cannot be decoded;
        // each such case still reports an empty result list below.
        ImageInfo information = byteArrayToGrayscale(imageData, length);

        if (information != null) {

            if (information.pixels != null) {
                // Stored with orientation 1, because a still image has no display rotation.
                PartialView.theLastFrame = information.pixels;
                PartialView.theLastFrameWidth = information.width;
                PartialView.theLastFrameHeight = information.height;
                PartialView.theLastFrameOrientation = 1;
            }

            byte[] resultBytes = null;

            // Widens every mask to the whole image, since the ROI describes the camera preview.
            // The rectangles stay full-size until setAutoRect runs again.
            for (int mask : masks) {
                BarcodeScanner.MWBsetScanningRect(mask, 0.f, 0.f, 100.f, 100.f);
            }

            // For one expected code, tries decoder levels 1 to 5 in order and stops at the first
            // hit, so an easy image needs only the lowest level. For several codes it runs once at
            // level 4.
            if (CameraConnector.param_numberOfCodes <= 1) {

                for (int trial = 1; trial <= 5; trial++) {
                    BarcodeScanner.MWBsetLevel(trial);
                    resultBytes = BarcodeScanner.MWBscanGrayscaleImage(information.pixels, information.width, information.height);

                    if (resultBytes != null)
                        break;
                }
            } else {
                BarcodeScanner.MWBsetLevel(4);
                resultBytes = BarcodeScanner.MWBscanGrayscaleImage(information.pixels, information.width, information.height);
            }

            // Restores the configured effort level, so live scanning is not left at the last trial
            // level.
            BarcodeScanner.MWBsetLevel(CameraConnector.param_effortLevel);

            if (resultBytes != null) {
                BarcodeScanner.MWResults results;
                results = new BarcodeScanner.MWResults(resultBytes);

                if (results.count > 0) {
                    if (information.pixels != null) {
                        PartialView.theLastDFrame = information.pixels;

                        PartialView.theLastDFrameWidth = information.width;
                        PartialView.theLastDFrameHeight = information.height;
                        PartialView.theLastDFrameOrientation = 1;
                    }


                    ArrayList<BarcodeScanner.MWResult> sResult = new ArrayList<BarcodeScanner.MWResult>();

                    for (int i = 0; i < results.count; i++) {
                        BarcodeScanner.MWResult res = results.getResult(i);
                        sResult.add(res);
                    }

                    // Every path through this method calls foundImageBarcode exactly once, with an
                    // empty list when nothing was found.
                    cameraConnector.foundImageBarcode(sResult);
                } else {
                    cameraConnector.foundImageBarcode(new ArrayList<BarcodeScanner.MWResult>());
                }
            } else {
                cameraConnector.foundImageBarcode(new ArrayList<BarcodeScanner.MWResult>());
            }
        } else {
            cameraConnector.foundImageBarcode(new ArrayList<BarcodeScanner.MWResult>());
        }

    }

    /**
     * Renders the last frame through the camera manager; any exception while rendering yields
     * null.
     */
    public Bitmap getLastFrame() {
        if (theLastFrame != null) {
            try {
                return cameraConnector.solvilioCameraManager.renderCroppedGreyscaleBitmap(theLastFrame, theLastFrameWidth, theLastFrameHeight);
            } catch (Exception e) {
                return null;
            }

        }
        return null;
    }

    /**
     * Prefers the last decoded frame and otherwise returns whatever getLastFrame gives, which may
     * be null.
     */
    public Bitmap getLastDecodedFrame() {
        if (theLastDFrame != null) {
            try {
                return cameraConnector.solvilioCameraManager.renderCroppedGreyscaleBitmap(theLastDFrame, theLastDFrameWidth, theLastDFrameHeight);
            } catch (Exception e) {
                return null;
            }

        }
        return getLastFrame();
    }

    private static void decode(final byte[] data, final int width, final int height) {

        // Called for every frame from the decoder handler. It records the frame as the last one,
        // then starts a worker only while fewer than param_maxThreads are busy and the state is
        // not STOPPED; other frames are dropped.
        if (param_maxThreads > MAX_THREADS)
            param_maxThreads = MAX_THREADS;

        if (data != null) {

            PartialView.theLastFrame = data;
            PartialView.theLastFrameWidth = width;
            PartialView.theLastFrameHeight = height;

            Display display = ((WindowManager) sActivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            PartialView.theLastFrameOrientation = display.getRotation();
        }

        // Example: with param_maxThreads at 4 and four workers still running, this frame is stored
        // as the last frame but not decoded.
        if (activeThreads.get() < param_maxThreads && state != State.STOPPED) {
            activeThreads.incrementAndGet();
            (new Thread(new Runnable() {

                @Override
                public void run() {
                    byte[] resultBytes = null;
                    // Copied so the worker keeps its own buffer, independent of any later change
                    // to data.
                    byte[] cameraData = data.clone();

                    resultBytes = BarcodeScanner.MWBscanGrayscaleImage(cameraData, width, height);
                    // A stop during the scan discards the result, so nothing is reported after the
                    // scanner was turned off.
                    if (state == State.STOPPED) {
                        activeThreads.decrementAndGet();
                        return;
                    }

                    ArrayList<BarcodeScanner.MWResult> sResult = new ArrayList<BarcodeScanner.MWResult>();

                    // Results are parsed only for result type 2, the type initDecoder sets.
                    if (resultBytes != null && BarcodeScanner.MWBgetResultType() == 2) {
                        BarcodeScanner.MWResults results;
                        results = new BarcodeScanner.MWResults(resultBytes);

                        for (int i = 0; i < results.count; i++) {
                            BarcodeScanner.MWResult res = results.getResult(i);
                            sResult.add(res);
                        }
                    }

                    // report the found results, or a failed decode, to the handler
                    if (sResult.size() > 0) {
                        // Stops further decodes as soon as a hit is found, so workers that finish
                        // later see STOPPED and report nothing.
                        state = State.STOPPED;

                        if (data != null) {
                            PartialView.theLastDFrame = cameraData;

                            PartialView.theLastDFrameWidth = width;
                            PartialView.theLastDFrameHeight = height;

                            Display display = ((WindowManager) sActivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                            PartialView.theLastDFrameOrientation = display.getRotation();
                        }

                        for (BarcodeScanner.MWResult result : sResult) {
                            BarcodeScanner.MWBsetDuplicate(result.bytes, result.bytesLength);
                        }

                        Message message = Message.obtain(handler, MSG_DECODE_SUCCESS, sResult);
                        if (message != null) {
                            // arg1 carries the symbology type for a single hit and -1 when several
                            // codes were found.
                            if (sResult.size() == 1) {
                                message.arg1 = sResult.get(0).type;
                            } else {
                                message.arg1 = -1;
                            }
                            message.sendToTarget();
                        }
                    } else if (handler != null) {
                        Message message = Message.obtain(handler, MSG_DECODE_FAILED);
                        if (message != null) {
                            message.sendToTarget();
                        }

                    }
                    // Decremented on each path out of the worker, so the slot is free for the next
                    // frame.
                    activeThreads.decrementAndGet();
                }

            })).start();
        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * Records only the frame from the first handler message, taking the width from arg1 and the
     * height from arg2, together with the current display rotation.
     */
    private void getFrame(Message m, int process) {
        if (frameRefObtained) {
            return;
        }
        frameRefObtained = true;

        if (m.obj != null) {
            PartialView.theLastFrame = (byte[]) m.obj;
            PartialView.theLastFrameWidth = m.arg1;
            PartialView.theLastFrameHeight = m.arg2;

            Display display = ((WindowManager) sActivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            PartialView.theLastFrameOrientation = display.getRotation();
        }
    }

    /**
     * With show true, opens the camera on surfaceView and sets sensor-dependent decoder flags;
     * with false, it only reapplies the Camera-API display orientation. Both paths then start the
     * preview, copy startingState into state and ask for frames on the shared handler.
     */
    private void initCamera(boolean show) {

        if (show) {
            try {
                if (param_EnableHiRes)
                    cameraConnector.solvilioCameraManager.setDesiredPreviewSize(1920, 1080);
                else
                    cameraConnector.solvilioCameraManager.setDesiredPreviewSize(1280, 720);

                cameraConnector.solvilioCameraManager.openDriver(sActivity, surfaceView, sActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);

                // Fetched once and cached statically for updateZoom.
                if (maxZoom == -1) {
                    maxZoom = cameraConnector.solvilioCameraManager.getMaxZoom();
                }

                // A maximum of 100 or less leaves no room above the level-0 zoom of 100, so the
                // zoom button is hidden.
                if (maxZoom <= 100) {
                    if (zoomButton != null)
                      this.zoomButton.setVisibility(View.GONE);
                } else if (param_EnableZoom) {
                    if (zoomButton != null)
                      this.zoomButton.setVisibility(View.VISIBLE);
                }
            } catch (IOException | RuntimeException ioe) {
                // If the camera cannot be opened, returns before creating the handler or starting
                // the preview, so no frames arrive.
                return;
            }

            // Set the decoder flags according to the camera sensor orientation.
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Reset before the sensor orientation is read, since this runs on every camera open.
            cameraOrientation270 = false;
            Camera.getCameraInfo(SolvilioCameraManager.USE_FRONT_CAMERA ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK, info);
            // A 270-degree sensor turns on bits 8 and 16 of decoder flag group 0; any other
            // orientation turns on 16 alone.
            if (info.orientation == 270) {
                BarcodeScanner.MWBenableFlag(0, 8 | 16);
                cameraOrientation270 = true;
            } else {
                BarcodeScanner.MWBenableFlag(0, 16);
            }
        } else if (cameraConnector.solvilioCameraManager instanceof CameraManager && ((CameraManager)cameraConnector.solvilioCameraManager).camera != null) {
            ((CameraManager)cameraConnector.solvilioCameraManager).setCameraDisplayOrientation(SolvilioCameraManager.USE_FRONT_CAMERA ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK, ((CameraManager)cameraConnector.solvilioCameraManager).camera, sActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
        }

        // Created only while the field is null; stopScanner clears it.
        if (handler == null) {
            // The handler is created inside initCamera, which its callers run on the main thread,
            // so its callback also runs there.
            handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // The first message shows that frames are flowing, so the spinner is hidden
                    // and the preview container is shown.
                    sActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (rlSurfaceContainer != null && rlSurfaceContainer.getVisibility() == View.INVISIBLE)
                                rlSurfaceContainer.setVisibility(View.VISIBLE);
                            if (pBar != null && pBar.getVisibility() == View.VISIBLE)
                                pBar.setVisibility(View.GONE);
                        }
                    });
                    getFrame(msg, 1);
                    switch (msg.what) {
                        case MSG_AUTOFOCUS: {
                            break;
                        }
                        case MSG_DECODE: {
                            // decode hands the frame to a worker thread and returns at once.
                            decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                            break;
                        }
                        case MSG_DECODE_SUCCESS: {
                            // Set again on the main thread before the result goes to
                            // cameraConnector.foundBarcode.
                            state = State.STOPPED;
                            cameraConnector.foundBarcode((ArrayList<BarcodeScanner.MWResult>) msg.obj);
                            break;
                        }
                    }
                    // Returning false lets the Handler's own handleMessage run as well.
                    return false;
                }
            });
        }
        // Frames are requested only after the preview has started and state has been set, so the
        // first frame already sees the intended state.
        cameraConnector.solvilioCameraManager.startPreview();
        state = startingState;
        cameraConnector.solvilioCameraManager.requestPreviewFrame(handler, MSG_DECODE);
        updateZoom(false);
    }

    private void stopScanner() {
        // All teardown runs on the main thread.
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // STOPPED comes first, so in-flight decode workers discard their results.
                state = State.STOPPED;
                zoomLevel = 0;
                turnFlash_ON_OFF(false);

                // Directs further frame requests at a new handler with no callback, so frames no
                // longer reach decode.
                cameraConnector.solvilioCameraManager.requestPreviewFrame(new Handler(), MSG_DECODE);


                if (rlFullScreen != null) {
                    if (param_OverlayMode == OM_MW)
                        MWOverlay.removeOverlay();
                    else if (rlSurfaceContainer != null) {
                        if (param_OverlayMode == OM_IMAGE)
                            rlSurfaceContainer.removeView(overlayImage);
                    }

                    // Applies zoom level 0, set just above, so the camera returns to 100.
                    updateZoom(true);

                    cameraConnector.solvilioCameraManager.stopPreview();
                    // In full-screen mode the whole view tree is removed; otherwise it is only
                    // hidden, and the next startScannerView reuses it.
                    if (cameraConnector.scanInFullScreen) {
                        resetScannerViews();
                    } else {
                        rlFullScreen.setVisibility(View.GONE);
                    }

                    // Cleared so that initCamera creates a new handler on the next start.
                    handler = null;

                    stopProgressBarUpdate();
                }

            }
        });

    }

    /**
     * Detaches and drops every view built by startScannerView, so the next start rebuilds them
     * from scratch. Clearing sPartialView also stops setDecoderROI from calling setAutoRect on
     * this instance.
     */
    public void resetScannerViews() {
        if (rlSurfaceContainer != null)
            rlSurfaceContainer.removeAllViews();

        if (scrollView != null)
            scrollView.removeView(rlSurfaceContainer);

        if (rlFullScreen != null)
            rlFullScreen.removeAllViews();

        overlayImage = null;
        flashButton = null;
        zoomButton = null;

        closeButton = null;
        overlayView = null;
        softButton = null;
        surfaceView = null;
        rlSurfaceContainer = null;

        scrollView = null;

        pBar = null;

        if (rlFullScreen != null && rlFullScreen.getParent() != null)
            ((ViewGroup) rlFullScreen.getParent()).removeView(rlFullScreen);

        rlFullScreen = null;

        sPartialView = null;
    }

    /**
     * @param rLayout Sets the TargetedSoftTrigger button widget.
     */
    public void setSoftTrigger(final RelativeLayout rLayout) {
        // Stored on the main thread. startScannerView adds it only while building the views, so a
        // trigger set later appears on the next build.
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                softButton = rLayout;
            }
        });
    }

    /**
     * @param autoResetTime Sets the Auto-reset ProgressBar widget.
     *                      Resets the progress bar back to max; 0 hides it.
     */
    public void resetProgressBar(int autoResetTime) {

        // Any running countdown is stopped before a new one starts, so two updaters never tick at
        // once.
        if (progressHandler != null)
            stopProgressBarUpdate();

        if (pbProgress == null)
            return;

        // A time of 0 hides the bar and starts no countdown.
        if (autoResetTime == 0) {
            pbProgress.setVisibility(View.GONE);
            return;
        } else {
            pbProgress.setVisibility(View.VISIBLE);
        }

        progressBarCurrentDuration = 0;

        // The bar counts down from autoResetTime in 250 ms steps. Example: 1000 shows 750, 500,
        // 250 and 0 over four ticks, the first of them immediately.
        pbProgress.setMax(autoResetTime);
        startProgressBarUpdate();
    }

    private void startProgressBarUpdate() {

        // Runs the first tick at once; the updater posts each later tick with a 250 ms delay.
        progressHandler = new Handler();
        mProgressUpdater.run();
    }

    private void stopProgressBarUpdate() {

        // Guarded because stopScanner can call this while progressHandler is still null.
        try {
            progressHandler.removeCallbacks(mProgressUpdater);
        } catch (Exception ignored) {
        }
        progressHandler = null;
    }


    /**
     * Decodes compressed image bytes into one grey byte per pixel, downsampling by powers of two
     * so neither side exceeds MAX_IMAGE_SIZE.
     */
    private ImageInfo byteArrayToGrayscale(byte[] bytes, int length) {

        // The stated length must equal the array length, otherwise the image is rejected.
        if (bytes.length != length)
            return null;



        BitmapFactory.Options bfo = new BitmapFactory.Options();
        int scale = 1;
        // The first decoding pass reads only the image bounds, without allocating pixels.
        bfo.inJustDecodeBounds = true;

        BitmapFactory.decodeByteArray(bytes, 0, length, bfo);

        if (bfo.outHeight <= 0 || bfo.outWidth <= 0)
            return null;

        int width = bfo.outWidth, height = bfo.outHeight;

        // Doubles the sample size until both sides fit MAX_IMAGE_SIZE. Example: 8000x6000 becomes
        // 4000x3000 at scale 2 and 2000x1500 at scale 4.
        while (height > MAX_IMAGE_SIZE || width > MAX_IMAGE_SIZE) {
            scale *= 2;
            width = bfo.outWidth / scale;
            height = bfo.outHeight / scale;
        }

        bfo.inJustDecodeBounds = false;
        bfo.inSampleSize = scale;

        Bitmap resized = BitmapFactory.decodeByteArray(bytes, 0, length, bfo);

        if (resized == null) {
            return null;
        }

        // Draws the decoded bitmap onto an ARGB_8888 canvas of the computed size, so getPixels
        // yields packed ARGB ints whatever format the image decoded to.
        Bitmap canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(canvasBitmap);

        tempCanvas.drawBitmap(resized, 0, 0, new Paint());

        int size = width * height;
        int pixels[] = new int[size];
        canvasBitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        ImageInfo ii = new ImageInfo(width, height);

        for (int i = 0; i < size; i++) {
            int pixel = pixels[i];
            int r = (pixel >> 16) & 0xff;
            int g = (pixel >> 8) & 0xff;
            int b = pixel & 0xff;

            // Rec. 601 luma weights; pure red (255, 0, 0) gives 76. The clamps keep the value
            // within 0 to 255 before it is narrowed to a byte.
            int lum = (int) (0.299 * r + 0.587 * g + 0.114 * b);
            if (lum < 0)
                lum = 0;
            if (lum > 255)
                lum = 255;
            ii.pixels[i] = (byte) lum;
        }
        // Both bitmaps are recycled; only the grey byte array is kept.
        canvasBitmap.recycle();
        resized.recycle();
        return ii;
    }

    public enum State {
        STOPPED,
        PREVIEW,
        DECODING
    }

    /**
     * Each tick adds 250 ms and shows the remaining time on the bar. It reposts itself until the
     * spent time reaches the bar's maximum, then stops the countdown.
     */
    Runnable mProgressUpdater = new Runnable() {
        public void run() {
            progressBarCurrentDuration += 250;
            pbProgress.setProgress(pbProgress.getMax() - progressBarCurrentDuration);

            if (progressBarCurrentDuration >= pbProgress.getMax()) {
                stopProgressBarUpdate();
            } else {
                progressHandler.postDelayed(mProgressUpdater, 250);
            }
        }
    };


    /**
     * Applies the current ROI and target decoding area to the decoder.
     */
    public void setAutoRect() {
        /*
         *  The ROI is given in percentages of the visible area; the decoder needs percentages
         *  of the whole camera view, so the visible area offset and scale are applied here.
         */

        if (rlFullScreen == null) // UI not initialized
            return;

        // relative camera view offset (% camera view size)
        float offX = ((surfaceView.getWidth() - scrollView.getWidth()) / 2f) / surfaceView.getWidth();
        // offX and offY are the share of the camera view hidden on each side of the viewport, and
        // scaleX and scaleY the visible share. Example: a 1080x1920 surface in a 1080x1080
        // viewport gives offX 0, offY 0.21875, scaleX 1 and scaleY 0.5625.
        float offY = ((surfaceView.getHeight() - scrollView.getHeight()) / 2f) / surfaceView.getHeight();

        float scaleX = (float) scrollView.getWidth() / surfaceView.getWidth(), scaleY = (float) scrollView.getHeight() / surfaceView.getHeight();


        // A portrait texture swaps the axes so the values line up with the landscape camera image;
        // the example becomes offX 0.21875, offY 0, scaleX 0.5625 and scaleY 1.
        if (surfaceView.getWidth() < surfaceView.getHeight()) {
            float tmp = offX;
            offX = offY;
            offY = tmp;


            tmp = scaleX;
            scaleX = scaleY;
            scaleY = tmp;
        }

        // Starts from the stored percentage ROI, whose right and bottom hold width and height, as
        // mapROI_toTopLeft expects.
        RECT_ROI = new Rect(CameraConnector.param_RECT_ROI_p);

        RectF tlrect = mapROI_toTopLeft(RECT_ROI.left, RECT_ROI.top, RECT_ROI.right, RECT_ROI.bottom);

        // The mapped rectangle is still (x, y, width, height), whatever the Rect field names say.
        RECT_ROI = new Rect(Math.round(tlrect.left), Math.round(tlrect.top), Math.round(tlrect.right), Math.round(tlrect.bottom));


        // Each mask gets x = 100 * (offX + x% * scaleX), y computed the same way, and width and
        // height scaled by the visible share. Example: mapped x 20 and width 30, with offX 0.21875
        // and scaleX 0.5625, give x 33.125 and width 16.875.
        for (int i = 0; i < masks.length; i++) {
            BarcodeScanner.MWBsetScanningRect(masks[i], 100 * ((offX + ((RECT_ROI.left / 100f) * ((surfaceView.getWidth() * scaleX))) / surfaceView.getWidth()))
                    , 100 * (offY + ((RECT_ROI.top / 100f) * (surfaceView.getHeight() * scaleY) / surfaceView.getHeight()))
                    , 100 * ((RECT_ROI.right / 100f) * (surfaceView.getWidth() * scaleX) / surfaceView.getWidth())
                    , 100 * ((RECT_ROI.bottom / 100f) * (surfaceView.getWidth() * scaleY) / surfaceView.getWidth()));
        }


        // Target decoding applies only when it is enabled and at least one of its four values is
        // non-zero; otherwise the target rectangle is cleared to zeros.
        if (CameraConnector.param_targetDecodingEnabled &&
                ((CameraConnector.param_targetDecodingLeftPosition != 0f || CameraConnector.param_targetDecodingTopPosition != 0f) || (CameraConnector.param_targetDecodingWidth != 0f || CameraConnector.param_targetDecodingHeight != 0f))) {

            // The target position is the centre of the box, so half the size is subtracted to get
            // its corner. Example: centre (50, 50) with size 20 by 10 gives corner (40, 45).
            float tx = (CameraConnector.param_targetDecodingLeftPosition - CameraConnector.param_targetDecodingWidth / 2f),
                    ty = (CameraConnector.param_targetDecodingTopPosition - CameraConnector.param_targetDecodingHeight / 2f),
                    tw = CameraConnector.param_targetDecodingWidth,
                    th = CameraConnector.param_targetDecodingHeight;


            // A corner left of or above 0 is clamped to 0, and the size shrinks by the overhang; a
            // box running past 100 is cut at 100. Example: centre 5 with width 20 gives tx -5,
            // left 0 and width 15.
            float left = tx >= 0 ? tx : 0, top = ty >= 0 ? ty : 0, tright, tbottom;
            if (tx >= 0) {
                tw = (tx + CameraConnector.param_targetDecodingWidth) > 100f ? 100f - tx : CameraConnector.param_targetDecodingWidth;
            } else {
                tw = CameraConnector.param_targetDecodingWidth + tx;
            }

            if (ty >= 0) {
                th = (ty + CameraConnector.param_targetDecodingHeight) > 100f ? 100f - ty : CameraConnector.param_targetDecodingHeight;
            } else {
                th = CameraConnector.param_targetDecodingHeight + ty;
            }

            // The clipped box goes through the same orientation mapping and viewport scaling as
            // the ROI.
            RectF tarect = mapROI_toTopLeft(left, top, tw, th);

            left = tarect.left;
            top = tarect.top;
            tright = tarect.right;
            tbottom = tarect.bottom;

            BarcodeScanner.MWBsetTargetRect(
                    100f * (offX + (left / 100f) * (surfaceView.getWidth() * scaleX) / surfaceView.getWidth()), 100f * (offY + ((top / 100f) * (surfaceView.getHeight() * scaleY) / surfaceView.getHeight())),
                    100f * ((tright / 100f) * (surfaceView.getWidth() * scaleX) / surfaceView.getWidth()), 100f * ((tbottom / 100f) * (surfaceView.getWidth() * scaleY) / surfaceView.getWidth()));


        } else {
            BarcodeScanner.MWBsetTargetRect(0f, 0f, 0f, 0f);
        }

    }

    public void updateZoom(boolean animate) {
        // Custom levels are used only when both are set, each capped at the camera maximum.
        // Example: 200 and 400 with a maximum of 350 become 200 and 350.
        if (PartialView.param_ZoomLevel1 != 0 && PartialView.param_ZoomLevel2 != 0) {
            firstZoom = PartialView.param_ZoomLevel1;
            secondZoom = PartialView.param_ZoomLevel2;

            if (maxZoom == -1) {
                maxZoom = cameraConnector.solvilioCameraManager.getMaxZoom();
            }

            if (maxZoom < secondZoom)
                secondZoom = maxZoom;

            if (maxZoom < firstZoom)
                firstZoom = maxZoom;

        } else {
            firstZoom = 150;
            secondZoom = 300;
        }

        // Level 0 passes 100. The icon switches to zoom_out only at level 2, since the next press
        // returns to level 0.
        switch (zoomLevel) {
            case 0:
                cameraConnector.solvilioCameraManager.setZoom(100, animate);
                if(zoomButton != null)
                zoomButton.setImageResource(sActivity.getResources().getIdentifier("zoom", "drawable", sActivity.getPackageName()));
                break;
            case 1:
                cameraConnector.solvilioCameraManager.setZoom(firstZoom, animate);
                if (zoomButton != null)
                     zoomButton.setImageResource(sActivity.getResources().getIdentifier("zoom", "drawable", sActivity.getPackageName()));
                break;
            case 2:
                cameraConnector.solvilioCameraManager.setZoom(secondZoom, animate);
                if (zoomButton != null)
                    zoomButton.setImageResource(sActivity.getResources().getIdentifier("zoom_out", "drawable", sActivity.getPackageName()));
                break;

        }
    }

    private void toggleZoom() {
        // Cycles through 0, 1, 2 and back to 0, zooming with animation.
        zoomLevel++;
        if (zoomLevel > 2)
            zoomLevel = 0;

        updateZoom(true);
    }

    private void updateFlash() {
        // Without a torch, the flash button is hidden and the internal light flag is set to false,
        // whatever flashOn holds.
        if (cameraConnector.solvilioCameraManager.isTorchAvailable()) {
            if (flashButton != null) {
                if (flashOn) {
                    flashButton.setImageResource(sActivity.getResources().getIdentifier("flashbuttonon", "drawable", sActivity.getApplication().getPackageName()));
                } else {
                    flashButton.setImageResource(sActivity.getResources().getIdentifier("flashbuttonoff", "drawable", sActivity.getApplication().getPackageName()));
                }
                flashButton.postInvalidate();
            }
            // The shared flag mirrors the torch state just sent to the camera.
            cameraConnector.solvilioCameraManager.setTorch(flashOn);
            CameraConnector.param_lightInternalEnable = flashOn;
        } else {
            if (flashButton != null) {
                flashButton.setVisibility(View.GONE);
            }
            CameraConnector.param_lightInternalEnable = false;
        }

    }

    private void toggleFlash() {
        flashOn = !flashOn;
        updateFlash();
    }

    private void startScannerView() {
        // Without the camera permission nothing happens, and nothing is reported.
        if (ContextCompat.checkSelfPermission(sActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

            MWOverlay.setPaused(sActivity, false);
            sActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The first run builds the view tree; later runs reuse it, only resizing the
                    // views and restarting the camera.
                    if (rlFullScreen == null) {
                        rlFullScreen = new RelativeLayout(sActivity);
                        // rlFullScreen holds scrollView and the spinner; scrollView holds
                        // rlSurfaceContainer, which carries the texture view, the buttons and the
                        // overlays.
                        rlCameraContainer.addView(rlFullScreen);

                        //relative layout to contain the surface view
                        if (rlSurfaceContainer == null)
                            rlSurfaceContainer = new RelativeLayout(sActivity);

                        /* Set up custom layout for the whole screen */
                        if (scrollView == null) {
                            scrollView = new ScrollView(sActivity);

                            scrollView.setClipToPadding(true);
                            scrollView.setFillViewport(true);
                            scrollView.setVerticalScrollBarEnabled(false);
                            // Consumes every touch, so the preview cannot be scrolled away from
                            // the position set by resizeScannerViewUI.
                            scrollView.setOnTouchListener(new View.OnTouchListener() {

                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    // consume touches so the preview cannot be scrolled by the user
                                    return true;
                                }
                            });
                            scrollView.addView(rlSurfaceContainer);
                            rlFullScreen.addView(scrollView);
                        }

                        //surface view
                        if (surfaceView == null) {
                            surfaceView = new AutoFitTextureView(sActivity);
                            // Through this listener, onSurfaceTextureAvailable opens the camera
                            // for the first time.
                            surfaceView.setSurfaceTextureListener(PartialView.this);
                            rlSurfaceContainer.addView(surfaceView);
                        }

                        // loading circle
                        if (pBar == null) {
                            pBar = new ProgressBar(sActivity);
                            RelativeLayout.LayoutParams pBarParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            pBarParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                            pBar.setLayoutParams(pBarParams);
                            pBar.setVisibility(View.VISIBLE);
                            rlFullScreen.addView(pBar);
                            rlFullScreen.bringChildToFront(pBar);
                        }

                        // Legacy overlay mode creates 50 dp buttons in code; the other mode
                        // inflates a layout and looks its buttons up by tag.
                        if (MWOverlay.overlayMode == MWOverlay.OverlayMode.OM_LEGACY) {
                            if (param_EnableFlash) {
                                DisplayMetrics metrics = sActivity.getResources().getDisplayMetrics();
                                int buttonSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, metrics);

                                flashButton = new ImageButton(sActivity);
                                RelativeLayout.LayoutParams rlLp = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
                                rlLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                rlLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                                flashButton.setImageResource(sActivity.getResources().getIdentifier("flashbuttonoff", "drawable", sActivity.getPackageName()));
                                flashButton.setScaleType(ImageButton.ScaleType.CENTER_INSIDE);
                                flashButton.setBackgroundColor(Color.TRANSPARENT);
                                flashButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        toggleFlash();
                                    }
                                });
                                rlSurfaceContainer.addView(flashButton, rlLp);
                                rlSurfaceContainer.bringChildToFront(flashButton);
                            }

                            if (param_EnableZoom) {

                                DisplayMetrics metrics = sActivity.getResources().getDisplayMetrics();
                                int buttonSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, metrics);

                                zoomButton = new ImageButton(sActivity);
                                RelativeLayout.LayoutParams rlLp = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
                                rlLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                                rlLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                                zoomButton.setImageResource(sActivity.getResources().getIdentifier("zoom", "drawable", sActivity.getPackageName()));
                                zoomButton.setScaleType(ImageButton.ScaleType.CENTER_INSIDE);
                                zoomButton.setBackgroundColor(Color.TRANSPARENT);
                                zoomButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        toggleZoom();
                                    }
                                });
                                rlSurfaceContainer.addView(zoomButton, rlLp);
                                rlSurfaceContainer.bringChildToFront(zoomButton);
                            }

                            // A close button is always added in full-screen mode, even when
                            // param_EnableClose is false.
                            if (param_EnableClose || cameraConnector.scanInFullScreen) {
                                DisplayMetrics metrics = sActivity.getResources().getDisplayMetrics();
                                int buttonSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, metrics);

                                closeButton = new ImageButton(sActivity);
                                RelativeLayout.LayoutParams rlLp = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
                                rlLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                rlLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                                closeButton.setImageResource(sActivity.getResources().getIdentifier("close_scanner", "drawable", sActivity.getPackageName()));
                                closeButton.setScaleType(ImageButton.ScaleType.CENTER_INSIDE);
                                closeButton.setBackgroundColor(Color.TRANSPARENT);
                                rlSurfaceContainer.addView(closeButton, rlLp);
                                rlSurfaceContainer.bringChildToFront(closeButton);
                            }

                        } else {
                            // Detaches any overlay view left from an earlier build before a new
                            // one is inflated.
                            if (overlayView != null && overlayView.getParent() != null)
                                ((ViewGroup)overlayView.getParent()).removeView(overlayView);
                            // Full-screen and partial scans inflate different layouts, both found
                            // by name in the host app's resources.
                            overlayView = (RelativeLayout) (sActivity.getLayoutInflater()).inflate(cameraConnector.scanInFullScreen ? sActivity.getResources().getIdentifier("cmb_scanner_view", "layout", sActivity.getApplication().getPackageName()) : sActivity.getResources().getIdentifier("cmb_scanner_partial_view", "layout", sActivity.getApplication().getPackageName()), null);

                            rlSurfaceContainer.addView(overlayView);
                            rlSurfaceContainer.bringChildToFront(overlayView);
                            // A tag missing from the layout leaves its field null, which is why
                            // each button is checked before use below.
                            zoomButton = (ImageButton) overlayView.findViewWithTag("1110");
                            flashButton = (ImageButton) overlayView.findViewWithTag("1111");
                            closeButton = (ImageButton) overlayView.findViewWithTag("1112");
                            pbProgress = (ProgressBar) overlayView.findViewWithTag("1116");

                            if (zoomButton != null) {
                                if (!param_EnableZoom) {
                                    zoomButton.setVisibility(View.GONE);
                                } else {
                                    zoomButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            toggleZoom();
                                        }
                                    });
                                }
                            }
                            if (flashButton != null) {
                                if (!param_EnableFlash) {
                                    flashButton.setVisibility(View.GONE);
                                } else {
                                    flashButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            toggleFlash();
                                        }
                                    });
                                }
                            }
                            if (closeButton != null) {
                                // The close button stays visible in full-screen mode or when
                                // closing is enabled.
                                if (!param_EnableClose && !cameraConnector.scanInFullScreen) {
                                    closeButton.setVisibility(View.GONE);
                                }
                            }

                        }
                        // Targeted Sample soft button
                        if (softButton != null) {
                            // Remove the soft button from its previous view
                            if (softButton.getParent() != null)
                            ((RelativeLayout) softButton.getParent()).removeView(softButton);
                            // Added as a 70 dp square at the top centre; resizeScannerViewUI then
                            // moves it down near the bottom of the visible area.
                            DisplayMetrics metrics = sActivity.getResources().getDisplayMetrics();
                            int buttonSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, metrics);
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
                            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            rlSurfaceContainer.addView(softButton, params);
                            rlSurfaceContainer.bringChildToFront(softButton);
                        }

                        // Sizes the views before showing them; the camera itself opens later, when
                        // the texture becomes available.
                        resizeScannerViewUI();

                        rlFullScreen.setVisibility(View.VISIBLE);
                    } else {

                        // On a rebuild, the spinner comes back and the surface container stays
                        // invisible until the decoder handler gets its first message.
                        resizeScannerViewUI();
                        pBar.setVisibility(View.VISIBLE);
                        rlSurfaceContainer.setVisibility(View.INVISIBLE);

                        // Camera modes 1 and 2 hide the preview unless param_showPreviewAlways is
                        // set; onSurfaceTextureAvailable repeats the same test.
                        if (((CameraConnector.param_cameraMode == 1 || CameraConnector.param_cameraMode == 2) && !CameraConnector.param_showPreviewAlways) || (xP == 0 && yP == 0 && widthP == 1 && heightP == 1)) {
                            rlFullScreen.setVisibility(View.GONE);
                        } else {
                            rlFullScreen.setVisibility(View.VISIBLE);
                        }
                        // The existing texture view is reused here, so initCamera(false) restarts
                        // the preview without reopening the driver.
                        initCamera(false);
                    }

                }
            });
        }
    }

    /**
     * Runs the same overlay rebuild as the UI path of setOverlayMode, but it is gated on
     * surfaceView instead of rlFullScreen.
     */
    private void refreshOverlay() {
        Activity activity = PartialView.sActivity;
        if (activity != null) {
            activity.runOnUiThread(new TimerTask() {
                @Override
                public void run() {
                    if (surfaceView != null) {
                        if (MWOverlay.isAttached)
                            MWOverlay.removeOverlay();

                        if ((param_OverlayMode & OM_MW) > 0) {
                            if (state != State.STOPPED || !showOverlayOnScanningOnly)
                                MWOverlay.addOverlay(sActivity, surfaceView);
                            if (MWOverlay.overlayMode == MWOverlay.OverlayMode.OM_CMB && overlayView != null)
                                MWOverlay.addViewFinderToView(sActivity, overlayView, cameraConnector.scanInFullScreen);
                        }

                        if ((param_OverlayMode & OM_IMAGE) > 0) {
                            if (overlayImage != null)
                                overlayImage.setVisibility(View.VISIBLE);
                        } else {
                            if (overlayImage != null)
                                overlayImage.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Sizes the camera feed to cover the container at the display's aspect ratio and lets the
     * viewport clip the overflow. After a short delay it reapplies the ROI, centres the feed and
     * rebuilds the overlays.
     */
    private void resizeScannerViewUI() {
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rlFullScreen != null) {

                    float containerWidth, containerHeight;

                    FrameLayout.LayoutParams paramsFLtmp;

                    float cameraFeedWidth;
                    float cameraFeedHeight;

                    float containerHeightMinusContent;

                    int contentWidth = sActivity.findViewById(android.R.id.content).getWidth();
                    int contentHeight = sActivity.findViewById(android.R.id.content).getHeight();

                    WindowManager windowManager = (WindowManager) sActivity.getSystemService(Context.WINDOW_SERVICE);
                    Display display = windowManager.getDefaultDisplay();
                    Point realSize = new Point();
                    display.getSize(realSize);

                    // Measured sizes are 0 until the container has been through a layout pass.
                    containerWidth = rlCameraContainer.getMeasuredWidth();
                    containerHeight = rlCameraContainer.getMeasuredHeight();


                    // Display ratio as height over width, e.g. 1920 / 1080 = 1.778 on a portrait
                    // phone.
                    float rFd = (float) realSize.y / realSize.x;

                    containerHeightMinusContent = containerHeight;

                    // Fits the container width first and, if that feed is too short, fits the
                    // height instead, so the feed always covers the container. Example: a
                    // 1080x1080 container gives a 1080x1920 feed, and a 1080x2400 container gives
                    // 1350x2400.
                    cameraFeedHeight = containerWidth * rFd;


                    if (cameraFeedHeight >= containerHeight) {
                        cameraFeedWidth = Math.round(containerWidth);
                        cameraFeedHeight = Math.round(cameraFeedHeight);
                    } else {
                        cameraFeedWidth = Math.round(containerHeight / rFd);
                        cameraFeedHeight = Math.round(containerHeight);
                    }

                    RelativeLayout.LayoutParams paramsFL;
                    // The viewport and the outer layout take the container size, while the inner
                    // container and the texture take the larger feed size, so the overflow is
                    // clipped.
                    paramsFL = new RelativeLayout.LayoutParams(Math.round(containerWidth), Math.round(containerHeightMinusContent));
                    scrollView.setLayoutParams(paramsFL);

                    rlFullScreen.setLayoutParams(paramsFL);

                    paramsFLtmp = new FrameLayout.LayoutParams(Math.round(cameraFeedWidth), Math.round(cameraFeedHeight));
                    rlSurfaceContainer.setLayoutParams(paramsFLtmp);

                    RelativeLayout.LayoutParams textureParams = new RelativeLayout.LayoutParams(Math.round(cameraFeedWidth), Math.round(cameraFeedHeight));
                    surfaceView.setLayoutParams(textureParams);

                    RelativeLayout.LayoutParams lp;
                    if (MWOverlay.overlayMode == MWOverlay.OverlayMode.OM_LEGACY) {
                        if (param_EnableFlash && flashButton != null) {
                            DisplayMetrics metrics = sActivity.getResources().getDisplayMetrics();
                            int topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, metrics);
                            lp = (RelativeLayout.LayoutParams) flashButton.getLayoutParams();

                            // align the button with the visible part of the camera preview
                            lp.topMargin = (int) ((cameraFeedHeight / 2f) - (containerHeightMinusContent / 2.0)) + topMargin;
                            // The margins add half of the feed's overflow so the button sits at
                            // the visible corner; e.g. a 1920-high feed in a 1080-high viewport
                            // adds 420 to the top margin.
                            lp.rightMargin = (int) ((cameraFeedWidth - containerWidth) / 2.0) + topMargin;

                            flashButton.setLayoutParams(lp);
                        }

                        if (param_EnableZoom && zoomButton != null) {
                            lp = (RelativeLayout.LayoutParams) zoomButton.getLayoutParams();
                            DisplayMetrics metrics = sActivity.getResources().getDisplayMetrics();
                            int topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, metrics);
                            // align the button with the visible part of the camera preview
                            lp.topMargin = (int) ((cameraFeedHeight - containerHeightMinusContent) / 2.0) + topMargin;
                            // The zoom button mirrors the flash button on the left, with the same
                            // half-overflow offsets plus 6 dp.
                            lp.leftMargin = (int) ((cameraFeedWidth - containerWidth) / 2.0) + topMargin;
                            zoomButton.setLayoutParams(lp);
                        }

                        if ((param_EnableClose || cameraConnector.scanInFullScreen) && closeButton != null) {
                            lp = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
                            DisplayMetrics metrics = sActivity.getResources().getDisplayMetrics();
                            int topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, metrics);
                            // align the button with the visible part of the camera preview
                            lp.topMargin = (int) ((((cameraFeedHeight - containerHeightMinusContent) / 2.0)) + containerHeightMinusContent) - lp.width - topMargin;
                            // The top margin puts the close button lp.width plus 6 dp above the
                            // bottom of the visible area, against the visible right edge.
                            lp.rightMargin = (int) ((cameraFeedWidth - containerWidth) / 2.0) + topMargin;
                            closeButton.setLayoutParams(lp);
                        }
                    } else {
                        // In inflated-layout mode, the overlay view is sized to the visible area
                        // and centred over the feed.
                        lp = null;
                        if (overlayView != null) {

                            lp = (RelativeLayout.LayoutParams) (overlayView.getLayoutParams());

                            lp.height = (int) containerHeightMinusContent;
                            lp.width = (int) containerWidth;
                            lp.addRule(RelativeLayout.CENTER_IN_PARENT);

                            overlayView.setLayoutParams(lp);
                        }
                    }


                    if (softButton != null) {

                        lp = (RelativeLayout.LayoutParams) (softButton.getLayoutParams());

                        // The top margin is the hidden top part plus the visible height minus 74
                        // dp (80 minus 6), so the trigger's top sits 74 dp above the visible
                        // bottom edge.
                        lp.topMargin = (int) ((cameraFeedHeight - containerHeightMinusContent) / 2.0
                                + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, sActivity.getResources().getDisplayMetrics())
                                + containerHeightMinusContent
                                - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, sActivity.getResources().getDisplayMetrics()));

                        softButton.setLayoutParams(lp);
                    }
                    // RELOCATE VIEWS AFTER THE SMALL DELAY
                    Handler handler = new Handler();

                    // Copies the values into finals for the delayed runnable; the local Handler
                    // declared above is separate from the static decoder handler.
                    final float finalContainerHeightMinusContent = containerHeightMinusContent;
                    final float finalContainerWidth = containerWidth;
                    final float finalCameraFeedHeight = cameraFeedHeight;
                    final float finalCameraFeedWidth = cameraFeedWidth;
                    final int globalCamImageHeight = (int) cameraFeedHeight;
                    final int globalCamImageWidth = (int) cameraFeedWidth;

                    // Deferred by 1 ms to a later main-thread message, so setAutoRect and scrollTo
                    // can see the sizes set above.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (rlFullScreen != null) {
                                        // Applies the ROI using the new viewport and texture
                                        // sizes, then scrolls to the feed's centre, e.g. to (0,
                                        // 420) for a 1080x1920 feed in a 1080x1080 viewport.
                                        setAutoRect();
                                        // Scrolling to center of scrollview
                                        scrollView.scrollTo((int) ((finalCameraFeedWidth / 2.0f) - (finalContainerWidth / 2.0)), (int) ((finalCameraFeedHeight / 2.0f) - (finalContainerHeightMinusContent / 2.0)));

                                        // The image overlay is created on first use and stretched
                                        // over the whole feed.
                                        if (param_OverlayMode == OM_IMAGE) {
                                            if (overlayImage == null) {
                                                overlayImage = new ImageView(sActivity);
                                                overlayImage.setScaleType(ImageView.ScaleType.FIT_XY);
                                                overlayImage.setImageResource(sActivity.getResources().getIdentifier("overlay_mw", "drawable", sActivity.getPackageName()));
                                                rlSurfaceContainer.addView(overlayImage);
                                            }
                                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(globalCamImageWidth, globalCamImageHeight);
                                            params.topMargin = Math.round((finalCameraFeedHeight / 2.0f) - (globalCamImageHeight / 2));
                                            params.width = globalCamImageWidth;
                                            params.height = globalCamImageHeight;
                                            overlayImage.setLayoutParams(params);
                                            overlayImage.setVisibility(View.VISIBLE);
                                        } else {
                                            if (overlayImage != null)
                                                overlayImage.setVisibility(View.GONE);
                                        }

                                        if (param_OverlayMode == OM_MW) // reset MWOverlay
                                        {
                                            // MWOverlay is detached and attached again so that it
                                            // follows the new sizes, but only while scanning or
                                            // when showOverlayOnScanningOnly is off.
                                            MWOverlay.removeOverlay();
                                            if (state != State.STOPPED || !showOverlayOnScanningOnly) {
                                                MWOverlay.addOverlay(sActivity, surfaceView);
                                                if (MWOverlay.overlayMode == MWOverlay.OverlayMode.OM_CMB && overlayView != null)
                                                    MWOverlay.addViewFinderToView(sActivity, overlayView, cameraConnector.scanInFullScreen);
                                                MWOverlay.setPaused(sActivity, false);
                                            }
                                        }

                                        rlFullScreen.requestLayout();
                                    }
                                }
                            });
                        }
                    }, 1);


                }

            }
        });
    }


    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hides the preview before the camera opens, under the same condition as
                // startScannerView.
                if (((CameraConnector.param_cameraMode == 1 || CameraConnector.param_cameraMode == 2) && !CameraConnector.param_showPreviewAlways) || (xP == 0 && yP == 0 && widthP == 1 && heightP == 1)) {
                    rlFullScreen.setVisibility(View.GONE);
                }

                // First camera open for this texture: opens the driver, sets the decoder flags and
                // starts frame delivery.
                initCamera(true);
            }
        });
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the camera2 manager is told about size changes; no other manager is
                // informed here.
                if (cameraConnector.solvilioCameraManager instanceof Camera2SolvilioCameraManager)
                    ((Camera2SolvilioCameraManager)cameraConnector.solvilioCameraManager).updateSizeChange(sActivity, surfaceView);
            }
        });

    }

    @Override
    public boolean onSurfaceTextureDestroyed(final SurfaceTexture surfaceTexture) {

        Handler handler = new Handler();

        // Releases the texture 200 ms later instead of immediately.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (surfaceTexture != null)
                    surfaceTexture.release();
            }
        }, 200);
        // Returning false tells TextureView not to release the texture itself, leaving that to the
        // delayed task above.
        return false;
    }

    /**
     * Grey image holding one byte per pixel in row order, width times height bytes in all.
     */
    private class ImageInfo {
        int width;
        int height;
        byte[] pixels;

        ImageInfo(int width, int height) {
            this.width = width;
            this.height = height;
            pixels = new byte[width * height];
        }
    }
}
