/*
 * Play item adding nothing beyond the inherited source, id and auto-pause times.
 */
package org.renrivo;

import java.io.Serializable;

public class Segment_item extends Play_item implements Serializable {
   public Segment_item(String src, String id) {
      super(src, id);
   }
}
