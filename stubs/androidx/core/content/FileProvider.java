package androidx.core.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Stand-in for androidx.core's FileProvider (served only as an AAR): d() gives the content:// URI
 * of a file under the authority "&lt;package&gt;.fileprovider".
 */
public final class FileProvider {
    private FileProvider() {
    }

    public static Uri d(Context context, File file) {
        return new Uri.Builder().scheme("content").authority(context.getPackageName() + ".fileprovider")
                .path(file.getPath()).build();
    }
}
