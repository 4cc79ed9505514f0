/*
 * Holds one instance of each shader program under its KEY and runs them through the service
 * lifecycle. init fills the map once. serviceUp builds every program and records whether all of
 * them succeeded, and serviceDown tears them down; pause and resume do nothing. init must run
 * before build, because build and tear only walk what the map holds.
 */
package com.calvotix.mobilevrstation.vr.programs;

import com.calvotix.h8graph.programs.AbstractProgram;
import com.calvotix.h8graph.services.ServiceInterface;

import java.util.HashMap;
import java.util.Map;

public class ProgramManager implements ServiceInterface {

    public static final ProgramManager SINGLETON = new ProgramManager();
    private boolean built = false;
    private boolean ready;

    private final Map<String, AbstractProgram> programs = new HashMap<>();

    /**
     * Guarded by ready, so repeated calls keep the first set of instances.
     */
    public void init() {
        if (!ready) {

            programs.put(BlockIconProgram.KEY, new BlockIconProgram());
            programs.put(SliderProgram.KEY, new SliderProgram());
            programs.put(VideoProgram.KEY, new VideoProgram());
            programs.put(ImageProgram.KEY, new ImageProgram());
            programs.put(PreviewImageProgram.KEY, new PreviewImageProgram());
            programs.put(TextProgram.KEY, new TextProgram());
            programs.put(BackgroundProgram.KEY, new BackgroundProgram());
            programs.put(DayDreamControllerProgram.KEY, new DayDreamControllerProgram());
            programs.put(DayDreamLaserProgram.KEY, new DayDreamLaserProgram());
            programs.put(SimpleProgram.KEY, new SimpleProgram());
            programs.put(RecenterProgram.KEY, new RecenterProgram());
            ready = true;
        }
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isBuilt() {
        return built;
    }

    /**
     * Returns null for a key that was never registered.
     */
    public AbstractProgram getProgram(String key) {
        return programs.get(key);
    }

    public boolean build() {
        boolean result = true;
        for (AbstractProgram program : programs.values()) {
            // &= does not short-circuit, so every program is built even after one fails, and a
            // single false makes the whole result false.
            result &= program.build();
        }
        if (!result) {
            System.out.println("Could not inflate programs");
        }
        // Before init the map is empty, so the loop does not run and this records true.
        built = result;
        return result;
    }

    public void tear() {
        for (AbstractProgram program : programs.values()) {
            program.tear();
        }
    }

    @Override
    public int getServiceUpIndex() {
        return 0;
    }

    @Override
    public int getServiceDownIndex() {
        return 0;
    }

    @Override
    public void serviceUp() {
        build();
    }

    @Override
    public void servicePause() {

    }

    @Override
    public void serviceResume() {

    }

    @Override
    public void serviceDown() {
        tear();
    }
}
