package androidx.fragment.app;

/** Stand-in for androidx.fragment's BackStackRecord (served only as an AAR): one back stack entry. */
public final class BackStackRecord {
}
