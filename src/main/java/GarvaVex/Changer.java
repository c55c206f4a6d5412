package GarvaVex;

import java.io.File;

/** Container class containing simple ID of the update file,
  * and a human-readable name, along with other metadata relating
  * to a given file.
  *<BR>
  * Broad abstraction representation of the source of a Change.
  * It is the 'file' part of a Change's source.
  *@see Change
  *@see ChangeList
  *@see #toString
 */
public abstract class Changer {
  //////////////////////////////
  // Instance variables
  ///////////////////////////////
  protected int iUpdateFileID;           //ID number
  /**
   * None of these fields are set by the no-argument constructor. toString copes with a null file.
   */
  protected String sUserName;   //File/username
  protected File fUpdateFile;
  
  ////////////////////////////////
  // Constructors
  ///////////////////////////////
  
  /**Default constructor for this class.
    */
  public Changer () {
  }//end constructor
  
  /**Default constructor for this class, more specific.
  */
  public Changer (int iUpdateFileID, String sUserName, File fUpdateDir) {
    this.iUpdateFileID = iUpdateFileID;
    this.sUserName = sUserName;
    // The parameter is named as a directory but is stored as the update file, and getName() of it
    // is shown.
    this.fUpdateFile = fUpdateDir;
  }//end constructor
  
  ////////////////////////////////
  // Methods
  ///////////////////////////////
  
  /** Returns the username of the person associated with this update.
    */
  public String getUserName () {
    return sUserName;
  }//end getUserName()
  
  /** Returns the update file associated with this update.
    */
  public File getUpdateFile() {
    return fUpdateFile;
  }//end getUpdateFile()
  
  /** Returns the ID associated with the original update file.
    */
  public int getUpdateFileID () {
    return iUpdateFileID;
  }//end getUpdateFileID()
  
  /** Creates and returns a string describing this
    * Changer: the user name and the update file name.
    * 
    * No error is caused if the update file is not set
    *@see java.lang.Object#toString
    *@return Single-line string with the user and file
    */
  public String toString () {
    // A null file gives "-No file-" in place of an exception; a null user name prints as "null".
    String sFile = fUpdateFile == null ? "-No file-" : getUpdateFile().getName();
    return "User: " + sUserName + "             File: " + sFile;
  }//end toString();
  
}//end Changer
