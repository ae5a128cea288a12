// Stand-in for an activity of the ad SDK, which the splash loads by name.
package com.pujia;

import android.app.Activity;

public class x extends Activity {
}
