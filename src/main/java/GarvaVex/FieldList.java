package GarvaVex;

import java.util.Vector;

/** a list of fields, with some useful methods,
 * for getting indexOf() field numbers or individual fields
 */
public class FieldList implements Constants {
    Vector allFields = new Vector();

    public FieldList() {
    }

    /** add a Field to the list. */
    public void append(Field fldNew) {
	allFields.addElement(fldNew);
    }

    /** will return the right field,
     * but on a bad index prints the stack trace and returns null
     * instead of throwing
     * @return the Field object at the given index.
     */
    public Field getFieldNumber(int iArrayIdx) {
	try {
	    // Errors are reported on stderr and turn into null; callers such as indexOf then fail with
	    // NullPointerException.
	    return (Field)allFields
			   .elementAt(iArrayIdx);
	} catch (Exception e) {
	    System.err.println("Failed to retrieve field number "
		+ iArrayIdx);
	    e.printStackTrace();
	    return null;
	}
    }

    public int indexOf(Field fldFind) {
	return indexOf(fldFind, 0);
    }

    /** gets the index of fldFind in the list
     * does not make real sense to be used for duplicates
     * for instance, if \nd appears twice, this will return the earliest
     * @return field number, or -1 if not found.
     */
    public int indexOf(Field fldFind, int iStartPos) {
	// Compares with Field.equals, name and contents; a start position at or past the end gives -1.
	for (int iFldIdx = iStartPos; iFldIdx < allFields.size();
				      iFldIdx++) {
	    if (getFieldNumber(iFldIdx).equals(fldFind)) {
		return iFldIdx;
	    }
	}
	return -1;
    }

    public int getNumberOfFields() {
	return allFields.size();
    }

    /** gives up spare vector capacity. for memory conservation */
    public void compact() {
	allFields.trimToSize();
    }

    /** says what's in this list of fields for debugging purposes */
    public String toString() {
	String sRetValue = "{";
	for (int iFldIdx = 0; iFldIdx < allFields.size(); iFldIdx++) {
	    sRetValue += getFieldNumber(iFldIdx);

	    // if we're not on the last iteration (i.e. this is not
	    // the last field in the list)
	    if (iFldIdx < allFields.size() - 1) {
		sRetValue += "\n";
	    }
	}
        sRetValue += "}";
	return sRetValue;
    }

    /** toString() method for output to files
     * @return text to produce from this FieldList
     */
    public String toSFString() {
	// call helper method, terminating the last line too
	return toSFString(true);
    }

    public String toSFString(boolean bTerminateLastLine) {
	String sRetValue = "";
	for (int iFldIdx = 0; iFldIdx < allFields.size(); iFldIdx++) {
	    sRetValue += getFieldNumber(iFldIdx).toSFString();

	    // every field but the last gets a new-line terminator;
	    // the last one only if bTerminateLastLine is set
	    if (bTerminateLastLine || iFldIdx < allFields.size() - 1) {
		// Always CR LF, matching the separator the reader puts into continued lines.
		sRetValue += "\r\n";
	    }
	}
	return sRetValue;
    }
}
