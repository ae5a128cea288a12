// Stand-in for the ad SDK's state: k, its switch; st, set to 2 by the splash on a handoff.
package android.support.v4.app;

public class a {
    public static volatile boolean k;
    public static int st;
}
