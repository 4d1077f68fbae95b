package com.solvilio.mobile.barcode.sdk.resultcollector;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/** The simple results of one result id, one of each kind that the collector waits for. */
public class ComplexResult {
  private final int id;
  private final Map<SimpleResult.Type, SimpleResult> results;

  ComplexResult(int id, Map<SimpleResult.Type, SimpleResult> results) {
    this.id = id;
    this.results = Collections.unmodifiableMap(new EnumMap<>(results));
  }

  public int getId() {
    return id;
  }

  /** The result of the kind, or null where none came. */
  public SimpleResult get(SimpleResult.Type type) {
    return results.get(type);
  }

  @Override
  public String toString() {
    return "ComplexResult{id=" + id + ", types=" + results.keySet() + "}";
  }
}
