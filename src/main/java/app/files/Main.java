/*
 * Runs a file browser MIDlet: startApp checks the vendor property, loads icons and shows a list of
 * filesystem roots followed by a control panel entry and an about entry. Choosing a root or a
 * folder calls fileShow, which opens a read-only FileConnection and fills the shared filesList with
 * entries and icons. The connection stays open until the next listing replaces it, so later
 * commands build the current directory URL and the selected-file URL from its path and name. commandAction handles
 * every command from the root list, file list, path box and open-with list. It passes single-file
 * work to FileActions and marked multi-file copy or move to FileTransfer, using mode flags and a
 * Stack clipboard that last until the later paste.
 */
package app.files;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Stack;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;

import lib.Alert;
import lib.AlertType;
import lib.List;
import lib.MIDlet;
import lib.TextBox;

	/**
	 * The constructor stores the one instance in the static main field, so other classes can reach
	 * the MIDlet and its public lists, players and connection.
	 */
	public class Main extends MIDlet implements CommandListener {
		
		static {
			Static.regClass(6);
			initStatics();
		}

		/**
		 * Sets the labels, the icon folder and the name and extension tables; the registry calls
		 * it again after clearing them.
		 */
		public static void initStatics() {
			MY_PHONE="My phone";
			REFRESH="Cancel";
			EXIT="Exit";
			BACK="Back";
			CUT="Cut";
			COPY="Copy";
			INSERT="Insert";
			RENAME="Rename";
			CREATE_FILE="Create a file";
			MAKE_DIR="Create";
			PROPERTIES="Properties";
			PLAYER="Player";
			DELETE="Delete";
			MARK="Mark";
			PATH="Path";
			ENTER="Skip";
			CANCEL="Update";
			SEND="Send";
			SENDING="Transmission";
			SAVE_THIS="Save here";
			RECUT="Cut";
			OPEN_WITH="Open with..";
			OK_STR="OK";
			ICON_SIZE="Icon Size";
			MANAGEMENT_PANEL="Control Panel";
			INFO="Device info";
			imageDir="/24x24/";
			OPEN_WITH_LIST=new String[] {"Text editor"};
			GRAPHICSDIR=new String[] {"graphics/","images/","photos/","Photo/","Pictures/","Images/"};
			MUSICDIR=new String[] {"music/","sound/","ringtones/","songs/","Musics/","Ringtones/","recording/"};
			OTHERDIR=new String[] {"other/","extra/","gallery/","themes/"};
			VIDEODIR=new String[] {"videos/","video/","Video/"};
			GRAPHICFILE=new String[] {".png",".jpg",".gif",".jpeg"};
			SONGFILE=new String[] {".mp3",".aac",".wma",".wav",".mid",".midi",".amr"};
			TEXTFILE=new String[] {".txt",".info",".cpp"};
			VIDEOFILE=new String[] {".3gp",".3g2",".avi",".mpeg",".mpg4",".mp4",".mpg",".wmv"};
			ARCHIVEFILE=new String[] {".zip",".rar",".tar",".jz",".7z",".iso",".nth"};
			JAVAFILE=new String[] {".jar",".jad",".class"};
			FLASHFILE=new String[] {".swf",".fla"};
			PPTFILE=new String[] {".ppt",".pptx"};
			DOCFILE=new String[] {".doc",".docx"};
			XLSFILE=new String[] {".xls",".xlsx"};
			EXEFILE=new String[] {".exe"};
			COMFILE=new String[] {".com"};
			CMDFILE=new String[] {".cmd",".bat"};
			WEBDOCUMENT=new String[] {".htm",".html",".php",".asp",".wml",".oms",".mht",".xml"};
			CONFIGFILE=new String[] {".ini",".conf",".inf"};
		}
		
		/**
		 * Labels for the commands below; the same text is also compared against list entries in
		 * commandAction, as with MANAGEMENT_PANEL.
		 */
		public static String MY_PHONE;
		public static String REFRESH;
		public static String EXIT;
		public static String BACK;
		public static String CUT;
		public static String COPY;
		public static String INSERT;
		public static String RENAME;
		public static String CREATE_FILE;
		public static String MAKE_DIR;
		public static String PROPERTIES;
		public static String PLAYER;
		public static String DELETE;
		public static String MARK;
		public static String PATH;
		public static String ENTER;
		public static String CANCEL;
		public static String SEND;
		public static String SENDING;
		public static String SAVE_THIS;
		public static String RECUT;
		public static String OPEN_WITH;
		public static String OK_STR;
		public static String ICON_SIZE;
		public static String MANAGEMENT_PANEL;
		public static String INFO;
		
		public static String imageDir;
		
		/**
		 * Entry positions must match the switch on openWithList.getSelectedIndex() in
		 * commandAction, where index 0 opens TextEditor.
		 */
		public static String[] OPEN_WITH_LIST;
		
		
		/**
		 * The third Command argument is the priority; lower values are usually placed first in the
		 * device menu.
		 */
		public static Command myPhone=new Command(MY_PHONE,Command.SCREEN,9);
		public static Command refresh=new Command(REFRESH,Command.SCREEN,12);
		public static Command exit=new Command(EXIT,Command.SCREEN,14);
		public static Command back=new Command(BACK,Command.EXIT,0);
		public static Command cut=new Command(CUT,Command.SCREEN,2);
		public static Command copy=new Command(COPY,Command.SCREEN,1);
		public static Command paste=new Command(INSERT,Command.OK,0);
		public static Command remove=new Command(INSERT,Command.OK,0);
		public static Command rename=new Command(RENAME,Command.SCREEN,4);
		public static Command createFile=new Command(CREATE_FILE,Command.SCREEN,6);
		public static Command createDir=new Command(MAKE_DIR,Command.SCREEN,5);
		public static Command properties=new Command(PROPERTIES,Command.SCREEN,11);
		public static Command player=new Command(PLAYER,Command.SCREEN,0);
		public static Command OK=new Command(OK_STR,Command.SCREEN,0);
		public static Command delete=new Command(DELETE,Command.SCREEN,3);
		public static Command pathCommand=new Command(PATH,Command.SCREEN,10);
		public static Command enter=new Command(ENTER,Command.OK,0);
		public static Command backToList=new Command(BACK,Command.BACK,1);
		public static Command mark=new Command(MARK,Command.SCREEN,15);
		public static Command cancel=new Command(CANCEL,Command.SCREEN,7);
		public static Command send=new Command(SEND,Command.SCREEN,5);
		public static Command sending=new Command(SENDING,Command.SCREEN,0);
		public static Command savethis=new Command(SAVE_THIS,Command.SCREEN,0);
		public static Command recut=new Command(RECUT,Command.SCREEN,7);
		public static Command openWith=new Command(OPEN_WITH,Command.SCREEN,0);

		/**
		 * Directory suffixes that iconFor compares against lowercased entry names, so each must
		 * include the trailing slash that directory entries carry.
		 */
		public static String[] GRAPHICSDIR;
		public static String[] MUSICDIR;
		public static String[] OTHERDIR;
		public static String[] VIDEODIR;
		
		/**
		 * Extension tables used for suffix matching in iconFor and, for songs, video and images,
		 * in openFile.
		 */
		public static String[] GRAPHICFILE;
		public static String[] SONGFILE;
		public static String[] TEXTFILE;
		public static String[] VIDEOFILE;
		public static String[] ARCHIVEFILE;
		public static String[] JAVAFILE;
		public static String[] FLASHFILE;
		public static String[] PPTFILE;
		public static String[] DOCFILE;
		public static String[] XLSFILE;
		public static String[] EXEFILE;
		public static String[] COMFILE;
		public static String[] CMDFILE;
		public static String[] WEBDOCUMENT;
		public static String[] CONFIGFILE;
		
		
		private TextBox pathBox;
		public List rootList;
		public List filesList;
		private List openWithList;
		
		/**
		 * Left open after fileShow until the next listing replaces it; its path and name identify
		 * the directory being shown, and most commands read them.
		 */
		public FileConnection connection;
		public String rootPath;
		
		public MediaPlayer videoPlayer;
		public FileCutter saveDialog;
		public FileActions fileOps;			
		public SongPlayer musicPlayer;
		public TextEditor textViewer;
		
		public static Main main;
		
		public static Displayable previousDisplayable;
		
		private Enumeration rootEnum;
		private String currentName;
        private String currentItem;
        public Ticker ticker; 
		
        
		/**
		 * True while filesList is the multiple-choice list built by the mark command; in this mode
		 * fileShow omits the "..." entry and counts entries into markCount.
		 */
		private boolean markMode=false;
		/**
		 * Set after a marked copy so that paste runs FileTransfer.startCopyItems on the clipboard
		 * instead of the single-file FileActions paste.
		 */
		public boolean markedCopy=false;
		/**
		 * Set after a marked cut so that the remove command runs FileTransfer.startMoveItems on
		 * the clipboard.
		 */
		public boolean markedCut=false;
		/**
		 * Highest list index in mark mode: reset to -1 by the mark command and incremented once
		 * per listed entry, so three entries leave it at 2.
		 */
		private int markCount;
		/**
		 * Directory URL that the clipboard names are relative to, captured when the marked items
		 * are copied or cut.
		 */
		private String clipboardSource;
		
		private Image dirIcon;
		private Image musicDirIcon;
		private Image videoDirIcon;
		private Image graphicDirIcon;
		private Image otherDirIcon;
		private Image fileIcon;
		private Image songIcon;
		private Image videoIcon;
		private Image swfIcon;
		private Image archiveIcon;
		private Image webIcon;
		private Image jarIcon;
		private Image imageIcon;
		private Image textIcon;
		private Image configIcon;
		private Image docIcon;
		private Image xlsIcon;
		private Image pptIcon;
		private Image exeIcon;
		private Image comIcon;
		private Image upIcon;
		public static Image help;
		private Image settingsIcon;
		private Image rootIcon;
		
		/**
		 * Holds bare entry names, not full URLs; a new Stack is made for each marked copy, cut or
		 * delete.
		 */
		private Stack clipboard;
		

		
		public Main() {
			main=this;
		}

		public void startApp() {
			
			// The UI is built only when the descriptor's vendor property matches; otherwise an
			// alert is shown, the thread waits five seconds and the MIDlet ends.
			if (getAppProperty("MIDlet-Vendor").equals("Example Soft")) {
				SettingsScreen.loadImageSetting();
				// filesList must exist before rootShow, because the first folder selection calls
				// fileShow, which clears and refills it.
				resetList();
				// All icons load inside one try, so a missing resource leaves that icon and every
				// later one null, and the IOException is ignored.
				try {
					dirIcon=Image.createImage(imageDir+"dir.png");
					musicDirIcon=Image.createImage(imageDir+"musicdir.png");
					videoDirIcon=Image.createImage(imageDir+"videodir.png");
					graphicDirIcon=Image.createImage(imageDir+"graphicdir.png");
					otherDirIcon=Image.createImage(imageDir+"dir.png");
					fileIcon=Image.createImage(imageDir+"file.png");
					songIcon=Image.createImage(imageDir+"song.png");
					videoIcon=Image.createImage(imageDir+"video.png");
					imageIcon=Image.createImage(imageDir+"image.png");
					swfIcon=Image.createImage(imageDir+"swf.png");
					archiveIcon=Image.createImage(imageDir+"rar.png");
					webIcon=Image.createImage(imageDir+"web.png");
					jarIcon=Image.createImage(imageDir+"jar.png");
					textIcon=Image.createImage(imageDir+"txt.png");
					configIcon=Image.createImage(imageDir+"conffile.png");
					docIcon=Image.createImage(imageDir+"doc.png");
					Image.createImage(imageDir+"docx.png");
					xlsIcon=Image.createImage(imageDir+"xls.png");
					pptIcon=Image.createImage(imageDir+"ppt.png");
					exeIcon=Image.createImage(imageDir+"exe.png");
					comIcon=Image.createImage(imageDir+"com.png");
					upIcon=Image.createImage(imageDir+"up.png");
					help=Image.createImage(imageDir+"help.png");
					settingsIcon=Image.createImage(imageDir+"seting.png");
					rootIcon=Image.createImage(imageDir+"root.png");
				} catch (IOException e) {}
				
				// FileActions receives this MIDlet so it can reach the shared list and connection
				// when commands arrive.
				fileOps = new FileActions(this);
				rootShow();
			}
			else
			{
				message("Defective structure of the program!", 3);
				try {
					lib.Thread.sleep(5000);
				} catch (Exception e) { }
				notifyDestroyed();
			}
			
		}
		
			/**
			 * Builds a new root list on each call, titled with the platform property, so returning
			 * to the root view always re-reads FileSystemRegistry.listRoots().
			 */
			public void rootShow() {
				
				rootList=new List(System.getProperty("microedition.platform"), List.IMPLICIT);
				rootList.addCommand(exit);
				rootList.setCommandListener(this);
				rootEnum = FileSystemRegistry.listRoots();
				while (rootEnum.hasMoreElements()) {
				rootList.append((String)rootEnum.nextElement(),rootIcon);}
				rootEnum=null;
				 // These two extra rows come after the roots; commandAction tells them apart by
				 // comparing the row text, and any other row is treated as a root name.
				 rootList.append(MANAGEMENT_PANEL, settingsIcon); 
				 				
				rootList.append("About this program", help);				 
				Navigator.show(rootList);
				
			}
			
			
			public void fileShow(String path) {
			
			// The list is cleared, retitled and shown before the connection opens, so if opening
			// fails the user sees an empty list and an error alert.
			filesList.deleteAll();
			// Starts at -1 on every listing so that the per-entry increments below leave markCount
			// equal to the last row index of the multiple-choice list.
			markCount=-1;
			filesList.setTitle(path);
			Navigator.show(filesList);		
				
				try {
					connection=(FileConnection)Connector.open("file://"+path,Connector.READ);
																				
					// Outside mark mode, index 0 is always the "..." parent row, which is why
					// commandAction treats selection 0 as going up.
					if (!markMode) filesList.append("...", upIcon);

					// The true argument includes hidden entries; directory names come back ending
					// in "/", and iconFor and openFile rely on that suffix.
					rootEnum = connection.list("*",true);
					
					while (rootEnum.hasMoreElements()) {
						if (markMode) {
							markCount++;
						}
						// currentName keeps the original case for display, while the lowercased
						// copy in currentItem is used only to pick the icon.
						currentName=currentItem=(String)rootEnum.nextElement();
						currentItem=currentItem.toLowerCase();
						
						filesList.append(currentName,iconFor(currentItem));
					}
					rootEnum = null;	
			} catch (Exception e) { message(e.toString(), 0); }
			}
			
			/**
			 * Checks run in a fixed order: named folder suffixes, then any other folder ending in
			 * "/", then file extensions, then the default file icon. For example "music/" gives
			 * musicDirIcon, "docs/" gives dirIcon, and "a.mp3" gives songIcon.
			 */
			private Image iconFor(String name){
				
				for (int i = 0; i < GRAPHICSDIR.length; i++)
				{
					if (name.endsWith(GRAPHICSDIR[i]))
						return graphicDirIcon;
				}
				
				for (int i = 0; i < MUSICDIR.length; i++)
				{
					if (name.endsWith(MUSICDIR[i]))
						return musicDirIcon;
				}
				
				for (int i = 0; i < OTHERDIR.length; i++)
				{
					if (name.endsWith(OTHERDIR[i]))
						return otherDirIcon;
				}
								
				for (int i = 0; i < VIDEODIR.length; i++)
				{
					if (name.endsWith(VIDEODIR[i]))
						return videoDirIcon;
				}				
				
				if (name.endsWith("/")) return dirIcon;				
					
				for (int i = 0; i < GRAPHICFILE.length; i++)
				{
					if (name.endsWith(GRAPHICFILE[i]))
						return imageIcon;
				}
				
				for (int i = 0; i < VIDEOFILE.length; i++)
				{
					if (name.endsWith(VIDEOFILE[i]))
						return videoIcon;
				}
				
				for (int i = 0; i < SONGFILE.length; i++)
				{
					if (name.endsWith(SONGFILE[i]))
						return songIcon;
				}
				
				for (int i = 0; i < TEXTFILE.length; i++)
				{
					if (name.endsWith(TEXTFILE[i]))
						return textIcon;
				}
				for (int i = 0; i < ARCHIVEFILE.length; i++)
				{
					if (name.endsWith(ARCHIVEFILE[i]))
						return archiveIcon;
				}
				for (int i = 0; i < JAVAFILE.length; i++)
				{
					if (name.endsWith(JAVAFILE[i]))
						return jarIcon;
				}
				
				for (int i = 0; i < FLASHFILE.length; i++)
				{
					if (name.endsWith(FLASHFILE[i]))
						return swfIcon;
				}
				
				for (int i = 0; i < PPTFILE.length; i++)
				{
					if (name.endsWith(PPTFILE[i]))
						return pptIcon;
				}
				
				for (int i = 0; i < DOCFILE.length; i++)
				{
					if (name.endsWith(DOCFILE[i]))
						return docIcon;
				}
				
				for (int i = 0; i < XLSFILE.length; i++)
				{
					if (name.endsWith(XLSFILE[i]))
						return xlsIcon;
				}
				for (int i = 0; i < EXEFILE.length; i++)
				{
					if (name.endsWith(EXEFILE[i]))
						return exeIcon;
				}
				for (int i = 0; i < COMFILE.length; i++)
				{
					if (name.endsWith(COMFILE[i]))
						return comIcon;
				}
				
				// Entries ending in .cmd or .bat share the icon used for .com files.
				for (int i = 0; i < CMDFILE.length; i++)
				{
					if (name.endsWith(CMDFILE[i]))
						return comIcon;
				}
				
				for (int i = 0; i < WEBDOCUMENT.length; i++)
				{
					if (name.endsWith(WEBDOCUMENT[i]))
						return webIcon;
				}
				for (int i = 0; i < CONFIGFILE.length; i++)
				{
					if (name.endsWith(CONFIGFILE[i]))
						return configIcon;
				}
			
				return fileIcon;
				
			}
			
			
		/**
		 * Returns true when a handler took the entry and false when no known type matched;
		 * commandAction ignores the result. Folders are tested on the raw name and files on a
		 * lowercased copy, so "A.MP3" still plays.
		 */
		private boolean openFile(String name) {
			
		String lower=name.toLowerCase();
		
		if (name.endsWith("/")) {
				
				// Goes one level down by appending the folder name to the current directory, for
				// example "/E:/" + "music/" + "photos/".
				fileShow(connection.getPath()+connection.getName()+name);
				return true;
			}
			
		for (int i = 0; i < SONGFILE.length; i++)
		{
			if (lower.endsWith(SONGFILE[i]))
			  {
				// The song player is created and set up only on first use and then reused, so
				// showTicker and the player command expect a song to have been opened already.
				if (musicPlayer==null) { musicPlayer=new SongPlayer(); musicPlayer.setUp(); }
				musicPlayer.open(currentFileURL());
				return true;
			  }
		}
		
		for (int i = 0; i < VIDEOFILE.length; i++)
		{
			if (lower.endsWith(VIDEOFILE[i]))
			  {
				if (videoPlayer==null) videoPlayer=new MediaPlayer();
				videoPlayer.open(currentFileURL());
			    return true;
			  }
		}
		
		for (int i = 0; i < GRAPHICFILE.length; i++)
		{
			if (lower.endsWith(GRAPHICFILE[i]))
			{
				// Each image gets a new viewer; the selected entry's full URL comes from
				// currentFileURL, so the list selection must still be on that entry.
				ImageViewer imageViewer = new ImageViewer();
				imageViewer.open(currentFileURL());
				return true;
			}
		}
		
		
		
		
	   if (lower.endsWith(".htm")||lower.endsWith(".html")) { 
		
		 try {
			// A failure while reading or showing the page shows the exception message as an error
			// and returns false.
			new HtmlReader(currentFileURL()).showPage();
			return true;
		} catch (Exception e) {message(e.getMessage(), 0); return false;
		}
		}
		
		
		else
		
			if (lower.endsWith(".txt")||lower.endsWith(".inf")||lower.endsWith(".ini")
					||lower.endsWith(".info")||lower.endsWith(".cpp")||
					lower.endsWith(".java")||lower.endsWith(".cmd")
					||lower.endsWith(".bat")||lower.endsWith(".php")) {
				
				// Text, script, config and source files all open in a new TextEditor, which
				// replaces any editor kept in textViewer.
				textViewer= new TextEditor(currentFileURL());				
				 
				return true;
			}
			else return false;	
	}
			

		public void showTicker() { //устанавливаем тикер в скрин
			// Needs musicPlayer to be non-null; the ticker text joins the file name and the
			// duration text.
			ticker = new Ticker(musicPlayer.getFileName()+"Time:"+musicPlayer.getDurationText());
			filesList.setTicker(ticker);
		}
		public void setTickerString(String s) {
		ticker.setString(s);
		}
			
			// type: 0 error, 1 info, 2 warning
			public static void message(String text, int type) {
				Alert alert=null;
				switch (type) {
				case 0: alert=new Alert("Error",text,null,AlertType.ERROR); break;
				case 1: alert=new Alert("Info",text,null,AlertType.INFO); break;
				case 2: alert=new Alert("Attention",text,null,AlertType.WARNING); break;
				}
				try {
					Navigator.showAlert(alert, Navigator.getCurrent());
				} catch (Exception e) {}
			}
			
			public String currentFileURL() {
				return "file://"+connection.getPath()+connection.getName()
				+filesList.getString(filesList.getSelectedIndex());
			}
			
			public String currentURL() {
				return "file://"+connection.getPath()+connection.getName();
			}

			
			public boolean onDrive() {
				
				if (("file://"+connection.getPath()).equals(connection.getURL())) return true;
				return false;
			}

			
			
			public static MIDlet getMIDlet() {
				return main;
			}

		
		public void destroyApp(boolean unconditional) {
			notifyDestroyed();
		}

		public void pauseApp() { }
		
		/**
		 * Builds a new single-choice file list with the full command set; it is called again after
		 * mark mode, which replaces filesList with a multiple-choice list.
		 */
		private void resetList() {
	        filesList = new List("Mobile File Explorer", List.IMPLICIT);
	        filesList.addCommand(back);
	        filesList.addCommand(openWith);
	        filesList.addCommand(exit);
	        filesList.addCommand(cut);
	        filesList.addCommand(send);
	        filesList.addCommand(copy);
	        filesList.addCommand(rename);
	        filesList.addCommand(delete);
	        filesList.addCommand(createFile);
	        filesList.addCommand(createDir);
	        filesList.addCommand(properties);
	        filesList.addCommand(myPhone);
	        filesList.addCommand(pathCommand);
	        filesList.addCommand(refresh);
	        filesList.addCommand(mark);
	        filesList.addCommand(recut);
	      
	        filesList.setCommandListener(this);
	        }
		
		

		/**
		 * The blocks here are not one chain: exit, open-with, root selection, file selection or
		 * back, the enter/filesList chain, and the final phone and back checks are each tested in
		 * turn, so one command can match more than one block.
		 */
		public void commandAction(Command c, Displayable displayable) {
			if (c==exit) {
				destroyApp(false);
				notifyDestroyed();
				}
			
			if (displayable==openWithList&&c==OK) {
				switch (openWithList.getSelectedIndex()) {
				case 0: textViewer= new TextEditor(currentFileURL()); break;	
				}

			}

			// Root rows are matched by their text; any row that is not a special entry becomes
			// rootPath, such as "E:/" becoming "/E:/".
			if (c==List.SELECT_COMMAND&&displayable==rootList) {

				if (rootList.getString(rootList.getSelectedIndex()).equals("About this program")) {
					HelpPage helpPage = new HelpPage(this);
					helpPage.showHelp("/help/about.txt");
				} else if(rootList.getString(rootList.getSelectedIndex()).equals("Player")) {
					Navigator.show(musicPlayer.playerCanvas);
				}else if(rootList.getString(rootList.getSelectedIndex()).equals(MANAGEMENT_PANEL)) {
				Navigator.show(new SettingsScreen().createMainMenu());
					}else {
					rootPath="/"+rootList.getString(rootList.getSelectedIndex());
					fileShow(rootPath);	
				}
			}
		
			
			if (c==List.SELECT_COMMAND&&displayable==filesList) {
				if (filesList.getSelectedIndex()==0) {
					String root;
					 root=new String("file://"+connection.getPath());
					
						if (root.equals(connection.getURL())) rootShow();
						else fileShow(connection.getPath());		
				}
				else openFile(filesList.getString(filesList.getSelectedIndex()));
			}
			
			else if (c==back&&displayable==filesList) { 
				String root = new String("file://"+connection.getPath());
					
				if (root.equals(connection.getURL())) rootShow();
				else fileShow(connection.getPath());
			}
			else if (c==backToList) { Navigator.show(Navigator.getPrevious()); }
			

			// The text typed in the path box is passed unchanged to fileShow, so it must use the
			// same leading-slash form as other paths.
			if (c==enter)
			{
				fileShow(pathBox.getString());
			}
			
			
			else if (displayable==filesList){
				
				if (c==rename) { fileOps.handleAction(currentFileURL(),"rename"); }
				else if (c==createDir) { fileOps.handleAction(currentURL(),"createDir"); }
				else if (c==copy) { 
					// Collects the checked rows at indices 0 to markCount, saves the source
					// directory, leaves mark mode and relists the folder before paste is offered.
					if (markMode) {
						clipboard=new Stack();
						clipboardSource=currentURL();
						System.out.println("All items: "+markCount);
						for (int i=0;i<=markCount;i++) {
							System.out.println("Element Check: "+i);
							if (filesList.isSelected(i)) {
								String sub=filesList.getString(i);
								clipboard.push(sub);
								System.out.println("Key element: "+filesList.getString(i));
							}
						}
						markMode=false;
						markedCopy=true;
						resetList();
						fileShow(connection.getPath()+connection.getName());
					}else {
						System.out.println("file:///"+connection.getPath()+connection.getName());
						markedCopy=false;
						fileOps.handleAction(currentFileURL(),"copy");								
					}
					
					// paste is added in both branches; pressing it runs either the marked-items
					// transfer or the single-file FileActions paste, and then removes the command
					// again.
					filesList.addCommand(paste);
				}
				else if (c==cut) { if (markMode) {
	                 clipboard=new Stack();
	                 System.out.println("All items: "+(markCount+1));
	                 for (int i=0;i<=markCount;i++) {
	                	 clipboardSource=currentURL();
	                     if (filesList.isSelected(i)) {                
	                	 String sub=filesList.getString(i);
	                     clipboard.push(sub);
	                     System.out.println("Key element: "+filesList.getString(i));
	                     }
	                 }
	                 markMode=false;
	                 markedCut=true;
	                 resetList();
	                 fileShow(connection.getPath()+connection.getName());

			}else {
				markedCut=false;
				fileOps.handleAction(currentFileURL(),"copy");
				}
			  filesList.addCommand(remove);
			
				}

			else if (c==paste) { 
				if (markedCopy) {
					new FileTransfer(this).startCopyItems(clipboard, clipboardSource, currentURL());
				}
				else  {
					fileOps.handleAction(currentURL(),"paste");
				}
				filesList.removeCommand(paste);
					}
			
			else if (c==remove) { 
				if (markedCut) {
					new FileTransfer(this).startMoveItems(clipboard, clipboardSource, currentURL());
				} else {
					fileOps.handleAction(currentURL(),"remove");
				}
				filesList.removeCommand(remove);
					}
			else if (c==createFile) { fileOps.handleAction(currentURL(),"createFile"); }
			else if (c==properties) { fileOps.handleAction(currentFileURL(),"properties"); }
			else if (c==send) { fileOps.handleAction(currentFileURL(),"send"); }
			else if (c==sending) { Navigator.show(fileOps.bluetoothSender.sendForm); }
		
			else if (c==delete) { 
				// Marked deletion counts and stacks the checked names, returns to the normal list,
				// and leaves the confirmation and the deleting to FileActions.confirmDeleteMany.
				if (markMode) {
					int count=0;
					clipboard=new Stack();
					String source=currentURL();
					
						for (int i=0;i<=markCount;i++) {
							if (filesList.isSelected(i)) {
								count++;
								clipboard.push(filesList.getString(i));
							}}
						
						resetList();
						markMode=false; 
						fileOps.confirmDeleteMany(clipboard,source,count);
						clipboard=null;
					}
					else {
					fileOps.handleAction(currentFileURL(),"delete");
				}
					}
			else if (c==savethis) {
				filesList.removeCommand(savethis);
				saveDialog.pathField.setString(currentURL().
						substring(currentURL().indexOf("///")+3));
				Navigator.show(saveDialog.form);
			}

			else if (c==recut) { 
				// A new FileCutter is made for each recut, and savethis later writes into that
				// same saveDialog, so recut must come first.
				saveDialog=new FileCutter(this);
				saveDialog.showCut(currentFileURL()); }
			else if (c==pathCommand) { pathBox = new TextBox(PATH,connection.getPath()+connection.getName(),1000,TextField.ANY);
			pathBox.addCommand(backToList);
			pathBox.addCommand(enter);
			pathBox.setCommandListener(this);
			Navigator.show(pathBox); } 	
			else if (c==refresh) { fileShow(connection.getPath()+connection.getName()); }
			else if (c==player) { Navigator.show(musicPlayer.playerCanvas); }
			else if (c==mark) {
								markMode=true;
								filesList = new List(MARK, List.MULTIPLE); 
						        filesList.setCommandListener(this);
						        filesList.addCommand(cut);
						        filesList.addCommand(copy);
						        filesList.addCommand(delete);
						        filesList.addCommand(createFile);
						        filesList.addCommand(createDir);
						        filesList.addCommand(pathCommand);
						        filesList.addCommand(refresh);
						        filesList.addCommand(cancel);
						        filesList.addCommand(exit);
								fileShow(connection.getPath()+connection.getName());
					}
			
			else if (c==cancel) {
						// Leaving mark mode restores the full single-choice list and lists the
						// same directory again, with the "..." row.
						resetList();
						markMode=false;
						fileShow(connection.getPath()+connection.getName());
						}
						
			else if (c==openWith) {Navigator.show(getOpenWithList()); 
			}
			
			}
			
			
			// Returns to the root list from any screen and ends the handler at once, so the later
			// back check does not run.
			if (c==myPhone) {
				rootShow();
				return;} 
			if (c==back&&displayable!=filesList) {
				Navigator.show(Navigator.getPrevious()); }
			
		}


		
		/**
		 * Builds a new list on each call; setting OK as the select command makes choosing a row
		 * send OK, which commandAction maps to an editor by row index.
		 */
		public List getOpenWithList() {
			Image[] icons=new Image[] {null};
			openWithList=new List(OPEN_WITH, List.IMPLICIT, OPEN_WITH_LIST, icons);
			openWithList.setCommandListener(this);
			openWithList.setSelectCommand(OK);
			openWithList.addCommand(back);
			
			return openWithList;
		}
		
		
	}
