/*
 * Holds a playlist entry for playback control: prev, next and return references, timing values and
 * an ordered list of play-item ids. Ids are added one at a time through addOnePlay_item or
 * replaced all at once by setPlay_item, and toString lists every field after the PbcItem line.
 */
package org.renrivo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PbcPlaylist extends PbcItem implements Serializable {
   private String prev = "";
   private String next = "";
   private String pbc_return = "";
   private float playtime = 0;
   private int wait = 0;
   private int autowait = 0;

   /**
    * Plain list of play-item id strings, kept in insertion order and allowing duplicates;
    * getPlay_item hands out this same list, so changes made through it alter the playlist.
    */
   private List play_item = new ArrayList();

   public String getPrev() {
      return prev;
   }

   public void setPrev(String prev) {
      this.prev = prev;
   }

   public String getNext() {
      return next;
   }

   public void setNext(String next) {
      this.next = next;
   }

   public String getReturn() {
      return pbc_return;
   }

   public void setReturn(String pbc_return) {
      this.pbc_return = pbc_return;
   }

   public float getPlaytime() {
      return playtime;
   }

   public void setPlaytime(float playtime) {
      this.playtime = playtime;
   }

   public int getWait() {
      return wait;
   }

   public void setWait(int wait) {
      this.wait = wait;
   }

   public int getAutowait() {
      return autowait;
   }

   public void setAutowait(int autowait) {
      this.autowait = autowait;
   }

   public List getPlay_item() {
      return play_item;
   }

   public void setPlay_item(List play_item) {
      this.play_item = play_item;
   }

   public int getNumberOfPlayItems() {
      return play_item.size();
   }

   public void addOnePlay_item(String i) {
      play_item.add(i);
   }

   public PbcPlaylist(String i, boolean r) {
      super(i, r);
   }

   public String toString() {
      StringBuffer buf = new StringBuffer(super.toString());
      buf.append("prev:").append(prev).append("\n");
      buf.append("next:").append(next).append("\n");
      buf.append("return:").append(pbc_return).append("\n");
      buf.append("playtime:").append(playtime).append("\n");
      buf.append("wait:").append(wait).append("\n");
      buf.append("autowait:").append(autowait).append("\n");

      // With ids a and b this prints 'number of play items:2[a, b]' and then two newlines; an
      // empty list gives ':0' and a single newline.
      buf.append("number of play items:").append(play_item.size());
      if (!play_item.isEmpty())
         buf.append(play_item.toString()).append("\n");
      buf.append("\n");

      return buf.toString();
   }
}
