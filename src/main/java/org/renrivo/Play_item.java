/*
 * Abstract base for play items, holding a source, an id and a sorted set of auto-pause times.
 * Ordering compares ids ignoring case, while equality compares them exactly.
 */
package org.renrivo;

import java.io.Serializable;
import java.util.Set;
import java.util.TreeSet;

public abstract class Play_item implements Comparable, Serializable {
   private String src;
   private String id;
   private Set auto_pause;

   public String getSrc() {
      return src;
   }

   public void setSrc(String src) {
      this.src = src;
   }

   public String getId() {
      return id;
   }

   public void setId(String id) {
      this.id = id;
   }

   public Play_item(String src, String id) {
      this.src = src;
      this.id = id;
      // TreeSet keeps the Float times in ascending order and drops repeats, so adding 2.5, then
      // 1.0, then 2.5 again leaves [1.0, 2.5].
      auto_pause = new TreeSet();
   }

   /***************************************************/
   /*for "auto-pause" elements */
   public Set getAuto_pause() {
      return auto_pause;
   }

   public void setAuto_pause(Set auto_pause) {
      this.auto_pause = auto_pause;
   }

   public void addOneAuto_pause(float auto_pause) {
      this.auto_pause.add(new Float(auto_pause));
   }

   public int compareTo(Object o) {
      Play_item otherObject = (Play_item)o;
      // Ids 'A1' and 'a1' compare as 0 here, even though equals reports them as different.
      String path = this.id.toLowerCase();
      return path.compareTo(otherObject.id.toLowerCase());
   }

   public boolean equals(Object o) {
      return id.equals(((Play_item)o).getId());
   }

   public String toString() {
      StringBuffer buf = new StringBuffer();
      buf.append(" src:").append(src).
            append(" id:").append(id).
            append("\n");

      if (!auto_pause.isEmpty())
         buf.append(auto_pause.toString()).append("\n");

      return buf.toString();

   }
}
