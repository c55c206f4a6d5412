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
        String rsFamily = "Serif";
        int rsISize = 12;
        int rsIStyle = 0;
	String rsMarker = null;
	try {
	    // Missing trailing columns keep the defaults Serif, 12 and plain; e.g. "ge\tArial" gives
	    // Arial 12 plain.
	    int sTab = sLine.indexOf(sDelimiter);
	    if (sTab != -1) {
		rsMarker = sLine.substring(0,sTab);
	        int ssTab = sLine.indexOf(sDelimiter,sTab + 1);
	        if (ssTab != -1) {
		    rsFamily = sLine.substring(sTab+1,ssTab);
	            int sssTab =
		        sLine.indexOf(sDelimiter,ssTab + 1);
	            if (sssTab != -1) {
		        rsISize = Integer.parseInt(
			   sLine.substring(ssTab+1,sssTab));
		        int ssssTab =
			    sLine.indexOf(sDelimiter,sssTab + 1);
		        if (ssssTab != -1) {
			    rsIStyle = Integer.parseInt(
			        sLine.substring(sssTab+1,ssssTab));
		        } else {
			    rsIStyle = Integer.parseInt(
			        sLine.substring(sssTab+1));
		        }
	            } else {
		        rsISize = Integer.parseInt(
			    sLine.substring(ssTab+1));
	            }
	        } else {
		    rsFamily = sLine.substring(sTab+1);
	        }
	    }
	} catch (Exception e) {
	}
	// Lines without any tab add nothing.
	if (rsMarker != null) {
            vFields.addElement(rsMarker);
	    vFonts.addElement(new Font(rsFamily,rsIStyle,rsISize));
        }
    }

    /**
     * gets the font for a certain marker
     * @param rsMarker the name of the marker to get the font for
     */
    public Font getFontForMarker(String rsMarker) {
	Font rsFont = null;
	// this is a linear seek.
	for (int i=0; i<vFields.size(); i++) {
	    if (((String)vFields.elementAt(i)).equals(rsMarker)){
		rsFont = (Font)vFonts.elementAt(i);
		break;
	    }
	}
	if (rsFont == null) {
	    rsFont = kfntDefault;
	} // Constants (the interface) provides kfntDefault

	return rsFont;
    }
}
