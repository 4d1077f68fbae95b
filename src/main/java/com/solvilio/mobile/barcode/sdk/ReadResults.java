package com.solvilio.mobile.barcode.sdk;

/** The results of one read. For now only the type that the listeners name. */
public class ReadResults {
}
