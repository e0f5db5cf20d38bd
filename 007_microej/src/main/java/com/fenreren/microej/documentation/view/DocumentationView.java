package com.fenreren.microej.documentation.view;

import com.fenreren.microej.Activator;
import com.fenreren.microej.documentation.ResourcesHelper;
import com.fenreren.microej.documentation.ResourcesListener;
import com.fenreren.microej.documentation.ResourcesProvider;
import com.fenreren.microej.tools.PluginToolBox;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.dialogs.FilteredTree;
import org.eclipse.ui.dialogs.PatternFilter;
import org.eclipse.ui.part.ViewPart;

/**
 * View showing documentation categories and resources. Each listener update rebuilds the whole
 * tree model from the providers.
 */
public class DocumentationView extends ViewPart implements ResourcesListener {
	
	public static final String ID = "com.fenreren.microej.documentation.view";

	private FilteredTree tree;
	private DocumentationContentProvider contentProvider;
	/**
	 * The providers are obtained at construction with this view as listener, so they are ready
	 * before createPartControl calls update.
	 */
	private ResourcesProvider[] documentationProviders = ResourcesHelper.getResourcesProviders(this);

	/* (non-Javadoc)
	 * @see org.eclipse.ui.part.ViewPart#createPartControl(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	public void createPartControl(Composite parent) {
		//the tree viewer
		this.tree = new FilteredTree(parent, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL, new PatternFilter(), true);

		//the content provider
		this.contentProvider = new DocumentationContentProvider();
		TreeViewer treeViewer = this.tree.getViewer();
		// The content provider ignores the viewer input; getElements always returns its own root
		// categories.
		treeViewer.setContentProvider(contentProvider);
		
		//the label provider
		treeViewer.setLabelProvider(new DocumentationLabelProvider(treeViewer));
		
		//the selection (open) listener
		treeViewer.addOpenListener(new SelectionListener());
		
		//update the model data
		update();
		
		//set the root input
		treeViewer.setInput(contentProvider);
	}
	
	/**
	 * Shows the category and all its ancestors. 
	 * 
	 * @param categoryPath the category path
	 */
	public void showCategory(String categoryPath) {
		// Every segment of the path is expanded, so the named category and all its ancestors are
		// shown open.
		Category[] categories = getCategories(categoryPath);
		this.tree.getViewer().setExpandedElements(categories);
	}
	
	/**
	 * Returns the categories.
	 * 
	 * @param categoryPath the category path
	 * @return the categories
	 */
	private Category[] getCategories(String categoryPath) {
		String[] categoriesNames = Category.split(categoryPath);
		
		Category[] categories = this.contentProvider.getCategories();
		List<Category> categoriesList = new ArrayList<Category>();
		for (String categoryName : categoriesNames) {
			// Each name must exist at its level. A missing name yields null, and then no
			// category is shown.
			Category lastCategory = getCategory(categoryName, categories);
			if (lastCategory == null) {
				return new Category[0];
			}
			categoriesList.add(lastCategory);
			categories = lastCategory.getCategories();
		}
		return categoriesList.toArray(new Category[categoriesList.size()]);
	}

	/**
	 * Returns the children category with the same name. 
	 * 
	 * @param name a category name
	 * @param categories array of categories
	 * @return the child with the same name; null if not found 
	 */
	private Category getCategory(String name, Category[] categories) {
		// The first category with a matching name wins; later duplicates are never reached.
		for (Category category : categories) {
			if(category.getName().equals(name)) {
				return category;
			}
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
	 */
	@Override
	public void setFocus() {
		//do nothing
	}

	@Override
	public void update() {
		// A new manager is built on every call, so the tree is rebuilt from scratch rather than
		// merged.
		ResourcesManager documentationManager = new ResourcesManager();
		for (ResourcesProvider documentationProvider : this.documentationProviders) {
			try {
				documentationProvider.populateResources(documentationManager);
			} catch (Throwable t) {
				PluginToolBox.log(Activator.getDefault(), "com.fenreren.microej", t);
			}
		}
		Category[] categories = documentationManager.getCategories();
		this.contentProvider.setCategories(categories);
		// The refresh touches the viewer only on the UI thread. During createPartControl it runs
		// after setInput.
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				tree.getViewer().refresh();				
			}
		});
	}
	
}
