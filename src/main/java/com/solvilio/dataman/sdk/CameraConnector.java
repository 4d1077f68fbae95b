/*
 * Runs a DMCC-style connector on top of the phone camera and a barcode SDK. Text commands written
 * through writeImpl are parsed by handleCommand, which either hands them to the command bridge or
 * handles them locally (trigger, zoom, ROI, light, beeps, live and loaded images). Replies and
 * scan results are appended to readBuffer, which readImpl drains under readBuffer's monitor;
 * readLock notifications wake a waiting reader. connectImpl must run before scanning because it
 * builds the PartialView that shows the preview, and foundBarcode and foundImageBarcode filter,
 * count and aggregate decoded codes before sending every enabled result type. Most configuration
 * sits in static fields, and disconnectImpl tears the view down and sets readBufferPos to -1 so
 * pending reads return -1.
 */
package com.solvilio.dataman.sdk;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.solvilio.dataman.sdk.exceptions.CameraPermissionException;
import com.solvilio.dataman.sdk.exceptions.UnsupportedCameraModeException;
import com.solvilio.mobile.barcode.sdk.SolvilioCameraManagerFactory;
import com.manateeworks.BarcodeScanner;
import com.manateeworks.MWOverlay;
import com.manateeworks.cameramanager.SolvilioCameraManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.solvilio.dataman.sdk.DmccResponseStatusCode.IMAGE;
import static com.solvilio.dataman.sdk.DmccResponseStatusCode.IMAGE_GRAPHICS;
import static com.solvilio.dataman.sdk.DmccResponseStatusCode.NO_ERROR;
import static com.solvilio.dataman.sdk.DmccResponseStatusCode.READ_STRING;
import static com.solvilio.dataman.sdk.DmccResponseStatusCode.XML_RESULT;
import static com.solvilio.dataman.sdk.DmccResponseStatusCode.XML_STATISTICS;

//CAMERA connector for decoding with MX-Mobile SDK
class CameraConnector extends SystemConnectorBase {
  private static String TAG = "CameraConnector";
  /**
   * Message ids and bundle keys for a Messenger exchange; in this class only registerEventReceiver
   * uses them, sending MESSAGE_ID_REGISTER_EVENT_RECEIVER with the EXTRA_CLIENT_PACKAGE_NAME key.
   */
  interface ServiceConstants {
    int MESSAGE_ID_REGISTER_EVENT_RECEIVER = 100;
    int MESSAGE_ID_DISCONNECT = 101;
    int MESSAGE_ID_DATA = 102;

    int MESSAGE_ID_CONNECTED = 1001;
    int MESSAGE_ID_DISCONNECTED = 1002;
    int MESSAGE_ID_ISCONNECTED = 1004;
    int MESSAGE_ID_CONNECTION_FAILED = 1005;

    String EXTRA_DATA = "data";
    String EXTRA_ERROR_MESSAGE = "errorMessage";
    String EXTRA_CLIENT_PACKAGE_NAME = "package_name";
    String EXTRA_FULL_DISCONNECT = "full_disconnect";
  }

  /**
   * GET DEVICE.TYPE answers with this string, while SET DEVICE.TYPE is rejected as an invalid
   * command because the value is read-only.
   */
  private static final String
      DEVICE_TYPE = "MX-Mobile"; //Returned for the DEVICE.TYPE command

  /**
   * Charset name used only by sendResponseToDMCC; writeImpl and the response builders name
   * US-ASCII directly, so changing this field alone does not change the wire encoding.
   */
  private final String encoding = "US-ASCII";
  /**
   * Static and replaced by every constructor call, so the last CameraConnector created owns the
   * bridge that handleCommand consults and that connectImpl passes to PartialView.
   */
  static CommandBridge commandBridge;
  /**
   * Created lazily by connectImpl and set back to null by disconnectImpl on the UI thread; UI
   * paths null-check it because posted and delayed runnables can run after teardown.
   */
  private PartialView partialView = null;
  /**
   * Host-supplied container for an embedded preview. In full-screen mode attachScanner replaces it
   * with its own RelativeLayout inside a Dialog and the dismiss listener sets it to null.
   * returnSVGResult sizes its canvas from this view's measured size whenever it is non-null.
   */
  private ViewGroup previewContainer = null;
  /**
   * isPreviewAttached is set once attachScanner has shown the preview, and isScanning while
   * decoding runs with a timeout armed. cancelScanner acts only when either is true, and
   * closeScanner clears both first.
   */
  private boolean isPreviewAttached = false;
  private boolean isScanning = false;
  /**
   * State carried from an IMAGE.LOAD command to the next raw write: the announced byte count (-1
   * when none), the command id to answer, and the status to reply with when the size argument was
   * missing or not a number. writeImpl resets all three after it answers.
   */
  int expectedDataValue = -1;
  int expectedDataCommandID = -1;
  DmccResponseStatusCode expectedDataCommandResponse = NO_ERROR;
  /**
   * Output queue for everything the DMCC client reads. Writers append to it, and feedBuffer
   * consumes it from readBufferPos and resets the stream once every byte has been read.
   */
  private ByteArrayOutputStream readBuffer = new ByteArrayOutputStream();
  /**
   * Read offset into readBuffer; -1 marks the disconnected state and makes readImpl return -1
   * until connectImpl sets the offset back to 0.
   */
  private int readBufferPos = 0;
  /**
   * Messengers used by registerEventReceiver: the service messenger carries the registration
   * message and the client messenger is set as its replyTo.
   */
  private Messenger mClientMessenger;
  private Messenger mServiceMessenger;
  /**
   * connectLock is notified only by terminate. readLock is the monitor that readImpl waits on, and
   * each method that writes to readBuffer notifies it.
   */
  private final Object connectLock = new Object();
  private final Object readLock = new Object();
  private boolean isBound = false;
  private boolean connected = false;

  /**
   * Static registration state: the context stored by the constructor and cleared by terminate,
   * plus the license key and optional custom data that registerCamera passes to the SDK. Because
   * these fields are static, a key set on one instance applies to all instances.
   */
  static private Context cmbMW_connectedCameraConnector;
  static private String cmbMW_regKey;
  static private String cmbMW_regCustomData;
  private boolean didRegisterSDK = false;
  /**
   * Result id counter shared by all emitted results. foundBarcode advances it by the number of
   * codes accepted, and aggregates and bad reads add one more, so ids keep increasing for the
   * connector's whole life.
   */
  private int resultId = 0;
  /**
   * Counters reported in every statistics block by addXMLStatisticsToXMLResult; triggersMissed
   * grows each time toggleDecoder turns decoding off.
   */
  private int badReads = 0;
  private int goodReads = 0;
  private int triggersMissed = 0;

  /**
   * Static multi-code aggregation buffers: scanResults collects accepted codes across decode
   * callbacks, and graphicalResults holds one image/SVG pair per callback. Both are cleared by
   * resetMulticodeTempParameters once results are sent or a scan is cancelled.
   */
  private static ArrayList<ScanResult> scanResults;
  private static ArrayList<GraphicalResult> graphicalResults;

  /**
   * Static scanning configuration. For param_cameraMode, 1 forces the light on and hides flash, 2
   * is rejected by connectImpl and 3 selects the front camera. param_dmcc_response picks the
   * result framing in returnResult: 0 sends no header, 2 adds a length field, and any other value
   * uses the plain '||' header. param_timeout is in milliseconds, and 0 or less disables the scan
   * timeout.
   */
  public static int param_cameraMode = 0;
  public static int param_dmcc_header = 1;
  public static int param_resultType = 1;
  public static int param_dmcc_response = 0;
  public static int param_timeout = 60000;
  public static int param_effortLevel = 2;

  /**
   * Sets whether a scan starts with the light on. GET LIGHT.INTERNAL-ENABLE also reports this
   * value while no preview is attached.
   */
  public static boolean param_startWithFlash  = false;

  /**
   * Flags for the result types to emit. In this class, index 0 or 7 sends the read string, 1 the
   * XML result, 2 the XML statistics, 3 the last image and 4 the SVG overlay; the other indices
   * are not read here.
   */
  public static boolean[] param_resultTypeArray = new boolean[]{true,false,false,false,false,false,false,false,false,false,false};

  /**
   * Mirror of param_showPreview, set by loadPreviewOptions; it is false when the preview options
   * are 0.
   */
  static boolean param_showPreviewAlways = true;
  /**
   * Decode feedback: foundBarcode plays numberOfBeeps tones of pitch 0, 1 or 2 (any other pitch
   * plays nothing). It vibrates for 200 ms when vibrateOnDecode is on and the trigger type is not
   * 5.
   */
  public static int numberOfBeeps = 1;
  public static int beepPitch = 1;
  public static boolean vibrateOnDecode = true;

  public static int param_focusTime = 3000;
  public static boolean param_frontCamera = false;
  public static boolean param_lightInternalEnable = false;
  /**
   * Both are filled after the preview starts. cameraResolution comes from the camera manager,
   * swapped to portrait in rotation 0, or is a 720x1280 or 1280x720 default. cameraFOV holds the
   * left, right, top and bottom of the visible frame, in the order the cropping and SVG code read
   * it.
   */
  public static Point cameraResolution = null;
  public static int[] cameraFOV = null;
  /**
   * useResolutionMultiples matters only when the ROI is given in pixels: SET DECODER.ROI-PERCENT
   * then requires left and right to be multiples of 8 and top and bottom multiples of 4.
   * Percentage mode clears the flag.
   */
  public static boolean useResolutionMultiples = false;
  public static boolean usePercentageROI = true;
  /**
   * param_RECT_ROI_p holds the ROI in percent, with left, top, width and height stored in the
   * Rect's left, top, right and bottom fields, as returnSVGResult reads them. It starts as a copy
   * of PartialView.RECT_FULL.
   */
  public static Rect param_RECT_ROI = new Rect();
  public static Rect param_RECT_ROI_p = new Rect(PartialView.RECT_FULL);

  /**
   * Target (centering window) settings in percent of the frame. Left and top are the target's
   * centre, because returnSVGResult subtracts half the size from them. SET
   * DECODER.CENTERING-WINDOW sets them and its GET reports them rounded.
   */
  public static boolean param_targetDecodingEnabled = false;
  public static float param_targetDecodingLeftPosition = 50.0F;
  public static float param_targetDecodingTopPosition = 50.0F;
  public static float param_targetDecodingWidth = 10.0F;
  public static float param_targetDecodingHeight = 10.0F;
  public static boolean param_displayTargetEnabled = false;

  /**
   * Trigger type 5 keeps the scanner open after a complete result, restarting the timeout instead
   * of closing, and suppresses vibration. Every other value closes the scanner after a complete
   * result.
   */
  public static int param_triggerType = 2;

  /**
   * Bit mask from the constructor, decoded by loadPreviewOptions on each connect; 0 selects the
   * built-in defaults.
   */
  int param_previewOptions = 0;

  //Live Image options
  public static int param_imageFormat = 1; //0 - BMP, 1 - JPEG, 2 - PNG
  public static int param_jpegQuality = 50; // 0 - 100
  public static int param_imageSize = 1; // 0 - FULL, 1 - HALF, 2 - 1/4, 3 - 1/8

  /**
   * Preview flags filled by loadPreviewOptions. connectImpl copies the flash, zoom and close flags
   * into PartialView and uses the trigger flags to install the soft and hardware triggers.
   */
  boolean param_showPreview = true;
  boolean param_showZoom = true;
  boolean param_showFlash = true;
  boolean param_useHWTrigger = true;
  boolean param_useSWTrigger = true;
  boolean param_useHighRes = false;
  boolean param_useHighFramerate = false;
  boolean param_showClose = false;

  /**
   * Created on the first beep and kept afterwards; foundBarcode and the BEEP command share it.
   */
  public static ToneGenerator toneG = null;

  public static int param_numberOfCodes = 1; //how many codes should be aggregated in one scanning process
  /**
   * With param_allowPartial, cancelling a multi-code scan sends the codes collected so far instead
   * of a bad read. param_allowReRead is how many of the most recently accepted results are
   * searched for the same text before a repeat is dropped; 0 turns the check off.
   */
  public static boolean param_allowPartial = false;
  public static int param_allowReRead = 0;
  public static int param_allowReReadTimeout = 5;

  /**
   * Per-group caps for multi-code scans, enforced against the counters below.
   */
  public static int param_max_DM = 1;
  public static int param_max_QR_Maxi_Aztec = 1;
  public static int param_max_1D_Stacked_Postal = 1;
  public static int param_max_DotCode = 1;

  /**
   * Progress of the current multi-code scan: the total number of codes accepted and the count per
   * symbology group. resetMulticodeTempParameters resets them.
   */
  private static int barcodesFoundTMP = 0;
  private static int OneD_Stacked_Postal_Counter = 0;
  private static int DM_TMP_Counter = 0;
  private static int QR_Maxi_Aztec_TMP_Counter = 0;
  private static int DotCode_TMP_Counter = 0;

  /**
   * Holds the graphical result being built; it is added to graphicalResults immediately after it
   * is filled.
   */
  private static GraphicalResult graphicalResultTMP;

  long startR = System.currentTimeMillis();

  /**
   * Must be an Activity, because connectImpl, disconnectImpl and the UI helpers cast it to post to
   * the UI thread and inflate views.
   */
  private Context mContext;
  public SolvilioCameraManager solvilioCameraManager;

  /**
   * Requires an Activity context. Sets overlay colours for the SDK's current overlay mode and
   * stores previewOptions and cameraMode; mode 3 turns the front camera on and every other mode
   * turns it off. It also replaces the static command bridge and defaults to full-screen scanning
   * until setCameraContainer supplies a container.
   */
  public CameraConnector(Context i_context, int cameraMode, int previewOptions) { // public API
    if (!didRegisterSDK) {
      BarcodeScanner.MWBregisterSDK("", i_context.getApplicationContext());
      didRegisterSDK = true;
    }
    mContext = i_context;
    solvilioCameraManager = SolvilioCameraManagerFactory.getCameraManager(i_context);
    // The legacy overlay gets a thin white viewport. Otherwise the viewport line is yellow and 3
    // pixels wide, with the viewport and blinking line hidden.
    if (MWOverlay.overlayMode == MWOverlay.OverlayMode.OM_LEGACY) {
      MWOverlay.viewportLineColor = Color.WHITE;
      MWOverlay.blinkingLineWidth = 1;
      MWOverlay.viewportLineWidth = 1;
      MWOverlay.viewportLineAlpha = 1;
    } else {
      MWOverlay.viewportLineColor = Color.rgb(253, 236, 80);
      MWOverlay.isViewportVisible = false;
      MWOverlay.isBlinkingLineVisible = false;
      MWOverlay.viewportLineWidth = 3;
      MWOverlay.blinkingLineAlpha = 0;
    }
    param_previewOptions = previewOptions;
    param_cameraMode = cameraMode;
    // Reset first so a front-camera choice made by an earlier instance does not carry over in this
    // static field.
    SolvilioCameraManager.USE_FRONT_CAMERA = false;
    if (cameraMode == 3) {
      SolvilioCameraManager.USE_FRONT_CAMERA = true;
    }
    commandBridge = new CommandBridge();

    scanInFullScreen = true;
    CameraConnector.cmbMW_connectedCameraConnector = mContext;
  }

  /**
   * Stored statically and checked by registerCamera on the next connect; a key set here takes
   * precedence over the manifest key.
   */
  public void setRegistrationKey(String regKey) { //Authentication key for MX-Mobile SDK
    CameraConnector.cmbMW_regKey = regKey;
  }

  /**
   * When custom data is set, registerCamera uses MWBregisterSDKCustom. A return code of -100 is
   * logged as custom data longer than 50 characters.
   */
  public void setRegistrationCustomData(String regCustomData) { //Optional - Custom data for MX-Mobile SDK authentication
    CameraConnector.cmbMW_regCustomData = regCustomData;
  }

  /**
   * Resolves the license key, taking the setter's value first and then the MX_MOBILE_LICENSE
   * manifest meta-data. It records the SDK version in default preferences under cmbVer and
   * registers with the SDK. The outcome is only logged, so connectImpl continues whatever the
   * status.
   */
  private void registerCamera() {
    boolean authenticationKeyFound = true;

    // A key read from the manifest is cached in the static field, so later connects skip this
    // lookup.
    if (CameraConnector.cmbMW_regKey == null) { //If the authentication key is not set above,
      try { //try to find the authentication key in the AndroidManifest.xml meta-data MX_MOBILE_LICENSE
        ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
        if (appInfo.metaData != null && appInfo.metaData.containsKey("MX_MOBILE_LICENSE")) {
          CameraConnector.cmbMW_regKey = appInfo.metaData.getString("MX_MOBILE_LICENSE");
        } else {
          authenticationKeyFound = false;
        }
      } catch (Exception exc) {
        Log.e("REG_ERROR", "MX-Mobile - There is no meta-data element named MX_MOBILE_LICENSE for your license key in your AndroidManifest.xml file");
        authenticationKeyFound = false;
        exc.printStackTrace();
      }
    }

    if (authenticationKeyFound) {
      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
      prefs.edit().putString("cmbVer", DataManSystem.getVersion()).apply(); //Registering SDK version used

      int regResult;
      if (CameraConnector.cmbMW_regCustomData == null) {
        regResult = BarcodeScanner.MWBregisterSDK(CameraConnector.cmbMW_regKey, mContext.getApplicationContext());
      } else {
        regResult = BarcodeScanner.MWBregisterSDKCustom(CameraConnector.cmbMW_regKey, CameraConnector.cmbMW_regCustomData, mContext.getApplicationContext());
      }
      String result;
      // Maps the SDK's registration codes to log text; both 0 and -100 count as registered.
      switch (regResult) {
        case 0:
          result = "OK";
          break;
        case -1:
          result = "Invalid Key";
          break;
        case -2:
          result = "Invalid Checksum";
          break;
        case -3:
          result = "Invalid Application";
          break;
        case -4:
          result = "Invalid SDK Version";
          break;
        case -5:
          result = "Invalid Key Version";
          break;
        case -6:
          result = "Invalid Platform";
          break;
        case -7:
          result = "Key Expired";
          break;
        case -100:
          result = "OK, Warning: Custom data max size exceeded (MAX: 50 characters).";
          break;
        default:
          result = "Unknown Error";
          break;
      }

      Log.i("REG_INFO","MX-Mobile - SDK registration status: " + result);
    } else {
      Log.e("REG_ERROR","MX-Mobile - Please add your license key in your AndroidManifest.xml file under MX_MOBILE_LICENSE");
    }
  }

  /**
   * Passing null switches to full-screen scanning in a Dialog, and a non-null container embeds the
   * preview. Existing scanner views are reset and rebound to the new container when a PartialView
   * exists. Otherwise connectImpl passes the container in when it builds PartialView.
   */
  public void setCameraContainer(ViewGroup cameraContainer) { //public API
    this.previewContainer = cameraContainer;
    scanInFullScreen = cameraContainer == null;

    if (this.partialView != null) {
      this.partialView.resetScannerViews();
    }

    if (this.partialView != null && this.previewContainer != null) {
      this.partialView.setPreviewContainer(this.previewContainer);
    }
  }

  /**
   * Sends the register message carrying this package name, with the client messenger as replyTo; a
   * failed send is only logged.
   */
  private void registerEventReceiver() {
    Message message = Message.obtain(null, ServiceConstants.MESSAGE_ID_REGISTER_EVENT_RECEIVER, 0, 0);
    message.replyTo = this.mClientMessenger;
    Bundle bundle = new Bundle();
    bundle.putString(ServiceConstants.EXTRA_CLIENT_PACKAGE_NAME, mContext.getApplicationContext().getPackageName());
    message.setData(bundle);

    try {
      mServiceMessenger.send(message);
    } catch (Exception e) {
      log("registerEventReceiver", "Failed to send message " + e.getMessage());
    }
  }

  /**
   * Clears the connected flag and the static context, then wakes any thread waiting on
   * connectLock.
   */
  private void terminate() {
    log("MXConnectServiceConnector.terminate", "");
    this.connected = false;
    CameraConnector.cmbMW_connectedCameraConnector = null;
    synchronized (this.connectLock) {
      this.connectLock.notify();
    }
  }

  /**
   * Checks camera permission, using ContextCompat for target SDK 23 and later and
   * PermissionChecker for older targets, and rejects camera mode 2. It empties the output queue
   * and sets readBufferPos back to 0 so reads work again after a disconnect. It then builds
   * PartialView once, registers the SDK, decodes the preview options, sets up the triggers and
   * pushes the flash, zoom and close flags into PartialView. Returns 0 and reports failures by
   * throwing.
   */
  @Override
  protected int connectImpl(int timeout) throws Exception {
    long startT = System.currentTimeMillis();

    if(mContext.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
      if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.CAMERA) != PermissionChecker.PERMISSION_GRANTED) {
        throw new CameraPermissionException("You need to allow access to the Camera");
      }
    } else {
      if (PermissionChecker.checkSelfPermission(mContext, android.Manifest.permission.CAMERA) != PermissionChecker.PERMISSION_GRANTED) {
        throw new CameraPermissionException("You need to allow access to the Camera");
      }
    }

    if (CameraConnector.param_cameraMode == 2) {
      throw new UnsupportedCameraModeException("Active Aimer camera mode is not supported for Android platform");
    }

    // Emptied before connecting so that output left over from a previous session is not read.
    synchronized(this.readBuffer) {
      readBufferPos = 0;
      this.readBuffer.reset();
    }

    // Lifecycle callbacks are registered only when the view is created, matching disconnectImpl,
    // which unregisters them when it drops the view.
    if (partialView == null) {
      partialView = new PartialView(mContext, previewContainer, commandBridge, this);
      ((Activity) mContext).getApplication().registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }
    registerCamera();

    loadPreviewOptions();

    if (param_useSWTrigger) {

      if (softTrigger == null) {
        // The layout and button are looked up by name in the application's resources, so the host
        // app must provide btn_soft_trigger and btnTrigger. They are inflated once and kept across
        // connects.
        softTrigger = (RelativeLayout) ((Activity) mContext)
            .getLayoutInflater()
            .inflate(mContext.getResources().getIdentifier("btn_soft_trigger", "layout",
                ((Activity) mContext).getApplication().getPackageName()), null);

        btnSoftTrigger = (ImageButton) softTrigger.findViewById(mContext.getResources().getIdentifier("btnTrigger", "id",
            ((Activity) mContext).getApplication().getPackageName()));

        // A click starts decoding when the button is not selected and stops it when it is;
        // toggleDecoder keeps the selected state in step with the decoder.
        btnSoftTrigger.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            toggleDecoder(!btnSoftTrigger.isSelected());
          }
        });
      }

      if (partialView != null) {
        partialView.setSoftTrigger(softTrigger);
      }
    }

    // Installed after loadPreviewOptions because that call decides param_useHWTrigger.
    if (param_useHWTrigger) {
      enableHWTrigger();
    }

    // Copied after loadPreviewOptions, so camera mode 1 has already switched the flash control
    // off.
    PartialView.param_EnableFlash = param_showFlash;
    PartialView.param_EnableZoom = param_showZoom;
    PartialView.param_EnableClose = param_showClose;

    synchronized(this.readBuffer) {
      this.readBuffer.reset();
    }
    return 0;
  }

  /**
   * Decodes param_previewOptions bit by bit. When set, bits 0 and 1 hide zoom and flash, and bits
   * 2, 3, 4, 6, 7 and 8 enable the hardware trigger, soft trigger, preview, high resolution, high
   * frame rate and close button; bit 5 is not read. Example: 12 gives '1100', reversed to
   * '0011000000000', so zoom and flash show, both triggers are on and the preview is off.
   */
  private void loadPreviewOptions() {
    if (param_previewOptions != 0) {
      // The string is reversed so that charAt(i) is bit i, and the nine-zero padding guarantees
      // that charAt(8) exists even for small masks.
      String binary = "000000000" + Integer.toBinaryString(param_previewOptions);
      String binaryStr = new StringBuilder(binary).reverse().toString();

      param_showZoom = binaryStr.charAt(0) == '0';
      param_showFlash = binaryStr.charAt(1) == '0';
      param_useHWTrigger = binaryStr.charAt(2) == '1';
      param_useSWTrigger = binaryStr.charAt(3) == '1';
      param_showPreview = binaryStr.charAt(4) == '1';
      param_showPreviewAlways = param_showPreview;
      param_useHighRes = binaryStr.charAt(6) == '1';
      param_useHighFramerate = binaryStr.charAt(7) == '1';
      param_showClose = binaryStr.charAt(8) == '1';
    } else {
      // With no options, preview, zoom and flash are shown, both triggers are off, the light
      // starts off and standard resolution is used.
      param_showPreview = true;
      param_showPreviewAlways = false;
      param_showZoom = true;
      param_showFlash = true;
      param_useHWTrigger = false;
      param_useSWTrigger = false;
      param_startWithFlash = false;
      param_useHighRes = false;
      param_useHighFramerate = false;
      param_showClose = false;
    }

    PartialView.param_EnableHiRes = param_useHighRes;

    if (param_cameraMode == 1) { //Disable flash for camera mode 1
      param_showFlash = false;
    }
  }

  /**
   * Empties the queue and wakes readers first. On the UI thread it then closes the scanner,
   * unregisters the lifecycle callbacks, closes the camera driver and drops PartialView. It also
   * removes the hardware trigger, turns the light off, cancels the timeout and clears the scan
   * flags.
   */
  @Override
  protected void disconnectImpl() throws Exception {
    synchronized(this.readBuffer) {
      readBufferPos = 0;
      this.readBuffer.reset();
    }

    synchronized (this.readLock) {
      this.readLock.notify();
    }

    // Teardown is posted to the UI thread because it touches views, and partialView is checked
    // again inside because the runnable may run later.
    if (partialView != null) {
      ((Activity) mContext).runOnUiThread(new Runnable() {
        public void run() {
          closeScanner();
          if (partialView != null) {
            partialView.resetScannerViews();
          }
          ((Activity) mContext).getApplication().unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
          solvilioCameraManager.closeDriver();
          partialView = null;
        }
      });
    }

    if (param_useHWTrigger) {
      disableHWTrigger();
    }

    toggleFlash(false);

    try {
      timeoutHandler.removeCallbacks(timeoutRunnable);
    } catch (Exception e) {
    }

    try {
      if (btnSoftTrigger != null) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
          public void run() {
            btnSoftTrigger.setSelected(false);
          }
        });
      }
    } catch (Exception e) {
    }

    isScanning = false;
    isPreviewAttached = false;

    // Allows the next attachScanner after reconnecting, even if a 400 ms re-enable was still
    // pending.
    disableScannerAttachment = false;
    // Set under readBuffer's monitor, so readImpl sees -1 on its next check and returns -1 until
    // connectImpl resets the offset.
    synchronized(this.readBuffer) {
      readBufferPos = -1; // trigger disconnected state
    }

    synchronized (this.readLock) {
      this.readLock.notify();
    }
  }

  /**
   * Light state to apply when a scan starts: always on in mode 1, off in mode 2, and following
   * param_startWithFlash in the other modes.
   */
  private Boolean isInternalLightEnabled() {
    if (param_cameraMode == 2) {
      return false;
    } else if (param_cameraMode == 1) {
      return true;
    } else {
      return CameraConnector.param_startWithFlash;
    }
  }

  /**
   * Guard that stops attachScanner from opening a second preview. It is set on attach and cleared
   * 400 ms after a result or cancel, immediately for LIVEIMG.MODE, and on pause or disconnect.
   */
  boolean disableScannerAttachment = false;
  /**
   * Handler bound to the constructing thread's looper. timeoutRunnable is posted to it for
   * param_timeout ms whenever decoding starts and removed whenever decoding stops.
   */
  final Handler timeoutHandler = new Handler();
  /**
   * With the soft trigger, the timeout only stops decoding and deselects the button, leaving the
   * preview open. Without it, the whole scan is cancelled, which reports a bad read or the partial
   * codes.
   */
  final Runnable timeoutRunnable = new Runnable() {
    @Override
    public void run() {
      if (param_useSWTrigger) {
        toggleDecoder(false);
        if (btnSoftTrigger != null) {
          btnSoftTrigger.setSelected(false);
        }
      } else {
        cancelScanner();
      }
    }
  };

  /**
   * Only onActivityPaused does any work. It fires for any activity of the application, not just
   * mContext, and releases the camera: it closes the scanner, resets the views, closes the driver
   * and re-allows attachment so the next trigger reopens the preview.
   */
  private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
    @Override
    public void onActivityPaused(Activity activity) {
      if (partialView != null) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
          @Override
          public void run() {
            closeScanner();
            if (partialView != null) {
              partialView.resetScannerViews();
            }
            solvilioCameraManager.closeDriver();
            disableScannerAttachment = false;
          }
        });
      }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }
  };

  /**
   * True when no container was given; attachScanner then builds its own full-screen Dialog.
   */
  boolean scanInFullScreen = true;
  /**
   * Opens the preview; with previewOnly it shows the preview without starting a timed scan.
   * Without the soft trigger, a real scan starts in PartialView's PREVIEW state with isScanning
   * set and the timeout armed. With the soft trigger or previewOnly it starts STOPPED and waits
   * for the button. If a preview is already attached it only restarts decoding through
   * toggleDecoder.
   */
  private void attachScanner(boolean previewOnly) {
    if (disableScannerAttachment) { //Blocks repeated attachment until the current one is released
      return;
    }
    disableScannerAttachment = true;

    if (!param_useSWTrigger && !previewOnly) {
      PartialView.startingState = PartialView.State.PREVIEW;
      isScanning = true;

      if (param_timeout > 0) {
        timeoutHandler.postDelayed(timeoutRunnable, param_timeout);
      }
    } else {
      PartialView.startingState = PartialView.State.STOPPED;
    }

    if (!isPreviewAttached) {
      if (scanInFullScreen) {
        // A new container fills the Dialog and replaces previewContainer until the dialog is
        // dismissed.
        previewContainer = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        previewContainer.setLayoutParams(param);

        this.fullScreenScanner = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(fullScreenScanner.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;

        this.fullScreenScanner.addContentView(previewContainer, previewContainer.getLayoutParams());
        // Dismissing the dialog cancels the scan, so the client gets a bad read or the partial
        // result, and unhooks the key listener from the container being discarded.
        this.fullScreenScanner.setOnDismissListener(new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface dialog) {
            if (hwTriggerListenerView != null) {
              previewContainer.setOnKeyListener(null);
              previewContainer.setFocusableInTouchMode(false);
            }
            cancelScanner();
            previewContainer = null;
            fullScreenScanner = null;
          }
        });
        // Runs once the dialog is showing. It binds PartialView to the new container, starts it
        // and adds the orientation listener. It also moves the hardware key listener onto the
        // container, since the dialog window now holds focus rather than the activity content.
        this.fullScreenScanner.setOnShowListener(new DialogInterface.OnShowListener() {
          @Override
          public void onShow(DialogInterface dialog) {
            if (partialView != null) {
              partialView.setPreviewContainer(previewContainer);
            }

            if (partialView != null) {
              partialView.startPartialScanner();
            }

            if (partialView != null) {
              partialView.addOrientationListener(previewContainer);
            }

            if (hwTriggerListenerView != null) {
              previewContainer.setOnKeyListener(hwTriggerListener);
              previewContainer.setFocusableInTouchMode(true);
              previewContainer.requestFocus();
            }

            if (!param_useSWTrigger) {
              if (partialView != null) {
                partialView.resetProgressBar(param_timeout);
              }
              ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  // The light and resolution are read after 0 ms when the camera is already
                  // initialized and after 100 ms otherwise.
                  Handler mHandler = new Handler();
                  mHandler.postDelayed(new Runnable() {
                    public void run() {
                      if (partialView != null) {
                        toggleFlash(isInternalLightEnabled());
                      }
                      cameraResolution = solvilioCameraManager.getCurrentResolution();
                      if (cameraResolution == null) {
                        // the camera may not report its resolution yet, so a default one is assumed
                        cameraResolution =
                            ((WindowManager) PartialView.sActivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation() == Surface.ROTATION_0 ?
                                new Point(720, 1280) : new Point(1280, 720);
                      } else {
                        // A reported resolution is swapped to portrait in rotation 0; for example,
                        // 1920x1080 becomes 1080x1920.
                        if (((WindowManager) PartialView.sActivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation() == Surface.ROTATION_0) {
                          cameraResolution = new Point(cameraResolution.y, cameraResolution.x);
                        }
                      }
                      // cameraFOV is refreshed here as well, because the cropping in
                      // returnLastImage and the SVG coordinates depend on it.
                      cameraFOV = PartialView.getCameraFOV();
                    }
                  }, solvilioCameraManager.cameraInitialized ? 0 : 100);
                }
              });
            }

            // The close button cancels in the same way as a timeout without the soft trigger,
            // reporting a bad read or the partial codes.
            if (partialView != null && partialView.closeButton != null) {
              partialView.closeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                  cancelScanner();
                }
              });
            }
          }
        });
        this.fullScreenScanner.getWindow().setAttributes(params);
        this.fullScreenScanner.show();
      } else {
        // Embedded mode starts PartialView directly in the host's container, and the hardware key
        // listener stays on the activity content.
        if (partialView != null) {
          partialView.startPartialScanner();
        }

        if (partialView != null) {
          partialView.addOrientationListener(null);
        }

        if (partialView != null && !param_useSWTrigger) {
          partialView.resetProgressBar(param_timeout);
        }

        ((Activity) mContext).runOnUiThread(new Runnable() {
          @Override
          public void run() {
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
              public void run() {
                if (partialView != null) {
                  // Unlike full-screen mode, the light and resolution are set here only when the
                  // soft trigger is off. With the soft trigger, toggleDecoder sets the light and
                  // cameraResolution is not refreshed here.
                  if (!param_useSWTrigger) {
                    toggleFlash(isInternalLightEnabled());

                    cameraResolution = solvilioCameraManager.getCurrentResolution();
                    if (cameraResolution == null) {
                      // the camera may not report its resolution yet, so a default one is assumed
                      cameraResolution =
                          ((WindowManager) PartialView.sActivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation() == Surface.ROTATION_0 ?
                              new Point(720, 1280) : new Point(1280, 720);
                    } else {
                      if (((WindowManager) PartialView.sActivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation() == Surface.ROTATION_0) {
                        cameraResolution = new Point(cameraResolution.y, cameraResolution.x);
                      }
                    }
                    cameraFOV = PartialView.getCameraFOV();
                  }
                }

                if (partialView != null && partialView.closeButton != null) {
                  partialView.closeButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                      cancelScanner();
                    }
                  });
                }
              }
            }, solvilioCameraManager.cameraInitialized ? 0 : 100);
          }
        });
      }
    } else {
      toggleDecoder(true);
    }

    // Set in the already-attached branch too, so a further trigger only toggles decoding.
    isPreviewAttached = true;
  }

  /**
   * Posts to the UI thread and then again with a 1 ms delay; it does nothing if PartialView is
   * null by the time the runnable runs.
   */
  private void toggleFlash(final boolean toggle) {
    ((Activity) mContext).runOnUiThread(new Runnable() {
      public void run() {
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            public void run() {
                if (partialView != null) {
                    partialView.turnFlash_ON_OFF(toggle);
                }
            }
        }, 1);
      }
    });
  }

  /**
   * Starts or stops decoding without touching the preview. Starting turns the light on only when
   * param_startWithFlash is set, re-arms the timeout and refills the progress bar. Stopping counts
   * a missed trigger and empties the progress bar. The soft trigger button's selected state
   * mirrors the decoder, and its click listener reads that state.
   */
  private void toggleDecoder(boolean toggle) {
    toggleFlash(toggle && param_startWithFlash);

    // Removed unconditionally so a restart never leaves two timeouts pending.
    try {
      timeoutHandler.removeCallbacks(timeoutRunnable);
    } catch (Exception e) {
    }

    if (toggle) {
      isScanning = true;
      if (param_timeout > 0) {
        timeoutHandler.postDelayed(timeoutRunnable, param_timeout);
      }

      if (partialView != null) {
        partialView.resetProgressBar(param_timeout);
      }
    } else {
      isScanning = false;
      triggersMissed++;

      if (partialView != null) {
        partialView.resetProgressBar(0);
      }
    }

    if (btnSoftTrigger != null) {
      btnSoftTrigger.setSelected(toggle);
    }

    if (partialView != null) {
      partialView.turnDecoder_ON_OFF(toggle);
    }
  }

  RelativeLayout softTrigger = null;
  private ImageButton btnSoftTrigger;
  private Dialog fullScreenScanner;
  /**
   * Tears down the current scan. It clears both scan flags first, then handles the light, timeout,
   * button and PartialView, and finally dismisses the full-screen dialog. Because the flags are
   * already false when the dialog's dismiss listener calls cancelScanner, that call does nothing,
   * so closing this way sends no bad read.
   */
  private void closeScanner(){
    isScanning = false;
    isPreviewAttached = false;

    toggleFlash(false);

    try {
      timeoutHandler.removeCallbacks(timeoutRunnable);
    } catch (Exception e) {
    }

    try {
      if (btnSoftTrigger != null) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
          public void run() {
            btnSoftTrigger.setSelected(false);
          }
        });
      }
    } catch (Exception e) {
    }

    // startingState is reset so that the next attach starts from STOPPED unless attachScanner sets
    // PREVIEW.
    if (partialView != null) {
      PartialView.startingState = PartialView.State.STOPPED;
      partialView.closeScanner();
      if (fullScreenScanner != null) {
        fullScreenScanner.dismiss();
      }
    }
  }

  /**
   * Ends an active scan early and reports it. With no partial codes to send, it counts a bad read
   * and emits each enabled type empty: BAD READ XML, statistics, an empty string, the current
   * frame and an SVG showing only the ROI and target. Otherwise it emits the collected codes as a
   * completed multi-code scan would.
   */
  private void cancelScanner(){
    if (isPreviewAttached || isScanning) {
      if (partialView != null) {
        partialView.removeOrientationListener(scanInFullScreen ? this.previewContainer : null);
      }

      closeScanner();

      // Example: with three codes wanted, partial results allowed and one code collected, this
      // falls through to the else branch and sends that one code as a good partial result.
      if (param_numberOfCodes <= 1 || !param_allowPartial || scanResults == null || scanResults.size() <= 0 ) {
        badReads++;
        resultId++;
        if (param_resultTypeArray[1]) {
          returnXMLResult(null, resultId);
        }
        if (param_resultTypeArray[2]) {
          returnXMLStatistics(resultId);
        }

        if (param_resultTypeArray[0] || param_resultTypeArray[7]) { //Ascii - All symbologies
          returnResult(READ_STRING, "", null, resultId);
        }

        if (param_resultTypeArray[3]) { //Image - All symbologies
          // Passing null makes returnLastImage take the latest preview frame rather than a decoded
          // one.
          returnResult(IMAGE, "", returnLastImage(null, false), resultId);
        }

        if (param_resultTypeArray[4]) { //Image graphics - All symbologies
          String svg = returnSVGResult(null, resultId, false);
          try {
            returnResult(IMAGE_GRAPHICS, svg, svg.getBytes("US-ASCII"), resultId);
          } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
          }
        }
      } else {
        if (scanResults != null && scanResults.size() > 0) { //PARTIAL MULTICODE RESULT - Send the currently aggregated results to the DMCC client
          // An aggregate of several codes gets its own id, one past the last code's id, as in
          // foundBarcode.
          if (scanResults.size() > 1) {
            resultId++;
          }
          if (param_resultTypeArray[1]) {
            returnXMLResult(scanResults, resultId);
          }
          if (param_resultTypeArray[2]) {
            returnXMLStatistics(resultId);
          }

          if (param_resultTypeArray[0] || param_resultTypeArray[7]) { //Ascii - All symbologies
            String dataStr = "";
            // Codes are joined with CRLF between them, so 'A' and 'B' become A, CRLF, B with no
            // trailing separator.
            for (int i = 0; i < scanResults.size(); i++) {
              dataStr += scanResults.get(i).getResult().text + ((i < scanResults.size() - 1) ? "\r\n" : "");
            }
            returnResult(READ_STRING, dataStr, null, resultId);
          }

          // One image and one SVG are sent per decode callback, each under the id stored when it
          // was captured rather than the aggregate id.
          if (graphicalResults != null && (param_resultTypeArray[3] || param_resultTypeArray[4])) {
            for (GraphicalResult gResult : graphicalResults) {
              if (param_resultTypeArray[3]) { //Image - All symbologies
                returnResult(IMAGE, "", gResult.getImageData(), gResult.getID());
              }

              if (param_resultTypeArray[4]) { //Image graphics - All symbologies
                try {
                  returnResult(IMAGE_GRAPHICS, gResult.getImageGraphicsData(), gResult.getImageGraphicsData().getBytes("US-ASCII"), gResult.getID());
                } catch (UnsupportedEncodingException e) {
                  e.printStackTrace();
                }
              }
            }
          }
        }
      }
      // Clears the aggregate for the next scan. Attachment stays blocked for another 400 ms, after
      // which a UI-thread runnable re-enables it.
      resetMulticodeTempParameters();

      ((Activity) mContext).runOnUiThread(new Runnable() {
        public void run() {
          Handler mHandler = new Handler();
          mHandler.postDelayed(new Runnable() {
            public void run() {
              disableScannerAttachment = false;
            }
          }, 400);
        }
      });
    }
  }

  /**
   * Rotates by angle, or by angle minus 180 when PartialView reports a 270-degree camera; for
   * example, 90 becomes -90.
   */
  private Bitmap getRotatedBitmap(Bitmap bitmap, float angle) {
    float rotationDegree = angle;
    if (PartialView.cameraOrientation270) {
      rotationDegree -= 180;
    }
    Matrix matrix = new Matrix();
    matrix.postRotate(rotationDegree);
    return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
  }
  /**
   * Crops to cameraFOV, read as left, right, top and bottom: {0, 720, 280, 1000} yields a 720x720
   * bitmap at (0, 280). cameraFOV must be set and lie inside the bitmap.
   */
  private Bitmap getMiddlePortionOfBitmap(Bitmap bitmap) {
    return Bitmap.createBitmap(bitmap, cameraFOV[0], cameraFOV[2], cameraFOV[1] - cameraFOV[0], cameraFOV[3] - cameraFOV[2]);
  }

  /**
   * Answers LIVEIMG.SEND asynchronously from the UI thread. It rotates the newest preview frame
   * for the display orientation, crops it to cameraFOV and sends it with completeCommandWithData.
   * Without a frame, a 1x1 bitmap is sent unscaled so the command still gets a reply.
   */
  private void returnLiveImage(final int cmdID, final int psf, final int format, final int jpegQuality) { //Returning Live image to DMCC client
    ((Activity) mContext).runOnUiThread(new Runnable() {
      public void run() {
        Bitmap bitmap = null;
        if (partialView != null) {
          bitmap = partialView.getLastFrame();
        }

        if (bitmap != null) {
          // Display rotation to bitmap rotation: rotation 0 turns the frame by 90, rotation 90
          // applies no turn (or -180 for a 270-degree camera), rotation 180 turns by 270 and
          // rotation 270 turns by 180.
          switch (PartialView.theLastFrameOrientation) { //Orientation handling for display
            case Surface.ROTATION_90:
              if (PartialView.cameraOrientation270) {
                bitmap = getRotatedBitmap(bitmap, 0);
              }
              bitmap = getMiddlePortionOfBitmap(bitmap);
              break;
            case Surface.ROTATION_180:
              bitmap = getRotatedBitmap(bitmap, 270);
              bitmap = getMiddlePortionOfBitmap(bitmap);
              break;
            case Surface.ROTATION_270:
              bitmap = getRotatedBitmap(bitmap, 180);
              bitmap = getMiddlePortionOfBitmap(bitmap);
              break;
            default:
              bitmap = getRotatedBitmap(bitmap, 90);
              bitmap = getMiddlePortionOfBitmap(bitmap);
              break;
          }

          processLiveImageConfig(cmdID, bitmap, format, jpegQuality, psf);
        } else {
          bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
          processLiveImageConfig(cmdID, bitmap, format, jpegQuality, 0);
        }
      }
    });
  }

  /**
   * Scales by 2 to the power -psf and encodes as BMP, as JPEG at the requested quality, or as
   * lossless PNG. It replies with the bytes and recycles the bitmap. Any other format sends no
   * reply, but LIVEIMG.SEND accepts only formats 0 and 1.
   */
  private void processLiveImageConfig(int cmdID, Bitmap bitmap, int format, int jpegQuality, int psf) {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();

      if (psf > 0) {
        bitmap = downscaleImage(bitmap, psf);
      }

      switch (format) {
        case 0: //BMP
          byte[] bmpData = BitmapGenerator.generateBitmap(bitmap, true);
          completeCommandWithData(cmdID, NO_ERROR, bmpData);
          bitmap.recycle();
          break;

        case 1: //JPG
          bitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, bos);
          completeCommandWithData(cmdID, NO_ERROR, bos.toByteArray());
          bitmap.recycle();
          break;

        case 2: //PNG
          bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
          completeCommandWithData(cmdID, NO_ERROR, bos.toByteArray());
          bitmap.recycle();
          break;
      }
  }

  private final Object imageLockObj = new Object();
  /**
   * Returns the frame for an image result, encoded with the configured format, quality and size.
   * With a result it uses the decoded frame, and otherwise the latest preview frame.
   * imageScanning, which foundImageBarcode sets for loaded images, skips the rotation and
   * cropping.
   */
  private byte[] returnLastImage(final BarcodeScanner.MWResult result, final boolean imageScanning) { //Returning last image of the current context decoding result for DMCC client
    // A single-slot list lets the worker thread hand back its result through an effectively final
    // local variable.
    final ArrayList<byte[]> lastImageArray = new ArrayList<>();
    lastImageArray.add(null);
    // The frame is fetched and encoded on a separate thread while the calling thread polls for the
    // result.
    Thread thread = new Thread(new Runnable() {
      @Override
      public void run() {
        Bitmap bitmap = null;
        if (partialView != null) {
          bitmap = result != null ? partialView.getLastDecodedFrame() : partialView.getLastFrame();
        }

        if (bitmap != null) {
          if (!imageScanning) {
            switch (PartialView.theLastFrameOrientation) { //Orientation handling for display
              case Surface.ROTATION_90:
                if (PartialView.cameraOrientation270) {
                  bitmap = getRotatedBitmap(bitmap, 0);
                }
                bitmap = getMiddlePortionOfBitmap(bitmap);
                break;
              case Surface.ROTATION_180:
                bitmap = getRotatedBitmap(bitmap, 270);
                bitmap = getMiddlePortionOfBitmap(bitmap);
                break;
              case Surface.ROTATION_270:
                bitmap = getRotatedBitmap(bitmap, 180);
                bitmap = getMiddlePortionOfBitmap(bitmap);
                break;
              default:
                bitmap = getRotatedBitmap(bitmap, 90);
                bitmap = getMiddlePortionOfBitmap(bitmap);
                break;
            }
          }

          synchronized (imageLockObj) {
            lastImageArray.set(0, processImageConfig(bitmap, param_imageFormat, param_jpegQuality, param_imageSize));
          }
        } else {
          bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
          synchronized (imageLockObj) {
            lastImageArray.set(0, processImageConfig(bitmap, param_imageFormat, param_jpegQuality, 0));
          }
        }
      }
    });

    thread.start();

    // Polls every 10 ms for up to 5000 ms, which is 500 checks. On timeout a 1x1 placeholder is
    // encoded instead, so the caller still gets an image.
    int timeout = 0;
    while (lastImageArray.get(0) == null) {
      try {
        Thread.sleep(10);
        timeout += 10;
        if (timeout == 5000) { //TIMEOUT REACHED
          lastImageArray.set(0, processImageConfig(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), param_imageFormat, param_jpegQuality, 0));
          break;
        }
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }

    return lastImageArray.get(0);
  }

  /**
   * Example: psf 2 on a 1280x720 frame gives 320x180; the scaled sizes are truncated toward zero.
   */
  private Bitmap downscaleImage(Bitmap bitmap, int psf) {
    double psfMath = Math.pow(2,(-psf)); //0 => *1, 1 => *0.5, 2 => *0.25, 3=> *0.125
    int psfWidth = (int)(bitmap.getWidth()*(psfMath));
    int psfHeight = (int)(bitmap.getHeight()*(psfMath));

    return Bitmap.createScaledBitmap(bitmap, psfWidth, psfHeight, false);
  }

  /**
   * Applies the same scaling and encoding as processLiveImageConfig but returns the bytes instead
   * of replying. It recycles the bitmap it encoded and returns null for a format other than 0, 1
   * or 2.
   */
  private byte[] processImageConfig(Bitmap bitmap, int format, int jpegQuality, int psf) {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();

    if (psf > 0) {
      bitmap = downscaleImage(bitmap, psf);
    }

    switch (format) {
      case 0: //BMP
        byte[] bmpData = BitmapGenerator.generateBitmap(bitmap, true);
        bitmap.recycle();
        return bmpData;

      case 1: //JPG
        bitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, bos);
        bitmap.recycle();
        return bos.toByteArray();

      case 2: //PNG
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        bitmap.recycle();
        return bos.toByteArray();

      default:
        return null;
    }
  }

  /**
   * Maps SDK symbology types to the four groups that carry multi-code caps. Type 1 (named Data
   * Matrix below) and type 19 (DotCode) have their own groups, and types 13, 14, 28 and 29 (QR,
   * Aztec, MaxiCode) share one. Every other type, including unknown ones, falls into the
   * 1D/stacked/postal group.
   */
  private CommonData.SymbologyGroup foundSymbologyGroupByMWType(int type) {
    switch (type) {
      case 1:
        return CommonData.SymbologyGroup.DATA_MATRIX;
      case 19:
        return CommonData.SymbologyGroup.DOT_CODE;
      case 13:
      case 14:
      case 28:
      case 29:
        return CommonData.SymbologyGroup.QR_MAXI_AZTEC_CODE;
      default:
        return CommonData.SymbologyGroup.ONED_STACKED_POSTAL;
    }
  }

  /**
   * Resets the multi-code counters and empties or creates both aggregate lists, ending the current
   * aggregation.
   */
  private void resetMulticodeTempParameters() {
    barcodesFoundTMP = 0;
    OneD_Stacked_Postal_Counter = 0;
    DM_TMP_Counter = 0;
    QR_Maxi_Aztec_TMP_Counter = 0;
    DotCode_TMP_Counter = 0;

    if (scanResults == null) {
      scanResults = new ArrayList<>();
    } else {
      scanResults.clear();
    }

    if (graphicalResults == null) {
      graphicalResults = new ArrayList<>();
    } else {
      graphicalResults.clear();
    }
  }

  /**
   * Handles decode results from the live camera. It trims the batch to the codes still wanted,
   * applies per-group caps and re-read filtering for multi-code scans, gives feedback and stores
   * accepted codes in scanResults. Once param_numberOfCodes codes are collected it emits every
   * enabled result type and resets. When it accepts nothing, or the count is still short, it sets
   * PartialView back to PREVIEW.
   */
  public void foundBarcode(ArrayList<BarcodeScanner.MWResult> mwResults) {
    if (scanResults == null) {
      scanResults = new ArrayList<>();
    }
    if (graphicalResults == null) {
      graphicalResults = new ArrayList<>();
    }

    // Example: with 3 codes wanted, 2 already found and 2 incoming, the last incoming code is
    // removed and only the first is kept.
    while (mwResults.size() + barcodesFoundTMP > param_numberOfCodes) { //Clipping the incoming array if too many barcodes found
      mwResults.remove(mwResults.size() - 1);
    }

    // Walks from last to first so that remove(i) leaves the indices still to visit unchanged. Each
    // of the four group branches applies the same rules: drop the code if its group is at its cap,
    // else drop it if it re-reads a recent code of the group, else count it.
    if (param_numberOfCodes > 1) {
      //MULTI CODE must HANDLE maxNumberOfCodes per symbology group
      for (int i = mwResults.size() - 1; i >= 0; i--) {
        //MULTI CODE must HANDLE REREADS
        if (foundSymbologyGroupByMWType(mwResults.get(i).type) == CommonData.SymbologyGroup.DATA_MATRIX) {
           if (DM_TMP_Counter >= param_max_DM) {
            mwResults.remove(i);
            continue;
           } else {
             boolean DMReadCheck = false;
             // Re-read check: finds the nearest earlier result in this group with the same text,
             // and treats the code as a re-read if that result lies within the last
             // param_allowReRead results. Example: with allowReRead 2 and scanResults [A, B, C], a
             // new C (distance 1) is dropped and a new A (distance 3) is kept.
             if (param_allowReRead > 0) {
               for (int j = scanResults.size() - 1; j >= 0; j--) {
                 if (scanResults.get(j).getSymbologyGroup() == CommonData.SymbologyGroup.DATA_MATRIX &&
                     scanResults.get(j).getResult().text.equals(mwResults.get(i).text)) {
                   if ((scanResults.size() - j) <= (param_allowReRead)) {
                     DMReadCheck = true;
                   }
                   break;
                 }
               }
             }

             if (DMReadCheck) {
               mwResults.remove(i);
             } else {
               DM_TMP_Counter++;
             }
           }
        } else if (foundSymbologyGroupByMWType(mwResults.get(i).type) == CommonData.SymbologyGroup.DOT_CODE) {
          if (DotCode_TMP_Counter >= param_max_DotCode) {
            mwResults.remove(i);
            continue;
          } else {
            boolean DotCodeReadCheck = false;
            if (param_allowReRead > 0) {
              for (int j = scanResults.size() - 1; j >= 0; j--) {
                if (scanResults.get(j).getSymbologyGroup() == CommonData.SymbologyGroup.DOT_CODE &&
                    scanResults.get(j).getResult().text.equals(mwResults.get(i).text)) {
                  if ((scanResults.size() - j) <= (param_allowReRead)) {
                    DotCodeReadCheck = true;
                  }
                  break;
                }
              }
            }

            if (DotCodeReadCheck) {
              mwResults.remove(i);
            } else {
              DotCode_TMP_Counter++;
            }
          }
        } else if (foundSymbologyGroupByMWType(mwResults.get(i).type) == CommonData.SymbologyGroup.QR_MAXI_AZTEC_CODE) {
          if (QR_Maxi_Aztec_TMP_Counter >= param_max_QR_Maxi_Aztec) {
            mwResults.remove(i);
            continue;
          } else {
            boolean QRcodeReadCheck = false;
            if (param_allowReRead > 0) {
              for (int j = scanResults.size() - 1; j >= 0; j--) {
                if (scanResults.get(j).getSymbologyGroup() == CommonData.SymbologyGroup.QR_MAXI_AZTEC_CODE &&
                    scanResults.get(j).getResult().text.equals(mwResults.get(i).text)) {
                  if ((scanResults.size() - j) <= (param_allowReRead)) {
                    QRcodeReadCheck = true;
                  }
                  break;
                }
              }
            }

            if (QRcodeReadCheck) {
              mwResults.remove(i);
            } else {
              QR_Maxi_Aztec_TMP_Counter++;
            }
          }
        } else { //it means it is a 1D/Stacked/Postal code type
          // Applies the same cap and re-read rules to the 1D/stacked/postal group.
          if (OneD_Stacked_Postal_Counter >= param_max_1D_Stacked_Postal) {
            mwResults.remove(i);
            continue;
          } else {
            boolean ODCodeReadCheck = false;
            if (param_allowReRead > 0) {
              for (int j = scanResults.size() - 1; j >= 0; j--) {
                if (scanResults.get(j).getSymbologyGroup() == CommonData.SymbologyGroup.ONED_STACKED_POSTAL &&
                    scanResults.get(j).getResult().text.equals(mwResults.get(i).text)) {
                  if ((scanResults.size() - j) <= (param_allowReRead)) {
                    ODCodeReadCheck = true;
                  }
                  break;
                }
              }
            }

            if (ODCodeReadCheck) {
              mwResults.remove(i);
            } else {
              OneD_Stacked_Postal_Counter++;
            }
          }
        }
      }
    }

    // Nothing is left after filtering, so the view returns to PREVIEW without feedback or
    // counting.
    if (mwResults.size() == 0) {
      PartialView.state = PartialView.State.PREVIEW;
      return;
    }

    // Sorted into ResultOrderComparator's order before ids are assigned and the overlay is drawn.
    if (mwResults.size() > 1) {
      Collections.sort(mwResults, new ResultOrderComparator());
    }

    // Four corner points per code, p1 to p4, are flattened for MWOverlay.showLocations, which
    // scales them from the first result's image size. They are drawn only in the MW overlay mode
    // and once the camera reports a resolution.
    PointF[] allLocations = new PointF[mwResults.size() * 4];
    for (int locIdx = 0; locIdx < mwResults.size(); locIdx++) {
      allLocations[locIdx * 4] = mwResults.get(locIdx).locationPoints.p1;
      allLocations[locIdx * 4 + 1] = mwResults.get(locIdx).locationPoints.p2;
      allLocations[locIdx * 4 + 2] = mwResults.get(locIdx).locationPoints.p3;
      allLocations[locIdx * 4 + 3] = mwResults.get(locIdx).locationPoints.p4;
    }

    if (mwResults.size() > 0 && solvilioCameraManager.getCurrentResolution() != null) {
      if (PartialView.param_OverlayMode == PartialView.OM_MW) {
        MWOverlay.showLocations(allLocations, mwResults.get(0).imageWidth, mwResults.get(0).imageHeight);
      }
    }

    // Any exception from the tone generator is swallowed, so result delivery continues.
    try {
      if (toneG == null) {
        toneG = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
      }

      for (int i = 0; i < numberOfBeeps; i++) {
        switch (beepPitch) {
          case 0:
            toneG.startTone(ToneGenerator.TONE_CDMA_SOFT_ERROR_LITE, 90);
            break;
          case 1:
            toneG.startTone(ToneGenerator.TONE_DTMF_D, 90);
            break;
          case 2:
            toneG.startTone(ToneGenerator.TONE_CDMA_MED_SS, 90);
            break;
        }
      }
    } catch (Exception ignored) {
    }

    if (vibrateOnDecode && param_triggerType != 5) {
      Vibrator v = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
      if (v != null) {
        v.vibrate(200);
      }
    }

    // The running total decides completion; when one code is wanted, the first accepted code
    // completes the scan.
    barcodesFoundTMP += mwResults.size();

    if (barcodesFoundTMP == param_numberOfCodes) {
      // Closing is posted with a 1 ms delay rather than done inline. Trigger type 5 instead
      // re-arms the timeout and progress bar and keeps the camera running.
      if (param_triggerType != 5) {
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
          public void run() {
            closeScanner();
          }
        }, 1);
      } else {
        try {
          timeoutHandler.removeCallbacks(timeoutRunnable);
        } catch (Exception e) {
        }

        if (param_timeout > 0) {
          timeoutHandler.postDelayed(timeoutRunnable, param_timeout);
        }

        if (partialView != null) {
          partialView.resetProgressBar(param_timeout);
        }
      }
    }

    // goodReads counts decode callbacks that accepted codes, not individual codes. resultId
    // advances by the number accepted, and every ScanResult in this batch gets the new value.
    // Example: starting from 10, a two-code scan with one code per callback gives ids 11 and then
    // 12, and the aggregate is sent as 13.
    goodReads++;
    resultId += mwResults.size();
    for (int i = 0; i < mwResults.size(); i++) { //Aggregating results for Multi-Code Multi-Partial scanning
      ScanResult sResult = new ScanResult(resultId, mwResults.get(i));
      sResult.setSymbologyGroup(foundSymbologyGroupByMWType(mwResults.get(i).type));
      scanResults.add(sResult);
    }
    //Creating graphical results
    if (param_resultTypeArray[3] || param_resultTypeArray[4]) {
      graphicalResultTMP = new GraphicalResult();
      graphicalResultTMP.setID(resultId);
      // The image comes from the frame of the last code in the batch, and the SVG draws all codes
      // of the batch under this id.
      graphicalResultTMP.setImageData(param_resultTypeArray[3] ? returnLastImage(mwResults.get(mwResults.size() - 1), false) : null);
      graphicalResultTMP.setImageGraphicsData(param_resultTypeArray[4] ? returnSVGResult(mwResults, resultId, false) : "");
      graphicalResults.add(graphicalResultTMP);
    }

    if (barcodesFoundTMP == param_numberOfCodes) { //When the current amount of aggregated barcodes reaches the requested amount - Proceed with Result Sending
      if (partialView != null) {
        partialView.removeOrientationListener(scanInFullScreen ? previewContainer : null);
      }
      // Only an aggregate of two or more codes takes a new id, so a single code is reported under
      // its own id.
      if (scanResults.size() > 1) {
        resultId++;
      }

      if (param_resultTypeArray[1]) {
        returnXMLResult(scanResults, resultId);
      }
      if (param_resultTypeArray[2]) {
        returnXMLStatistics(resultId);
      }

      if (param_resultTypeArray[0] || param_resultTypeArray[7]) { //Ascii - All symbologies
        String dataStr = "";
        for (int i = 0; i < scanResults.size(); i++) {
          dataStr += scanResults.get(i).getResult().text + ((i < scanResults.size() - 1) ? "\r\n" : "");
        }
        returnResult(READ_STRING, dataStr, null, resultId);
      }

      if (param_resultTypeArray[3] || param_resultTypeArray[4]) {
        for (GraphicalResult gResult : graphicalResults) {
          if (param_resultTypeArray[3]) { //Image - All symbologies
            returnResult(IMAGE, "", gResult.getImageData(), gResult.getID());
          }

          if (param_resultTypeArray[4]) { //Image graphics - All symbologies
            try {
              returnResult(IMAGE_GRAPHICS, gResult.getImageGraphicsData(), gResult.getImageGraphicsData().getBytes("US-ASCII"), gResult.getID());
            } catch (UnsupportedEncodingException e) {
              e.printStackTrace();
            }
          }
        }
      }
      //Resetting parameters needed for MULTI-CODE SCANNING process
      resetMulticodeTempParameters();
      // Trigger type 5 keeps the camera decoding for the next scan.
      if (param_triggerType == 5) {
        PartialView.state = PartialView.State.PREVIEW;
      }

      ((Activity) mContext).runOnUiThread(new Runnable() {
        public void run() {
          Handler mHandler = new Handler();
          mHandler.postDelayed(new Runnable() {
            public void run() {
              disableScannerAttachment = false;
            }
          }, 400);
        }
      });

    } else {
      // More codes are still needed, so scanning continues.
      PartialView.state = PartialView.State.PREVIEW;
    }
  }

  /**
   * Handles results from a loaded still image in one pass. It starts from empty counters, trims
   * the batch to param_numberOfCodes and prunes it by caps and re-reads within the batch. It then
   * immediately sends a good or bad read with every enabled result type, and resets the aggregate
   * again at the end.
   */
  public void foundImageBarcode(ArrayList<BarcodeScanner.MWResult> mwResults) {
    resetMulticodeTempParameters();
    while (mwResults.size() > param_numberOfCodes) { //Clipping the incoming array if too many barcodes found
      mwResults.remove(mwResults.size() - 1);
    }

    // Counters are filled with the whole batch first and then lowered as codes are pruned, unlike
    // foundBarcode, which counts as it accepts.
    if (param_numberOfCodes > 1) {
      //Prefill temp variables from incoming data
      for (BarcodeScanner.MWResult result : mwResults) {
        if (foundSymbologyGroupByMWType(result.type) == CommonData.SymbologyGroup.DATA_MATRIX) {
          DM_TMP_Counter++;
        } else if (foundSymbologyGroupByMWType(result.type) == CommonData.SymbologyGroup.DOT_CODE) {
          DotCode_TMP_Counter++;
        } else if (foundSymbologyGroupByMWType(result.type) == CommonData.SymbologyGroup.QR_MAXI_AZTEC_CODE) {
          QR_Maxi_Aztec_TMP_Counter++;
        } else {
          OneD_Stacked_Postal_Counter++;
        }
      }

      //reduce results by reread setting
      for (int locIdx = mwResults.size() - 1; locIdx > 0; locIdx--) {
        // Index 0 is never visited, so the first result is always kept. A code is removed if its
        // group still exceeds its cap, or if an earlier code of the same group with the same text
        // lies at most param_allowReRead positions before it. Example: with a cap of 1 and two
        // Data Matrix codes, the count is 2, so the later code is removed and the count drops to
        // 1.
        if (foundSymbologyGroupByMWType(mwResults.get(locIdx).type) == CommonData.SymbologyGroup.DATA_MATRIX) {
          boolean allowToRemoveObject = DM_TMP_Counter > param_max_DM;
          if (!allowToRemoveObject && param_allowReRead > 0) {
            for (int locIdx2 = locIdx - 1; locIdx2 >= 0; locIdx2--) {
              if (foundSymbologyGroupByMWType(mwResults.get(locIdx2).type) == CommonData.SymbologyGroup.DATA_MATRIX &&
                  mwResults.get(locIdx2).text.equals(mwResults.get(locIdx).text)) {
                if ((locIdx - locIdx2) <= (param_allowReRead)) {
                  allowToRemoveObject = true;
                }
                break;
              }
            }
          }
          if (allowToRemoveObject) {
            mwResults.remove(locIdx);
            DM_TMP_Counter--;
          }
        } else if (foundSymbologyGroupByMWType(mwResults.get(locIdx).type) == CommonData.SymbologyGroup.DOT_CODE) {
          boolean allowToRemoveObject = DotCode_TMP_Counter > param_max_DotCode;
          if (!allowToRemoveObject && param_allowReRead > 0) {
            for (int locIdx2 = locIdx - 1; locIdx2 >= 0; locIdx2--) {
              if (foundSymbologyGroupByMWType(mwResults.get(locIdx2).type) == CommonData.SymbologyGroup.DOT_CODE &&
                  mwResults.get(locIdx2).text.equals(mwResults.get(locIdx).text)) {
                if ((locIdx - locIdx2) <= (param_allowReRead)) {
                  allowToRemoveObject = true;
                }
                break;
              }
            }
          }
          if (allowToRemoveObject) {
            mwResults.remove(locIdx);
            DotCode_TMP_Counter--;
          }
        } else if (foundSymbologyGroupByMWType(mwResults.get(locIdx).type) == CommonData.SymbologyGroup.QR_MAXI_AZTEC_CODE) {
          boolean allowToRemoveObject = QR_Maxi_Aztec_TMP_Counter > param_max_QR_Maxi_Aztec;
          if (!allowToRemoveObject && param_allowReRead > 0) {
            for (int locIdx2 = locIdx - 1; locIdx2 >= 0; locIdx2--) {
              if (foundSymbologyGroupByMWType(mwResults.get(locIdx2).type) == CommonData.SymbologyGroup.QR_MAXI_AZTEC_CODE &&
                  mwResults.get(locIdx2).text.equals(mwResults.get(locIdx).text)) {
                if ((locIdx - locIdx2) <= (param_allowReRead)) {
                  allowToRemoveObject = true;
                }
                break;
              }
            }
          }
          if (allowToRemoveObject) {
            mwResults.remove(locIdx);
            QR_Maxi_Aztec_TMP_Counter--;
          }
        } else {
          boolean allowToRemoveObject = OneD_Stacked_Postal_Counter > param_max_1D_Stacked_Postal;
          if (!allowToRemoveObject && param_allowReRead > 0) {
            for (int locIdx2 = locIdx - 1; locIdx2 >= 0; locIdx2--) {
              if (foundSymbologyGroupByMWType(mwResults.get(locIdx2).type) == CommonData.SymbologyGroup.ONED_STACKED_POSTAL &&
                  mwResults.get(locIdx2).text.equals(mwResults.get(locIdx).text)) {
                if ((locIdx - locIdx2) <= (param_allowReRead)) {
                  allowToRemoveObject = true;
                }
                break;
              }
            }
          }
          if (allowToRemoveObject) {
            mwResults.remove(locIdx);
            OneD_Stacked_Postal_Counter--;
          }
        }
      }
    }

    // Success needs at least one code and either the full count or partial results allowed; for
    // example, wanting 3 and finding 2 is a bad read unless param_allowPartial is set.
    if (mwResults.size() > 0 && (mwResults.size() == param_numberOfCodes || param_allowPartial)) {
      goodReads++;
      resultId += mwResults.size();
      for (int i = 0; i < mwResults.size(); i++) { //Aggregating results for Multi-Code Multi-Partial scanning
        ScanResult sResult = new ScanResult(resultId, mwResults.get(i));
        scanResults.add(sResult);
      }

      //Creating graphical results
      if (param_resultTypeArray[3] || param_resultTypeArray[4]) {
        graphicalResultTMP = new GraphicalResult();
        graphicalResultTMP.setID(resultId);
        // The loaded image is used as it is (imageScanning true), without rotation or cropping.
        graphicalResultTMP.setImageData(param_resultTypeArray[3] ? returnLastImage(mwResults.get(0), true) : null);
        graphicalResultTMP.setImageGraphicsData(param_resultTypeArray[4] ? returnSVGResult(mwResults, resultId, true) : "");
        graphicalResults.add(graphicalResultTMP);
      }


      if (scanResults.size() > 1) {
        resultId++;
      }
    } else {
      // A bad read still emits the latest frame and an empty SVG when those result types are
      // enabled.
      badReads++;
      resultId++;

      //Creating graphical results
      if (param_resultTypeArray[3] || param_resultTypeArray[4]) {
        graphicalResultTMP = new GraphicalResult();
        graphicalResultTMP.setID(resultId);
        graphicalResultTMP.setImageData(param_resultTypeArray[3] ? returnLastImage(null, true) : null);
        graphicalResultTMP.setImageGraphicsData(param_resultTypeArray[4] ? returnSVGResult(null, resultId, true) : "");
        graphicalResults.add(graphicalResultTMP);
      }
    }

    // On a bad read, scanResults is still empty after the reset at the start, so the XML says BAD
    // READ and the read string is empty.
    if (param_resultTypeArray[1]) {
      returnXMLResult(scanResults, resultId);
    }
    if (param_resultTypeArray[2]) {
      returnXMLStatistics(resultId);
    }

    if (param_resultTypeArray[0] || param_resultTypeArray[7]) { //Ascii - All symbologies
      String dataStr = "";
      for (int i = 0; i < scanResults.size(); i++) {
        dataStr += scanResults.get(i).getResult().text + ((i < scanResults.size() - 1) ? "\r\n" : "");
      }
      returnResult(READ_STRING, dataStr, null, resultId);
    }

    if (param_resultTypeArray[3] || param_resultTypeArray[4]) {
      for (GraphicalResult gResult : graphicalResults) {
        if (param_resultTypeArray[3]) { //Image - All symbologies
          returnResult(IMAGE, "", gResult.getImageData(), gResult.getID());
        }

        if (param_resultTypeArray[4]) { //Image graphics - All symbologies
          try {
            returnResult(IMAGE_GRAPHICS, gResult.getImageGraphicsData(), gResult.getImageGraphicsData().getBytes("US-ASCII"), gResult.getID());
          } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
          }
        }
      }
    }

    //Resetting parameters needed for MULTI-CODE SCANNING process
    resetMulticodeTempParameters();
  }

  /**
   * Builds the XML result and queues it with status XML_RESULT. A single code gives one general
   * block with its symbology and GS1 flag. Several codes add one nested result per code, with ids
   * counting down from reqResultID - 1, and set image_id to -1 on the outer result. No codes gives
   * BAD READ with an empty full_string, and the statistics block is appended before the result is
   * closed.
   */
  private void returnXMLResult(ArrayList<ScanResult> sResults, int reqResultID) {
    int imageResultID = reqResultID;
    if (sResults != null && sResults.size() > 1) {
      imageResultID = -1;
    }

    String resultStr = "";
    resultStr = XMLaddKeyAndValue(resultStr, "?xml version=\"1.0\"?", "\r\n");
    resultStr = XMLaddKeyAndValue(resultStr, "result id=\"" + reqResultID + "\" image_id=\"" + imageResultID + "\" version=\"1\"", "\r\n");

    if (sResults != null && sResults.size() > 1) {
      for (int i = 0; i < sResults.size(); i++) {
        int subID = reqResultID - i - 1;
        String statusString = "GOOD READ";

        resultStr = XMLaddKeyAndValue(resultStr, "result id=\"" + subID + "\" image_id=\"" + sResults.get(i).getID() + "\"", "\r\n");

        resultStr = XMLaddKeyAndValue(resultStr, "general", "\r\n");
        resultStr = XMLaddKeyAndValue(resultStr, "status", statusString);
        resultStr = XMLcloseKey(resultStr, "status");

        // Each code's raw bytes are Base64-encoded, so binary content survives the ASCII encoding
        // of the XML.
        resultStr = XMLaddKeyAndValue(resultStr, "full_string encoding=\"base64\"", Base64.encodeToString(sResults.get(i).getResult().bytes, Base64.DEFAULT));

        resultStr = XMLcloseKey(resultStr, "full_string");

        resultStr = XMLaddKeyAndValue(resultStr, "isGS1", sResults.get(i).getResult().isGS1 ? "1" : "0");
        resultStr = XMLcloseKey(resultStr, "isGS1");

        resultStr = XMLaddKeyAndValue(resultStr, "symbology", symbologyTypeToStringName(sResults.get(i).getResult().type));
        resultStr = XMLcloseKey(resultStr, "symbology");

        // Decode time is not measured here and is reported as 0.
        resultStr = XMLaddKeyAndValue(resultStr, "decode_time", "0");
        resultStr = XMLcloseKey(resultStr, "decode_time");

        resultStr = XMLcloseKey(resultStr, "general");
        resultStr = XMLcloseKey(resultStr, "result");
      }
    }

    resultStr = XMLaddKeyAndValue(resultStr, "general", "\r\n");
    resultStr = XMLaddKeyAndValue(resultStr, "status", (sResults != null && sResults.size() > 0) ? "GOOD READ" : "BAD READ");
    resultStr = XMLcloseKey(resultStr, "status");

    // The combined full_string is all codes' raw bytes joined with CRLF and then Base64-encoded;
    // an empty join gives an empty element.
    if (sResults != null && sResults.size() > 0) {

      ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
      try {
        for (int i = 0; i < sResults.size(); i++) {
          outputStream.write(sResults.get(i).getResult().bytes);
          if (i < sResults.size() - 1) {
            outputStream.write("\r\n".getBytes("UTF-8"));
          }
        }

        resultStr = XMLaddKeyAndValue(resultStr, "full_string encoding=\"base64\"", outputStream.size() > 0 ? Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT) : "");
      } catch (IOException ex) {
        resultStr = XMLaddKeyAndValue(resultStr, "full_string encoding=\"base64\"", "");
        ex.printStackTrace();
      } finally {
        try {
          outputStream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    } else {
      resultStr = XMLaddKeyAndValue(resultStr, "full_string encoding=\"base64\"", "");
    }

    resultStr = XMLcloseKey(resultStr, "full_string");

    //// single read without multi-ID (User will see standard XML UI with single result) ////

    if (sResults != null && sResults.size() == 1) {
      resultStr = XMLaddKeyAndValue(resultStr, "isGS1", sResults.get(0).getResult().isGS1 ? "1" : "0");
      resultStr = XMLcloseKey(resultStr, "isGS1");

      resultStr = XMLaddKeyAndValue(resultStr, "symbology", symbologyTypeToStringName(sResults.get(0).getResult().type));
      resultStr = XMLcloseKey(resultStr, "symbology");
    }

    resultStr = XMLaddKeyAndValue(resultStr, "decode_time", "0");
    resultStr = XMLcloseKey(resultStr, "decode_time");

    resultStr = XMLcloseKey(resultStr, "general");

    resultStr = addXMLStatisticsToXMLResult(resultStr);

    resultStr = XMLcloseKey(resultStr, "result");

    try {
      // Tags, symbology names and numbers are ASCII and code data is Base64, so the US-ASCII
      // encoding keeps every character.
      returnResult(XML_RESULT, resultStr, resultStr.getBytes("US-ASCII"), reqResultID);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Builds an SVG overlay for the image result: the ROI rectangle and target brackets for camera
   * scans, then for each code a polygon of its corners and two text lines showing its text and its
   * symbology with module size. Coordinates are mapped into the preview container for loaded
   * images, or into the cropped camera frame for live scans. With no container and no results, a
   * bare SVG is returned.
   */
  private String returnSVGResult(ArrayList<BarcodeScanner.MWResult> mwResults, int reqResultID, boolean imageScanning) {
    ViewGroup container = this.previewContainer;
    int imageWidth;
    int imageHeight;
    // Canvas size is the container's measured size when there is a container, and otherwise the
    // first result's image size.
    if (container == null) {
      if (mwResults == null || mwResults.size() <= 0) {
        return "<svg id=\"" + reqResultID
            + "\" xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\"><g xml:space=\"preserve\" stroke=\"#00FF00\" id=\""
            + reqResultID + "\"></g></svg>";
      }
      imageHeight = mwResults.get(0).imageHeight;
      imageWidth = mwResults.get(0).imageWidth;
    } else {
      imageHeight = container.getMeasuredHeight();
      imageWidth = container.getMeasuredWidth();
    }

    PointF[] points = new PointF[mwResults != null ? mwResults.size() * 4 : 0];
    // Colours come from the overlay settings as #RRGGBB, with the mask dropping alpha; for
    // example, 0xFFFF0000 gives #FF0000.
    String locationColor = String.format("#%06X", MWOverlay.locationLineColor & 0xffffff);
    String targetColor = String.format("#%06X", 0xffffff & MWOverlay.targetRectLineColor);

    if (mwResults != null && mwResults.size() > 0) {
      // A loaded image is shown centre-cropped: it is scaled to cover the view and shifted by half
      // the overflow. Example: a 1280x720 image in a 1080x1080 view has the smaller view ratio, so
      // scale is 1080/720 = 1.5, offsetX is (1920 - 1080) / 2 = 420, and corner (500, 300) maps to
      // (330, 450).
      if (imageScanning) {
        //Scale the image coordinates into the preview container (center crop)
        float imageRatio = (float) mwResults.get(0).imageWidth / mwResults.get(0).imageHeight;
        float viewWidth = imageWidth;
        float viewHeight = imageHeight;
        float viewRatio = viewWidth / viewHeight;
        float scale = viewWidth / mwResults.get(0).imageWidth;
        float offsetY;
        float offsetX;
        if (viewRatio > imageRatio) {
          offsetY = (mwResults.get(0).imageHeight * scale - viewHeight) / 2.0F;
          offsetX = 0.0F;
        } else {
          if (viewRatio < imageRatio) {
            scale = viewHeight / mwResults.get(0).imageHeight;
            offsetX = (mwResults.get(0).imageWidth * scale - viewWidth) / 2.0F;
          } else {
            offsetX = 0.0F;
          }
          offsetY = 0.0F;
        }
        for (int i = 0; i < mwResults.size(); i++) {
          int base = i * 4;
          BarcodeScanner.MWResult result = mwResults.get(i);
          points[base] = result.locationPoints != null
              ? new PointF(result.locationPoints.p1.x * scale - offsetX, result.locationPoints.p1.y * scale - offsetY) : null;
          points[base + 1] = result.locationPoints != null
              ? new PointF(result.locationPoints.p2.x * scale - offsetX, result.locationPoints.p2.y * scale - offsetY) : null;
          points[base + 2] = result.locationPoints != null
              ? new PointF(result.locationPoints.p3.x * scale - offsetX, result.locationPoints.p3.y * scale - offsetY) : null;
          points[base + 3] = result.locationPoints != null
              ? new PointF(result.locationPoints.p4.x * scale - offsetX, result.locationPoints.p4.y * scale - offsetY) : null;
        }
      } else {
        // Live scans draw on the frame cropped to cameraFOV, so points are shifted by its left and
        // top.
        imageWidth = cameraFOV[1] - cameraFOV[0];
        imageHeight = cameraFOV[3] - cameraFOV[2];
        switch (PartialView.theLastFrameOrientation) {
          case Surface.ROTATION_90:
          case Surface.ROTATION_270:
            for (int i = 0; i < mwResults.size(); i++) {
              int base = i * 4;
              BarcodeScanner.MWResult result = mwResults.get(i);
              points[base] = result.locationPoints != null
                  ? new PointF(result.locationPoints.p1.x - cameraFOV[0], result.locationPoints.p1.y - cameraFOV[2]) : null;
              points[base + 1] = result.locationPoints != null
                  ? new PointF(result.locationPoints.p2.x - cameraFOV[0], result.locationPoints.p2.y - cameraFOV[2]) : null;
              points[base + 2] = result.locationPoints != null
                  ? new PointF(result.locationPoints.p3.x - cameraFOV[0], result.locationPoints.p3.y - cameraFOV[2]) : null;
              points[base + 3] = result.locationPoints != null
                  ? new PointF(result.locationPoints.p4.x - cameraFOV[0], result.locationPoints.p4.y - cameraFOV[2]) : null;
            }
            break;
          case Surface.ROTATION_180:
            break;
          default:
            //Rotated frame: swap axes and shift the corner order
            for (int i = 0; i < mwResults.size(); i++) {
              int base = i * 4;
              BarcodeScanner.MWResult result = mwResults.get(i);
              // In rotation 0, x comes from the image height minus y and y comes from x, with each
              // output corner taking the previous input corner. Example: with image height 720,
              // zero FOV offsets and p4 at (100, 200), the first point is (520, 100).
              points[base] = result.locationPoints != null
                  ? new PointF(result.imageHeight - result.locationPoints.p4.y - cameraFOV[0],
                  result.locationPoints.p4.x - cameraFOV[2]) : null;
              points[base + 1] = result.locationPoints != null
                  ? new PointF(result.imageHeight - result.locationPoints.p1.y - cameraFOV[0],
                  result.locationPoints.p1.x - cameraFOV[2]) : null;
              points[base + 2] = result.locationPoints != null
                  ? new PointF(result.imageHeight - result.locationPoints.p2.y - cameraFOV[0],
                  result.locationPoints.p2.x - cameraFOV[2]) : null;
              points[base + 3] = result.locationPoints != null
                  ? new PointF(result.imageHeight - result.locationPoints.p3.y - cameraFOV[0],
                  result.locationPoints.p3.x - cameraFOV[2]) : null;
            }
            break;
        }
      }
    }

    // The header carries the id, the pixel size and a matching viewBox, so overlay coordinates
    // equal image pixels.
    String svgStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n<svg id=\"" + reqResultID
        + "\" xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" width=\""
        + imageWidth + "px\" height=\"" + imageHeight + "px\" viewBox=\"0 0 " + imageWidth + " " + imageHeight
        + "\" fill=\"none\">\r\n";

    if (!imageScanning) {
      // The ROI rectangle comes from percent values for left, top, width and height. Example: 10,
      // 20, 80, 60 on a 600x400 canvas gives corners 60,80 and 540,320.
      float roiWidth = param_RECT_ROI_p.right / 100.0F;
      float width = imageWidth;
      float roiHeight = param_RECT_ROI_p.bottom / 100.0F;
      float height = imageHeight;
      float left = param_RECT_ROI_p.left / 100.0F * width;
      float top = param_RECT_ROI_p.top / 100.0F * height;
      float right = roiWidth * width + left;
      float bottom = top + roiHeight * height;
      svgStr = svgStr + "<g xml:space=\"preserve\" stroke=\"#0000FF\" id=\"" + reqResultID
          + "\">\n<polygon class=\"ROI\" fill=\"none\" points=\"" + left + "," + top + " " + right + "," + top + " "
          + right + "," + bottom + " " + left + "," + bottom + "\" />\r\n</g>\r\n";
    }

    // Target brackets are drawn only for camera scans, when target decoding and its display are
    // both on.
    if (param_targetDecodingEnabled && param_displayTargetEnabled && !imageScanning) {
      float targetWidth = param_targetDecodingWidth;
      // Left and top are centres, and the box is clipped to 0..100 percent. Example: centre 95
      // with width 20 starts at 85 and is cut to width 15. Centre 5 with width 20 starts at -5, so
      // the width becomes 15 and x is drawn from 0.
      float targetLeft = param_targetDecodingLeftPosition - targetWidth / 2.0F;
      float targetHeight = param_targetDecodingHeight;
      float targetTop = param_targetDecodingTopPosition - targetHeight / 2.0F;
      //Clip the target to the image
      if (targetLeft >= 0.0F) {
        if (targetLeft + targetWidth > 100.0F) {
          targetWidth = 100.0F - targetLeft;
        }
      } else {
        targetWidth += targetLeft;
      }
      if (targetTop >= 0.0F) {
        if (targetTop + targetHeight > 100.0F) {
          targetHeight = 100.0F - targetTop;
        }
      } else {
        targetHeight = targetTop + targetHeight;
      }
      float width = imageWidth;
      float x = (!(targetLeft >= 0.0F) ? 0.0F : targetLeft) / 100.0F * width;
      float height = imageHeight;
      float y = (targetTop >= 0.0F ? targetTop : 0.0F) / 100.0F * height;
      float targetPixelWidth = targetWidth / 100.0F * width;
      float targetPixelHeight = targetHeight / 100.0F * height;
      svgStr = svgStr + "<g xml:space=\"preserve\" stroke=\"" + targetColor + "\" id=\"" + reqResultID + "\">\n";
      // Each side is a bracket: a full vertical edge with horizontal ticks one third of the width
      // long at top and bottom, leaving the middle third open.
      float third = targetPixelWidth / 3.0F;
      float leftEnd = x + third;
      svgStr = svgStr + "<line x1=\"" + x + "\" y1=\"" + y + "\" x2=\"" + leftEnd + "\" y2=\"" + y
          + "\" stroke-width=\"4\"/>\n";
      float yBottom = y + targetPixelHeight;
      svgStr = svgStr + "<line x1=\"" + x + "\" y1=\"" + y + "\" x2=\"" + x + "\" y2=\"" + yBottom
          + "\" stroke-width=\"4\"/>\n";
      svgStr = svgStr + "<line x1=\"" + leftEnd + "\" y1=\"" + yBottom + "\" x2=\"" + x + "\" y2=\"" + yBottom
          + "\" stroke-width=\"4\"/>\n";
      float xRight = targetPixelWidth + x;
      float rightStart = x + third * 2.0F;
      svgStr = svgStr + "<line x1=\"" + xRight + "\" y1=\"" + y + "\" x2=\"" + rightStart + "\" y2=\"" + y
          + "\" stroke-width=\"4\"/>\n";
      svgStr = svgStr + "<line x1=\"" + xRight + "\" y1=\"" + y + "\" x2=\"" + xRight + "\" y2=\"" + yBottom
          + "\" stroke-width=\"4\"/>\n";
      svgStr = svgStr + "<line x1=\"" + xRight + "\" y1=\"" + yBottom + "\" x2=\"" + rightStart + "\" y2=\"" + yBottom
          + "\" stroke-width=\"4\"/>\r\n</g>\r\n";
    }

    if (mwResults != null && mwResults.size() > 0) {
      for (int i = 0; i < mwResults.size(); i++) {
        int p1 = i * 4;
        int p2 = p1 + 1;
        int p3 = p1 + 2;
        int p4 = p1 + 3;
        // Tracks the leftmost x and the lowest edge (largest y) so the label can be placed below
        // the code.
        int minX = (int) points[p1].x;
        int maxY = (int) points[p1].y;
        int minY = (int) points[p1].y;
        if ((int) points[p2].x < minX) {
          minX = (int) points[p2].x;
        }
        if ((int) points[p3].x < minX) {
          minX = (int) points[p3].x;
        }
        if ((int) points[p4].x < minX) {
          minX = (int) points[p4].x;
        }
        if ((int) points[p2].y > maxY) {
          maxY = (int) points[p2].y;
        }
        if ((int) points[p3].y > maxY) {
          maxY = (int) points[p3].y;
        }
        if ((int) points[p4].y > maxY) {
          maxY = (int) points[p4].y;
        }
        //Label below the code, or above it if it would leave the image
        Point labelPoint = new Point(minX, maxY + 60);
        // The code text is drawn 30 above the anchor and the symbology at the anchor. If an anchor
        // 60 below the code would push text past the bottom, the label moves to the code's top
        // edge: up 30 when minY is over 60, down 30 when minY is 30 or less, and unchanged in
        // between. Example: image height 400 with maxY 320 gives 410 > 400, and with minY 100 the
        // anchor becomes 70.
        if (labelPoint.y + 30 > imageHeight) {
          if ((int) points[p2].y < minY) {
            minY = (int) points[p2].y;
          }
          if ((int) points[p3].y < minY) {
            minY = (int) points[p3].y;
          }
          if ((int) points[p4].y < minY) {
            minY = (int) points[p4].y;
          }
          int shift = minY > 60 ? 30 : minY <= 30 ? -30 : 0;
          // The label's x is taken from whichever of p4 and p1 lies further left.
          labelPoint = new Point((int) ((int) points[p4].x < (int) points[p1].x ? points[p4] : points[p1]).x, minY - shift);
        }
        // Font size shrinks with text length: 24, then 22 past 10 characters and 20 past 20. Past
        // 30 characters the text is cut to 29 characters plus '...' at size 18.
        int fontSize = 24;
        String text = mwResults.get(i).text.replaceAll("\n", " ").replaceAll("\r", " ");
        if (text.length() > 10) {
          fontSize = 22;
        }
        if (text.length() > 20) {
          fontSize = 20;
        }
        if (text.length() > 30) {
          text = text.substring(0, 29) + "...";
          fontSize = 18;
        }
        String ppmText;
        // Pixels per module are shown when the SDK reports modules. The 2D types (named Data
        // Matrix, QR, Aztec, MaxiCode and DotCode) average X and Y, and the others use X. Example:
        // 4.0 and 5.0 give ', 4.50 PPM', using the device locale's decimal mark.
        if (mwResults.get(i).modulesCountX > 0.01 && mwResults.get(i).moduleSizeX > 0.01) {
          int type = mwResults.get(i).type;
          boolean isTwoDimensional = type == 13 || type == 28 || type == 14 || type == 1 || type == 19 || type == 29;
          ppmText = String.format(Locale.getDefault(), ", %.2f PPM",
              isTwoDimensional ? (mwResults.get(i).moduleSizeX + mwResults.get(i).moduleSizeY) / 2.0F
                  : mwResults.get(i).moduleSizeX);
        } else {
          ppmText = "";
        }
        // With several codes, each group gets its own id, reqResultID - i.
        if (mwResults.size() > 1) {
          svgStr = XMLaddKeyAndValue(svgStr, "g xml:space=\"preserve\" stroke=\"" + locationColor + "\" id=\"" + (reqResultID - i) + "\"", "\r\n");
        } else {
          svgStr = XMLaddKeyAndValue(svgStr, "g xml:space=\"preserve\" stroke=\"" + locationColor + "\" id=\"" + reqResultID + "\"", "\r\n");
        }
        svgStr = svgStr + String.format(Locale.getDefault(),
            "<polygon class=\"result\" fill=\"none\" points=\"%d,%d %d,%d %d,%d %d,%d\" stroke-width=\"4\" />\r\n",
            (int) points[p1].x, (int) points[p1].y,
            (int) points[p2].x, (int) points[p2].y,
            (int) points[p3].x, (int) points[p3].y,
            (int) points[p4].x, (int) points[p4].y);
        // Code text is XML-escaped because it comes from the barcode; the symbology names are
        // fixed strings.
        svgStr = svgStr + "<text x=\"" + labelPoint.x + "\" y=\"" + (labelPoint.y - 30)
            + "\" font-family=\"monospace\" font-size=\"" + fontSize + "\">" + xmlEscapedString(text)
            + "</text>\r\n";
        svgStr = XMLcloseKey(svgStr + "<text x=\"" + labelPoint.x + "\" y=\"" + labelPoint.y
            + "\" font-family=\"monospace\" font-size=\"" + fontSize + "\">"
            + symbologyTypeToStringName(mwResults.get(i).type) + ppmText + "</text>\r\n", "g");
      }
    }
    return XMLcloseKey(svgStr, "svg");
  }

  /**
   * Escapes & first so the entities added for quotes and angle brackets are not escaped a second
   * time. replaceAll takes regex patterns, but none of these characters is special in a regex.
   */
  private String xmlEscapedString(String s) {
    return s.replaceAll("&","&amp;").replaceAll("\"","&quot;").replaceAll("\'","&#39;").replaceAll(">","&gt;").replaceAll("<","&lt;");
  }

  /**
   * Display names for SDK symbology types; several types share a family name, and unlisted types
   * give 'Unknown'.
   */
  private String symbologyTypeToStringName(int type){
    switch (type) {
      case 37:
        return "Telepen";
      case 0:
        return "None";
      case 1:
        return "Data Matrix";
      case 2:
        return "Code 39";
      case 3:
      case 4:
      case 5:
      case 6:
        return "Databar";
      case 7:
      case 8:
      case 9:
      case 10:
        return "UPC/EAN";
      case 11:
      case 20:
        return "Code 128";
      case 12:
        return "PDF417";
      case 13:
      case 28:
        return "QR";
      case 14:
        return "AztecCode";
      case 15:
        return "Interleaved 2 of 5";
      case 16:
      case 21:
      case 24:
      case 25:
      case 26:
      case 27:
        return "Code 25";
      case 17:
        return "Code 93";
      case 18:
        return "Codabar";
      case 19:
        return "DotCode";
      case 22:
        return "Code 11";
      case 23:
        return "MSI";
      case 29:
        return "MaxiCode";
      case 30:
        return "POSTNET";
      case 31:
        return "PLANET";
      case 32:
        return "USPS OneCode";
      case 33:
        return "British Post";
      case 34:
        return "Micro PDF417";
      default:
        return "Unknown";
    }
  }

  /**
   * Appends an opening tag and raw content without closing it, and XMLcloseKey adds the close tag
   * and a newline. A key starting with '?' yields an XML declaration such as <?xml
   * version="1.0"?>.
   */
  private String XMLaddKeyAndValue(String str, String key, String value) {
    return str + "<" + key + ">" + value;
  }

  private String XMLcloseKey(String str, String key) {
    return str + "</" + key + ">" + '\n';
  }

  /**
   * Frames a command reply as '||0', then ':' and the id when reqID is not negative, the status
   * value in brackets, the text and CRLF. Example: id 20 with text MX-Mobile gives '||0:20[' +
   * status + ']MX-Mobile' plus CRLF, and a negative id leaves out ':20'.
   */
  private byte[] completeCommand(int reqID, DmccResponseStatusCode status, String result) {
    String data = result + "\r\n";

    return ("||0" + (reqID >= 0 ? (":" + reqID) : "") + "[" + status.getValue() + "]" + data).getBytes();
  }

  /**
   * Frames a binary reply as the header '||0:id[status]length' plus CRLF, followed by the data.
   * Both writes happen inside readBuffer's monitor, and readers woken by the notifications block
   * on that monitor, so a reader never sees the header without its data.
   */
  private void completeCommandWithData(int reqID, DmccResponseStatusCode status, byte[] data) {
    String responseBegin = "||0:" + reqID + "[" + status.getValue() + "]" + data.length + "\r\n";

    synchronized (this.readBuffer) { // the header and its data stay together
      if (responseBegin != null) {
        byte[] byteArr = responseBegin.getBytes(Charset.forName("US-ASCII"));

        synchronized (this.readLock) {
          this.readLock.notify(); // notify readImpl to read data
        }

        synchronized (this.readBuffer) {
          try {
            this.readBuffer.write(byteArr);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }

      synchronized (this.readLock) {
        this.readLock.notify(); // notify readImpl to read data
      }

      synchronized (this.readBuffer) {
        try {
          this.readBuffer.write(data);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Queues a status document (version 2) that holds only the statistics block, with status
   * XML_STATISTICS.
   */
  private void returnXMLStatistics(int reqResultID) {
    String resultStr = "";
    resultStr = XMLaddKeyAndValue(resultStr, "?xml version=\"1.0\"?", "\r\n");
    resultStr = XMLaddKeyAndValue(resultStr, "status version = \"2\"", "\r\n");
    resultStr = addXMLStatisticsToXMLResult(resultStr);
    resultStr = XMLcloseKey(resultStr, "status");
    try {
      returnResult(XML_STATISTICS, resultStr, resultStr.getBytes("US-ASCII"), reqResultID);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Appends good reads, bad reads and missed triggers; the other counters are not tracked here and
   * are written as 0.
   */
  private String addXMLStatisticsToXMLResult(String rootStr) {
    //ADD Statistics
    String resultStr = rootStr;
    resultStr = XMLaddKeyAndValue(resultStr, "statistics", "\r\n");

    resultStr = XMLaddKeyAndValue(resultStr, "read_stats", "\r\n");
    resultStr = XMLaddKeyAndValue(resultStr, "good_reads", String.valueOf(goodReads));
    resultStr = XMLcloseKey(resultStr, "good_reads");

    resultStr = XMLaddKeyAndValue(resultStr, "bad_reads", String.valueOf(badReads));
    resultStr = XMLcloseKey(resultStr, "bad_reads");

    resultStr += "<passed_validations>0</passed_validations>\r\n";
    resultStr += "<failed_validations>0</failed_validations>\r\n";

    resultStr += "<triggers_missed>" + triggersMissed + "</triggers_missed>\r\n";

    resultStr += "<trigger_overruns>0</trigger_overruns>\r\n";
    resultStr += "<buffer_overflows>0</buffer_overflows>\r\n";
    resultStr += "<item_count>0</item_count>\r\n";
    resultStr = XMLcloseKey(resultStr, "read_stats");
    resultStr = XMLcloseKey(resultStr, "statistics");
    return resultStr;
  }

  /**
   * Queues one result for the reader. With data bytes, it writes a header carrying the byte length
   * and then the bytes, keeping both inside one readBuffer block. Without bytes, it sends the
   * result text plus CRLF, but only when the read string type (0 or 7) is enabled, using the same
   * header choice.
   */
  private void returnResult(DmccResponseStatusCode status, String resultStr, byte[] dataBytes, int reqResultID) {
    Log.i(TAG, "RESULT TYPE: " + status + " ID: " + reqResultID);

    String data = resultStr + "\r\n";
    if (dataBytes != null) {
      String responseStr = null;
      int statusValue = status.getValue();
      int dataLength = dataBytes.length;

      // With param_dmcc_header on, the header carries '::' and the result id; for example, id 5 in
      // mode 1 with 1234 data bytes gives '||::5[' + status + ']1234' plus CRLF.
      String resultIDForRequest = param_dmcc_header > 0 ? ("::" + reqResultID) : "";
      // Mode 0 sends the bytes with no header at all.
      switch (param_dmcc_response) {
        case 0: // no response header
          break;
        case 2: // header with the header length
          // Mode 2 adds the size of the length line after the id: for 1234 bytes, '1234' plus CRLF
          // is 6 bytes, giving '||::5:6[status]1234' plus CRLF. With the header off, the id part
          // becomes a bare '::'.
          responseStr = "||" + (param_dmcc_header > 0 ? ("::" + reqResultID) : "::") + ":" + (dataLength + "\r\n").getBytes().length + "[" + statusValue + "]" + dataLength + "\r\n";
          break;
        default:
        case 1: // '||' header
          responseStr = "||" + resultIDForRequest + "[" + statusValue + "]" + dataLength + "\r\n";
          break;
      }

      synchronized (this.readBuffer) { // the header and its data stay together
        if (responseStr != null) {
          byte[] byteArr = responseStr.getBytes(Charset.forName("US-ASCII"));
          synchronized (this.readLock) {
            this.readLock.notify(); // notify readImpl to read data
          }
          synchronized (this.readLock) {
            this.readLock.notify(); // notify readImpl to read data
          }
          try {
            this.readBuffer.write(byteArr);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }

        synchronized (this.readLock) {
          this.readLock.notify(); // notify readImpl to read data
        }

        synchronized (this.readLock) {
          this.readLock.notify(); // notify readImpl to read data
        }

        try {
          this.readBuffer.write(dataBytes);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    } else {
      // For text results dataStr stays empty unless the read string type is enabled, so a disabled
      // type sends only a header, or nothing at all in mode 0.
      String dataStr = "";
      if (param_resultTypeArray[0] || param_resultTypeArray[7]) { //Ascii - All symbologies
        dataStr = data;
      }

      int statusValue = status.getValue();
      int dataLength = dataStr.getBytes().length;
      String responseStr = dataStr;
      String resultIDForRequest = param_dmcc_header > 0 ? ("::" + reqResultID) : "";

      switch (param_dmcc_response) {
        case 0: // no response header
          break;
        case 2: // header with the data length
          // For text, mode 2 puts the byte count of the text after the id: 'ABC' plus CRLF is 5
          // bytes, giving '||::5:5[status]ABC' plus CRLF.
          responseStr = "||" + (param_dmcc_header > 0 ? ("::" + reqResultID) : "::") + ":" + dataLength + "[" + statusValue + "]" + dataStr;
          break;
        default:
        case 1: // '||' header
          responseStr = "||" + resultIDForRequest + "[" + statusValue + "]" + dataStr;
          break;
      }

      byte[] byteArr = responseStr.getBytes(Charset.forName("US-ASCII"));

      synchronized (this.readLock) {
        this.readLock.notify(); // notify readImpl to read data
      }

      try {
        this.readBuffer.write(byteArr);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Hardware trigger state: whether the key listener is installed and the view that holds it.
   */
  boolean hwTriggerListenerAdded = false;
  ViewGroup hwTriggerListenerView = null;
  /**
   * On the UI thread, installs a key listener on the activity's content view and gives that view
   * focus. Volume up and down are consumed on both press and release. On release, a trigger starts
   * a scan if none is running and cancels it otherwise. Calling this again while the listener is
   * installed does nothing.
   */
  private void enableHWTrigger() {
    if (!hwTriggerListenerAdded) {
      ((Activity) mContext).runOnUiThread(new Runnable() {
        public void run() {
          hwTriggerListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
              if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                  if (!isScanning) {
                    attachScanner(false);
                  } else {
                    cancelScanner();
                  }
                }
                return true;
              }
              return false;
            }
          };
          // Falls back to looking up the content view through the decor view if the direct lookup
          // throws.
          try {
            hwTriggerListenerView = (ViewGroup) ((Activity) mContext).findViewById(android.R.id.content);
          } catch (Exception e) {
            hwTriggerListenerView = (ViewGroup) ((Activity) mContext).getWindow().getDecorView().findViewById(android.R.id.content);
          }

          if (hwTriggerListenerView != null) {
            hwTriggerListenerView.setOnKeyListener(hwTriggerListener);
            hwTriggerListenerView.setFocusableInTouchMode(true);
            hwTriggerListenerView.requestFocus();
            hwTriggerListenerAdded = true;
          }
        }
      });
    }

  }

  View.OnKeyListener hwTriggerListener;
  /**
   * Runs on the caller's thread, unlike enableHWTrigger; it removes the listener and focusability
   * and forgets the view.
   */
  private void disableHWTrigger() {
    if (hwTriggerListenerAdded) {
      hwTriggerListenerView.setOnKeyListener(null);
      hwTriggerListener = null;
      hwTriggerListenerView.setFocusableInTouchMode(false);
      hwTriggerListenerView = null;
      hwTriggerListenerAdded = false;
    }
  }

  /**
   * Hands a loaded image's bytes to PartialView for decoding; nothing happens when no view exists.
   */
  private void scanImage(byte[] imageData) {
    if (partialView != null) {
      partialView.scanImage(imageData, imageData.length);
    }
  }

  /**
   * Copies the requested zoom levels, asks the camera for its maximum once (-1 means unknown) and
   * clamps both levels to it. Example: with a maximum of 400 and a request of 200 and 600, the
   * levels become 200 and 400, which GET CAMERA.ZOOM-PERCENT then reports.
   */
  private void updateZoomLevels() {
    PartialView.firstZoom = PartialView.param_ZoomLevel1;
    PartialView.secondZoom = PartialView.param_ZoomLevel2;
    if (PartialView.maxZoom == -1) {
      PartialView.maxZoom = solvilioCameraManager.getMaxZoom();
    }
    if (PartialView.maxZoom != -1) {
      if (PartialView.maxZoom < PartialView.secondZoom) {
        PartialView.secondZoom = PartialView.maxZoom;
      }
      if (PartialView.maxZoom < PartialView.firstZoom) {
        PartialView.firstZoom = PartialView.maxZoom;
      }
    }
  }

  /** Whether each argument is a whole number that an int holds. */
  private static boolean areNumbers(String[] args) {
    // Allowing at most nine digits keeps every accepted value within int range, so the callers'
    // parseInt cannot overflow; for example, '999999999' passes and '2147483648' fails. Callers
    // check args for null first.
    for (String arg : args) {
      if (!arg.matches("-?\\d{1,9}")) {
        return false;
      }
    }
    return true;
  }

  /**
   * Parses one CRLF-terminated DMCC command and queues its reply. SET and GET are offered to the
   * command bridge first, and the modules below are matched here after that. Commands without GET
   * or SET cover BEEP, defaults, TRIGGER, IMAGE.LOAD and LIVEIMG.SEND. IMAGE.LOAD and a valid
   * LIVEIMG.SEND return without an immediate reply.
   */
  private void handleCommand(String request) {
    // A one-byte placeholder; a length of 1 at the end means no branch produced a reply.
    byte[] response = new byte[1];
    // DMCC command example: "||20>GET PROG.SYM\r\n"
    if (request.startsWith("||")) {
      // The pattern is case-insensitive. Group 1 is the id after ':', 2 the number after ';', 3
      // GET or SET, 4 the module and 5 the arguments. Example: '||:20>BEEP 1 2' plus CRLF gives id
      // 20, no request, module BEEP and args '1 2'. Digits directly after '||' are matched but not
      // kept, so '||20>GET PROG.SYM' has no id and is answered without one.
      Pattern pattern = Pattern.compile("(?i)\\|\\|\\d*(?::(\\d+)?)?(?:;(\\d+))?>(?:((?:GET)|(?:SET))\\s+)?(\\S+)\\s*(.*)\\r\\n");
      Matcher matcher = pattern.matcher(request);
      if (matcher.matches()) {
        int reqID = -1;
        // A missing id makes parseInt throw, so reqID stays -1 and replies leave out the id.
        try {
          reqID = Integer.parseInt(matcher.group(1));
        } catch (Exception e) {
        }
        String grSuffix = matcher.group(2);
        if (grSuffix != null) {
          grSuffix.toUpperCase();
        }
        String grRequest = matcher.group(3);
        if (grRequest != null) {
          grRequest = grRequest.toUpperCase();
        }
        String grModule = matcher.group(4);
        if (grModule != null) {
          grModule = grModule.toUpperCase();
        }
        String grCommand = matcher.group(5);
        String[] args;
        // A fully quoted argument stays one token, quotes included; other arguments split on
        // spaces and tabs. No arguments gives null, which the GET handlers require.
        if (grCommand != null && !"".equals(grCommand.trim())) {
          String trimmed = grCommand.trim();
          if (trimmed.startsWith("\"") && trimmed.endsWith("\"")) {
            args = new String[]{trimmed};
          } else {
            args = trimmed.split("[ \\t]+");
          }
        } else {
          args = null;
        }

        if ("SET".equals(grRequest)) {
          // The bridge's reply codes 101, 102 and 104 become error statuses, and any other reply
          // is sent as the value with no error.
          String responseStr = commandBridge.run(grRequest, grModule != null ? grModule : "", args);
          if (responseStr != "501") {
            switch (responseStr) {
              case "101":
                response = completeCommand(reqID, DmccResponseStatusCode.INVALID_COMMAND, "");
                break;
              case "102":
                response = completeCommand(reqID, DmccResponseStatusCode.INVALID_PARAM_OR_MISSING_FEATURE, "");
                break;
              case "104":
                response = completeCommand(reqID, DmccResponseStatusCode.PARAMETER_REJECTED, "");
                break;
              default:
                response = completeCommand(reqID, NO_ERROR, responseStr);
                break;
            }
          } else if ("CAMERA.ZOOM".equals(grModule)) {
            // Levels 0 to 2 are accepted, stored in PartialView and applied to the view on the UI
            // thread.
            if (args != null && args.length == 1 && areNumbers(args)) {
              int zoomLevel = Integer.parseInt(args[0]);
              if ((0 <= zoomLevel) && (zoomLevel <= 2)) {
                PartialView.zoomLevel = zoomLevel;
                if (partialView != null) {
                  ((Activity) mContext).runOnUiThread(new Runnable() {
                    public void run() {
                      if (partialView != null) {
                        partialView.updateZoom(true);
                      }
                    }
                  });
                }
                response = completeCommand(reqID, DmccResponseStatusCode.NO_ERROR, "");
              } else {
                response = completeCommand(reqID, DmccResponseStatusCode.INVALID_PARAM_OR_MISSING_FEATURE, "");
              }
            } else {
              response = completeCommand(reqID, DmccResponseStatusCode.INVALID_PARAM_OR_MISSING_FEATURE, "");
            }
          } else if ("CAMERA.ZOOM-PERCENT".equals(grModule)) {
            if (args != null && args.length == 2 && areNumbers(args)) {
              int firstZoom = Integer.parseInt(args[0]);
              int secondZoom = Integer.parseInt(args[1]);
              // Both percentages must be between 100 and 1000; updateZoomLevels may then lower
              // them to the camera maximum.
              if ((100 <= firstZoom) && (firstZoom <= 1000) && (100 <= secondZoom) && (secondZoom <= 1000)) {
                PartialView.param_ZoomLevel1 = firstZoom;
                PartialView.param_ZoomLevel2 = secondZoom;
                updateZoomLevels();
                response = completeCommand(reqID, DmccResponseStatusCode.NO_ERROR, "");
              } else {
                response = completeCommand(reqID, DmccResponseStatusCode.INVALID_PARAM_OR_MISSING_FEATURE, "");
              }
            } else {
              response = completeCommand(reqID, DmccResponseStatusCode.INVALID_PARAM_OR_MISSING_FEATURE, "");
            }
          } else if ("LIVEIMG.MODE".equals(grModule)) {
            // LIVEIMG.MODE 0 closes the preview. Any other value opens it without a timed scan and
            // clears the attachment guard at once, so a later trigger can still attach.
            if (args != null && args.length == 1) {
              if ("0".equals(args[0])) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                  public void run() {
                    closeScanner();
                  }
                });
              } else {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                  public void run() {
                    attachScanner(true);
                    disableScannerAttachment = false;
                  }
                });
              }
              response = completeCommand(reqID, DmccResponseStatusCode.NO_ERROR, "");
            } else {
              response = completeCommand(reqID, DmccResponseStatusCode.INVALID_PARAM_OR_MISSING_FEATURE, "");
            }
          } else if ("DEVICE.TYPE".equals(grModule)) {
            // DEVICE.TYPE is read-only, so SET is refused.
            response = completeCommand(reqID, DmccResponseStatusCode.INVALID_COMMAND, "");
          } else if ("DECODER.THREADS-USED".equals(grModule)) {
            if (args != null && args.length == 1 && areNumbers(args)) {
              int usedThreads = Integer.parseInt(args[0]);
              // The thread count must be between 1 and PartialView.MAX_THREADS, the limit that GET
              // DECODER.MAX-THREADS reports.
              if ((usedThreads >= 1) && (usedThreads <= PartialView.MAX_THREADS)) {
                PartialView.param_maxThreads = usedThreads;
                response = completeCommand(reqID, DmccResponseStatusCode.NO_ERROR, "");
              } else {
                response = completeCommand(reqID, DmccResponseStatusCode.INVALID_PARAM_OR_MISSING_FEATURE, "");
              }
            } else {
              response = completeCommand(reqID, DmccResponseStatusCode.INVALID_PARAM_OR_MISSING_FEATURE, "");
            }
          } else if ("VIBRATION.GOOD".equals(grModule)) {
            if (args != null && args.length == 1 && ("ON".equalsIgnoreCase(args[0]) || "OFF".equalsIgnoreCase(args[0]))) {
              vibrateOnDecode = "ON".equalsIgnoreCase(args[0]);
              response = completeCommand(reqID, DmccResponseStatusCode.NO_ERROR, "");
            } else {
              response = completeCommand(reqID, DmccResponseStatusCode.INVALID_PARAM_OR_MISSING_FEATURE, "");
            }
          } else if ("DECODER.ROI-PERCENT".equals(grModule)) {
            // Arguments are left, width, top and height in percent, or left, right, top and bottom
            // in pixels when usePercentageROI is off, in which case they are checked against
            // cameraFOV.
            if (args != null && args.length == 4) {
              int[] integerValues = new int[4];
              boolean isValidInt = true;
              try {
                integerValues[0] = Integer.parseInt(args[0]);
                integerValues[1] = Integer.parseInt(args[1]);
                integerValues[2] = Integer.parseInt(args[2]);
                integerValues[3] = Integer.parseInt(args[3]);
              } catch (NumberFormatException e) {
                isValidInt = false;
              }
              if (isValidInt) {
                cameraFOV = PartialView.getCameraFOV();
                // Percent bounds: left and top run from 0 up to but not including 95, and each
                // size is at least 5 and at most 100 minus its offset. Example: 10 80 20 70
                // passes, while 10 95 20 70 fails because 95 exceeds 90. Pixel bounds: left from
                // cameraFOV[0] and below right, right at least left + 64 and at most cameraFOV[1],
                // and likewise vertically.
                int minWidth = usePercentageROI ? 0 : cameraFOV[0];
                int minHeight = usePercentageROI ? 0 : cameraFOV[2];
                int maxLeft = usePercentageROI ? 95 : integerValues[1];
                int maxTop = usePercentageROI ? 95 : integerValues[3];
                int minRight = usePercentageROI ? 5 : integerValues[0] + 64;
                int minBottom = usePercentageROI ? 5 : integerValues[2] + 64;
                int maxRight = usePercentageROI ? 100 - integerValues[0] : cameraFOV[1];
                int maxBottom = usePercentageROI ? 100 - integerValues[2] : cameraFOV[3];
                if (usePercentageROI) {
                  useResolutionMultiples = false;
                }
                if (integerValues[0] >= minWidth && integerValues[0] < maxLeft && (integerValues[1] >= minRight && integerValues[1] <= maxRight) &&
                    (integerValues[2] >= minHeight && integerValues[2] < maxTop) && (integerValues[3] >= minBottom && integerValues[3] <= maxBottom)) {
                  if (useResolutionMultiples) {
                    // In pixel mode with resolution multiples, left and right must be multiples of
                    // 8 and top and bottom multiples of 4; for example, 16 and 640 pass but 20
                    // fails.
                    if (integerValues[0] % 8 == 0 && integerValues[1] % 8 == 0 && (integerValues[2] % 4 == 0 && integerValues[3] % 4 == 0)) {
                      PartialView.setDecoderROI(integerValues, usePercentageROI, true);
                      response = completeCommand(reqID, DmccResponseStatusCode.NO_ERROR, "");
                    } else {
                      response = completeCommand(reqID, DmccResponseStatusCode.INVALID_PARAM_OR_MISSING_FEATURE, "");
                    }
                  }
                  if (!useResolutionMultiples) {
                    PartialView.setDecoderROI(integerValues, usePercentageROI, true);
                    response = completeCommand(reqID, DmccResponseStatusCode.NO_ERROR, "");
                  }
                } else {
                  response = completeCommand(reqID, DmccResponseStatusCode.INVALID_PARAM_OR_MISSING_FEATURE, "");
                }
              } else {
                response = completeCommand(reqID, DmccResponseStatusCode.INVALID_PARAM_OR_MISSING_FEATURE, "");
              }
            } else {
              response = completeCommand(reqID, DmccResponseStatusCode.INVALID_PARAM_OR_MISSING_FEATURE, "");
            }
          } else if ("DECODER.TARGET-DECODING".equals(grModule)) {
            // ON lets PartialView fit the target rectangle, and OFF passes a zero rectangle to the
            // SDK.
            if (args != null && args.length == 1 && ("ON".equalsIgnoreCase(args[0]) || "OFF".equalsIgnoreCase(args[0]))) {
              if ("ON".equalsIgnoreCase(args[0])) {
                param_targetDecodingEnabled = true;
                if (partialView != null) {
                  partialView.setAutoRect();
                }
              } else {
                param_targetDecodingEnabled = false;
                BarcodeScanner.MWBsetTargetRect(0.0f, 0.0f, 0.0f, 0.0f);
              }
              response = completeCommand(reqID, DmccResponseStatusCode.NO_ERROR, "");
            } else {
              response = completeCommand(reqID, DmccResponseStatusCode.INVALID_PARAM_OR_MISSING_FEATURE, "");
            }
          } else if ("DECODER.CENTERING-WINDOW".equals(grModule)) {
            if (args != null && args.length == 4) {
              int[] integerValues = new int[4];
              boolean isValidInt = true;
              try {
                integerValues[0] = Integer.parseInt(args[0]);
                integerValues[1] = Integer.parseInt(args[1]);
                integerValues[2] = Integer.parseInt(args[2]);
                integerValues[3] = Integer.parseInt(args[3]);
              } catch (NumberFormatException e) {
                isValidInt = false;
              }
              // Left and top must be 0 to 100 and width and height 1 to 100; 50 50 10 10 matches
              // the field defaults. The new window reaches the decoder at once only while target
              // decoding is on.
              if (isValidInt && integerValues[0] >= 0 && integerValues[0] <= 100 && (integerValues[1] >= 0 && integerValues[1] <= 100) &&
                  (integerValues[2] >= 1 && integerValues[2] <= 100) && (integerValues[3] >= 1 && integerValues[3] <= 100)) {
                param_targetDecodingLeftPosition = integerValues[0];
                param_targetDecodingTopPosition = integerValues[1];
                param_targetDecodingWidth = integerValues[2];
                param_targetDecodingHeight = integerValues[3];
                if (param_targetDecodingEnabled && partialView != null) {
                  partialView.setAutoRect();
                }
                response = completeCommand(reqID, DmccResponseStatusCode.NO_ERROR, "");
              } else {
                response = completeCommand(reqID, DmccResponseStatusCode.INVALID_PARAM_OR_MISSING_FEATURE, "");
              }
            } else {
              response = completeCommand(reqID, DmccResponseStatusCode.INVALID_PARAM_OR_MISSING_FEATURE, "");
            }
          } else if ("DECODER.DISPLAY-TARGET".equals(grModule)) {
            if (args != null && args.length == 1 && ("ON".equalsIgnoreCase(args[0]) || "OFF".equalsIgnoreCase(args[0]))) {
              param_displayTargetEnabled = "ON".equalsIgnoreCase(args[0]);
              response = completeCommand(reqID, DmccResponseStatusCode.NO_ERROR, "");
            } else {
              response = completeCommand(reqID, DmccResponseStatusCode.INVALID_PARAM_OR_MISSING_FEATURE, "");
            }
          } else if ("LIGHT.INTERNAL-ENABLE".equals(grModule)) {
            if (args != null && args.length == 1 && ("ON".equalsIgnoreCase(args[0]) || "OFF".equalsIgnoreCase(args[0]))) {
              boolean lightOn = "ON".equalsIgnoreCase(args[0]);
              // Only camera modes 0 and 3 honour the light. With a preview showing it switches
              // now, and otherwise it becomes the starting state. Other modes still reply
              // NO_ERROR.
              if (param_cameraMode == 0 || param_cameraMode == 3) {
                if (isPreviewAttached) {
                  toggleFlash(lightOn);
                } else {
                  param_startWithFlash = lightOn;
                }
              }
              response = completeCommand(reqID, DmccResponseStatusCode.NO_ERROR, "");
            } else {
              response = completeCommand(reqID, DmccResponseStatusCode.INVALID_PARAM_OR_MISSING_FEATURE, "");
            }
          } else {
            response = completeCommand(reqID, DmccResponseStatusCode.INVALID_COMMAND, "");
          }
        } else if ("GET".equals(grRequest)) {
          // Same bridge-first order as for SET, but GET has no mapping for 104.
          String responseStr = commandBridge.run(grRequest, grModule != null ? grModule : "", args);
          if (responseStr != "501") {
            if (responseStr.equals("101")) {
              response = completeCommand(reqID, DmccResponseStatusCode.INVALID_COMMAND, "");
            } else if (responseStr.equals("102")) {
              response = completeCommand(reqID, DmccResponseStatusCode.INVALID_PARAM_OR_MISSING_FEATURE, "");
            } else {
              response = completeCommand(reqID, NO_ERROR, responseStr);
            }
          } else if ("DEVICE.TYPE".equals(grModule)) {
            if (args == null) {
              response = completeCommand(reqID, DmccResponseStatusCode.NO_ERROR, DEVICE_TYPE);
            } else {
              response = completeCommand(reqID, DmccResponseStatusCode.INVALID_PARAM_OR_MISSING_FEATURE, "");
            }
          } else if ("CAMERA.ZOOM".equals(grModule)) {
            if (args == null) {
              response = completeCommand(reqID, DmccResponseStatusCode.NO_ERROR, String.valueOf(PartialView.zoomLevel));
            } else {
              response = completeCommand(reqID, DmccResponseStatusCode.INVALID_PARAM_OR_MISSING_FEATURE, "");
            }
          } else if ("CAMERA.ZOOM-PERCENT".equals(grModule)) {
            if (args == null) {
              response = completeCommand(reqID, DmccResponseStatusCode.NO_ERROR, PartialView.firstZoom + " " + PartialView.secondZoom);
            } else {
              response = completeCommand(reqID, DmccResponseStatusCode.INVALID_PARAM_OR_MISSING_FEATURE, "");
            }
          } else if ("BATTERY.CHARGE".equals(grModule)) {
            if (args == null) {
              // Reads the sticky battery broadcast without registering a receiver and reports the
              // percentage truncated to a whole number; level 45 of scale 100 gives 45.
              IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
              Intent batteryStatus = mContext.registerReceiver(null, ifilter);
              int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
              int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
              float batteryPct = (float) ((float) level / scale * 100.0);
              response = completeCommand(reqID, DmccResponseStatusCode.NO_ERROR, String.valueOf((int) batteryPct));
            } else {
              response = completeCommand(reqID, DmccResponseStatusCode.INVALID_PARAM_OR_MISSING_FEATURE, "");
            }
          } else if ("DECODER.MAX-THREADS".equals(grModule)) {
            if (args == null) {
              response = completeCommand(reqID, DmccResponseStatusCode.NO_ERROR, "" + PartialView.MAX_THREADS);
            } else {
              response = completeCommand(reqID, DmccResponseStatusCode.INVALID_PARAM_OR_MISSING_FEATURE, "");
            }
          } else if ("DECODER.THREADS-USED".equals(grModule)) {
            if (args == null) {
              response = completeCommand(reqID, DmccResponseStatusCode.NO_ERROR, "" + PartialView.param_maxThreads);
            } else {
              response = completeCommand(reqID, DmccResponseStatusCode.INVALID_PARAM_OR_MISSING_FEATURE, "");
            }
          } else if ("VIBRATION.GOOD".equals(grModule)) {
            if (args == null) {
              response = completeCommand(reqID, DmccResponseStatusCode.NO_ERROR, vibrateOnDecode ? "ON" : "OFF");
            } else {
              response = completeCommand(reqID, DmccResponseStatusCode.INVALID_PARAM_OR_MISSING_FEATURE, "");
            }
          } else if ("DECODER.ROI-PERCENT".equals(grModule)) {
            if (args == null) {
              // Formats the ROI as space-separated numbers by stripping brackets and commas, so
              // [10, 80, 20, 70] becomes '10 80 20 70'.
              response = completeCommand(reqID, DmccResponseStatusCode.NO_ERROR, "" + Arrays.toString(PartialView.getDecoderROI(usePercentageROI)).replaceAll("[,\\]\\[]",""));
            } else {
              response = completeCommand(reqID, DmccResponseStatusCode.INVALID_PARAM_OR_MISSING_FEATURE, "");
            }
          } else if ("DECODER.TARGET-DECODING".equals(grModule)) {
            if (args == null) {
              response = completeCommand(reqID, DmccResponseStatusCode.NO_ERROR, param_targetDecodingEnabled ? "ON" : "OFF");
            } else {
              response = completeCommand(reqID, DmccResponseStatusCode.INVALID_PARAM_OR_MISSING_FEATURE, "");
            }
          } else if ("DECODER.CENTERING-WINDOW".equals(grModule)) {
            if (args == null) {
              response = completeCommand(reqID, DmccResponseStatusCode.NO_ERROR, Math.round(param_targetDecodingLeftPosition) + " " +
                  Math.round(param_targetDecodingTopPosition) + " " + Math.round(param_targetDecodingWidth) + " " + Math.round(param_targetDecodingHeight));
            } else {
              response = completeCommand(reqID, DmccResponseStatusCode.INVALID_PARAM_OR_MISSING_FEATURE, "");
            }
          } else if ("DECODER.DISPLAY-TARGET".equals(grModule)) {
            if (args == null) {
              response = completeCommand(reqID, DmccResponseStatusCode.NO_ERROR, param_displayTargetEnabled ? "ON" : "OFF");
            } else {
              response = completeCommand(reqID, DmccResponseStatusCode.INVALID_PARAM_OR_MISSING_FEATURE, "");
            }
          } else if ("LIGHT.INTERNAL-ENABLE".equals(grModule)) {
            if (args == null) {
              // Modes 0 and 3 report the live light flag while a preview is attached and the
              // starting state otherwise; other modes report ON.
              if (param_cameraMode == 0 || param_cameraMode == 3) {
                String flashOn = param_lightInternalEnable ? "ON" : "OFF";
                String flashStartup = param_startWithFlash ? "ON" : "OFF";
                response = completeCommand(reqID, DmccResponseStatusCode.NO_ERROR, isPreviewAttached ? flashOn : flashStartup);
              } else {
                response = completeCommand(reqID, DmccResponseStatusCode.NO_ERROR, "ON");
              }
            } else {
              response = completeCommand(reqID, DmccResponseStatusCode.INVALID_PARAM_OR_MISSING_FEATURE, "");
            }
          } else {
            response = completeCommand(reqID, DmccResponseStatusCode.INVALID_COMMAND, "");
          }
        } else {
          // Handles commands that carry neither GET nor SET.
          if ("BEEP".equals(grModule)) {
            if (args != null && args.length == 2 && areNumbers(args)) {
              int beepRepeats = Integer.parseInt(args[0]);
              int beepType = Integer.parseInt(args[1]);
              // Allows up to 3 beeps of pitch 0 to 2, using the same tones as the decode beep. The
              // reply is built first and queued after the tones are started.
              if ((0 <= beepRepeats) && (beepRepeats <= 3) && (0 <= beepType) && (beepType <= 2)) {
                response = completeCommand(reqID, NO_ERROR, "");
                if (toneG == null) {
                  toneG = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
                }
                for (int i = 0; i < beepRepeats; i++) {
                  switch (beepType) {
                    case 0:
                      toneG.startTone(ToneGenerator.TONE_CDMA_SOFT_ERROR_LITE, 90);
                      break;
                    case 1:
                      toneG.startTone(ToneGenerator.TONE_DTMF_D, 90);
                      break;
                    case 2:
                      toneG.startTone(ToneGenerator.TONE_CDMA_MED_SS, 90);
                      break;
                  }
                }
              } else {
                response = completeCommand(reqID, DmccResponseStatusCode.INVALID_PARAM_OR_MISSING_FEATURE, "");
              }
            } else {
              response = completeCommand(reqID, DmccResponseStatusCode.INVALID_PARAM_OR_MISSING_FEATURE, "");
            }
          } else if ("CONFIG.DEFAULT".equals(grModule) || "DEVICE.DEFAULT".equals(grModule)) {
            if (args == null) {
              if ("CONFIG.DEFAULT".equals(grModule)) {
                commandBridge.resetSDK(false);
              } else {
                commandBridge.resetSDK(true);
              }
              response = completeCommand(reqID, DmccResponseStatusCode.NO_ERROR, "");
            } else {
              response = completeCommand(reqID, DmccResponseStatusCode.INVALID_PARAM_OR_MISSING_FEATURE, "");
            }
          } else {
            // Dotted names split into command and module, so IMAGE.LOAD gives IMAGE and LOAD. A
            // name without a dot leaves the command empty, which is how TRIGGER is recognised. For
            // names with more dots, only the first two parts are used.
            String command = "";
            String module = grModule;
            if (grModule != null && grModule.contains(".")) {
              String[] parts = grModule.split("\\.");
              command = parts.length > 0 ? parts[0] : "";
              module = parts.length > 1 ? parts[1] : "";
            }
            if (command.equals("")) {
              if ("TRIGGER".equals(module)) {
                if (args != null && args.length == 1 && ("ON".equalsIgnoreCase(args[0]) || "OFF".equalsIgnoreCase(args[0]))) {
                  if ("ON".equalsIgnoreCase(args[0])) {
                    // TRIGGER ON opens a scan and TRIGGER OFF cancels one, both on the UI thread;
                    // the reply does not wait for a decode result.
                    response = completeCommand(reqID, DmccResponseStatusCode.NO_ERROR, "");
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                      public void run() {
                        attachScanner(false);
                      }
                    });
                  } else {
                    response = completeCommand(reqID, DmccResponseStatusCode.NO_ERROR, "");
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                      public void run() {
                        cancelScanner();
                      }
                    });
                  }
                } else {
                  response = completeCommand(reqID, DmccResponseStatusCode.INVALID_PARAM_OR_MISSING_FEATURE, "");
                }
              } else {
                response = completeCommand(reqID, DmccResponseStatusCode.INVALID_COMMAND, "");
              }
            } else if (command.equals("IMAGE")) {
              if ("LOAD".equals(module)) {
                // IMAGE.LOAD only records what to expect and returns without replying, and
                // writeImpl answers when the raw image bytes arrive. A missing or non-numeric size
                // is remembered as INVALID_PARAM and reported at that point.
                expectedDataCommandID = reqID;
                if (args != null && args.length == 1) {
                  try {
                    expectedDataValue = Integer.parseInt(args[0]);
                    expectedDataCommandResponse = DmccResponseStatusCode.NO_ERROR;
                  } catch (Exception err) {
                    expectedDataCommandResponse = DmccResponseStatusCode.INVALID_PARAM_OR_MISSING_FEATURE;
                  }
                } else {
                  expectedDataCommandResponse = DmccResponseStatusCode.INVALID_PARAM_OR_MISSING_FEATURE;
                }
                return;
              }
            } else if (command.equals("LIVEIMG")) {
              if ("SEND".equals(module)) {
                if (args != null && args.length == 3 && areNumbers(args)) {
                  int cmdParamPSF = Integer.parseInt(args[0]);
                  int cmdParamFormat = Integer.parseInt(args[1]);
                  int cmdParamJpegQuality = Integer.parseInt(args[2]);

                  // psf must be 0 to 3 (scale 1 down to 1/8), format 0 for BMP or 1 for JPEG, and
                  // quality 0 to 100. returnLiveImage sends the reply later, so this branch
                  // returns without one.
                  if ((0 <= cmdParamPSF) && (cmdParamPSF <= 3) && (0 <= cmdParamFormat) && (cmdParamFormat <= 1) && (0 <= cmdParamJpegQuality) && (cmdParamJpegQuality <= 100)) {
                    returnLiveImage(reqID, cmdParamPSF, cmdParamFormat, cmdParamJpegQuality);
                    return;
                  } else {
                    response = completeCommand(reqID, DmccResponseStatusCode.INVALID_PARAM_OR_MISSING_FEATURE, "");
                  }
                } else {
                  response = completeCommand(reqID, DmccResponseStatusCode.INVALID_PARAM_OR_MISSING_FEATURE, "");
                }
              }
            }
          }
        }

        // Catches every path that set no reply, such as IMAGE with a module other than LOAD, or
        // LIVEIMG with a module other than SEND.
        if (response.length == 1) {
          response = completeCommand(reqID, DmccResponseStatusCode.INVALID_COMMAND, "");
        }
      } else {
        // Text that does not match the grammar gets INVALID_COMMAND with no id.
        response = completeCommand(-1, DmccResponseStatusCode.INVALID_COMMAND, "");
        Log.e(TAG, "NO MATCH: [" + request + "]");
      }
    }

    sendResponseToDMCC(response);
  }


  /**
   * Wakes readers and then appends the reply; a reader that checks before the write completes
   * waits again for its timeout and picks the reply up on the next pass.
   */
  private void sendResponseToDMCC(byte[] response) {
    try {
      new String(response, this.encoding);
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

    synchronized (this.readLock) {
      this.readLock.notify(); // notify readImpl to read data
    }

    synchronized (this.readBuffer) {
      try {
        this.readBuffer.write(response);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Handles input from the client. Text starting with '||' is split at CRLF and each piece is
   * handled as a command with CRLF restored; a single command without CRLF gets one appended.
   * Anything else is taken as the raw image announced by the last IMAGE.LOAD.
   */
  @Override
  protected void writeImpl(byte[] data, int offset, int length) throws Exception {
    String request;
    try {
      request = new String(data, offset, length, "US-ASCII");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
      request = "";
    }

    if (request.startsWith("||")) {
      if (!request.contains("\r\n")) {
        handleCommand(request + "\r\n");
      } else {
        String[] commands = request.split("\r\n");
        for (int i = 0; i < commands.length; i++) {
          handleCommand(commands[i] + "\r\n");
        }
      }
    } else {
      //Raw image data following an IMAGE.LOAD command
      byte[] response = completeCommand(expectedDataCommandID, expectedDataCommandResponse, "");
      // The image is decoded only when the load was valid and its declared size equals the bytes
      // received, for example IMAGE.LOAD 5000 followed by exactly 5000 bytes; otherwise the reply
      // is INVALID_PARAM. Without an earlier IMAGE.LOAD the reply carries no id.
      if (expectedDataCommandResponse == DmccResponseStatusCode.NO_ERROR) {
        if (expectedDataValue != -1 && expectedDataValue == data.length) {
          response = completeCommand(expectedDataCommandID, DmccResponseStatusCode.NO_ERROR, "");
          scanImage(data);
        } else {
          response = completeCommand(expectedDataCommandID, DmccResponseStatusCode.INVALID_PARAM_OR_MISSING_FEATURE, "");
        }
      }
      // The expectation is cleared, so the next raw write needs a new IMAGE.LOAD.
      this.expectedDataValue = -1;
      this.expectedDataCommandID = -1;
      this.expectedDataCommandResponse = NO_ERROR;
      sendResponseToDMCC(response);
    }
  }

  @Override
  protected int readImpl(byte[] buffer, int offset, int length) {
    // Passes a timeout of 0 to the base class read.
    return read(buffer, offset, length, 0);
  }

  /**
   * Blocks until queued output is available and copies up to length bytes. It returns 0 for a zero
   * length, and -1 once disconnected or on an exception. Otherwise it polls: it takes readBuffer's
   * monitor and copies whatever exists, and if nothing is there it waits on readLock for timeout
   * ms (10 when 0 or less) before trying again.
   */
  @Override
  protected int readImpl(byte[] buffer, int offset, int length, int timeout) {
    if (length == 0) {
      return 0;
    }
    if (timeout <= 0) {
      timeout = 10;
    }
    try {
      while (true) {
        synchronized (this.readBuffer) {
          if (readBufferPos == -1) {
            return -1;
          }
          int readLen = feedBuffer(buffer, offset, length);
          if (readLen > 0) {
            log("MXConnectServiceConnector.readImpl", "ReadLen " + readLen);
            return readLen;
          }
        }
        synchronized (this.readLock) {
          this.readLock.wait(timeout);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      return -1;
    }
  }

  /**
   * Copies from readBufferPos, clipped to what is buffered, and resets the stream once everything
   * has been consumed. Example: with 30 bytes queued, two reads of 20 return 20 and then 10, after
   * which the buffer is emptied and the position returns to 0. Must be called while holding
   * readBuffer's monitor.
   */
  private int feedBuffer(byte[] buffer, int offset, int length) {
    byte[] bufferedData = this.readBuffer.toByteArray();
    int pos = this.readBufferPos;
    if (pos + length > bufferedData.length) {
      length = bufferedData.length - pos;
    }
    System.arraycopy(bufferedData, pos, buffer, offset, length);
    this.readBufferPos += length;
    if (this.readBufferPos >= bufferedData.length) {
      this.readBuffer.reset();
      this.readBufferPos = 0;
    }
    return length;
  }

  /**
   * The camera connector has no authentication step and always reports success.
   */
  @Override
  protected boolean authenticate(int timeout) throws IOException {
    return true;
  }
}
