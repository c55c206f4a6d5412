package GarvaVex;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Label;
import java.awt.Panel;

/** a piece of information in a record, e.g. \xe english papaya */
public class Field implements Constants {
    private String name;
    private String contents;

    public Field(String name) {
	this.name = name;
    }

    public Field(String name, String contents) {
	this(name);
	this.contents = contents;
    }

    public String getContents() {
	return contents;
    }

    public String getName() {
	return name;
    }

    /** tests for name and contents being equal */
    public boolean equals(Field fldTestEquality) {
	// Throws NullPointerException if either field's contents is null, which the one-argument
	// constructor leaves; the equals here is an overload, not an override of Object.equals.
	return (fldTestEquality.getName().equals(name))
	    && (fldTestEquality.getContents().equals(contents));
    }

    /** translates a one-line mkr/data pair into a field
     * @return field created from the text given
     */
    public static Field makeFromString(String sLine) {
	String sMarker = "";
	String sData = "";
	// One past the first space, so 0 means there is no space; e.g. "\\ge papaya" gives 4, marker
	// "ge", data "papaya".
	int iMarkerLength = sLine.indexOf(" ") + 1;
	// A line whose only space is at the end takes the else branch, keeping that trailing space in
	// the marker name.
	if (iMarkerLength > 0 && sLine.length() > iMarkerLength) {
    	    sMarker = sLine.substring(1, iMarkerLength - 1);
	    sData = sLine.substring(iMarkerLength);
	} else {
	    // Drops the leading backslash; an empty line throws here.
	    sMarker = sLine.substring(1);
	}
	return new Field(sMarker, sData);
    }

    /** gets a dialog box label set up to display this field
    */
    public Component getDisplay() {
        Container cntRet = new Panel();

	// basically create a panel with a fixed width label
	// on the side and a free resizing label in the centre
	cntRet.setLayout(new BorderLayout(3,0));

	Component cntMarker = new Label("\\" + name + " ");
	cntMarker.setFont(kfntDefault);
	Component cntData = new Label(Util.getAbbreviated(contents));
	cntData.setFont(App.standardFontList.getFontForMarker(name));

	cntRet.add(cntMarker, BorderLayout.WEST);
	cntRet.add(cntData, BorderLayout.CENTER);

	return cntRet;
    }

    /**
     * better highlighting denoting this field won't be doing
     * the same at merge time
     */
    public Component getHiliteDisplay() {
	Component cntRet = getDisplay();
	cntRet.setBackground(kcSpecialFieldColour);
	return cntRet;
    }

    /** says what's in this field for debugging purposes */
    public String toString() {
	return "Fld=" + name + "\t" + contents;
    }

    /** toString() method for writing out to files */
    public String toSFString() {
        String sRetValue;
        sRetValue = "\\" + name;
        // Empty or null contents produce the bare marker with no trailing space, so a field read
        // back from its own output has empty data.
        if (contents != null && contents.length() > 0) {
            sRetValue += " " + contents;
        }
        return sRetValue;
    }
}
