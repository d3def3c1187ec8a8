/*
 * Holds only the id of one record read by RecordList.
 */
package app.drawing.dimension;

public class Record {
	public int id;

	public Record(int recordId, String varName, int pageVar, boolean unitOff) {
		id = recordId;
	}

	public int getId() {
		return id;
	}
}
