package com.brivanix.photo.vault.gps2;

import com.apptool.gpsspeed.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the speedometer in Robolectric, feeds it the GPS speeds (m/s) of -Dspeeds one second
 * apart and prints what the screen shows. Run it with
 * mvn -q test -Dtest=SpeedometerLauncher -Dspeeds=10,20,15
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedometerLauncher
{
  @Test
  public void run() throws InterruptedException
  {
    MainActivity activity = Host.start(true);
    // Lets the clock and battery fill in before the first fix.
    Host.idle(1000);
    // Without -Dspeeds, the empty property splits into one empty entry, which is skipped, so only
    // the idle screen is printed.
    for (String speed : System.getProperty("speeds", "").split(","))
    {
      if (!speed.trim().isEmpty())
      {
        // A value that is not a number throws NumberFormatException and fails the run.
        Host.fix(activity, Float.parseFloat(speed.trim()));
      }
    }
    System.out.println("Speed    " + Host.text(activity, R.id.speedtv) + " " + Host.text(activity, R.id.kind));
    System.out.println("Average  " + Host.text(activity, R.id.tv_setavgspeed) + " " + Host.text(activity, R.id.tv_avgtype));
    System.out.println("Maximum  " + Host.text(activity, R.id.tv_setmaxspeed) + " " + Host.text(activity, R.id.tv_setmaxtype));
    System.out.println("Distance " + Host.text(activity, R.id.tv_setdistance) + " " + Host.text(activity, R.id.tv_setDistance_type));
    System.out.println("Elapsed  " + Host.text(activity, R.id.tv_setelstime));
    System.out.println("Clock    " + Host.text(activity, R.id.textClock) + " " + Host.text(activity, R.id.time_state));
    System.out.println("Battery  " + Host.text(activity, R.id.tv_setbattery) + Host.text(activity, R.id.tv_lev));
  }
}
