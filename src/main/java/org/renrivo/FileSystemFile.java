package org.renrivo;

import java.io.Serializable;

/**
 * A file of the virtual CD file system represented by a jtree panel on the GUI
 */
public class FileSystemFile extends FileSystemElement implements Comparable, Serializable {

   private String src;

   public String getSrc() {
      return src;
   }

   public void setSrc(String src) {
      this.src = src;
   }

   private String format;

   public String getFormat() {
      return format;
   }

   public void setFormat(String format) {
      this.format = format;
   }

   /**
    * Compares the source file names, ignoring case.
    */
   public int compareTo(Object o) {
      // Orders by source path, not by name as the parent does; a null src throws
      // NullPointerException.
      FileSystemFile otherFile = (FileSystemFile)o;
      return this.src.toLowerCase().compareTo(otherFile.src.toLowerCase());
   }

   /**
    * Files are equal when the element checks pass and source, name and format are all the same.
    *
    * @param otherElement file system element to compare.
    * @return result of comparing files.
    */
   public boolean equals(Object otherElement) {
      // The parent check already casts and compares name and reserved, so the name test below
      // repeats it.
      if (!super.equals(otherElement)) {
         return false;
      } else {
         FileSystemFile otherFile = (FileSystemFile)otherElement;
         // A null src or format throws NullPointerException here rather than counting as unequal.
         if (this.src.equals(otherFile.src) && this.name.equals(otherFile.name)
               && this.format.equals(otherFile.format)) {
            return true;
         }
      }
      return false;
   }

   /**
    * return if the element has children
    *
    * @return if it has children
    */
   public boolean isLeaf() {
      // Files are always leaves, even before the tree asks about children.
      return true;
   }

   /**
    * return whether this element allows children
    *
    * @return true if children are allowed
    */
   public boolean getAllowsChildren() {
      return false;
   }

   public String toString() {
      return name;
   }

   public FileSystemFile(String src, String format, String name, boolean reserved) {
      super(name, reserved);
      this.src = src;
      this.format = format;
   }

   public FileSystemFile() {
      // Default file has an empty source and the "form1" format.
      this("", "form1", "Default Name", false);
   }
}
