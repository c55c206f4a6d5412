package GarvaVex;

/** Static helpers for the whole program: which platform we are on,
  * messages to the user and to the console, and small number and
  * string utilities.
  *@see App
 */
public class Util implements Constants {
  /** When false, App.outputToFrame drops every message. */
  public static boolean bVerbose = true;
  
  /** The most characters of a field that getAbbreviated keeps. */
  private static final int kiMaxAbbreviatedLength = 60;
  
  ///////////////////////////
  // Platform tests
  ///////////////////////////
  
  public static boolean isMac() {
    // Matches a substring of os.name, so any name containing "Mac" counts.
    return System.getProperty("os.name").indexOf("Mac") != -1;
  }//isMac
  
  public static boolean isWin() {
    return System.getProperty("os.name").indexOf("Windows") != -1;
  }//isWin
  
  ///////////////////////////
  // Messages
  ///////////////////////////
  
  /** Reports an error: on System.err, and always in the main window's
    * output area when there is one, verbose or not.
    *@param s The error message
   */
  public static void Error(String s) {
    System.err.println(s);
    final MainFrame frame = App.getMainFrame();
    if (frame != null) {
      // Appends to the frame directly instead of going through outputToFrame, so errors show even
      // when bVerbose is false.
      frame.appendOutput(s + NL);
    }
  }//Error
  
  /** A message for the user, shown in the main window's output. */
  public static void Msg(String s) {
    App.outputToFrame(s);
  }//Msg
  
  /** A record of what was done, shown in the main window's output. */
  public static void Log(String s) {
    App.outputToFrame(s);
  }//Log
  
  /** Prints the label with the memory the JVM uses and has free. */
  public static void MemoryMsg(String s) {
    final Runtime rt = Runtime.getRuntime();
    // Used memory is total minus free. Both are divided by 1024 as integers, so 3000 bytes shows
    // as 2K.
    System.out.println(s + ": memory used " + (rt.totalMemory() - rt.freeMemory()) / 1024
      + "K, free " + rt.freeMemory() / 1024 + "K");
  }//MemoryMsg
  
  ///////////////////////////
  // Numbers and strings
  ///////////////////////////
  
  public static int min(int a, int b) {
    return Math.min(a, b);
  }//min
  
  public static int max(int a, int b) {
    return Math.max(a, b);
  }//max
  
  /** Shortens field contents to fit a one-line Label: the first line
    * only, cut at kiMaxAbbreviatedLength characters, with "..." added
    * where anything was dropped.
    *@param s The contents to shorten
    *@return s itself, if it is short and on one line
   */
  public static String getAbbreviated(String s) {
    // The limit of 2 splits only at the first CR or LF, and element 0 is the first line. An empty
    // s gives "".
    String sShort = s.split("[\r\n]", 2)[0];
    if (sShort.length() > kiMaxAbbreviatedLength) {
      sShort = sShort.substring(0, kiMaxAbbreviatedLength);
    }
    // The check is on length alone: anything cut off adds "...". For example, 100 characters
    // become 60 plus "...", and "boot\r\nsecond line" becomes "boot...".
    return (sShort.length() < s.length()) ? sShort + "..." : s;
  }//getAbbreviated
  
}//end Util
