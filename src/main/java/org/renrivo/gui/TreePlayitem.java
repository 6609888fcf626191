/*
 * Holds the settings of one play item: the image and MPEG file paths, a quarter-turn rotation,
 * background colour, resolution and fit flags, and two parallel sets of text styling, one for the
 * item's text and one for its menu text. The no-argument constructor seeds every style value from
 * the current project, Application.ccdProject, so that project must exist before any item is
 * created. The other constructors run it first and then override one field.
 */
package org.renrivo.gui;

import java.awt.Color;
import java.io.Serializable;

public class TreePlayitem implements Serializable,Cloneable {
	private String imageFilePath;
	public String getImageFilePath() {
		return imageFilePath;
	}
	public void setImageFilePath(String imageFilePath) {
		this.imageFilePath = imageFilePath;
	}

	private String mpegFilePath;
	public String getMpegFilePath() {  
		return mpegFilePath;
	}
	public void setMpegFilePath(String mpegFilePath) {
		this.mpegFilePath = mpegFilePath;
	}

	/**
	 * The rotation counts quarter turns, from 0 to 3, and starts at 0 for every new item instead
	 * of coming from the project.
	 */
	private int rotation = 0;	
	private Color backgroundColor;
	public Color getBackgroundColor() {
		return backgroundColor;
	}
	public void setBackgroundColor(Color backgroundColor) {
		this.backgroundColor = backgroundColor;
	}
	private boolean hiRes;
	public boolean getHiRes() {
		return hiRes;
	}
	public void setHiRes(boolean hiRes) {
		this.hiRes = hiRes;
	}
	private boolean fitToScreen;
	public boolean getFitToScreen() {
		return fitToScreen;
	}
	public  void setFitToScreen(boolean fitToScreen) {
		this.fitToScreen = fitToScreen;
	}
	/**
	 * The fields named with a menu prefix mirror the plain ones, so the menu text keeps its own
	 * font, colour, size, position and style.
	 */
	private String text;
	private String menuText;
	private int textPosition;
	private int menuTextPosition;
	private String fontName;
	private String menuFontName;
	private Color fontColor;
	private Color menuFontColor;
	private int fontSize;
	private int menuFontSize;
	/**
	 * This flag starts false and changes only through setEncoded.
	 */
	private boolean encoded = false;
	public boolean isEncoded() {
		return encoded;
	}

	public void setEncoded(boolean encoded) {
		this.encoded = encoded;
	}
	private boolean bold;
	private boolean menuBold;
	private boolean italic;
	private boolean menuItalic;
	
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getMenuText() {
		return menuText;
	}
	
	public void setMenuText(String menuText) {
		this.menuText = menuText;
	}
	
	public int getTextPosition() {
		return textPosition;
	}

	public void setTextPosition(int textPosition) {
		this.textPosition = textPosition;
	}

	public int getMenuTextPosition() {
		return menuTextPosition;
	}
	
	public void setMenuTextPosition(int menuTextPosition) {
		this.menuTextPosition = menuTextPosition;
	}
	
	public String getFontName() {
		return fontName;
	}
	
	public void setFontName(String fontName) {
		this.fontName = fontName;
	}
	public String getMenuFontName() {
		return menuFontName;
	}
	
	public void setMenuFontName(String menuFontName) {
		this.menuFontName = menuFontName;
	}

	public Color getFontColor() {
		return fontColor;
	}

	public void setFontColor(Color fontColor) {
		this.fontColor = fontColor;
	}

	public Color getMenuFontColor() {
		return menuFontColor;
	}
	
	public void setMenuFontColor(Color menuFontColor) {
		this.menuFontColor = menuFontColor;
	}
	
	public int getFontSize() {
		return fontSize;
	}
	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public int getMenuFontSize() {
		return menuFontSize;
	}
	
	public void setMenuFontSize(int menuFontSize) {
		this.menuFontSize = menuFontSize;
	}
	
	public boolean getBold() {
		return bold;
	}
	
	public void setBold(boolean bold) {
		this.bold = bold;
	}
	
	public boolean getItalic() {
		return italic;
	}
	
	public void setItalic(boolean italic) {
		this.italic = italic;
	}
	public boolean getMenuBold() {
		return menuBold;
	}
	
	public void setMenuBold(boolean menuBold) {
		this.menuBold = menuBold;
	}
	
	public boolean getMenuItalic() {
		return menuItalic;
	}
	
	public void setMenuItalic(boolean menuItalic) {
		this.menuItalic = menuItalic;
	}
	
	
	/**
	 * Each style value is read from the project at construction time, so later changes to the
	 * project defaults leave existing items unchanged.
	 */
	public TreePlayitem() {
		backgroundColor = Application.ccdProject.getBackgroundColor();
		hiRes = Application.ccdProject.getHiRes();
		fitToScreen = Application.ccdProject.getFitToScreen();
		// The image path and both texts start as empty strings, while mpegFilePath stays null
		// until set.
		imageFilePath = "";
		fontSize = Application.ccdProject.getFontSize();
		fontColor = Application.ccdProject.getFontColor();
		fontName = Application.ccdProject.getFontName();
		textPosition = Application.ccdProject.getTextPosition();
		bold  = Application.ccdProject.isBold();
		italic  = Application.ccdProject.isItalic();
		text = "";
		menuFontSize = Application.ccdProject.getMenuFontSize();
		menuFontColor = Application.ccdProject.getMenuFontColor();
		menuFontName = Application.ccdProject.getMenuFontName();
		menuTextPosition = Application.ccdProject.getMenuTextPosition();
		menuBold = Application.ccdProject.isMenuBold();
		menuItalic = Application.ccdProject.isMenuItalic();
		menuText = "";
	}

	/**
	 * The background colour passed in replaces the one just copied from the project; the image
	 * path keeps its empty default.
	 */
	public TreePlayitem(Color backgroundColor) {
		this();
		this.backgroundColor = backgroundColor;
	}
	
	public TreePlayitem(String imageFilePath) {
		this();
		this.imageFilePath = imageFilePath;
	}
	
	/**
	 * The rotation wraps after four steps, so from 3 it goes 3 + 1 = 4, then 4 % 4 = 0.
	 */
	public void rotate() {
		rotation++;
		rotation %= 4;
	}
	
	/**
	 * This computes the same next step for any given value without touching an item, for example 1
	 * gives 2 and 3 gives 0.
	 */
	public static int rotate(int rotation) {
		rotation++;
		rotation %= 4;
		return rotation;
	}
	
	public int getRotation() {
		return rotation;
	}
	/**
	 * The value is stored as given, and rotate applies the modulo only on its next step.
	 */
	public void setRotation(int rotation) {
		this.rotation = rotation;
	}

	
	
}
