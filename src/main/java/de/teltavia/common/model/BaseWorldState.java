package de.teltavia.common.model;

/**
 * keep track of the current state of the world
 */
public abstract class BaseWorldState {

}
