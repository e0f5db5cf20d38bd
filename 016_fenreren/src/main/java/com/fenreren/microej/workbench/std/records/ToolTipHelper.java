package com.fenreren.microej.workbench.std.records;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;

/**
 * Tells a {@link PlatformToolTip} which record is hovered, over which area and within which bounds.
 */
public abstract class ToolTipHelper {

	/**
	 * @return the hovered record, or <code>null</code> for none.
	 */
	public abstract AbstractRecord getRecord(Event event);

	/**
	 * @return the hovered area: a new area opens a new tooltip.
	 */
	public abstract Object getToolTipArea(Event event);

	/**
	 * @return the bounds of the hovered area.
	 */
	public abstract Rectangle getControlBounds(Event event);
}
