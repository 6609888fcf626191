/*
 * Abstract base for the playback-control items, holding the id and rejected flag the subclasses
 * share and a one-line text form their toString methods build on.
 */
package org.renrivo;

import java.io.Serializable;

public abstract class PbcItem implements Serializable {
   private String id;
   private boolean rejected;

   public String getId() {
      return id;
   }

   public void setId(String id) {
      this.id = id;
   }

   public boolean getRejected() {
      return rejected;
   }

   public void setRejected(boolean rejected) {
      this.rejected = rejected;
   }

   public PbcItem(String i, boolean r) {
      this.id = i;
      this.rejected = r;
   }

   public String toString() {
      StringBuffer buf = new StringBuffer();
      // Ends with a newline so subclass fields appended after it start on their own line.
      buf.append(" id:").append(id).
            append("  rejected:").append(rejected).append("\n");
      return buf.toString();
   }
}
