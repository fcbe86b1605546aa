package com.mellerel.bcore.platform;

/**
 * Holds the one PlatformModule, created on first use.
 */
class PlatformModule$InstanceImpl {
    static final PlatformModule mInstance = new PlatformModule();
}
