/*
 * Adds this app's displays and scenes to the registries the base manager builds. buildDisplays
 * creates one display per class and stores it under that class. buildScenes creates each scene on
 * a display fetched with getDisplay by class, so several scenes ask for the same display class;
 * SelectDisplay, for example, serves the Sources, Store, Settings and Projections scenes.
 * getStartingScenes appends three scene names after whatever the base class lists.
 */
package com.calvotix.mobilevrstation.vr.scenes;

import com.calvotix.h8graph.managers.MainTextureManager;
import com.calvotix.h8graph.services.ServiceBeans;
import com.calvotix.mobilevrstation.profile.ProfileController;
import com.calvotix.mobilevrstation.profile.ProfileManager;
import com.calvotix.mobilevrstation.sources.ContentSourceManagers;
import com.calvotix.mobilevrstation.vr.displays.AbstractDisplay;
import com.calvotix.mobilevrstation.vr.displays.ClearDisplay;
import com.calvotix.mobilevrstation.vr.displays.ErrorDisplay;
import com.calvotix.mobilevrstation.vr.displays.EyeDisplay;
import com.calvotix.mobilevrstation.vr.displays.MessageDisplay;
import com.calvotix.mobilevrstation.vr.displays.PlayerDisplay;
import com.calvotix.mobilevrstation.vr.displays.SelectDisplay;
import com.calvotix.mobilevrstation.vr.displays.WelcomeDisplay;
import com.calvotix.mobilevrstation.vr.environment.EnvironmentProfile;
import com.calvotix.mobilevrstation.vr.factories.DisplayFactory;
import com.calvotix.mobilevrstation.vr.manager.MediaManager;
import com.calvotix.mobilevrstation.vr.programs.ProgramManager;
import com.calvotix.mobilevrstation.vr.shared.BackgroundTextureLoader;

import java.util.List;
import java.util.Map;

public class SceneManagerInstance extends AbstractSceneManager {

    @Override
    public List<String> getStartingScenes() {
        // The names are appended, so they follow any starting scenes the base class returns.
        List<String> scenes = super.getStartingScenes();
        scenes.add("Player");
        scenes.add("Transfer");
        scenes.add("Setup");
        return scenes;
    }

    @Override
    protected Map<Class<?>, AbstractDisplay> buildDisplays(ServiceBeans beanManager) {
        Map<Class<?>, AbstractDisplay> displays = super.buildDisplays(beanManager);
        // Each service is fetched once and shared across the display constructors that need it.
        DisplayFactory displayFactory = beanManager.get(DisplayFactory.class);
        ProgramManager programManager = beanManager.get(ProgramManager.class);
        MainTextureManager textureManager = beanManager.get(MainTextureManager.class);
        // put replaces any display the base class already registered under the same class key.
        displays.put(ClearDisplay.class, new ClearDisplay(200));
        displays.put(PlayerDisplay.class, new PlayerDisplay(200, displayFactory, programManager));
        displays.put(SelectDisplay.class, new SelectDisplay(201, displayFactory, programManager, textureManager));
        displays.put(EyeDisplay.class, new EyeDisplay(250, displayFactory, textureManager));
        displays.put(ErrorDisplay.class, new ErrorDisplay(251, displayFactory, textureManager));
        displays.put(MessageDisplay.class, new MessageDisplay(252, displayFactory, textureManager));
        displays.put(WelcomeDisplay.class, new WelcomeDisplay(253, displayFactory, programManager));
        return displays;
    }

    @Override
    protected Map<String, AbstractScene> buildScenes(ServiceBeans serviceBeans) {
        Map<String, AbstractScene> scenes = super.buildScenes(serviceBeans);
        ProfileManager profileManager = serviceBeans.get(ProfileManager.class);
        EnvironmentProfile environmentProfile = serviceBeans.get(EnvironmentProfile.class);
        DisplayFactory factory = serviceBeans.get(DisplayFactory.class);
        ProgramManager programManager = serviceBeans.get(ProgramManager.class);
        // Device type and profile are read once here, and the resulting flags are fixed into the
        // scenes at build time.
        MainTextureManager textureManager = serviceBeans.get(MainTextureManager.class);
        BackgroundTextureLoader backgroundTextureLoader = serviceBeans.get(BackgroundTextureLoader.class);
        MediaManager mediaManager = serviceBeans.get(MediaManager.class);
        // profile item 10 set to 0 replaces the player with a clear scene
        boolean noMenu = profileManager.getIntValue(ProfileController.KEY_UI_SHOW) == 0;

        // Both branches register under "Player", so starting-scene lists and lookups by that name
        // work whichever scene is chosen.
        if (noMenu) {
            scenes.put("Player", new ClearScene(getDisplay(ClearDisplay.class)));
        } else {
            // The Daydream flag is the same device comparison given to EyeScene and MessageScene,
            // so all three agree on the device.
            scenes.put("Player", new PlayerScene(getDisplay(PlayerDisplay.class), factory, programManager, textureManager, mediaManager, environmentProfile.getDevice() == EnvironmentProfile.Device.DAYDREAM));
        }

        scenes.put("Sources", new SourceScene(getDisplay(SelectDisplay.class), "Sources", ContentSourceManagers.CONTENT, mediaManager));
        scenes.put("Eye", new EyeScene(getDisplay(EyeDisplay.class), mediaManager, environmentProfile.getDevice() == EnvironmentProfile.Device.DAYDREAM));
        // Keyed by MessageScene.KEY so that other code can push it by that constant.
        scenes.put(MessageScene.KEY, new MessageScene(getDisplay(MessageDisplay.class), mediaManager, environmentProfile.getDevice() == EnvironmentProfile.Device.DAYDREAM));
        scenes.put("Store", new StoreScene(getDisplay(SelectDisplay.class), mediaManager));
        // Settings and Projections are both SourceScene instances on different content sources.
        // Each has media turned off and is reset every time it is shown, and each is keyed by its
        // own getSceneId().
        SourceScene sourceSettings = new SourceScene(getDisplay(SelectDisplay.class), "Settings", ContentSourceManagers.SETTINGS_VR, mediaManager);
        sourceSettings.setMediaAvailable(false);
        sourceSettings.setResetOnShow(true);
        scenes.put(sourceSettings.getSceneId(), sourceSettings);

        SourceScene sourceProjections = new SourceScene(getDisplay(SelectDisplay.class), "Projections", ContentSourceManagers.PROJECTIONS, mediaManager);
        sourceProjections.setMediaAvailable(false);
        sourceProjections.setResetOnShow(true);
        scenes.put(sourceProjections.getSceneId(), sourceProjections);


        // Welcome, Setup and Transfer are also keyed by getSceneId(), so the map key is always
        // whatever id the scene reports.
        WelcomeScene welcomeScene = new WelcomeScene(getDisplay(WelcomeDisplay.class), backgroundTextureLoader);
        scenes.put(welcomeScene.getSceneId(), welcomeScene);

        SetupScene setupScene = new SetupScene(getDisplay(ClearDisplay.class), mediaManager);
        scenes.put(setupScene.getSceneId(), setupScene);

        TransferScene transferScene = new TransferScene(getDisplay(ClearDisplay.class), mediaManager);
        scenes.put(transferScene.getSceneId(), transferScene);

        return scenes;
    }
}
