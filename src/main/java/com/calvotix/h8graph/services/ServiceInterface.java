/*
 * Up and down run in ascending order of their own index; ServiceBeans never calls pause or resume.
 */
package com.calvotix.h8graph.services;

/**
 * Lifecycle of the objects that ServiceBeans holds. The indexes order the up and down passes.
 */
public interface ServiceInterface {

    void serviceUp();

    int getServiceUpIndex();

    void servicePause();

    void serviceResume();

    void serviceDown();

    int getServiceDownIndex();
}
