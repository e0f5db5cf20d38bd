package com.fenreren.microej.storyboard.models;

import com.fenreren.microej.CoreMessages;
import com.fenreren.microej.DataFileReader;
import com.fenreren.microej.DataFileWriter;
import com.fenreren.microej.ProgressReport;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.Date;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class FileIO {
	private static final String xmlFileName = "links.xml";
	private static final String formatVersion = "0.2.2";

	private static final String storyboardElement	= "storyboard";
	private static final String widthAttribute		= "width";
	private static final String heightAttribute	= "height";
	private static final String versionAttribute	= "version";
	private static final String screenElement		= "screen";
	private static final String imageAttribute		= "image";
	private static final String nameAttribute		= "name";
	private static final String noteAttribute		= "note";
	private static final String groupAttribute		= "isPage";
	private static final String zoneElement			= "zone";
	private static final String xAttribute			= "x";
	private static final String yAttribute			= "y";
	private static final String actionElement		= "action";
	private static final String transitionAttribute	= "transition";
	private static final String targetAttribute		= "target";
	private static final String gestureAttribute	= "gesture";
	private static final String buttonAttribute		= "button";

	/**
	 * Loads a model from the given file.
	 * @param file the file from which to load the model.
	 * @param progress
	 * @return the loaded model.
	 * @throws Exception
	 */
	public static StoryModel LoadModelFromFile(File file, final ProgressReport progress) throws Exception {
		DataFileReader input = null;
		StoryModel model = new StoryModel(new Point(320, 240));
		model.fileName = file;
		int len = 0; // no screen
		NodeList screenNodes;

		try {
			progress.beginTask(CoreMessages.loadingFile, 2 * len);
			input = new DataFileReader(file, xmlFileName, progress);

			Node storyboard = input.getElementsByTagName(storyboardElement).item(0);
			NamedNodeMap attrs = storyboard.getAttributes();
			if (attrs != null) {
				model.screenSize.x = Integer.parseInt(attrs.getNamedItem(widthAttribute).getNodeValue());
				model.screenSize.y = Integer.parseInt(attrs.getNamedItem(heightAttribute).getNodeValue());
			}
			// First we build the screens and register all screens.
			screenNodes = storyboard.getChildNodes();
			len = screenNodes.getLength();
			for (int i = 0; i < len; i++) {
				Node screenNode = screenNodes.item(i);
				if (screenNode.getNodeName() == screenElement) {
					NamedNodeMap attribs = screenNode.getAttributes();
					String imagePath = attribs.getNamedItem(imageAttribute).getNodeValue();
					String name = attribs.getNamedItem(nameAttribute).getNodeValue();
					InputStream image = input.getFile(imagePath);

					model.setCurrentPage(model.addPage(imagePath, name, image));
					model.getCurrentPage().note = attribs.getNamedItem(noteAttribute).getNodeValue();
					model.getCurrentPage().groupStart = Boolean.parseBoolean(attribs.getNamedItem(groupAttribute).getNodeValue());

					progress.worked(1);
				}
			}
		} catch (IOException e1) {
			closeQuietly(input);
			progress.endTask(false);
			throw e1;
		} catch (SAXException e2) {
			closeQuietly(input);
			progress.endTask(false);
			throw e2;
		} catch (ParserConfigurationException e3) {
			closeQuietly(input);
			progress.endTask(false);
			throw e3;
		} catch (RuntimeException e4) {
			closeQuietly(input);
			throw e4;
		}

		// A second pass to build the zones and the actions.
		try {
			int pageidx = 0;
			for (int i = 0; i < len; i++) {
				Node screenNode = screenNodes.item(i);
				if (screenNode.getNodeName() == screenElement) {
					model.setCurrentPage(model.pages.get(pageidx++));
					NodeList nodes = screenNode.getChildNodes();
					int count = nodes.getLength();
					for (int j = 0; j < count; j++) {
						Node currentNode = nodes.item(j);
						if (currentNode.getNodeName() == zoneElement) {
							int x = Integer.parseInt(currentNode.getAttributes().getNamedItem(xAttribute).getNodeValue());
							int y = Integer.parseInt(currentNode.getAttributes().getNamedItem(yAttribute).getNodeValue());
							int w = Integer.parseInt(currentNode.getAttributes().getNamedItem(widthAttribute).getNodeValue());
							int h = Integer.parseInt(currentNode.getAttributes().getNamedItem(heightAttribute).getNodeValue());

							Zone zone = new Zone(x, y, w, h, model.screenSize);
							model.getCurrentPage().zones.add(zone);
							zone.name = currentNode.getAttributes().getNamedItem(nameAttribute).getNodeValue();
						
						} else if (currentNode.getNodeName() == actionElement) {
							String transition = currentNode.getAttributes().getNamedItem(transitionAttribute).getNodeValue();
							int target = Integer.parseInt(currentNode.getAttributes().getNamedItem(targetAttribute).getNodeValue());
							int zone = Integer.parseInt(currentNode.getAttributes().getNamedItem(zoneElement).getNodeValue());
							Action action;

							if (zone >= 0) {
								String gesture = currentNode.getAttributes().getNamedItem(gestureAttribute).getNodeValue();
								action = model.getCurrentPage().addAction(model.getCurrentPage().zones.get(zone), 0);
								action.setGesture(gesture);
							} else {
								String button = currentNode.getAttributes().getNamedItem(buttonAttribute).getNodeValue();
								action = model.getCurrentPage().addAction(null, Integer.parseInt(button));
							}
							action.setTransition(transition);
							switch (target) {
								case -3 :
									action.setTarget(null, ActionKind.EXIT);
									break;
								case -2 :
									action.setTarget(null, ActionKind.BACK);
									break;
								case -1 :
									action.setTarget(null, ActionKind.NOTHING);
									break;
								default :
									if (target >= 0) {
										action.setTarget(model.pages.get(target), ActionKind.GOTO);
									} else if (target <= -256) {
										action.setTarget(model.pages.get(-target - 256), ActionKind.CLEAR);
									} else {
										throw new Exception("Invalid target " + target + " for action " + action);
									}
								
							}
						}
					}
				
					progress.worked(1);
				}
			}
		} finally {
			closeQuietly(input);
		}
		progress.endTask(true);
		return model;
	}

	private static void closeQuietly(DataFileReader reader) {
		if (reader != null) {
			try {
				reader.close();
			} catch (IOException ee) { }
		}
	}

	/**
	 * Saves the model into the given file.
	 * @return the exception that stopped the save, or null.
	 */
	public static Exception save(StoryModel model, File fileName) {
		DataFileWriter output;
		try {
			output = new DataFileWriter(fileName, xmlFileName);
		} catch (FileNotFoundException e) {
			return e;
		}
		output.putComment("Automatically generated file - DO NOT EDIT");
		output.putComment("Generated by Acme Designer on " + new Date());
		Element storyboard = output.createElement(storyboardElement);
		storyboard.setAttribute(widthAttribute, Integer.toString(model.screenSize.x));
		storyboard.setAttribute(heightAttribute, Integer.toString(model.screenSize.y));
		storyboard.setAttribute(versionAttribute, formatVersion);
		output.appendChild(storyboard);

		int imageIndex = 0;
		for (Screen currentScreen : model.pages) {
			String pathInZip = Integer.toString(imageIndex++);
			Element e = output.createElement(screenElement);
			e.setAttribute(imageAttribute, pathInZip);
			e.setAttribute(nameAttribute, currentScreen.getName());
			e.setAttribute(noteAttribute, currentScreen.note);
			e.setAttribute(groupAttribute, Boolean.toString(currentScreen.groupStart));
			storyboard.appendChild(e);
			
			try {
				InputStream imageData = currentScreen.getImageData();
				output.putFile(pathInZip, imageData);
				imageData.close();
			} catch (IOException exc) {
				exc.printStackTrace();
				output.close();
				return exc;
			}
			
			// building all printable zones
			for (Zone currentZone : currentScreen.zones) {
				Element zone = output.createElement(zoneElement);
				zone.setAttribute(xAttribute, Integer.toString(currentZone.x));
				zone.setAttribute(yAttribute, Integer.toString(currentZone.y));
				zone.setAttribute(widthAttribute, Integer.toString(currentZone.width));
				zone.setAttribute(heightAttribute, Integer.toString(currentZone.height));
				zone.setAttribute(nameAttribute, currentZone.name);
				e.appendChild(zone);
			}
			
			for (Action currentAction : currentScreen.actions) {
				Element action = output.createElement(actionElement);
				int zone;
				try {
					zone = currentAction.zoneIndex(currentScreen);
				} catch (Exception ex) {
					ex.printStackTrace();
					output.close();
					return ex;
				}
				if (zone >= 0) {
					action.setAttribute(gestureAttribute, currentAction.gestureAsString());
				} else {
					action.setAttribute(buttonAttribute, Integer.toString(currentAction.gesture));
				}
				action.setAttribute(transitionAttribute, currentAction.transitionAsString());
				action.setAttribute(targetAttribute, Integer.toString(currentAction.toInt(model.pages)));
				action.setAttribute(zoneElement, Integer.toString(zone));
				e.appendChild(action);
			}
		}

		Exception closeFailure = output.close();
		if (closeFailure != null) {
			return closeFailure;
		}

		model.setDirty(false);
		return null;
		
	}
	
	/**
	 * Extracts all images from the model and stores them in individual files in the specified folder.
	 */
	public static void extractImages(StoryModel model, String targetPath, ProgressReport progress) throws IOException, SAXException, ParserConfigurationException {
		DataFileReader data = new DataFileReader(model.fileName, xmlFileName, progress);
		int i;
		int length = model.pages.size();
		progress.beginTask(CoreMessages.loadingFile, length);
		
		try {
			for (i = length ; --i >= 0 ; ) {
				InputStream picture = model.pages.get(i).getImageData();
				try {
					// Write the file
					(new File(targetPath)).mkdirs();
					FileOutputStream out = new FileOutputStream(new File(targetPath, Integer.toString(i)));
					try {
						int size = 0;
						byte[] b = new byte[Math.max(picture.available(), 8192)];
						while ((size = picture.read(b)) > 0) {
							out.write(b, 0, size);
						}
						progress.worked(1);
					} finally {
						out.close();
					}
				} finally {
					picture.close();
				}
			}
		} finally {
			data.close();
		}
		progress.endTask(true);
		
	}

	/**
	 * Builds a file that lists all of the images in the model.
	 */
	public static void listImages(StoryModel model, String resourcepath, File listFile) throws IOException {
		listFile.getParentFile().mkdirs();
		OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(listFile));
		int i;
		int length = model.pages.size();
		for (i = length ; --i >= 0 ; ) {
			String name = model.pages.get(i).name;
			out.write(new File(resourcepath, name).getPath());
			out.write(":BITMAP:0\n");
		}
		out.close();
	}

}
