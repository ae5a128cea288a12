// Stand-in for the Unity plugin's activity that starts the Unity player; Unity is not rebuilt here.
package com.nifty.cloud.mb.ncmbgcmplugin;

import android.app.Activity;

public class UnityPlayerProxyActivity extends Activity {
}
