package GarvaVex;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BoxLayout;

/** A <TT>ChangeList</TT> is a wrapper for a Vector of changes.
 * It is basically a list of all the changes that changer
 * has proposed for a set of databases.
 *@see Change
 *@see Changer
 *@see #getDisplay
*/
public class ChangeList {
  ///////////////
  // Counts
  ///////////////
  /** Number of insertions in this list, counted as Changes are appended */
  private int iInsCount = 0;
  /** Number of deletions in this list, counted as Changes are appended */
  private int iDelCount = 0;
  /** Number of record content changes in this list, counted as Changes are appended */
  private int iChaCount = 0;
  
  ///////////////
  // Attribute vectors
  ///////////////
  /** private Vector storing all changes */
  private Vector allChanges ;
  
  ///////////////
  // Optional information
  ///////////////
  private String titleString = null;
  
  //////////
  // Initialisation
  //////////
  /**Constructor for the ChangeList object */
  public ChangeList () {
    allChanges = new Vector();
  }//end constructor
  
  
  /**Constructor for the ChangeList object, also sets title string */
  public ChangeList (String s) {
    this();
    titleString = s;
  }//end constructor
  
  
  //////////
  // Attribute accessing functions
  //////////
  
  /** Add a Change object to the vector, and updates the
   * count for its type of Change.
   *@param ch Change to append
  */
  public void append (Change ch) {
    allChanges.addElement( ch );
    
    //Update the counts
    
    if (ch instanceof RecordInsertChange) {
      // The tests follow the same order as ChangeFilter.useChange, so the counts agree with the
      // filter's categories. A Change of any other type is stored but not counted.
      iInsCount += 1;
    } else if (ch instanceof RecordDeleteChange) {
      iDelCount += 1;
    } else if (ch instanceof RecordChange) {
      iChaCount += 1;
    }//if
  }//end append()
  
  
  /**
   * Returns the Change at object number 'i' in the vector.
   *@param i index of Change required - starting at 0.
   *@return Change at appropriate position - or null if there isn't one.
  */
  public Change getChangeNumber (int i) {
    try {
      // An index out of range gives null, after printing the stack trace. Callers that dereference
      // the result must keep i below getNumberOfChanges().
      return (Change)allChanges.elementAt( i );
    } catch (Exception e) {
      System.err.println( "Failed to retrieve Change number " + i );
      e.printStackTrace();
      return null;
    }//try/catch
  }//end getChangeNumber()
  
  
  /** Tells you how many Changes are in the vector.
    *@see java.util.Vector
   *@return The number of changes in the list.
   */
  public int getNumberOfChanges () {
    return allChanges.size();
  }//end getNumberOfChanges()
  
  
  ////////////////////
  // Analysis functions
  ////////////////////
  
  /** Compares a set of changers' changes, and returns a list of places
    * where any two changers have conflicting entries.
    *@param vcl Array of changers...
    *@see Conflict
    *@see ConflictList
    *@return The list of conflicts.
    */
  public static ConflictList getConflicts (ChangeList[] vcl) {
    
    final ConflictList cl = new ConflictList();
    
    // (A,B,C,D) (A1,A2,A3) (B1,B2,B3) (C1,C2) (D1)
    
    //Compare every change of each list against every change
    //of all later lists.
    //Once, only! for each list against each list
    //in combination
    for (int i=0; i < vcl.length - 1; i++) {
      final ChangeList clA = vcl[i];
      for (int z=0; z < clA.getNumberOfChanges(); z++) {
        final Change chFirst = clA.getChangeNumber(z);
        for (int j=i+1; j < vcl.length; j++) {
          final ChangeList clB = vcl[j];
          for (int q=0; q < clB.getNumberOfChanges(); q++) {
            final Change chThis = clB.getChangeNumber(q);
            try {
              // Building a Conflict disables both Changes, so later comparisons can still meet
              // Changes that are already disabled.
              final Conflict conf = chFirst.getConflictWith(chThis);
              if (conf != null) {
                cl.append( conf );
              }
            } catch (Exception e) {
              System.err.println("An error occurred during conflict finding: ");
              // An exception only skips that one pair; the search goes on.
              e.printStackTrace();
            }//try/catch
          }//for
        }//for
      }//for
    }//for
    
    return cl;
    
  }//end of getConflicts()
  
  //////////////////////
  // Application functions
  //////////////////////
  
  /** Applys the changes stored in this, to the database.
   * All Changes in the vector, one by one, are applied.
   *@param db Database to apply all changes to
   *@see Change#apply
   *@see Database
  */
  public void applyAll (Database db) {
    for (int i=0; i < getNumberOfChanges(); i++) {
      final Change cCurr = getChangeNumber( i );
      // Each apply receives the database returned by the one before, so the Changes are applied in
      // list order. The final result is not returned to the caller.
      db = cCurr.apply( db );
    }//for
  }//end applyAll()
  
  
  
  ////////////////////
  // Debug/Output functions
  ////////////////////
  
  /** Returns a string describing this list. Intended for debug use.
  */
  public /*override*/ String toString () {
    String r1 = "ChangeList-{";
    for (int i=0; i < allChanges.size(); i++) {
      r1 = r1 + getChangeNumber( i );
      // This test is always true, so a newline follows every Change.
      if (i < allChanges.size() + 1) {
        r1 = r1 + "\n";
      }//if
    }//for
    r1 = r1 + "}-ChangeList";
    return r1;
  }//end class toString()
  
  ///////////////////////
  // GUI/Output methods
  ///////////////////////
  
  /** Returns a new object that graphically represents
    * this ChangeList.
    * This method calls getDisplay( new ChangeFilter( true, true, true ) );
    *@see ChangeFilter
    *@see #getDisplay(ChangeFilter)
    *@return ChangeList to display
    */
  public Component getDisplay () {
    return getDisplay( new ChangeFilter( true, true, true ) );
  }//getDisplay
  
  /** Returns a new object that graphically represents
    * this ChangeList, with the title and summary data above
    * the Changes that pass the filter.
    *@param filter What changes to display
    *@see ChangeFilter
    *@return ChangeList to display
    */
  public Component getDisplay (ChangeFilter filter) {
    final Panel pOverall = new Panel( new BorderLayout(2, 2) );
    pOverall.setBackground(Color.blue);
    
    final Panel pSummary = new Panel( new GridLayout(2, 1) );
    pSummary.setBackground(Color.gray);
    final Component cTitleLabel;
    // With no title, the 2-row grid holds only the summary label.
    if (titleString != null) {
      cTitleLabel = new Label( titleString );
      pSummary.add(cTitleLabel);
    }//if titleString
    
    String labelString = "Summary: ";
    if (filter.showInsertions()) {
      labelString += "Inserted " + iInsCount;
    } else {
      labelString += "(Inserted " + iInsCount + ", but not shown)";
    }//if
    labelString += "\t";
    if (filter.showDeletions()) {
      labelString += "Deleted " + iDelCount;
    } else {
      labelString += "(Deleted " + iDelCount + ", but not shown)";
    }//if
    labelString += "\t";
    if (filter.showChanges()) {
      labelString += "Changed contents of " + iChaCount;
    } else {
      labelString += "(Changed contents of " + iChaCount + ", but not shown)";
    }//if
    pSummary.add(new Label(labelString));
    
    final ChangeListDisplay pMainPanel = new ChangeListDisplay( this, filter );
    
    pOverall.add(pSummary, "North");
    pOverall.add(pMainPanel, "Center");
    pOverall.add(new Canvas(), "East");
    pOverall.add(new Canvas(), "West");
    
    return pOverall;
  }//getDisplay
  
  
  /** Display element (no summary data) for the main body of ChangeLists.
    * Inherits Panel
    *@see Panel
    * 
    *@see Label
    *@see Button
    *@see TextArea
    *@see BoxLayout
   */
  static class ChangeListDisplay extends Panel {
    //////////////////////////////////////////////
    // Member variables
    //////////////////////////////////////////////
    private final ChangeList changeList;
    private final int kiChangesToShowAtOnce;
    private final ChangeFilter changesToShow;
    
    //////////////////////////////////////////////
    // Initialisers, etc
    //////////////////////////////////////////////
    
    /** Constructor.
      * Sets up the region to be for the ChangeList's Changes,
      * showing 10 Changes at a time.
      *@param changeList The ChangeList to display. Must be non-null.
      *@param changesToShow Which kinds of Changes to show.
      */
    ChangeListDisplay (final ChangeList changeList, final ChangeFilter changesToShow) {
      this.changeList = changeList;
      this.kiChangesToShowAtOnce = 10;
      this.changesToShow = changesToShow;
      
      setBackground(Color.lightGray);
      setLayout(new BorderLayout());
      
      //Starting display section is from 0 to kiChangesToShowAtOnce - 1
      //This displays that part of the Vector, plus navigational buttons,
      //if it's appropriate to do so.
      if (changeList.allChanges.size() == 0) {
        add( new Label("No Changes to display") );
      } else {
        showChangesFrom( 0 );
      }//if size is zero
    }//constructor
    
    //////////////////////////////////////////////
    // Paging methods
    //////////////////////////////////////////////
    
    /** Shows one page of Changes starting at the given index,
      * with buttons to go to the previous and next pages.
     */
    private void showChangesFrom (final int iStartingPointWithinAll) {
      // A negative start is clamped to 0.
      final int start = ((iStartingPointWithinAll >= 0) ? iStartingPointWithinAll : 0);
      
      Container pChangesDisplay, pComponentPanel;
      Component cCurr;
      int iMinShown, iMaxShown;
      removeAll();
      pChangesDisplay = new Panel();
      pChangesDisplay.setLayout(new BoxLayout(pChangesDisplay, BoxLayout.Y_AXIS));
      try {
        iMinShown = start;
        //Last index shown on this page (inclusive)
        iMaxShown = Util.min(iMinShown + kiChangesToShowAtOnce - 1, changeList.allChanges.size() - 1);
        
        ///////////////////
        //Step 1: Draw the 'down' menu
        ///////////////////
        if (iMinShown > 0) {
          // (0-based) Start at, e.g., 10, so show 0-9
          //Container is...  [ Back button | Summary of prev. page ]
          final Container vMenuHLinePanel = new Panel( new BorderLayout() );
          // Back targets the previous 10 items, clamped at 0. For example, start 10 gives the
          // range 0 to 9, shown as "1-10".
          final int iPrevMinShown = Util.max(0, iMinShown - kiChangesToShowAtOnce);
          final int iPrevMaxShown = iMinShown - 1;
          final Button bDown = new Button("Back to " + (iPrevMinShown + 1) + "-" + (iPrevMaxShown + 1));
          bDown.addActionListener(new ActionListener() {
            public void actionPerformed (ActionEvent e) {
              showChangesFrom( iPrevMinShown );
            }//actionPerformed
          });
          String sNames = "";
          Change cChange;
          // Every name but the last is followed by a comma; the last is added after the loop.
          for (int i= iPrevMinShown; i < iPrevMaxShown; i++) {
            cChange = changeList.getChangeNumber( i );
            sNames += cChange.toShortString() + ", ";
          }//for
          sNames += changeList.getChangeNumber( iPrevMaxShown ).toShortString();
          cCurr = new TextArea(sNames, 2, 40, TextArea.SCROLLBARS_NONE);
          cCurr.setFont(App.standardFontList.getFontForMarker("lx"));
          vMenuHLinePanel.add(bDown, BorderLayout.WEST);
          vMenuHLinePanel.add(cCurr, BorderLayout.CENTER);
          add(vMenuHLinePanel, BorderLayout.NORTH);
        }//if
        
        ///////////////////
        //Step 2: Draw the display elements
        ///////////////////
        
        Change  cChange;
        for (int i= iMinShown; i <= iMaxShown; i++) {
          cChange = changeList.getChangeNumber( i );
          // Hidden Changes still take up places on the page, so a page can show fewer than 10
          // entries. The label shows the 1-based position in the whole list.
          if (changesToShow.useChange( cChange )) {
            pComponentPanel = new Panel( new BorderLayout() );
            pComponentPanel.add( new Label( String.valueOf( i + 1 ) ), BorderLayout.WEST );
            pComponentPanel.add( cChange.getChangeDisplayPanel(false), BorderLayout.CENTER );
            pChangesDisplay.add( pComponentPanel );
          }//if changesToShow
        }//for
        add(pChangesDisplay, BorderLayout.CENTER);
        
        ///////////////////
        //Step 3: Draw the 'up' menu
        ///////////////////
        if (iMaxShown < changeList.allChanges.size() - 1) {
          //Container is...  [ Forward button | Summary of next page ]
          final Container vMenuHLinePanel = new Panel( new BorderLayout() );
          // Uses start rather than iMinShown; the two are always equal. For example, start 0 with
          // 25 changes gives Forward targets 10 to 19.
          final int iNextMinShown = start + kiChangesToShowAtOnce;
          final int iNextMaxShown = Util.min( start + kiChangesToShowAtOnce + kiChangesToShowAtOnce - 1, changeList.allChanges.size() - 1);
          final Button bUp = new Button("Forward to " + (iNextMinShown + 1) + "-" + (iNextMaxShown + 1));
          bUp.addActionListener(new ActionListener() {
            public void actionPerformed (ActionEvent e) {
              showChangesFrom( iNextMinShown );
            }//actionPerformed
          });
          String sNames = "";
          Change ch;
          for (int i= iNextMinShown; i < iNextMaxShown; i++) {
            ch = changeList.getChangeNumber( i );
            sNames += ch.toShortString() + ", ";
          }//for
          sNames += changeList.getChangeNumber( iNextMaxShown ).toShortString();
          cCurr = new TextArea(sNames, 2, 30, TextArea.SCROLLBARS_NONE);
          cCurr.setFont(App.standardFontList.getFontForMarker("lx"));
          vMenuHLinePanel.add(bUp, BorderLayout.WEST);
          vMenuHLinePanel.add(cCurr, BorderLayout.CENTER);
          add(vMenuHLinePanel, BorderLayout.SOUTH);
        }//if
      } catch (OutOfMemoryError oom) {
        // If building the page runs out of memory, the partial page is replaced with a single
        // message.
        removeAll();
        add(new Label("--Out of Memory--"));
      }//try/catch
      validate();
      // The parent is validated too, so a containing scroll pane picks up the new size.
      if (getParent() != null) getParent().validate();
    }//end of showChangesFrom()
  }//end of class ChangeListDisplay
}//end of class ChangeList
