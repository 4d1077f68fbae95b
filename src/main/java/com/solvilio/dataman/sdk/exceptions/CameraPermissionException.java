package com.solvilio.dataman.sdk.exceptions;

/** Raised when a connection to the phone camera can't be made. */
public class CameraPermissionException extends Exception {
  public CameraPermissionException(String message) {
    super(message);
  }
}
