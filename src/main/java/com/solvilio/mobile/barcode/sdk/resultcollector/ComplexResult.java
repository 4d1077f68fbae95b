package com.solvilio.mobile.barcode.sdk.resultcollector;

/** The simple results of one result id, joined. For now only the type. */
public class ComplexResult {
}
