/*
 * Base fragment that issues data requests by WORKER_TYPE and can repeat chosen ones.
 * addAutoRefresh loads once and registers a runnable that invalidates and reloads. Each finished
 * request for that worker, success or error, posts its runnable again after the delay, so the next
 * refresh is timed from when the last one completed. onPause removes pending runnables and
 * onResume reposts them. Requests reach the lower layer as ordinals, and mWorkerTypesRunnables
 * maps them back to runnables.
 */
package com.galvimex.andbocajuniors.abstracts;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;

import com.foxykeep.datadroid.activity.DataFragment;
import com.foxykeep.datadroid.activity.generic.DataInterface;
import com.galvimex.andbocajuniors.data.DataService.WORKER_TYPE;
import com.galvimex.andbocajuniors.utils.ActivityHelper;

import java.util.HashMap;

public abstract class NetcoDataFragment extends DataFragment implements DataInterface<WORKER_TYPE> {

    protected boolean mIsPaused = false;

    protected Handler mHandler;

    /**
     * Refresh runnable to its delay in milliseconds, used whenever the runnable is posted.
     */
    private HashMap<Runnable, Long> mRunnables;

    /**
     * Worker ordinal to refresh runnable, so completion callbacks, which only carry the ordinal,
     * can find what to reschedule.
     */
    private SparseArray<Runnable> mWorkerTypesRunnables;

    protected Context mAppContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        mRunnables = new HashMap<Runnable, Long>();
        mWorkerTypesRunnables = new SparseArray<Runnable>();
    }

    /**
     * Uses the maps built in onCreate, so it must be called after onCreate.
     */
    protected void addAutoRefresh(Runnable runnableAction, long delay, WORKER_TYPE worker) {
        mRunnables.put(runnableAction, delay);
        mWorkerTypesRunnables.put(worker.ordinal(), runnableAction);
    }

    protected void addAutoRefresh(long delay, final WORKER_TYPE workerType) {
        // The cast picks the Bundle overload; a bare null would match both three-argument
        // overloads.
        addAutoRefresh((Bundle)null, delay, workerType);
    }

    /**
     * The first load runs here without invalidation; each later cycle calls invalidateRequest
     * before loadRequest with the same bundle, which may be null.
     */
    protected void addAutoRefresh(final Bundle bundle, long delay, final WORKER_TYPE workerType) {
        Runnable runnableAction = new Runnable() {
            @Override
            public void run() {
                invalidateRequest(workerType);
                loadRequest(workerType, bundle);
            }
        };
        loadRequest(workerType, bundle);
        addAutoRefresh(runnableAction, delay, workerType);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reposts only after a real pause; on the first resume the initial load's completion
        // schedules the first refresh. With a 30000 ms delay, the refresh runs 30 s after
        // resuming.
        if (mIsPaused && mRunnables != null && mRunnables.size() != 0) {
            for (Runnable runnableAction : mRunnables.keySet()) {
                long delay = mRunnables.get(runnableAction);
                mHandler.postDelayed(runnableAction, delay);
            }
        }
        mIsPaused = false;
    }

    private void onRequestFinished(Runnable runnableAction) {
        // Skipped while paused; removing first keeps a runnable from being queued twice.
        if (!mIsPaused && mRunnables != null && mRunnables.size() != 0 && mRunnables.containsKey(runnableAction)) {
            long delay = mRunnables.get(runnableAction);
            mHandler.removeCallbacks(runnableAction);
            mHandler.postDelayed(runnableAction, delay);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mRunnables != null && mRunnables.size() != 0) {
            for (Runnable runnableAction : mRunnables.keySet()) {
                mHandler.removeCallbacks(runnableAction);
            }
        }
        mIsPaused = true;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The application context stays valid after the activity is gone.
        mAppContext = activity.getApplicationContext();
    }

    @Override
    public void onRequestFinishedError(int workerType, Bundle resultData) {
        ActivityHelper.onRequestFinishedError(this, workerType, resultData);

        // Only workers registered through addAutoRefresh are rescheduled.
        if (mWorkerTypesRunnables != null && mWorkerTypesRunnables.size() != 0 && mWorkerTypesRunnables.get(workerType) != null) {
            Runnable runnableAction = mWorkerTypesRunnables.get(workerType);
            onRequestFinished(runnableAction);
        }
    }

    @Override
    public void onRequestFinishedSuccess(int workerType, Bundle resultData) {
        ActivityHelper.onRequestFinishedSuccess(this, workerType, resultData);

        if (mWorkerTypesRunnables != null && mWorkerTypesRunnables.size() != 0 && mWorkerTypesRunnables.get(workerType) != null) {
            Runnable runnableAction = mWorkerTypesRunnables.get(workerType);
            onRequestFinished(runnableAction);
        }
    }

    protected void displayNoResults() {
    }

    /**
     * Returns null before the view is created or after it is destroyed.
     */
    public View findViewById(int id) {
        return getView() != null ? getView().findViewById(id) : null;
    }

    @Override
    public void loadRequest(WORKER_TYPE workerType, Bundle bundle) {
        loadRequest(workerType, bundle, false);
    }

    @Override
    public void loadRequest(WORKER_TYPE workerType, Bundle bundle, boolean refresh) {
        // Converts to the ordinal that getWorkerTypeByOrdinal turns back into the enum.
        loadRequest(workerType.ordinal(), bundle, refresh);
    }

    @Override
    public void invalidateRequest(WORKER_TYPE workerType) {
        invalidateRequest(workerType.ordinal());
    }
}
