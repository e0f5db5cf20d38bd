/*
 * Stand-in for the simulator front-panel framework's sensor type: a value within a range, read by
 * the simulated device.
 */
package ej.duik;

public interface Sensor {

	long getValue();

	long getMinValue();

	long getMaxValue();
}
