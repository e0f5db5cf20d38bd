package com.fenreren.microej.workbench.std.import_;

import org.eclipse.jface.dialogs.IMessageProvider;

/**
 * A message and its type ({@link IMessageProvider#NONE}, INFORMATION, WARNING or ERROR).
 */
public class Message implements IMessageProvider {
	private final String message;
	private final int messageType;

	public Message(String message, int messageType) {
		this.message = message;
		this.messageType = messageType;
	}

	@Override
	public String getMessage() {
		return this.message;
	}

	@Override
	public int getMessageType() {
		return this.messageType;
	}
}
