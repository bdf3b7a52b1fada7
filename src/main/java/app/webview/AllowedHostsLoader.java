/*
 * Builds an ordered list of allowed origins from one built-in entry plus comma-separated entries
 * split from an empty source. Each entry is whitespace-trimmed and stripped of trailing slashes,
 * and empty entries are dropped. Duplicates are then removed in first-seen order. As an
 * Initializer, it fits SynchronizedLazy's constructor.
 */
package app.webview;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import collections.CollectionUtils;
import collections.EmptyList;
import functions.Initializer;
import runtime.FunctionBase;
import text.StringUtils;

public final class AllowedHostsLoader extends FunctionBase implements Initializer {
    public static final AllowedHostsLoader INSTANCE = new AllowedHostsLoader();

    @Override
    public final Object invoke() {
        List split;
        List listOf = Collections.singletonList("https://site.example");
        String value = ",";
        CharSequence value3 = "";
        // Because the source is empty, no comma is found, and the else branch yields one empty
        // entry, which the later length filter removes.
        int indexOf = StringUtils.indexOf((CharSequence) value3, value, 0, false);
        if (indexOf != -1) {
            ArrayList arrayList2 = new ArrayList(10);
            int i = 0;
            do {
                // Every piece between commas is kept, including empty ones from adjacent commas:
                // "a,,b" gives "a", "", "b". Scanning resumes just past the separator.
                arrayList2.add(value3.subSequence(i, indexOf).toString());
                i = value.length() + indexOf;
                indexOf = StringUtils.indexOf((CharSequence) value3, value, i, false);
            } while (indexOf != -1);
            arrayList2.add(value3.subSequence(i, value3.length()).toString());
            split = arrayList2;
        } else {
            split = Collections.singletonList("".toString());
        }
        int size = listOf.size();
        ArrayList combined = new ArrayList(split.size() + size);
        combined.addAll(listOf);
        combined.addAll(split);
        ArrayList arrayList3 = new ArrayList(CollectionUtils.sizeOf(combined));
        Iterator it2 = combined.iterator();
        while (it2.hasNext()) {
            String trim = StringUtils.trim((String) it2.next()).toString();
            char[] delimiters = {'/'};
            int length = trim.length() - 1;
            CharSequence trimmed;
            // drops trailing '/' characters
            trimEnd:
            {
                // Walks back from the last character while it is '/'. The first other character
                // sets the end, so "host//" keeps indices 0..3 and becomes "host". An empty or
                // all-slash string falls through to "".
                if (length >= 0) {
                    while (true) {
                        int previous = length - 1;
                        char charAt = trim.charAt(length);
                        int match = 0;
                        while (true) {
                            // The delimiter array holds one character, so reaching index 1 means
                            // no match, which is flagged as -1.
                            if (match >= 1) {
                                match = -1;
                                break;
                            }
                            if (charAt == delimiters[match]) {
                                break;
                            }
                            match++;
                        }
                        if (match < 0) {
                            trimmed = trim.subSequence(0, length + 1);
                            break trimEnd;
                        }
                        if (previous < 0) {
                            break;
                        }
                        length = previous;
                    }
                }
                trimmed = "";
            }
            arrayList3.add(trimmed.toString());
        }
        ArrayList arrayList4 = new ArrayList();
        Iterator it3 = arrayList3.iterator();
        while (it3.hasNext()) {
            Object next = it3.next();
            String str = (String) next;
            if (str.length() > 0) {
                arrayList4.add(next);
            }
        }
        // LinkedHashSet removes duplicates but keeps first-seen order, so the built-in origin
        // stays first.
        LinkedHashSet linkedHashSet = new LinkedHashSet(arrayList4);
        Object iterable = EmptyList.INSTANCE;
        int size1 = linkedHashSet.size();
        // The result depends on the count: zero gives EmptyList.INSTANCE, one gives a singleton
        // list, and more give a new ArrayList.
        if (size1 != 0) {
            if (size1 != 1) {
                iterable = new ArrayList(linkedHashSet);
            } else {
                iterable = Collections.singletonList(linkedHashSet instanceof List ? (Object) ((List) linkedHashSet).get(0) : linkedHashSet.iterator().next());
            }
        }
        return iterable;
    }
}
