package com.fenreren.microej.workbench.ext;

/**
 * Core property keys definition, shared by every page.
 */
public interface CoreConstants {

	/**
	 * Simulator board compliance (S3 page)
	 */
	static final String PROPERTY_S3_BOARD_COMPLIANT = "s3.board.compliant";

	/**
	 * UART used by the board for the standard output (board page)
	 */
	static final String PROPERTY_BOARD_UART_ID = "board.uart.id";

}
