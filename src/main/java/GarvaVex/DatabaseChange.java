package GarvaVex;

import java.awt.Component;
import java.awt.TextArea;

/** base class for changes incurred by grouping records;
 * for example, insertions, deletions, etc.
 */
abstract class DatabaseChange extends Change {
    /** this change effects this specified record. */
    protected Record recordConcerned;

	DatabaseChange() {
	}

	DatabaseChange(Changer chr, Record rec) {
		super(chr);
		recordConcerned = rec;
	}

    public String getAllRecordChangeString() {
	// The change is shown as the whole record in its file form.
	return recordConcerned.toSFString();
    }

    public Component getChangeDisplay() {
	return new TextArea(getAllRecordChangeString());
    }

    public String toShortString() {
	return recordConcerned.getName();
    }
}
