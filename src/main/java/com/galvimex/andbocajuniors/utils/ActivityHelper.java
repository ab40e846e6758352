/*
 * Turns an int request type back into a DataService.WORKER_TYPE and forwards the result bundle to
 * the matching DataInterface callback, error or success.
 */
package com.galvimex.andbocajuniors.utils;

import android.os.Bundle;

import com.foxykeep.datadroid.activity.generic.DataInterface;
import com.galvimex.andbocajuniors.data.DataService;

public class ActivityHelper {

    public static void onRequestFinishedError(DataInterface dataInterface, int requestTypeOrdinal, Bundle resultData) {
        // The int must be an ordinal of WORKER_TYPE: 0 maps to the first constant, and a value
        // outside values() throws ArrayIndexOutOfBoundsException.
        DataService.WORKER_TYPE requestType = DataService.WORKER_TYPE.values()[requestTypeOrdinal];
        dataInterface.onRequestFinishedError(requestType, resultData);
    }

    public static void onRequestFinishedSuccess(DataInterface dataInterface, int requestTypeOrdinal, Bundle resultData) {
        DataService.WORKER_TYPE requestType = DataService.WORKER_TYPE.values()[requestTypeOrdinal];
        dataInterface.onRequestFinishedSuccess(requestType, resultData);
    }

}
