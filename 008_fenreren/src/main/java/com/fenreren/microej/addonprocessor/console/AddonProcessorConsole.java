package com.fenreren.microej.addonprocessor.console;

import com.fenreren.microej.addonprocessor.AddonProcessorActivator;

import ej.tool.addon.util.Message;
import ej.tool.addon.util.MessageLogger;

import java.util.Date;

import org.eclipse.e4.ui.css.swt.theme.ITheme;
import org.eclipse.e4.ui.css.swt.theme.IThemeEngine;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleListener;
import org.eclipse.ui.console.IConsoleManager;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;

/**
 * Console to be used to write addon processor logs.
 */
@SuppressWarnings("restriction")
public class AddonProcessorConsole extends MessageConsole implements MessageLogger {

	/**
	 * Addon processor console log level.
	 */
	public static final String ADDON_PROCESSOR_CONSOLE_LOG_LEVEL = "adp.logLevel"; //$NON-NLS-1$

	/**
	 * Preference id for the debug color key.
	 */
	public static final String PREF_CONSOLE_DEBUG_COLOR = "com.fenreren.microej.addonprocessor.console.color.debug"; //$NON-NLS-1$

	/**
	 * Preference id for the verbose color key.
	 */
	public static final String PREF_CONSOLE_VERBOSE_COLOR = "com.fenreren.microej.addonprocessor.console.color.verbose"; //$NON-NLS-1$

	/**
	 * Preference id for the info color key.
	 */
	public static final String PREF_CONSOLE_INFO_COLOR = "com.fenreren.microej.addonprocessor.console.color.info"; //$NON-NLS-1$

	/**
	 * Preference id for the warning color key.
	 */
	public static final String PREF_CONSOLE_WARN_COLOR = "com.fenreren.microej.addonprocessor.console.color.warn"; //$NON-NLS-1$

	/**
	 * Preference id for the error color key.
	 */
	public static final String PREF_CONSOLE_ERROR_COLOR = "com.fenreren.microej.addonprocessor.console.color.error"; //$NON-NLS-1$

	private static final RGB COLOR_RED =
			new RGB(0xFF, 0x00, 0x00);

	private static final RGB COLOR_ORANGE =
			new RGB(0xFF, 0x50, 0x14);

	private static final RGB COLOR_BLUE =
			new RGB(0xB4, 0xB4, 0xFF);
	
	private static final RGB COLOR_LIGHT_GREY =
			new RGB(0xEB, 0xEB, 0xEB);
	
	private static final RGB COLOR_GREEN =
			new RGB(0x32, 0x96, 0x32);
	
	private static final RGB COLOR_BLUISH_GREEN =
			new RGB(0x17, 0xC6, 0x94);
	
	/**
	 * Indexed by log level: 0 error, 1 warn, 2 info, 3 verbose, 4 debug. doAppendLine needs a
	 * level in this range.
	 */
	private final MessageConsoleStream[] streams = new MessageConsoleStream[5];
	/**
	 * Holds lines while the console is not visible. It is also the lock for visible, initialized
	 * and the streams.
	 */
	private final ConsoleDocument document;

	private boolean initialized = false;
	private boolean visible = false;

	private boolean showOnMessage;

	private final IConsoleManager consoleManager;

	private int logLevel;

	/**
	 * Default constructor.
	 */
	public AddonProcessorConsole() {
		this("Addon Processor", AddonProcessorActivator.getImageDescriptor("icons/logo16x16.gif")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Creates the console and registers it as the default message logger.
	 *
	 * @param name
	 *            the console name
	 * @param imageDescriptor
	 *            the console image
	 */
	public AddonProcessorConsole(String name, ImageDescriptor imageDescriptor) {
		super(name, imageDescriptor);
		consoleManager = ConsolePlugin.getDefault().getConsoleManager();
		document = new ConsoleDocument();

		// replace default logger by console logger
		Message.setDefaultLogger(this);

		// An unset int preference reads as 0, so by default only error lines pass the level
		// filter.
		logLevel = AddonProcessorActivator.getDefault().getPreferenceStore().getInt(ADDON_PROCESSOR_CONSOLE_LOG_LEVEL);
	}

	/**
	 * set current log level
	 * @param logLevel
	 */
	public void setLogLevel(int logLevel) {
		this.logLevel = logLevel;
		// Persisted so that a later console instance starts at this level.
		AddonProcessorActivator.getDefault().getPreferenceStore().setValue(ADDON_PROCESSOR_CONSOLE_LOG_LEVEL, logLevel);
	}

	/**
	 * get current log level
	 * @return a log level
	 */
	public int getLogLevel() {
		return logLevel;
	}

	/**
	 * Initializes this console when the manager adds it. On removal it unregisters itself and
	 * marks the console not visible, so later lines are buffered again.
	 */
	public class MyLifecycle implements IConsoleListener {
		@Override
		public void consolesAdded(IConsole[] consoles) {
			for (int i = 0; i < consoles.length; i++) {
				IConsole console = consoles[i];
				if (console == AddonProcessorConsole.this) {
					AddonProcessorConsole.this.init();
				}
			}
		}

		@Override
		public void consolesRemoved(IConsole[] consoles) {
			for (int i = 0; i < consoles.length; i++) {
				IConsole console = consoles[i];
				if (console == AddonProcessorConsole.this) {
					ConsolePlugin.getDefault().getConsoleManager().removeConsoleListener(this);
					AddonProcessorConsole.this.dispose();
				}
			}
		}
	}

	@Override
	protected void init() {
		super.init();

		// Runs later on the display thread. Until then visible stays false, so lines logged
		// meanwhile go to the buffer.
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				AddonProcessorConsole.this.initializeStreams();
				AddonProcessorConsole.this.dump();
			}
		});
	}

	private void initializeStreams() {
		synchronized (document) {
			// Streams and colors are built once. Re-adding the console after a removal reuses
			// them.
			if (!initialized) {
				for (int i = 0; i < streams.length; i++) {
					streams[i] = newMessageStream();
				}

				Color color = createColor(Display.getDefault(), PREF_CONSOLE_DEBUG_COLOR);
				streams[4].setColor(color);

				color = createColor(Display.getDefault(), PREF_CONSOLE_VERBOSE_COLOR);
				streams[3].setColor(color);

				color = createColor(Display.getDefault(), PREF_CONSOLE_INFO_COLOR);
				streams[2].setColor(color);

				color = createColor(Display.getDefault(), PREF_CONSOLE_WARN_COLOR);
				streams[1].setColor(color);

				color = createColor(Display.getDefault(), PREF_CONSOLE_ERROR_COLOR);
				streams[0].setColor(color);

				initialized = true;
			}
		}
	}

	private void dump() {
		synchronized (document) {
			// Set before the replay so that replayed lines go to the streams, not back into the
			// buffer. The reentrant lock lets doAppendLine lock document again; the kept lines are
			// already dated and filtered.
			visible = true;
			ConsoleDocument.ConsoleLine[] lines = document.getLines();
			for (int i = 0; i < lines.length; i++) {
				ConsoleDocument.ConsoleLine line = lines[i];
				doAppendLine(line.getType(), line.getLine());
			}
			document.clear();
		}
	}

	private void appendLine(int level, String line) {
		// A lower number is more severe. With logLevel 2, error, warn and info pass, while verbose
		// and debug are dropped.
		if(level > logLevel) {
			return;
		}
		doAppendLine(level, new StringBuilder(new Date().toString()).append(" ").append(line).toString()); //$NON-NLS-1$
	}

	/**
	 * Appends a line to the console, or buffers it while the console is not visible.
	 *
	 * @param level
	 *            the log level of the line
	 * @param line
	 *            the line to append
	 */
	public void doAppendLine(int level, String line) {
		// Called before taking the lock.
		showConsole();
		synchronized (document) {
			// While not visible, lines are kept in the document and replayed by dump once the
			// console is initialized.
			if (visible) {
				streams[level].println(line);
			} else {
				document.appendConsoleLine(level, line);
			}
		}
	}

	private void showConsole() {
		// show console
		show(false);
	}

	private Color createColor(Display display, String preference) {
		// In a dark theme the preference is ignored: rgb equals the default, so the per-level dark
		// colors below apply. Info stays light grey.
		boolean currentThemeIsDark = isDarkTheme();
		RGB rgb = currentThemeIsDark ? COLOR_LIGHT_GREY : PreferenceConverter.getColor(AddonProcessorActivator
				.getDefault().getPreferenceStore(), preference);
		RGB defaultColor = currentThemeIsDark ? COLOR_LIGHT_GREY :PreferenceConverter.COLOR_DEFAULT_DEFAULT;
		// In a light theme only an unset preference (COLOR_DEFAULT_DEFAULT, black) is replaced.
		// Info has no override and stays black.
		if (rgb.equals(defaultColor)) {
			if (PREF_CONSOLE_DEBUG_COLOR.equals(preference))
				rgb = currentThemeIsDark ? COLOR_LIGHT_GREY : COLOR_BLUE;
			else if (PREF_CONSOLE_VERBOSE_COLOR.equals(preference))
				rgb = currentThemeIsDark ? COLOR_BLUISH_GREEN : COLOR_GREEN;
			else if (PREF_CONSOLE_WARN_COLOR.equals(preference))
				rgb = COLOR_ORANGE;
			else if (PREF_CONSOLE_ERROR_COLOR.equals(preference))
				rgb = COLOR_RED;
		}
		// A new Color is created on every call.
		return new Color(display, rgb);
	}

	@Override
	protected void dispose() {
		synchronized (document) {
			// Only marks the console not visible, so later lines are buffered. initialized stays
			// true, so streams are not recreated.
			visible = false;
		}
	}

	/**
	 * Shows the console view.
	 *
	 * @param showNoMatterWhat
	 *            if <code>true</code>, the console is shown even if it is not set to show on message
	 */
	public void show(boolean showNoMatterWhat) {
		// Does nothing unless forced or showOnMessage is set.
		if (showNoMatterWhat || showOnMessage) {
			// Not visible means not added to the manager, so the factory is asked to show it.
			if (!visible) {
				// if console is not visible, then use factory
				AdonProcessorConsoleFactory.showConsole();
			} else {
				consoleManager.showConsoleView(this);
			}
		}
	}

	/**
	 * Level numbers match the stream indexes and the logLevel filter.
	 */
	@Override
	public void debug(String msg) {
		log(msg, 4);
	}

	@Override
	public void verbose(String msg) {
		log(msg, 3);
	}

	public void info(String msg) {
		log(msg, 2);
	}

	public void warn(String msg) {
		log(msg, 1);
	}

	public void error(String msg) {
		log(msg, 0);
	}

	public void log(String msg, int level) {
		appendLine(level, msg);
	}

	/**
	 * Check if current theme is dark : org.eclipse.e4.ui.css.theme.e4_dark
	 * @return true if dark
	 */
	public boolean isDarkTheme() {

		IThemeEngine engine = PlatformUI.getWorkbench().getService(IThemeEngine.class);
		ITheme currentTheme = engine.getActiveTheme();
		// Only this exact theme id counts as dark.
		return currentTheme.getId().equals("org.eclipse.e4.ui.css.theme.e4_dark");
	}

}
