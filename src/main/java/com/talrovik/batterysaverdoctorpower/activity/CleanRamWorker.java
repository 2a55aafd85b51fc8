/*
 * An AnimatedView subclass that keeps a reference to CleanRAMActivity and passes start and update
 * straight to the base class unchanged.
 */
package com.talrovik.batterysaverdoctorpower.activity;

import android.content.Context;

import com.talrovik.batterysaverdoctorpower.AnimatedView;

class CleanRamWorker extends AnimatedView {

    final CleanRAMActivity activity;

    CleanRamWorker(CleanRAMActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void start() {
        super.start();
    }

    @Override
    public void update(int percentage) {
        super.update(percentage);
    }

}
