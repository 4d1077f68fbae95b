package com.solvilio.mobile.barcode.sdk.resultcollector;

/** Joins the simple results of one result id. For now only the listener that the peers implement. */
public class ResultCollector {
  public interface ResultCollectorListener {
    void onComplexResultArrived(ComplexResult result);

    void onSimpleResultDropped(SimpleResult result);
  }
}
