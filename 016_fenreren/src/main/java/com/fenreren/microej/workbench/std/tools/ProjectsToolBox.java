package com.fenreren.microej.workbench.std.tools;

import com.fenreren.microej.tools.PluginToolBox;
import com.fenreren.microej.workbench.std.Activator;

import java.io.File;
import java.io.FileFilter;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.search.IJavaSearchScope;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.internal.debug.ui.launcher.MainMethodSearchEngine;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Helpers to open project documentation files and to find the single main type across workbench
 * projects.
 */
public class ProjectsToolBox {
	
	public static void openDocumentationsExceptPDF(final Shell shell, final List<IProject> projects) throws CoreException {
		
		openDocumentations(shell,projects,new FileFilter(){
			public boolean accept(File file) {
				String fileName = file.getName();
				// Only PDF and properties files are rejected. The suffix test is case-sensitive,
				// so a file ending in ".PDF" is still opened.
				if(fileName.endsWith(".pdf")||
						fileName.endsWith(".properties")){
					return false;
				}else{
					return true;
				}
			}
			
		});
	}
	
	public static void openDocumentations(final Shell shell, final List<IProject> projects) throws CoreException {
		
		openDocumentations(shell,projects,new FileFilter(){
			public boolean accept(File file) {
				return true;
			}
			
		});
	}

	public static void openDocumentations(final Shell shell, final List<IProject> projects, final FileFilter fileFilter) throws CoreException {
		for(IProject project : projects){
			// Only direct members of a top-level "documentation" folder are considered. Subfolders
			// are passed on too, but openFile ignores anything that is not a file.
			IFolder doc = project.getFolder("documentation");
			if(doc.exists()){
				IResource[] resources = doc.members();
				// Members are visited from last to first.
				for(int j=resources.length;--j>=0;){
					IResource resource = resources[j];
					if(fileFilter.accept(resource.getLocation().toFile())){
						openFile(shell, resource);
					}
				}
			}
		}
	}
	
	/**
	 * If there is a single main type and if it is not in a JAR we open it in the editor.
	 * @param projects the list of projects
	 */
	public static void openSingleMain(final Shell shell, final List<IProject> projects){
		IType type = getSingleMainSync(shell, projects);
		if(type != null){
			ICompilationUnit unit = type.getCompilationUnit();
			// A type read from a JAR has no compilation unit, so nothing is opened for it.
			if(unit != null){
				IResource resource = unit.getResource();
				openFile(shell, resource);
			}
		}
	}

	private static void openFile(final Shell shell, final IResource resource) {
		if(resource.getType() == IResource.FILE){
			openFile(shell, (IFile)resource);
		}
	}

	private static void openFile(final Shell shell, final IFile file) {
		// Opening is queued on the UI thread, so this returns before the editor opens and can be
		// called from any thread.
		shell.getDisplay().asyncExec(new Runnable(){
			public void run() {
				PluginToolBox.openInEditor(Activator.getDefault(), file);
			}});
	}

	/**
	 * Run {@link ProjectsToolBox#getSingleMain(List)} synchronously in the display thread of the given shell.
	 * @param shell the shell whose display runs the search.
	 * @param projects the projects to search for.
	 * @return the single main or <code>null</code> if it is impossible to determine it.
	 */
	public static IType getSingleMainSync(final Shell shell, final List<IProject> projects) {
		// syncExec blocks until run() has finished, so mainType is set by the time getMainType()
		// is read.
		class GetSingleMain implements Runnable{
			private final List<IProject> projects;
			private IType mainType;
			public GetSingleMain(List<IProject> projects) {
				this.projects = projects;
			}
			public void run() {
				mainType  = getSingleMain(projects);
			}

			public IType getMainType() {
				return mainType;
			}
			
		}
		GetSingleMain getSingleMain = new GetSingleMain(projects);
		shell.getDisplay().syncExec(getSingleMain);
		IType type = getSingleMain.getMainType();
		return type;
	}

	/**
	 * Return the type that contains a <code>main</code> method if
	 * there is a single in the given list.
	 * @param projects The project's to search for.
	 * @return The single main or <code>null</code> if it is impossible to determine it.
	 */
	public static IType getSingleMain(List<IProject> projects) {
		// Projects with no main type, or whose search failed, are ignored. Main type counts of
		// 0,1,0 give that one type, while 1,1 or any 2 give null.
		IType singleMain = null;
		for (IProject project : projects) {
			IJavaProject javaProject = JavaCore.create(project);
			IType[] mainTypes = getMainTypes(javaProject);
			if(mainTypes != null && mainTypes.length != 0){
				if(mainTypes.length == 1){
					if(singleMain == null){
						singleMain = mainTypes[0];
					}else{
						// already found one
						return null;
					}
				}else{
					return null;
				}
			}
		}
		return singleMain;
	}

	private static IType[] getMainTypes(IJavaProject javaProject) {
		MainMethodSearchEngine engine= new MainMethodSearchEngine();
		// Library types are searched too, so the single main found may come from a JAR.
		int scope = IJavaSearchScope.SOURCES | IJavaSearchScope.APPLICATION_LIBRARIES;
		IJavaSearchScope searchScope = SearchEngine.createJavaSearchScope(
				new IJavaElement[]{javaProject},
				scope
		);
		try {
			IType[] types = engine.searchMainMethods(
					PlatformUI.getWorkbench().getProgressService(), 
					searchScope, 
					false);
			return types;
		} catch (InvocationTargetException e) {
			Activator.log(e);
		} catch (InterruptedException e) {
			Activator.log(e);
		}
		// A failed search is logged and returns null, which getSingleMain treats like a project
		// with no main type.
		return null;
	}
}
