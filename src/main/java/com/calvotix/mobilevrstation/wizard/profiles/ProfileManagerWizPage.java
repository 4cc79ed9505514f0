/*
 * Builds a wizard page that lists profiles from the shared ProfileManager: a button for a new
 * profile, then favorite profiles, then all others. Each profile button uses group 1 with the
 * profile's list position as its item id. A click pushes a ProfileWizPage for either a freshly
 * created state (group 0) or the profile at that position (group 1). beforeRestore rebuilds the
 * list, so the page reflects the manager's current states when it is shown again.
 */
package com.calvotix.mobilevrstation.wizard.profiles;

import com.calvotix.mobilevrstation.R;
import com.calvotix.mobilevrstation.profile.ProfileManager;
import com.calvotix.mobilevrstation.profile.ProfileState;
import com.calvotix.mobilevrstation.wizard.base.AbstractWizPage;
import com.calvotix.mobilevrstation.wizard.base.WizPageItemResponse;
import com.calvotix.mobilevrstation.wizard.profile.ProfileWizPage;

public class ProfileManagerWizPage extends AbstractWizPage {
    @Override
    public void refresh() {
        super.refresh();

        final ProfileManager manager = ProfileManager.SINGLETON;

        spacer();
        // Group 0 is the only "new profile" entry, and handleItemClick ignores its item id.
        button(R.string.profiles_new, R.mipmap.wizard_icon_plus, false, 0, 1);
        spacer();
        split();
        spacer();

        header(R.string.profiles_favorites);

        // The selected index and the loop index are both positions in the same list, so comparing
        // them marks the currently selected profile's button.
        int index = manager.getSelectedIndex();

        // Two passes split the list by the favorite flag, so each profile appears exactly once but
        // in one of two sections, keeping its original index as the item id.
        for (int i = 0; i < manager.getProfileStates().size(); i++) {
            ProfileState profileState = manager.getProfileStates().get(i);
            if (profileState.isFavorite()) {
                button(profileState.getName(), R.mipmap.wizard_icon_fav_on, i == index, 1, i);
            }
        }

        spacer();
        split();
        spacer();

        header(R.string.profiles_available);

        for (int i = 0; i < manager.getProfileStates().size(); i++) {
            ProfileState profileState = manager.getProfileStates().get(i);
            if (!profileState.isFavorite()) {
                button(profileState.getName(), R.mipmap.wizard_icon_fav_off, i == index, 1, i);
            }
        }
    }

    @Override
    public void beforeRestore() {
        super.beforeRestore();
        refresh();
    }

    @Override
    public WizPageItemResponse handleItemClick(int groupId, int itemId) {
        final ProfileManager manager = ProfileManager.SINGLETON;
        switch (groupId) {
            case 0: {
                return WizPageItemResponse.push(new ProfileWizPage(manager.createNewState()));
            }
            case 1: {
                // The item id is the position recorded at refresh time, so this lookup assumes the
                // list has not been reordered or shortened since.
                final ProfileState profileState = manager.getProfileStates().get(itemId);
                return WizPageItemResponse.push(new ProfileWizPage(profileState));
            }
            default:
                return super.handleItemClick(groupId, itemId);
        }
    }

    @Override
    public int getTitleResourceId() {
        return R.string.profiles_manager;
    }
}
