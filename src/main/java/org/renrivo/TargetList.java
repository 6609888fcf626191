/*
 * Pairs a target reference with an optional rectangular area, given by corner points, and prints
 * the area only when one was set.
 */
package org.renrivo;

import java.awt.Rectangle;
import java.io.Serializable;

public class TargetList implements Serializable {
   private String ref;
   public java.awt.Rectangle rectangle;

   public String getRef() {
      return ref;
   }

   public void setRef(String r) {
      this.ref = r;
   }

   public TargetList(String r) {
      ref = r;
   }

   public TargetList(String r, int x1, int y1, int x2, int y2) {
      ref = r;
      // Corners are turned into width and height: corners (10,20) and (50,80) give an origin of
      // 10,20 and a size of 40 by 60.
      rectangle = new Rectangle(x1, y1, x2 - x1, y2 - y1);
   }

   public String toString() {
      StringBuffer buf = new StringBuffer();

      if (rectangle != null)
         buf.append("ref:").append(ref).append(" area:").append(rectangle.toString());
      else
         buf.append("ref:").append(ref);

      buf.append("\n");
      return buf.toString();
   }
}
