package com.garravan.start;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: launches the activity that the property app.activity names (norriro.SplashActivity
 * unless told) under Robolectric with the stand-ins, and prints what the Mono stand-in received
 * and the activity's state. A launcher run by JUnitCore (mvn test-compile exec:exec), not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
  @Test
  public void start() throws Exception {
    ShadowLog.stream = System.out;
    String name = System.getProperty("app.activity", "norriro.SplashActivity");
    @SuppressWarnings("unchecked")
    Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
    ActivityController<? extends Activity> controller = Robolectric.buildActivity(type).setup();
    Activity activity = controller.get();
    String state = activity instanceof AppCompatActivity
        ? ((AppCompatActivity) activity).getLifecycle().getCurrentState().toString() : "started";
    System.out.println(name + ": " + state + (activity.isFinishing() ? ", finishing" : ""));
    ShadowLog.stream = null;
  }
}
