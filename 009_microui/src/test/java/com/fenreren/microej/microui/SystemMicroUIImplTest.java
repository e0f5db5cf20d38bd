package com.fenreren.microej.microui;

import static org.junit.Assert.assertEquals;

import com.fenreren.microbsp.microui.SystemMicroUI;
import com.fenreren.microbsp.microui.geg.SystemCommand;
import com.fenreren.microbsp.microui.geg.TouchScreenPointer;
import com.fenreren.microbsp.microui.io.SystemDisplay;
import com.fenreren.microbsp.microui.io.SystemInputPump;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SystemMicroUIImplTest {

	@Test
	public void initPutsDisplayInputPumpCommandAndPointerInThePool() {
		new SystemMicroUIImpl().init();

		List<Class<?>> kinds = new ArrayList<>();
		for (Object o : SystemMicroUI.getSystemPool()) {
			kinds.add(o.getClass());
		}
		assertEquals(List.of(SystemDisplay.class, SystemInputPump.class, SystemCommand.class,
				TouchScreenPointer.class), kinds);
	}
}
