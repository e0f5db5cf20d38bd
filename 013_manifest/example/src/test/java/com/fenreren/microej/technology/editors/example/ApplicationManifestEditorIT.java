package com.fenreren.microej.technology.editors.example;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenreren.microej.technology.editors.manifest.ManifestEditor;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.junit.Test;

/**
 * In the host: the example editor opens an application manifest; an edit runs the framework's
 * validation, which marks a space before a colon, a missing space after it and a missing final line
 * break, each on its line; the entry names' first letters open the proposals.
 */
public class ApplicationManifestEditorIT {

	@Test
	public void editValidatesTheManifest() throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("manifest"); //$NON-NLS-1$
		project.create(null);
		project.open(null);
		project.getFolder("META-INF").create(true, true, null); //$NON-NLS-1$
		IFile file = project.getFile("META-INF/MANIFEST.MF"); //$NON-NLS-1$
		file.create(new ByteArrayInputStream("Application-Id : app\n".getBytes(StandardCharsets.UTF_8)), true, null); //$NON-NLS-1$
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		IEditorPart part = IDE.openEditor(page, file);
		try {
			assertTrue(part.getClass().getName(), part instanceof ApplicationManifestEditor);
			ManifestEditor editor = (ManifestEditor) part;
			char[] activation = editor.getContentAssistProcessor().getCompletionProposalAutoActivationCharacters();
			Arrays.sort(activation);
			assertArrayEquals(new char[] { 'A', 'M' }, activation);

			IDocument document = editor.getDocumentProvider().getDocument(editor.getEditorInput());
			document.replace(document.getLength(), 0, "Application-Version:1.0.0\nMicroEJ-Version: 2.0.0"); //$NON-NLS-1$
			while (Display.getCurrent().readAndDispatch()) {
				// let the editor handle the change
			}
			List<String> problems = new ArrayList<String>();
			for (IMarker marker : file.findMarkers("com.fenreren.microej.technology.editors.manifestEditorMarker", true, IResource.DEPTH_ZERO)) { //$NON-NLS-1$
				problems.add(marker.getAttribute(IMarker.LINE_NUMBER, 0) + " " + marker.getAttribute(IMarker.MESSAGE, "")); //$NON-NLS-1$ //$NON-NLS-2$
			}
			Collections.sort(problems);
			assertEquals(Arrays.asList("1 Colon must not be preceded by spaces.", "2 Colon must be followed by one space.", //$NON-NLS-1$ //$NON-NLS-2$
					"3 Manifest must be terminated by a line break."), problems); //$NON-NLS-1$
		} finally {
			page.closeEditor(part, false);
			project.delete(true, true, null);
		}
	}
}
