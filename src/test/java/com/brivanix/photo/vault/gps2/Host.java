package com.brivanix.photo.vault.gps2;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.apptool.gpsspeed.R;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The device's part around MainActivity in Robolectric: the sticky battery broadcast, an answer for
 * the alarm sound, the GPS provider and its fixes one second apart.
 */
public class Host
{
  public static ActivityController<MainActivity> controller;

  public static MainActivity start(boolean gpsEnabled)
  {
    Context context = RuntimeEnvironment.getApplication();
    // Sticky, so the activity's battery receiver gets level 80 of 100 as soon as it registers; the
    // tests expect "80".
    context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
    // Without media info, the shadow player cannot prepare the alarm sound. It gets a duration of
    // 500 ms and no preparation delay.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + R.raw.alarm), new ShadowMediaPlayer.MediaInfo(500, 0));
    // Set before the activity is built, since start(false) must show the GPS prompt right away.
    shadowOf((LocationManager)context.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, gpsEnabled);
    // setup() takes the activity through create, start, postCreate, resume and visible. The
    // controller is kept so that tests can recreate, pause or resume it.
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    return controller.get();
  }

  /**
   * Delivers a GPS fix of the given speed in m/s, then lets one second pass, on the wall clock that
   * the elapsed time reads and on the looper.
   */
  public static void fix(MainActivity activity, float speed) throws InterruptedException
  {
    Location location = new Location(LocationManager.GPS_PROVIDER);
    location.setLatitude(48.1);
    location.setLongitude(11.5);
    location.setSpeed(speed);
    location.setTime(System.currentTimeMillis());
    location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
    shadowOf((LocationManager)activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    // Each fix costs a real second, so two fixes leave the elapsed time at one or two seconds.
    Thread.sleep(1000);
    idle(1000);
  }

  public static void idle(long millis)
  {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  public static String text(MainActivity activity, int id)
  {
    return ((TextView)activity.findViewById(id)).getText().toString();
  }

  /**
   * Taps the screen's Menu button, then the popup's entry.
   */
  public static void popup(MainActivity activity, int entry)
  {
    find(activity.getWindow().getDecorView(), "Menu").performClick();
    // The popup is the latest dialog, so entry must be an id inside it.
    ShadowDialog.getLatestDialog().findViewById(entry).performClick();
  }

  /**
   * Builds the options menu and selects its item.
   */
  public static MenuItem option(MainActivity activity, int id)
  {
    RoboMenu menu = new RoboMenu(activity);
    activity.onCreateOptionsMenu(menu);
    MenuItem item = menu.findItem(id);
    // Returned after selection, so a test can check a title the activity changed.
    activity.onOptionsItemSelected(item);
    return item;
  }

  /**
   * Taps what shows the given text in the latest dialog: a button, or a row of its list. The looper
   * runs before, so that the list has its rows, and after, so that the dialog's handler answers.
   */
  public static void tap(String text)
  {
    idle(0);
    View view = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    // A list row has no click handler of its own, so the click goes through the ListView's item
    // click.
    if (view.getParent() instanceof ListView)
    {
      ListView list = (ListView)view.getParent();
      int position = list.getPositionForView(view);
      list.performItemClick(view, position, list.getItemIdAtPosition(position));
    }
    else
    {
      view.performClick();
    }
    idle(0);
  }

  public static View find(View view, String text)
  {
    return first(view, TextView.class, text);
  }

  public static <T extends View> T first(View view, Class<T> type)
  {
    return first(view, type, null);
  }

  /**
   * The first view of the type in the tree that shows the text, or any when the text is null.
   */
  static <T extends View> T first(View view, Class<T> type, String text)
  {
    // Depth-first, so a matching parent wins over its children. Text is compared trimmed, and the
    // TextView cast is reached only with a text, so other types must be searched with null.
    if (type.isInstance(view) && ((text == null) || ((TextView)view).getText().toString().trim().equals(text))) {
      return type.cast(view);
    }
    if (view instanceof ViewGroup) {
      // Children are searched in index order; the first match ends the search.
      for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
      {
        T found = first(((ViewGroup)view).getChildAt(i), type, text);
        if (found != null) {
          return found;
        }
      }
    }
    // Null when nothing matches; find's callers then fail with NullPointerException on the click.
    return null;
  }
}
