/*
 * Callback contract for a cleanup job: per-path progress updates, then the collected results.
 */
package com.dalvevan.power.battery.saver.clean.memorypr.Listener;

import java.util.ArrayList;

public interface CleanUpListener {
    void progessUpdate(String path);

    void cleaningComplete(ArrayList<String> results);
}
