/*
 * Smoke tests started from the launcher screen. One test launches ActivityQC as the home launcher
 * would and prints every visible text. It then renders the decor view at 480×800 into a PNG at the
 * path given by the screenshot system property and checks that MyService was started. The other
 * tests check which screen each main button opens and with which extras, and that every activity
 * listed in the manifest survives a full create-start-resume setup.
 */
package com.talrovik.batterysaverdoctorpower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrovik.batterysaverdoctorpower.activity.BatteryInfoActivity;
import com.talrovik.batterysaverdoctorpower.activity.CleanActivity;
import com.talrovik.batterysaverdoctorpower.activity.CleanRAMActivity;
import com.talrovik.batterysaverdoctorpower.myservice.MyService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;

/**
 * Native graphics mode makes Canvas drawing produce real pixels, which the screenshot needs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherTest {

    // The README's start command: starts the app as the launcher intent does, prints the screen's
    // texts and writes target/screenshot.png.
    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.talrovik.batterysaverdoctorpower", ActivityQC.class.getName());
        Activity activity = Robolectric.buildActivity(ActivityQC.class, launch).setup().get();
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // An exact measure and layout pass is needed first, because a view that was never laid out
        // has zero size and draws nothing.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The screenshot property must be set when the test runs; without it FileOutputStream
        // receives a null path and throws.
        try (FileOutputStream out = new FileOutputStream(System.getProperty("screenshot"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(MyService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    /**
     * Walks the view tree depth-first and prints the text of each TextView that is shown, meaning
     * it and all its ancestors are visible.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown())
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }

    @Test
    public void opensEachScreen() {
        Activity activity = Robolectric.buildActivity(ActivityQC.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.btn_battery_info).performClick();
        assertEquals(BatteryInfoActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btn_junk_clean).performClick();
        Intent clean = shadow.getNextStartedActivity();
        assertEquals(CleanActivity.class.getName(), clean.getComponent().getClassName());
        // Both cleaner screens are opened with KILL false, so closing them leaves the app process
        // running.
        assertEquals(false, clean.getBooleanExtra("KILL", true));
        activity.findViewById(R.id.btn_ram_boost).performClick();
        Intent boost = shadow.getNextStartedActivity();
        assertEquals(CleanRAMActivity.class.getName(), boost.getComponent().getClassName());
        assertEquals(false, boost.getBooleanExtra("KILL", true));
    }

    @Test
    public void everyManifestActivityOpens() throws Exception {
        Activity launcher = Robolectric.buildActivity(ActivityQC.class).setup().get();
        for (ActivityInfo info : launcher.getPackageManager().getPackageInfo(launcher.getPackageName(),
                PackageManager.GET_ACTIVITIES).activities) {
            // info.name is the fully qualified class name. asSubclass throws ClassCastException,
            // failing the test, if a manifest entry is not an Activity.
            Class<? extends Activity> screen = Class.forName(info.name).asSubclass(Activity.class);
            assertNotNull(info.name, Robolectric.buildActivity(screen).setup().get());
        }
    }
}
