/*
 * Play item that also keeps a default entry id and a map from entry ids to reference offsets, both
 * listed by toString after the Play_item text.
 */
package org.renrivo;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

public class Sequence_item extends Play_item implements Serializable {
   private String default_entry_id;
   private Map entry;

   public String getDefault_entry_id() {
      return default_entry_id;
   }

   public void setDefault_entry_id(String default_entry_id) {
      this.default_entry_id = default_entry_id;
   }

   public Sequence_item(String src, String id) {
      super(src, id);
      default_entry_id = "";
      // TreeMap keeps entries sorted by id string, and addOneEntry with an existing id replaces
      // its offset rather than adding a second entry.
      entry = new TreeMap();
   }

   /***************************************************/
   /*for "entry" elements */
   public void setEntry(Map entry) {
      this.entry = entry;
   }

   public Map getEntry() {
      return entry;
   }

   public void addOneEntry(String id, float ref_offset) {
      entry.put(id, new Float(ref_offset));
   }

   public int getNumberOfEntries() {
      return entry.size();
   }

   public String toString() {
      StringBuffer buf = new StringBuffer(super.toString());
      buf.append("default-entry-id:").append(default_entry_id).append("\n");
      // The count is printed before the map, so an empty map still shows 'number of entry(ies):0'.
      buf.append("number of entry(ies):").append(entry.size()).append("\n");

      if (!entry.isEmpty())
         buf.append(entry.toString()).append("\n");

      return buf.toString();
   }
}
