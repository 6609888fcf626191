package org.renrivo;

import java.io.Serializable;

/**
 * This class allows a folder to be added to the file system represented by a jtree panel on the GUI
 *
 * @noinspection UnusedDeclaration
 */
public class FileSystemFolder extends FileSystemElement implements Serializable {

   /**
    * Folders rely on the inherited tree node to hold children.
    */
   public FileSystemFolder(String name, boolean reserved) {
      super(name, reserved);
   }

}
