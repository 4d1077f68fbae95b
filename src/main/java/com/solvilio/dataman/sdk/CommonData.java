/*
 * Static tables and shared state for the camera commands. Three parallel arrays describe every
 * DMCC command, alongside the device name and the option tables that check-character flags index
 * into. Entry i is named commandStrings[i], has kind dmccCommandsArray[i] and carries
 * commandData[i]. Adding or moving a command therefore needs the same position in all three
 * arrays, which now hold 86 entries each.
 */
package com.solvilio.dataman.sdk;

/**
 * The data behind the camera's DMCC command table: the command names (commandStrings), what each
 * entry is (dmccCommandsArray: a code switch, a subcode, a flag, a length range, a constant or a
 * named setting) and its number (commandData: a code mask, a subcode bit, a flag's index or bit, or
 * the setting's default), index for index with CommandBridge's table.
 */
class CommonData {
  /**
   * CameraCommands.run answers OTHER with 101.
   */
  enum Operation { SET, GET, OTHER }

  enum SymbologyGroup { DATA_MATRIX, DOT_CODE, QR_MAXI_AZTEC_CODE, ONED_STACKED_POSTAL }

  static final String DEFAULT_DEVICE_NAME = "Phone Camera";
  /**
   * What GET DEVICE.NAME reports, in quotes.
   */
  static String deviceName = DEFAULT_DEVICE_NAME;

  static boolean C11_CHKCHAR_STATE = false;
  static boolean MSI_CHKCHAR_STATE = false;
  /** The decoder's check-character flags of Code 11 and MSI; the table's entry picks one. */
  static final int[] C11_CHKCHAR_OPTION = {1, 2};
  /**
   * MSI has three check-character options where Code 11 has two; a flag entry's index must stay
   * below its table's length, or flag() throws.
   */
  static final int[] MSI_CHKCHAR_OPTION = {1, 2, 4};

  /**
   * Entries from DATABAR.OMNI to C128.UCC name a subcode as family.member. From TRIGGER.TYPE on,
   * each name repeats as its own kind in dmccCommandsArray, which is how CameraCommands finds
   * named settings.
   */
  static final String[] commandStrings = {
      "SYMBOL.DATAMATRIX", "SYMBOL.PDF417", "SYMBOL.C39", "SYMBOL.C93",
      "SYMBOL.AZTECCODE", "SYMBOL.CODABAR", "SYMBOL.C128", "SYMBOL.QR",
      "SYMBOL.C11", "SYMBOL.MSI", "SYMBOL.I2O5", "SYMBOL.DOTCODE",
      "SYMBOL.DATABAR", "SYMBOL.UPC-EAN", "DATABAR.OMNI", "DATABAR.LIMITED",
      "DATABAR.EXPANDED", "DATABAR.STACKED", "I2O5.STANDARD", "I2O5.INTERLEAVED",
      "I2O5.IATA", "I2O5.MATRIX", "I2O5.COOP", "I2O5.INVERTED",
      "I2O5.ITF14", "UPC-EAN.EAN13", "UPC-EAN.EAN8", "UPC-EAN.UPCA",
      "UPC-EAN.UPCE", "UPC-EAN.UPCE1", "C128.GS1", "C128.ISBT",
      "C128.EAN128", "C128.UCC", "C11.CHKCHAR", "I2O5.CHKCHAR",
      "C39.CHKCHAR", "C39.ASCII", "C93.ASCII", "UPC-EAN.SUPPLEMENT",
      "MSI.CHKCHAR", "C39.CODE-LENGTH", "C93.CODE-LENGTH", "I2O5.CODE-LENGTH",
      "CODABAR.CODE-LENGTH", "C11.CODE-LENGTH", "MSI.CODE-LENGTH", "C128.CODE-LENGTH",
      "DECODER.CODE-MASKS", "TRIGGER.TYPE", "TRIGGER.TIMEOUT", "DECODER.EFFORT-LEVEL",
      "DEVICE.TYPE", "COM.DMCC-HEADER", "DEVICE.NAME", "DECODER.CODES-NUMBER",
      "DATA.RESULT-TYPE", "DECODER.ALLOW-PARTIAL", "DECODER.REREAD", "DECODER.MAX-DM",
      "COM.DMCC-RESPONSE", "CAMERA.ZOOM", "CAMERA.ZOOM-PERCENT", "LIVEIMG.MODE",
      "DECODER.MAX-QR-MAXI-AZTEC", "LIVEIMG.SEND", "BATTERY.CHARGE", "DECODER.MAX-1D-STACKED-POSTAL",
      "DECODER.MAX-DOTCODE", "IMAGE.FORMAT", "IMAGE.QUALITY", "VIBRATION.GOOD",
      "BEEP.GOOD", "PDF417.PARAM", "IMAGE.SIZE", "DECODER.DIRECTION",
      "DECODER.OVERLAY-MODE", "DECODER.PARAM-2", "QR.PARAM", "CAMERA.HIGH-RES",
      "CAMERA.FRONT", "DM.PARAMS", "DECODER.ACTIVE-CODES", "DM.SCAN-RECT",
      "DECODER.PARAM-1", "DECODER.PARAM-3",
  };

  /**
   * The first 49 entries are 14 SYMBOL, 20 SUBCODE, 7 FLAG, 7 RANGE and one CONSTANT; from index
   * 49 on, each kind is the setting's own name.
   */
  static final String[] dmccCommandsArray = {
      "SYMBOL", "SYMBOL", "SYMBOL", "SYMBOL",
      "SYMBOL", "SYMBOL", "SYMBOL", "SYMBOL",
      "SYMBOL", "SYMBOL", "SYMBOL", "SYMBOL",
      "SYMBOL", "SYMBOL", "SUBCODE", "SUBCODE",
      "SUBCODE", "SUBCODE", "SUBCODE", "SUBCODE",
      "SUBCODE", "SUBCODE", "SUBCODE", "SUBCODE",
      "SUBCODE", "SUBCODE", "SUBCODE", "SUBCODE",
      "SUBCODE", "SUBCODE", "SUBCODE", "SUBCODE",
      "SUBCODE", "SUBCODE", "FLAG", "FLAG",
      "FLAG", "FLAG", "FLAG", "FLAG",
      "FLAG", "RANGE", "RANGE", "RANGE",
      "RANGE", "RANGE", "RANGE", "RANGE",
      "CONSTANT", "TRIGGER.TYPE", "TRIGGER.TIMEOUT", "DECODER.EFFORT-LEVEL",
      "DEVICE.TYPE", "COM.DMCC-HEADER", "DEVICE.NAME", "DECODER.CODES-NUMBER",
      "DATA.RESULT-TYPE", "DECODER.ALLOW-PARTIAL", "DECODER.REREAD", "DECODER.MAX-DM",
      "COM.DMCC-RESPONSE", "CAMERA.ZOOM", "CAMERA.ZOOM-PERCENT", "LIVEIMG.MODE",
      "DECODER.MAX-QR-MAXI-AZTEC", "LIVEIMG.SEND", "BATTERY.CHARGE", "DECODER.MAX-1D-STACKED-POSTAL",
      "DECODER.MAX-DOTCODE", "IMAGE.FORMAT", "IMAGE.QUALITY", "VIBRATION.GOOD",
      "BEEP.GOOD", "PDF417.PARAM", "IMAGE.SIZE", "DECODER.DIRECTION",
      "DECODER.OVERLAY-MODE", "DECODER.PARAM-2", "QR.PARAM", "CAMERA.HIGH-RES",
      "CAMERA.FRONT", "DM.PARAMS", "DECODER.ACTIVE-CODES", "DM.SCAN-RECT",
      "DECODER.PARAM-1", "DECODER.PARAM-3",
  };

  /**
   * Rows of ten. SYMBOL.C39 at index 2 holds 8, the same mask as C39.CODE-LENGTH at index 41.
   * SYMBOL.C11's 4096 and SYMBOL.MSI's 8192 are the masks flag() maps to the check-character
   * tables. Subcode bits restart at 1 for each family: DATABAR.OMNI to STACKED are 1, 2, 4, 8.
   */
  static final int[] commandData = {
      1, 2, 8, 512, 32, 128, 32768, 64, 4096, 8192,
      256, 1024, 4, 16, 1, 2, 4, 8, 1, 2,
      4, 8, 16, 32, 64, 1, 2, 4, 8, 16,
      1, 2, 4, 8, 0, 1, 1, 2, 1, 1,
      0, 8, 512, 256, 128, 4096, 8192, 32768, 17, 2,
      60000, 2, -501, 1, 0, 1, 1, 0, 0, 1,
      0, -501, -501, -501, 1, -501, -501, 1, 1, 1,
      50, -501, 1, 2, 1, 3, 1, 0, 64, 0,
      0, 1, 33088, 1, 0, 0,
  };
}
