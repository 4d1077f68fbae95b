/*
 * Tests ResultCollector, which joins simple results that share an id into one complex result once
 * every wanted type (read string, XML, image) has arrived. Results that cannot join are handed to
 * the dropped callback. The listener records each callback in a list and also passes it to an
 * implementor whose "mono" log lines are checked. The first test drops an id left incomplete until
 * a later wait. The second drops unwanted types and ids passed over by a newer one, with no wait
 * at all.
 */
package com.solvilio.mobile.barcode.sdk.resultcollector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import mono.com.solvilio.mobile.barcode.sdk.resultcollector.ResultCollector_ResultCollectorListenerImplementor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ResultCollectorTest {
  final List<String> seen = new CopyOnWriteArrayList<>();
  final ResultCollector_ResultCollectorListenerImplementor peer = new ResultCollector_ResultCollectorListenerImplementor();
  /**
   * The wanted set leaves out IMAGE_GRAPHICS, so results of that type can never join.
   */
  final ResultCollector collector = new ResultCollector(
      EnumSet.of(SimpleResult.Type.READ_STRING, SimpleResult.Type.XML, SimpleResult.Type.IMAGE), 200,
      new ResultCollector.ResultCollectorListener() {
        public void onComplexResultArrived(ComplexResult result) {
          seen.add("complex " + result.getId());
          peer.onComplexResultArrived(result);
        }

        public void onSimpleResultDropped(SimpleResult result) {
          seen.add("dropped " + result.getId() + " " + result.getType());
          peer.onSimpleResultDropped(result);
        }
      });

  static SimpleResult result(int id, SimpleResult.Type type) {
    // Image results carry a 2x2 bitmap and null text. Every other type carries text "r" plus the
    // id, such as "r2".
    return new SimpleResult(id, type, type == SimpleResult.Type.IMAGE ? null : "r" + id,
        type == SimpleResult.Type.IMAGE ? Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888) : null);
  }

  @Test
  public void joinsAReadAndDropsWhatCantJoin() throws Exception {
    collector.addResult(result(1, SimpleResult.Type.XML));
    collector.addResult(result(1, SimpleResult.Type.READ_STRING));
    collector.addResult(result(1, SimpleResult.Type.IMAGE));
    collector.addResult(result(2, SimpleResult.Type.READ_STRING));
    // 400 ms is twice the 200 given to the constructor. Id 2, which only ever gets a read string,
    // must be dropped by then.
    Thread.sleep(400);
    // Id 1 completes even though its XML arrived before its read string, so arrival order within
    // an id does not matter.
    assertEquals(List.of("complex 1", "dropped 2 READ_STRING"), seen);
    List<String> log = new CopyOnWriteArrayList<>();
    ShadowLog.getLogsForTag("mono").forEach(l -> log.add(l.msg));
    // The complex result lists its types as READ_STRING, XML, IMAGE, not in their arrival order.
    assertTrue(log.toString(), log.stream().anyMatch(l -> l.contains("n_onComplexResultArrived [ComplexResult{id=1, types=[READ_STRING, XML, IMAGE]}]")));
    assertTrue(log.stream().anyMatch(l -> l.contains("n_onSimpleResultDropped [SimpleResult{id=2, type=READ_STRING, text=r2}]")));
  }

  @Test
  public void passedOverIdsAndUnwantedKindsAreDropped() {
    collector.addResult(result(3, SimpleResult.Type.XML));
    // IMAGE_GRAPHICS is not wanted, so it is dropped at once, and it does not displace the pending
    // id 3.
    collector.addResult(result(4, SimpleResult.Type.IMAGE_GRAPHICS));
    collector.addResult(result(4, SimpleResult.Type.READ_STRING));
    collector.addResult(result(4, SimpleResult.Type.XML));
    collector.addResult(result(4, SimpleResult.Type.IMAGE));
    // Id 3 is dropped before id 4 completes. A newer id passes over an incomplete older one
    // without waiting for the timeout.
    assertEquals(List.of("dropped 4 IMAGE_GRAPHICS", "dropped 3 XML", "complex 4"), seen);
  }
}
