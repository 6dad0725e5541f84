/*
 * A smoke runner rather than an assertion test: it starts a registered main screen and waits for
 * the checking step to finish. It then continues past that step and prints the location, status,
 * VIP state and connect label to standard output.
 */
package com.bramevik.supervpnfree;

import android.view.View;

import com.bramevik.supervpnfree.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        MainActivity activity = ScreenTest.startMain(null);
        Host.waitFor(() -> activity.checkingContinueLayout.getVisibility() == View.VISIBLE);
        activity.checkingContinueButton.performClick();
        System.out.println("Location: " + activity.countryText.getText() + "\nStatus: " + activity.statusText.getText()
                + "\nVIP: " + activity.vipStatusText.getText() + " - " + activity.vipTimerText.getText()
                + "\nButton: " + activity.connectButton.connectButton.getText());
    }
}
