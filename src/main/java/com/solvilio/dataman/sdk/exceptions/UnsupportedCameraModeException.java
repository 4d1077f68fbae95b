package com.solvilio.dataman.sdk.exceptions;

/** Raised when a connection to the phone camera can't be made. */
public class UnsupportedCameraModeException extends Exception {
  public UnsupportedCameraModeException(String message) {
    super(message);
  }
}
