package org.renrivo;

import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Extends Element adding a construct which will create the element and handle any attributes passed in.
 */
public class EZElement extends Element {

   /**
    * Constructor which creates the element in the given xml Namespace and sets its attributes.
    *
    * @param elementName  name of the element
    * @param namespace    name space
    * @param attributes   array of attribute key value,pairs
    */
   public EZElement(String elementName, Namespace namespace, String[] attributes) {
      super(elementName, namespace);
      // Attributes are read in pairs, name then value; an odd-length array throws
      // ArrayIndexOutOfBoundsException on the last name, after earlier pairs are set. An empty
      // array sets none.
      int i = 0;
      while (i < attributes.length) {
         setAttribute(attributes[i], attributes[i + 1]);
         i += 2;
      }
   }
}
