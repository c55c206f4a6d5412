package GarvaVex;

import java.util.Vector;

/** a list of lines which can be used to create a Record */
public class LineList {
    Vector allLines = new Vector();

    public LineList() {
    }

    public void append(String sLine) {
	allLines.addElement(sLine);
    }

    public void addToPrevLine(String sLine) {
	// Throws NoSuchElementException on an empty list; callers must append a line first.
	String sLineTemp = (String)allLines.lastElement();
	sLineTemp += sLine;
	allLines.setElementAt(sLineTemp, getNumberOfLines() - 1);
    }

    /** will return the right line,
     * but on a bad index prints the stack trace and returns null
     * instead of throwing
     * @return the line at the given index.
     */
    public String getLineNumber(int iArrayIdx) {
	try {
	    // A bad index prints a stack trace and gives null instead of throwing.
	    return (String)allLines
			   .elementAt(iArrayIdx);
	} catch (Exception e) {
	    System.err.println("Failed to retrieve Line number "
		+ iArrayIdx);
	    e.printStackTrace();
	    return null;
	}
    }

    public int getNumberOfLines() {
	return allLines.size();
    }

    /** gives up spare vector capacity. for memory conservation */
    public void compact() {
	allLines.trimToSize();
    }
}
