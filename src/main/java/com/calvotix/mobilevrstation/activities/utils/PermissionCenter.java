/*
 * Keeps one static registry of five Android permissions, each with two string resource ids and a
 * cached grant status. updatePermissionStatus refreshes every status from the system, and
 * isPermissionNeeded and checkStatusFor then read those cached values. Statuses stay UNKNOWN until
 * the first refresh, so the refresh has to run before the readers give real answers.
 */
package com.calvotix.mobilevrstation.activities.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.google.common.collect.Maps;
import com.calvotix.mobilevrstation.R;

import java.util.Map;

public final class PermissionCenter {

    private static final String TAG = "PermissionCenter";

    /**
     * text1 and text2 hold string resource ids; id is the manifest permission name and also the
     * item's key in the registry.
     */
    public final static class PermissionItem {
        private final int text1;
        private final int text2;
        private final String id;
        private Status status;

        public PermissionItem(int text1, int text2, String id) {
            this.text1 = text1;
            this.text2 = text2;
            this.id = id;
            status = Status.UNKNOWN;
        }

        public int getText1() {
            return text1;
        }

        public int getText2() {
            return text2;
        }

        public String getId() {
            return id;
        }

        public Status getStatus() {
            return status;
        }

        public void setStatus(Status status) {
            this.status = status;
        }
    }

    public enum Status {
        UNKNOWN,
        GRANTED,
        DENIED
    }

    private PermissionCenter() {
    }

    /**
     * Keyed by permission name; the items are shared and mutable, and every status change is made
     * in place on them.
     */
    private static final Map<String, PermissionItem> permissions = Maps.newHashMap();

    static {
        // Each item is stored under its own id, so checkStatusFor can find it by the same
        // permission string.
        PermissionItem external = new PermissionItem(R.string.permission_i_external, R.string.permission_external, Manifest.permission.READ_EXTERNAL_STORAGE);
        permissions.put(external.getId(), external);
        PermissionItem internet = new PermissionItem(R.string.permission_i_internet, R.string.permission_internet, Manifest.permission.INTERNET);
        permissions.put(internet.getId(), internet);
        PermissionItem wifiState = new PermissionItem(R.string.permission_i_wifi_state, R.string.permission_wifi_state, Manifest.permission.ACCESS_WIFI_STATE);
        permissions.put(wifiState.getId(), wifiState);
        PermissionItem wifiMultiCast = new PermissionItem(R.string.permission_i_wifi_multi_cast, R.string.permission_wifi_multi_cast, Manifest.permission.CHANGE_WIFI_MULTICAST_STATE);
        permissions.put(wifiMultiCast.getId(), wifiMultiCast);
        PermissionItem wakelock = new PermissionItem(R.string.permission_i_wake_lock, R.string.permission_wake_lock, Manifest.permission.WAKE_LOCK);
        permissions.put(wakelock.getId(), wakelock);
    }

    /**
     * Asks the system about each registered permission and stores the answer on the item; until
     * this runs every status is UNKNOWN and isPermissionNeeded returns true.
     */
    public static void updatePermissionStatus(Context context) {
        int result;
        for (PermissionItem item : permissions.values()) {
            try {
                result = ContextCompat.checkSelfPermission(context, item.getId());
            } catch (IllegalArgumentException e) {
                item.setStatus(Status.DENIED);
                continue;
            }
            // Any result code other than granted or denied leaves the item's previous status
            // unchanged.
            switch (result) {
                case PackageManager.PERMISSION_GRANTED:
                    item.setStatus(Status.GRANTED);
                    break;
                case PackageManager.PERMISSION_DENIED:
                    item.setStatus(Status.DENIED);
                    break;
            }
        }
    }

    /**
     * Hands out the live registry, so statuses changed through these items are seen by every other
     * method here.
     */
    public static Map<String, PermissionItem> getPermissions() {
        return permissions;
    }

    /**
     * Returns true as soon as any item is UNKNOWN or DENIED, e.g. four granted and one unknown
     * gives true; it is false only when all five are GRANTED.
     */
    public static boolean isPermissionNeeded() {

        for (PermissionItem item : permissions.values()) {
            switch (item.getStatus()) {
                case UNKNOWN:
                case DENIED:
                    return true;
            }
        }
        return false;
    }

    /**
     * Throws IllegalArgumentException both for an id that is not registered, such as the camera
     * permission, and for an item whose status was set to null.
     */
    public static Status checkStatusFor(String id) {
        PermissionItem item = permissions.get(id);
        Status status = item != null ? item.getStatus() : null;
        if (status == null) {
            throw new IllegalArgumentException("unknown key: " + id + " passed into PermissionCenter.checkStatusFor");
        }
        return status;
    }

}
