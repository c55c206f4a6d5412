package GarvaVex;

import java.awt.Color;
import java.awt.Font;

/** Contains public constants for the whole program.
  *Mostly configuration options...
  *<BR><B>Warning</B> - some parts of this class are genuine constants.
 */
public interface Constants {
  ///////////////////////////
  //Project info
  ///////////////////////////
  public static final String sVersion = "0.97";
  
  
  
  ///////////////////////////
  //Shoebox-specific useful
  ///////////////////////////
  public static final String NL = "\r\n";
  
  //Fields, of course, are here
  public static final String ksFieldDel = "\\";
  
  /** Character encoding used by Shoebox - needed for data saving (byte-stream writing) */
  public static final String ksShoeboxCharEncoding = "ISO8859_9";
  
  
  ///////////////////////////
  //Changes to do with Changes...
  /////////////////////////////
  /** Sets the Minimum Similarity Score used by the app.
    * This controls how strictly the app decides which entries
    * the changes apply to.
    */
  public final static double kfMinSimilarityScore = 0.3;   /* CHANGEABLE */
  
  /** Sets the similarity score multiplicatoy for comparing
    * Database entries - the adjustment between &quot;matching lx fields&quot;
    * and &quot;all other matching fields&quot;.
    */
  public final static int kiSimilarityLXweight = 4;   /*CHANGEABLE*/
  
  
  
  ///////////////////////////
  //Changes to do with ChangeDisplays
  /////////////////////////////
  /** Colour of special/standard fields (eg /pc) in ChangeDisplays */
  public static final Color kcSpecialFieldColour = Color.pink;
  public static final Color kcNoChangeTextColour = Color.gray;
  public static final Color kcChangeSummaryTextColour = Color.gray;
  /**
   * The Mac font is one point larger than the default one.
   */
  public static final Font kfntDefaultMac = new Font( "SansSerif", Font.PLAIN, 10);
  public static final Font kfntDefault = new Font( "SansSerif", Font.PLAIN, 9);
  /**
   * This file name is passed to FontList at start-up, before the components are built.
   */
  public static final String ksFontSetupFileName = "GarvaVex Font setup.txt";
  
  
  
  ///////////////////////////
  //Changes to do with Shoebox saving
  /////////////////////////////
  //Save options
  final static boolean bOverwrite = true;   /* HARDCODE */
  /**
   * The comments mark bOverwrite as fixed and bDoWrite as one that may be changed.
   */
  final static boolean bDoWrite = true;   /* CHANGEABLE */
  
  
  /** The suggested syntax for running the app.
    */
  static final String ksSyntaxString = "Syntax: java -cp .;"
    + "GarvaVexClasses.jar;GUIExtras.jar "
    + "GarvaVex.App";
}//end Constants
