package androidx.core.content;

import android.content.Context;

/** Stand-in for androidx.core's ContextCompat (served only as an AAR): the framework's own calls. */
public final class ContextCompat {
    private ContextCompat() {
    }

    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
