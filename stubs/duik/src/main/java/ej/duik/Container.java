/*
 * Stand-in for the simulator front-panel framework's container: a widget holding other visual
 * objects, disposed with it.
 */
package ej.duik;

import java.util.ArrayList;
import java.util.List;

public class Container extends Widget {

	final List<VisualObject> children = new ArrayList<VisualObject>();

	public void addVisualObject(VisualObject object) {
		object.parent = this;
		children.add(object);
	}

	void collect(Class<?> type, List<VisualObject> found) {
		for (VisualObject child : children) {
			if (type.isInstance(child)) {
				found.add(child);
			}
			if (child instanceof Container) {
				((Container) child).collect(type, found);
			}
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		for (VisualObject child : children) {
			child.dispose();
		}
	}
}
