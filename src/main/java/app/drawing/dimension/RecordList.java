/*
 * Reads a count-prefixed list of records and keeps them both in read order and indexed by id. A
 * repeated id keeps its first record.
 */
package app.drawing.dimension;

import android.util.SparseArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.ui.dialog.BinaryIO;
import app.ui.dialog.LimitedInputStream;

public class RecordList {
	public List<Record> records = new ArrayList<Record>();

	public SparseArray<Record> recordsById = new SparseArray<Record>();

	public void addRecord(Record record) {
		if (recordsById.get(record.getId()) == null) {
			records.add(record);
			recordsById.put(record.getId(), record);
		}
	}

	public void readRecords(LimitedInputStream reader) throws IOException {
		// Each entry is an int id, a length-prefixed name, an int and a boolean. A count of zero
		// or less reads nothing.
		int recordCount = BinaryIO.readInt(reader);
		for (int index = 0; index < recordCount; index++) {
			int recordId = BinaryIO.readInt(reader);
			String varName = BinaryIO.readLengthPrefixedString(reader, 1);
			int pageVar = BinaryIO.readInt(reader);
			boolean unitOff = reader.readBoolean();
			addRecord(new Record(recordId, varName, pageVar, unitOff));
		}
		Record record;
		if (recordCount > 0)
			record = records.get(0);
	}
}
