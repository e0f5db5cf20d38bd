/*
 * Stand-in for the simulator front-panel framework's preview robot: code the front panel's preview
 * starts and stops on a device.
 */
package ej.duik.preview;

import ej.duik.Device;

public abstract class PreviewRobot {

	public abstract void start(Device device);

	public abstract void stop(Device device);
}
