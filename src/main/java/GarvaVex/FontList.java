package GarvaVex;

import java.awt.Font;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Vector;

/** a user-defined list of fonts to use in the lexicon */
public class FontList implements Constants {
    private static final String sDelimiter = "\t";
    private Vector vFonts = new Vector();
    private Vector vFields = new Vector(); // position corresponds w/ fonts

    public FontList() {
	// do nothing
    }

    /** reads in a font-preferences list, keeping track
     * of which font goes where
     * @param f the font list file
     */
    public FontList(File f) {
	this();
	String line = null;
        try {
	    BufferedReader fileReader =
	        new BufferedReader(new FileReader(f));
	    line = fileReader.readLine();
	    while (line != null) {
	        this.add(line);
	        line = fileReader.readLine();
	    }
            fileReader.close();
        } catch (Exception e) {
	    // a missing or unreadable font list is ignored;
	    // markers then get the default font
	}
    }

    /** reads in a font-preferences list, keeping track
     * of which font goes where
     * @param sFontListFilename name of the font list file
     */
    public FontList(String sFontListFilename) {
	this(new File(sFontListFilename));
    }

    /** adds the information on this line as a new font.
     * @param sLine string line read from file in the form
     * "marker\t<family lgname>\t<point size (pts)>\t<font style>"
     * font style is defined in java.awt.Font as
     * Font.PLAIN (=0), Font.BOLD (=1), or Font.ITALIC (=2)
     */
    public void add(String sLine) {
	// default font type is "Serif" size 12 and is plain (unfanced).
        String sFamily = "Serif";
        int iSize = 12;
        int iStyle = 0;
	String sMarker = null;
	try {
	    // Missing trailing columns keep the defaults Serif, 12 and plain; e.g. "ge\tArial" gives
	    // Arial 12 plain.
	    int iFirstTab = sLine.indexOf(sDelimiter);
	    if (iFirstTab != -1) {
		sMarker = sLine.substring(0,iFirstTab);
	        int iSecondTab = sLine.indexOf(sDelimiter,iFirstTab + 1);
	        if (iSecondTab != -1) {
		    sFamily = sLine.substring(iFirstTab+1,iSecondTab);
	            int iThirdTab =
		        sLine.indexOf(sDelimiter,iSecondTab + 1);
	            if (iThirdTab != -1) {
		        iSize = Integer.parseInt(
			   sLine.substring(iSecondTab+1,iThirdTab));
		        int iFourthTab =
			    sLine.indexOf(sDelimiter,iThirdTab + 1);
		        if (iFourthTab != -1) {
			    iStyle = Integer.parseInt(
			        sLine.substring(iThirdTab+1,iFourthTab));
		        } else {
			    iStyle = Integer.parseInt(
			        sLine.substring(iThirdTab+1));
		        }
	            } else {
		        iSize = Integer.parseInt(
			    sLine.substring(iSecondTab+1));
	            }
	        } else {
		    sFamily = sLine.substring(iFirstTab+1);
	        }
	    }
	} catch (Exception e) {
	}
	// Lines without any tab add nothing.
	if (sMarker != null) {
            vFields.addElement(sMarker);
	    vFonts.addElement(new Font(sFamily,iStyle,iSize));
        }
    }

    /**
     * gets the font for a certain marker
     * @param sMarker the name of the marker to get the font for
     */
    public Font getFontForMarker(String sMarker) {
	Font fntFound = null;
	// this is a linear seek.
	for (int i=0; i<vFields.size(); i++) {
	    if (((String)vFields.elementAt(i)).equals(sMarker)){
		fntFound = (Font)vFonts.elementAt(i);
		break;
	    }
	}
	if (fntFound == null) {
	    fntFound = kfntDefault;
	} // Constants (the interface) provides kfntDefault

	return fntFound;
    }
}
