/*
 * Stand-in for the support library's FileProvider: only getUriForFile, which names the file in a
 * content Uri of the given authority. Left out of the SDK's jar.
 */
package android.support.v4.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileProvider {

    public static Uri getUriForFile(Context context, String authority, File file) {
        // Any file is accepted here, while the real method throws IllegalArgumentException for
        // files outside its configured roots.
        return new Uri.Builder().scheme("content").authority(authority)
                .path("root" + file.getAbsolutePath()).build();
    }
}
