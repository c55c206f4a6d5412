package GarvaVex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.Window;

/** Contains the main() method, and the controlling object.
  * It all starts here
  *@see Constants
 */
public class App implements Constants {
  /**
   * Stays null until the constructor has built the MainFrame, so the static helpers below check it
   * before use and do nothing until then.
   */
  private static MainFrame frame = null;
  public static FontList standardFontList = null;
  
  /** Trivial constructor. Creates a new
    * MainFrame object and stores it for
    * all other objects to retrieve
    * when they need it.
   */
  public App() {
    try {
      frame = new MainFrame();
      
      // Must be loaded before initComponents(), because components read App.standardFontList while
      // they are being built.
      standardFontList = new FontList(ksFontSetupFileName);
      //Code to initialize the Global Font List (standard list of fonts used during the whole process
      //  We do this before initComponents() as the components need to be able to get this 'standard list'
      
      frame.initComponents();
      frame.setVisible(true);
    } catch (Exception e) {
      // Any failure during start-up is only printed; the program goes on, and frame may be left
      // null or half set up.
      e.printStackTrace();
    }
  }//App constructor
  
  /** The main routine.
    *@see java.awt.Toolkit
    *@see java.awt.Component
    *@see java.awt.Window
    *@see java.awt.Frame
    *@see java.awt.Font
    *@see java.awt.Color
    *@see java.awt.TextArea
    *@param vsArgs Arguments to the program as passed in on the command line
   */
  public static void main(String[] vsArgs) {
    
    //Print out arguments for diagnostic purposes
    
    for (int i=0 ; i<vsArgs.length ; i++) {
      System.out.println("Argument " + i + ": " + vsArgs[i]);
    }
    
    //Code to make a sort-of Splash (loading) screen.
    Window dialog = showSplash();
    // The constructor does all the start-up work, so the splash stays on screen until the main
    // window has been made visible.
    new App();
    killSplash(dialog);
  }//main
  
  /** Display a 'loading... please wait' Splash dialog box.
    * Nothing is shown on a Mac.
    * 
    * Does pop up a Window reading "Starting\nGarvaVex...".
    * Call killSplash() once your work is done.
    *@see #killSplash(Window)
    *@return If called on a Mac, always returns 'null'. Otherwise, returns the Window that was created.
    *  To dispose of the Window, please pass the return value to killSplash().
   */
  static Window showSplash () {
    // On a Mac no splash is made and null is returned; killSplash accepts that null.
    if (Util.isMac()) return null;
    
    // A Window needs an owner Frame; this invisible Frame exists only to own the splash.
    final Window dlg = new Window(new Frame());
    final Component cSplashText = new TextArea("Starting\nGarvaVex...", 2, 11, 3);
    
    cSplashText.setBackground(Color.lightGray);
    cSplashText.setForeground(Color.darkGray);
    cSplashText.setFont(new Font("SansSerif", Font.BOLD, 50));
    dlg.add(cSplashText);
    dlg.pack();
    
    final Dimension dScreenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // Centres the splash. For example, a 1024x768 screen and a 400x200 window give the position
    // (312, 284).
    dlg.setLocation((dScreenSize.width-dlg.getSize().width)/2, (dScreenSize.height-dlg.getSize().height)/2);
    
    dlg.show();
    return dlg;
  }//showSplash
  
  /** Undo what showSplash did - remove the 'loading' dialog Window.
    * Please pass in what was returned by showSplash.
    * 
    * It is guaranteed to be ok if passed a null param.
    *@param dialog The dialog as returned by showSplash - or null if on a Mac
    *@see #showSplash
   */
  static void killSplash (Window dialog) {
    // The null check covers the Mac case, where showSplash returned null. Disposing the owner Frame
    // also disposes the splash it owns.
    if (dialog != null) dialog.getOwner().dispose();
  }//killSplash
  
  ///////////////////////////
  // Display to screen control functions
  ///////////////////////////
  
  /** Convenience method - allows objects to clear
    * the output of the MainFrame.
    */
  static void clearOutputFrame() {
    if (frame != null) {
      frame.clearOutput();
    }
  }//clearOutputFrame
  
  /** Convenience method - allows objects to write a message
    * to the MainFrame's output, when in verbose mode.
    *@param s The string to output
    */
  static void outputToFrame(String s) {
    if (frame != null) {
      // Messages are dropped unless verbose mode is on, and NL ends each one with a CRLF.
      if (Util.bVerbose) {
        frame.appendOutput(s + NL);
      }
    }
  }//outputToFrame
  
  /** Convenience method - allows objects to ask for something
    * to be shown, inside a scroller, by the MainFrame.
    *
    *@param c The component to make visible
    */
  static void displayScrollable (Component c) {
    if (frame != null) {
      frame.showScrollPaneContaining(c);
    }
  }//displayScrollable
  
  /** Returns the reference to the MainFrame.
    */
  public static MainFrame getMainFrame() {
    return frame;
  }//getMainFrame
  
}//App
