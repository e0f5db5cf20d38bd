/*
 * Base for launch-configuration page builders: a subclass supplies a CategoryPage through
 * buildCategoryPage and an optional visibility expression, and createCategoryPage joins that
 * expression with a caller's precondition into the page's enable condition. Each instance also
 * holds reusable condition expressions built from VM configuration and launch script name checks,
 * which subclasses can return as their visibility. Constructing a page with no parent records it
 * in the static MainPage field, which stays null until such a root page exists.
 */
package com.fenreren.microej.workbench.ext;

import com.fenreren.microej.workbench.ext.pages.debug.DebugConstants;
import com.fenreren.microej.workbench.ext.pages.lib.ESRConstants;
import com.fenreren.microej.workbench.ext.pages.lib.JSREConstants;
import com.fenreren.microej.workbench.ext.pages.lib.LibConstants;
import com.fenreren.microej.workbench.std.launch.ext.CategoryPage;
import com.fenreren.microej.workbench.std.launch.ext.expr.BinaryExpression;
import com.fenreren.microej.workbench.std.launch.ext.expr.Expression;
import com.fenreren.microej.workbench.std.launch.ext.expr.ScriptConfiguration;
import com.fenreren.microej.workbench.std.launch.ext.expr.StringConstant;
import com.fenreren.microej.workbench.std.launch.ext.expr.UnaryExpression;
import com.fenreren.microej.workbench.std.launch.ext.expr.VMConfiguration;

/**
 * Utility class for creating {@link CategoryPage} with some bindings.
 */
public abstract class Page implements CoreConstants, DebugConstants, ESRConstants, LibConstants, JSREConstants {
	/**
	 * Set by the constructor of every page built with a null parent, so a later root page replaces
	 * an earlier one.
	 */
	public static AbstractJPFExtension MainPage;
	
	public final Page superPage;
	/**
	 * True whenever the OS name lacks "win" in any case, so it is true on every non-Windows
	 * system, not only Linux.
	 */
	public final boolean onLinux;
	public final Expression onS3 = new VMConfiguration(VMConfiguration.S3);
	public final Expression onVM = new UnaryExpression(1, onS3);
	public final Expression onVMDefault = new VMConfiguration(VMConfiguration.VMDefault);
	public final Expression onVMCSL = new VMConfiguration(VMConfiguration.VMCSL);
	public final Expression onVMDBG = new VMConfiguration(VMConfiguration.VMDBG);
	public final Expression launchProxyOnly = new BinaryExpression(1, new ScriptConfiguration(), new StringConstant("Run MicroJvm Proxy"));
	public final Expression notLaunchProxyOnly = new UnaryExpression(1, launchProxyOnly);
	public final Expression launchImageMapping = new BinaryExpression(1, new ScriptConfiguration(), new StringConstant("Display Memory Mapping"));
	public final Expression notLaunchImageMapping = new UnaryExpression(1, launchImageMapping);
	public final Expression launchBuildOnly = new BinaryExpression(1, new ScriptConfiguration(), new StringConstant("Build only"));
	public final Expression notLaunchBuildOnly = new UnaryExpression(1, launchBuildOnly);
    public final Expression launchSoarForSNI = new BinaryExpression(1, new ScriptConfiguration(), new StringConstant("SOAR for SNI"));
    public final Expression notLaunchSoarForSNI = new UnaryExpression(1, launchSoarForSNI);
	/**
	 * Chains onVM with the three script checks below it through nested code-3 binary expressions,
	 * one level per check.
	 */
	public final Expression onVMAndFlash = new BinaryExpression(3, onVM, new BinaryExpression(3, notLaunchBuildOnly, new BinaryExpression(3, notLaunchImageMapping, notLaunchSoarForSNI)));
	public final Expression notOnVMCSL = new UnaryExpression(1, onVMCSL);
	
	public Page(Page superPage) {
		this.superPage = superPage;
		this.onLinux = System.getProperty("os.name").toLowerCase().indexOf("win") == -1;
		// A root page must be an AbstractJPFExtension; any other subclass built with a null parent
		// makes this cast throw ClassCastException.
		if (superPage == null) {
			MainPage = (AbstractJPFExtension) this;
		}
	}
	
	public final CategoryPage createCategoryPage() {
		return createCategoryPage(null);
	}
	
	/**
	 * When buildCategoryPage yields null, null is returned and no condition is set. Otherwise the
	 * page's own expression and the precondition are joined with code 3 when both exist, and
	 * either one is used alone when the other is null. When both are null, the enable condition is
	 * set to null.
	 */
	public final CategoryPage createCategoryPage(Expression visibilityPreCondition) {
		CategoryPage categoryPage = buildCategoryPage();
		if (categoryPage != null) {
            Expression visibilityExpr = getCategoryPageVisibilityExpression();
            if ((visibilityExpr != null) && (visibilityPreCondition != null)) {
                categoryPage.setEnableCondition(new BinaryExpression(3, visibilityPreCondition, visibilityExpr));
            } else if (visibilityExpr != null) {
                categoryPage.setEnableCondition(visibilityExpr);
            } else {
                categoryPage.setEnableCondition(visibilityPreCondition);
            }
		}
		
		return categoryPage;
	}
	
	protected abstract CategoryPage buildCategoryPage();
	
	protected abstract Expression getCategoryPageVisibilityExpression();
}
