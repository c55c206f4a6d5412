package GarvaVex;

import GarvaVex.Feedback.ConflictResolver;
import GarvaVex.Feedback.UserCancelledException;

/** Conflict - a direct conflict between two Changes.
  *@see ConflictList
 */
class Conflict {
  /** The one Change in this Conflict */
  private Change cA;
  /** The other Change in this Conflict */
  private Change cB;
  
  /** Boolean - whether both of these Changes could coexist in the data structure. */
  private boolean bCanAcceptBoth = false;
  
  /** Estimate of the importance of this Conflict */
  private int iSignificance;
  
  ///////////////
  // Constants
  ////////////////
  final static int IMPORTANT = 255;
  /**
   * Significance runs from TRIVIAL (0) up to IMPORTANT (255); the two-Change constructor uses
   * INTERESTING.
   */
  final static int INTERESTING = 31;
  final static int TRIVIAL = 0;
  
  
  /** Constructor: Allocate the two Changes, and
    * state if it is (potentially) possible to
    * accept both of these changes.
    * Significance is set to be INTERESTING.
    * Sets the Changes as disabled.
    *@param cA one Change
    *@param cB other Change
    *@param bCanAcceptBoth as &quot;Both Changes can be accepted&quot;
    *@see #IMPORTANT
    *@see #INTERESTING
    *@see #TRIVIAL
    */
  Conflict (Change cA, Change cB, boolean bCanAcceptBoth) {
    this( cA, cB, bCanAcceptBoth, Conflict.INTERESTING );
  }//constructor
  
  
  /** Constructor: Allocate the two Changes, and
    * state if it is (potentially) possible to
    * accept both of these changes, and how significant
    * this Conflict is.
    * Sets the Changes as disabled.
    *@param cA one Change
    *@param cB other Change
    *@param bCanAcceptBoth as &quot;Both Changes can be accepted&quot;
    *@param iSignificance as &quot;Significance to user, along the 0-&gt;IMPORTANT range&quot;
    *@see #IMPORTANT
    *@see #INTERESTING
    *@see #TRIVIAL
    */
  Conflict (Change cA, Change cB, boolean bCanAcceptBoth, int iSignificance) {
    this.cA = cA;
    this.cB = cB;
    this.bCanAcceptBoth = bCanAcceptBoth;
    this.iSignificance = iSignificance;
    // Both Changes are disabled as soon as a Conflict exists, because setEnabled(false) marks them
    // as not relevant. Resolution is what decides their fate.
    this.cA.setEnabled( false );
    this.cB.setEnabled( false );
  }//end constructor
  
  
  //////////////////////
  // Control updating methods
  /////////////////////
  
  /** Asks the user to deal with this conflict.
    * Will pop up a box and allow the user to select
    * which Change to accept.
    * The Change whose changer info string is greater is passed first.
    *@param iNumber Number of this Conflict, starting at 1
    *@param iTotal Total number of Conflicts
    *@throws UserCancelledException If the user cancels the wizard
    *@see UserCancelledException
    */
  public void resolve (int iNumber, int iTotal) throws UserCancelledException {
    final ConflictResolver resolver = new ConflictResolver( App.getMainFrame() );
    
    // The ordering is decided by comparing changer strings, so the same pair is always presented
    // in the same order. When the two strings are equal, cB goes first.
    if (cA.getChangerInfoString().compareTo( cB.getChangerInfoString() ) > 0) {
      //First string 'is greater'
      resolver.askUser( cA, cB, bCanAcceptBoth, iNumber, iTotal);
    } else {
      //First string 'is smaller or equal'
      resolver.askUser( cB, cA, bCanAcceptBoth, iNumber, iTotal);
    }//if
  }//end of resolve()
  
  
  //////////////////////
  // Debug methods
  /////////////////////
  /** Return a string describing this conflict, with a newline appended.
    *@return String representation of conflict
    */
  public /*override*/ String toString () {
    String r = "============================CONFLICT============================";
    r += "\nImportance=" + iSignificance + "\n";
    r += cA + "\n\t\t<>-----conflicts with------<>\n" + cB;
    r += "========================END OF CONFLICT=========================\n";
    return r;
  }//end class toString
}//end class Conflict
