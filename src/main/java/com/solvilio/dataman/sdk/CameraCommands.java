/*
 * Executes one DMCC command against the decoder library's global state or against static settings
 * held in CameraConnector, PartialView and the camera manager. run checks the operation and the
 * argument count, then get or set dispatches on the entry's kind. Named settings fall through to
 * setting and setSetting. Failures come back as status strings, never as exceptions.
 */
package com.solvilio.dataman.sdk;

import com.manateeworks.BarcodeScanner;

/**
 * One entry of the camera's DMCC command table: what it is (a code switch, a subcode, a flag, a
 * length range, a constant or a named setting), the decoder's numbers it works on, whether it can
 * be read and set, its defaults and whether CONFIG.DEFAULT resets it. run answers a GET with the
 * value and applies a SET ("" when done, "102" for a bad argument); argCount -1 applies defaults.
 */
class CameraCommands {
  /** A length range sets three of the decoder's params of its code, from mw_command_arg2 on (check, min, max). */
  static final int RANGE_VALUES = 3;

  /**
   * Either a kind that get and set switch on (SYMBOL, SUBCODE, FLAG, RANGE, CONSTANT, BEEP.GOOD,
   * DM.PARAMS, DM.SCAN-RECT, DEVICE.NAME) or a setting name that setting and setSetting switch on.
   */
  final String command;
  /**
   * Passed as the first argument of most BarcodeScanner calls here; flag() also compares it with
   * 4096 and 8192.
   */
  int mw_command_arg1;
  /**
   * Its meaning depends on the kind: subcode bits, a flag's index or bit, the first of three param
   * ids for RANGE, the number a CONSTANT returns, or a named setting's param id.
   */
  int mw_command_arg2;
  final boolean gets;
  final boolean sets;
  final boolean defaults;
  final boolean resets;
  int default1;
  int default2;
  int default3;
  /**
   * The exact number of arguments a SET must carry; run rejects any other count with 102 unless
   * argCount is -1.
   */
  private final int valueCount;

  /**
   * The public constructors fix that count by how many defaults they receive: one, two or three.
   */
  CameraCommands(String command, int arg1, int arg2, boolean gets, boolean sets, boolean defaults,
                 boolean resets, int default1) {
    this(command, arg1, arg2, gets, sets, defaults, resets, 1, default1, 0, 0);
  }

  CameraCommands(String command, int arg1, int arg2, boolean gets, boolean sets, boolean defaults,
                 boolean resets, int default1, int default2) {
    this(command, arg1, arg2, gets, sets, defaults, resets, 2, default1, default2, 0);
  }

  CameraCommands(String command, int arg1, int arg2, boolean gets, boolean sets, boolean defaults,
                 boolean resets, int default1, int default2, int default3) {
    this(command, arg1, arg2, gets, sets, defaults, resets, 3, default1, default2, default3);
  }

  private CameraCommands(String command, int arg1, int arg2, boolean gets, boolean sets, boolean defaults,
                         boolean resets, int valueCount, int default1, int default2, int default3) {
    this.command = command;
    this.mw_command_arg1 = arg1;
    this.mw_command_arg2 = arg2;
    this.gets = gets;
    this.sets = sets;
    this.defaults = defaults;
    this.resets = resets;
    // A range always takes three values (check, min, max), whichever constructor built it.
    this.valueCount = "RANGE".equals(command) ? RANGE_VALUES : valueCount;
    this.default1 = default1;
    this.default2 = default2;
    this.default3 = default3;
  }

  /** Turns off every flag of the list for the code mask. */
  static void disableAllFlags(int codeMask, int[] flags) {
    for (int flag : flags) {
      BarcodeScanner.MWBdisableFlag(codeMask, flag);
    }
  }

  /**
   * A GET with any argument gives 102, and a GET on an entry that can't be read gives 101. A SET
   * on an entry that can't be set, or any OTHER operation, gives 101. For example, a SET with 2
   * arguments to a 3-value RANGE returns 102 before the decoder is touched.
   */
  String run(CommonData.Operation operation, int value1, int value2, int value3, int argCount) {
    if (operation == CommonData.Operation.GET) {
      if (argCount > 0 || !gets) {
        return argCount > 0 ? "102" : "101";
      }
      return get();
    }
    if (operation != CommonData.Operation.SET || !sets) {
      return "101";
    }
    // -1 skips the count check, so set runs with whatever three values were passed.
    if (argCount != -1 && argCount != valueCount) {
      return "102";
    }
    return set(value1, value2, value3) ? "" : "102";
  }

  private String get() {
    int mask = mw_command_arg1;
    switch (command) {
      case "SYMBOL":
        // ON when any bit of the mask is among the active codes.
        return onOff((BarcodeScanner.MWBgetActiveCodes() & mask) != 0);
      case "SUBCODE":
        return onOff((BarcodeScanner.MWBgetActiveSubcodes(mask) & mw_command_arg2) != 0);
      case "FLAG":
        return onOff((BarcodeScanner.MWBgetFlags(mask) & flag()) != 0);
      case "RANGE":
        // Three consecutive params starting at mw_command_arg2, space-separated in check, min, max
        // order.
        return BarcodeScanner.MWBgetParam(mask, mw_command_arg2) + " " + BarcodeScanner.MWBgetParam(mask, mw_command_arg2 + 1)
            + " " + BarcodeScanner.MWBgetParam(mask, mw_command_arg2 + 2);
      case "CONSTANT":
        // Echoes the entry's number.
        return String.valueOf(mw_command_arg2);
      case "DEVICE.NAME":
        // The name comes back wrapped in double quotes.
        return "\"" + CommonData.deviceName + "\"";
      case "BEEP.GOOD":
        // Beeps then pitch, the same order SET BEEP.GOOD takes them.
        return CameraConnector.numberOfBeeps + " " + CameraConnector.beepPitch;
      case "DM.PARAMS":
        return BarcodeScanner.MWBgetParam(mask, 0) + " " + BarcodeScanner.MWBgetParam(mask, 1) + " "
            + BarcodeScanner.MWBgetParam(mask, 2);
      case "DM.SCAN-RECT": {
        android.graphics.RectF r = BarcodeScanner.MWBgetScanningRect(mask);
        // Reports right, top and bottom; set passes value2 twice, then value1, then value3 to
        // MWBsetScanningRect.
        return Math.round(r.right) + " " + Math.round(r.top) + " " + Math.round(r.bottom);
      }
      default:
        // Named settings, read by setting().
        return String.valueOf(setting());
    }
  }

  private boolean set(int value1, int value2, int value3) {
    int mask = mw_command_arg1;
    switch (command) {
      case "SYMBOL":
        if (!isOnOff(value1)) {
          return false;
        }
        int codes = BarcodeScanner.MWBgetActiveCodes();
        // On ORs the mask into the active codes and off clears only those bits, so other
        // symbologies keep their state.
        BarcodeScanner.MWBsetActiveCodes(value1 == 1 ? codes | mask : codes & ~mask);
        // Entries with subcode bits also switch the code's subcodes: on sets exactly
        // mw_command_arg2, replacing any others, and off sets none.
        if (mw_command_arg2 != 0) {
          BarcodeScanner.MWBsetActiveSubcodes(mask, value1 == 1 ? mw_command_arg2 : 0);
        }
        return true;
      case "SUBCODE":
        if (!isOnOff(value1)) {
          return false;
        }
        int subcodes = BarcodeScanner.MWBgetActiveSubcodes(mask);
        // Toggles this one subcode bit and leaves the code's other subcodes as they are.
        BarcodeScanner.MWBsetActiveSubcodes(mask, value1 == 1 ? subcodes | mw_command_arg2 : subcodes & ~mw_command_arg2);
        return true;
      case "FLAG":
        if (!isOnOff(value1)) {
          return false;
        }
        if (value1 == 1) {
          BarcodeScanner.MWBenableFlag(mask, flag());
        } else {
          BarcodeScanner.MWBdisableFlag(mask, flag());
        }
        return true;
      case "RANGE":
        // value1 is the check on or off. Min must be non-negative and max at least min: 1 4 20
        // passes, while 1 20 4 gives 102.
        if (!isOnOff(value1) || value2 < 0 || value3 < value2) {
          return false;
        }
        BarcodeScanner.MWBsetParam(mask, mw_command_arg2, value1);
        BarcodeScanner.MWBsetParam(mask, mw_command_arg2 + 1, value2);
        BarcodeScanner.MWBsetParam(mask, mw_command_arg2 + 2, value3);
        return true;
      case "BEEP.GOOD":
        // Allows 0 to 3 beeps and pitch 0 to 2, stored on CameraConnector, not in the decoder.
        if (value1 < 0 || value1 > 3 || value2 < 0 || value2 > 2) {
          return false;
        }
        CameraConnector.numberOfBeeps = value1;
        CameraConnector.beepPitch = value2;
        return true;
      case "DM.PARAMS":
        if (value1 < 0 || value2 < 0 || value3 < 0) {
          return false;
        }
        BarcodeScanner.MWBsetParam(mask, 0, value1);
        BarcodeScanner.MWBsetParam(mask, 1, value2);
        BarcodeScanner.MWBsetParam(mask, 2, value3);
        return true;
      case "DM.SCAN-RECT":
        // value2 must be at least 0, value1 and value3 at least 1, and value2 + value1 and value2
        // + value3 each at most 100. For example, (80, 10, 80) passes at 90, but (95, 10, 80)
        // fails because 95 + 10 = 105.
        if (value2 < 0 || value1 < 1 || value3 < 1 || value2 + value1 > 100 || value2 + value3 > 100) {
          return false;
        }
        BarcodeScanner.MWBsetScanningRect(mask, value2, value2, value1, value3);
        return true;
      default:
        // Anything else is a named setting.
        return setSetting(value1);
    }
  }

  /** The named settings that hold one number: their value. */
  private int setting() {
    switch (command) {
      case "TRIGGER.TYPE": return CameraConnector.param_triggerType;
      case "TRIGGER.TIMEOUT": return CameraConnector.param_timeout;
      case "DECODER.EFFORT-LEVEL": return CameraConnector.param_effortLevel;
      case "COM.DMCC-HEADER": return CameraConnector.param_dmcc_header;
      case "COM.DMCC-RESPONSE": return CameraConnector.param_dmcc_response;
      case "DECODER.CODES-NUMBER": return CameraConnector.param_numberOfCodes;
      case "DATA.RESULT-TYPE": return CameraConnector.param_resultType;
      case "DECODER.ALLOW-PARTIAL": return CameraConnector.param_allowPartial ? 1 : 0;
      case "DECODER.REREAD": return CameraConnector.param_allowReRead;
      case "DECODER.MAX-DM": return CameraConnector.param_max_DM;
      case "DECODER.MAX-QR-MAXI-AZTEC": return CameraConnector.param_max_QR_Maxi_Aztec;
      case "DECODER.MAX-1D-STACKED-POSTAL": return CameraConnector.param_max_1D_Stacked_Postal;
      case "DECODER.MAX-DOTCODE": return CameraConnector.param_max_DotCode;
      case "DECODER.ACTIVE-CODES": return BarcodeScanner.MWBgetActiveCodes();
      case "DECODER.DIRECTION": return BarcodeScanner.MWBgetDirection();
      case "DECODER.OVERLAY-MODE": return PartialView.param_OverlayMode;
      case "CAMERA.HIGH-RES": return PartialView.param_EnableHiRes ? 1 : 0;
      case "CAMERA.FRONT": return com.manateeworks.cameramanager.SolvilioCameraManager.USE_FRONT_CAMERA ? 1 : 0;
      case "IMAGE.FORMAT": return CameraConnector.param_imageFormat;
      case "IMAGE.QUALITY": return CameraConnector.param_jpegQuality;
      case "IMAGE.SIZE": return CameraConnector.param_imageSize;
      // Any other name reads a decoder param of the code mask, with the id from paramId.
      default: return BarcodeScanner.MWBgetParam(mw_command_arg1, paramId());
    }
  }

  private boolean setSetting(int v) {
    switch (command) {
      case "TRIGGER.TYPE": if (v < 0 || v > 5) return false; CameraConnector.param_triggerType = v; return true;
      case "TRIGGER.TIMEOUT": if (v < 0) return false; CameraConnector.param_timeout = v; return true;
      // Effort level is both stored and pushed to the decoder.
      case "DECODER.EFFORT-LEVEL": if (v < 1 || v > 5) return false; CameraConnector.param_effortLevel = v; BarcodeScanner.MWBsetLevel(v); return true;
      case "COM.DMCC-HEADER": if (!isOnOff(v)) return false; CameraConnector.param_dmcc_header = v; return true;
      case "COM.DMCC-RESPONSE": if (v < 0 || v > 2) return false; CameraConnector.param_dmcc_response = v; return true;
      case "DECODER.CODES-NUMBER": if (v < 1 || v > 100) return false; CameraConnector.param_numberOfCodes = v; return true;
      case "DECODER.ALLOW-PARTIAL": if (!isOnOff(v)) return false; CameraConnector.param_allowPartial = v == 1; return true;
      case "DECODER.REREAD": if (v < 0) return false; CameraConnector.param_allowReRead = v; return true;
      case "DECODER.MAX-DM": if (v < 0) return false; CameraConnector.param_max_DM = v; return true;
      case "DECODER.MAX-QR-MAXI-AZTEC": if (v < 0) return false; CameraConnector.param_max_QR_Maxi_Aztec = v; return true;
      case "DECODER.MAX-1D-STACKED-POSTAL": if (v < 0) return false; CameraConnector.param_max_1D_Stacked_Postal = v; return true;
      case "DECODER.MAX-DOTCODE": if (v < 0) return false; CameraConnector.param_max_DotCode = v; return true;
      // Replaces the whole set of active codes with any mask from 0 to MWB_CODE_MASK_ALL.
      case "DECODER.ACTIVE-CODES": if (v < 0 || v > BarcodeScanner.MWB_CODE_MASK_ALL) return false; BarcodeScanner.MWBsetActiveCodes(v); return true;
      case "DECODER.DIRECTION": if (v < 0 || v > 15) return false; BarcodeScanner.MWBsetDirection(v); return true;
      case "DECODER.OVERLAY-MODE": if (v < 0 || v > 2) return false; PartialView.param_OverlayMode = v; return true;
      case "CAMERA.HIGH-RES": if (!isOnOff(v)) return false; PartialView.param_EnableHiRes = v == 1; return true;
      case "CAMERA.FRONT": if (!isOnOff(v)) return false; com.manateeworks.cameramanager.SolvilioCameraManager.USE_FRONT_CAMERA = v == 1; return true;
      case "IMAGE.FORMAT": if (v < 0 || v > 2) return false; CameraConnector.param_imageFormat = v; return true;
      case "IMAGE.QUALITY": if (v < 0 || v > 100) return false; CameraConnector.param_jpegQuality = v; return true;
      case "IMAGE.SIZE": if (v < 0 || v > 3) return false; CameraConnector.param_imageSize = v; return true;
      // These can't be set, so run answers them 102 even when the entry allows SET.
      case "DATA.RESULT-TYPE": case "DEVICE.TYPE": case "DEVICE.NAME": return false;
      // Any other name writes a decoder param and reports success without a range check.
      default: BarcodeScanner.MWBsetParam(mw_command_arg1, paramId(), v); return true;
    }
  }

  /** DECODER.PARAM-n sets the decoder's param 100 + n; the others their mw_command_arg2. */
  private int paramId() {
    // substring(14) drops the 14-character prefix DECODER.PARAM-, so DECODER.PARAM-2 gives param
    // 102; a non-numeric suffix throws NumberFormatException.
    return command.startsWith("DECODER.PARAM-") ? 100 + Integer.parseInt(command.substring(14)) : mw_command_arg2;
  }

  /**
   * For masks 4096 and 8192, mw_command_arg2 is an index into the Code 11 or MSI check-character
   * table; for example, index 1 under 8192 gives MSI flag 2. For other masks it is the flag bit
   * itself, and an index past a table's end throws.
   */
  private int flag() {
    if (mw_command_arg1 == 4096) {
      return CommonData.C11_CHKCHAR_OPTION[mw_command_arg2];
    }
    if (mw_command_arg1 == 8192) {
      return CommonData.MSI_CHKCHAR_OPTION[mw_command_arg2];
    }
    return mw_command_arg2;
  }

  private static boolean isOnOff(int v) {
    return v == 0 || v == 1;
  }

  private static String onOff(boolean on) {
    return on ? "ON" : "OFF";
  }
}
