/*
 * Edit page for one profile: activate, save, rename, toggle favorite, open advanced settings, and
 * delete with a confirmation step. beforeShow picks the profile, using the currently selected one
 * for the no-argument constructor, and records whether it is active and whether other profiles
 * exist. It then replaces state with state.copy(), so edits go to that object until Activate or
 * Save passes it to ProfileManager.update. refresh draws either the normal buttons or the
 * confirm/cancel pair, depending on confirmDelete. handleItemClick and handlePrompt change that
 * state and return refresh, back or push responses.
 */
package com.calvotix.mobilevrstation.wizard.profile;

import com.calvotix.mobilevrstation.R;
import com.calvotix.mobilevrstation.profile.ProfileManager;
import com.calvotix.mobilevrstation.profile.ProfileState;
import com.calvotix.mobilevrstation.wizard.base.AbstractWizPage;
import com.calvotix.mobilevrstation.wizard.base.WizPageItemResponse;

public class ProfileWizPage extends AbstractWizPage {

    private static final String TAG = "ProfileWizPage";

    /**
     * Set to null by beforePop and assigned again in beforeShow, so beforeShow must run before
     * refresh or any click handler uses it.
     */
    ProfileState state;

    /**
     * True only for the no-argument constructor, which re-reads the selected profile on every
     * show.
     */
    boolean chooseCurrent;

    boolean active;

    private boolean multipleExist;

    private boolean confirmDelete;

    public ProfileWizPage() {
        super();
        state = null;
        chooseCurrent = true;
    }

    public ProfileWizPage(ProfileState profileState) {
        super();
        this.state = profileState;
        chooseCurrent = false;
        confirmDelete = false;
    }

    @Override
    public void beforeShow() {
        if (chooseCurrent) {
            state = ProfileManager.SINGLETON.getSelected();
        }
        // When this profile is already the selected one, refresh leaves out the Activate button.
        active = ProfileManager.SINGLETON.getSelectedIdentifier() == state.getIdentifier();
        // Delete is offered only when more than one profile exists, so this page cannot remove the
        // last profile.
        multipleExist = ProfileManager.SINGLETON.getProfileStates().size() > 1;
        confirmDelete = false;
        // Later renames, favorite toggles and the advanced page all work on the object returned
        // here.
        state = state.copy();

        super.beforeShow();
    }

    @Override
    public void beforePop() {
        super.beforePop();
        state = null;
    }

    @Override
    public void beforeRestore() {
        super.beforeRestore();
    }

    @Override
    public void refresh() {
        super.refresh();

        if (!confirmDelete) {
            if (!active) {
                button(R.string.profile_action_activate, R.mipmap.wizard_icon_activate, false, 0, 0);
            }
            button(R.string.profile_action_save, R.mipmap.wizard_icon_save, false, 0, 1);
            split();
            button(state.getName(), R.string.profile_change_name, R.mipmap.wizard_icon_name, false, 0, 2);
            button(R.string.profile_action_favorite, state.isFavorite() ? R.mipmap.wizard_icon_fav_on : R.mipmap.wizard_icon_fav_off, false, 0, 3);
            split();
            // Indexes 10 and 666 to 668 sit apart from 0 to 3, so handleItemClick can tell every
            // group-0 button apart by index alone.
            button(R.string.profile_action_advanced, R.mipmap.wizard_icon_config, false, 0, 10);
            if (multipleExist) {
                spacer();
                split();
                spacer();
                button(R.string.profile_action_delete, R.mipmap.wizard_icon_delete, false, 0, 666);
            }
        } else {
            button(R.string.profile_action_confirm, R.mipmap.wizard_icon_yes, false, 0, 667);
            button(R.string.profile_action_cancel, R.mipmap.wizard_icon_no, false, 0, 668);
        }
    }

    @Override
    public WizPageItemResponse handleItemClick(int group, int index) {
        // Any group or index not matched below returns nothing instead of going to the base
        // handler.
        if (group == 0) {
            if (index == 0) {
                // Activate
                ProfileManager.SINGLETON.update(state, true);
                return WizPageItemResponse.back();
            } else if (index == 1) {
                // SAVE
                ProfileManager.SINGLETON.update(state, false);
                return WizPageItemResponse.back();
            } else if (index == 2) {
                // Prompt for a new profile name
                return WizPageItemResponse.prompt(R.string.question_header_prompt, R.string.question_message_profilename, state.getName(), group, index);
            } else if (index == 3) {
                state.setFavorite(!state.isFavorite());
                return WizPageItemResponse.refresh();
            } else if (index == 10) {
                // The advanced page receives this page's edited state, so its push and pull act on
                // the object that Save or Activate later passes on.
                return WizPageItemResponse.push(new AdvancedProfileWizPage(state));
            } else if (index == 666) {
                // Delete takes two steps: 666 switches refresh to the confirm/cancel pair, 667
                // removes the profile and goes back, and 668 restores the normal buttons.
                confirmDelete = true;
                return WizPageItemResponse.refresh();
            } else if (index == 667) {
                ProfileManager.SINGLETON.remove(state);
                return WizPageItemResponse.back();
            } else if (index == 668) {
                confirmDelete = false;
                return WizPageItemResponse.refresh();
            }
        }
        return WizPageItemResponse.nothing();
    }

    @Override
    public WizPageItemResponse handlePrompt(int group, int index, String result) {
        if (group == 0) {
            if (index == 2) {
                // If filterInput leaves an empty string, the name stays unchanged, but the page
                // still refreshes.
                result = filterInput(result);
                if (!result.isEmpty()) {
                    state.setName(result);
                }
                return WizPageItemResponse.refresh();
            }
        }
        return super.handlePrompt(group, index, result);
    }

    @Override
    public int getTitleResourceId() {
        return R.string.profile_edit_header;
    }

}
