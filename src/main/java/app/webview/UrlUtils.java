/*
 * Holds two fixed sets, one of URL schemes and one of host names, for link handling. hostOf
 * extracts a lowercase host from a URL string.
 */
package app.webview;

import android.net.Uri;

import java.util.Locale;
import java.util.Set;

import app.result.Failure;
import kotlin.collections.SetsKt;

public abstract class UrlUtils {
    public static final Set schemes = SetsKt.setOf(new String[]{"http", "https", "about", "javascript", "blob", "data", "file"});
    public static final Set externalHosts = SetsKt.setOf(new String[]{"wa.me", "api.whatsapp.com", "web.whatsapp.com", "chat.whatsapp.com", "t.me", "telegram.me", "telegram.dog", "line.me", "play.google.com"});

    public static String hostOf(String str) {
        Object createFailure;
        try {
            String host = Uri.parse(str).getHost();
            // Locale.ROOT keeps the lowercasing independent of the device language.
            createFailure = host != null ? host.toLowerCase(Locale.ROOT) : null;
            if (createFailure == null) {
                createFailure = "";
            }
        } catch (Throwable th) {
            createFailure = new Failure(th);
        }
        // Both an exception and a URL without a host end as an empty string, so callers never
        // receive null.
        if (createFailure instanceof Failure) {
            return "";
        }
        return (String) createFailure;
    }
}
