package com.fenreren.microej.workbench.ext.pages;

import com.fenreren.microej.workbench.ext.MainPage;
import com.fenreren.microej.workbench.ext.Page2;
import com.fenreren.microej.workbench.ext.pages.emb.EmbMessages;
import com.fenreren.microej.workbench.ext.pages.lib.ecom.UartPage;
import com.fenreren.microej.workbench.std.launch.ext.ComboOption;
import com.fenreren.microej.workbench.std.launch.ext.Group;
import com.fenreren.microej.workbench.std.launch.ext.LabelGroup;
import com.fenreren.microej.workbench.std.launch.ext.PageContent;
import com.fenreren.microej.workbench.std.launch.ext.StringLabel;

/**
 * Board category: the super page of the memory and peripheral pages. When an {@link UartPage} is
 * registered, it lets the user choose the UART used by the board among its ports.
 */
public class BoardPage extends Page2 {

	/**
	 * The UART id option of the last group built, null before or without UART page.
	 */
	private static ComboOption UARTID;

	public BoardPage() {
		super(MainPage.class);
	}

	public static ComboOption getUARTID() {
		return UARTID;
	}

	@Override
	protected String getCategoryPageName() {
		return EmbMessages.CategoryBoard;
	}

	@Override
	protected Group getCategoryPageGroup() {
		Page2 uartPage = Table.get(UartPage.class);
		if (uartPage == null) {
			UARTID = null;
			return buildDefaultGroup(EmbMessages.LabelBoard);
		}
		ComboOption uartID = new ComboOption(new StringLabel(EmbMessages.LabelBoardUART), PROPERTY_BOARD_UART_ID, ((UartPage) uartPage).ports);
		UARTID = uartID;
		return new LabelGroup(EmbMessages.LabelBoard, new PageContent[] { uartID }, 1);
	}
}
