/*
 * Lets the user pick a file for the current page's picture. A file dialog supplies a path, the
 * path is test-decoded as an image, and only then is it handed to the model. Any failure prints a
 * stack trace and shows an error box naming the file.
 */
package com.fenreren.microej.storyboard.editor.listeners;

import com.fenreren.microej.storyboard.models.StoryModel;

import java.io.File;
import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

public class ChangePicture implements SelectionListener {

	private StoryModel fModel;
	private Shell fShell;

	private static ChangePicture instance;

	/**
	 * Only the model is compared, so a later call with the same model but another shell returns
	 * the instance bound to the first shell.
	 */
	public static ChangePicture getInstance(StoryModel model, Shell shell) {
		if (instance == null || instance.fModel != model) {
			instance = new ChangePicture(model, shell);
		}
		return instance;
	}

	private ChangePicture(StoryModel model, Shell shell) {
		this.fModel = model;
		this.fShell = shell;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	public void widgetSelected(SelectionEvent e) {
		FileDialog dlg = new FileDialog(fShell, SWT.OPEN);
		String newFile = dlg.open();
		// A null path means the dialog was cancelled, so nothing happens.
		if (newFile != null) {
			File f = new File(newFile);
			try {
				// Decoded first, so a file that is no picture leaves the page unchanged.
				new ImageData(newFile);
				// The IOException catch below applies to this call, since decoding the image can
				// only raise SWTException.
				fModel.setPictureForCurrentPage(f);
			} catch (SWTException | IOException e1) {
				e1.printStackTrace();
				showError(newFile);
			}
		}
	}

	private void showError(String fileName) {
		MessageBox box = new MessageBox(fShell, SWT.ICON_ERROR | SWT.OK);
		box.setText("Change picture");
		box.setMessage("The file could not be read as a picture:\n" + fileName);
		box.open();
	}
}
