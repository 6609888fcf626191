package org.renrivo.gui;

import java.awt.Color;
import java.io.File;

/**
 * User preferences to save for each session
 */
public class Config {
    /* Maximum number of recent files */
    private static final int MAX_NUMBER_OF_RECENT_FILES = 4;

    private static final String baseTempLocationString = "RenriVo_thumbnails";
    private static final String baseThumbsTempLocationString = "thumbs";

    /* Main window width and height */
    private int windowWidth;
    private int windowHeight;

    /* Last opened directory for importing images */
    private String lastOpenedDir;

    /* Last saved directory for recent files */
    private String lastSavedDir;

    /* Recent files list */
    private String[] recentFiles;

    /* Whether to view the toolbar or not */
    private boolean viewToolbar;

    /* cdrdao path */
    private String cdrdaoLocation;

    /* cdrdao cdwriter device */
    private String cdrdao_cdwriter;

    /* cdrdao cdwriter drive speed */
    private String cdrdao_cdwriterSpeed;

    /* cdrdao --overburn */
    private boolean cdrdao_burnOverburn;

    /* cdrdao --simulate */
    private boolean cdrdao_burnSimulate;

    /* cdrdao --driver */
    private String cdrdao_burnDriver;

    /* cdrdao --force */
    private boolean cdrdao_burnForce;

    /* vcdxbuild path */
    private String vcdxbuildLocation;

    /* dummy.mpg path */
    private String VCDDummyFile;

    /* MJPEGTools Directory */
    private String MJPEGToolsDir;

    /* Play infinitely */
    private boolean playInfinite;

    /* The play time for each slide in the presentation */
    private int playtime;

    /* The background color */
    private Color backgroundColor;

    /* Whether to use higher resolution images */
    private boolean hiRes;

    /* Whether to fit the image to the screen, or keep it true to its size */
    private boolean fitToScreen;

    /* Text position */
    private int textPosition;

    /* Text font name */
    private String fontName;

    /* Text font color */
    private Color fontColor;

    /* Text font size */
    private int fontSize;

    /* Whether the text is bold or not */
    private boolean bold;

    /* Whether the text is italic or not */
    private boolean italic;

    /* Menu text position */
    private int menuTextPosition;

    /* Menu text font name */
    private String menuFontName;

    /* Menu text font color */
    private Color menuFontColor;

    /* Menu text font size */
    private int menuFontSize;

    /* Whether the menu text is bold or not */
    private boolean menuBold;

    /* Whether the menu text is italic or not */
    private boolean menuItalic;

    /* Menu text margin - Up and down */
    private int upDownMargin;

    /* Menu text margin - Left and right */
    private int leftRightMargin;

    /* Temporary location for RenriVo file work */
    private String tempLocation;

    /* Using norms: (ntsc if true, pal otherwise) */
    private boolean ntsc;

    /* Show Anti-Aliased text */
    private boolean showAntiAliasText;

    /* Number of columns to show in browser */
    private int showColumns;

    /* Height of images to show in browser */
    private int previewHeight;

    /* Have hidden files shown in the GUI */
    private boolean showHiddenFiles;

    public String getVCDDummyFile() {return VCDDummyFile;}
    public void setVCDDummyFile(String vcdDummyFile) {VCDDummyFile = vcdDummyFile;}

    public boolean getShowHiddenFiles() {return showHiddenFiles;}
    public void setShowHiddenFiles(boolean showHiddenFiles) {this.showHiddenFiles = showHiddenFiles;}

    public int getShowColumns() {return showColumns;}
    public void setShowColumns(int showColumns) {this.showColumns = showColumns;}

    public int getPreviewHeight() {return previewHeight;}
    public void setPreviewHeight(int previewHeight) {this.previewHeight = previewHeight;}

    public boolean getShowAntiAliasText() {return showAntiAliasText;}
    public void setShowAntiAliasText(boolean showAntiAliasText) {this.showAntiAliasText = showAntiAliasText;}

    public String getTempLocation() {return tempLocation;}
    /**
     * The thumbnail directory is always a child of the current temp location. Changing the temp
     * location moves it as well.
     */
    public String getThumbsBaseTempLocation() {return getTempLocation()+File.separator+baseThumbsTempLocationString;}

    /**
     * Stores the path and then creates the directory and its thumbnail subdirectory if they are
     * missing. The order matters because the subdirectory cannot be created before its parent
     * exists. mkdir does not create missing ancestors, and its result is ignored, so a failure is
     * silent.
     */
    public void setTempLocation(String tempLocation) {
	this.tempLocation = tempLocation;

	File baseFile = new File(tempLocation);

	if (!baseFile.exists()) {
	    baseFile.mkdir();
	}

	baseFile = new File(getThumbsBaseTempLocation());

	if (!baseFile.exists()) {
	    baseFile.mkdir();
	}
    }

    public int getWindowWidth() {return windowWidth;}
    public void setWindowWidth(int windowWidth) {this.windowWidth = windowWidth;}

    public int getWindowHeight() {return windowHeight;}
    public void setWindowHeight(int windowHeight) {this.windowHeight = windowHeight;}

    public boolean getPlayInfinite() {return playInfinite;}
    public void setPlayInfinite(boolean playInfinite) {this.playInfinite = playInfinite;}

    public int getPlaytime() {return playtime;}
    public void setPlaytime(int playtime) {this.playtime = playtime;}

    public Color getBackgroundColor() {return backgroundColor;}
    public void setBackgroundColor(Color backgroundColor) {this.backgroundColor = backgroundColor;}

    public boolean getHiRes() {return hiRes;}
    public void setHiRes(boolean hiRes) {this.hiRes = hiRes;}

    public boolean getFitToScreen() {return fitToScreen;}
    public void setFitToScreen(boolean fitToScreen) {this.fitToScreen = fitToScreen;}

    public int getTextPosition() {return textPosition;}
    public void setTextPosition(int textPosition) {this.textPosition = textPosition;}

    public String getFontName() {return fontName;}
    public void setFontName(String fontName) {this.fontName = fontName;}

    public Color getFontColor() {return fontColor;}
    public void setFontColor(Color fontColor) {this.fontColor = fontColor;}

    public int getFontSize() {return fontSize;}
    public void setFontSize(int fontSize) {this.fontSize = fontSize;}

    public boolean isBold() {return bold;}
    public void setBold(boolean bold) {this.bold = bold;}

    public boolean isItalic() {return italic;}
    public void setItalic(boolean italic) {this.italic = italic;}

    public int getMenuTextPosition() {return menuTextPosition;}
    public void setMenuTextPosition(int menuTextPosition) {this.menuTextPosition = menuTextPosition;}

    public String getMenuFontName() {return menuFontName;}
    public void setMenuFontName(String menuFontName) {this.menuFontName = menuFontName;}

    public Color getMenuFontColor() {return menuFontColor;}
    public void setMenuFontColor(Color menuFontColor) {this.menuFontColor = menuFontColor;}

    public int getMenuFontSize() {return menuFontSize;}
    public void setMenuFontSize(int menuFontSize) {this.menuFontSize = menuFontSize;}

    public boolean isMenuBold() {return menuBold;}
    public void setMenuBold(boolean menuBold) {this.menuBold = menuBold;}

    public boolean isMenuItalic() {return menuItalic;}
    public void setMenuItalic(boolean menuItalic) {this.menuItalic = menuItalic;}

    public String getLastOpenedDir() {return lastOpenedDir;}
    public void setLastOpenedDir(String lastOpenedDir) {this.lastOpenedDir = lastOpenedDir;}

    public String getLastSavedDir() {return lastSavedDir;}
    public void setLastSavedDir(String lastSavedDir) {this.lastSavedDir = lastSavedDir;}

    /**
     * Returns the internal array, including null padding. Use getRecentFilesArray for just the
     * stored entries.
     */
    public String[] getRecentFiles() {return recentFiles;}
    /**
     * The caller's array is stored as given, not copied. The recent-file methods index it up to
     * MAX_NUMBER_OF_RECENT_FILES, so a shorter array makes them throw
     * ArrayIndexOutOfBoundsException.
     */
    public void setRecentFiles(String[] recentFiles) {this.recentFiles = recentFiles;}

    public boolean getViewToolbar() {return viewToolbar;}
    public void setViewToolbar(boolean viewToolbar) {this.viewToolbar = viewToolbar;}

    public String getCdrdaoLocation() {return cdrdaoLocation;}
    public void setCdrdaoLocation(String cdrdaoLocation) {this.cdrdaoLocation = cdrdaoLocation;}

    public String getCdrdao_cdwriter() {return cdrdao_cdwriter;}
    public void setCdrdao_cdwriter(String cdrdao_cdwriter) {this.cdrdao_cdwriter = cdrdao_cdwriter;}

    public String getCdrdao_cdwriterSpeed() {return cdrdao_cdwriterSpeed;}
    public void setCdrdao_cdwriterSpeed(String cdrdao_cdwriterSpeed) {this.cdrdao_cdwriterSpeed = cdrdao_cdwriterSpeed;}

    public boolean getCdrdao_burnOverburn() {return cdrdao_burnOverburn;}
    public void setCdrdao_burnOverburn(boolean cdrdao_burnOverburn) {this.cdrdao_burnOverburn = cdrdao_burnOverburn;}

    public boolean getCdrdao_burnSimulate() {return cdrdao_burnSimulate;}
    public void setCdrdao_burnSimulate(boolean cdrdao_burnSimulate) {this.cdrdao_burnSimulate = cdrdao_burnSimulate;}

    public String getCdrdao_burnDriver() {return cdrdao_burnDriver;}
    public void setCdrdao_burnDriver(String cdrdao_burnDriver) {this.cdrdao_burnDriver = cdrdao_burnDriver;}

    public boolean getCdrdao_burnForce() {return cdrdao_burnForce;}
    public void setCdrdao_burnForce(boolean cdrdao_burnForce) {this.cdrdao_burnForce = cdrdao_burnForce;}

    public String getMJPEGToolsDir() {return MJPEGToolsDir;}
    public void setMJPEGToolsDir(String MJPEGToolsDir) {this.MJPEGToolsDir = MJPEGToolsDir;}

    public String getVcdxbuildLocation() {return vcdxbuildLocation;}
    public void setVcdxbuildLocation(String vcdxbuildLocation) {this.vcdxbuildLocation = vcdxbuildLocation;}

    public boolean isNtsc() {return ntsc;}
    public void setNtsc(boolean ntsc) {this.ntsc = ntsc;}

    public int getUpDownMargin() {return upDownMargin;}
    public void setUpDownMargin(int upDownMargin) {this.upDownMargin = upDownMargin;}

    public int getLeftRightMargin() {return leftRightMargin;}
    public void setLeftRightMargin(int leftRightMargin) {this.leftRightMargin = leftRightMargin;}

    /**
     * Set defaults to be used unless otherwise specified
     */
    public void setDefaults() {
	String sep = File.separator;

	windowWidth = 700;
	windowHeight = 500;

	lastOpenedDir = ".";
	lastSavedDir = ".";

	// All slots start as null, which the recent-file methods treat as empty. This array must keep
	// exactly MAX_NUMBER_OF_RECENT_FILES slots, because both methods index it up to that bound.
	recentFiles = new String[MAX_NUMBER_OF_RECENT_FILES];
	viewToolbar = true;

	// An empty string marks a path that has not been configured yet.
	cdrdaoLocation = "";
	cdrdao_cdwriter = "";
	// The driver and speed default to the literal text "default" rather than an empty string.
	cdrdao_burnDriver = "default";
	cdrdao_cdwriterSpeed = "default";
	cdrdao_burnOverburn = false;
	cdrdao_burnSimulate = false;
	cdrdao_burnForce = false;

	vcdxbuildLocation = "";
	// Both tool paths default to the directory the program was started from.
	MJPEGToolsDir = System.getProperty("user.dir");
	VCDDummyFile = System.getProperty("user.dir")+sep+"dummy.mpg";

	playInfinite = true;
	// The value is stored as given. No unit or range is enforced here.
	playtime = 10;
	backgroundColor = Color.black;
	hiRes = true;
	fitToScreen = true;
	textPosition = 1;
	fontName = "Verdana";
	fontColor = Color.black;
	fontSize = 40;
	bold = false;
	italic = false;
	menuTextPosition = 4;
	menuFontName = "Verdana";
	menuFontColor = Color.black;
	menuFontSize = 18;
	menuBold = false;
	menuItalic = false;
	// Goes through the setter rather than assigning the field, so the temp and thumbnail
	// directories are created on disk as soon as defaults are set.
	setTempLocation(System.getProperty("user.home")+sep+baseTempLocationString);
	ntsc = true;
	// The chained assignment sets both margins to 10.
	upDownMargin = leftRightMargin = 10;

	showColumns = 7;
	// Zero is a stored default. This class gives it no special meaning.
	previewHeight = 0;

	showHiddenFiles = false;
    }

    /**
     * Give an array of defined recent files
     */
    public String[] getRecentFilesArray() {
	int count=0;

	// Stops at the first null slot, so only the leading run of entries is returned. A null in the
	// middle hides any entries after it. insertRecentFile always packs entries from index 0, so
	// that case does not arise from it.
	while (count < MAX_NUMBER_OF_RECENT_FILES && recentFiles[count] != null) {
	    count++;
	}

	// Returns a right-sized copy with no null padding. With two stored files the result has length
	// 2. With none it is an empty array, not null.
	String[] newList = new String[count];
	for (int i=0; i<newList.length; i++) {
	    newList[i] = recentFiles[i];
	}

	return newList;
    }

    /**
     * Insert a recent file link
     */
    public void insertRecentFile(String file) {
	// If file is null, slot 0 holds null and getRecentFilesArray reports an empty list. Any older
	// entries copied after it are still stored.
	String[] newList = new String[MAX_NUMBER_OF_RECENT_FILES];
	int i=1;
	int j=0;

	// The new file always goes to the front, so the list runs from newest to oldest.
	newList[0] = file;
	// Both counters are bounded by the maximum. j reads the old list and i writes the new one.
	// With a maximum of 4, at most three older entries survive, and the oldest one is dropped once
	// the list is full.
	while (i < MAX_NUMBER_OF_RECENT_FILES && j < MAX_NUMBER_OF_RECENT_FILES) {
	    // Skipping an entry equal to the new file moves a reopened file to the front instead of
	    // listing it twice. Null slots are skipped, so the result stays packed from index 0.
	    if (recentFiles[j] != null && !recentFiles[j].equals(file)) {
		newList[i] = recentFiles[j];
		i++;
	    }
	    j++;
	}

	// Replaces the array rather than changing it in place. An array handed out earlier by
	// getRecentFiles keeps the old contents.
	recentFiles = newList;
    }

    /**
     * Constructor which calls up setDefaults()
     */
    public Config() {
	// Every field starts with a usable value. This also creates the temp directories as a side
	// effect of construction.
	setDefaults();
    }
}
