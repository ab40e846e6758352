package com.foxykeep.datadroid.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;

import com.foxykeep.datadroid.service.WorkerService;

/**
 * Fragment that loads requests by worker type ordinal. Results come back later on the main
 * thread under the same ordinal, and are dropped once the fragment has lost its activity or view.
 */
public abstract class DataFragment extends Fragment {

    /**
     * Every call starts a new fetch, so refresh changes nothing.
     */
    public void loadRequest(final int workerType, Bundle params, boolean refresh) {
        WorkerService.sendRequest(getActivity(), workerType, params, new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                if (getActivity() == null || getView() == null) {
                    return;
                }
                if (resultCode == WorkerService.RESULT_SUCCESS) {
                    onRequestFinishedSuccess(workerType, resultData);
                } else {
                    onRequestFinishedError(workerType, resultData);
                }
            }
        });
    }

    /**
     * No finished request is kept, so there is nothing to forget.
     */
    public void invalidateRequest(int workerType) {
    }

    public abstract void onRequestFinishedSuccess(int workerType, Bundle result);

    public abstract void onRequestFinishedError(int workerType, Bundle result);
}
