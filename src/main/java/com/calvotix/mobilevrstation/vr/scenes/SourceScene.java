/*
 * Browses a stack of content sources, showing the items of the top source in the select carousel.
 * Folder items push a child source, and the down control pops back to the parent. The
 * `refreshRequired`, `updateRequired` and `zeroRequired` flags record what `updateData` must redo
 * on the next build, which `SelectScene.frame` runs. Item presses are passed to the top source,
 * and the resulting play, async or config requests go to the `MediaManager`. The scene registers
 * itself as the manager's refresh listener while shown and unregisters when hidden or popped.
 */
package com.calvotix.mobilevrstation.vr.scenes;

import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.calvotix.h8graph.nodes.BaseNode;
import com.calvotix.mobilevrstation.R;
import com.calvotix.mobilevrstation.activities.utils.CommonReferences;
import com.calvotix.mobilevrstation.profile.ProfileController;
import com.calvotix.mobilevrstation.profile.ProfileManager;
import com.calvotix.mobilevrstation.sources.shared.ContentItem;
import com.calvotix.mobilevrstation.sources.shared.ContentItemImage;
import com.calvotix.mobilevrstation.sources.shared.ContentItemResponse;
import com.calvotix.mobilevrstation.sources.shared.ContentSource;
import com.calvotix.mobilevrstation.sources.shared.ContentSourceManager;
import com.calvotix.mobilevrstation.sources.shared.ListensForContentSourceRefreshEvents;
import com.calvotix.mobilevrstation.vr.displays.SelectDisplay;
import com.calvotix.mobilevrstation.vr.manager.MediaManager;
import com.calvotix.mobilevrstation.vr.nodes.components.PreviewImageNode;
import com.calvotix.mobilevrstation.vr.shared.TextureCache;

import java.io.File;

public class SourceScene extends SelectScene implements ListensForContentSourceRefreshEvents {

    public static final String KEY_SETTINGS = "Settings";
    public static final String KEY_PROJECTIONS = "Projections";
    public static final String KEY_CONTENT = "Sources";

    /**
     * Set by the refresh callback; makes the next `updateData` call `beforeRefresh` on the top
     * source before recounting.
     */
    boolean refreshRequired = true;
    boolean updateRequired = true;
    /**
     * Forces the index back to 0 on the next data update, used after moving to a different source.
     */
    boolean zeroRequired = true;
    private MediaManager mediaManager;
    private ContentSourceManager manager;

    boolean resetOnShow;
    boolean hideOnPlay;

    public SourceScene(SelectDisplay display, String sceneName, ContentSourceManager manager, MediaManager mediaManager) {
        super(display, sceneName);
        setInvalidateCache(true);
        this.mediaManager = mediaManager;
        this.manager = manager;
        resetOnShow = false;
        // Profile setting: hide the scene once playback starts
        hideOnPlay = ProfileManager.SINGLETON.getIntValue(ProfileController.KEY_PLAY_HIDEONPLAY) == 1;
    }

    public boolean isResetOnShow() {
        return resetOnShow;
    }

    public void setResetOnShow(boolean resetOnShow) {
        this.resetOnShow = resetOnShow;
    }

    @Override
    public void refreshRequested() {
        // Only flags are set here; the rebuild happens on the next frame in which the base scene
        // is idle.
        setBuildRequired(true);
        refreshRequired = true;
    }

    @Override
    protected void updateData() {
        if (refreshRequired) {
            manager.peek().beforeRefresh();
        }
        if (updateRequired || refreshRequired) {
            setSize(manager.peek().size());
            // The index is also reset if the list shrank past it. For example, with index 7 and a
            // new size of 4, the index becomes 0.
            if (zeroRequired || getIndex() >= getSize()) {
                setIndex(0);
                zeroRequired = false;
            }
            // The down control, which pops to the parent source, is offered only when there is a
            // parent on the stack.
            setDownAvailable(manager.size() > 1);
        }
        refreshRequired = false;
    }

    @Override
    protected void setupPreview(int previewIndex, final PreviewImageNode node, final TextureCache textureCache) {
        // Looked up by absolute item index, matching the quick index `buildSelect` assigns to the
        // slot.
        final ContentItem contentItem = manager.peek().getItemForIndex(previewIndex);

        if (contentItem == null) {
            node.setVisible(false);
            return;
        }

        final ContentItemImage image = contentItem.getImage();

        // The node gets the cache entry for this item's index, and the image is then loaded into
        // that entry's 96x96 target.
        node.setItem(displayNode.getTextureCache().getItem(previewIndex));

        switch (image.getType()) {
            case LOCAL: {
                final Target target = textureCache.getTargetFor(previewIndex, 96, 96);

                // Glide requests are started on the UI thread; the image arrives later, so the
                // preview may appear without it at first.
                CommonReferences.vrContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Glide.with(CommonReferences.applicationContext)
                                .fromFile()
                                .load(new File(image.getPath()))
                                .into(target);
                    }
                });
                break;
            }
            case RESOURCE: {
                final Target target = textureCache.getTargetFor(previewIndex, 96, 96);
                CommonReferences.vrContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.with(CommonReferences.applicationContext)
                                .fromResource()
                                .load(image.getResourceId())
                                .into(target);
                    }
                });

                break;
            }
            case EXTERNAL: {
                final Target target = textureCache.getTargetFor(previewIndex, 96, 96);

                CommonReferences.vrContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Uri uri = Uri.parse(image.getPath());
                            Glide.with(CommonReferences.applicationContext)
                                    .fromUri()
                                    .load(uri)
                                    .into(target);
                        } catch (Exception e) {
                            // If parsing or starting the URI load throws, the generic file tile
                            // icon is loaded instead.
                            Glide.with(CommonReferences.applicationContext)
                                    .fromResource()
                                    .load(R.mipmap.tile_icon_file)
                                    .into(target);
                        }
                    }
                });
                break;
            }
        }
    }

    @Override
    protected String getDescriptionFor(int index) {
        ContentItem contentItem = manager.peek().getItemForIndex(index);
        if (contentItem == null) {
            return "";
        }
        String name = contentItem.getTitle();
        // Long titles are cut to 25 characters plus "...". For example, a 30-character title
        // becomes 28 characters.
        if (name.length() > 25) {
            name = name.substring(0, 25) + "...";
        }
        return name;
    }

    protected SceneFrameResponse itemPressed(BaseNode node, int index) {
        ContentItem contentItem = manager.peek().getItemForIndex(index);
        if (contentItem != null) {
            boolean doHide = false;

            switch (contentItem.getItemType()) {
                case ITEM:
                    // Handle item stuff right away
                    ContentItemResponse response = manager.peek().itemPressed(index, false);

                    switch (response.getType()) {
                        case PLAY: {
                            doHide = true;
                            mediaManager.handleRequest(response.getMediaRequest());
                            break;
                        }
                        case ASYNC: {
                            doHide = true;
                            mediaManager.handleContentItemResponse(response);
                            break;
                        }
                        case REFRESH: {
                            updateRequired = true;
                            break;
                        }

                        case CONFIG: {
                            mediaManager.handleConfigurationRequest(response.getConfigRequest());
                            break;
                        }
                    }

                    // Called after every response type, once its request has been handed on.
                    response.shutdown();

                    // Things here could have pushed another scene,
                    // if not, we are no longer needed?
                    if (doHide && hideOnPlay) {
                        return SceneFrameResponse.POP;
                    }
                    break;
                case FOLDER:
                    // We need to get another content source on the stack.
                    ContentSource nextSource = manager.peek().getSourceForIndex(index);

                    if (nextSource != null) {
                        // Entering a folder shows the child list from its first item, with the
                        // texture cache invalidated.
                        manager.push(nextSource);
                        setBuildRequired(true);
                        updateRequired = true;
                        zeroRequired = true;
                        setInvalidateCache(true);
                    }
                    break;
            }

            // Any existing item counts as handled, even if its response type matched no case or
            // the folder had no source.
            return SceneFrameResponse.ACTIONED;

        }

        return super.itemPressed(node, index);
    }

    protected SceneFrameResponse actionPressed(BaseNode node, int index) {
        return super.actionPressed(node, index);
    }

    protected SceneFrameResponse upPressed(BaseNode node) {
        // At the root source there is nothing to pop, so the press is ignored.
        if (manager.size() > 1) {
            manager.pop();
            updateRequired = true;
            setBuildRequired(true);
            setInvalidateCache(true);
            zeroRequired = true;
            return SceneFrameResponse.ACTIONED;
        } else {
            return SceneFrameResponse.NOOP;
        }

    }

    public void beforeShow() {
        super.beforeShow();
        // Each show forces a full rebuild with a fresh cache, so the display reflects changes made
        // while hidden.
        setInvalidateCache(true);
        setBuildRequired(true);
        manager.setRefreshListener(this);

        if (resetOnShow) {
            // Returns to the root source, keeping at least one source on the stack.
            while (manager.size() > 1) {
                manager.pop();
            }
        }
    }

    public void afterShow() {
        super.afterShow();
    }

    public void beforeHide() {
        super.beforeHide();
    }

    public void afterHide() {
        super.afterHide();
        // Unregistered so refresh events are not delivered while the scene is hidden.
        manager.setRefreshListener(null);
    }

    public void beforePop() {
        super.beforePop();
        manager.setRefreshListener(null);
    }

    public void shutdown() {
        super.shutdown();
        // References are dropped, so no other method of this scene may be called after shutdown.
        mediaManager = null;
        manager = null;
    }
}
