/*
 * Checks that the app's activities, dialog fragment, adapters and service report their lifecycle
 * and callbacks as lines in the "mono" log. The lines are read through SplashActivityTest.monoLog.
 * An object's creation is expected to log one "Activate <managed type>, ..." line, and each
 * forwarded call logs "<Java class>.n_<method> [arguments]". The log is reset before each test,
 * and again inside the loops, so counts only see lines from the step being checked.
 */
package norriro;

import static norriro.SplashActivityTest.monoLog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garravan.mono.BackgroundSaveService;

import dravolin.ActionImageAdapter;
import dravolin.ActionImageAdapter_ViewModel;
import dravolin.AssetAlertAdapter;
import dravolin.AssetSearchResultPagerAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AppPeersTest {
  @Before
  public void clearLog() {
    ShadowLog.reset();
  }

  private static List<String> lines(String prefix) {
    return monoLog().stream().filter(l -> l.startsWith(prefix)).collect(Collectors.toList());
  }

  /**
   * Matches "." plus the method name anywhere in a line, so a method forwarded from any class
   * counts. Callers add a class prefix where they need a specific one.
   */
  private static boolean forwarded(String method) {
    return monoLog().stream().anyMatch(l -> l.contains("." + method));
  }

  @Test
  @SuppressWarnings("unchecked")
  public void everyActivityLaunchesAndActivatesItsOwnTypeOnce() throws Exception {
    ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
        .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
    // The count is fixed, so adding or removing a manifest activity requires updating it.
    assertEquals(35, activities.length);
    for (ActivityInfo info : activities) {
      // Reset per activity, so the Activate count below sees only this launch.
      ShadowLog.reset();
      Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.name);
      Activity activity = Robolectric.buildActivity(type).setup().get();
      shadowOf(Looper.getMainLooper()).idle();
      List<String> activates = lines("Activate ");
      assertEquals(info.name + ": " + activates, 1, activates.size());
      // The managed type name, the text between "Activate " and the first comma, is used only in
      // the failure message.
      String managed = activates.get(0).substring("Activate ".length(), activates.get(0).indexOf(','));
      // An Activate line ends with the constructor arguments in parentheses, then a space and the
      // Java class. It must name this activity and no other.
      assertTrue(info.name + " activated " + managed, activates.get(0).endsWith(") " + info.name));
      assertEquals(Lifecycle.State.RESUMED, ((androidx.appcompat.app.AppCompatActivity) activity).getLifecycle().getCurrentState());
    }
  }

  @Test
  public void signatureActivityActivatesOnlyItselfAndForwardsStateOnRecreate() {
    ActivityController<CollectSignatureActivity> controller = Robolectric.buildActivity(CollectSignatureActivity.class).setup();
    assertEquals(1, lines("Activate ").size());
    assertTrue(lines("Activate ").get(0).startsWith("Activate GarraVan.Mobile.UI.Droid.Activities.CollectSignatureActivity,"));
    // recreate() saves and restores instance state, which must reach both forwarded handlers.
    controller.recreate();
    assertTrue(forwarded("n_onSaveInstanceState"));
    assertTrue(forwarded("n_onRestoreInstanceState"));
  }

  @Test
  public void menuBackAndResultReachManagedCode() {
    // visible() attaches the window, which makes the framework build the options menu that
    // onCreateOptionsMenu fills.
    ChooseShipOrReturnActivity modal = Robolectric.buildActivity(ChooseShipOrReturnActivity.class).setup().visible().get();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(shadowOf(modal).getOptionsMenu() != null);
    assertTrue(forwarded("n_onCreateOptionsMenu"));
    modal.onBackPressed();
    assertTrue(forwarded("n_onBackPressed"));
    assertTrue(modal.isFinishing());

    ShadowLog.reset();
    BaseSecondaryWorkflowActivity workflow = Robolectric.buildActivity(BaseSecondaryWorkflowActivity.class).setup().get();
    Intent request = new Intent(workflow, SplashActivity.class);
    workflow.startActivityForResult(request, 7);
    Intent data = new Intent("done");
    shadowOf(workflow).receiveResult(request, Activity.RESULT_OK, data);
    // The request code 7 and RESULT_OK, whose value is -1, must reach the forwarded
    // onActivityResult along with the intent.
    assertTrue(monoLog().toString(), monoLog().stream().anyMatch(l -> l.startsWith("norriro.BaseSecondaryWorkflowActivity.n_onActivityResult [7, -1, Intent { act=done")));
    workflow.onBackPressed();
    assertTrue(workflow.isFinishing());
  }

  @Test
  public void dialogFragmentForwardsLifecycleAndReaderCallbacks() {
    ActivityController<BaseActivity> host = Robolectric.buildActivity(BaseActivity.class).setup();
    BaseDialogFragment fragment = new BaseDialogFragment();
    fragment.show(host.get().getSupportFragmentManager(), "reader");
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(forwarded("BaseDialogFragment.n_onStart"));
    assertTrue(forwarded("BaseDialogFragment.n_onResume"));
    host.pause();
    assertTrue(forwarded("BaseDialogFragment.n_onPause"));
    // Called directly with a null device. The log shows null and the exception's toString as its
    // arguments.
    fragment.onConnectionCompleted(null, new IllegalStateException("no reader"));
    assertTrue(monoLog().contains("norriro.BaseDialogFragment.n_onConnectionCompleted [null, java.lang.IllegalStateException: no reader]"));
  }

  @Test
  public void adaptersAskTheirCountsThroughThePeers() {
    BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    FrameLayout root = new FrameLayout(activity);
    activity.setContentView(root);

    ListView list = new ListView(activity);
    list.setAdapter(new AssetAlertAdapter());
    root.addView(list);
    RecyclerView recycler = new RecyclerView(activity);
    recycler.setLayoutManager(new LinearLayoutManager(activity));
    recycler.setAdapter(new ActionImageAdapter());
    root.addView(recycler);
    ViewPager pager = new ViewPager(activity);
    pager.setId(View.generateViewId());
    pager.setAdapter(new AssetSearchResultPagerAdapter(activity.getSupportFragmentManager()));
    root.addView(pager);
    // An exact 480x800 measure and layout make the list, recycler and pager ask their adapters for
    // counts.
    root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, 480, 800);
    shadowOf(Looper.getMainLooper()).idle();

    assertTrue(forwarded("BaseListAdapter_2.n_getCount"));
    assertTrue(forwarded("BaseRecyclerAdapter_2.n_getItemCount"));
    assertTrue(forwarded("AssetSearchResultPagerAdapter.n_getCount"));

    // Building the view holder directly must log an Activate line carrying its constructor
    // signature.
    ActionImageAdapter_ViewModel holder = new ActionImageAdapter_ViewModel(new View(activity));
    assertTrue(monoLog().stream().anyMatch(l -> l.startsWith(
        "Activate GarraVan.Mobile.UI.Droid.Adapters.ActionImageAdapter+ViewModel, GarraVan.Mobile.UI.Droid (Android.Views.View, Mono.Android)")));
  }

  @Test
  public void backgroundSaveServiceForwardsWorkAndDestroy() {
    ServiceController<BackgroundSaveService> controller = Robolectric.buildService(BackgroundSaveService.class).create();
    assertEquals(1, lines("Activate GarraVan.Mobile.UI.Droid.Services.BackgroundSaveService,").size());
    // Called directly rather than through a job, so only the forwarding is tested.
    controller.get().onHandleWork(new Intent("save"));
    assertTrue(monoLog().stream().anyMatch(l -> l.startsWith("com.garravan.mono.BackgroundSaveService.n_onHandleWork [Intent { act=save")));
    controller.destroy();
    assertTrue(forwarded("BackgroundSaveService.n_onDestroy"));
  }

  @Test
  public void refListKeepsAndClearsReferences() throws Exception {
    // Built but not created, so refList starts in its untouched state.
    SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).get();
    java.lang.reflect.Field field = SplashActivity.class.getDeclaredField("refList");
    field.setAccessible(true);
    activity.monodroidClearReferences();
    // Clearing a fresh activity leaves the field null, so clear does not create the list.
    assertEquals(null, field.get(activity));
    activity.monodroidAddReference("a");
    activity.monodroidAddReference("b");
    // References are kept in the order they were added.
    assertEquals(List.of("a", "b"), field.get(activity));
    activity.monodroidClearReferences();
    // After the list exists, clearing empties it instead of setting it back to null.
    assertFalse(((List<?>) field.get(activity)).iterator().hasNext());
  }
}
