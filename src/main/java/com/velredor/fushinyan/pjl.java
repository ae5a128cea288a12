/*
 * Shows a full-screen splash image for three seconds while a background thread runs updata.load,
 * then picks the next activity. After the delay, a stored "kp" value from the "pj8data"
 * preferences and the "pujiasdkver" manifest meta-data choose a com.pujia class to load by name.
 * Every other case, including a class that fails to load, falls back to UnityPlayerProxyActivity.
 * The shared launchState field lets onResume send a returning user to the Unity activity once the
 * delayed step has run.
 */
package com.velredor.fushinyan;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.a;
import android.support.v4.app.updata;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velredor.fushinyan.pj.R;
import com.nifty.cloud.mb.ncmbgcmplugin.UnityPlayerProxyActivity;

public class pjl extends Activity {

    int launchState = 0; // 0:初期状態 2:遷移処理を開始済み

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        (new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the main thread, so onCreate goes on to build the splash view without
				// waiting for this load.
				updata.load(pjl.this);
			}
		})).start();

        LinearLayout lm = new LinearLayout(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        lm.setLayoutParams(params);
        lm.setGravity(Gravity.CENTER_HORIZONTAL);

        ImageView iv = new ImageView(this);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		// Portrait uses pj0, and landscape or any other orientation uses pj1. CENTER_CROP fills
		// the screen while keeping the image's aspect ratio.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            iv.setBackgroundResource(R.drawable.pj0);
        } else {
            iv.setBackgroundResource(R.drawable.pj1);
        }
        lm.addView(iv);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        lp.gravity = Gravity.CENTER;
        addContentView(lm, lp);

        // The Handler is created on the main thread, so this runnable runs there after 3000 ms and
        // can start activities directly.
        new Handler().postDelayed(new Runnable() {
            int pujiaSdkVersion = 0;
            public void run() {        // 指定時間後に実行する処理
                // Set first so that onResume redirects to Unity when this activity is shown again,
                // for example after the user leaves the activity started below.
                launchState = 2;
                try {
                    // Bundle.getInt returns 0 when the key is absent, which sends kp 5 to Unity. A
                    // failed package lookup also leaves the version at 0.
                    pujiaSdkVersion = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getInt("pujiasdkver");
                } catch (NameNotFoundException e) {
                    e.printStackTrace();
                }
                if(a.k == true) {
                    SharedPreferences pref = getSharedPreferences("pj8data", MODE_PRIVATE );
                    // 0 when nothing was stored. Any value outside 1 to 5 keeps className at the
                    // bare prefix and leads to Unity.
                    int kp = pref.getInt("kp", 0);
                    if(kp > 0){
                        a.st = 2;
                    }
                    // Example: kp 3 gives "com.pujia.z", and kp 5 with version 3 or above gives
                    // "com.pujia.u".
                    String className = "com.pujia.";
                    if(kp == 1)className += "y";
                    else if(kp == 2)className += "x";
                    else if(kp == 3)className += "z";
                    else if(kp == 4)className += "v";
                    else if(kp == 5 && pujiaSdkVersion >= 3) className += "u";
                    // Must match the suffix rules above so that no class is loaded from the bare
                    // prefix. For example, kp=5 with version 2 goes to Unity.
                    if((kp > 0 && kp < 5) || (kp == 5 && pujiaSdkVersion >= 3)){
                        try {
                            Intent i = new Intent(pjl.this, getClassLoader().loadClass(className));
                            startActivity(i);
                            // Zero for both animations, so the switch away from the splash shows
                            // no transition. This branch doesn't call finish(), so the splash
                            // stays below the new activity.
                            overridePendingTransition(0, 0);
                        } catch (ClassNotFoundException e) {
                            // A class that can't be loaded falls back to the Unity activity, the
                            // same as the other branches.
                            e.printStackTrace();
                            Intent i = new Intent(pjl.this, UnityPlayerProxyActivity.class);
                            startActivity(i);
                            finish();
                        }
                    }else{
                        Intent i = new Intent(pjl.this, UnityPlayerProxyActivity.class);
                        startActivity(i);
                        finish();
                    }
                }else{
                    Intent i = new Intent(pjl.this, UnityPlayerProxyActivity.class);
                    startActivity(i);
                    finish();
                }
            }
        }, 3000);
    }

    @Override
    public void onResume(){
        // True only after the delayed runnable has run. On the first resume after onCreate,
        // launchState is still 0 and the splash stays.
        if (launchState == 2){
            Intent intent = new Intent(pjl.this, UnityPlayerProxyActivity.class);
            startActivity(intent);
            finish();
        }
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // バックキーの無効化
            return false;
        }
        // Other keys also return false, so this method reports no key press as handled.
        return false;
    }
}
