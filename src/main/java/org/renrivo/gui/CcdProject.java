/*
 * Holds one project's settings, which Serializable lets be stored and read back as a whole object.
 * Every field except the name, the folder and the last XML path takes the matching value from
 * Application.config once, when the object is built, so later changes to the config do not reach
 * an existing project. setTempLocation is the one setter with side effects: it creates the mpeg
 * and extra subfolders. The getters for those subfolders build their paths from tempLocation on
 * each call, so before a location is set they return strings starting with "null".
 */
package org.renrivo.gui;

import java.awt.Color;
import java.io.File;
import java.io.Serializable;

/**
 * The settings of one project, saved in its .ccd file. A new project takes its defaults from
 * Application.config.
 */
public class CcdProject implements Serializable {
    /**
     * Subfolder names appended to tempLocation by getMpegTempLocation and getExtraTempLocation.
     */
    private static final String mpegTempLocationString = "mpeg";
    private static final String extraTempLocationString = "extra";

    /* Project name, also the name of its .ccd file */
    private String projectName;

    /* Folder of the project's .ccd file and of its mpeg and extra folders */
    private String tempLocation;

    /* Last vcdimager XML file written */
    private String lastVideoCDXML = "";

    /* Using norms: (ntsc if true, pal otherwise) */
    private boolean ntsc = Application.config.isNtsc();

    /* Defaults for new items */
    private boolean hiRes = Application.config.getHiRes();
    private boolean fitToScreen = Application.config.getFitToScreen();
    private Color backgroundColor = Application.config.getBackgroundColor();
    private int textPosition = Application.config.getTextPosition();
    private String fontName = Application.config.getFontName();
    private Color fontColor = Application.config.getFontColor();
    private int fontSize = Application.config.getFontSize();
    private boolean bold = Application.config.isBold();
    private boolean italic = Application.config.isItalic();
    private boolean playInfinite = Application.config.getPlayInfinite();
    private int playtime = Application.config.getPlaytime();
    /**
     * The menu settings from here on have getters only, so after construction they keep the config
     * values read here unless the object is read back from a saved file.
     */
    private int menuTextPosition = Application.config.getMenuTextPosition();
    private String menuFontName = Application.config.getMenuFontName();
    private Color menuFontColor = Application.config.getMenuFontColor();
    private int menuFontSize = Application.config.getMenuFontSize();
    private boolean menuBold = Application.config.isMenuBold();
    private boolean menuItalic = Application.config.isMenuItalic();

    public String getProjectName() {return projectName;}
    public void setProjectName(String projectName) {this.projectName = projectName;}

    public String getTempLocation() {return tempLocation;}
    /**
     * The path is derived, not stored, so a new temp location moves both subfolders: tempLocation
     * "/p/disc" gives "/p/disc/mpeg" where the separator is "/".
     */
    public String getMpegTempLocation() {return getTempLocation()+File.separator+mpegTempLocationString;}
    public String getExtraTempLocation() {return getTempLocation()+File.separator+extraTempLocationString;}

    /**
     * Stores the path and creates the mpeg and extra folders under it, where the encoder and the
     * drop handlers write their temporary files.
     */
    public void setTempLocation(String tempLocation) {
	this.tempLocation = tempLocation;
	// mkdirs also creates tempLocation itself and any missing parents, and it returns false rather
	// than throwing when the folder already exists.
	new File(getMpegTempLocation()).mkdirs();
	new File(getExtraTempLocation()).mkdirs();
    }

    /**
     * Starts as an empty string rather than null, so it is never null unless a caller sets null.
     */
    public String getLastVideoCDXML() {return lastVideoCDXML;}
    public void setLastVideoCDXML(String lastVideoCDXML) {this.lastVideoCDXML = lastVideoCDXML;}

    public boolean isNtsc() {return ntsc;}
    public void setNtsc(boolean ntsc) {this.ntsc = ntsc;}

    public boolean getHiRes() {return hiRes;}
    public void setHiRes(boolean hiRes) {this.hiRes = hiRes;}

    public boolean getFitToScreen() {return fitToScreen;}
    public void setFitToScreen(boolean fitToScreen) {this.fitToScreen = fitToScreen;}

    public Color getBackgroundColor() {return backgroundColor;}
    public void setBackgroundColor(Color backgroundColor) {this.backgroundColor = backgroundColor;}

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

    public boolean getPlayInfinite() {return playInfinite;}
    public void setPlayInfinite(boolean playInfinite) {this.playInfinite = playInfinite;}

    public int getPlaytime() {return playtime;}
    public void setPlaytime(int playtime) {this.playtime = playtime;}

    public int getMenuTextPosition() {return menuTextPosition;}
    public String getMenuFontName() {return menuFontName;}
    public Color getMenuFontColor() {return menuFontColor;}
    public int getMenuFontSize() {return menuFontSize;}
    public boolean isMenuBold() {return menuBold;}
    public boolean isMenuItalic() {return menuItalic;}
}
