package androidx.fragment.app;

import androidx.activity.OnBackPressedDispatcher;

import java.util.ArrayList;
import java.util.HashMap;

import app.webview.BackHandler;

/**
 * Stand-in for androidx.fragment's FragmentManager (served only as an AAR): a back stack of
 * records, with no queued transactions, whose back handler is enabled while the stack is not empty.
 */
public final class FragmentManager {
    public final ArrayList mBackStack = new ArrayList();
    public final ArrayList mTmpRecords = new ArrayList();
    public final ArrayList mTmpIsPop = new ArrayList();
    public final FragmentStore mFragmentStore = new FragmentStore();
    public final BackHandler mOnBackPressedCallback = new BackHandler(this);
    public final OnBackPressedDispatcher mOnBackPressedDispatcher;
    public boolean mExecutingActions;

    public FragmentManager(OnBackPressedDispatcher dispatcher) {
        this.mOnBackPressedDispatcher = dispatcher;
    }

    /** No transactions are ever queued here, so there is nothing to run. */
    public void execPendingActions(boolean allowStateLoss) {
    }

    /** Starts from empty scratch lists. */
    public void ensureExecReady(boolean allowStateLoss) {
        cleanupExec();
    }

    /** The popped records were taken off mBackStack already; records hold no fragments to move. */
    public void removeRedundantOperationsAndExecute(ArrayList records, ArrayList isPop) {
    }

    public void cleanupExec() {
        mExecutingActions = false;
        mTmpRecords.clear();
        mTmpIsPop.clear();
    }

    public void updateOnBackPressedCallbackEnabled() {
        mOnBackPressedCallback.isEnabled = !mBackStack.isEmpty();
    }

    /** The active fragments by id. */
    public static final class FragmentStore {
        public final HashMap mActive = new HashMap();
    }
}
