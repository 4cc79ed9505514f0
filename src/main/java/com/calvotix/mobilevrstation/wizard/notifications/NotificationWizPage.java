/*
 * Lists each permission from PermissionCenter whose status is denied or unknown as a button, and
 * offers an exit button once none remain. refresh rebuilds permissionIds from the map's keys on
 * every call. handleItemClick turns a group-1 click into a permission response for the key at that
 * index, so clicks depend on the list built by the latest refresh.
 */
package com.calvotix.mobilevrstation.wizard.notifications;

import com.google.common.collect.Lists;
import com.calvotix.mobilevrstation.R;
import com.calvotix.mobilevrstation.activities.utils.PermissionCenter;
import com.calvotix.mobilevrstation.wizard.base.AbstractWizPage;
import com.calvotix.mobilevrstation.wizard.base.WizPageItemResponse;

import java.util.List;
import java.util.Map;

public class NotificationWizPage extends AbstractWizPage {

    /**
     * Holds the map's keys in the order of the last refresh; a button's index is its key's
     * position here.
     */
    private List<String> permissionIds = Lists.newArrayList();

    @Override
    public void refresh() {
        super.refresh();

        permissionIds.clear();

        Map<String, PermissionCenter.PermissionItem> permissions = PermissionCenter.getPermissions();

        for (String key : permissions.keySet()) {
            permissionIds.add(key);
        }

        header(R.string.question_header_notifications);

        int denied = 0;
        // index advances for every permission, granted ones included, so a button's index stays
        // equal to its key's position in permissionIds even though granted entries draw no button.
        // For example, keys A (granted) and B (denied) give B a button with index 1.
        int index = 0;
        for (String s : permissionIds) {
            PermissionCenter.PermissionItem permissionItem = permissions.get(s);
            switch (permissionItem.getStatus()) {
                case DENIED:
                case UNKNOWN:
                    button( permissionItem.getText1(), R.mipmap.wizard_icon_yes,false, 1, index);
                    ++denied;
                    break;
            }
            ++index;
        }

        // The group-0 finish button appears only when no permission is DENIED or UNKNOWN, which
        // includes an empty map.
        if (denied == 0) {
            button("All Done", R.mipmap.wizard_icon_finish, true, 0, 0);
        }
    }

    @Override
    public WizPageItemResponse handleItemClick(int group, int index) {
        if (group == 0) {
            return WizPageItemResponse.exit();
        } else if (group == 1) {
            return WizPageItemResponse.permission(permissionIds.get(index));
        }
        return super.handleItemClick(group, index);
    }
}
