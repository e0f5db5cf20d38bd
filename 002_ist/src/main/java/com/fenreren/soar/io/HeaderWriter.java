/*
 * Writes a C header listing, for each ClassInfo, a #define of its method reference data and an
 * extern JavaMethodRef declaration. The constructor opens the file, and writeHeader writes the
 * entries and flushes without closing the writer.
 */
package com.fenreren.soar.io;

import com.fenreren.soar.model.ClassInfo;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class HeaderWriter {

	public HeaderWriter(String dir) throws IOException {
		writer = new FileWriter(dir + File.separator +HEADER_FILE_NAME);
	}
		
	public void writeHeader(ClassInfo[] allClasses) throws IOException{
		String EOL = System.getProperty("line.separator");
		int i = allClasses.length;
		// Walks the array from last to first, so entries come out in reverse order.
		while(--i>=0) {
			ClassInfo ci = allClasses[i];
			String className = ci.getName();
			String methodRefName = ci.getMethodName();
			int methodRefID = ci.id;
			long methodRefArgs = packTypes(ci.argTypes);
			// The "ll" suffix makes the packed value a long long literal in C.
			writer.write("#define "+className+" "+methodRefName+","+methodRefID+","+methodRefArgs+"ll");
			writer.write(EOL);
			writer.write("extern JavaMethodRef "+methodRefName+" ;");
			writer.write(EOL);
		}
		writer.flush();
	}
	
	/**
	 * Packs every non-zero type code into 3 bits, the first one in the lowest bits.
	 */
	protected long packTypes(byte[] typesArray) {
		long packed = 0;
		int targetNext = 0;
		for(int i=0; i<typesArray.length; ++i) {
			byte b = typesArray[i];
			if(b==0) continue;
			int smalltype = 1;
			switch(b) {
			case 6	: smalltype = 4;	break;
			case 7	: smalltype = 3;	break;
			case 11	: smalltype = 2;	break;
			case 3	: smalltype = 0;	break;
			}
			// For example, codes {3, 0, 6} pack as 0, then 4<<3, giving 32.
			packed |= ((long)smalltype)<<(3*targetNext);
			++targetNext;
		}
		return packed;
	}
	
	public static String HEADER_FILE_NAME = "sni_intern.h";
	public FileWriter writer;
}
