/*
 * Robolectric tests of the speedometer screen, each starting MainActivity through Host and driving
 * it as a user would: GPS fixes a second apart, the Menu button's popup and the options menu, and
 * taps in the dialogs they open. Most features are checked from both menus. Settings are checked
 * both on screen and in the "frist" preferences, where the activity stores list positions counted
 * from zero. Speeds go in as m/s and come back as three-digit text in the chosen unit.
 */
package com.brivanix.photo.vault.gps2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.LocationManager;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.apptool.gpsspeed.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
  SharedPreferences prefs;

  @Before
  public void setUp()
  {
    // The same preferences file the activity reads at start, so a test can seed values before
    // Host.start and read back what a dialog saved.
    prefs = RuntimeEnvironment.getApplication().getSharedPreferences("frist", Context.MODE_PRIVATE);
  }

  /**
   * Resolves a color resource to the int that getCurrentTextColor returns, so the two compare
   * directly.
   */
  int color(MainActivity activity, int id)
  {
    return activity.getResources().getColor(id);
  }

  @Test
  public void startAppliesSavedStyleAndShowsClockAndBattery()
  {
    // Saved positions count from zero: background 2 is bg3, color 3 is PINK, font 1 is the
    // segmental face. A saved limit of 50 loads but does not turn the alarm on.
    prefs.edit().putInt("Current_bg", 2).putInt("Current_co", 3).putInt("Current_fo", 1).putInt("Alarm_lmit", 50).commit();
    MainActivity activity = Host.start(true);
    Host.idle(1000);
    assertEquals(R.drawable.bg3, shadowOf(activity.bgImage.getDrawable()).getCreatedFromResId());
    for (TextView view : new TextView[] { activity.speedTv, activity.clockTv, activity.maxSpeedTv1, activity.levelTv }) {
      assertEquals(color(activity, R.color.PINK), view.getCurrentTextColor());
      assertEquals(activity.segmentalTypeface, view.getTypeface());
    }
    assertEquals(50, activity.alarmLimit);
    assertFalse(activity.alarmEnabled);
    assertTrue(Host.text(activity, R.id.textClock).matches("\\d\\d:\\d\\d:\\d\\d"));
    assertTrue(Host.text(activity, R.id.time_state).matches("AM|PM"));
    // The sticky broadcast from Host gives level 80 of scale 100, shown as 80.
    assertEquals("80", Host.text(activity, R.id.tv_setbattery));
    // With GPS enabled, no prompt dialog opens.
    assertNull(ShadowDialog.getLatestDialog());
  }

  @Test
  public void gpsPromptOpensSettingsOrCancelsAndStaysOnBack()
  {
    MainActivity activity = Host.start(false);
    Dialog prompt = ShadowDialog.getLatestDialog();
    assertTrue(Host.find(prompt.getWindow().getDecorView(), "Your GPS seems to be disabled, do you want to enable it?") != null);
    // The prompt ignores Back, so only its buttons close it.
    prompt.onBackPressed();
    assertTrue(prompt.isShowing());
    Host.tap("Yes");
    assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
    assertFalse(prompt.isShowing());

    // A fresh activity, so the No path gets its own prompt.
    Host.start(false);
    prompt = ShadowDialog.getLatestDialog();
    Host.tap("No");
    assertFalse(prompt.isShowing());
  }

  @Test
  public void fixesGiveSpeedAverageMaximumDistanceAndElapsedTime() throws InterruptedException
  {
    MainActivity activity = Host.start(true);
    // After fixes of 10 and 20 m/s, the latest speed is 20 × 3.6 = 72 km/h and the average is 15
    // m/s = 54 km/h, both zero-padded to three digits.
    Host.fix(activity, 10);
    Host.fix(activity, 20);
    assertEquals("072", Host.text(activity, R.id.speedtv));
    assertEquals("km/h", Host.text(activity, R.id.kind));
    assertEquals("054", Host.text(activity, R.id.tv_setavgspeed));
    assertEquals("072", Host.text(activity, R.id.tv_setmaxspeed));
    // Both fixes share one position, yet the distance grows with speed over time; about 30 m still
    // shows as 0.0 km.
    assertEquals("0.0", Host.text(activity, R.id.tv_setdistance));
    assertEquals("km", Host.text(activity, R.id.tv_setDistance_type));
    // Real sleeps make the elapsed time one or two seconds, so either is accepted.
    assertTrue(Host.text(activity, R.id.tv_setelstime).matches("00:00:0[12]"));
    Host.fix(activity, 500);
    // A second at 500 m/s adds about 500 m, taking the total to about 0.53 km, shown as 0.5.
    assertEquals("0.5", Host.text(activity, R.id.tv_setdistance));
  }

  @Test
  public void scaleRedrawsEachUnitAtOnce() throws InterruptedException
  {
    MainActivity activity = Host.start(true);
    Host.fix(activity, 10);
    // Each row holds the list label, the 10 m/s fix in that unit, the unit label and the distance.
    // 10 m/s is 22.4 mph, 32.8 ft/s, 19.4 kt and 36 km/h, shown cut down to whole numbers, which
    // is why 32.8 shows as 032. The fix's 10 m shows above 0.0 only in feet.
    String[][] units = { { "m/sec-meters per second", "010", "m/s", "0.0" }, { "mph-miles per hour", "022", "mi/h", "0.0" }, { "ft/sec-feet per second", "032", "ft/s", "32.8" }, { "Knoks", "019", "kt", "0.0" }, { "Km/h-Kilometers per hour", "036", "km/h", "0.0" } };
    for (String[] unit : units) {
      Host.popup(activity, R.id.Scale);
      Host.tap(unit[0]);
      assertEquals(unit[1], Host.text(activity, R.id.speedtv));
      assertEquals(unit[2], Host.text(activity, R.id.kind));
      assertEquals(unit[2], Host.text(activity, R.id.tv_setmaxtype));
      assertEquals(unit[3], Host.text(activity, R.id.tv_setdistance));
      // Picking a row closes the dialog.
      assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
    Host.option(activity, R.id.Scale);
    // The loop ended on km/h, which the options dialog marks as row 0.
    assertEquals(0, ((AlertDialog)ShadowDialog.getLatestDialog()).getListView().getCheckedItemPosition());
    Host.tap("mph-miles per hour");
    assertEquals("022", Host.text(activity, R.id.speedtv));
    // Switching the unit also switches the distance label, here to miles.
    assertEquals("mi", Host.text(activity, R.id.tv_setDistance_type));
  }

  @Test
  public void alarmLimitTurnsSpeedRedAndSounds() throws InterruptedException
  {
    MainActivity activity = Host.start(true);
    Host.popup(activity, R.id.set_alarm);
    EditText field = editText(ShadowDialog.getLatestDialog());
    field.setText("50");
    Host.tap("Ok");
    // Ok saves the limit and turns the alarm on.
    assertEquals(50, prefs.getInt("Alarm_lmit", -1));
    assertTrue(activity.alarmEnabled);
    Host.fix(activity, 20);
    // 20 m/s is 72 km/h, above 50, so the speed turns red and the alarm player moves past its
    // prepared state.
    assertEquals(Color.RED, activity.speedTv.getCurrentTextColor());
    assertNotEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(activity.alarmPlayer).getState());
    Host.fix(activity, 10);
    // 36 km/h is under the limit, so the speed goes back to AQUA, the color shown here with none
    // saved.
    assertEquals(color(activity, R.color.AQUA), activity.speedTv.getCurrentTextColor());

    Host.option(activity, R.id.set_alarm);
    // The dialog opens with the current limit filled in.
    assertEquals("50", editText(ShadowDialog.getLatestDialog()).getText().toString());
    Host.tap("Cancel");
    assertEquals(50, activity.alarmLimit);
    Host.popup(activity, R.id.set_alarm);
    editText(ShadowDialog.getLatestDialog()).setText("");
    Host.tap("Ok");
    // An empty entry sets the limit in memory to -1 but leaves the saved 50 untouched.
    assertEquals(-1, activity.alarmLimit);
    assertEquals(50, prefs.getInt("Alarm_lmit", -1));
  }

  @Test
  public void alarmToggleFollowsInBothMenus()
  {
    MainActivity activity = Host.start(true);
    Host.popup(activity, R.id.Ed_alarm);
    // With no limit set, the toggle first asks for one.
    assertTrue(Host.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Please enter alarm speed limit") != null);
    editText(ShadowDialog.getLatestDialog()).setText("30");
    Host.tap("Ok");
    assertTrue(activity.alarmEnabled);
    // The options item flips the alarm and retitles itself with the next action.
    MenuItem item = Host.option(activity, R.id.Ed_alarm);
    assertFalse(activity.alarmEnabled);
    assertEquals("Enable Alarm", item.getTitle().toString());
    item = Host.option(activity, R.id.Ed_alarm);
    assertTrue(activity.alarmEnabled);
    assertEquals("Disable Alarm", item.getTitle().toString());
    Host.popup(activity, R.id.Ed_alarm);
    assertFalse(activity.alarmEnabled);
    // Reopening the popup shows a label that follows the current state.
    Host.find(activity.getWindow().getDecorView(), "Menu").performClick();
    assertEquals("Enable Alarm", ((TextView)ShadowDialog.getLatestDialog().findViewById(R.id.enable_alarm_text)).getText().toString());
    ShadowDialog.getLatestDialog().findViewById(R.id.Ed_alarm).performClick();
    assertTrue(activity.alarmEnabled);
    Host.find(activity.getWindow().getDecorView(), "Menu").performClick();
    assertEquals("Disable Alarm", ((TextView)ShadowDialog.getLatestDialog().findViewById(R.id.enable_alarm_text)).getText().toString());
  }

  @Test
  public void backgroundRowSetsImageAndSaves()
  {
    MainActivity activity = Host.start(true);
    Host.popup(activity, R.id.ChangeBg);
    Host.tap("Background 4");
    assertEquals(R.drawable.bg4, shadowOf(activity.bgImage.getDrawable()).getCreatedFromResId());
    // The row "Background 4" is saved as position 3.
    assertEquals(3, prefs.getInt("Current_bg", 0));
    Host.option(activity, R.id.ChangeBg);
    // The options list marks the saved position as checked.
    assertEquals(3, ((AlertDialog)ShadowDialog.getLatestDialog()).getListView().getCheckedItemPosition());
    Host.tap("Background 6");
    assertEquals(R.drawable.bg6, shadowOf(activity.bgImage.getDrawable()).getCreatedFromResId());
    assertEquals(5, prefs.getInt("Current_bg", 0));
  }

  @Test
  public void colorRowColorsTextAndSaves() throws InterruptedException
  {
    MainActivity activity = Host.start(true);
    Host.popup(activity, R.id.Changeco);
    Host.tap("LIME");
    for (TextView view : new TextView[] { activity.speedTv, activity.speedTv1, activity.elapsedTv, activity.batteryTv1 }) {
      assertEquals(color(activity, R.color.LIME), view.getCurrentTextColor());
    }
    // LIME is row 5 and TEAL row 7 of the color list, and each is saved as that position.
    assertEquals(5, prefs.getInt("Current_co", 0));
    Host.option(activity, R.id.Changeco);
    Host.tap("TEAL");
    assertEquals(color(activity, R.color.TEAL), activity.distanceTv.getCurrentTextColor());
    assertEquals(7, prefs.getInt("Current_co", 0));
    // A fix redraws the speed but keeps the chosen color while the alarm is off.
    Host.fix(activity, 10);
    assertEquals(color(activity, R.color.TEAL), activity.speedTv.getCurrentTextColor());
  }

  @Test
  public void fontPickerAndOptionsListSetTypefaceAndSave()
  {
    MainActivity activity = Host.start(true);
    Host.popup(activity, R.id.Changefont);
    Dialog picker = ShadowDialog.getLatestDialog();
    assertTrue(((RadioButton)picker.findViewById(R.id.radio_btn_1)).isChecked());
    assertEquals(activity.mucZeitTypeface, ((TextView)picker.findViewById(R.id.font3)).getTypeface());
    // radio_btn_3 is position 2, since the buttons count from 1 and the saved value from 0;
    // choosing closes the picker at once.
    picker.findViewById(R.id.radio_btn_3).performClick();
    assertFalse(picker.isShowing());
    assertEquals(activity.mucZeitTypeface, activity.speedTv.getTypeface());
    assertEquals(2, prefs.getInt("Current_fo", 0));
    Host.popup(activity, R.id.Changefont);
    // The eighth font's button, saved as 7.
    ShadowDialog.getLatestDialog().findViewById(R.id.fond_8_btn).performClick();
    assertEquals(activity.digitalLoveTypeface, activity.clockTv.getTypeface());
    assertEquals(7, prefs.getInt("Current_fo", 0));
    Host.option(activity, R.id.Changefont);
    // "Font 5" in the options list is position 4.
    Host.tap("Font 5");
    assertEquals(activity.circulusTypeface, activity.avgSpeedTv.getTypeface());
    assertEquals(4, prefs.getInt("Current_fo", 0));
  }

  @Test
  public void resetYesZeroesTotalsAndNoKeepsThem() throws InterruptedException
  {
    MainActivity activity = Host.start(true);
    Host.fix(activity, 20);
    Host.popup(activity, R.id.Rest);
    // No leaves the totals as they are, so the maximum stays at 20 m/s.
    Host.tap("No");
    assertEquals(20.0F, activity.maxSpeed, 0.0F);
    Host.option(activity, R.id.Rest);
    // Yes zeroes the sample count, so the next fix starts the average and maximum anew: both read
    // 10 m/s = 36 km/h rather than keeping 20 m/s.
    Host.tap("Yes");
    assertEquals(0.0F, activity.sampleCount, 0.0F);
    Host.fix(activity, 10);
    assertEquals("036", Host.text(activity, R.id.tv_setmaxspeed));
    assertEquals("036", Host.text(activity, R.id.tv_setavgspeed));
  }

  @Test
  public void rateOpensThisAppsPageFromBothMenus()
  {
    MainActivity activity = Host.start(true);
    Host.popup(activity, R.id.rating);
    // The rate entry starts a market view of the app's own package.
    assertEquals("market://details?id=com.apptool.gpsspeed", shadowOf(activity).getNextStartedActivity().getDataString());
    Host.option(activity, R.id.rating);
    assertEquals("market://details?id=com.apptool.gpsspeed", shadowOf(activity).getNextStartedActivity().getDataString());
  }

  @Test
  public void aboutShowsNameAndVersion()
  {
    MainActivity activity = Host.start(true);
    Host.popup(activity, R.id.about);
    // The about dialog shows the name and the version on two lines of one text.
    assertTrue(Host.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "GPS Speedometer\nVersion:1.0") != null);
  }

  @Test
  public void rotationLeavesGpsAndClocksToTheNewScreen() throws InterruptedException
  {
    MainActivity old = Host.start(true);
    Host.fix(old, 10);
    // Rotation builds a new activity on the same controller.
    Host.controller.recreate();
    LocationManager manager = (LocationManager)old.getSystemService(Context.LOCATION_SERVICE);
    // Exactly one location listener remains, so the old screen's listener was removed.
    assertEquals(1, shadowOf(manager).getLocationUpdateListeners().size());
    // The blanked old views stay blank through two seconds of looper time, so the old clock and
    // elapsed timers no longer write to them.
    old.clockTv.setText("");
    old.elapsedTv.setText("");
    Host.idle(2000);
    assertEquals("", old.clockTv.getText().toString());
    assertEquals("", old.elapsedTv.getText().toString());
  }

  @Test
  public void backRemovesUpdatesAndFinishes()
  {
    MainActivity activity = Host.start(true);
    LocationManager manager = (LocationManager)activity.getSystemService(Context.LOCATION_SERVICE);
    assertEquals(1, shadowOf(manager).getLocationUpdateListeners().size());
    // Back unregisters from GPS before finishing, leaving no listener behind.
    activity.onBackPressed();
    assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
    assertTrue(activity.isFinishing());
  }

  /**
   * The first EditText in the dialog's view tree, which is the field the alarm dialogs read.
   */
  static EditText editText(Dialog dialog)
  {
    return Host.first(dialog.getWindow().getDecorView(), EditText.class);
  }
}
