/*
 * Holds two per-session VR settings, the input device and whether gaze hover alone triggers a
 * press, and exposes them as a service. Its lifecycle hooks do nothing and report index 0 for both
 * up and down order.
 */
package com.calvotix.mobilevrstation.vr.environment;

import com.calvotix.h8graph.services.ServiceInterface;

public class EnvironmentProfile implements ServiceInterface {
    /**
     * Defaults to true, which lets dwelling on any node synthesize a tap in
     * VirtualEnvironmentImpl.logic.
     */
    private boolean clickOnPop = true;
    private Device device = Device.CARDBOARD;

    public boolean isClickOnPop() {
        return clickOnPop;
    }

    public void setClickOnPop(boolean clickOnPop) {
        this.clickOnPop = clickOnPop;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public enum Device {
        CARDBOARD, DAYDREAM
    }

    @Override
    public void servicePause() {
    }

    @Override
    public void serviceResume() {
    }

    @Override
    public void serviceDown() {
    }

    @Override
    public int getServiceDownIndex() {
        return 0;
    }

    @Override
    public void serviceUp() {
    }

    @Override
    public int getServiceUpIndex() {
        return 0;
    }
}
