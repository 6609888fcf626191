package org.renrivo;

/**
 * Exception thrown when error occurs while parsing input.
 */
public class ParsingException extends Exception {
   /**
    * The message is the only detail carried; no cause is attached.
    */
   public ParsingException(String msg) {
      super(msg);
   }

}
