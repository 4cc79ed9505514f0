/*
 * Page for a profile's advanced settings that shows one button per ProfileSet of the controller
 * and opens ProfileSetActivity for the clicked set. beforeShow calls up and then pushes the given
 * state into the controller. beforePop pulls the state back and then calls down, undoing those
 * steps in reverse order. The two hooks are meant to run as a pair around each display of the
 * page.
 */
package com.calvotix.mobilevrstation.wizard.profile;

import android.app.Activity;
import android.content.Intent;

import com.calvotix.mobilevrstation.R;
import com.calvotix.mobilevrstation.activities.ProfileSetActivity;
import com.calvotix.mobilevrstation.profile.ProfileController;
import com.calvotix.mobilevrstation.profile.ProfileManager;
import com.calvotix.mobilevrstation.profile.ProfileSet;
import com.calvotix.mobilevrstation.profile.ProfileState;
import com.calvotix.mobilevrstation.wizard.base.AbstractWizPage;
import com.calvotix.mobilevrstation.wizard.base.IntentInterface;
import com.calvotix.mobilevrstation.wizard.base.WizPageItemResponse;

public class AdvancedProfileWizPage extends AbstractWizPage {

    ProfileState state;

    public AdvancedProfileWizPage(ProfileState state) {
        this.state = state;
    }

    @Override
    public void refresh() {
        super.refresh();

        ProfileController profileController = ProfileManager.SINGLETON.getController();

        // x counts the buttons, so each button's index equals its set's position in getSets.
        // ProfileSetActivity receives that position as PROFILE_SET_INDEX.
        int x = 0;
        for (int i = 0, max = profileController.getSets().size(); i < max; i++) {
            ProfileSet profileSet = profileController.getSets().get(i);
            button(profileSet.getTitleId(), profileSet.getIconResourceId(), false, 1, x++);
        }
    }

    @Override
    public void beforeShow() {
        ProfileManager.SINGLETON.getController().up();
        ProfileManager.SINGLETON.getController().push(state, true);
        super.beforeShow();
    }

    @Override
    public void beforePop() {
        super.beforePop();
        ProfileManager.SINGLETON.getController().pull(state);
        ProfileManager.SINGLETON.getController().down();
    }

    @Override
    public WizPageItemResponse handleItemClick(final int group, final int index) {
        if (group == 1) {
            return WizPageItemResponse.intent(new IntentInterface() {
                @Override
                public void callIntent(Activity activity) {
                    Intent intent = new Intent(activity, ProfileSetActivity.class);
                    intent.putExtra(ProfileSetActivity.PROFILE_SET_INDEX, index);
                    activity.startActivity(intent);
                }
            });
        }
        return super.handleItemClick(group, index);
    }

    @Override
    public int getTitleResourceId() {
        return R.string.profile_action_advanced;
    }
}
