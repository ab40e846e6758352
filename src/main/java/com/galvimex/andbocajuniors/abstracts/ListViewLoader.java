/*
 * Contract for screens that load list items by worker type with a request bundle.
 */
package com.galvimex.andbocajuniors.abstracts;

import android.os.Bundle;

import com.galvimex.andbocajuniors.data.DataService.WORKER_TYPE;

public interface ListViewLoader {

    String SAVE_STATE_ITEMS = "SaveStateItems";

    void loadItems(WORKER_TYPE workerType, Bundle bundle);
}
