/*
 * Represents one tile in the DLNA server chooser: either a discovered media server shown as a
 * folder, or a placeholder action for loading or unknown entries. For a server, the constructor
 * picks an icon URL once by resolving an icon path against the descriptor URL of the device's
 * version-1 ContentDirectory service. getTitle and getImage then branch on the DlnaType.
 */
package com.calvotix.mobilevrstation.sources.content.dlna;

import com.calvotix.mobilevrstation.sources.shared.AbstractContentItem;
import com.calvotix.mobilevrstation.sources.shared.ContentItemImage;
import com.calvotix.mobilevrstation.sources.shared.ContentItemTypes;
import com.calvotix.mobilevrstation.sources.shared.MediaItemType;

import java.net.URI;
import java.net.URL;

import org.jupnp.model.meta.Icon;
import org.jupnp.model.meta.RemoteDeviceIdentity;
import org.jupnp.model.meta.Service;

public class DlnaChooserContentItem extends AbstractContentItem {

    public enum DlnaType {
        ITEM,
        LOADING,
        UNKNOWN;
    }

    /**
     * ITEM is set only by the DeviceDisplay constructor. Placeholders carry LOADING or UNKNOWN and
     * have no device.
     */
    private final DlnaType dlnaType;
    private DeviceDisplay deviceDisplay = null;

    /**
     * Holds the absolute icon URL, or null when none could be built. A null value makes getImage
     * fall back to the plain folder tile.
     */
    String icon = null;

    public DlnaChooserContentItem(DeviceDisplay deviceDisplay) {
        super(ContentItemTypes.FOLDER, MediaItemType.ITEM);
        this.deviceDisplay = deviceDisplay;

        if (deviceDisplay.getDevice() != null && deviceDisplay.getDevice().getIcons() != null) {

            URL base = null;

            for (final Service srv : deviceDisplay.getDevice().getServices()) {
                // The base URL comes only from a version-1 ContentDirectory service. An identity
                // that is not a RemoteDeviceIdentity yields no base, and so no icon.
                if (srv.getServiceType().getType().equalsIgnoreCase("ContentDirectory") && srv.getServiceType().getVersion() == 1) {
                    if (srv.getDevice().getIdentity() instanceof RemoteDeviceIdentity) {
                        base = ((RemoteDeviceIdentity) srv.getDevice().getIdentity()).getDescriptorURL();
                        break;
                    }
                }
            }

            if (base != null) {
                int maxHeight = 0;
                for (final Icon icon : deviceDisplay.getDevice().getIcons()) {
                    // The first icon with a positive height is taken whatever its size; after
                    // that, only taller icons of at most 120 pixels replace it. For heights 48,
                    // 240, 120: 48 is taken, 240 is skipped for exceeding 120, and 120 wins.
                    if (icon.getHeight() > maxHeight && ((maxHeight == 0) || (icon.getHeight() <= 120))) {
                        // maxHeight moves only when the URI builds, so an icon whose URI fails
                        // leaves the earlier choice in place.
                        try {
                            // Scheme, user info, host and port come from the descriptor URL; path,
                            // query and fragment come from the icon URI.
                            this.icon = new URI(base.getProtocol(), base.getUserInfo(), base.getHost(), base.getPort(), icon.getUri().getPath(), icon.getUri().getQuery(), icon.getUri().getFragment()).toString();
                            maxHeight = icon.getHeight();
                        }
                        catch (Exception ignored) {

                        }
                    }
                }
            }
        }

        this.dlnaType = DlnaType.ITEM;
    }

    public DlnaChooserContentItem(DlnaType type) {
        super(ContentItemTypes.ACTION, MediaItemType.ITEM);
        this.dlnaType = type;
    }

    @Override
    public String getTitle() {
        switch (dlnaType) {
            case ITEM: {
                return deviceDisplay.getDevice().getDetails().getFriendlyName();
            }
            case LOADING: {
                return "Loading";
            }
        }
        return "Unknown";
    }

    public DeviceDisplay getDeviceDisplay() {
        return deviceDisplay;
    }

    @Override
    public ContentItemImage getImage() {
        switch (dlnaType) {
            case ITEM: {
                if (icon != null) {
                    // The folder tile's resource id is passed along with the external URL as its
                    // fallback.
                    return new ContentItemImage(ContentItemImage.Type.EXTERNAL, this.icon, ContentItemImage.TILE_FOLDER.getResourceId());
                } else {
                    return ContentItemImage.TILE_FOLDER;
                }
            }
            case LOADING: {
                return ContentItemImage.TILE_WAIT;
            }
        }
        return ContentItemImage.TILE_UNKNOWN;
    }

    @Override
    public void shutdown() {
        // Drops the device reference, so getDeviceDisplay returns null afterwards.
        deviceDisplay = null;
    }

    @Override
    public String getSubTitle() {
        return "";
    }
}
