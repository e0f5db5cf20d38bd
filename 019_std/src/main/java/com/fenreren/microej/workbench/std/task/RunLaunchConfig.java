package com.fenreren.microej.workbench.std.task;

import com.fenreren.microej.workbench.std.Activator;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.ILaunchesListener2;
import org.eclipse.debug.core.IStreamListener;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.IStreamMonitor;
import org.eclipse.debug.core.model.IStreamsProxy;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * This class is used to launch a ILaunchConfiguration under eclipse and to wait for its termination (optionally with a timeout)
 */
public class RunLaunchConfig implements Runnable, ILaunchesListener2 {
    /**
     * Order matters: waitRun and waitTermination compare states by declaration order, so running
     * and terminated count as started, and failed and timeout as not.
     */
    private enum LaunchState {
	initializing,
	running,
	terminated,
	failed,
	timeout
    }
    private final ILaunchConfiguration config;
    private final String mode;
    private LaunchState state;
    // this is supposed to be initialized subsequently to the start of a run
    private ILaunch launch;
    private final Object monitor;
    private final IStreamListener listener;
    private final Set<IProcess> connected = Collections.synchronizedSet(new HashSet<IProcess>());

    public RunLaunchConfig(IFile launchFile, String mode){
	this.mode = mode;
	state = LaunchState.initializing;
	monitor = new Object();
	listener = new IStreamListener() {
	    @Override
	    public void streamAppended(String text, IStreamMonitor monitor) {
		System.out.print(text);
	    }
	};
	ILaunchManager launchManager = DebugPlugin.getDefault().getLaunchManager();
	config = launchManager.getLaunchConfiguration(launchFile);
	// Registered before run() can start, so the added and terminated events of this launch are not
	// missed.
	launchManager.addLaunchListener(this);
    }

    @Override
    public void run() {
	// A runner launches once; its state never returns to initializing.
	if (state != LaunchState.initializing)
	    throw new IllegalStateException("Attempt to launch the same launch twice");
	try {
	    launch = config.launch(mode, new NullProgressMonitor());
	    // No end is announced for a launch whose process runs under another ILaunch (the std launch delegates'
	    // LaunchWrapper), but config.launch returns only once such a launch has ended.
	    if (launch.isTerminated())
		launchesChanged(new ILaunch[] { launch }, LaunchState.terminated);
	} catch (CoreException e) {
	    Activator.log(e);
	    DebugPlugin.getDefault().getLaunchManager().removeLaunchListener(this);
	    synchronized (monitor) {
		state = LaunchState.failed;
		monitor.notify();
	    }
	}
    }

    public void waitTermination(long timeout){
	if (!waitRun()){
	    state = LaunchState.failed;
	    return;
	}
	synchronized (monitor) {
	    // Only waits while still running; a termination that arrived before this block is not
	    // waited for.
	    if (state.compareTo(LaunchState.terminated) < 0){
		try {
		    monitor.wait(timeout);
		} catch (InterruptedException e) {
		    // just continue
		}
	    }
	    if (state == LaunchState.running)
		state = LaunchState.timeout;
	}
	DebugPlugin.getDefault().getLaunchManager().removeLaunchListener(this);
	// A timeout state after the wait means the timeout expired; the launch is then terminated.
	if (state == LaunchState.timeout){
	    // timeout
	    try {
		launch.terminate();
	    } catch (DebugException e) {
	    }
	}else if (state == LaunchState.terminated){
	    // launch terminated: check the exit values of its processes
	    if (launch != null){
		IProcess[] processes = launch.getProcesses();
		try {
		    for (IProcess p : processes) {
			// Any process exiting with a nonzero value turns the result into a failure.
			if (p.getExitValue() != 0){
			    state = LaunchState.failed;
			    break;
			}
		    }
		} catch (DebugException e) {
		    // keep the terminated status, but might be an error
		}
	    }else
		state = LaunchState.failed;
	}
    }

    public boolean didTimeout(){
	if (state == LaunchState.timeout)
	    return true;
	return false;
    }

    public boolean didSucceed() {
	if (state == LaunchState.terminated)
	    return true;
	return false;
    }

    public boolean waitRun(){
	synchronized (monitor) {
	    // Loops past interrupts and spurious wakeups until run() fails or the launch is added.
	    while (state.compareTo(LaunchState.initializing) <= 0){
		try {
		    monitor.wait();
		} catch (InterruptedException e) {
		    // just loop
		}
	    }
	}
	if (state.compareTo(LaunchState.failed) < 0){
	    return true;
	}else
	    return false;
    }

    private void connect(IStreamMonitor monitor, IStreamListener listener) {
	monitor.addListener(listener);
	// Replays output already buffered before the listener was attached.
	listener.streamAppended(monitor.getContents(), monitor);
    }

    @Override
    public void launchesRemoved(ILaunch[] launches) {
	// nothing to do
    }

    @Override
    public void launchesChanged(ILaunch[] launches) {
	// forward the output of the processes of our launch to the console
	for (ILaunch launch : launches) {
	    if (launch.getLaunchConfiguration() == config){
		IProcess[] p = launch.getProcesses();
		for (IProcess process : p) {
		    if (!connected.add(process))
			continue;
		    IStreamsProxy streamsProxy = process.getStreamsProxy();
		    connect(streamsProxy.getOutputStreamMonitor(), listener);
		    connect(streamsProxy.getErrorStreamMonitor(), listener);
		}
	    }
	}
    }

    @Override
    public void launchesAdded(ILaunch[] launches) {
	launchesChanged(launches, LaunchState.running);
    }

    @Override
    public void launchesTerminated(ILaunch[] launches) {
	launchesChanged(launches, LaunchState.terminated);
    }

    /**
     * Only the first launch of this configuration in the batch updates the state and wakes a
     * waiter.
     */
    public void launchesChanged(ILaunch[] launches, LaunchState newState) {
	for (final ILaunch launch : launches) {
	    if (launch.getLaunchConfiguration() == config){
		synchronized (monitor) {
		    if (state != LaunchState.timeout)
			state = newState;
		    monitor.notify();
		}
		if (newState == LaunchState.terminated)
		    DebugPlugin.getDefault().getLaunchManager().removeLaunchListener(this);
		break;
	    }
	}
    }
}
