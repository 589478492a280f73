package com.obsavex.clear.entity;

/**
 * Posted on the EventBus when a memory clean has finished.
 */
public class ClearRamBean {
}
