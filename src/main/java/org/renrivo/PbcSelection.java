/*
 * Holds a selection entry for playback control: navigation targets, default-selection flags,
 * timing values and a list of selectable targets. The prev, next, return and default references
 * start as TargetList objects with an empty ref, and select entries are appended through
 * addOneEntry. toString walks every field after the PbcItem line to give a readable dump.
 */
package org.renrivo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PbcSelection extends PbcItem implements Serializable {
   /**
    * Starts at 1, the same value held in bsn_DEFAULT_VALUE.
    */
   private int bsn = 1;
   /**
    * Each of these four starts as a TargetList with an empty ref and no rectangle, so toString can
    * append them before any setter runs.
    */
   private TargetList prev = new TargetList("");
   private TargetList next = new TargetList("");
   private TargetList pbc_return = new TargetList("");
   private TargetList pbc_default = new TargetList("");
   /**
    * Default selection starts off while multi-default starts enabled.
    */
   private boolean multi_default_selection = false;
   private boolean multi_default_enabled = true;
   /**
    * Timeout is kept as text and is empty by default, while wait and loop start at 0 and 1.
    */
   private String timeout = "";
   private int wait = 0;
   private int loop = 1;
   /**
    * Starts as the string 'immediate'; the setter stores whatever string it is given.
    */
   private String jump_timing = "immediate";
   private String play_item = "";

   /**
    * Holds TargetList entries in the order they were added; getSelect returns this same list, and
    * getNumberOfSelectTargetListIds counts its entries.
    */
   private List select = new ArrayList();

   public int getBsn() {
      return bsn;
   }

   public void setBsn(int bsn) {
      this.bsn = bsn;
   }

   public TargetList getPrev() {
      return prev;
   }

   public void setPrev(TargetList prev) {
      this.prev = prev;
   }

   public TargetList getNext() {
      return next;
   }

   public void setNext(TargetList next) {
      this.next = next;
   }

   public TargetList getReturn() {
      return pbc_return;
   }

   public void setReturn(TargetList pbc_return) {
      this.pbc_return = pbc_return;
   }

   public TargetList getDefault() {
      return pbc_default;
   }

   public void setDefault(TargetList pbc_default) {
      this.pbc_default = pbc_default;
   }

   public boolean getMulti_default_selection() {
      return multi_default_selection;
   }

   public void setMulti_default_selection(boolean mdefsel) {
      this.multi_default_selection = mdefsel;
   }

   public boolean getMulti_default_enabled() {
      return multi_default_enabled;
   }

   public void setMulti_default_enabled(boolean multi_default_enabled) {
      this.multi_default_enabled = multi_default_enabled;
   }

   public String getTimeout() {
      return timeout;
   }

   public void setTimeout(String timeout) {
      this.timeout = timeout;
   }

   public int getWait() {
      return wait;
   }

   public void setWait(int wait) {
      this.wait = wait;
   }

   public int getLoop() {
      return loop;
   }

   public void setLoop(int loop) {
      this.loop = loop;
   }

   public String getJump_timing() {
      return jump_timing;
   }

   public void setJump_timing(String jump_timing) {
      this.jump_timing = jump_timing;
   }

   public String getPlay_item() {
      return play_item;
   }

   public void setPlay_item(String play_item) {
      this.play_item = play_item;
   }

   public List getSelect() {
      return select;
   }

   public void setSelect(List select) {
      this.select = select;
   }

   public int getNumberOfSelectTargetListIds() {
      return select.size();
   }

   public void addOneEntry(TargetList targetlist) {
      select.add(targetlist);
   }

   public PbcSelection(String i, boolean r) {
      super(i, r);
   }

   public String toString() {
      StringBuffer buf = new StringBuffer(super.toString());
      buf.append("bsn:").append(bsn).append("\n");
      // No newline is added here because TargetList.toString already ends with one.
      buf.append("prev:").append(prev);
      buf.append("next:").append(next);
      buf.append("return:").append(pbc_return);
      buf.append("default:").append(pbc_default);
      buf.append("multi default selection:").append(multi_default_selection).append("\n");
      buf.append("multi-default enabled:").append(multi_default_enabled).append("\n");
      buf.append("timeout:").append(timeout).append("\n");
      buf.append("wait:").append(wait).append("\n");
      buf.append("loop:").append(loop).append("\n");
      buf.append("jump-timing:").append(jump_timing).append("\n");
      buf.append("play-item:").append(play_item).append("\n");
      // An empty select list adds nothing, leaving only the closing blank line.
      if (!select.isEmpty())
         buf.append(select.toString()).append("\n");
      buf.append("\n");

      return buf.toString();
   }

   /**
    * Equal to the starting value given to bsn.
    */
   public static final int bsn_DEFAULT_VALUE = 1;
}
