/*
 * Keeps the single shared PlatformModule in a static final field that the JVM sets once.
 */
package com.mellerel.bcore.platform;

/**
 * Holds the one PlatformModule, created on first use.
 */
class PlatformModuleHolder {
    static final PlatformModule mInstance = new PlatformModule();
}
