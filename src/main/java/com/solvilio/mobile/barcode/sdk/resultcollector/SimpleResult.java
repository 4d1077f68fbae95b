package com.solvilio.mobile.barcode.sdk.resultcollector;

/** One result of one kind (read string, XML, image, graphics). For now only the type. */
public class SimpleResult {
}
