package org.renrivo;

import java.io.Serializable;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * An element of the virtual CD file system represented by a jtree panel on the GUI
 */
public class FileSystemElement extends DefaultMutableTreeNode implements Comparable, Serializable {

   /**
    * keep reserved elements in the system from being removed from the system, or renamed.
    */
   protected boolean reserved;

   /**
    * name of the element
    */
   protected String name;

   /**
    * mechanism to reserve the elements
    *
    * @return if element is to be reserved
    */
   public boolean isReserved() {
      return reserved;
   }

   /**
    * set the reserve state
    *
    * @param reserved true if to be reserved
    */
   public void setReserved(boolean reserved) {
      this.reserved = reserved;
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   /**
    * Compares the names of the elements, ignoring case.
    */
   public int compareTo(Object o) {
      // Throws ClassCastException for any other type; ordering ignores case, so "Video" and
      // "video" compare as 0 even though equals tells them apart.
      FileSystemElement otherNode = (FileSystemElement)o;
      String path = this.name.toLowerCase();
      return path.compareTo(otherNode.name.toLowerCase());
   }

   /**
    * Compares two nodes in the file system; they are equal when the names and the reserved flags
    * are the same.
    *
    * @param o file system element to compare.
    * @return result of comparing elements.
    */
   public boolean equals(Object o) {
      // Casts without a type check, so comparing with null or another type throws instead of
      // returning false.
      FileSystemElement otherFileSystemElement = (FileSystemElement)o;
      // Equality is case-sensitive on the name and also needs the same reserved flag, unlike
      // compareTo.
      if (this.name.equals(otherFileSystemElement.name) && this.reserved ==
            otherFileSystemElement.reserved) {
         return true;
      }
      return false;
   }

   public String toString() {
      return name;
   }

   public FileSystemElement(String name, boolean reserved) {
      this.name = name;
      this.reserved = reserved;
   }

   public FileSystemElement() {
      // Placeholder name for the no-arg constructor; it is never reserved.
      this("Default Name", false);
   }
}
