package GarvaVex;

import java.awt.Checkbox;

/** Encapsulates the filtering that is to happen
  * inside ChangeList.getDisplay
  */
class ChangeFilter implements Constants {
  //////////////////////////////
  // Instance variables
  ///////////////////////////////
  private boolean bInsertions = false;
  private boolean bDeletions = false;
  private boolean bChanges = false;
  
  ////////////////////////////////
  // Constructors
  ///////////////////////////////
  
  /**Constructor for this class.
    */
  ChangeFilter (boolean bInsertions, boolean bDeletions, boolean bChanges) {
    this.bInsertions = bInsertions;
    this.bDeletions = bDeletions;
    this.bChanges = bChanges;
  }//end constructor
  
  /**Constructor for this class.
     * Take in checkboxes from the GUI
    */
  ChangeFilter (Checkbox cInsertions, Checkbox cDeletions, Checkbox cChanges) {
    // Reads each checkbox state once; later clicks do not affect this filter.
    bInsertions = cInsertions.getState();
    bDeletions = cDeletions.getState();
    bChanges = cChanges.getState();
  }//end of checkbox-accepting constructor
  
  
  ////////////////////////////////
  // Methods
  ///////////////////////////////
  
  /** Checks the change against the filters that have been set,
    * and returns true if it is allowed to be shown.
    */
  boolean useChange (Change c) {
    // RecordInsertChange and RecordDeleteChange are tested before RecordChange, so the more
    // specific type wins if they share an ancestor. Any other kind of Change is always hidden.
    if (c instanceof RecordInsertChange) {
      return bInsertions;
    } else if (c instanceof RecordDeleteChange) {
      return bDeletions;
    } else if (c instanceof RecordChange) {
      return bChanges;
    } else {
      return false;
    }//if
  }//useChange
  
  /** Return if insertions should be shown or not
    */
  boolean showInsertions () {
    return bInsertions;
  }//showInsertions
  
  /** Return if deletions should be shown or not
    */
  boolean showDeletions () {
    return bDeletions;
  }//showDeletions
  
  /** Return if changes should be shown or not
    */
  boolean showChanges () {
    return bChanges;
  }//showChanges
  
}//ChangeFilter
