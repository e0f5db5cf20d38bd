package com.fenreren.microej.storyboard.editor.views;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.WeakHashMap;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

/**
 * Drag and drop type carrying the index of a page (an Integer) out of one PageBar. Each bar has its
 * own type, so an index is only understood by the targets of the bar it came from.
 */
public class PageDragTransfer extends ByteArrayTransfer {

	private static final Map<PageBar, PageDragTransfer> instances = new WeakHashMap<>();

	private final String typeName;
	private final int typeId;

	private PageDragTransfer(PageBar bar) {
		typeName = "storyboard-page-" + System.identityHashCode(bar); //$NON-NLS-1$
		typeId = registerType(typeName);
	}

	/**
	 * @return the transfer type of the pages of the given bar.
	 */
	public static synchronized PageDragTransfer getInstance(PageBar bar) {
		return instances.computeIfAbsent(bar, PageDragTransfer::new);
	}

	@Override
	protected int[] getTypeIds() {
		return new int[] { typeId };
	}

	@Override
	protected String[] getTypeNames() {
		return new String[] { typeName };
	}

	@Override
	protected void javaToNative(Object object, TransferData transferData) {
		if (object instanceof Integer && isSupportedType(transferData)) {
			super.javaToNative(ByteBuffer.allocate(4).putInt((Integer) object).array(), transferData);
		}
	}

	@Override
	protected Object nativeToJava(TransferData transferData) {
		byte[] bytes = (byte[]) super.nativeToJava(transferData);
		if (bytes == null || bytes.length != 4) {
			return null;
		}
		return ByteBuffer.wrap(bytes).getInt();
	}
}
