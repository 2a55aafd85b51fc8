package com.talrovik.batterysaverdoctorpower.activity;

import android.app.Activity;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talrovik.batterysaverdoctorpower.R;

/**
 * Locks the screen when the app is a device admin; otherwise asks the user to make it one.
 */
public class DeviceAdminActivity extends Activity {

    DevicePolicyManager devicePolicyManager;
    ComponentName adminComponent;
    // as in CleanActivity: on unless a false "KILL" extra comes (the home-screen shortcut sends none)
    boolean killProcessOnExit = true;

    /**
     * The device admin whose force-lock policy (res/xml/device_admin.xml) lets the app lock the
     * screen.
     */
    public static class AdminReceiver extends DeviceAdminReceiver {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null)
            killProcessOnExit = extras.getBoolean("KILL");

        devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        adminComponent = new ComponentName(this, AdminReceiver.class);
        // lockNow needs this receiver to be an active admin. Without it, the system refuses the
        // call.
        if (devicePolicyManager.isAdminActive(adminComponent)) {
            devicePolicyManager.lockNow();
            // Finishing here triggers onDestroy, which ends the process unless "KILL" was false.
            finish();
        } else {
            Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent);
            intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.setting_device_admin_explanation));
            // Whether the user grants or declines, onActivityResult only finishes. The screen is
            // not locked now; the next launch locks it.
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is not checked. Any answer closes the screen.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skipped on a configuration change, so that a rotation does not kill the process.
        if (killProcessOnExit && !isChangingConfigurations())
            android.os.Process.killProcess(android.os.Process.myPid());
    }
}
