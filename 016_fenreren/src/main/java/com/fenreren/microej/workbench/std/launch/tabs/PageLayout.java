package com.fenreren.microej.workbench.std.launch.tabs;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

/**
 * Layout of the option pages' root: each child gets the whole client area (the visible one is
 * the current page), and the preferred size is the largest of the children's.
 */
public class PageLayout extends Layout {

	@Override
	protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
		int width = 0;
		int height = 0;
		for (Control child : composite.getChildren()) {
			Point size = child.computeSize(wHint, hHint, flushCache);
			width = Math.max(width, size.x);
			height = Math.max(height, size.y);
		}
		return new Point(wHint == -1 ? width : wHint, hHint == -1 ? height : hHint);
	}

	@Override
	protected void layout(Composite composite, boolean flushCache) {
		Rectangle area = composite.getClientArea();
		for (Control child : composite.getChildren()) {
			child.setBounds(area);
		}
	}
}
