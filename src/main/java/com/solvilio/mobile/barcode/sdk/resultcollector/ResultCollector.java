package com.solvilio.mobile.barcode.sdk.resultcollector;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Joins the simple results of one result id, one of each kind it waits for, into a complex result.
 * A simple result that can't join one is dropped and reported: its id passed over (a later id
 * completed first) or its partners not arriving within the timeout.
 */
public class ResultCollector {
  public interface ResultCollectorListener {
    void onComplexResultArrived(ComplexResult result);

    void onSimpleResultDropped(SimpleResult result);
  }

  private final Set<SimpleResult.Type> types;
  private final int timeout;
  private final ResultCollectorListener listener;
  private final TreeMap<Integer, Map<SimpleResult.Type, SimpleResult>> pending = new TreeMap<>();
  private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
    Thread t = new Thread(r, "ResultCollector");
    t.setDaemon(true);
    return t;
  });

  /** Waits for one result of each of the types, for up to timeout ms from the first of an id. */
  public ResultCollector(Set<SimpleResult.Type> types, int timeout, ResultCollectorListener listener) {
    this.types = EnumSet.copyOf(types);
    this.timeout = timeout;
    this.listener = listener;
  }

  public void addResult(SimpleResult result) {
    List<SimpleResult> dropped = new ArrayList<>();
    ComplexResult complete = null;
    synchronized (this) {
      if (!types.contains(result.getType())) {
        dropped.add(result);
      } else {
        Map<SimpleResult.Type, SimpleResult> parts = pending.computeIfAbsent(result.getId(), id -> new EnumMap<>(SimpleResult.Type.class));
        SimpleResult replaced = parts.put(result.getType(), result);
        if (replaced != null) {
          dropped.add(replaced);
        }
        if (parts.keySet().containsAll(types)) {
          pending.remove(result.getId());
          complete = new ComplexResult(result.getId(), parts);
          for (Iterator<Map<SimpleResult.Type, SimpleResult>> passed = pending.headMap(result.getId()).values().iterator(); passed.hasNext(); ) {
            dropped.addAll(passed.next().values());
            passed.remove();
          }
        } else if (parts.size() == 1) {
          timer.schedule(() -> expire(result.getId(), result.arrived), timeout, TimeUnit.MILLISECONDS);
        }
      }
    }
    report(dropped);
    if (complete != null) {
      listener.onComplexResultArrived(complete);
    }
  }

  private void expire(int id, long firstArrived) {
    List<SimpleResult> dropped = new ArrayList<>();
    synchronized (this) {
      Map<SimpleResult.Type, SimpleResult> parts = pending.get(id);
      if (parts == null || parts.values().stream().noneMatch(r -> r.arrived == firstArrived)) {
        return;
      }
      dropped.addAll(pending.remove(id).values());
    }
    report(dropped);
  }

  private void report(List<SimpleResult> dropped) {
    for (SimpleResult result : dropped) {
      listener.onSimpleResultDropped(result);
    }
  }
}
