package com.foxykeep.datadroid.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ResultReceiver;

import com.foxykeep.datadroid.interfaces.Worker;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs each request intent on a background thread through handleIntent and sends the result back
 * to the requester's ResultReceiver, which delivers it on the main thread. The app declares one
 * subclass as a service in its manifest; sendRequest finds it there.
 */
public abstract class WorkerService extends Service {

    private static final String EXTRA_WORKER_TYPE = "com.foxykeep.datadroid.extras.workerType";
    private static final String EXTRA_PARAMS = "com.foxykeep.datadroid.extras.params";
    private static final String EXTRA_RECEIVER = "com.foxykeep.datadroid.extras.receiver";

    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILURE = -1;

    private ExecutorService mExecutor;
    private Handler mHandler;
    private int mRunning;
    private int mLastStartId;

    /**
     * Starts the manifest's WorkerService subclass for one request. The params are copied, so the
     * worker never shares the caller's bundle; null becomes an empty bundle.
     */
    public static void sendRequest(Context context, int workerType, Bundle params, ResultReceiver receiver) {
        final Intent intent = new Intent();
        intent.setClassName(context, findServiceClass(context));
        intent.putExtra(EXTRA_WORKER_TYPE, workerType);
        intent.putExtra(EXTRA_PARAMS, params == null ? new Bundle() : new Bundle(params));
        intent.putExtra(EXTRA_RECEIVER, receiver);
        context.startService(intent);
    }

    private static String findServiceClass(Context context) {
        try {
            final ServiceInfo[] services = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
            if (services != null) {
                for (ServiceInfo service : services) {
                    final Class<?> c = Class.forName(service.name, false, WorkerService.class.getClassLoader());
                    if (WorkerService.class.isAssignableFrom(c)) {
                        return service.name;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No WorkerService declared in the manifest");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mExecutor = Executors.newCachedThreadPool();
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        mRunning++;
        mLastStartId = startId;
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    handleIntent(intent, false);
                } finally {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Stops only when no request is running and none arrived since.
                            if (--mRunning == 0) {
                                stopSelf(mLastStartId);
                            }
                        }
                    });
                }
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        mExecutor.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Called on a background thread for each request intent.
     */
    protected abstract void handleIntent(Intent intent, boolean fromDB);

    /**
     * Runs the worker with the request params and sends the bundle it returns. A RuntimeException
     * from the worker reaches the caller, which sends the failure.
     */
    protected void sendSuccess(Intent intent, Worker worker) {
        final Bundle result = worker.start(intent.getBundleExtra(EXTRA_PARAMS));
        send(intent, RESULT_SUCCESS, result);
    }

    /**
     * No result is cached; the same as sendSuccess.
     */
    protected void sendSuccessWithCache(Intent intent, Worker worker) {
        sendSuccess(intent, worker);
    }

    protected void sendFailure(Intent intent, Bundle data) {
        send(intent, RESULT_FAILURE, data);
    }

    /**
     * Hands the result to the requester's receiver from the main thread, where it is delivered.
     */
    private void send(Intent intent, final int resultCode, final Bundle data) {
        final ResultReceiver receiver = intent.getParcelableExtra(EXTRA_RECEIVER);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                receiver.send(resultCode, data);
            }
        });
    }
}
