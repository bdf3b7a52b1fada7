/*
 * Handles a back press with one of two behaviors, fixed by kind at construction. For the activity,
 * it closes a fullscreen custom view, or hides the overlay while going back, or steps back in
 * WebView history. Failing those, it finishes the activity only on a second press within two
 * seconds. For a FragmentManager, it pops the top back-stack record when the manager's own
 * callback is enabled, and otherwise forwards the press to its dispatcher. isEnabled starts true
 * for the activity and false for the fragment manager.
 */
package app.webview;

import android.view.View;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;

import com.evvotec.webview.MainActivity;
import com.evvotec.webview.R;

import functions.Initializer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BackHandler {

    public boolean isEnabled;

    /**
     * Copy-on-write, so the list can be iterated while entries are added or removed.
     */
    public final CopyOnWriteArrayList callbacks;

    public Initializer onBackInvokedCallback;

    // 0: back navigation of the activity, 1: back stack of the fragment manager
    public int kind;

    /**
     * Holds a MainActivity for kind 0 or a FragmentManager for kind 1. handleOnBackPressed casts
     * by kind, and each constructor sets both fields together so they agree.
     */
    public Object owner;

    public final void handleOnBackPressed() {
        switch (this.kind) {
            case 0: {
                MainActivity activity = (MainActivity) this.owner;
                // An open fullscreen custom view takes priority: it is dismissed through the
                // chrome client, and the press ends there.
                if (activity.customView != null) {
                    activity.getChromeClient().onHideCustomView();
                    return;
                }
                // The overlay is hidden only when there is history to return to; otherwise it
                // stays visible and the exit logic below runs.
                if (activity.binding.overlay.getVisibility() == View.VISIBLE
                        && activity.binding.webView.canGoBack()) {
                    activity.binding.overlay.setVisibility(View.GONE);
                    activity.binding.webView.goBack();
                    return;
                }
                if (activity.binding.webView.canGoBack()) {
                    activity.binding.webView.goBack();
                } else {
                    long now = System.currentTimeMillis();
                    // With the last press at 10000 ms, a press at 11500 is 1500 ms later and
                    // finishes the activity. A press at 12500 instead stores the new time and
                    // shows the reminder toast.
                    if (now - activity.lastBackPressTime < 2000) {
                        activity.finish();
                    } else {
                        activity.lastBackPressTime = now;
                        String string = activity.getString(R.string.press_back_again);
                        activity.showToast(string);
                    }
                }
                return;
            }
            default: {
                FragmentManager fragmentManager2 = (FragmentManager) this.owner;
                // Queued transactions run first so the back stack reflects them before anything is
                // popped.
                fragmentManager2.execPendingActions(true);
                if (fragmentManager2.mOnBackPressedCallback.isEnabled) {
                    fragmentManager2.execPendingActions(false);
                    fragmentManager2.ensureExecReady(true);
                    ArrayList arrayList = fragmentManager2.mTmpRecords;
                    ArrayList arrayList2 = fragmentManager2.mTmpIsPop;
                    ArrayList arrayList3 = fragmentManager2.mBackStack;
                    // Index of the top record, or -1 when the back stack is null or empty, in
                    // which case nothing is popped.
                    int size = arrayList3 != null && !arrayList3.isEmpty() ? fragmentManager2.mBackStack.size() - 1 : -1;
                    if (size >= 0) {
                        int size2 = fragmentManager2.mBackStack.size();
                        // size2 counts down from the stack size and stops below the top index, so
                        // exactly one record moves into the temp lists, marked as a pop.
                        while (true) {
                            size2--;
                            if (size2 < size) {
                                break;
                            }
                            arrayList.add((BackStackRecord) fragmentManager2.mBackStack.remove(size2));
                            arrayList2.add(Boolean.TRUE);
                        }
                        fragmentManager2.mExecutingActions = true;
                        try {
                            fragmentManager2.removeRedundantOperationsAndExecute(fragmentManager2.mTmpRecords, fragmentManager2.mTmpIsPop);
                        } finally {
                            fragmentManager2.cleanupExec();
                        }
                    }
                    // After the pop, the callback's enabled state is recomputed and null entries
                    // are purged from the active-fragment map.
                    fragmentManager2.updateOnBackPressedCallbackEnabled();
                    ((HashMap) fragmentManager2.mFragmentStore.mActive).values().removeAll(Collections.singleton(null));
                    return;
                }
                // When the manager's callback is disabled, the press goes to the dispatcher
                // instead.
                fragmentManager2.mOnBackPressedDispatcher.onBackPressed();
                return;
            }
        }
    }

    public BackHandler(MainActivity activity) {
        this(true);
        this.kind = 0;
        this.owner = activity;
    }

    public BackHandler(FragmentManager fragmentManager) {
        this(false);
        this.kind = 1;
        this.owner = fragmentManager;
    }

    /**
     * Shared setup for both constructors: an empty callback list and no invoked callback.
     */
    public BackHandler(boolean z) {
        this.isEnabled = z;
        this.callbacks = new CopyOnWriteArrayList<>();
        this.onBackInvokedCallback = null;
    }
}
