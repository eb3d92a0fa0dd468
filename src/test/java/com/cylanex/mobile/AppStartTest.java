/*
 * Starts the app through the manifest's launcher and checks that it opens MobileActivity with the
 * meeting button wired up and three items in the footer list.
 */
package com.cylanex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cylanex.mobile.activity.MobileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class AppStartTest {

    @Test
    public void theLauncherIsTheMainScreenWithItsViewsBound() throws Exception {
        // A null link makes start resolve the package's launch intent, not a VIEW link.
        Activity activity = AppLauncher.start(null);

        assertEquals(MobileActivity.class, activity.getClass());
        assertTrue(activity.findViewById(R.id.btn_startmeeting).hasOnClickListeners());
        assertEquals(3, ((androidx.recyclerview.widget.RecyclerView) activity.findViewById(R.id.rv_foot)).getAdapter().getItemCount());
    }
}
