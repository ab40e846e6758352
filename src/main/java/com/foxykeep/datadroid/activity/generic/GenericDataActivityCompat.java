package com.foxykeep.datadroid.activity.generic;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;

import com.foxykeep.datadroid.service.WorkerService;

/**
 * Activity that loads requests by worker type. Results come back later on the main thread and
 * are dropped once the activity is destroyed. An auto refresh reloads its type a set delay after
 * each finish, and stops while paused.
 */
public abstract class GenericDataActivityCompat<T extends Enum<T>> extends AppCompatActivity {

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Worker ordinal mapped to its auto refresh.
     */
    private final SparseArray<AutoRefresh> mAutoRefreshes = new SparseArray<AutoRefresh>();

    private boolean mAutoRefreshPaused = false;

    private boolean mDestroyed = false;

    private class AutoRefresh implements Runnable {
        private final T mType;
        private final Bundle mParams;
        private final long mDelay;

        AutoRefresh(T type, Bundle params, long delay) {
            mType = type;
            mParams = params;
            mDelay = delay;
        }

        @Override
        public void run() {
            invalidateRequest(mType);
            loadRequest(mType, mParams);
        }
    }

    public void loadRequest(T type, Bundle params) {
        final int workerType = type.ordinal();
        WorkerService.sendRequest(this, workerType, params, new ResultReceiver(mHandler) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                if (mDestroyed) {
                    return;
                }
                if (resultCode == WorkerService.RESULT_SUCCESS) {
                    onRequestFinishedSuccess(getWorkerTypeByOrdinal(workerType), resultData);
                } else {
                    onRequestFinishedError(getWorkerTypeByOrdinal(workerType), resultData);
                }
                final AutoRefresh autoRefresh = mAutoRefreshes.get(workerType);
                if (autoRefresh != null && !mAutoRefreshPaused) {
                    mHandler.removeCallbacks(autoRefresh);
                    mHandler.postDelayed(autoRefresh, autoRefresh.mDelay);
                }
            }
        });
    }

    /**
     * No finished request is kept, so there is nothing to forget.
     */
    public void invalidateRequest(T type) {
    }

    /**
     * Loads now, then again delay ms after each finish of this type.
     */
    public void addAutoRefresh(Bundle params, long delay, T type) {
        mAutoRefreshes.put(type.ordinal(), new AutoRefresh(type, params, delay));
        loadRequest(type, params);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only after a real pause: on the first resume the initial loads reschedule themselves.
        if (mAutoRefreshPaused) {
            for (int i = 0; i < mAutoRefreshes.size(); i++) {
                final AutoRefresh autoRefresh = mAutoRefreshes.valueAt(i);
                mHandler.postDelayed(autoRefresh, autoRefresh.mDelay);
            }
        }
        mAutoRefreshPaused = false;
    }

    @Override
    protected void onPause() {
        for (int i = 0; i < mAutoRefreshes.size(); i++) {
            mHandler.removeCallbacks(mAutoRefreshes.valueAt(i));
        }
        mAutoRefreshPaused = true;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mDestroyed = true;
        super.onDestroy();
    }

    protected abstract T getWorkerTypeByOrdinal(int ordinal);

    public abstract void onRequestFinishedSuccess(T type, Bundle result);

    public abstract void onRequestFinishedError(T type, Bundle result);
}
