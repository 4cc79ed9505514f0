/*
 * Shows a device-choice page with one button per headset type and stores the choice in the default
 * shared preferences under "device_list". refresh reads the stored value, so either stored value
 * draws exactly one of the two group-1 buttons as selected. handleItemClick writes the new value
 * and returns a refresh response, which redraws the buttons from the preference.
 */
package com.calvotix.mobilevrstation.wizard.global;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.calvotix.mobilevrstation.R;
import com.calvotix.mobilevrstation.activities.utils.CommonReferences;
import com.calvotix.mobilevrstation.wizard.base.AbstractWizPage;
import com.calvotix.mobilevrstation.wizard.base.WizPageItemResponse;

public class GlobalOptionsWizPage extends AbstractWizPage {

    @Override
    public void refresh() {
        super.refresh();

        header(R.string.global_header_device);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(CommonReferences.applicationContext);
        // An unset preference falls back to "cardboard", so a fresh install shows the cardboard
        // button as selected.
        String deviceName = sharedPreferences.getString("device_list", "cardboard");

        text("You have a cardboard based headset");
        button(R.string.global_value_cardboard, R.mipmap.wizard_icon_cardboard, "cardboard".equals(deviceName), 1, 0);

        text("You have a daydream based headset.");
        text("You should launch the app via daydream instead.");
        button(R.string.global_value_daydream, R.mipmap.wizard_icon_daydream, "daydream".equals(deviceName), 1, 1);
    }

    @Override
    public WizPageItemResponse handleItemClick(int group, int index) {

        // Index 0 maps to "cardboard" and index 1 to "daydream", matching the order of the buttons
        // in refresh. commit writes synchronously, so the refresh that follows reads the new
        // value.
        if (group == 1) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(CommonReferences.applicationContext);
            if (index == 0) {
                sharedPreferences.edit().putString("device_list", "cardboard").commit();
            } else if (index == 1) {
                sharedPreferences.edit().putString("device_list", "daydream").commit();
            }
            return WizPageItemResponse.refresh();
        }

        return super.handleItemClick(group, index);
    }
}
