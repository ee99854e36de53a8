/*
 * Resolves the package's launcher activity, builds it from the launcher intent, and checks that it
 * is the custom-image screen, with its URL field present and the apply button hidden.
 */
package com.albelio.lovewall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherStartsCustomImageWithAdsLoaded() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(main, 0);
        // Exactly one match means the package declares a single launcher entry.
        assertEquals(1, launchers.size());
        Class<? extends Activity> launcher =
                Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);

        Activity activity = Robolectric.buildActivity(launcher, main).setup().get();

        assertTrue(activity instanceof Custom_Image);
        assertNotNull(activity.findViewById(R.id.editTextText));
        assertEquals(View.GONE, activity.findViewById(R.id.apply2).getVisibility());
        // The application's onCreate initialises ads and then loads both placements before the
        // activity exists, so the activity's interstitial show finds a loaded placement and logs
        // it as shown; testMode=false comes from AllData.TestMode.
        assertEquals(List.of("initialize YOUR_UNITY_GAME_ID testMode=false",
                "load Interstitial_Android", "load Rewarded_Android",
                "show Interstitial_Android: shown"), TestSupport.adLog());
    }
}
