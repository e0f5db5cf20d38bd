/*
 * Holds the options for one launch run; mode defaults to run mode.
 */
package com.fenreren.microej.workbench.std.task;

import org.eclipse.debug.core.ILaunchManager;

/**
 * POJO used to configure RunEclipseLaunch ant task.
 */
public class RunEclipseLaunchOptions {
    /**
     * A timeout of zero reaches Object.wait(0), which waits with no limit.
     */
    public static final int NO_TIMEOUT = 0;

    public String filename;
    public String mode = ILaunchManager.RUN_MODE;
    public int timeout = NO_TIMEOUT;
    public boolean runInBackground;
    public boolean failonerror;
    public String resultproperty;
}
