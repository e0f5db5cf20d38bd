package com.fenreren.microej.workbench.std.launch.ext;

import com.fenreren.microej.workbench.std.launch.tabs.ExtensionTab;
import com.fenreren.microej.workbench.std.launch.tabs.IOptionValueProvider;

import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.widgets.Composite;

/**
 * A category page has an optional name, a set of sub pages displayed in a tree panel and a content handled by a
 * {@link PageContent}.
 * <p>
 * Only enabled sub pages are visible in their parent page.
 * </p>
 * <p>
 * The {@link #getErrorMessage()} value is computed from this page error message and then the sub pages.
 * </p>
 * <p>
 * The root category page has an empty name.
 * </p>
 */
public class CategoryPage extends JPFExtensionTabNode implements Comparable<CategoryPage> {

  /**
   * Root name. To be used in category pages definition, in {@link CategoryPage#CategoryPage(String, Group)}.
   */
  private static final String ROOT_NAME = "";

  private static final CategoryPage[] EmptyCategoryPages = new CategoryPage[0];

  /**
   * Page name.
   */
  public String name;
  /**
   * Sub page content.
   */
  public PageContent pageContent;
  /**
   * Sub pages.
   */
  public CategoryPage[] subCategoryPages;

  /**
   * Visible categories computed from {@link #subCategoryPages}.
   */
  private CategoryPage[] visiblePages;

  /**
   * Constructor for root page.
   * 
   * @param subCategoryPages
   *          sub category pages.
   */
  public CategoryPage(CategoryPage[] subCategoryPages) {
    // Root status is later tested by reference against this constant, not with equals.
    this.name = ROOT_NAME;
    this.subCategoryPages = subCategoryPages;
    // Sorts the caller's array in place by page name; names must be non-null.
    Arrays.sort(this.subCategoryPages);
    this.pageContent = Group.EmptyGroup;
  }

  /**
   * Constructor for a content page.
   * 
   * @param name
   *          Page name.
   * @param pageContent
   *          Page content.
   * @deprecated Use {@link #CategoryPage(String, PageContent)}.
   */
  @Deprecated
  public CategoryPage(String name, Group pageContent) {
    this(name, (PageContent) pageContent);
  }

  /**
   * Constructor for a content page.
   * 
   * @param name
   *          Page name.
   * @param pageContent
   *          Page content.
   */
  public CategoryPage(String name, PageContent pageContent) {
    this.name = name;
    this.pageContent = pageContent;
    this.subCategoryPages = EmptyCategoryPages;
  }

  /**
   * Constructor for a category page.
   * 
   * @param name
   *          Page name.
   * @param subCategoryPages
   *          sub category pages.
   * @param pageContent
   *          Page content.
   * @deprecated Use {@link #CategoryPage(String, CategoryPage[], PageContent)}.
   */
  @Deprecated
  public CategoryPage(String name, CategoryPage[] subCategoryPages, Group pageContent) {
    this(name, subCategoryPages, (PageContent) pageContent);
  }

  /**
   * Constructor for a category page.
   * 
   * @param name
   *          Page name.
   * @param subCategoryPages
   *          sub category pages.
   * @param pageContent
   *          Page content.
   */
  public CategoryPage(String name, CategoryPage[] subCategoryPages, PageContent pageContent) {
    this(name, pageContent);
    this.subCategoryPages = subCategoryPages;
    // As in the root constructor, the caller's array is sorted in place.
    Arrays.sort(this.subCategoryPages);
  }

  @Override
  public void createControl(ExtensionTab tab, Composite parent) {
    this.pageContent.createControl(tab, parent);
  }

  @Override
  public void initializeFrom(ExtensionTab tab, IOptionValueProvider optionValueProvider) {
    this.visiblePages = null;
    // The enable condition is set up before the enabled state is refreshed.
    if (this.enableCondition != null) {
      new ExpressionInitializer().initializeExpression(tab, this);
    }

    refreshEnableState();

    // Disabled pages skip initialization of their content and of every sub page.
    if (this.enabled) {
      this.pageContent.initializeFrom(tab, optionValueProvider);
      for (CategoryPage page : this.subCategoryPages) {
        page.initializeFrom(tab, optionValueProvider);
      }
    }
  }

  private boolean isVisible() {
    return this.enabled;
  }

  @Override
  public String getErrorMessage() {
    // The page's own content is checked first, even when the page is disabled. After that, the
    // first visible sub page with an error wins.
    String errorMessage = this.pageContent.getErrorMessage();
    if (errorMessage == null) {
      for (CategoryPage page : getVisibleSubCategoryPages()) {
        errorMessage = page.getErrorMessage();
        if (errorMessage != null) {
          break;
        }
      }
    }
    if (errorMessage == null) {
      return null;
    }
    // Each non-root level prefixes its name, so content error E in sub page B of page A reads "A >
    // B > E".
    return (this.name == ROOT_NAME) ? errorMessage : this.name + " > " + errorMessage;
  }

  @Override
  public void performApply(ILaunchConfigurationWorkingCopy conf) {
    this.pageContent.performApply(conf);
    // Only visible sub pages write their attributes.
    for (CategoryPage page : getVisibleSubCategoryPages()) {
      page.performApply(conf);
    }
  }

  public CategoryPage[] getVisibleSubCategoryPages() {
    // Computed once and cached until the next initializeFrom, which clears it.
    if (visiblePages == null) {
      ArrayList<CategoryPage> list = new ArrayList<CategoryPage>();
      for (CategoryPage page : this.subCategoryPages) {
        if (page.isVisible()) {
          list.add(page);
        }
      }
      visiblePages = new CategoryPage[list.size()];
      list.toArray(visiblePages);
      Arrays.sort(visiblePages);
    }
    return visiblePages;
  }

  @Override
  public void visitUsing(JPFExtensionTabVisitor visitor) {
    visitor.visitCategoryPage(this);
  }

  public boolean isRoot() {
    if (this.name == ROOT_NAME) {
      return true;
    }
    return false;
  }

  /**
   * Appends content.
   * 
   * @param content
   *          Content to append. Do nothing if null.
   */
  public void appendContent(PageContent content) {
    if (content != null) {
      if (pageContent != null) {
        // Combines the existing and the new content into one Group, existing first.
        pageContent = new Group(new PageContent[] { pageContent, content }, 1);
      } else {
        pageContent = content;
      }
    }
  }

  @Override
  public int compareTo(CategoryPage o) {
    // Orders pages by name, which fixes the order used by the constructors' sorts.
    return this.name.compareTo(o.name);
  }

}
