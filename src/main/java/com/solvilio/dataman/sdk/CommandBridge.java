/*
 * Turns one text command (an operation word, a command name and up to three arguments) into work
 * on the barcode decoder, and answers with a reply string. run clears the per-call fields, and
 * parseCommand checks the operation and command name and turns the arguments into ints.
 * parseCommand then returns an error code, a sentinel that run handles itself (device name, result
 * type, the C11 and MSI check-character switches) or "0", which passes the command on to its
 * CameraCommands entry. resetSDK puts back the active symbologies and replays default SETs through
 * the same table. The operation and argument fields carry state from parseCommand to run, so one
 * instance can serve only one command at a time.
 */
package com.solvilio.dataman.sdk;

import com.manateeworks.BarcodeScanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the command-name table and the parse state for a single command. It gets commandStrings,
 * dmccCommandsArray, commandData, deviceName and the check-character fields from CommonData.
 */
class CommandBridge extends CommonData {

    /**
     * Set by parseCommand from the operation word and null after clear_args. run reads it to pick
     * the branch for the check-character commands and to pass it on to the command object.
     */
    CommonData.Operation operation;
    /**
     * The first argument as an int: "ON" becomes 1, "OFF" becomes 0 (either case), and any other
     * text goes through Integer.parseInt. It stays -1 when the argument is absent, and run uses
     * that to reject a SET that has no value.
     */
    int arg1_cast;
    int arg2_cast;
    int arg3_cast;
    /**
     * The number of arguments given, taken from args.length. It stays 0 after clear_args when args
     * is null. The check-character and device-name branches in run test it for an exact count.
     */
    int arg_count;

    /**
     * Maps each name in commandStrings to the object that runs it. A name that is not here is
     * answered with "101" unless it is C11.CHKCHAR or MSI.CHKCHAR.
     */
    Map<String, CameraCommands> commandStringToObjectLink;

    /**
     * The number of entries placed in the table, indices 0 to 85. resetSDK uses it as the upper
     * bound of its loops, so a new entry needs this count raised as well, or resetSDK will never
     * reach it.
     */
    public final int implementedCommands;

    /**
     * Fills the table from three parallel arrays that share one index: the command name, the dmcc
     * entry and the command data. Each entry's remaining constructor arguments differ by group.
     */
    public CommandBridge() {
        commandStringToObjectLink = new HashMap<String, CameraCommands>();
        // Entries 0 to 13 pass their commandData value first and a small literal second. That
        // literal is 0 here and 1, 8, 15 or 2 for a few of the later entries.
        commandStringToObjectLink.put((commandStrings[0]), new CameraCommands(
                dmccCommandsArray[0],
                commandData[0], 0, true, true, false, false, 0));
        commandStringToObjectLink.put((commandStrings[1]), new CameraCommands(
                dmccCommandsArray[1],
                commandData[1], 0, true, true, false, false, 0));
        commandStringToObjectLink.put((commandStrings[2]), new CameraCommands(
                dmccCommandsArray[2],
                commandData[2], 0, true, true, false, false, 0));
        commandStringToObjectLink.put((commandStrings[3]), new CameraCommands(
                dmccCommandsArray[3],
                commandData[3], 0, true, true, false, false, 0));
        commandStringToObjectLink.put((commandStrings[4]), new CameraCommands(
                dmccCommandsArray[4],
                commandData[4], 0, true, true, false, false, 0));
        commandStringToObjectLink.put((commandStrings[5]), new CameraCommands(
                dmccCommandsArray[5],
                commandData[5], 0, true, true, false, false, 0));
        commandStringToObjectLink.put((commandStrings[6]), new CameraCommands(
                dmccCommandsArray[6],
                commandData[6], 0, true, true, false, false, 0));
        commandStringToObjectLink.put((commandStrings[7]), new CameraCommands(
                dmccCommandsArray[7],
                commandData[7], 0, true, true, false, false, 0));
        commandStringToObjectLink.put((commandStrings[8]), new CameraCommands(
                dmccCommandsArray[8],
                commandData[8], 0, true, true, false, false, 0));
        commandStringToObjectLink.put((commandStrings[9]), new CameraCommands(
                dmccCommandsArray[9],
                commandData[9], 0, true, true, false, false, 0));
        commandStringToObjectLink.put((commandStrings[10]), new CameraCommands(
                dmccCommandsArray[10],
                commandData[10], 1, true, true, false, false, 0));
        commandStringToObjectLink.put((commandStrings[11]), new CameraCommands(
                dmccCommandsArray[11],
                commandData[11], 0, true, true, false, false, 0));
        // The literals 8 and 15 in entries 12 and 13 are the same values resetSDK passes as RSS
        // and EAN/UPC subcodes.
        commandStringToObjectLink.put((commandStrings[12]), new CameraCommands(
                dmccCommandsArray[12],
                commandData[12], 8, true, true, false, false, 0));
        commandStringToObjectLink.put((commandStrings[13]), new CameraCommands(
                dmccCommandsArray[13],
                commandData[13], 15, true, true, false, false, 0));
        // Entries 14 to 33 pass a BarcodeScanner code mask first and commandData second, grouped
        // as RSS, 2 of 5, EAN/UPC and 128.
        commandStringToObjectLink.put((commandStrings[14]), new CameraCommands(
                dmccCommandsArray[14],
                BarcodeScanner.MWB_CODE_MASK_RSS, commandData[14], true, true, false, false, 0));
        commandStringToObjectLink.put((commandStrings[15]), new CameraCommands(
                dmccCommandsArray[15],
                BarcodeScanner.MWB_CODE_MASK_RSS, commandData[15], true, true, false, false, 0));
        commandStringToObjectLink.put((commandStrings[16]), new CameraCommands(
                dmccCommandsArray[16],
                BarcodeScanner.MWB_CODE_MASK_RSS, commandData[16], true, true, false, false, 0));
        commandStringToObjectLink.put((commandStrings[17]), new CameraCommands(
                dmccCommandsArray[17],
                BarcodeScanner.MWB_CODE_MASK_RSS, commandData[17], true, true, false, false, 0));
        commandStringToObjectLink.put((commandStrings[18]), new CameraCommands(
                dmccCommandsArray[18],
                BarcodeScanner.MWB_CODE_MASK_25, commandData[18], true, true, false, false, 0));
        commandStringToObjectLink.put((commandStrings[19]), new CameraCommands(
                dmccCommandsArray[19],
                BarcodeScanner.MWB_CODE_MASK_25, commandData[19], true, true, false, false, 0));
        commandStringToObjectLink.put((commandStrings[20]), new CameraCommands(
                dmccCommandsArray[20],
                BarcodeScanner.MWB_CODE_MASK_25, commandData[20], true, true, false, false, 0));
        commandStringToObjectLink.put((commandStrings[21]), new CameraCommands(
                dmccCommandsArray[21],
                BarcodeScanner.MWB_CODE_MASK_25, commandData[21], true, true, false, false, 0));
        commandStringToObjectLink.put((commandStrings[22]), new CameraCommands(
                dmccCommandsArray[22],
                BarcodeScanner.MWB_CODE_MASK_25, commandData[22], true, true, false, false, 0));
        commandStringToObjectLink.put((commandStrings[23]), new CameraCommands(
                dmccCommandsArray[23],
                BarcodeScanner.MWB_CODE_MASK_25, commandData[23], true, true, false, false, 0));
        commandStringToObjectLink.put((commandStrings[24]), new CameraCommands(
                dmccCommandsArray[24],
                BarcodeScanner.MWB_CODE_MASK_25, commandData[24], true, true, false, false, 0));
        commandStringToObjectLink.put((commandStrings[25]), new CameraCommands(
                dmccCommandsArray[25],
                BarcodeScanner.MWB_CODE_MASK_EANUPC, commandData[25], true, true, false, false, 0));
        commandStringToObjectLink.put((commandStrings[26]), new CameraCommands(
                dmccCommandsArray[26],
                BarcodeScanner.MWB_CODE_MASK_EANUPC, commandData[26], true, true, false, false, 0));
        commandStringToObjectLink.put((commandStrings[27]), new CameraCommands(
                dmccCommandsArray[27],
                BarcodeScanner.MWB_CODE_MASK_EANUPC, commandData[27], true, true, false, false, 0));
        commandStringToObjectLink.put((commandStrings[28]), new CameraCommands(
                dmccCommandsArray[28],
                BarcodeScanner.MWB_CODE_MASK_EANUPC, commandData[28], true, true, false, false, 0));
        commandStringToObjectLink.put((commandStrings[29]), new CameraCommands(
                dmccCommandsArray[29],
                BarcodeScanner.MWB_CODE_MASK_EANUPC, commandData[29], true, true, false, false, 0));
        commandStringToObjectLink.put((commandStrings[30]), new CameraCommands(
                dmccCommandsArray[30],
                BarcodeScanner.MWB_CODE_MASK_128, commandData[30], true, true, false, false, 0));
        commandStringToObjectLink.put((commandStrings[31]), new CameraCommands(
                dmccCommandsArray[31],
                BarcodeScanner.MWB_CODE_MASK_128, commandData[31], true, true, false, false, 0));
        commandStringToObjectLink.put((commandStrings[32]), new CameraCommands(
                dmccCommandsArray[32],
                BarcodeScanner.MWB_CODE_MASK_128, commandData[32], true, true, false, false, 0));
        commandStringToObjectLink.put((commandStrings[33]), new CameraCommands(
                dmccCommandsArray[33],
                BarcodeScanner.MWB_CODE_MASK_128, commandData[33], true, true, false, false, 0));
        // From index 34 on, resetSDK replays this table's defaults. Entries 34 to 40 also pass
        // true for all four booleans. Index 34 (code 11) and index 40 (MSI) are the entries that
        // run reads for the two check-character commands.
        commandStringToObjectLink.put((commandStrings[34]), new CameraCommands(
                dmccCommandsArray[34],
                BarcodeScanner.MWB_CODE_MASK_11, commandData[34], true, true, true, true, 0));
        commandStringToObjectLink.put((commandStrings[35]), new CameraCommands(
                dmccCommandsArray[35],
                BarcodeScanner.MWB_CODE_MASK_25, commandData[35], true, true, true, true, 0));
        commandStringToObjectLink.put((commandStrings[36]), new CameraCommands(
                dmccCommandsArray[36],
                BarcodeScanner.MWB_CODE_MASK_39, commandData[36], true, true, true, true, 0));
        commandStringToObjectLink.put((commandStrings[37]), new CameraCommands(
                dmccCommandsArray[37],
                BarcodeScanner.MWB_CODE_MASK_39, commandData[37], true, true, true, true, 0));
        commandStringToObjectLink.put((commandStrings[38]), new CameraCommands(
                dmccCommandsArray[38],
                BarcodeScanner.MWB_CODE_MASK_93, commandData[38], true, true, true, true, 0));
        commandStringToObjectLink.put((commandStrings[39]), new CameraCommands(
                dmccCommandsArray[39],
                BarcodeScanner.MWB_CODE_MASK_EANUPC, commandData[39], true, true, true, true, 0));
        commandStringToObjectLink.put((commandStrings[40]), new CameraCommands(
                dmccCommandsArray[40],
                BarcodeScanner.MWB_CODE_MASK_MSI, commandData[40], true, true, true, true, 0));
        // Entries 41 to 47 use the longer constructor, with the two extra literals 4 and 50 after
        // the 0.
        commandStringToObjectLink.put((commandStrings[41]), new CameraCommands(
                dmccCommandsArray[41],
                commandData[41], 4, true, true, true, true, 0, 4, 50));
        commandStringToObjectLink.put((commandStrings[42]), new CameraCommands(
                dmccCommandsArray[42],
                commandData[42], 4, true, true, true, true, 0, 4, 50));
        commandStringToObjectLink.put((commandStrings[43]), new CameraCommands(
                dmccCommandsArray[43],
                commandData[43], 4, true, true, true, true, 0, 4, 50));
        commandStringToObjectLink.put((commandStrings[44]), new CameraCommands(
                dmccCommandsArray[44],
                commandData[44], 4, true, true, true, true, 0, 4, 50));
        commandStringToObjectLink.put((commandStrings[45]), new CameraCommands(
                dmccCommandsArray[45],
                commandData[45], 4, true, true, true, true, 0, 4, 50));
        commandStringToObjectLink.put((commandStrings[46]), new CameraCommands(
                dmccCommandsArray[46],
                commandData[46], 4, true, true, true, true, 0, 4, 50));
        commandStringToObjectLink.put((commandStrings[47]), new CameraCommands(
                dmccCommandsArray[47],
                commandData[47], 4, true, true, true, true, 0, 4, 50));
        // Entries 48 to 80 pass 0 first. Most of them also pass their commandData value in the
        // last position, where the earlier entries pass 0.
        commandStringToObjectLink.put((commandStrings[48]), new CameraCommands(
                dmccCommandsArray[48],
                0, commandData[48], true, false, false, false, 0));
        commandStringToObjectLink.put((commandStrings[49]), new CameraCommands(
                dmccCommandsArray[49],
                0, commandData[49], true, true, true, true, commandData[49]));
        commandStringToObjectLink.put((commandStrings[50]), new CameraCommands(
                dmccCommandsArray[50],
                0, commandData[50], true, true, true, true, commandData[50]));
        commandStringToObjectLink.put((commandStrings[51]), new CameraCommands(
                dmccCommandsArray[51],
                0, commandData[51], true, true, true, true, commandData[51]));
        commandStringToObjectLink.put((commandStrings[52]), new CameraCommands(
                dmccCommandsArray[52],
                0, 0, true, true, false, false, commandData[52]));
        commandStringToObjectLink.put((commandStrings[53]), new CameraCommands(
                dmccCommandsArray[53],
                0, commandData[53], true, true, true, false, commandData[53]));
        commandStringToObjectLink.put((commandStrings[54]), new CameraCommands(
                dmccCommandsArray[54],
                0, commandData[54], true, true, false, false, 0));
        commandStringToObjectLink.put((commandStrings[55]), new CameraCommands(
                dmccCommandsArray[55],
                0, commandData[55], true, true, true, true, commandData[55]));
        commandStringToObjectLink.put((commandStrings[56]), new CameraCommands(
                dmccCommandsArray[56],
                0, 0, true, true, false, false, commandData[56]));
        commandStringToObjectLink.put((commandStrings[57]), new CameraCommands(
                dmccCommandsArray[57],
                0, commandData[57], true, true, true, true, commandData[57]));
        commandStringToObjectLink.put((commandStrings[58]), new CameraCommands(
                dmccCommandsArray[58],
                0, commandData[58], true, true, true, true, commandData[58]));
        commandStringToObjectLink.put((commandStrings[59]), new CameraCommands(
                dmccCommandsArray[59],
                0, commandData[59], true, true, true, true, commandData[59]));
        commandStringToObjectLink.put((commandStrings[60]), new CameraCommands(
                dmccCommandsArray[60],
                0, commandData[60], true, true, true, false, commandData[60]));
        commandStringToObjectLink.put((commandStrings[61]), new CameraCommands(
                dmccCommandsArray[61],
                0, 0, true, true, false, false, commandData[61]));
        commandStringToObjectLink.put((commandStrings[62]), new CameraCommands(
                dmccCommandsArray[62],
                0, 0, true, true, false, false, commandData[62]));
        commandStringToObjectLink.put((commandStrings[63]), new CameraCommands(
                dmccCommandsArray[63],
                0, commandData[63], true, true, false, false, commandData[63]));
        commandStringToObjectLink.put((commandStrings[64]), new CameraCommands(
                dmccCommandsArray[64],
                0, commandData[64], true, true, true, true, commandData[64]));
        commandStringToObjectLink.put((commandStrings[65]), new CameraCommands(
                dmccCommandsArray[65],
                0, commandData[65], true, true, false, false, commandData[65]));
        commandStringToObjectLink.put((commandStrings[66]), new CameraCommands(
                dmccCommandsArray[66],
                0, 0, true, true, false, false, commandData[66]));
        commandStringToObjectLink.put((commandStrings[67]), new CameraCommands(
                dmccCommandsArray[67],
                0, commandData[67], true, true, true, true, commandData[67]));
        commandStringToObjectLink.put((commandStrings[68]), new CameraCommands(
                dmccCommandsArray[68],
                0, commandData[68], true, true, true, true, commandData[68]));
        commandStringToObjectLink.put((commandStrings[69]), new CameraCommands(
                dmccCommandsArray[69],
                0, commandData[69], true, true, true, false, commandData[69]));
        commandStringToObjectLink.put((commandStrings[70]), new CameraCommands(
                dmccCommandsArray[70],
                0, commandData[70], true, true, true, false, commandData[70]));
        commandStringToObjectLink.put((commandStrings[71]), new CameraCommands(
                dmccCommandsArray[71],
                0, 0, true, true, false, false, commandData[71]));
        // Entry 72 passes its commandData value in all four numeric positions.
        commandStringToObjectLink.put((commandStrings[72]), new CameraCommands(
                dmccCommandsArray[72],
                commandData[72], commandData[72], true, true, true, true,
                commandData[72], commandData[72]));
        commandStringToObjectLink.put((commandStrings[73]), new CameraCommands(
                dmccCommandsArray[73],
                commandData[73], 2, true, true, false, false, 0));
        commandStringToObjectLink.put((commandStrings[74]), new CameraCommands(
                dmccCommandsArray[74],
                0, 0, true, true, true, true, commandData[74]));
        commandStringToObjectLink.put((commandStrings[75]), new CameraCommands(
                dmccCommandsArray[75],
                0, 0, true, true, true, true, commandData[75]));
        commandStringToObjectLink.put((commandStrings[76]), new CameraCommands(
                dmccCommandsArray[76],
                0, 0, true, true, true, true, commandData[76]));
        // Entry 77 passes 0 in the first trailing position and its commandData value in the
        // second.
        commandStringToObjectLink.put((commandStrings[77]), new CameraCommands(
                dmccCommandsArray[77],
                0, 0, true, true, true, true, 0, commandData[77]));
        commandStringToObjectLink.put((commandStrings[78]), new CameraCommands(
                dmccCommandsArray[78],
                commandData[78], 0, true, true, false, false, 0));
        commandStringToObjectLink.put((commandStrings[79]), new CameraCommands(
                dmccCommandsArray[79],
                0, 0, true, true, true, true, commandData[79]));
        commandStringToObjectLink.put((commandStrings[80]), new CameraCommands(
                dmccCommandsArray[80],
                0, 0, true, true, true, true, commandData[80]));
        // Entry 81 ends with the fixed literals 50, 10 and 10.
        commandStringToObjectLink.put((commandStrings[81]), new CameraCommands(
                dmccCommandsArray[81],
                commandData[81], 0, true, true, true, true,
                50, 10, 10));
        commandStringToObjectLink.put((commandStrings[82]), new CameraCommands(
                dmccCommandsArray[82],
                0, 0, true, true, true, true, commandData[82]));
        // Entry 83 ends with the right, top and bottom of PartialView.RECT_FULL. These are the
        // same values resetSDK hands to setDecoderROI, together with left.
        commandStringToObjectLink.put((commandStrings[83]), new CameraCommands(
                dmccCommandsArray[83],
                commandData[83], 0, true, true, true, true,
                PartialView.RECT_FULL.right, PartialView.RECT_FULL.top,
                PartialView.RECT_FULL.bottom));
        commandStringToObjectLink.put((commandStrings[84]), new CameraCommands(
                dmccCommandsArray[84],
                0, 0, true, true, true, true, commandData[84]));
        commandStringToObjectLink.put((commandStrings[85]), new CameraCommands(
                dmccCommandsArray[85],
                0, 0, true, true, true, true, commandData[85],
                commandData[85]));

        // Must equal the number of put calls above, which is 86.
        implementedCommands = 86;
    }

    /**
     * Puts the decoder and the command table back to their starting state. With full false, only
     * entries that are marked both defaults and resets get their defaults back. With full true,
     * every entry marked defaults does. Either way, the check-character states, device name,
     * vibration and decoder region are reset.
     */
    public void resetSDK(boolean full) {
        // Clears every active code first, so the next call leaves exactly the 128, 2 of 5 and QR
        // masks enabled.
        BarcodeScanner.MWBsetActiveCodes(0);
        BarcodeScanner.MWBsetActiveCodes(BarcodeScanner.MWB_CODE_MASK_128 | BarcodeScanner.MWB_CODE_MASK_25 | BarcodeScanner.MWB_CODE_MASK_QR);
        // Subcode values for each code family: 8 for RSS, 15 for EAN/UPC and 0 for the rest.
        BarcodeScanner.MWBsetActiveSubcodes(BarcodeScanner.MWB_CODE_MASK_RSS, 8);
        BarcodeScanner.MWBsetActiveSubcodes(BarcodeScanner.MWB_CODE_MASK_25, 0);
        BarcodeScanner.MWBsetActiveSubcodes(BarcodeScanner.MWB_CODE_MASK_EANUPC, 15);
        BarcodeScanner.MWBsetActiveSubcodes(BarcodeScanner.MWB_CODE_MASK_128, 0);
        BarcodeScanner.MWBsetActiveSubcodes(BarcodeScanner.MWB_CODE_MASK_QR, 0);

        try {
            // Commands below index 34 are not reset to defaults
            if (full == false) {
                // Each loop replays a SET with the entry's three defaults and -1 as the argument
                // count. For example, an entry with defaults but without resets is replayed only
                // when full is true.
                for (int id = 34; id < implementedCommands; ++id) {
                    CameraCommands command = commandStringToObjectLink.get(commandStrings[id]);
                    if (command.defaults && command.resets)
                        command.run(CommonData.Operation.SET, command.default1, command.default2, command.default3, -1);
                }
            } else {
                for (int id = 34; id < implementedCommands; ++id) {
                    CameraCommands command = commandStringToObjectLink.get(commandStrings[id]);
                    if (command.defaults)
                        command.run(CommonData.Operation.SET, command.default1, command.default2, command.default3, -1);
                }
            }

            // Both check-character states are set false just before the tests below, so both
            // disableAllFlags calls always run.
            CommonData.C11_CHKCHAR_STATE = false;
            CommonData.MSI_CHKCHAR_STATE = false;
            if (CommonData.C11_CHKCHAR_STATE == false) {
                // Clears every option in C11_CHKCHAR_OPTION for the code-11 mask. The MSI call
                // below does the same for the MSI mask.
                CameraCommands.disableAllFlags(BarcodeScanner.MWB_CODE_MASK_11, CommonData.C11_CHKCHAR_OPTION);
            }
            if (CommonData.MSI_CHKCHAR_STATE == false) {
                CameraCommands.disableAllFlags(BarcodeScanner.MWB_CODE_MASK_MSI, CommonData.MSI_CHKCHAR_OPTION);
            }

        } catch (Exception ex) {
        }

        // These lines sit outside the try, so they still run when a replayed command throws and
        // ends the loop early.
        deviceName = DEFAULT_DEVICE_NAME;
        CameraConnector.vibrateOnDecode = true;
        // The region is given as left, right, top, bottom of RECT_FULL, that is, the full frame.
        PartialView.setDecoderROI(new int[]{PartialView.RECT_FULL.left, PartialView.RECT_FULL.right, PartialView.RECT_FULL.top, PartialView.RECT_FULL.bottom}, true, true);
    }

    /**
     * Checks a DATA.RESULT-TYPE bitmask and stores it. Only bits 0 to 4 and bit 7 may be set, so
     * valid values run from 0 to 159. It returns "0" on success and "102" for a negative value,
     * for more than 11 bits or for any bit outside that set.
     */
    private String parseDataResultType(int parameter) {
        if (parameter < 0) {
            return "102";
        }
        // The binary digits are reversed so that character i is bit i. For example, 5 gives "101",
        // and 6 gives "110", which reverses to "011".
        String binaryValue = new StringBuilder(Integer.toBinaryString(parameter)).reverse().toString();

        final int len = binaryValue.length();
        // Marks which bit positions are allowed: 0 to 4 and 7. Positions 5, 6, 8, 9 and 10 are
        // rejected.
        final boolean[] mask = {true, true, true, true, true, false, false, true, false, false, false};
        final boolean[] booleanResult = {false, false, false, false, false, false, false, false, false, false, false};
        int decimalResult = 0;

        // 2048 and above need more than 11 digits and would run past the mask.
        if (len > booleanResult.length)
            return "102";

        // Only allowed bits add to decimalResult, so if any other bit is set, the sum differs from
        // parameter. For example, 32 (bit 5) adds nothing and gives 0, so it is rejected. 129
        // gives 1 + 128 = 129 and is accepted.
        for (int i = 0; i < len; ++i) {
            if (mask[i]) {
                // Math.pow gives a double, and the compound += narrows the sum back to int.
                decimalResult += binaryValue.charAt(i) == '1' ? Math.pow(2, i) : 0;
                booleanResult[i] = binaryValue.charAt(i) == '1';
            }
        }

        if (decimalResult != parameter) {
            return "102";
        }

        // The stored value and the array change only after validation, and only at allowed
        // positions. Positions 5, 6 and 8 to 10 of param_resultTypeArray are never written here.
        CameraConnector.param_resultType = decimalResult;
        for (int i = 0; i < booleanResult.length; ++i) {
            if (mask[i]) {
                CameraConnector.param_resultTypeArray[i] = booleanResult[i];
            }
        }

        return "0";
    }

    /**
     * Linear search using equals. It returns false for an empty array and throws
     * NullPointerException if s is null and arr is not empty.
     */
    private boolean containsString(String s, String[] arr) {
        boolean found = false;

        for (String a : arr) {
            if (s.equals(a)) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Validates one command and decodes its arguments into the fields. It returns an error code
     * ("101", "102" or "501"), a sentinel for run ("61", "57", "x34" or "x40") or "0" for normal
     * dispatch. The order of checks decides which error is reported first.
     */
    private String parseCommand(String operationString, String commandString, String[] args) {

        switch (operationString) {
            case "SET":
                operation = CommonData.Operation.SET;
                break;
            case "GET":
                operation = CommonData.Operation.GET;
                break;
            // An empty operation word is accepted as OTHER. Any other word besides SET and GET
            // gives "101" before the name is looked at.
            case "":
                operation = CommonData.Operation.OTHER;
                break;
            default:
                return "101";
        }

        // When args is null, arg_count keeps the 0 set by clear_args, and all three argument
        // fields stay -1.
        if (args != null) arg_count = args.length;

        // Names that are recognised but not supported are answered with "501" before the table
        // lookup. So none of these names reaches a command object, even if it is in the table.
        List<String> notImplementedCommands = new ArrayList<>();
        notImplementedCommands.add("BATTERY.CHARGE");
        notImplementedCommands.add("LIVEIMG.MODE");
        notImplementedCommands.add("LIVEIMG.SEND");
        notImplementedCommands.add("CAMERA.ZOOM");
        notImplementedCommands.add("CAMERA.ZOOM-PERCENT");
        notImplementedCommands.add("DECODER.MAX-THREADS");
        notImplementedCommands.add("DECODER.THREADS-USED");
        notImplementedCommands.add("VIBRATION.GOOD");
        notImplementedCommands.add("DECODER.ROI-PERCENT");
        notImplementedCommands.add("DECODER.TARGET-DECODING");
        notImplementedCommands.add("DECODER.CENTERING-WINDOW");
        notImplementedCommands.add("DECODER.DISPLAY-TARGET");
        notImplementedCommands.add("LIGHT.INTERNAL-ENABLE");

        if (notImplementedCommands.contains(commandString)) {
            return "501";
        }

        // The two check-character names skip the table checks and are handled by run through their
        // sentinels.
        if (!commandString.equals("C11.CHKCHAR") && !commandString.equals("MSI.CHKCHAR")) {
            if (!commandStringToObjectLink.containsKey(commandString)) {
                return "101";
            }

            // Returns before argument parsing because the quoted name would fail Integer.parseInt
            // and give "102". run parses the quotes itself.
            if ((operation == CommonData.Operation.SET) && commandString.equals("DEVICE.NAME")) {
                return "61";
            }

            CameraCommands foundCommand = commandStringToObjectLink.get(commandString);
            // An entry whose default1 is -501 is answered with "501" for both GET and SET.
            if (foundCommand.default1 == -501) {
                return "501";
            }

            // SET on an entry whose sets flag is false is refused with "101". GET goes on.
            if (operation == CommonData.Operation.SET) {
                if (!foundCommand.sets) {
                    return "101";
                }
            }
        }

        // ON and OFF are matched without regard to case. Other text must be a decimal int, or the
        // whole command fails with "102". For example, "on" gives 1, "12" gives 12 and "1.5" gives
        // "102".
        if (arg_count > 0 && args[0] != null) {
            switch (args[0].toUpperCase()) {
                case "ON":
                    arg1_cast = 1;
                    break;
                case "OFF":
                    arg1_cast = 0;
                    break;
                default:
                    try {
                        arg1_cast = Integer.parseInt(args[0]);
                    } catch (NumberFormatException e) {
                        return "102";
                    }
            }
        }
        // Same decoding for the second argument. A failure here still returns "102" even if the
        // first argument parsed.
        if (arg_count > 1 && args[1] != null) {
            switch (args[1].toUpperCase()) {
                case "ON":
                    arg2_cast = 1;
                    break;
                case "OFF":
                    arg2_cast = 0;
                    break;
                default:
                    try {
                        arg2_cast = Integer.parseInt(args[1]);
                    } catch (NumberFormatException e) {
                        return "102";
                    }
            }
        }
        // Arguments after the third are counted in arg_count but never decoded.
        if (arg_count > 2 && args[2] != null) {
            switch (args[2].toUpperCase()) {
                case "ON":
                    arg3_cast = 1;
                    break;
                case "OFF":
                    arg3_cast = 0;
                    break;
                default:
                    try {
                        arg3_cast = Integer.parseInt(args[2]);
                    } catch (NumberFormatException e) {
                        return "102";
                    }
            }
        }

        // The check-character sentinels come after argument parsing, so run sees the decoded
        // arg1_cast and the count.
        if (commandString.equals("C11.CHKCHAR")) {
            return "x34";
        }
        if (commandString.equals("MSI.CHKCHAR")) {
            return "x40";
        }

        // SET DATA.RESULT-TYPE is sent to parseDataResultType through run. GET goes through the
        // command table.
        if (operation == CommonData.Operation.SET) {
            if (commandString.equals("DATA.RESULT-TYPE")) {
                return "57";
            }
        }

        return "0";
    }

    /**
     * Puts the per-call state back to its sentinels. -1 marks an argument that was not given.
     */
    private void clear_args() {
        operation = null;
        arg1_cast = -1;
        arg2_cast = -1;
        arg3_cast = -1;
        arg_count = 0;
    }

    /**
     * Entry point for one command. It returns "" after work done here, the command object's reply
     * on normal dispatch, or an error code. Reply codes are compared with ==, which works because
     * every code is a string literal, and the JVM interns literals. A code built at runtime would
     * not match.
     */
    public String run(String operationString, String commandString, String[] args) {

        clear_args();
        String replyCode = parseCommand(operationString, commandString, args);
        // A SET that reaches normal dispatch needs a first argument. Without one, arg1_cast is
        // still -1 and the command is refused with "102".
        if ((replyCode == "0") && (operation == CommonData.Operation.SET)) {
            if (arg1_cast == -1) {
                return "102";
            }
        }
        if (replyCode == "61") {
            if (arg_count != 1 || args[0] == null || args[0].length() < 2 || !args[0].startsWith("\"") || !args[0].endsWith("\"")) {
                return "102";
            }
            deviceName = args[0].substring(1, args[0].length() - 1);
            return "";
        }
        // The result-type SET needs exactly one argument. Its decoded value goes to
        // parseDataResultType, whose "102" is passed on.
        if (replyCode == "57") {
            if (arg_count != 1) {
                return "102";
            }
            replyCode = parseDataResultType(arg1_cast);
            if (replyCode != "0") {
                return replyCode;
            }
            return "";
        }
        // C11.CHKCHAR is handled here. GET with no arguments answers "ON" or "OFF", and SET with
        // one argument switches the state. Any other count gives "102", and OTHER gives "101".
        if (replyCode == "x34") {
            String returnString = "102";
            // Index 34 is the code-11 entry. Its mw_command_arg1 and mw_command_arg2 choose the
            // mask and the C11_CHKCHAR_OPTION element to enable.
            CameraCommands foundCommand = commandStringToObjectLink.get(commandStrings[34]);
            if (operation == CommonData.Operation.GET) {
                if (arg_count == 0) {
                    returnString = CommonData.C11_CHKCHAR_STATE ? "ON" : "OFF";
                }
            } else if (operation == CommonData.Operation.SET) {
                if (arg_count == 1) {
                    // Only 1 ("ON" or "1") enables the flag. Any other value, such as 0 or 5,
                    // clears every C11 option.
                    if (arg1_cast == 1) {
                        CommonData.C11_CHKCHAR_STATE = true;
                        BarcodeScanner.MWBenableFlag(foundCommand.mw_command_arg1, CommonData.C11_CHKCHAR_OPTION[foundCommand.mw_command_arg2]);
                    } else {
                        CommonData.C11_CHKCHAR_STATE = false;
                        CameraCommands.disableAllFlags(BarcodeScanner.MWB_CODE_MASK_11, CommonData.C11_CHKCHAR_OPTION);
                    }
                    returnString = "";
                }
            } else {
                returnString = "101";
            }
            return returnString;
        }
        // Same as the C11 branch, but for MSI.CHKCHAR, using the MSI entry at index 40 and
        // MSI_CHKCHAR_OPTION.
        if (replyCode == "x40") {
            String returnString = "102";
            CameraCommands foundCommand = commandStringToObjectLink.get(commandStrings[40]);
            if (operation == CommonData.Operation.GET) {
                if (arg_count == 0) {
                    returnString = CommonData.MSI_CHKCHAR_STATE ? "ON" : "OFF";
                }
            } else if (operation == CommonData.Operation.SET) {
                if (arg_count == 1) {
                    if (arg1_cast == 1) {
                        CommonData.MSI_CHKCHAR_STATE = true;
                        BarcodeScanner.MWBenableFlag(foundCommand.mw_command_arg1, CommonData.MSI_CHKCHAR_OPTION[foundCommand.mw_command_arg2]);
                    } else {
                        CommonData.MSI_CHKCHAR_STATE = false;
                        CameraCommands.disableAllFlags(BarcodeScanner.MWB_CODE_MASK_MSI, CommonData.MSI_CHKCHAR_OPTION);
                    }
                    returnString = "";
                }
            } else {
                returnString = "101";
            }
            return returnString;
        }

        // Any remaining code besides "0" is an error from parseCommand and goes back unchanged.
        if (replyCode != "0") {
            return replyCode;
        }

        // Only names confirmed to be in the table reach this point. The command gets the decoded
        // arguments, with -1 for any not given, and the real argument count.
        CameraCommands foundCommand = commandStringToObjectLink.get(commandString);
        return foundCommand.run(operation, arg1_cast, arg2_cast, arg3_cast, arg_count);
    }
}
