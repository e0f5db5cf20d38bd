/*
 * Defines integer codes for image and related format names as compile-time constants, numbered 1
 * to 149 without gaps, in alphabetical order of their names. ImagePage implements the interface so
 * it can use these names unqualified as switch case labels when it chooses which decoder groups to
 * build. Of all the codes, only PNG and BMP_MONOCHROM are matched there.
 */
package com.fenreren.microej.workbench.std.pages.lib;

public interface ImageFormat
{
	/**
	 * Numbering starts at 1, so a value of 0 matches none of these constants. Each later constant
	 * is exactly one more than the one above it.
	 */
	public static final int APP1	= 1;
	public static final int ART		= 2;
	public static final int AVI		= 3;
	public static final int AVS		= 4;
	public static final int B		= 5;
	public static final int BIE		= 6;
	public static final int BIM8	= 7;
	public static final int BMP		= 8;
	/**
	 * ImagePage.buildDynamicImagesSupportGroup matches this code and builds the decoder sub-group
	 * with property prefix bmpm for it.
	 */
	public static final int BMP_MONOCHROM = 9;
	public static final int C		= 10;
	public static final int CAPTION	= 11;
	public static final int CMYK	= 12;
	public static final int CMYKA	= 13;
	public static final int CUT		= 14;
	public static final int DCM		= 15;
	public static final int DCX		= 16;
	public static final int DIB		= 17;
	public static final int DPS		= 18;
	public static final int DPX		= 19;
	public static final int EPDF	= 20;
	public static final int EPI		= 21;
	public static final int EPS		= 22;
	public static final int EPS2	= 23;
	public static final int EPS3	= 24;
	public static final int EPSF	= 25;
	public static final int EPSI	= 26;
	public static final int EPT		= 27;
	public static final int FAX		= 28;
	public static final int FILE	= 29;
	public static final int FITS	= 30;
	public static final int FPX		= 31;
	public static final int FRACTAL	= 32;
	public static final int FTP		= 33;
	public static final int G		= 34;
	public static final int G3		= 35;
	/**
	 * GIF and GIF87 are distinct codes, 36 and 37, so code matching for one never catches the
	 * other.
	 */
	public static final int GIF		= 36;
	public static final int GIF87	= 37;
	public static final int GRADIENT= 38;
	public static final int GRANITE	= 39;
	public static final int GRAY	= 40;
	public static final int H		= 41;
	public static final int HDF		= 42;
	public static final int HISTOGRAM	= 43;
	public static final int HTM		= 44;
	/**
	 * HTM and HTML are separate codes, so a switch that should treat them alike needs a case for
	 * each.
	 */
	public static final int HTML	= 45;
	public static final int HTTP	= 46;
	public static final int ICB		= 47;
	public static final int ICM		= 48;
	public static final int ICO		= 49;
	public static final int ICON	= 50;
	public static final int IPTC	= 51;
	public static final int JBG		= 52;
	public static final int JBIG	= 53;
	public static final int JP2		= 54;
	public static final int JPC		= 55;
	/**
	 * JPEG and JPG get different values, 56 and 57, so comparing codes does not equate them. The
	 * same holds for TIF and TIFF, MPEG and MPG, and HTM and HTML.
	 */
	public static final int JPEG	= 56;
	public static final int JPG		= 57;
	public static final int K		= 58;
	public static final int LABEL	= 59;
	public static final int LOGO	= 60;
	public static final int M		= 61;
	public static final int M2V		= 62;
	public static final int MAP		= 63;
	public static final int MAT		= 64;
	public static final int MATTE	= 65;
	public static final int MIFF	= 66;
	public static final int MNG		= 67;
	public static final int MONO	= 68;
	public static final int MPC		= 69;
	public static final int MPEG	= 70;
	public static final int MPG		= 71;
	public static final int MPR		= 72;
	public static final int MPRI	= 73;
	public static final int MSL		= 74;
	public static final int MTV		= 75;
	public static final int MVG		= 76;
	public static final int NETSCAPE= 77;
	/**
	 * NULL is an ordinary constant with value 78 and is unrelated to the Java null reference; an
	 * int code can never be null.
	 */
	public static final int NULL	= 78;
	public static final int O		= 79;
	public static final int OTB		= 80;
	public static final int P7		= 81;
	public static final int PAL		= 82;
	public static final int PALM	= 83;
	public static final int PBM		= 84;
	public static final int PCD		= 85;
	public static final int PCDS	= 86;
	public static final int PCL		= 87;
	public static final int PCT		= 88;
	public static final int PCX		= 89;
	public static final int PDB		= 90;
	public static final int PDF		= 91;
	public static final int PFA		= 92;
	public static final int PFB		= 93;
	public static final int PGM		= 94;
	public static final int PICON	= 95;
	public static final int PICT	= 96;
	public static final int PIX		= 97;
	public static final int PLASMA	= 98;
	public static final int PM		= 99;
	/**
	 * ImagePage matches this code and builds the decoder sub-group with property prefix png for
	 * it. The caller there lists PNG before BMP_MONOCHROM, so the PNG sub-group comes first.
	 */
	public static final int PNG		= 100;
	public static final int PNM		= 101;
	public static final int PPM		= 102;
	public static final int PREVIEW	= 103;
	public static final int PS		= 104;
	public static final int PS2		= 105;
	public static final int PS3		= 106;
	public static final int PSD		= 107;
	public static final int PTIF	= 108;
	public static final int PWP		= 109;
	public static final int R		= 110;
	public static final int RAS		= 111;
	public static final int RGB		= 112;
	public static final int RGBA	= 113;
	public static final int RLA		= 114;
	public static final int RLE		= 115;
	public static final int ROSE	= 116;
	public static final int SCT		= 117;
	public static final int SFW		= 118;
	public static final int SGI		= 119;
	public static final int SHTML	= 120;
	public static final int STEGANO	= 121;
	public static final int SUN		= 122;
	public static final int SVG		= 123;
	public static final int TEXT	= 124;
	public static final int TGA		= 125;
	public static final int TIF		= 126;
	public static final int TIFF	= 127;
	public static final int TILE	= 128;
	public static final int TIM		= 129;
	public static final int TTF		= 130;
	public static final int TXT		= 131;
	public static final int UIL		= 132;
	public static final int UYVY	= 133;
	public static final int VDA		= 134;
	public static final int VICAR	= 135;
	public static final int VID		= 136;
	public static final int VIFF	= 137;
	public static final int VST		= 138;
	public static final int WBMP	= 139;
	public static final int WPG		= 140;
	public static final int X		= 141;
	public static final int XBM		= 142;
	public static final int XC		= 143;
	public static final int XCF		= 144;
	public static final int XPM		= 145;
	public static final int XV		= 146;
	public static final int XWD		= 147;
	public static final int Y		= 148;
	/**
	 * This is the highest code. Because values run from 1 to 149 with no gaps, a lookup array
	 * indexed directly by code needs 150 slots, with slot 0 unused. A new format needs a value
	 * that no other constant uses, since a switch over these codes cannot compile with two case
	 * labels of the same value.
	 */
	public static final int YUV		= 149;
}
