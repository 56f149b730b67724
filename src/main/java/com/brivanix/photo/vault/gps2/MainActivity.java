/*
 * Runs a full-screen GPS speedometer. Each GPS fix reaches onLocationChanged, which counts the
 * sample and passes the speed in m/s to onSpeedUpdate. That method builds the running distance,
 * average and maximum, then redraws them through whichever of five unit-specific show methods
 * scaleIndex selects. Separately, a one-second clock, a half-second elapsed-time runnable, a
 * battery broadcast receiver and an optional speed alarm keep the rest of the screen current.
 * Background, text color, font and alarm limit persist in SharedPreferences and are reapplied in
 * onCreate, while the chosen unit and the alarm's on/off state live only in fields. Most settings
 * dialogs can be opened from both the popup built by show_menu and the options menu, and they
 * share the styleDialog and currentDialog fields through which their item handlers dismiss them.
 */
package com.brivanix.photo.vault.gps2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apptool.gpsspeed.R;
import com.smartads.Plugins;
import com.smartads.ads.AdType;

import game.ads.AdEventListener;
import game.ads.AnalyticsTracker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The activity is its own LocationListener. requestGpsUpdates is only called from onCreate and
 * from a CountDownTimer tick, both on the main thread. So GPS callbacks, timer ticks, handler
 * messages and dialog clicks all read and write the counters and views below on that one thread.
 */
public class MainActivity
  extends Activity
  implements LocationListener
{
  /**
   * These per-unit averages are rebuilt on every fix as a scaled distance divided by sampleCount.
   * For example, fixes at 10 and 20 m/s give distanceScaledKmh 108 and sampleCount 2, so avgKmh is
   * 54, which equals the 15 m/s mean times 3.6.
   */
  float avgKmh = 0.0F;
  float avgMph = 0.0F;
  float avgKnots = 0.0F;
  ImageView bgImage;
  /**
   * Created in onCreate from the raw alarm resource. Every show method starts it on each fix at or
   * over the limit, and onDestroy releases it.
   */
  MediaPlayer alarmPlayer;
  /**
   * Not persisted, so it is false after every creation. It becomes true when the speed limit
   * dialog's OK stores a limit, or when the Ed_alarm toggle finds a limit already set.
   */
  boolean alarmEnabled;
  /**
   * A value of -1 means no limit is set; it is loaded from the Alarm_lmit preference with -1 as
   * the default. The number has no fixed unit: each show method compares it with the speed in the
   * unit currently displayed.
   */
  int alarmLimit = -1;
  /**
   * Ranges 0 to 5, matching drawables bg1 to bg6, and mirrors the Current_bg preference. Any other
   * value leaves the layout's own background in place.
   */
  int bgIndex;
  /**
   * Ranges 0 to 7 in the order AQUA, GOLD, WHITE, PINK, ORANGERED, LIME, BLUE, TEAL. After an
   * alarm has turned the speed text red, the show methods read this index to restore the normal
   * speed color.
   */
  int colorIndex;
  TextView speedKindView;
  /**
   * Receives the raw battery level number written by the receiver from registerBatteryReceiver.
   */
  TextView batteryTv;
  BroadcastReceiver batteryLevelReceiver;
  TextView batteryTv1;
  TextView distanceTv;
  TextView distanceTv1;
  TextView levelTv;
  TextView clockTv;
  /**
   * Started in onCreate after the first GPS request. It ticks every 2 s for 1,000,000 ms, which is
   * 500 ticks or about 16.7 minutes, and calls requestGpsUpdates only while gpsRequested is 0 and
   * resumed is true. onBackPressed and onDestroy both call cancel on it directly, so onCreate must
   * assign it before either can run.
   */
  CountDownTimer gpsRetryTimer = null;
  /**
   * A countdown of 1,000,000,000 ms, about 11.6 days, with a one-second interval. It serves as a
   * repeating tick that refreshes the clock and AM/PM views, and onDestroy cancels it.
   */
  CountDownTimer clockTimer;
  /**
   * Set to 1 by requestGpsUpdates. The retry timer tests it to avoid registering the listener a
   * second time.
   */
  int gpsRequested = 0;
  /**
   * Obtained in onCreate. onBackPressed sets it to null after removing updates, which is why
   * onDestroy checks for null before calling removeUpdates.
   */
  LocationManager locationManager;
  /**
   * Stays 0 until the first fix after creation or after a reset. onLocationChanged uses it to
   * start the elapsed clock exactly once per run.
   */
  int started = 0;
  /**
   * Records the height of bgImage whenever the options panel opens or closes.
   */
  int menuHeight;
  /**
   * Set once, after the first layout pass, by the runnable onCreate posts to bgImage. Before
   * layout the height would read 0.
   */
  int headerHeight;
  /**
   * Ranges 0 to 7 and indexes the typefaces in this order: digital, segmental, mucZeit, noLicense,
   * circulus, led, segmentalAlt, digitalLove. The same order is used by onCreate, the font picker
   * and the Current_fo preference.
   */
  int fontIndex;
  /**
   * Selects the unit onSpeedUpdate draws with: 0 is km/h, 1 is m/s, 2 is mph, 3 is ft/s and 4 is
   * knots. Not persisted, so each creation starts in km/h.
   */
  int scaleIndex = 0;
  /**
   * The private preference file opened in onCreate. It holds Current_bg, Current_co, Current_fo
   * and Alarm_lmit, each written with commit, which saves synchronously.
   */
  SharedPreferences prefs;
  /**
   * Holds the color or font dialog most recently created. Their item handlers close the dialog
   * through this field, so the field must be assigned right after create() and before show(),
   * before any item can be clicked.
   */
  AlertDialog styleDialog;
  /**
   * Plays the same role as styleDialog for the background and unit lists: each list's click
   * handler dismisses the dialog through this field.
   */
  AlertDialog currentDialog;
  TextView speedTv;
  TextView speedTv1;
  TextView avgSpeedTv;
  TextView avgSpeed1Tv;
  TextView elapsedTv;
  TextView elapsedTv1;
  TextView maxSpeedTv;
  TextView maxSpeedTv1;
  TextView distanceUnitTv;
  TextView timeStateTv;
  TextView maxTypeTv;
  TextView avgTypeTv;
  /**
   * Counts the fixes since creation or the last reset. It is a float so the averages divide in
   * floating point. onLocationChanged increments it before calling onSpeedUpdate, so it is at
   * least 1 when used as a divisor there.
   */
  float sampleCount = 0.0F;
  Typeface digitalTypeface;
  /**
   * Holds miles times 3600, because 1609.344 m times 2.23694 gives about 3600. showMphDisplay
   * divides that factor back out.
   */
  float distanceMph = 0.0F;
  /**
   * A per-meter factor, so the same constant turns meters into feet and m/s into ft/s without any
   * rescaling.
   */
  double feetPerMeter = 3.28084D;
  float avgFts = 0.0F;
  float currentSpeed = 0.0F;
  float maxSpeed = 0.0F;
  float speedFts = 0.0F;
  float currentKmh = 0.0F;
  float speedMph = 0.0F;
  /**
   * Converts 1 m/s to knots. Multiplied by meters, it gives nautical miles times 3600, because
   * 1852 times 1.94384 is about 3600.
   */
  double knotsPerMs = 1.9438444924574D;
  float speedKnots = 0.0F;
  /**
   * The wall-clock time in ms at which the elapsed display reads zero. startElapsedTimer writes it
   * and timerTick reads it.
   */
  long startTime = 0L;
  /**
   * Converts 1 m/s to mph. Like knotsPerMs, it also turns a meter total into miles times 3600.
   */
  double mphPerMs = 2.2369362920544D;
  /**
   * Created during construction on the main thread, so it runs timerTick on the main looper.
   * onDestroy removes timerTick from it.
   */
  Handler uiHandler = new Handler();
  /**
   * Holds kilometres times 3600, since it is meters times 3.6; 5000 m gives 18000. showKmhDisplay
   * divides by 3600 to show km.
   */
  float distanceScaledKmh = 0.0F;
  /**
   * Formats the time elapsed since startTime into the elapsed view. startElapsedTimer starts it on
   * the first fix, and it keeps rescheduling itself until onDestroy removes it.
   */
  Runnable timerTick = new Runnable()
  {
    public void run()
    {
      // Converts milliseconds to whole seconds and truncates the fraction. For example, 3725 s
      // gives 62 minutes and 1 hour, then the modulo steps leave 2 minutes and 5 seconds, shown as
      // 01:02:05.
      int seconds = (int)((System.currentTimeMillis() - startTime) / 1000.0D);
      int minutes = seconds / 60;
      // Hours are not wrapped at 24. Once the count reaches 100, %02d simply prints three digits.
      int hours = minutes / 60;
      minutes %= 60;
      seconds %= 60;
      elapsedTv.setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
      // Reposting every 500 ms, rather than 1000, means each new second reaches the screen even if
      // a callback runs a little late.
      uiHandler.postDelayed(this, 500L);
    }
  };
  /**
   * Set true in onResume and false in onPause. The GPS retry timer only acts while it is true.
   */
  private boolean resumed = false;
  Typeface mucZeitTypeface;
  /**
   * Shifts startTime back by this many ms. The elapsed display therefore starts from this offset
   * rather than from zero.
   */
  long elapsedOffset = 0L;
  float distanceFeet = 0.0F;
  /**
   * Keeps the unrounded km/h value of the latest fix, written by onLocationChanged.
   */
  float speedKmh;
  float distanceKnots = 0.0F;
  Typeface noLicenseTypeface;
  /**
   * Set true by the ad listener registered in onCreate once an ad of type Ngs has loaded.
   * adHandler polls it.
   */
  private boolean ngsAdReady;
  /**
   * Polls for the Ngs ad on the main looper. Messages with any other what value are ignored.
   */
  private Handler adHandler = new Handler()
  {
    public void handleMessage(Message msg)
    {
      if (msg.what == adMessageId) {
        if (ngsAdReady) {
          try
          {
            // Once the ad is shown, this branch sends no further message, so polling stops after
            // one display. Any exception thrown by the library is discarded.
            Plugins.adNgs("MainActivity", -1);
          }
          catch (Exception localException) {}
        } else {
          // While the ad is not ready, the handler checks again every 200 ms. The first message is
          // sent by onCreate, and onDestroy removes pending messages to end the loop.
          adHandler.sendEmptyMessageDelayed(adMessageId, 200L);
        }
      }
    }
  };
  /**
   * The sum of m/s speeds over all fixes; with roughly one fix per second this approximates
   * meters. Every other distance field is derived from this one.
   */
  float distanceMeters = 0.0F;
  Typeface circulusTypeface;
  Typeface ledTypeface;
  int displayMode;
  Typeface segmentalTypeface;
  
  /**
   * Builds the click listener shared by the popup menu entries and the font picker's buttons. The
   * listener only touches prefs, the dialogs and the text views when clicked, and onCreate or the
   * menu assigns those first.
   */
  public MainActivity()
  {
    // Field initializers have already run by this point, so these assignments override any
    // default. They start with no ad ready, the first unit choice preselected, and no popup
    // dialog.
    ngsAdReady = false;
    scaleChoice = 0;
    menuDialog = null;
    // Handles the popup menu entries as well as the font picker buttons
    menuClickListener = new View.OnClickListener()
    {
      // The listener is attached in only two places: to the popup rows in show_menu and to the
      // picker rows in the Changefont case. Both routes go through show_menu first, so menuDialog
      // is set whenever this method runs.
      public void onClick(View v)
      {
        // Closes the popup before any action so that a follow-up dialog is not stacked on it. For
        // font clicks the popup was already closed when the picker opened, and dismissing it again
        // changes nothing visible.
        menuDialog.dismiss();
        switch (v.getId())
        {
        // Each of the eight font cases pairs a picker row with its radio button and stores its
        // index, 0 to 7, under Current_fo. It then applies the typeface to the same fourteen text
        // views onCreate styles. fontIndex is not updated here, but the Changefont case rereads
        // the preference before preselecting.
        case R.id.fond_1_btn: 
        case R.id.radio_btn_1: 
          // For font clicks, styleDialog holds the font picker because Changefont stores it there.
          styleDialog.dismiss();
          prefs.edit().putInt("Current_fo", 0).commit();
          speedTv.setTypeface(digitalTypeface);
          speedTv1.setTypeface(digitalTypeface);
          clockTv.setTypeface(digitalTypeface);
          distanceTv.setTypeface(digitalTypeface);
          distanceTv1.setTypeface(digitalTypeface);
          maxSpeedTv.setTypeface(digitalTypeface);
          maxSpeedTv1.setTypeface(digitalTypeface);
          avgSpeedTv.setTypeface(digitalTypeface);
          avgSpeed1Tv.setTypeface(digitalTypeface);
          elapsedTv.setTypeface(digitalTypeface);
          elapsedTv1.setTypeface(digitalTypeface);
          batteryTv.setTypeface(digitalTypeface);
          batteryTv1.setTypeface(digitalTypeface);
          levelTv.setTypeface(digitalTypeface);
          break;
        case R.id.fond_2_btn: 
        case R.id.radio_btn_2: 
          styleDialog.dismiss();
          prefs.edit().putInt("Current_fo", 1).commit();
          speedTv.setTypeface(segmentalTypeface);
          speedTv1.setTypeface(segmentalTypeface);
          clockTv.setTypeface(segmentalTypeface);
          distanceTv.setTypeface(segmentalTypeface);
          distanceTv1.setTypeface(segmentalTypeface);
          maxSpeedTv.setTypeface(segmentalTypeface);
          maxSpeedTv1.setTypeface(segmentalTypeface);
          avgSpeedTv.setTypeface(segmentalTypeface);
          avgSpeed1Tv.setTypeface(segmentalTypeface);
          elapsedTv.setTypeface(segmentalTypeface);
          elapsedTv1.setTypeface(segmentalTypeface);
          batteryTv.setTypeface(segmentalTypeface);
          batteryTv1.setTypeface(segmentalTypeface);
          levelTv.setTypeface(segmentalTypeface);
          break;
        case R.id.fond_3_btn: 
        case R.id.radio_btn_3: 
          styleDialog.dismiss();
          prefs.edit().putInt("Current_fo", 2).commit();
          speedTv.setTypeface(mucZeitTypeface);
          speedTv1.setTypeface(mucZeitTypeface);
          clockTv.setTypeface(mucZeitTypeface);
          distanceTv.setTypeface(mucZeitTypeface);
          distanceTv1.setTypeface(mucZeitTypeface);
          maxSpeedTv.setTypeface(mucZeitTypeface);
          maxSpeedTv1.setTypeface(mucZeitTypeface);
          avgSpeedTv.setTypeface(mucZeitTypeface);
          avgSpeed1Tv.setTypeface(mucZeitTypeface);
          elapsedTv.setTypeface(mucZeitTypeface);
          elapsedTv1.setTypeface(mucZeitTypeface);
          batteryTv.setTypeface(mucZeitTypeface);
          batteryTv1.setTypeface(mucZeitTypeface);
          levelTv.setTypeface(mucZeitTypeface);
          break;
        case R.id.fond_4_btn: 
        case R.id.radio_btn_4: 
          styleDialog.dismiss();
          prefs.edit().putInt("Current_fo", 3).commit();
          speedTv.setTypeface(noLicenseTypeface);
          speedTv1.setTypeface(noLicenseTypeface);
          clockTv.setTypeface(noLicenseTypeface);
          distanceTv.setTypeface(noLicenseTypeface);
          distanceTv1.setTypeface(noLicenseTypeface);
          maxSpeedTv.setTypeface(noLicenseTypeface);
          maxSpeedTv1.setTypeface(noLicenseTypeface);
          avgSpeedTv.setTypeface(noLicenseTypeface);
          avgSpeed1Tv.setTypeface(noLicenseTypeface);
          elapsedTv.setTypeface(noLicenseTypeface);
          elapsedTv1.setTypeface(noLicenseTypeface);
          batteryTv.setTypeface(noLicenseTypeface);
          batteryTv1.setTypeface(noLicenseTypeface);
          levelTv.setTypeface(noLicenseTypeface);
          break;
        case R.id.fond_5_btn: 
        case R.id.radio_btn_5: 
          styleDialog.dismiss();
          prefs.edit().putInt("Current_fo", 4).commit();
          speedTv.setTypeface(circulusTypeface);
          speedTv1.setTypeface(circulusTypeface);
          clockTv.setTypeface(circulusTypeface);
          distanceTv.setTypeface(circulusTypeface);
          distanceTv1.setTypeface(circulusTypeface);
          maxSpeedTv.setTypeface(circulusTypeface);
          maxSpeedTv1.setTypeface(circulusTypeface);
          avgSpeedTv.setTypeface(circulusTypeface);
          avgSpeed1Tv.setTypeface(circulusTypeface);
          elapsedTv.setTypeface(circulusTypeface);
          elapsedTv1.setTypeface(circulusTypeface);
          batteryTv.setTypeface(circulusTypeface);
          batteryTv1.setTypeface(circulusTypeface);
          levelTv.setTypeface(circulusTypeface);
          break;
        case R.id.fond_6_btn: 
        case R.id.radio_btn_6: 
          styleDialog.dismiss();
          prefs.edit().putInt("Current_fo", 5).commit();
          speedTv.setTypeface(ledTypeface);
          speedTv1.setTypeface(ledTypeface);
          clockTv.setTypeface(ledTypeface);
          distanceTv.setTypeface(ledTypeface);
          distanceTv1.setTypeface(ledTypeface);
          maxSpeedTv.setTypeface(ledTypeface);
          maxSpeedTv1.setTypeface(ledTypeface);
          avgSpeedTv.setTypeface(ledTypeface);
          avgSpeed1Tv.setTypeface(ledTypeface);
          elapsedTv.setTypeface(ledTypeface);
          elapsedTv1.setTypeface(ledTypeface);
          batteryTv.setTypeface(ledTypeface);
          batteryTv1.setTypeface(ledTypeface);
          levelTv.setTypeface(ledTypeface);
          break;
        // The last two font cases write the preference after restyling rather than before. The
        // result is the same, because nothing reads Current_fo in between.
        case R.id.fond_7_btn: 
        case R.id.radio_btn_7: 
          styleDialog.dismiss();
          speedTv.setTypeface(segmentalAltTypeface);
          speedTv1.setTypeface(segmentalAltTypeface);
          clockTv.setTypeface(segmentalAltTypeface);
          distanceTv.setTypeface(segmentalAltTypeface);
          distanceTv1.setTypeface(segmentalAltTypeface);
          maxSpeedTv.setTypeface(segmentalAltTypeface);
          avgSpeedTv.setTypeface(segmentalAltTypeface);
          avgSpeed1Tv.setTypeface(segmentalAltTypeface);
          elapsedTv.setTypeface(segmentalAltTypeface);
          elapsedTv1.setTypeface(segmentalAltTypeface);
          batteryTv.setTypeface(segmentalAltTypeface);
          batteryTv1.setTypeface(segmentalAltTypeface);
          levelTv.setTypeface(segmentalAltTypeface);
          maxSpeedTv1.setTypeface(segmentalAltTypeface);
          prefs.edit().putInt("Current_fo", 6).commit();
          break;
        case R.id.fond_8_btn: 
        case R.id.radio_btn_8: 
          styleDialog.dismiss();
          speedTv.setTypeface(digitalLoveTypeface);
          speedTv1.setTypeface(digitalLoveTypeface);
          clockTv.setTypeface(digitalLoveTypeface);
          distanceTv.setTypeface(digitalLoveTypeface);
          distanceTv1.setTypeface(digitalLoveTypeface);
          maxSpeedTv.setTypeface(digitalLoveTypeface);
          maxSpeedTv1.setTypeface(digitalLoveTypeface);
          avgSpeedTv.setTypeface(digitalLoveTypeface);
          avgSpeed1Tv.setTypeface(digitalLoveTypeface);
          elapsedTv.setTypeface(digitalLoveTypeface);
          elapsedTv1.setTypeface(digitalLoveTypeface);
          batteryTv.setTypeface(digitalLoveTypeface);
          batteryTv1.setTypeface(digitalLoveTypeface);
          levelTv.setTypeface(digitalLoveTypeface);
          prefs.edit().putInt("Current_fo", 7).commit();
          break;
        // Always opens the limit dialog, whether or not a limit exists, so an existing limit can
        // be edited.
        case R.id.set_alarm: 
          showSpeedLimitDialog();
          break;
        // Toggles the alarm. With no limit stored (-1), it opens the limit dialog instead, whose
        // OK both stores a limit and enables the alarm. The popup's label is not changed here,
        // because show_menu rebuilds it from alarmEnabled each time it opens.
        case R.id.Ed_alarm: 
          if (alarmEnabled)
          {
            Toast.makeText(getBaseContext(), "Alarm is disabled", Toast.LENGTH_SHORT).show();
            alarmEnabled = false;
          }
          else if (alarmLimit == -1)
          {
            showSpeedLimitDialog();
          }
          else
          {
            Toast.makeText(getBaseContext(), "Enabled alarm at speed=" + alarmLimit, Toast.LENGTH_SHORT).show();
            alarmEnabled = true;
          }
          break;
        // Opens this app's store listing through an ACTION_VIEW intent built from the package
        // name.
        case R.id.rating: 
          startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
          break;
        case R.id.about: 
          AlertDialog.Builder aboutBuilder = new AlertDialog.Builder(MainActivity.this);
          aboutBuilder.setCancelable(true);
          // Shows the app name and the version string from getAppVersion, which falls back to 1.0
          // if the package lookup throws.
          aboutBuilder.setMessage(getString(R.string.app_name) + "\nVersion:" + getAppVersion(MainActivity.this));
          Dialog aboutDialog = aboutBuilder.create();
          aboutDialog.setCanceledOnTouchOutside(true);
          aboutDialog.show();
          break;
        // Opens a single-choice list of six backgrounds, preselected from the stored Current_bg
        // value, so reopening the list shows the current choice.
        case R.id.ChangeBg: 
          CharSequence[] backgrounds = { "Background 1 ", "Background 2 ", "Background 3 ", "Background 4 ", "Background 5", "Background 6" };
          bgIndex = prefs.getInt("Current_bg", 0);
          AlertDialog.Builder backgroundBuilder = new AlertDialog.Builder(MainActivity.this);
          backgroundBuilder.setTitle("Change Background");
          // A single-choice list has no OK button: choosing an item applies it at once, and the
          // handler then closes the dialog.
          backgroundBuilder.setSingleChoiceItems(backgrounds, bgIndex, new DialogInterface.OnClickListener()
          {
            public void onClick(DialogInterface dialog, int indx)
            {
              switch (indx)
              {
              case 0: 
                bgImage.setImageResource(R.drawable.bg1);
                prefs.edit().putInt("Current_bg", 0).commit();
                break;
              case 1: 
                bgImage.setImageResource(R.drawable.bg2);
                prefs.edit().putInt("Current_bg", 1).commit();
                break;
              case 2: 
                bgImage.setImageResource(R.drawable.bg3);
                prefs.edit().putInt("Current_bg", 2).commit();
                break;
              case 3: 
                bgImage.setImageResource(R.drawable.bg4);
                prefs.edit().putInt("Current_bg", 3).commit();
                break;
              case 4: 
                bgImage.setImageResource(R.drawable.bg5);
                prefs.edit().putInt("Current_bg", 4).commit();
                break;
              case 5: 
                bgImage.setImageResource(R.drawable.bg6);
                prefs.edit().putInt("Current_bg", 5).commit();
              }
              // By the time a click arrives, currentDialog has been assigned to this list just
              // below, so this dismisses the right dialog.
              currentDialog.dismiss();
            }
          });
          currentDialog = backgroundBuilder.create();
          currentDialog.show();
          break;
        // Asks for confirmation before clearing every trip counter. The trip counters change only
        // when Yes is pressed.
        case R.id.Rest: 
          AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
          builder.setTitle("Rest All Values");
          builder.setMessage("Rest All Values - Are you sure ?");
          builder.setCancelable(true);
          builder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
          {
            public void onClick(DialogInterface dialog, int which)
            {
              // Clears speeds, averages, maximum, every distance and the sample count. The screen
              // keeps the old figures until the next fix calls onSpeedUpdate and redraws with the
              // zeroed totals.
              currentKmh = 0.0F;
              speedMph = 0.0F;
              speedFts = 0.0F;
              speedKnots = 0.0F;
              avgKmh = 0.0F;
              avgMph = 0.0F;
              avgKnots = 0.0F;
              avgFts = 0.0F;
              maxSpeed = 0.0F;
              distanceMeters = 0.0F;
              distanceScaledKmh = 0.0F;
              distanceMph = 0.0F;
              distanceKnots = 0.0F;
              distanceFeet = 0.0F;
              sampleCount = 0.0F;
              // With started back at 0, the next fix calls startElapsedTimer again, which
              // recomputes startTime so the elapsed display counts from that fix.
              started = 0;
            }
          });
          builder.setNegativeButton("No", new DialogInterface.OnClickListener()
          {
            public void onClick(DialogInterface dialog, int which) {}
          });
          builder.show();
          break;
        // Opens a color list preselected from Current_co. The chosen color goes to the fourteen
        // text views and is also kept in colorIndex, which the show methods use to restore the
        // speed color after an alarm.
        case R.id.Changeco: 
          CharSequence[] colors = { "AQUA ", "GOLD", "WHITE", "PINK", "ORANGERED", "LIME", "BLUE", " TEAL" };
          colorIndex = prefs.getInt("Current_co", 0);
          AlertDialog.Builder colorBuilder = new AlertDialog.Builder(MainActivity.this);
          colorBuilder.setTitle("Change Color");
          colorBuilder.setSingleChoiceItems(colors, colorIndex, new DialogInterface.OnClickListener()
          {
            public void onClick(DialogInterface dialog, int indx)
            {
              switch (indx)
              {
              case 0: 
                speedTv1.setTextColor(getResources().getColor(R.color.AQUA));
                speedTv.setTextColor(getResources().getColor(R.color.AQUA));
                clockTv.setTextColor(getResources().getColor(R.color.AQUA));
                distanceTv.setTextColor(getResources().getColor(R.color.AQUA));
                distanceTv1.setTextColor(getResources().getColor(R.color.AQUA));
                maxSpeedTv.setTextColor(getResources().getColor(R.color.AQUA));
                maxSpeedTv1.setTextColor(getResources().getColor(R.color.AQUA));
                avgSpeedTv.setTextColor(getResources().getColor(R.color.AQUA));
                avgSpeed1Tv.setTextColor(getResources().getColor(R.color.AQUA));
                elapsedTv.setTextColor(getResources().getColor(R.color.AQUA));
                elapsedTv1.setTextColor(getResources().getColor(R.color.AQUA));
                batteryTv.setTextColor(getResources().getColor(R.color.AQUA));
                batteryTv1.setTextColor(getResources().getColor(R.color.AQUA));
                levelTv.setTextColor(getResources().getColor(R.color.AQUA));
                prefs.edit().putInt("Current_co", 0).commit();
                // Updating colorIndex as well as the preference matters: the show methods read
                // only the field, and would otherwise restore the old color after the next alarm.
                colorIndex = 0;
                break;
              case 1: 
                speedTv1.setTextColor(getResources().getColor(R.color.GOLD));
                speedTv.setTextColor(getResources().getColor(R.color.GOLD));
                clockTv.setTextColor(getResources().getColor(R.color.GOLD));
                distanceTv.setTextColor(getResources().getColor(R.color.GOLD));
                distanceTv1.setTextColor(getResources().getColor(R.color.GOLD));
                maxSpeedTv.setTextColor(getResources().getColor(R.color.GOLD));
                maxSpeedTv1.setTextColor(getResources().getColor(R.color.GOLD));
                avgSpeedTv.setTextColor(getResources().getColor(R.color.GOLD));
                avgSpeed1Tv.setTextColor(getResources().getColor(R.color.GOLD));
                elapsedTv.setTextColor(getResources().getColor(R.color.GOLD));
                elapsedTv1.setTextColor(getResources().getColor(R.color.GOLD));
                batteryTv.setTextColor(getResources().getColor(R.color.GOLD));
                batteryTv1.setTextColor(getResources().getColor(R.color.GOLD));
                levelTv.setTextColor(getResources().getColor(R.color.GOLD));
                prefs.edit().putInt("Current_co", 1).commit();
                colorIndex = 1;
                break;
              case 2: 
                speedTv1.setTextColor(getResources().getColor(R.color.WHITE));
                speedTv.setTextColor(getResources().getColor(R.color.WHITE));
                clockTv.setTextColor(getResources().getColor(R.color.WHITE));
                distanceTv.setTextColor(getResources().getColor(R.color.WHITE));
                distanceTv1.setTextColor(getResources().getColor(R.color.WHITE));
                maxSpeedTv.setTextColor(getResources().getColor(R.color.WHITE));
                maxSpeedTv1.setTextColor(getResources().getColor(R.color.WHITE));
                avgSpeedTv.setTextColor(getResources().getColor(R.color.WHITE));
                avgSpeed1Tv.setTextColor(getResources().getColor(R.color.WHITE));
                elapsedTv.setTextColor(getResources().getColor(R.color.WHITE));
                elapsedTv1.setTextColor(getResources().getColor(R.color.WHITE));
                batteryTv.setTextColor(getResources().getColor(R.color.WHITE));
                batteryTv1.setTextColor(getResources().getColor(R.color.WHITE));
                levelTv.setTextColor(getResources().getColor(R.color.WHITE));
                prefs.edit().putInt("Current_co", 2).commit();
                colorIndex = 2;
                break;
              case 3: 
                speedTv1.setTextColor(getResources().getColor(R.color.PINK));
                speedTv.setTextColor(getResources().getColor(R.color.PINK));
                clockTv.setTextColor(getResources().getColor(R.color.PINK));
                distanceTv.setTextColor(getResources().getColor(R.color.PINK));
                distanceTv1.setTextColor(getResources().getColor(R.color.PINK));
                maxSpeedTv.setTextColor(getResources().getColor(R.color.PINK));
                maxSpeedTv1.setTextColor(getResources().getColor(R.color.PINK));
                avgSpeedTv.setTextColor(getResources().getColor(R.color.PINK));
                avgSpeed1Tv.setTextColor(getResources().getColor(R.color.PINK));
                elapsedTv.setTextColor(getResources().getColor(R.color.PINK));
                elapsedTv1.setTextColor(getResources().getColor(R.color.PINK));
                batteryTv.setTextColor(getResources().getColor(R.color.PINK));
                batteryTv1.setTextColor(getResources().getColor(R.color.PINK));
                levelTv.setTextColor(getResources().getColor(R.color.PINK));
                prefs.edit().putInt("Current_co", 3).commit();
                colorIndex = 3;
                break;
              case 4: 
                speedTv1.setTextColor(getResources().getColor(R.color.ORANGERED));
                speedTv.setTextColor(getResources().getColor(R.color.ORANGERED));
                clockTv.setTextColor(getResources().getColor(R.color.ORANGERED));
                distanceTv.setTextColor(getResources().getColor(R.color.ORANGERED));
                distanceTv1.setTextColor(getResources().getColor(R.color.ORANGERED));
                maxSpeedTv.setTextColor(getResources().getColor(R.color.ORANGERED));
                maxSpeedTv1.setTextColor(getResources().getColor(R.color.ORANGERED));
                avgSpeedTv.setTextColor(getResources().getColor(R.color.ORANGERED));
                avgSpeed1Tv.setTextColor(getResources().getColor(R.color.ORANGERED));
                elapsedTv.setTextColor(getResources().getColor(R.color.ORANGERED));
                elapsedTv1.setTextColor(getResources().getColor(R.color.ORANGERED));
                batteryTv.setTextColor(getResources().getColor(R.color.ORANGERED));
                batteryTv1.setTextColor(getResources().getColor(R.color.ORANGERED));
                levelTv.setTextColor(getResources().getColor(R.color.ORANGERED));
                prefs.edit().putInt("Current_co", 4).commit();
                colorIndex = 4;
                break;
              case 5: 
                speedTv1.setTextColor(getResources().getColor(R.color.LIME));
                speedTv.setTextColor(getResources().getColor(R.color.LIME));
                clockTv.setTextColor(getResources().getColor(R.color.LIME));
                distanceTv.setTextColor(getResources().getColor(R.color.LIME));
                distanceTv1.setTextColor(getResources().getColor(R.color.LIME));
                maxSpeedTv.setTextColor(getResources().getColor(R.color.LIME));
                maxSpeedTv1.setTextColor(getResources().getColor(R.color.LIME));
                avgSpeedTv.setTextColor(getResources().getColor(R.color.LIME));
                avgSpeed1Tv.setTextColor(getResources().getColor(R.color.LIME));
                elapsedTv.setTextColor(getResources().getColor(R.color.LIME));
                elapsedTv1.setTextColor(getResources().getColor(R.color.LIME));
                batteryTv.setTextColor(getResources().getColor(R.color.LIME));
                batteryTv1.setTextColor(getResources().getColor(R.color.LIME));
                levelTv.setTextColor(getResources().getColor(R.color.LIME));
                prefs.edit().putInt("Current_co", 5).commit();
                colorIndex = 5;
                break;
              case 6: 
                speedTv1.setTextColor(getResources().getColor(R.color.BLUE));
                speedTv.setTextColor(getResources().getColor(R.color.BLUE));
                clockTv.setTextColor(getResources().getColor(R.color.BLUE));
                distanceTv.setTextColor(getResources().getColor(R.color.BLUE));
                distanceTv1.setTextColor(getResources().getColor(R.color.BLUE));
                maxSpeedTv.setTextColor(getResources().getColor(R.color.BLUE));
                maxSpeedTv1.setTextColor(getResources().getColor(R.color.BLUE));
                avgSpeedTv.setTextColor(getResources().getColor(R.color.BLUE));
                avgSpeed1Tv.setTextColor(getResources().getColor(R.color.BLUE));
                elapsedTv.setTextColor(getResources().getColor(R.color.BLUE));
                elapsedTv1.setTextColor(getResources().getColor(R.color.BLUE));
                batteryTv.setTextColor(getResources().getColor(R.color.BLUE));
                batteryTv1.setTextColor(getResources().getColor(R.color.BLUE));
                levelTv.setTextColor(getResources().getColor(R.color.BLUE));
                prefs.edit().putInt("Current_co", 6).commit();
                colorIndex = 6;
                break;
              case 7: 
                speedTv1.setTextColor(getResources().getColor(R.color.TEAL));
                speedTv.setTextColor(getResources().getColor(R.color.TEAL));
                clockTv.setTextColor(getResources().getColor(R.color.TEAL));
                distanceTv.setTextColor(getResources().getColor(R.color.TEAL));
                distanceTv1.setTextColor(getResources().getColor(R.color.TEAL));
                maxSpeedTv.setTextColor(getResources().getColor(R.color.TEAL));
                maxSpeedTv1.setTextColor(getResources().getColor(R.color.TEAL));
                avgSpeedTv.setTextColor(getResources().getColor(R.color.TEAL));
                avgSpeed1Tv.setTextColor(getResources().getColor(R.color.TEAL));
                elapsedTv.setTextColor(getResources().getColor(R.color.TEAL));
                elapsedTv1.setTextColor(getResources().getColor(R.color.TEAL));
                batteryTv.setTextColor(getResources().getColor(R.color.TEAL));
                batteryTv1.setTextColor(getResources().getColor(R.color.TEAL));
                levelTv.setTextColor(getResources().getColor(R.color.TEAL));
                prefs.edit().putInt("Current_co", 7).commit();
                colorIndex = 7;
              }
              // At this point styleDialog holds this color list, because it is assigned straight
              // after create() below.
              styleDialog.dismiss();
            }
          });
          styleDialog = colorBuilder.create();
          styleDialog.show();
          break;
        // Builds the font picker from a custom layout. Each option label is drawn in its own
        // typeface, and both the label rows and the radio buttons route back into this same
        // listener.
        case R.id.Changefont: 
          fontIndex = prefs.getInt("Current_fo", 0);
          LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
          View view = inflater.inflate(R.layout.dialog_font_layout, null);
          // Marks the radio button for the stored font. Values outside 0 to 7 leave every button
          // unchecked.
          switch (fontIndex)
          {
          case 0: 
            ((AppCompatRadioButton)view.findViewById(R.id.radio_btn_1)).setChecked(true);
            break;
          case 1: 
            ((AppCompatRadioButton)view.findViewById(R.id.radio_btn_2)).setChecked(true);
            break;
          case 2: 
            ((AppCompatRadioButton)view.findViewById(R.id.radio_btn_3)).setChecked(true);
            break;
          case 3: 
            ((AppCompatRadioButton)view.findViewById(R.id.radio_btn_4)).setChecked(true);
            break;
          case 4: 
            ((AppCompatRadioButton)view.findViewById(R.id.radio_btn_5)).setChecked(true);
            break;
          case 5: 
            ((AppCompatRadioButton)view.findViewById(R.id.radio_btn_6)).setChecked(true);
            break;
          case 6: 
            ((AppCompatRadioButton)view.findViewById(R.id.radio_btn_7)).setChecked(true);
            break;
          case 7: 
            ((AppCompatRadioButton)view.findViewById(R.id.radio_btn_8)).setChecked(true);
          }
          ((TextView)view.findViewById(R.id.font1)).setTypeface(digitalTypeface);
          ((TextView)view.findViewById(R.id.font2)).setTypeface(segmentalTypeface);
          ((TextView)view.findViewById(R.id.font3)).setTypeface(mucZeitTypeface);
          ((TextView)view.findViewById(R.id.font4)).setTypeface(noLicenseTypeface);
          ((TextView)view.findViewById(R.id.font5)).setTypeface(circulusTypeface);
          ((TextView)view.findViewById(R.id.font6)).setTypeface(ledTypeface);
          ((TextView)view.findViewById(R.id.font7)).setTypeface(segmentalAltTypeface);
          ((TextView)view.findViewById(R.id.font8)).setTypeface(digitalLoveTypeface);
          
          // All sixteen buttons share menuClickListener, so the font cases above handle picker
          // clicks. Those cases rely on styleDialog holding this picker.
          view.findViewById(R.id.radio_btn_1).setOnClickListener(menuClickListener);
          view.findViewById(R.id.radio_btn_2).setOnClickListener(menuClickListener);
          view.findViewById(R.id.radio_btn_3).setOnClickListener(menuClickListener);
          view.findViewById(R.id.radio_btn_4).setOnClickListener(menuClickListener);
          view.findViewById(R.id.radio_btn_5).setOnClickListener(menuClickListener);
          view.findViewById(R.id.radio_btn_6).setOnClickListener(menuClickListener);
          view.findViewById(R.id.radio_btn_7).setOnClickListener(menuClickListener);
          view.findViewById(R.id.radio_btn_8).setOnClickListener(menuClickListener);
          view.findViewById(R.id.fond_1_btn).setOnClickListener(menuClickListener);
          view.findViewById(R.id.fond_2_btn).setOnClickListener(menuClickListener);
          view.findViewById(R.id.fond_3_btn).setOnClickListener(menuClickListener);
          view.findViewById(R.id.fond_4_btn).setOnClickListener(menuClickListener);
          view.findViewById(R.id.fond_5_btn).setOnClickListener(menuClickListener);
          view.findViewById(R.id.fond_6_btn).setOnClickListener(menuClickListener);
          view.findViewById(R.id.fond_7_btn).setOnClickListener(menuClickListener);
          view.findViewById(R.id.fond_8_btn).setOnClickListener(menuClickListener);
          
          AlertDialog.Builder fontBuilder = new AlertDialog.Builder(MainActivity.this);
          fontBuilder.setTitle("Change Font");
          fontBuilder.setView(view);
          fontBuilder.setCancelable(true);
          // Kept in styleDialog so the font cases can close the picker with styleDialog.dismiss().
          styleDialog = fontBuilder.create();
          styleDialog.show();
          
          break;
        // Offers the five units, preselected by scaleChoice. The chosen unit takes effect
        // immediately by redrawing the current figures, without waiting for the next fix.
        case R.id.Scale: 
          CharSequence[] scales = { " Km/h-Kilometers per hour ", " m/sec-meters per second ", "mph-miles per hour ", " ft/sec-feet per second ", "Knoks" };
          bgIndex = prefs.getInt("Current_bg", 0);
          AlertDialog.Builder scaleBuilder = new AlertDialog.Builder(MainActivity.this);
          scaleBuilder.setTitle("Scale Kmph/mph etc");
          scaleBuilder.setSingleChoiceItems(scales, scaleChoice, new DialogInterface.OnClickListener()
          {
            public void onClick(DialogInterface dialog, int indx)
            {
              switch (indx)
              {
              case 0: 
                // Sets both fields together: scaleIndex drives onSpeedUpdate's dispatch, and
                // scaleChoice preselects the list the next time it opens.
                scaleIndex = 0;
                scaleChoice = 0;
                showKmhDisplay();
                break;
              case 1: 
                scaleIndex = 1;
                scaleChoice = 1;
                showMsDisplay();
                break;
              case 2: 
                scaleIndex = 2;
                scaleChoice = 2;
                showMphDisplay();
                break;
              case 3: 
                scaleIndex = 3;
                scaleChoice = 3;
                showFtsDisplay();
                break;
              case 4: 
                scaleIndex = 4;
                scaleChoice = 4;
                showKnotsDisplay();
              }
              currentDialog.dismiss();
            }
          });
          currentDialog = scaleBuilder.create();
          currentDialog.show();
          break;
        }
      }
    };
  }
  
  /**
   * The typeface for option 8, index 7.
   */
  Typeface digitalLoveTypeface;
  /**
   * Assigned in the constructor. show_menu and the font picker attach it to their buttons.
   */
  View.OnClickListener menuClickListener;
  /**
   * The message that adHandler checks and onCreate sends to poll for the Ngs ad.
   */
  final int adMessageId = 1000;
  /**
   * Holds the list position preselected by both unit dialogs. It is kept equal to scaleIndex
   * whenever a unit is picked.
   */
  int scaleChoice;
  /**
   * Loaded in onCreate from the same asset file as segmentalTypeface.
   */
  Typeface segmentalAltTypeface;
  /**
   * Holds the popup created by show_menu, so the shared click listener can close it.
   */
  Dialog menuDialog;
  /**
   * Holds the menu passed to onCreateOptionsMenu.
   */
  private Menu optionsMenu;
  /**
   * Rebuilt on each call to showSpeedLimitDialog.
   */
  AlertDialog.Builder speedLimitBuilder;
  
  /**
   * Asks whether to open location settings. onCreate calls it only when the GPS provider is off,
   * and requests updates afterwards whatever the answer.
   */
  private void showGpsDisabledDialog()
  {
    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
    
    // Marked not cancelable, so back or an outside tap cannot close it; one of the two buttons
    // must be pressed.
    alertDialogBuilder.setMessage("Your GPS seems to be disabled, do you want to enable it?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int id)
      {
        // Opens the system location source settings. Updates were already requested, so a fix can
        // arrive once GPS is turned on, without a second request.
        MainActivity.this.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
      }
    }).setNegativeButton("No", new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int id)
      {
        dialog.cancel();
      }
    });
    AlertDialog alertDialog = alertDialogBuilder.create();
    alertDialog.show();
  }
  
  /**
   * Returns the installed version name. It returns 1.0 if the package lookup throws, and an empty
   * string if the name is null or empty, which TextUtils.isEmpty treats alike.
   */
  public String getAppVersion(Context context)
  {
    String version = "1.0";
    try
    {
      PackageManager pack = context.getPackageManager();
      PackageInfo pinfo = pack.getPackageInfo(getPackageName(), 0);
      version = pinfo.versionName;
      if (TextUtils.isEmpty(version)) {
        version = "";
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return version;
  }
  
  /**
   * Registers an anonymous receiver for ACTION_BATTERY_CHANGED, a sticky broadcast, so the current
   * level arrives right after registration. The reference is kept in a field because onDestroy
   * must pass the same object to unregisterReceiver.
   */
  public void registerBatteryReceiver()
  {
    batteryLevelReceiver = new BroadcastReceiver()
    {
      public void onReceive(Context context, Intent intent)
      {
        // EXTRA_LEVEL is read as is, without dividing by EXTRA_SCALE. If the extra is absent, -1
        // is shown.
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        batteryTv.setText("" + level);
      }
    };
    IntentFilter batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
    registerReceiver(batteryLevelReceiver, batteryLevelFilter);
  }
  
  // Samples arrive about once per second, so summing m/s values approximates meters travelled
  void onSpeedUpdate(float speed)
  {
    distanceMeters += speed;
    // Each distance is rebuilt from the meter total on every fix, not summed on its own, so the
    // units can never drift apart. Multiplying meters by a per-m/s speed factor gives "distance in
    // the unit times 3600", which the show methods divide back out. For example, 5000 m becomes
    // 18000 here and 5.0 km on screen. feetPerMeter is per meter, so distanceFeet is plain feet.
    distanceMph = ((float)(distanceMeters * mphPerMs));
    distanceFeet = ((float)(distanceMeters * feetPerMeter));
    distanceKnots = ((float)(distanceMeters * knotsPerMs));
    distanceScaledKmh = ((float)(distanceMeters * 3.6D));
    
    // Each current-speed field is truncated to a whole number but stored as a float. For example,
    // 13.9 m/s gives 50.04 km/h, stored as 50; the alarm comparisons use these truncated values.
    currentKmh = ((int)(speed * 3.6D));
    speedMph = ((int)(speed * mphPerMs));
    speedFts = ((int)(speed * feetPerMeter));
    speedKnots = ((int)(speed * knotsPerMs));
    // The division is safe from zero, because onLocationChanged raises sampleCount before each
    // call. Each average equals the mean of the per-fix speeds in its unit.
    avgKmh = (distanceScaledKmh / sampleCount);
    avgFts = (distanceFeet / sampleCount);
    avgMph = (distanceMph / sampleCount);
    avgKnots = (distanceKnots / sampleCount);
    // The maximum is kept in m/s, and each show method converts it to its own unit when drawing.
    if (speed > maxSpeed) {
      maxSpeed = speed;
    }
    // Values of scaleIndex outside 0 to 4 update the counters but redraw nothing.
    if (scaleIndex == 0) {
      showKmhDisplay();
    } else if (scaleIndex == 1) {
      showMsDisplay();
    } else if (scaleIndex == 2) {
      showMphDisplay();
    } else if (scaleIndex == 3) {
      showFtsDisplay();
    } else if (scaleIndex == 4) {
      showKnotsDisplay();
    }
  }
  
  /**
   * Registers this activity for GPS fixes no more than once per second, with no minimum distance.
   * Fixes therefore keep coming while standing still, and the one-fix-per-second rhythm is what
   * the distance sum in onSpeedUpdate assumes.
   */
  public void requestGpsUpdates()
  {
    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0.0F, this);
    // The flag is set only after the call returns. If the request throws, the flag stays 0.
    gpsRequested = 1;
  }
  
  /**
   * Shows a numeric input for the alarm limit, prefilled with the current limit or left blank when
   * none is set (-1). A new builder is made on each call.
   */
  public void showSpeedLimitDialog()
  {
    speedLimitBuilder = new AlertDialog.Builder(this);
    speedLimitBuilder.setTitle("Speed Limit");
    speedLimitBuilder.setMessage("Please enter alarm speed limit ");
    final EditText input = new EditText(this);
    speedLimitBuilder.setView(input);
    if (alarmLimit == -1) {
      input.setText("");
    } else {
      input.setText("" + alarmLimit);
    }
    // TYPE_CLASS_NUMBER without the signed flag offers only digits, so negative limits cannot be
    // typed.
    input.setInputType(InputType.TYPE_CLASS_NUMBER);
    
    speedLimitBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int which)
      {
        // Clearing the field removes the limit in memory only. The preference and alarmEnabled are
        // left unchanged, so the show methods stop alarming because of the -1 check.
        if (input.getText().toString().isEmpty()) {
          alarmLimit = -1;
        } else {
          try
          {
            alarmLimit = Integer.parseInt(input.getText().toString());
          }
          catch (NumberFormatException e)
          {
            // More digits than an int holds: the limit stays as it was.
            return;
          }
          // Only a successfully parsed value is saved and enables the alarm. The number is in
          // whatever unit is displayed: 60 means 60 km/h in the km/h view but 60 mph in the mph
          // view.
          prefs.edit().putInt("Alarm_lmit", alarmLimit).commit();
          Toast.makeText(getBaseContext(), "alarm is enable at speed=" + alarmLimit, Toast.LENGTH_SHORT).show();
          alarmEnabled = true;
        }
      }
    });
    // Cancel leaves the limit and the alarm state as they were.
    speedLimitBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int which) {}
    });
    speedLimitBuilder.show();
  }
  
  /**
   * Starts the elapsed display by fixing its zero point and posting timerTick straight away, so
   * the first value appears without waiting half a second.
   */
  public void startElapsedTimer()
  {
    startTime = (System.currentTimeMillis() - elapsedOffset);
    uiHandler.postDelayed(timerTick, 0L);
  }
  
  /**
   * Draws every figure in km/h. Labels come first; then, in a single if/else chain, the speed text
   * either turns red for the alarm or is recolored from colorIndex, so the two never overwrite
   * each other within one call.
   */
  public void showKmhDisplay()
  {
    maxTypeTv.setText("km/h");
    distanceUnitTv.setText("km");
    speedKindView.setText("km/h");
    avgTypeTv.setText("km/h");
    // Converts the m/s maximum to km/h and pads to three digits; 12.5 m/s becomes 45, shown as
    // 045.
    maxSpeedTv.setText(String.format("%03d", (int)(maxSpeed * 3.6D)));
    // Divides out the 3600 factor to show km with one decimal; 18000 becomes 5.0. The forced
    // English locale in onCreate makes the decimal separator a point.
    distanceTv.setText(String.format("%.1f", distanceScaledKmh / 3600.0F));
    avgSpeedTv.setText(String.format("%03d", (int)avgKmh));
    speedTv.setText(String.format("%03d", (int)currentKmh));
    // The alarm fires at or above the limit. For example, with a limit of 80, a fix of 22.3 m/s
    // gives 80.28, truncated to 80, which sounds the alarm.
    if ((currentKmh >= alarmLimit) && (alarmEnabled) && (alarmLimit != -1))
    {
      speedTv.setTextColor(Color.RED);
      alarmPlayer.start();
    }
    else if (colorIndex == 5)
    {
      speedTv1.setTextColor(getResources().getColor(R.color.LIME));
      speedTv.setTextColor(getResources().getColor(R.color.LIME));
    }
    else if (colorIndex == 0)
    {
      speedTv1.setTextColor(getResources().getColor(R.color.AQUA));
      speedTv.setTextColor(getResources().getColor(R.color.AQUA));
    }
    else if (colorIndex == 7)
    {
      speedTv1.setTextColor(getResources().getColor(R.color.TEAL));
      speedTv.setTextColor(getResources().getColor(R.color.TEAL));
    }
    else if (colorIndex == 6)
    {
      speedTv1.setTextColor(getResources().getColor(R.color.BLUE));
      speedTv.setTextColor(getResources().getColor(R.color.BLUE));
    }
    else if (colorIndex == 4)
    {
      speedTv1.setTextColor(getResources().getColor(R.color.ORANGERED));
      speedTv.setTextColor(getResources().getColor(R.color.ORANGERED));
    }
    else if (colorIndex == 3)
    {
      speedTv1.setTextColor(getResources().getColor(R.color.PINK));
      speedTv.setTextColor(getResources().getColor(R.color.PINK));
    }
    else if (colorIndex == 2)
    {
      speedTv1.setTextColor(getResources().getColor(R.color.WHITE));
      speedTv.setTextColor(getResources().getColor(R.color.WHITE));
    }
    else if (colorIndex == 1)
    {
      speedTv1.setTextColor(getResources().getColor(R.color.GOLD));
      speedTv.setTextColor(getResources().getColor(R.color.GOLD));
    }
  }
  
  /**
   * Recolors the speed text first, then draws the m/s figures. If the alarm check then matches, it
   * repaints the speed text red, so the alarm color wins.
   */
  public void showMsDisplay()
  {
    if (colorIndex == 5)
    {
      speedTv1.setTextColor(getResources().getColor(R.color.LIME));
      speedTv.setTextColor(getResources().getColor(R.color.LIME));
    }
    else if (colorIndex == 0)
    {
      speedTv1.setTextColor(getResources().getColor(R.color.AQUA));
      speedTv.setTextColor(getResources().getColor(R.color.AQUA));
    }
    else if (colorIndex == 7)
    {
      speedTv1.setTextColor(getResources().getColor(R.color.TEAL));
      speedTv.setTextColor(getResources().getColor(R.color.TEAL));
    }
    else if (colorIndex == 6)
    {
      speedTv1.setTextColor(getResources().getColor(R.color.BLUE));
      speedTv.setTextColor(getResources().getColor(R.color.BLUE));
    }
    else if (colorIndex == 4)
    {
      speedTv1.setTextColor(getResources().getColor(R.color.ORANGERED));
      speedTv.setTextColor(getResources().getColor(R.color.ORANGERED));
    }
    else if (colorIndex == 3)
    {
      speedTv1.setTextColor(getResources().getColor(R.color.PINK));
      speedTv.setTextColor(getResources().getColor(R.color.PINK));
    }
    else if (colorIndex == 2)
    {
      speedTv1.setTextColor(getResources().getColor(R.color.WHITE));
      speedTv.setTextColor(getResources().getColor(R.color.WHITE));
    }
    else if (colorIndex == 1)
    {
      speedTv1.setTextColor(getResources().getColor(R.color.GOLD));
      speedTv.setTextColor(getResources().getColor(R.color.GOLD));
    }
    maxTypeTv.setText("m/s");
    distanceUnitTv.setText("km");
    speedKindView.setText("m/s");
    avgTypeTv.setText("m/s");
    // %01d has no practical padding, so 7 prints as 7. Only the current speed below is padded to
    // three digits.
    maxSpeedTv.setText(String.format("%01d", (int)maxSpeed));
    // Distance is shown in km, straight from the meter total; 2350 m prints as 2.4.
    distanceTv.setText(String.format("%.1f", distanceMeters / 1000.0F));
    // Turns the km/h average back into m/s; 54 divided by 3.6 gives 15.
    avgSpeedTv.setText(String.format("%01d", (int)(avgKmh / 3.6D)));
    speedTv.setText(String.format("%03d", (int)currentSpeed));
    // Compares the untruncated m/s speed from the latest fix, so 9.99 does not trigger a limit of
    // 10, but 10.0 does.
    if ((currentSpeed >= alarmLimit) && (alarmEnabled) && (alarmLimit != -1))
    {
      speedTv.setTextColor(Color.RED);
      alarmPlayer.start();
    }
  }
  
  /**
   * Draws the mph view, coloring first and letting the alarm check repaint the speed red
   * afterwards.
   */
  public void showMphDisplay()
  {
    if (colorIndex == 5)
    {
      speedTv1.setTextColor(getResources().getColor(R.color.LIME));
      speedTv.setTextColor(getResources().getColor(R.color.LIME));
    }
    else if (colorIndex == 0)
    {
      speedTv1.setTextColor(getResources().getColor(R.color.AQUA));
      speedTv.setTextColor(getResources().getColor(R.color.AQUA));
    }
    else if (colorIndex == 7)
    {
      speedTv1.setTextColor(getResources().getColor(R.color.TEAL));
      speedTv.setTextColor(getResources().getColor(R.color.TEAL));
    }
    else if (colorIndex == 6)
    {
      speedTv1.setTextColor(getResources().getColor(R.color.BLUE));
      speedTv.setTextColor(getResources().getColor(R.color.BLUE));
    }
    else if (colorIndex == 4)
    {
      speedTv1.setTextColor(getResources().getColor(R.color.ORANGERED));
      speedTv.setTextColor(getResources().getColor(R.color.ORANGERED));
    }
    else if (colorIndex == 3)
    {
      speedTv1.setTextColor(getResources().getColor(R.color.PINK));
      speedTv.setTextColor(getResources().getColor(R.color.PINK));
    }
    else if (colorIndex == 2)
    {
      speedTv1.setTextColor(getResources().getColor(R.color.WHITE));
      speedTv.setTextColor(getResources().getColor(R.color.WHITE));
    }
    else if (colorIndex == 1)
    {
      speedTv1.setTextColor(getResources().getColor(R.color.GOLD));
      speedTv.setTextColor(getResources().getColor(R.color.GOLD));
    }
    maxTypeTv.setText("mi/h");
    distanceUnitTv.setText("mi");
    speedKindView.setText("mi/h");
    avgTypeTv.setText("mi/h");
    // Converts the m/s maximum to mph; 20 m/s gives 44.7, truncated to 44.
    maxSpeedTv.setText(String.format("%01d", (int)(maxSpeed * mphPerMs)));
    // Removes the 3600 factor from distanceMph; 3600 prints as 1.0 mi.
    distanceTv.setText(String.format("%.1f", distanceMph / 3600.0F));
    avgSpeedTv.setText(String.format("%01d", (int)avgMph));
    speedTv.setText(String.format("%03d", (int)speedMph));
    if ((speedMph >= alarmLimit) && (alarmEnabled) && (alarmLimit != -1))
    {
      speedTv.setTextColor(Color.RED);
      alarmPlayer.start();
    }
  }
  
  /**
   * Draws the ft/s view, using the same color-then-alarm order as the other unit views.
   */
  public void showFtsDisplay()
  {
    if (colorIndex == 5)
    {
      speedTv1.setTextColor(getResources().getColor(R.color.LIME));
      speedTv.setTextColor(getResources().getColor(R.color.LIME));
    }
    else if (colorIndex == 0)
    {
      speedTv1.setTextColor(getResources().getColor(R.color.AQUA));
      speedTv.setTextColor(getResources().getColor(R.color.AQUA));
    }
    else if (colorIndex == 7)
    {
      speedTv1.setTextColor(getResources().getColor(R.color.TEAL));
      speedTv.setTextColor(getResources().getColor(R.color.TEAL));
    }
    else if (colorIndex == 6)
    {
      speedTv1.setTextColor(getResources().getColor(R.color.BLUE));
      speedTv.setTextColor(getResources().getColor(R.color.BLUE));
    }
    else if (colorIndex == 4)
    {
      speedTv1.setTextColor(getResources().getColor(R.color.ORANGERED));
      speedTv.setTextColor(getResources().getColor(R.color.ORANGERED));
    }
    else if (colorIndex == 3)
    {
      speedTv1.setTextColor(getResources().getColor(R.color.PINK));
      speedTv.setTextColor(getResources().getColor(R.color.PINK));
    }
    else if (colorIndex == 2)
    {
      speedTv1.setTextColor(getResources().getColor(R.color.WHITE));
      speedTv.setTextColor(getResources().getColor(R.color.WHITE));
    }
    else if (colorIndex == 1)
    {
      speedTv1.setTextColor(getResources().getColor(R.color.GOLD));
      speedTv.setTextColor(getResources().getColor(R.color.GOLD));
    }
    maxTypeTv.setText("ft/s");
    distanceUnitTv.setText("ft");
    speedKindView.setText("ft/s");
    avgTypeTv.setText("ft/s");
    maxSpeedTv.setText(String.format("%01d", (int)(maxSpeed * feetPerMeter)));
    // distanceFeet is already in plain feet, so unlike the km, mi and knots views it is not
    // divided by 3600; 100 m prints as 328.1.
    distanceTv.setText(String.format("%.1f", distanceFeet));
    avgSpeedTv.setText(String.format("%01d", (int)avgFts));
    speedTv.setText(String.format("%03d", (int)speedFts));
    if ((speedFts >= alarmLimit) && (alarmEnabled) && (alarmLimit != -1))
    {
      speedTv.setTextColor(Color.RED);
      alarmPlayer.start();
    }
  }
  
  /**
   * Draws the knots view, using the same color-then-alarm order.
   */
  public void showKnotsDisplay()
  {
    if (colorIndex == 5)
    {
      speedTv1.setTextColor(getResources().getColor(R.color.LIME));
      speedTv.setTextColor(getResources().getColor(R.color.LIME));
    }
    else if (colorIndex == 0)
    {
      speedTv1.setTextColor(getResources().getColor(R.color.AQUA));
      speedTv.setTextColor(getResources().getColor(R.color.AQUA));
    }
    else if (colorIndex == 7)
    {
      speedTv1.setTextColor(getResources().getColor(R.color.TEAL));
      speedTv.setTextColor(getResources().getColor(R.color.TEAL));
    }
    else if (colorIndex == 6)
    {
      speedTv1.setTextColor(getResources().getColor(R.color.BLUE));
      speedTv.setTextColor(getResources().getColor(R.color.BLUE));
    }
    else if (colorIndex == 4)
    {
      speedTv1.setTextColor(getResources().getColor(R.color.ORANGERED));
      speedTv.setTextColor(getResources().getColor(R.color.ORANGERED));
    }
    else if (colorIndex == 3)
    {
      speedTv1.setTextColor(getResources().getColor(R.color.PINK));
      speedTv.setTextColor(getResources().getColor(R.color.PINK));
    }
    else if (colorIndex == 2)
    {
      speedTv1.setTextColor(getResources().getColor(R.color.WHITE));
      speedTv.setTextColor(getResources().getColor(R.color.WHITE));
    }
    else if (colorIndex == 1)
    {
      speedTv1.setTextColor(getResources().getColor(R.color.GOLD));
      speedTv.setTextColor(getResources().getColor(R.color.GOLD));
    }
    maxTypeTv.setText("kt");
    // The distance label uses the same kt text as the speed.
    distanceUnitTv.setText("kt");
    speedKindView.setText("kt");
    avgTypeTv.setText("kt");
    maxSpeedTv.setText(String.format("%01d", (int)(maxSpeed * knotsPerMs)));
    // Removes the 3600 factor to give nautical miles; 1852 m becomes 3600, shown as 1.0.
    distanceTv.setText(String.format("%.1f", distanceKnots / 3600.0F));
    avgSpeedTv.setText(String.format("%01d", (int)avgKnots));
    speedTv.setText(String.format("%03d", (int)speedKnots));
    if ((speedKnots >= alarmLimit) && (alarmEnabled) && (alarmLimit != -1))
    {
      speedTv.setTextColor(Color.RED);
      alarmPlayer.start();
    }
  }
  
  /**
   * On back, stops GPS updates and the retry timer before the activity finishes. Setting the
   * manager to null tells onDestroy the listener is already removed.
   */
  public void onBackPressed()
  {
    if (locationManager != null)
    {
      locationManager.removeUpdates(this);
      locationManager = null;
    }
    gpsRetryTimer.cancel();
    super.onBackPressed();
  }
  
  /**
   * Sets up the window, views, saved styling, timers, battery receiver, GPS and ads, in that
   * order. The views must be looked up before the saved font and color are applied to them, and
   * the GPS retry timer must exist before onBackPressed or onDestroy can cancel it.
   */
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Reports an app-open event through AnalyticsTracker before any UI work.
    AnalyticsTracker.getInstance(getApplicationContext()).sendEvent("InApp", "Openapp");

    // Window features must be requested before setContentView; requesting them afterwards throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    
    // Forcing English as the default locale makes String.format write decimal points and the clock
    // write AM/PM in English, whatever the device language.
    Locale locale = new Locale("en");
    Locale.setDefault(locale);
    Configuration config = new Configuration();
    config.locale = locale;
    getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    
    // setContentView must come before findViewById, and before bgImage.post further down.
    setContentView(R.layout.activity_main_xl);
    displayMode = 4;
    locationManager = ((LocationManager)getSystemService(Context.LOCATION_SERVICE));
    
    // Keeps the screen awake while the speedometer is showing.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    
    bgImage = findViewById(R.id.bg);
    
    speedTv = findViewById(R.id.speedtv);
    speedTv1 = findViewById(R.id.speedtv1);
    speedKindView = findViewById(R.id.kind);
    
    distanceTv = findViewById(R.id.tv_setdistance);
    distanceUnitTv = findViewById(R.id.tv_setDistance_type);
    clockTv = findViewById(R.id.textClock);
    timeStateTv = findViewById(R.id.time_state);
    
    distanceTv1 = findViewById(R.id.tv_setdanstance1);
    
    maxSpeedTv = findViewById(R.id.tv_setmaxspeed);
    maxSpeedTv1 = findViewById(R.id.tv_setmaxspeed1);
    maxTypeTv = findViewById(R.id.tv_setmaxtype);
    avgSpeedTv = findViewById(R.id.tv_setavgspeed);
    avgSpeed1Tv = findViewById(R.id.tv_setavgspeed1);
    elapsedTv = findViewById(R.id.tv_setelstime);
    elapsedTv1 = findViewById(R.id.tv_setelstime1);
    
    batteryTv = findViewById(R.id.tv_setbattery);
    batteryTv1 = findViewById(R.id.tv_setbattery1);
    levelTv = findViewById(R.id.tv_lev);
    avgTypeTv = findViewById(R.id.tv_avgtype);
    
    // Refreshes the clock every second. hh gives a zero-padded 12-hour time, so 14:05:09 shows as
    // 02:05:09, and aa puts PM in the separate view.
    clockTimer = new CountDownTimer(1000000000L, 1000L)
    {
      public void onFinish() {}
      
      public void onTick(long millisUntilFinished)
      {
        SimpleDateFormat clockFormat = new SimpleDateFormat("hh:mm:ss");
        clockTv.setText(clockFormat.format(Calendar.getInstance().getTime()));
        SimpleDateFormat amPmFormat = new SimpleDateFormat("aa");
        timeStateTv.setText(amPmFormat.format(Calendar.getInstance().getTime()));
      }
    }.start();
    // Each typeface is created from an asset file once. The menu handlers reuse these fields
    // instead of reloading.
    digitalTypeface = Typeface.createFromAsset(getAssets(), "digital-7 (mono).ttf");
    segmentalTypeface = Typeface.createFromAsset(getAssets(), "segmental.ttf");
    digitalLoveTypeface = Typeface.createFromAsset(getAssets(), "DigitalLove.ttf");
    noLicenseTypeface = Typeface.createFromAsset(getAssets(), "NoLicense_R-2014_Eroded.ttf");
    segmentalAltTypeface = Typeface.createFromAsset(getAssets(), "segmental.ttf");
    
    ledTypeface = Typeface.createFromAsset(getAssets(), "28-Segment LED DisplayRegular.ttf");
    circulusTypeface = Typeface.createFromAsset(getAssets(), "Circulus.ttf");
    mucZeitTypeface = Typeface.createFromAsset(getAssets(), "Muc-Zeit-Medium.ttf");
    
    // Opens the private preference file, then restores the four saved settings. A missing key
    // falls back to the first option, or to -1 (no limit) for the alarm.
    prefs = getSharedPreferences("frist", MODE_PRIVATE);
    
    bgIndex = prefs.getInt("Current_bg", 0);
    colorIndex = prefs.getInt("Current_co", 0);
    fontIndex = prefs.getInt("Current_fo", 0);
    alarmLimit = prefs.getInt("Alarm_lmit", -1);
    
    // Applies the saved font using the same index order as the pickers. An unknown index leaves
    // the layout's default typeface.
    switch (fontIndex)
    {
    case 0: 
      speedTv.setTypeface(digitalTypeface);
      speedTv1.setTypeface(digitalTypeface);
      clockTv.setTypeface(digitalTypeface);
      distanceTv.setTypeface(digitalTypeface);
      distanceTv1.setTypeface(digitalTypeface);
      maxSpeedTv.setTypeface(digitalTypeface);
      maxSpeedTv1.setTypeface(digitalTypeface);
      avgSpeedTv.setTypeface(digitalTypeface);
      avgSpeed1Tv.setTypeface(digitalTypeface);
      elapsedTv.setTypeface(digitalTypeface);
      elapsedTv1.setTypeface(digitalTypeface);
      batteryTv.setTypeface(digitalTypeface);
      batteryTv1.setTypeface(digitalTypeface);
      levelTv.setTypeface(digitalTypeface);
      
      break;
    case 1: 
      speedTv.setTypeface(segmentalTypeface);
      speedTv1.setTypeface(segmentalTypeface);
      clockTv.setTypeface(segmentalTypeface);
      distanceTv.setTypeface(segmentalTypeface);
      distanceTv1.setTypeface(segmentalTypeface);
      maxSpeedTv.setTypeface(segmentalTypeface);
      maxSpeedTv1.setTypeface(segmentalTypeface);
      avgSpeedTv.setTypeface(segmentalTypeface);
      avgSpeed1Tv.setTypeface(segmentalTypeface);
      elapsedTv.setTypeface(segmentalTypeface);
      elapsedTv1.setTypeface(segmentalTypeface);
      batteryTv.setTypeface(segmentalTypeface);
      batteryTv1.setTypeface(segmentalTypeface);
      levelTv.setTypeface(segmentalTypeface);
      
      break;
    case 2: 
      speedTv.setTypeface(mucZeitTypeface);
      speedTv1.setTypeface(mucZeitTypeface);
      clockTv.setTypeface(mucZeitTypeface);
      distanceTv.setTypeface(mucZeitTypeface);
      distanceTv1.setTypeface(mucZeitTypeface);
      maxSpeedTv.setTypeface(mucZeitTypeface);
      maxSpeedTv1.setTypeface(mucZeitTypeface);
      avgSpeedTv.setTypeface(mucZeitTypeface);
      avgSpeed1Tv.setTypeface(mucZeitTypeface);
      elapsedTv.setTypeface(mucZeitTypeface);
      elapsedTv1.setTypeface(mucZeitTypeface);
      batteryTv.setTypeface(mucZeitTypeface);
      batteryTv1.setTypeface(mucZeitTypeface);
      levelTv.setTypeface(mucZeitTypeface);
      
      break;
    case 3: 
      speedTv.setTypeface(noLicenseTypeface);
      speedTv1.setTypeface(noLicenseTypeface);
      clockTv.setTypeface(noLicenseTypeface);
      distanceTv.setTypeface(noLicenseTypeface);
      distanceTv1.setTypeface(noLicenseTypeface);
      maxSpeedTv.setTypeface(noLicenseTypeface);
      maxSpeedTv1.setTypeface(noLicenseTypeface);
      avgSpeedTv.setTypeface(noLicenseTypeface);
      avgSpeed1Tv.setTypeface(noLicenseTypeface);
      elapsedTv.setTypeface(noLicenseTypeface);
      elapsedTv1.setTypeface(noLicenseTypeface);
      batteryTv.setTypeface(noLicenseTypeface);
      batteryTv1.setTypeface(noLicenseTypeface);
      levelTv.setTypeface(noLicenseTypeface);
      
      break;
    case 4: 
      speedTv.setTypeface(circulusTypeface);
      speedTv1.setTypeface(circulusTypeface);
      clockTv.setTypeface(circulusTypeface);
      distanceTv.setTypeface(circulusTypeface);
      distanceTv1.setTypeface(circulusTypeface);
      maxSpeedTv.setTypeface(circulusTypeface);
      avgSpeedTv.setTypeface(circulusTypeface);
      avgSpeed1Tv.setTypeface(circulusTypeface);
      elapsedTv.setTypeface(circulusTypeface);
      elapsedTv1.setTypeface(circulusTypeface);
      batteryTv.setTypeface(circulusTypeface);
      batteryTv1.setTypeface(circulusTypeface);
      levelTv.setTypeface(circulusTypeface);
      maxSpeedTv1.setTypeface(circulusTypeface);
      break;
    case 5: 
      speedTv.setTypeface(ledTypeface);
      speedTv1.setTypeface(ledTypeface);
      clockTv.setTypeface(ledTypeface);
      distanceTv.setTypeface(ledTypeface);
      distanceTv1.setTypeface(ledTypeface);
      maxSpeedTv.setTypeface(ledTypeface);
      maxSpeedTv1.setTypeface(ledTypeface);
      avgSpeedTv.setTypeface(ledTypeface);
      avgSpeed1Tv.setTypeface(ledTypeface);
      elapsedTv.setTypeface(ledTypeface);
      elapsedTv1.setTypeface(ledTypeface);
      batteryTv.setTypeface(ledTypeface);
      batteryTv1.setTypeface(ledTypeface);
      levelTv.setTypeface(ledTypeface);
      
      break;
    case 6: 
      speedTv.setTypeface(segmentalAltTypeface);
      speedTv1.setTypeface(segmentalAltTypeface);
      clockTv.setTypeface(segmentalAltTypeface);
      distanceTv.setTypeface(segmentalAltTypeface);
      distanceTv1.setTypeface(segmentalAltTypeface);
      maxSpeedTv.setTypeface(segmentalAltTypeface);
      avgSpeedTv.setTypeface(segmentalAltTypeface);
      avgSpeed1Tv.setTypeface(segmentalAltTypeface);
      elapsedTv.setTypeface(segmentalAltTypeface);
      elapsedTv1.setTypeface(segmentalAltTypeface);
      batteryTv.setTypeface(segmentalAltTypeface);
      batteryTv1.setTypeface(segmentalAltTypeface);
      levelTv.setTypeface(segmentalAltTypeface);
      
      maxSpeedTv1.setTypeface(segmentalAltTypeface);
      
      break;
    case 7: 
      speedTv.setTypeface(digitalLoveTypeface);
      speedTv1.setTypeface(digitalLoveTypeface);
      clockTv.setTypeface(digitalLoveTypeface);
      distanceTv.setTypeface(digitalLoveTypeface);
      distanceTv1.setTypeface(digitalLoveTypeface);
      maxSpeedTv.setTypeface(digitalLoveTypeface);
      maxSpeedTv1.setTypeface(digitalLoveTypeface);
      avgSpeedTv.setTypeface(digitalLoveTypeface);
      avgSpeed1Tv.setTypeface(digitalLoveTypeface);
      elapsedTv.setTypeface(digitalLoveTypeface);
      elapsedTv1.setTypeface(digitalLoveTypeface);
      batteryTv.setTypeface(digitalLoveTypeface);
      batteryTv1.setTypeface(digitalLoveTypeface);
      levelTv.setTypeface(digitalLoveTypeface);
    }
    // Restores the saved background; values outside 0 to 5 keep whatever image the layout sets.
    switch (bgIndex)
    {
    case 0: 
      bgImage.setImageResource(R.drawable.bg1);
      break;
    case 1: 
      bgImage.setImageResource(R.drawable.bg2);
      break;
    case 2: 
      bgImage.setImageResource(R.drawable.bg3);
      break;
    case 3: 
      bgImage.setImageResource(R.drawable.bg4);
      break;
    case 4: 
      bgImage.setImageResource(R.drawable.bg5);
      break;
    case 5: 
      bgImage.setImageResource(R.drawable.bg6);
    }
    // Restores the saved color on all fourteen views. Only the speed views are recolored later, by
    // the show methods.
    switch (colorIndex)
    {
    case 0: 
      speedTv1.setTextColor(getResources().getColor(R.color.AQUA));
      speedTv.setTextColor(getResources().getColor(R.color.AQUA));
      clockTv.setTextColor(getResources().getColor(R.color.AQUA));
      distanceTv.setTextColor(getResources().getColor(R.color.AQUA));
      distanceTv1.setTextColor(getResources().getColor(R.color.AQUA));
      maxSpeedTv.setTextColor(getResources().getColor(R.color.AQUA));
      maxSpeedTv1.setTextColor(getResources().getColor(R.color.AQUA));
      avgSpeedTv.setTextColor(getResources().getColor(R.color.AQUA));
      avgSpeed1Tv.setTextColor(getResources().getColor(R.color.AQUA));
      elapsedTv.setTextColor(getResources().getColor(R.color.AQUA));
      elapsedTv1.setTextColor(getResources().getColor(R.color.AQUA));
      batteryTv.setTextColor(getResources().getColor(R.color.AQUA));
      batteryTv1.setTextColor(getResources().getColor(R.color.AQUA));
      levelTv.setTextColor(getResources().getColor(R.color.AQUA));
      
      break;
    case 1: 
      speedTv1.setTextColor(getResources().getColor(R.color.GOLD));
      speedTv.setTextColor(getResources().getColor(R.color.GOLD));
      clockTv.setTextColor(getResources().getColor(R.color.GOLD));
      distanceTv.setTextColor(getResources().getColor(R.color.GOLD));
      distanceTv1.setTextColor(getResources().getColor(R.color.GOLD));
      maxSpeedTv.setTextColor(getResources().getColor(R.color.GOLD));
      maxSpeedTv1.setTextColor(getResources().getColor(R.color.GOLD));
      avgSpeedTv.setTextColor(getResources().getColor(R.color.GOLD));
      avgSpeed1Tv.setTextColor(getResources().getColor(R.color.GOLD));
      elapsedTv.setTextColor(getResources().getColor(R.color.GOLD));
      elapsedTv1.setTextColor(getResources().getColor(R.color.GOLD));
      batteryTv.setTextColor(getResources().getColor(R.color.GOLD));
      batteryTv1.setTextColor(getResources().getColor(R.color.GOLD));
      levelTv.setTextColor(getResources().getColor(R.color.GOLD));
      
      break;
    case 2: 
      speedTv1.setTextColor(getResources().getColor(R.color.WHITE));
      speedTv.setTextColor(getResources().getColor(R.color.WHITE));
      clockTv.setTextColor(getResources().getColor(R.color.WHITE));
      distanceTv.setTextColor(getResources().getColor(R.color.WHITE));
      distanceTv1.setTextColor(getResources().getColor(R.color.WHITE));
      maxSpeedTv.setTextColor(getResources().getColor(R.color.WHITE));
      maxSpeedTv1.setTextColor(getResources().getColor(R.color.WHITE));
      avgSpeedTv.setTextColor(getResources().getColor(R.color.WHITE));
      avgSpeed1Tv.setTextColor(getResources().getColor(R.color.WHITE));
      elapsedTv.setTextColor(getResources().getColor(R.color.WHITE));
      elapsedTv1.setTextColor(getResources().getColor(R.color.WHITE));
      batteryTv.setTextColor(getResources().getColor(R.color.WHITE));
      batteryTv1.setTextColor(getResources().getColor(R.color.WHITE));
      levelTv.setTextColor(getResources().getColor(R.color.WHITE));
      
      break;
    case 3: 
      speedTv1.setTextColor(getResources().getColor(R.color.PINK));
      speedTv.setTextColor(getResources().getColor(R.color.PINK));
      clockTv.setTextColor(getResources().getColor(R.color.PINK));
      distanceTv.setTextColor(getResources().getColor(R.color.PINK));
      distanceTv1.setTextColor(getResources().getColor(R.color.PINK));
      maxSpeedTv.setTextColor(getResources().getColor(R.color.PINK));
      maxSpeedTv1.setTextColor(getResources().getColor(R.color.PINK));
      avgSpeedTv.setTextColor(getResources().getColor(R.color.PINK));
      avgSpeed1Tv.setTextColor(getResources().getColor(R.color.PINK));
      elapsedTv.setTextColor(getResources().getColor(R.color.PINK));
      elapsedTv1.setTextColor(getResources().getColor(R.color.PINK));
      batteryTv.setTextColor(getResources().getColor(R.color.PINK));
      batteryTv1.setTextColor(getResources().getColor(R.color.PINK));
      levelTv.setTextColor(getResources().getColor(R.color.PINK));
      
      break;
    case 4: 
      speedTv1.setTextColor(getResources().getColor(R.color.ORANGERED));
      speedTv.setTextColor(getResources().getColor(R.color.ORANGERED));
      clockTv.setTextColor(getResources().getColor(R.color.ORANGERED));
      distanceTv.setTextColor(getResources().getColor(R.color.ORANGERED));
      distanceTv1.setTextColor(getResources().getColor(R.color.ORANGERED));
      maxSpeedTv.setTextColor(getResources().getColor(R.color.ORANGERED));
      maxSpeedTv1.setTextColor(getResources().getColor(R.color.ORANGERED));
      avgSpeedTv.setTextColor(getResources().getColor(R.color.ORANGERED));
      avgSpeed1Tv.setTextColor(getResources().getColor(R.color.ORANGERED));
      elapsedTv.setTextColor(getResources().getColor(R.color.ORANGERED));
      elapsedTv1.setTextColor(getResources().getColor(R.color.ORANGERED));
      batteryTv.setTextColor(getResources().getColor(R.color.ORANGERED));
      batteryTv1.setTextColor(getResources().getColor(R.color.ORANGERED));
      levelTv.setTextColor(getResources().getColor(R.color.ORANGERED));
      
      break;
    case 5: 
      speedTv1.setTextColor(getResources().getColor(R.color.LIME));
      speedTv.setTextColor(getResources().getColor(R.color.LIME));
      clockTv.setTextColor(getResources().getColor(R.color.LIME));
      distanceTv.setTextColor(getResources().getColor(R.color.LIME));
      distanceTv1.setTextColor(getResources().getColor(R.color.LIME));
      maxSpeedTv.setTextColor(getResources().getColor(R.color.LIME));
      maxSpeedTv1.setTextColor(getResources().getColor(R.color.LIME));
      avgSpeedTv.setTextColor(getResources().getColor(R.color.LIME));
      avgSpeed1Tv.setTextColor(getResources().getColor(R.color.LIME));
      elapsedTv.setTextColor(getResources().getColor(R.color.LIME));
      elapsedTv1.setTextColor(getResources().getColor(R.color.LIME));
      batteryTv.setTextColor(getResources().getColor(R.color.LIME));
      batteryTv1.setTextColor(getResources().getColor(R.color.LIME));
      levelTv.setTextColor(getResources().getColor(R.color.LIME));
      
      break;
    case 6: 
      speedTv1.setTextColor(getResources().getColor(R.color.BLUE));
      speedTv.setTextColor(getResources().getColor(R.color.BLUE));
      clockTv.setTextColor(getResources().getColor(R.color.BLUE));
      distanceTv.setTextColor(getResources().getColor(R.color.BLUE));
      distanceTv1.setTextColor(getResources().getColor(R.color.BLUE));
      maxSpeedTv.setTextColor(getResources().getColor(R.color.BLUE));
      maxSpeedTv1.setTextColor(getResources().getColor(R.color.BLUE));
      avgSpeedTv.setTextColor(getResources().getColor(R.color.BLUE));
      avgSpeed1Tv.setTextColor(getResources().getColor(R.color.BLUE));
      elapsedTv.setTextColor(getResources().getColor(R.color.BLUE));
      elapsedTv1.setTextColor(getResources().getColor(R.color.BLUE));
      batteryTv.setTextColor(getResources().getColor(R.color.BLUE));
      batteryTv1.setTextColor(getResources().getColor(R.color.BLUE));
      levelTv.setTextColor(getResources().getColor(R.color.BLUE));
      
      break;
    case 7: 
      speedTv1.setTextColor(getResources().getColor(R.color.TEAL));
      speedTv.setTextColor(getResources().getColor(R.color.TEAL));
      clockTv.setTextColor(getResources().getColor(R.color.TEAL));
      distanceTv.setTextColor(getResources().getColor(R.color.TEAL));
      distanceTv1.setTextColor(getResources().getColor(R.color.TEAL));
      maxSpeedTv.setTextColor(getResources().getColor(R.color.TEAL));
      maxSpeedTv1.setTextColor(getResources().getColor(R.color.TEAL));
      avgSpeedTv.setTextColor(getResources().getColor(R.color.TEAL));
      avgSpeed1Tv.setTextColor(getResources().getColor(R.color.TEAL));
      elapsedTv.setTextColor(getResources().getColor(R.color.TEAL));
      elapsedTv1.setTextColor(getResources().getColor(R.color.TEAL));
      batteryTv.setTextColor(getResources().getColor(R.color.TEAL));
      batteryTv1.setTextColor(getResources().getColor(R.color.TEAL));
      levelTv.setTextColor(getResources().getColor(R.color.TEAL));
    }
    // MediaPlayer.create returns null when the resource cannot be prepared, which is why onDestroy
    // checks for null before releasing.
    alarmPlayer = MediaPlayer.create(this, R.raw.alarm);
    
    // Registered here, and unregistered in onDestroy with the same receiver object.
    registerBatteryReceiver();
    // Only shows a prompt. Updates are requested on the next step either way, so the listener is
    // in place once GPS comes on.
    if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
      showGpsDisabledDialog();
    }
    // The request is made before the retry timer starts, so gpsRequested is already 1 on the
    // timer's first tick.
    requestGpsUpdates();
    gpsRetryTimer = new CountDownTimer(1000000L, 2000L)
    {
      public void onFinish() {}
      
      public void onTick(long millisUntilFinished)
      {
        // Retries only while the activity is in the foreground and no request has succeeded.
        if ((gpsRequested == 0) && (resumed)) {
          requestGpsUpdates();
        }
      }
    }.start();
    // Posting to the view defers the read until after the first layout, when getHeight reports a
    // real size.
    bgImage.post(new Runnable()
    {
      public void run()
      {
        headerHeight = bgImage.getHeight();
      }
    });
    // Tells the ad library this screen is active and prepares both a banner and an Ngs ad under
    // the MainActivity placement name.
    Plugins.onEnter("MainActivity", getApplicationContext());
    Plugins.initBannerAd("MainActivity");

    Plugins.initNgsAd("MainActivity");
    // The listener connects ad events to adHandler's polling. A loaded Ngs ad sets ngsAdReady, and
    // a closed Ngs ad triggers loading the next one.
    Plugins.setPluginAdListener(new AdEventListener() {
        @Override
        public void onAdLoaded(String placement, AdType adType) {
            if (adType == AdType.Ngs)
                ngsAdReady = true;
        }

        @Override
        public void onAdClosed(String placement, AdType adType) {
            if (adType == AdType.Ngs)
                Plugins.loadNewNgsAd("MainActivity");
        }
    });
    Plugins.loadNewBannerAd("MainActivity");
    Plugins.loadNewNgsAd("MainActivity");

    // Waits one second so the decor view has been measured before placing the banner.
    getWindow().getDecorView().postDelayed(new Runnable() {
        @Override
        public void run() {
            int displayHeight = getWindowManager().getDefaultDisplay().getHeight();
            int decorHeight = getWindow().getDecorView().getHeight();
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // The banner's bottom margin is the gap between display height and decor height. For
            // example, a display of 1920 and a decor of 2040 give a margin of 120 pixels.
            lp.bottomMargin = Math.abs(displayHeight - decorHeight);
            // The banner sits in a full-size RelativeLayout added over the decor view and is
            // aligned bottom centre. If the library throws, the overlay stays empty and the screen
            // is otherwise unaffected.
            RelativeLayout bannerLayout = new RelativeLayout(MainActivity.this);
            ((ViewGroup) getWindow().getDecorView())
                    .addView(bannerLayout,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
            try {
                bannerLayout.addView(
                        Plugins.adBanner("MainActivity"), lp);
            } catch (Exception e) {
            }
        }
    }, 1000);
    // Ad polling starts one second after creation, using the id that adHandler expects.
    adHandler.sendEmptyMessageDelayed(adMessageId, 1000);

  }
  
  public boolean onCreateOptionsMenu(Menu menu)
  {
    getMenuInflater().inflate(R.menu.menu_main, menu);
    // Keeps a reference to the inflated options menu.
    optionsMenu = menu;
    return true;
  }
  
  /**
   * Releases what onCreate started: GPS updates, the timers and posts, the battery receiver and the
   * alarm player.
   */
  public void onDestroy()
  {
      // Notifies the ad library first. Then it stops GPS if onBackPressed has not already done so,
      // cancels both timers, and clears the pending timerTick posts and ad-poll messages, so none
      // of them fires after the activity is gone.
      Plugins.onDestroy("MainActivity");
    if (locationManager != null) {
      locationManager.removeUpdates(this);
    }
    gpsRetryTimer.cancel();
    clockTimer.cancel();
    uiHandler.removeCallbacks(timerTick);
    adHandler.removeMessages(adMessageId);
    // The receiver object must be the one registered in registerBatteryReceiver, which onCreate
    // calls.
    unregisterReceiver(batteryLevelReceiver);
    if (alarmPlayer != null) {
      alarmPlayer.release();
    }
    super.onDestroy();
  }
  
  /**
   * Handles each GPS fix in a fixed order: start the elapsed clock on the first fix, count the
   * sample, then compute and draw.
   */
  public void onLocationChanged(Location location)
  {
    if (started == 0)
    {
      startElapsedTimer();
      started = 1;
    }
    // Incrementing before onSpeedUpdate keeps the averages' divisor at least 1.
    sampleCount += 1.0F;
    

    // getSpeed gives m/s and reports 0 when the fix carries no speed. Such a fix still counts as a
    // sample and lowers the averages.
    currentSpeed = location.getSpeed();
    speedKmh = (currentSpeed * 3.6F);
    

    onSpeedUpdate(currentSpeed);
  }
  
  /**
   * Records bgImage's height when a menu panel opens; onPanelClosed does the same when it closes.
   */
  public boolean onMenuOpened(int featureId, Menu menu)
  {
    menuHeight = bgImage.getHeight();
    return super.onMenuOpened(featureId, menu);
  }
  
  /**
   * Handles the options menu using separate if blocks rather than else-if. Item ids are distinct,
   * so at most one block runs, and the call always ends with the superclass result.
   */
  public boolean onOptionsItemSelected(MenuItem item)
  {
    int id = item.getItemId();
    if (id == R.id.ChangeBg)
    {
      // Same behavior as the popup's background list: it is preselected from Current_bg and
      // applies the choice on a single tap.
      CharSequence[] backgrounds = { " Background 1 ", " Background 2 ", "Background 3 ", " Background 4 ", "Background 5", "Background 6" };
      bgIndex = prefs.getInt("Current_bg", 0);
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle("Change Background");
      builder.setSingleChoiceItems(backgrounds, bgIndex, new DialogInterface.OnClickListener()
      {
        public void onClick(DialogInterface dialog, int indx)
        {
          switch (indx)
          {
          case 0: 
            bgImage.setImageResource(R.drawable.bg1);
            prefs.edit().putInt("Current_bg", 0).commit();
            break;
          case 1: 
            bgImage.setImageResource(R.drawable.bg2);
            prefs.edit().putInt("Current_bg", 1).commit();
            break;
          case 2: 
            bgImage.setImageResource(R.drawable.bg3);
            prefs.edit().putInt("Current_bg", 2).commit();
            break;
          case 3: 
            bgImage.setImageResource(R.drawable.bg4);
            prefs.edit().putInt("Current_bg", 3).commit();
            break;
          case 4: 
            bgImage.setImageResource(R.drawable.bg5);
            prefs.edit().putInt("Current_bg", 4).commit();
            break;
          case 5: 
            bgImage.setImageResource(R.drawable.bg6);
            prefs.edit().putInt("Current_bg", 5).commit();
          }
          currentDialog.dismiss();
        }
      });
      currentDialog = builder.create();
      currentDialog.show();
    }
    // Same unit list as the popup, keeping scaleIndex and scaleChoice equal and redrawing right
    // away.
    if (id == R.id.Scale)
    {
      CharSequence[] scales = { " Km/h-Kilometers per hour ", " m/sec-meters per second ", "mph-miles per hour ", " ft/sec-feet per second ", "Knoks" };
      bgIndex = prefs.getInt("Current_bg", 0);
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle("Scale Kmph/mph etc");
      builder.setSingleChoiceItems(scales, scaleChoice, new DialogInterface.OnClickListener()
      {
        public void onClick(DialogInterface dialog, int indx)
        {
          switch (indx)
          {
          case 0: 
            scaleIndex = 0;
            scaleChoice = 0;
            showKmhDisplay();
            break;
          case 1: 
            scaleIndex = 1;
            scaleChoice = 1;
            showMsDisplay();
            break;
          case 2: 
            scaleIndex = 2;
            scaleChoice = 2;
            showMphDisplay();
            break;
          case 3: 
            scaleIndex = 3;
            scaleChoice = 3;
            showFtsDisplay();
            break;
          case 4: 
            scaleIndex = 4;
            scaleChoice = 4;
            showKnotsDisplay();
          }
          currentDialog.dismiss();
        }
      });
      currentDialog = builder.create();
      currentDialog.show();
    }
    // Same color list as the popup. It also updates colorIndex, so the show methods restore the
    // new color after an alarm.
    if (id == R.id.Changeco)
    {
      CharSequence[] colors = { "AQUA ", "GOLD", "WHITE", "PINK", "ORANGERED", "LIME", "BLUE", " TEAL" };
      colorIndex = prefs.getInt("Current_co", 0);
      AlertDialog.Builder colorBuilder = new AlertDialog.Builder(this);
      colorBuilder.setTitle("Change Color");
      colorBuilder.setSingleChoiceItems(colors, colorIndex, new DialogInterface.OnClickListener()
      {
        public void onClick(DialogInterface dialog, int indx)
        {
          switch (indx)
          {
          case 0: 
            speedTv1.setTextColor(getResources().getColor(R.color.AQUA));
            speedTv.setTextColor(getResources().getColor(R.color.AQUA));
            clockTv.setTextColor(getResources().getColor(R.color.AQUA));
            distanceTv.setTextColor(getResources().getColor(R.color.AQUA));
            distanceTv1.setTextColor(getResources().getColor(R.color.AQUA));
            maxSpeedTv.setTextColor(getResources().getColor(R.color.AQUA));
            maxSpeedTv1.setTextColor(getResources().getColor(R.color.AQUA));
            avgSpeedTv.setTextColor(getResources().getColor(R.color.AQUA));
            avgSpeed1Tv.setTextColor(getResources().getColor(R.color.AQUA));
            elapsedTv.setTextColor(getResources().getColor(R.color.AQUA));
            elapsedTv1.setTextColor(getResources().getColor(R.color.AQUA));
            batteryTv.setTextColor(getResources().getColor(R.color.AQUA));
            batteryTv1.setTextColor(getResources().getColor(R.color.AQUA));
            levelTv.setTextColor(getResources().getColor(R.color.AQUA));
            prefs.edit().putInt("Current_co", 0).commit();
            colorIndex = 0;
            break;
          case 1: 
            speedTv1.setTextColor(getResources().getColor(R.color.GOLD));
            speedTv.setTextColor(getResources().getColor(R.color.GOLD));
            clockTv.setTextColor(getResources().getColor(R.color.GOLD));
            distanceTv.setTextColor(getResources().getColor(R.color.GOLD));
            distanceTv1.setTextColor(getResources().getColor(R.color.GOLD));
            maxSpeedTv.setTextColor(getResources().getColor(R.color.GOLD));
            maxSpeedTv1.setTextColor(getResources().getColor(R.color.GOLD));
            avgSpeedTv.setTextColor(getResources().getColor(R.color.GOLD));
            avgSpeed1Tv.setTextColor(getResources().getColor(R.color.GOLD));
            elapsedTv.setTextColor(getResources().getColor(R.color.GOLD));
            elapsedTv1.setTextColor(getResources().getColor(R.color.GOLD));
            batteryTv.setTextColor(getResources().getColor(R.color.GOLD));
            batteryTv1.setTextColor(getResources().getColor(R.color.GOLD));
            levelTv.setTextColor(getResources().getColor(R.color.GOLD));
            prefs.edit().putInt("Current_co", 1).commit();
            colorIndex = 1;
            break;
          case 2: 
            speedTv1.setTextColor(getResources().getColor(R.color.WHITE));
            speedTv.setTextColor(getResources().getColor(R.color.WHITE));
            clockTv.setTextColor(getResources().getColor(R.color.WHITE));
            distanceTv.setTextColor(getResources().getColor(R.color.WHITE));
            distanceTv1.setTextColor(getResources().getColor(R.color.WHITE));
            maxSpeedTv.setTextColor(getResources().getColor(R.color.WHITE));
            maxSpeedTv1.setTextColor(getResources().getColor(R.color.WHITE));
            avgSpeedTv.setTextColor(getResources().getColor(R.color.WHITE));
            avgSpeed1Tv.setTextColor(getResources().getColor(R.color.WHITE));
            elapsedTv.setTextColor(getResources().getColor(R.color.WHITE));
            elapsedTv1.setTextColor(getResources().getColor(R.color.WHITE));
            batteryTv.setTextColor(getResources().getColor(R.color.WHITE));
            batteryTv1.setTextColor(getResources().getColor(R.color.WHITE));
            levelTv.setTextColor(getResources().getColor(R.color.WHITE));
            prefs.edit().putInt("Current_co", 2).commit();
            colorIndex = 2;
            break;
          case 3: 
            speedTv1.setTextColor(getResources().getColor(R.color.PINK));
            speedTv.setTextColor(getResources().getColor(R.color.PINK));
            clockTv.setTextColor(getResources().getColor(R.color.PINK));
            distanceTv.setTextColor(getResources().getColor(R.color.PINK));
            distanceTv1.setTextColor(getResources().getColor(R.color.PINK));
            maxSpeedTv.setTextColor(getResources().getColor(R.color.PINK));
            maxSpeedTv1.setTextColor(getResources().getColor(R.color.PINK));
            avgSpeedTv.setTextColor(getResources().getColor(R.color.PINK));
            avgSpeed1Tv.setTextColor(getResources().getColor(R.color.PINK));
            elapsedTv.setTextColor(getResources().getColor(R.color.PINK));
            elapsedTv1.setTextColor(getResources().getColor(R.color.PINK));
            batteryTv.setTextColor(getResources().getColor(R.color.PINK));
            batteryTv1.setTextColor(getResources().getColor(R.color.PINK));
            levelTv.setTextColor(getResources().getColor(R.color.PINK));
            prefs.edit().putInt("Current_co", 3).commit();
            colorIndex = 3;
            break;
          case 4: 
            speedTv1.setTextColor(getResources().getColor(R.color.ORANGERED));
            speedTv.setTextColor(getResources().getColor(R.color.ORANGERED));
            clockTv.setTextColor(getResources().getColor(R.color.ORANGERED));
            distanceTv.setTextColor(getResources().getColor(R.color.ORANGERED));
            distanceTv1.setTextColor(getResources().getColor(R.color.ORANGERED));
            maxSpeedTv.setTextColor(getResources().getColor(R.color.ORANGERED));
            maxSpeedTv1.setTextColor(getResources().getColor(R.color.ORANGERED));
            avgSpeedTv.setTextColor(getResources().getColor(R.color.ORANGERED));
            avgSpeed1Tv.setTextColor(getResources().getColor(R.color.ORANGERED));
            elapsedTv.setTextColor(getResources().getColor(R.color.ORANGERED));
            elapsedTv1.setTextColor(getResources().getColor(R.color.ORANGERED));
            batteryTv.setTextColor(getResources().getColor(R.color.ORANGERED));
            batteryTv1.setTextColor(getResources().getColor(R.color.ORANGERED));
            levelTv.setTextColor(getResources().getColor(R.color.ORANGERED));
            prefs.edit().putInt("Current_co", 4).commit();
            colorIndex = 4;
            break;
          case 5: 
            speedTv1.setTextColor(getResources().getColor(R.color.LIME));
            speedTv.setTextColor(getResources().getColor(R.color.LIME));
            clockTv.setTextColor(getResources().getColor(R.color.LIME));
            distanceTv.setTextColor(getResources().getColor(R.color.LIME));
            distanceTv1.setTextColor(getResources().getColor(R.color.LIME));
            maxSpeedTv.setTextColor(getResources().getColor(R.color.LIME));
            maxSpeedTv1.setTextColor(getResources().getColor(R.color.LIME));
            avgSpeedTv.setTextColor(getResources().getColor(R.color.LIME));
            avgSpeed1Tv.setTextColor(getResources().getColor(R.color.LIME));
            elapsedTv.setTextColor(getResources().getColor(R.color.LIME));
            elapsedTv1.setTextColor(getResources().getColor(R.color.LIME));
            batteryTv.setTextColor(getResources().getColor(R.color.LIME));
            batteryTv1.setTextColor(getResources().getColor(R.color.LIME));
            levelTv.setTextColor(getResources().getColor(R.color.LIME));
            prefs.edit().putInt("Current_co", 5).commit();
            colorIndex = 5;
            break;
          case 6: 
            speedTv1.setTextColor(getResources().getColor(R.color.BLUE));
            speedTv.setTextColor(getResources().getColor(R.color.BLUE));
            clockTv.setTextColor(getResources().getColor(R.color.BLUE));
            distanceTv.setTextColor(getResources().getColor(R.color.BLUE));
            distanceTv1.setTextColor(getResources().getColor(R.color.BLUE));
            maxSpeedTv.setTextColor(getResources().getColor(R.color.BLUE));
            maxSpeedTv1.setTextColor(getResources().getColor(R.color.BLUE));
            avgSpeedTv.setTextColor(getResources().getColor(R.color.BLUE));
            avgSpeed1Tv.setTextColor(getResources().getColor(R.color.BLUE));
            elapsedTv.setTextColor(getResources().getColor(R.color.BLUE));
            elapsedTv1.setTextColor(getResources().getColor(R.color.BLUE));
            batteryTv.setTextColor(getResources().getColor(R.color.BLUE));
            batteryTv1.setTextColor(getResources().getColor(R.color.BLUE));
            levelTv.setTextColor(getResources().getColor(R.color.BLUE));
            prefs.edit().putInt("Current_co", 6).commit();
            colorIndex = 6;
            break;
          case 7: 
            speedTv1.setTextColor(getResources().getColor(R.color.TEAL));
            speedTv.setTextColor(getResources().getColor(R.color.TEAL));
            clockTv.setTextColor(getResources().getColor(R.color.TEAL));
            distanceTv.setTextColor(getResources().getColor(R.color.TEAL));
            distanceTv1.setTextColor(getResources().getColor(R.color.TEAL));
            maxSpeedTv.setTextColor(getResources().getColor(R.color.TEAL));
            maxSpeedTv1.setTextColor(getResources().getColor(R.color.TEAL));
            avgSpeedTv.setTextColor(getResources().getColor(R.color.TEAL));
            avgSpeed1Tv.setTextColor(getResources().getColor(R.color.TEAL));
            elapsedTv.setTextColor(getResources().getColor(R.color.TEAL));
            elapsedTv1.setTextColor(getResources().getColor(R.color.TEAL));
            batteryTv.setTextColor(getResources().getColor(R.color.TEAL));
            batteryTv1.setTextColor(getResources().getColor(R.color.TEAL));
            levelTv.setTextColor(getResources().getColor(R.color.TEAL));
            prefs.edit().putInt("Current_co", 7).commit();
            colorIndex = 7;
          }
          styleDialog.dismiss();
        }
      });
      styleDialog = colorBuilder.create();
      styleDialog.show();
    }
    if (id == R.id.set_alarm) {
      showSpeedLimitDialog();
    }
    // Same reset as the popup. Figures stay on screen until the next fix, and the elapsed clock
    // restarts from that fix.
    if (id == R.id.Rest)
    {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle("Rest All Values");
      builder.setMessage("Rest All Values - Are you sure ?");
      builder.setCancelable(true);
      builder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
      {
        public void onClick(DialogInterface dialog, int which)
        {
          currentKmh = 0.0F;
          speedMph = 0.0F;
          speedFts = 0.0F;
          speedKnots = 0.0F;
          avgKmh = 0.0F;
          avgMph = 0.0F;
          avgKnots = 0.0F;
          avgFts = 0.0F;
          maxSpeed = 0.0F;
          distanceMeters = 0.0F;
          distanceScaledKmh = 0.0F;
          distanceMph = 0.0F;
          distanceKnots = 0.0F;
          distanceFeet = 0.0F;
          sampleCount = 0.0F;
          started = 0;
        }
      });
      builder.setNegativeButton("No", new DialogInterface.OnClickListener()
      {
        public void onClick(DialogInterface dialog, int which) {}
      });
      builder.show();
    }
    // Unlike the popup version, this one also retitles the menu item to show the action a second
    // press would take. When no limit exists, the limit dialog opens and the title is left
    // unchanged.
    if (id == R.id.Ed_alarm) {
      if (alarmEnabled)
      {
        Toast.makeText(getBaseContext(), "Alarm is disabled", Toast.LENGTH_SHORT).show();
        alarmEnabled = false;
        item.setTitle("Enable Alarm");
      }
      else if (alarmLimit == -1)
      {
        showSpeedLimitDialog();
      }
      else
      {
        Toast.makeText(getBaseContext(), "Enabled alarm at speed=" + alarmLimit, Toast.LENGTH_SHORT).show();
        alarmEnabled = true;
        item.setTitle("Disable Alarm");
      }
    }
    if (id == R.id.rating) {
      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
    }
    // A plain single-choice list of eight labels rather than the custom picker, but it uses the
    // same index-to-typeface mapping and writes the same Current_fo key.
    if (id == R.id.Changefont)
    {
      CharSequence[] font = { "Font 1", "Font 2 ", "Font 3 ", " Font 4", "Font 5", "Font 6", "Font 7", "Font 8" };
      fontIndex = prefs.getInt("Current_fo", 0);
      AlertDialog.Builder fontBuilder = new AlertDialog.Builder(this);
      fontBuilder.setTitle("Change Font");
      fontBuilder.setSingleChoiceItems(font, fontIndex, new DialogInterface.OnClickListener()
      {
        public void onClick(DialogInterface dialog, int indx)
        {
          switch (indx)
          {
          case 0: 
            prefs.edit().putInt("Current_fo", 0).commit();
            speedTv.setTypeface(digitalTypeface);
            speedTv1.setTypeface(digitalTypeface);
            clockTv.setTypeface(digitalTypeface);
            distanceTv.setTypeface(digitalTypeface);
            distanceTv1.setTypeface(digitalTypeface);
            maxSpeedTv.setTypeface(digitalTypeface);
            maxSpeedTv1.setTypeface(digitalTypeface);
            avgSpeedTv.setTypeface(digitalTypeface);
            avgSpeed1Tv.setTypeface(digitalTypeface);
            elapsedTv.setTypeface(digitalTypeface);
            elapsedTv1.setTypeface(digitalTypeface);
            batteryTv.setTypeface(digitalTypeface);
            batteryTv1.setTypeface(digitalTypeface);
            levelTv.setTypeface(digitalTypeface);
            
            break;
          case 1: 
            prefs.edit().putInt("Current_fo", 1).commit();
            speedTv.setTypeface(segmentalTypeface);
            speedTv1.setTypeface(segmentalTypeface);
            clockTv.setTypeface(segmentalTypeface);
            distanceTv.setTypeface(segmentalTypeface);
            distanceTv1.setTypeface(segmentalTypeface);
            maxSpeedTv.setTypeface(segmentalTypeface);
            maxSpeedTv1.setTypeface(segmentalTypeface);
            avgSpeedTv.setTypeface(segmentalTypeface);
            avgSpeed1Tv.setTypeface(segmentalTypeface);
            elapsedTv.setTypeface(segmentalTypeface);
            elapsedTv1.setTypeface(segmentalTypeface);
            batteryTv.setTypeface(segmentalTypeface);
            batteryTv1.setTypeface(segmentalTypeface);
            levelTv.setTypeface(segmentalTypeface);
            
            break;
          case 2: 
            prefs.edit().putInt("Current_fo", 2).commit();
            speedTv.setTypeface(mucZeitTypeface);
            speedTv1.setTypeface(mucZeitTypeface);
            clockTv.setTypeface(mucZeitTypeface);
            distanceTv.setTypeface(mucZeitTypeface);
            distanceTv1.setTypeface(mucZeitTypeface);
            maxSpeedTv.setTypeface(mucZeitTypeface);
            maxSpeedTv1.setTypeface(mucZeitTypeface);
            avgSpeedTv.setTypeface(mucZeitTypeface);
            avgSpeed1Tv.setTypeface(mucZeitTypeface);
            elapsedTv.setTypeface(mucZeitTypeface);
            elapsedTv1.setTypeface(mucZeitTypeface);
            batteryTv.setTypeface(mucZeitTypeface);
            batteryTv1.setTypeface(mucZeitTypeface);
            levelTv.setTypeface(mucZeitTypeface);
            
            break;
          case 3: 
            prefs.edit().putInt("Current_fo", 3).commit();
            speedTv.setTypeface(noLicenseTypeface);
            speedTv1.setTypeface(noLicenseTypeface);
            clockTv.setTypeface(noLicenseTypeface);
            distanceTv.setTypeface(noLicenseTypeface);
            distanceTv1.setTypeface(noLicenseTypeface);
            maxSpeedTv.setTypeface(noLicenseTypeface);
            maxSpeedTv1.setTypeface(noLicenseTypeface);
            avgSpeedTv.setTypeface(noLicenseTypeface);
            avgSpeed1Tv.setTypeface(noLicenseTypeface);
            elapsedTv.setTypeface(noLicenseTypeface);
            elapsedTv1.setTypeface(noLicenseTypeface);
            batteryTv.setTypeface(noLicenseTypeface);
            batteryTv1.setTypeface(noLicenseTypeface);
            levelTv.setTypeface(noLicenseTypeface);
            
            break;
          case 4: 
            prefs.edit().putInt("Current_fo", 4).commit();
            speedTv.setTypeface(circulusTypeface);
            speedTv1.setTypeface(circulusTypeface);
            clockTv.setTypeface(circulusTypeface);
            distanceTv.setTypeface(circulusTypeface);
            distanceTv1.setTypeface(circulusTypeface);
            maxSpeedTv.setTypeface(circulusTypeface);
            avgSpeedTv.setTypeface(circulusTypeface);
            avgSpeed1Tv.setTypeface(circulusTypeface);
            elapsedTv.setTypeface(circulusTypeface);
            elapsedTv1.setTypeface(circulusTypeface);
            batteryTv.setTypeface(circulusTypeface);
            batteryTv1.setTypeface(circulusTypeface);
            levelTv.setTypeface(circulusTypeface);
            maxSpeedTv1.setTypeface(circulusTypeface);
            break;
          case 5: 
            prefs.edit().putInt("Current_fo", 5).commit();
            speedTv.setTypeface(ledTypeface);
            speedTv1.setTypeface(ledTypeface);
            clockTv.setTypeface(ledTypeface);
            distanceTv.setTypeface(ledTypeface);
            distanceTv1.setTypeface(ledTypeface);
            maxSpeedTv.setTypeface(ledTypeface);
            maxSpeedTv1.setTypeface(ledTypeface);
            avgSpeedTv.setTypeface(ledTypeface);
            avgSpeed1Tv.setTypeface(ledTypeface);
            elapsedTv.setTypeface(ledTypeface);
            elapsedTv1.setTypeface(ledTypeface);
            batteryTv.setTypeface(ledTypeface);
            batteryTv1.setTypeface(ledTypeface);
            levelTv.setTypeface(ledTypeface);
            
            break;
          case 6: 
            speedTv.setTypeface(segmentalAltTypeface);
            speedTv1.setTypeface(segmentalAltTypeface);
            clockTv.setTypeface(segmentalAltTypeface);
            distanceTv.setTypeface(segmentalAltTypeface);
            distanceTv1.setTypeface(segmentalAltTypeface);
            maxSpeedTv.setTypeface(segmentalAltTypeface);
            avgSpeedTv.setTypeface(segmentalAltTypeface);
            avgSpeed1Tv.setTypeface(segmentalAltTypeface);
            elapsedTv.setTypeface(segmentalAltTypeface);
            elapsedTv1.setTypeface(segmentalAltTypeface);
            batteryTv.setTypeface(segmentalAltTypeface);
            batteryTv1.setTypeface(segmentalAltTypeface);
            levelTv.setTypeface(segmentalAltTypeface);
            
            maxSpeedTv1.setTypeface(segmentalAltTypeface);
            prefs.edit().putInt("Current_fo", 6).commit();
            break;
          case 7: 
            speedTv.setTypeface(digitalLoveTypeface);
            speedTv1.setTypeface(digitalLoveTypeface);
            clockTv.setTypeface(digitalLoveTypeface);
            distanceTv.setTypeface(digitalLoveTypeface);
            distanceTv1.setTypeface(digitalLoveTypeface);
            maxSpeedTv.setTypeface(digitalLoveTypeface);
            maxSpeedTv1.setTypeface(digitalLoveTypeface);
            avgSpeedTv.setTypeface(digitalLoveTypeface);
            avgSpeed1Tv.setTypeface(digitalLoveTypeface);
            elapsedTv.setTypeface(digitalLoveTypeface);
            elapsedTv1.setTypeface(digitalLoveTypeface);
            batteryTv.setTypeface(digitalLoveTypeface);
            batteryTv1.setTypeface(digitalLoveTypeface);
            levelTv.setTypeface(digitalLoveTypeface);
            
            prefs.edit().putInt("Current_fo", 7).commit();
          }
          // Here styleDialog is this font list, assigned below before any click.
          styleDialog.dismiss();
        }
      });
      styleDialog = fontBuilder.create();
      styleDialog.show();
    }
    // Returns the superclass result even when an item was handled above.
    return super.onOptionsItemSelected(item);
  }
  
  public void onPanelClosed(int featureId, Menu menu)
  {
    menuHeight = bgImage.getHeight();
  }
  
  /**
   * Clearing resumed pauses GPS retries while the activity is not in the foreground.
   */
  protected void onPause()
  {
      Plugins.onPause("MainActivity", getApplicationContext());
    super.onPause();
    resumed = false;
  }
  
  /**
   * Provider on/off changes are ignored. Only the start-up check in onCreate prompts about
   * disabled GPS.
   */
  public void onProviderDisabled(String provider) {}
  
  public void onProviderEnabled(String provider) {}
  
  /**
   * Setting resumed lets the GPS retry timer act again.
   */
  protected void onResume()
  {
      Plugins.onResume("MainActivity", getApplicationContext());
    resumed = true;
    super.onResume();
  }
  
  public void onStatusChanged(String provider, int status, Bundle extras) {}
  
  /**
   * Builds the popup menu each time it opens. It sets the alarm row's text from the current state
   * and routes every row to menuClickListener, which closes the popup through menuDialog.
   */
  public void show_menu(View view)
  {
    LayoutInflater inflater = LayoutInflater.from(this);
    View dialogView = inflater.inflate(R.layout.dialog_layout, null);
    TextView titleView = dialogView.findViewById(R.id.enable_alarm_text);
    // Shows Disable Alarm while the alarm is on, and Enable Alarm when a limit exists but the
    // alarm is off. With no limit set, the layout's own text stays.
    if (alarmEnabled) {
        titleView.setText("Disable Alarm");
    }else if (alarmLimit != -1) {
        titleView.setText("Enable Alarm");
    }

    dialogView.findViewById(R.id.ChangeBg).setOnClickListener(menuClickListener);
    dialogView.findViewById(R.id.Changeco).setOnClickListener(menuClickListener);
    dialogView.findViewById(R.id.Changefont).setOnClickListener(menuClickListener);
    dialogView.findViewById(R.id.Scale).setOnClickListener(menuClickListener);
    dialogView.findViewById(R.id.Rest).setOnClickListener(menuClickListener);
    dialogView.findViewById(R.id.set_alarm).setOnClickListener(menuClickListener);
    dialogView.findViewById(R.id.Ed_alarm).setOnClickListener(menuClickListener);
    dialogView.findViewById(R.id.rating).setOnClickListener(menuClickListener);
    dialogView.findViewById(R.id.about).setOnClickListener(menuClickListener);

    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setView(dialogView);
    builder.setCancelable(true);
    // The dialog must be stored before any row can be clicked, because the shared listener
    // dismisses it first.
    menuDialog = builder.create();
    menuDialog.setCanceledOnTouchOutside(true);
    menuDialog.show();

    Configuration config = getApplicationContext().getResources().getConfiguration();
    // Edits the application configuration object in place. Clearing the XLARGE value (4) and
    // OR-ing in LARGE (3) leaves the size bits at LARGE for any starting size: XLARGE becomes 0
    // then 3, and NORMAL (2) stays 2 then becomes 3.
    config.screenLayout &= ~Configuration.SCREENLAYOUT_SIZE_XLARGE;
    config.screenLayout |= Configuration.SCREENLAYOUT_SIZE_LARGE;
  }
}
