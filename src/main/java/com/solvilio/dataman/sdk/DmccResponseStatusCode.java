package com.solvilio.dataman.sdk;

/**
 * The number in a DMCC frame's brackets: a command response's status (0 no error, 101, 102, 104 the
 * errors that the command table answers) or the kind of a result frame.
 */
public enum DmccResponseStatusCode {
  NO_ERROR(0),
  INVALID_COMMAND(101),
  INVALID_PARAM_OR_MISSING_FEATURE(102),
  PARAMETER_REJECTED(104),
  READ_STRING(1),
  XML_RESULT(2),
  XML_STATISTICS(3),
  IMAGE(4),
  IMAGE_GRAPHICS(5),
  STATUS_EVENT(6),
  TRAINING_RESULT(7);

  private final int value;

  DmccResponseStatusCode(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  /** The code of a number, or null for one that is none. */
  public static DmccResponseStatusCode fromValue(int value) {
    for (DmccResponseStatusCode code : values()) {
      if (code.value == value) {
        return code;
      }
    }
    return null;
  }
}
