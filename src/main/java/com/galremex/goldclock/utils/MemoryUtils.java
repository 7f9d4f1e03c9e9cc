package com.galremex.goldclock.utils;

/**
 * Screens call this when they are destroyed to hand their memory back early.
 */
public class MemoryUtils {

    public static void CleanUpMemory() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }
}
