package com.fenreren.microej.workbench.std;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.BuildLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.util.StringUtils;

/**
 * Build logger that hides the output of the tasks listed in filteredTasks.properties
 * and the lines matching one of the patterns of filteredLines.properties.
 */
public class MicroEJWorkbenchLogger implements BuildLogger {

	/** used to report output (see BuildLogger.setOutputPrintStream */
	private PrintStream out;

	/** used to report build errors (see BuildLogger.setErrorPrintStream */
	private PrintStream err;

	/** Task name that must be ignored */
	private Properties filteredTasks;

	/** List of patterns that must not be output */
	private Pattern[] filteredLinesPatterns;

	/** expected message level */
	private int level = Project.MSG_ERR;

	public MicroEJWorkbenchLogger(){

		// load filtered task list
		filteredTasks = new Properties();
		InputStream stream = MicroEJWorkbenchLogger.class.getResourceAsStream("filteredTasks.properties");
		if(stream!=null){
			try {
				filteredTasks.load(stream);
			} catch (Throwable e) {
				// ignore
			}
			try {
				stream.close();
			} catch (Throwable t) {
				// ignore
			}
		}

		// load filtered patterns
		stream = MicroEJWorkbenchLogger.class.getResourceAsStream("filteredLines.properties");
		Properties conf = new Properties();
		if(stream!=null){
			try {
				conf.load(stream);
			} catch (Throwable e) {
				// ignore
			}
			try {
				stream.close();
			} catch (Throwable t) {
				// ignore
			}
			Collection patterns = conf.values();
			Iterator iterator = patterns.iterator();
			this.filteredLinesPatterns = new Pattern[patterns.size()];
			int iPattern = -1;
			while(iterator.hasNext()){
				try{
					// Invalid regex: one bad entry drops every pattern, so no line is filtered at
					// all. Only the property values are compiled; keys are ignored.
					this.filteredLinesPatterns [ ++iPattern ] = Pattern.compile((String) iterator.next()) ;
				}catch(PatternSyntaxException e){
					// do not check all expressions
					this.filteredLinesPatterns = new Pattern[0];
					break ;
				}
			}
		}
	}

	public void setEmacsMode(boolean emacsMode) {

	}

	public void setErrorPrintStream(PrintStream err) {
		this.err = err;
	}

	public void setOutputPrintStream(PrintStream out) {
		this.out = out;
	}

	public void setMessageOutputLevel(int level) {
		this.level = level;
	}

	public void buildFinished(BuildEvent event) {
		Throwable error = event.getException();
		StringBuffer message = new StringBuffer() ;
		if ( error == null) {
			message.append(StringUtils.LINE_SEP);
			message.append( "SUCCESS");
			message.append( StringUtils.LINE_SEP);
		}
		else{
			message.append( StringUtils.LINE_SEP);
			message.append("FAIL");
			message.append( StringUtils.LINE_SEP);

			// MSG_VERBOSE is 3, so below verbose a BuildException shows only its message. Other
			// errors, or verbose and debug levels, get the full stack trace.
			if (3 > level&& error instanceof BuildException) 
				message.append(error.getMessage()).append(StringUtils.LINE_SEP);
			else 
				message.append(StringUtils.getStackTrace(error));
		}
		getPrintStream(error!=null).println(message.toString());
	}

	private PrintStream getPrintStream(boolean isError){
		return isError?err:out ;
	}

	public void buildStarted(BuildEvent event) {
	}

	/**
	 * The message is published only if it has not been filtered.
	 */
	public void messageLogged(BuildEvent event) {
		Task task = event.getTask();
		// Output of a filtered task is dropped whatever its priority, errors included.
		if(task!=null && isFiltered(task.getTaskName())) return ;
		
		// filter out verbose and debug messages
		int priority = event.getPriority();
		// Verbose and debug messages are always dropped here, whatever level was set. The level is
		// only read in buildFinished.
		if( priority > Project.MSG_INFO ) return ;

		StringBuffer buffer = new StringBuffer();
		BufferedReader reader = new BufferedReader(new StringReader(event.getMessage()));
		try {
			String line;
			// Kept lines are joined with LINE_SEP and no leading separator. If every line is
			// filtered, an empty line is still printed.
			boolean newline = true;
			while ((line = reader.readLine()) != null) {

				// filter lines
				if(isFilteredLine(line)) continue;

				// add to the buffer
				if (!newline) buffer.append(StringUtils.LINE_SEP);
				else newline = false;

				buffer.append(line);
			}
		} catch (IOException ex) {
			// Shouldn't really happen.
			buffer.append(event.getMessage());
		}
		// Only MSG_ERR goes to the error stream; warnings go to the output stream.
		getPrintStream(priority==Project.MSG_ERR).println(buffer.toString());
	}

	public void targetFinished(BuildEvent event) {

	}

	public void targetStarted(BuildEvent event) {

	}

	public void taskFinished(BuildEvent event) {

	}

	public void taskStarted(BuildEvent event) {

	}

	public boolean isFiltered(String taskName) {
		// A listed key filters the task whatever its value, an empty value included.
		return filteredTasks.getProperty(taskName)!=null;
	}

	private boolean isFilteredLine(String line){
		int iPattern = filteredLinesPatterns.length ;
		while(--iPattern >= 0){
			// matches() needs the whole line to match the pattern, not just a part of it.
			if(filteredLinesPatterns[iPattern].matcher(line).matches())
				return true;
		}
		return false;
	}

}
