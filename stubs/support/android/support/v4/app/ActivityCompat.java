/*
 * Stand-in for the support library's ActivityCompat (which extends ContextCompat): it inherits
 * checkSelfPermission, the only member this project calls. Left out of the SDK's jar.
 */
package android.support.v4.app;

import android.support.v4.content.ContextCompat;

public class ActivityCompat extends ContextCompat {
}
