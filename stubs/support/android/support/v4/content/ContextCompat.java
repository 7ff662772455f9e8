/*
 * Stand-in for the support library's ContextCompat, which no registry serves in a usable form:
 * only the member this project calls. Compiled with the SDK, left out of its jar.
 */
package android.support.v4.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
