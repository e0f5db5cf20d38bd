package com.fenreren.microej.workbench.pro.about;

import com.fenreren.microej.workbench.std.about.MicroEJSummary;

/**
 * Overrides the System Summary window (in "About MicroEJ" menu) for the pro plugin
 */
public class MicroEJProSummary extends MicroEJSummary {
}
