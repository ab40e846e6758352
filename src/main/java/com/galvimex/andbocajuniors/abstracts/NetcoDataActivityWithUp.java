/*
 * Makes the action bar home item call onUpPressed, which by default navigates to the parent
 * activity in the same task; subclasses may override it.
 */
package com.galvimex.andbocajuniors.abstracts;

import android.support.v4.app.NavUtils;
import android.view.MenuItem;

public abstract class NetcoDataActivityWithUp extends NetcoDataActivity {

    protected void onUpPressed() {
        NavUtils.navigateUpFromSameTask(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onUpPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
