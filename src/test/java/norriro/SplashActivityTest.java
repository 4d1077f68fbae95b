/*
 * Builds SplashActivity through Robolectric's full create-start-resume setup, checks it reaches
 * RESUMED, then checks the "mono" log for its registration, a single activation and an n_onCreate
 * entry.
 */
package norriro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.Lifecycle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
  /**
   * Messages logged under tag "mono", in logging order, without their priority or tag.
   */
  static List<String> monoLog() {
    return ShadowLog.getLogsForTag("mono").stream().map(l -> l.msg).collect(Collectors.toList());
  }

  @Test
  public void appStarts() {
    SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
    assertEquals(Lifecycle.State.RESUMED, activity.getLifecycle().getCurrentState());
    {
      List<String> log = monoLog();
      // The whole log is the failure message.
      assertTrue(log.toString(), log.stream().anyMatch(l -> l.startsWith("register GarraVan.Mobile.UI.Droid.Activities.SplashActivity")));
      // A count rather than anyMatch, so a second activation of any type also fails.
      assertEquals(1, log.stream().filter(l -> l.startsWith("Activate ")).count());
      assertTrue(log.stream().anyMatch(l -> l.startsWith("Activate GarraVan.Mobile.UI.Droid.Activities.SplashActivity,")));
      assertTrue(log.stream().anyMatch(l -> l.startsWith("norriro.SplashActivity.n_onCreate")));
    }
  }
}
