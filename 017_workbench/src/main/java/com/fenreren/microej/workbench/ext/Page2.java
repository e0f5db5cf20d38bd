/*
 * Builds a tree of launch-configuration category pages from a static class-keyed registry, Table.
 * Each constructor finds or reflectively creates its parent page in Table and appends itself to
 * that parent's subPages, so the tree forms as pages are instantiated. buildCategoryPage then
 * walks the tree depth first, sorting siblings by name, and stores each result in outputPage.
 * finalizeCategoryPage must run afterwards, since it calls the per-page hooks on those stored
 * pages and sets their enable conditions. Static expressions test the VM configuration, and
 * per-instance ones test the launch script name to form the build and run conditions.
 */
package com.fenreren.microej.workbench.ext;

import com.fenreren.microej.workbench.ext.pages.debug.DebugConstants;
import com.fenreren.microej.workbench.ext.pages.lib.ESRConstants;
import com.fenreren.microej.workbench.ext.pages.lib.JSREConstants;
import com.fenreren.microej.workbench.ext.pages.lib.LibConstants;
import com.fenreren.microej.workbench.std.launch.ext.CategoryPage;
import com.fenreren.microej.workbench.std.launch.ext.Group;
import com.fenreren.microej.workbench.std.launch.ext.LabelOption;
import com.fenreren.microej.workbench.std.launch.ext.PageContent;
import com.fenreren.microej.workbench.std.launch.ext.expr.BinaryExpression;
import com.fenreren.microej.workbench.std.launch.ext.expr.BooleanConstant;
import com.fenreren.microej.workbench.std.launch.ext.expr.Expression;
import com.fenreren.microej.workbench.std.launch.ext.expr.ScriptConfiguration;
import com.fenreren.microej.workbench.std.launch.ext.expr.StringConstant;
import com.fenreren.microej.workbench.std.launch.ext.expr.UnaryExpression;
import com.fenreren.microej.workbench.std.launch.ext.expr.VMConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

/**
 * Utility class for creating {@link CategoryPage} with some bindings.
 */
public abstract class Page2 implements Comparable<Page2>, CoreConstants, DebugConstants, ESRConstants, LibConstants, JSREConstants {
	/**
	 * Maps a page class to the instance that serves as parent for pages naming that class. While
	 * it is null, constructors register nothing and add throws NullPointerException.
	 */
	public static Hashtable<Class<? extends Page2>, Page2> Table;
	
	public static final boolean OnLinux = System.getProperty("os.name").toLowerCase().indexOf("win") == -1;
	public static final Expression onS3 = new VMConfiguration(VMConfiguration.S3);
	public static final Expression onVMDefault = new VMConfiguration(VMConfiguration.VMDefault);
    public static final Expression onVMMNT = new VMConfiguration(VMConfiguration.VMMNT);
	public static final Expression onVMCSL = new VMConfiguration(VMConfiguration.VMCSL);
	public static final Expression onVMDBG = new VMConfiguration(VMConfiguration.VMDBG);
	public static final Expression onVM = new UnaryExpression(1, onS3);
	
	// Launch mode expressions
	// Build & Deploy
	public final Expression launchDefault = new BinaryExpression(1, new ScriptConfiguration(), new StringConstant("Build & Deploy"));
	// Deploy
	public final Expression launchPostBuild = new BinaryExpression(1, new ScriptConfiguration(), new StringConstant("Deploy"));
	// Memory simulation
    public final Expression launchMemorySimulation = new BinaryExpression(1, new ScriptConfiguration(), new StringConstant("Memory Simulation"));
    	
	// Build page conditions
	public final Expression simBuild = onS3;
	/**
	 * Combines onVM through code 3 with a code-4 pairing of the Build & Deploy and Memory
	 * Simulation script checks; build then pairs this with the S3 check through code 4.
	 */
	public final Expression embBuild = new BinaryExpression(3, onVM, new BinaryExpression(4, launchDefault, launchMemorySimulation));
	public final Expression build = new BinaryExpression(4, simBuild, embBuild);
	
	// Run page conditions
	public final Expression simRun = onS3;
	public final Expression embRun = new BinaryExpression(3, onVM, new BinaryExpression(4, launchDefault, launchPostBuild));
	public final Expression run = new BinaryExpression(4, simRun, embRun);
	
	public final ArrayList<Page2> subPages;
	public CategoryPage outputPage;
	
	private boolean isADefaultPage;
	private boolean forceEmptyGroup;
	
	/**
	 * superPage names the parent class. A null class, or one that can't be built through its
	 * no-argument constructor, falls back to the instance registered under MainPage.class; if that
	 * is also absent, the add below throws NullPointerException.
	 */
	public Page2(Class<? extends Page2> superPage) {
		if (Table != null) {
			Page2 superPageInstance = null;
			if (superPage != null) {
				superPageInstance = Table.get(superPage);
				if (superPageInstance == null) {
					try {
						// Reflective creation runs the parent's own constructor first, so the
						// parent registers with its own parent before it is stored here. Later
						// children naming the same class reuse that instance.
						superPageInstance = superPage.newInstance();
						Table.put(superPage, superPageInstance);
					} catch (InstantiationException e) {
					} catch (IllegalAccessException e) {
					}
				}
			}
			if (superPageInstance == null) {
				superPageInstance = Table.get(MainPage.class);
			}
			// This page joins its parent's list before its own subPages list is assigned. The
			// parent's list already exists because the parent's constructor has finished.
			superPageInstance.subPages.add(this);
		}
		this.subPages = new ArrayList<Page2>();
	}

	@Override
	public int compareTo(Page2 o) {
		// Sibling order comes from plain String.compareTo on page names, so uppercase names sort
		// before lowercase ones, and a null name throws NullPointerException.
		return this.getCategoryPageName().compareTo(o.getCategoryPageName());
	}
	
	protected abstract String getCategoryPageName();
	
	protected abstract Group getCategoryPageGroup();
	
	protected void finalizeCategoryPage(CategoryPage categoryPage) {
	}
	
	protected Expression getCategoryPageVisibilityExpression() {
		return null;
	}
	
	/**
	 * Children are finalized before their parent, last to first, so a page's hook runs only after
	 * every descendant's hook. outputPage must have been set by buildCategoryPage; otherwise
	 * setEnableCondition throws NullPointerException.
	 */
	protected final void finalizeCategoryPage() {
		ArrayList<Page2> categories = subPages;
		for (int i = categories.size() - 1; i >= 0; i--) {
			categories.get(i).finalizeCategoryPage();
		}
		
		// own category callback
		finalizeCategoryPage(outputPage);
		Expression enableCondition = getCategoryPageVisibilityExpression();
		
		// Only pages whose group came from buildDefaultGroup get a derived condition, and only
		// when they return no visibility expression of their own.
		if (enableCondition == null && isADefaultPage) {
			// Compute basic enable condition to avoid empty category pages
			enableCondition = BooleanConstant.FALSE;
			// The condition starts at FALSE and each child's expression is folded in with code 4.
			// For children with expressions eA and eB, the result is (4, (4, FALSE, eB), eA). One
			// child without an expression sets the condition to null, and with no children it
			// stays FALSE.
			for (int i = categories.size() - 1; i >= 0; i--) {
				Expression expression = categories.get(i).getCategoryPageVisibilityExpression();
				if (expression == null) {
					// show any
					enableCondition = null;
					break;
				} else {
					enableCondition = new BinaryExpression(4, enableCondition, expression);
				}
			}
		}
        outputPage.setEnableCondition(enableCondition);
	}
	
	/**
	 * The flag only takes effect when getCategoryPageGroup calls this method. With forceEmptyGroup
	 * set, getCategoryPageGroup is skipped and the flag stays false.
	 */
	protected Group buildDefaultGroup(String label) {
		this.isADefaultPage = true;
		return new Group(new PageContent[] { new LabelOption(label) }, 1);
	}
	
	protected CategoryPage buildCategoryPage() {
		Group group;
		if (forceEmptyGroup){
			group = new Group(new PageContent[] { }, 1);
		}else{
			group = getCategoryPageGroup();
		}
		// Subpages are built recursively before this page's CategoryPage is created, and each call
		// replaces outputPage.
		outputPage = new CategoryPage(getCategoryPageName(), buildCategorySubPages(true), group);
		return outputPage;
	}
	
	protected CategoryPage[] buildCategorySubPages(boolean sort) {
		// Sorting a copied array leaves subPages in registration order.
		Page2[] subPageArray = subPages.toArray(new Page2[0]);
		if (sort) {
			Arrays.sort(subPageArray);
		}
		CategoryPage[] res = new CategoryPage[subPageArray.length];
		for (int i = 0, max = res.length; i < max; i++) {
			res[i] = subPageArray[i].buildCategoryPage();
		}
		return res;
	}
	
	
	
	public void forceEmptyGroup() {
		this.forceEmptyGroup = true;
	}

	/**
	 * Fast registration of given {@link Page2}.
	 * Override to add more capabilities to the registration
	 * process.
	 * @param subPage
	 * 			The page that must be added.
	 */
	public void add(Page2 subPage) {
		// Registers subPage under its concrete class and under every superclass up to, but not
		// including, Page2, overwriting earlier entries for those keys. For example, a page of
		// class X that extends Base, which extends Page2, is stored under both X and Base.
		Class<? extends Page2> pageClazz = subPage.getClass();
		do {
			Table.put(pageClazz, subPage);
			pageClazz = (Class<? extends Page2>) pageClazz.getSuperclass();
		} while (!pageClazz.equals(Page2.class));
	}

	/**
	 * Calls {@link #add(Page2)} for each element of input, from last to first.
	 * @param subPages
	 * 			Array of pages to add.
	 */
	public void add(Page2[] subPages) {
		// Going backward puts the first element last, so for a superclass shared by several
		// elements, the earliest element ends up registered. add([x, y]), with both extending
		// Base, leaves Table.get(Base) equal to x.
		for (int i = subPages.length - 1; i >= 0; i--) {
			add(subPages[i]);
		}
	}
	
	
}
