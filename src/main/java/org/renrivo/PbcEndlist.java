/*
 * Holds an end-of-list playback entry, adding a next-volume number and a play-item reference to
 * the id and rejected flag of PbcItem.
 */
package org.renrivo;

import java.io.Serializable;

public class PbcEndlist extends PbcItem implements Serializable {
   private int next_volume;
   private String play_item = "";

   public int getNext_volume() {
      return next_volume;
   }

   public void setNext_volume(int next_volume) {
      this.next_volume = next_volume;
   }

   public String getPlay_item() {
      return play_item;
   }

   public void setPlay_item(String play_item) {
      this.play_item = play_item;
   }

   public PbcEndlist(String i, boolean r) {
      super(i, r);
      this.next_volume = 0;
   }

   public String toString() {
      // Builds on the PbcItem line, then ends with a blank line so items printed one after another
      // stay separated.
      StringBuffer buf = new StringBuffer(super.toString());
      buf.append("next-volume:").append(next_volume).
            append(" play-item:").append(play_item).
            append("\n\n");
      return buf.toString();
   }
}
