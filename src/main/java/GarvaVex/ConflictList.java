package GarvaVex;

import GarvaVex.Feedback.UserCancelledException;

import java.util.Vector;

/** ConflictList - datastructure for storage of
 * a list of conflicting changes,
 * that will call the application/user and ask for
 * what changes should be kept.
 * 
 * Produced by <TT>ChangeList.getConflicts()</TT>.
 *
 *@see Conflict
 *@see #resolve
 *@see ChangeList
 *@see Changer
 *@see ChangeList#getConflicts
 *@see Conflict#resolve
*/
class ConflictList {
  
  /**Vector of all the Conflict objects that this object stores */
  private Vector allConflicts;
  
  /**
   * Default constructor for ConflictList class
  */
  public ConflictList () {
    allConflicts = new Vector();
  }//end constructor
  
  
  /**
   * Appends a Conflict object to the vector
   *@param conflict Conflict object to append
  */
  public void append (Conflict conflict) {
    allConflicts.addElement( conflict );
  }//end append()
  
  
  /**
   * Returns the Conflict at object number 'iConflictNum' in the vector.
   * If the requested Conflict doesn't exist, simply returns null.
   *@param iConflictNum Index of the Conflict required - starting at 0.
  */
  public Conflict getConflictNumber (int iConflictNum) {
    try {
      // An index that is out of range, or an object of the wrong type, gives null after a stack
      // trace.
      return (Conflict)allConflicts.elementAt( iConflictNum );
    } catch (Exception e) {
      System.err.println( "Failed to retrieve Conflict number " + iConflictNum );
      e.printStackTrace();
      return null;
    }//try/catch
  }//end getConflictNumber()
  
  
  /** Tells you how many Conflicts are stored in this object.
   *@return Number of Conflicts found in this object's storage
  */
  public int getNumberOfConflicts () {
    return allConflicts.size();
  }//end getNumberOfConflicts()
  
  
  /** 
   * Asks the user to deal with all conflicts in this list.
   * Will pop up a box for each Conflict object stored in
   * this object, and allow the user to select which Change
   * to accept.
   *@see Conflict#resolve
   * @throws UserCancelledException If the user cancels the wizard
  */
  public void resolve () throws UserCancelledException {
    for (int i=0; i < allConflicts.size(); i++) {
      // Conflicts are numbered from 1 for the user. A UserCancelledException stops the loop and
      // leaves the rest of the Conflicts unresolved.
      getConflictNumber(i).resolve( i + 1, allConflicts.size() );
    }//end of for()
  }//end of resolve()
  
  /** Debug method - return a string representation of this object.
   * Components derived from Conflict.toString line-by-line.
   *
   *@see Conflict#toString
   *@return output string
  */
  public /*override*/ String toString () {
    if (getNumberOfConflicts() == 0) {
      return "######################## NO CONFLICTS ########################";
    }//if
    
    String r = "";
    String sNumberOfConflicts = allConflicts.size() + " Conflicts";
    // The singular wording is used in both the header and the footer.
    if (allConflicts.size() == 1) sNumberOfConflicts = "Only ONE Conflict";
    r += "######################## CONFLICT LIST: " + sNumberOfConflicts + " ########################\n";
    for (int i=0; i < allConflicts.size(); i++) {
      r += getConflictNumber( i );
      // This test is always true, so a newline follows every Conflict.
      if (i < allConflicts.size() + 1) {
        r += "\n";
      }//if
    }//for
    r += "\n####################End of ConflictList#####################\n";
    r += "###################### " + sNumberOfConflicts + " ######################\n";
    return r;
  }//end of class toString
  
}//end class ConflictList
