/*
 * Collects records read from a stream into an ordered list with a lookup by record id. Duplicate
 * ids are ignored, so the first record with a given id wins. first points at the earliest stored
 * record once any have been read.
 */
package com.gardevik.drawingexplorer.viewer.drawing;

import android.util.SparseArray;

import app.drawing.dimension.Record;

import com.gardevik.drawingexplorer.viewer.serial.DataStreamUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RecordTable {
  public Record first;
  private List items;
  private SparseArray itemsById;

  public RecordTable() {
    items = new ArrayList();
    itemsById = new SparseArray();
  }

  /**
   * The id check keeps items and itemsById in step. A later record with an existing id is dropped
   * silently, not replacing the earlier one.
   */
  public void addItem(Record item) {
    if (itemsById.get(item.getId()) == null) {
      items.add(item);
      itemsById.put(item.getId(), item);
    }
  }

  /**
   * Reads a count, then for each record its code, name, value and a boolean flag.
   */
  public void readItems(DataInputStream input) throws IOException {
    int itcount = DataStreamUtils.readInt(input);
    for (int i = 0; i < itcount; ++i) {
      int code = DataStreamUtils.readInt(input);
      String name = DataStreamUtils.readString(input, 1);
      int value = DataStreamUtils.readInt(input);
      boolean flag = input.readBoolean();
      addItem(new Record(code, name, value, flag));
    }
    // first is taken from the start of the whole list, so after several reads it stays at the
    // earliest record. A count of zero leaves first unchanged.
    if (itcount > 0) {
      first = (Record)items.get(0);
    }
  }
}
