package com.talrovik.batterysaverdoctorpower.activity;

import android.os.Bundle;

import com.talrovik.batterysaverdoctorpower.R;

/**
 * The RAM boost flow under the cool-down title: killing the running apps takes load off the CPU.
 */
public class CoolDownCPUActivity extends CleanRAMActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        // the service's CPU temperature reminder
        reminderNotificationId = 106;
        // The id is set before super.onCreate, so it is already in place when the scan starts.
        super.onCreate(bundle);
        // Must come after super.onCreate, because titleText is only found in initViews.
        titleText.setText(R.string.ram_title_cool_down);
    }
}
