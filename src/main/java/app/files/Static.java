/*
 * Keeps a registry of numeric class IDs and, for each ID, can rerun that class's static setup hook
 * or reset its static fields to defaults. Classes add their ID from their own static initializer,
 * as DisplayThread does with 0, and every constructor hands the same shared vector to the Stack
 * superclass. The ID-to-class mapping lives in the two switch statements, so a class needs the
 * same number in both.
 */
package app.files;

import java.util.Vector;

import lib.Stack;

public final class Static extends Stack
{	
	/**
	 * One vector serves all instances, so every Static object passes the same registrations to its
	 * superclass.
	 */
	private static Vector classRegistry = new Vector();

	public Static(){		super( Static.classRegistry);	}

	/**
	 * Boxes the ID and appends it with no duplicate check, so a class that registers twice appears
	 * twice.
	 */
	public static void regClass ( int ID) {	classRegistry.addElement(new Integer(ID) ); }

	/**
	 * An ID with no case falls through the switch and does nothing.
	 */
	public final void initStatics (int ID) {
		switch (ID) {
		   case 0: { DisplayThread.initStatics(); return; }   // class  DisplayThread
		   case 1: { Navigator.initStatics(); return; }   // class  Navigator
		   case 2: { Counters.initStatics(); return; }   // class  Counters
		   case 3: { PageView.initStatics(); return; }   // class  PageView
		   case 4: { PlayerCanvas.initStatics(); return; }   // class  PlayerCanvas
		   case 5: { TextEditor.initStatics(); return; }   // class  TextEditor
		   case 6: { Main.initStatics(); return; }   // class  Main
		   case 7: { FileActions.initStatics(); return; }   // class  FileActions

		}
	}

	/**
	 * Puts the listed statics back to Java defaults: references to null, counters to 0L, sizes to
	 * 0 and flags to false. Only the fields named here are reset, so a new static field needs
	 * adding to its class's case.
	 */
	public final void clearStatics(int ID) {
		switch (ID) {
		   case 0: { DisplayThread.displayable = null; return; }   // class  DisplayThread
		   case 1: { Navigator.current = null; return; }   // class  Navigator
		   case 2: { Counters.shift11 = 0L; Counters.shift12 = 0L; Counters.shift13 = 0L; Counters.shift14
 = 0L; Counters.shift21 = 0L; Counters.shift22 = 0L; Counters.shift23 = 0L; Counters.shift24 = 0L; Counters.shift31 = 0L; Counters.shift32
 = 0L; Counters.shift33 = 0L; Counters.shift34 = 0L; Counters.shift41 = 0L; Counters.shift42 = 0L; Counters.shift43 = 0L; 
		   Counters.shift44 = 0L; Counters.paddingBlock = null; return; }   // class  Counters
		   case 3: { PageView.viewHeight = 0; PageView.viewWidth = 0; 
		   PageView.pageFull = false; PageView.pageText = null; return; }   // class  PageView
		   case 4: { PlayerCanvas.height = 0; PlayerCanvas.width = 0; return; }   // class  PlayerCanvas
		   case 5: { TextEditor.instance = null; return; }   // class  TextEditor
		   case 6: { Main.MY_PHONE = null; Main.REFRESH = null; Main.EXIT = null; 
		   Main.BACK = null; Main.CUT = null; Main.COPY = null; Main.INSERT = null; Main.RENAME = null; 
		   Main.CREATE_FILE = null; Main.MAKE_DIR = null; Main.PROPERTIES = null; Main.PLAYER = null; 
		   Main.DELETE = null; Main.MARK = null; Main.PATH = null; Main.ENTER = null; Main.CANCEL = null; 
		   Main.SEND = null; Main.SENDING = null; Main.SAVE_THIS = null; Main.RECUT = null; Main.OPEN_WITH
 = null; Main.OK_STR = null; Main.ICON_SIZE = null; Main.MANAGEMENT_PANEL = null; Main.INFO = null
; Main.imageDir = null; Main.OPEN_WITH_LIST = null; Main.GRAPHICSDIR = null; Main.MUSICDIR = null
; Main.OTHERDIR = null; Main.VIDEODIR = null; Main.GRAPHICFILE = null; Main.SONGFILE = null; Main.TEXTFILE
 = null; Main.VIDEOFILE = null; Main.ARCHIVEFILE = null; Main.JAVAFILE = null; Main.FLASHFILE = null
; Main.PPTFILE = null; Main.DOCFILE = null; Main.XLSFILE = null; Main.EXEFILE = null; Main.COMFILE
 = null; Main.CMDFILE = null; Main.WEBDOCUMENT = null; Main.CONFIGFILE = null; 
		    Main.main = null; Main.previousDisplayable = null;  Main.help = null; return; }   // class  Main
		   case 7: { FileActions.backCommand = null; FileActions.alternateBackCommand
 = null; FileActions.removeCommand = null; return; }   // class  FileActions

		}
	}

}
