/*
 * Holds the app's C2D_MESSAGE permission name as a constant for this package.
 */
package net.nend.android;

public final class Manifest
{
    public final static class permission
    {
        public final static String C2D_MESSAGE = "com.velredor.fushinyan.permission.C2D_MESSAGE";
    }
}
