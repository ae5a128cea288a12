// Stand-in for the ad SDK's loader: with no SDK server here it fetches nothing and turns the switch on,
// so that the kind stored under kp in pj8data decides the handoff.
package android.support.v4.app;

import android.content.Context;

public class updata {
    public static void load(Context context) {
        a.k = true;
    }
}
