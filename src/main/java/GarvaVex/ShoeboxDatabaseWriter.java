package GarvaVex;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/** Writes a Shoebox database file line by line, in the Shoebox
  * character encoding, following the save options in Constants:
  * bOverwrite replaces an existing file rather than appending to it,
  * and nothing is written at all unless bDoWrite is set.
  *@see ShoeboxDatabaseReader
 */
class ShoeboxDatabaseWriter implements Constants {
  /** Stays null when bDoWrite is off. */
  private Writer wOut = null;
  
  ShoeboxDatabaseWriter(File fTarget) throws IOException {
    // With bDoWrite off, wOut stays null, the file is never opened or created, and writeLine and
    // close do nothing.
    if (bDoWrite) {
      // The append flag is !bOverwrite: with bOverwrite set, an existing file is truncated rather
      // than added to.
      wOut = new BufferedWriter(new OutputStreamWriter(
        new FileOutputStream(fTarget, !bOverwrite), ksShoeboxCharEncoding));
    }
  }//constructor
  
  /** Writes the text, then the Shoebox new-line, NL. */
  public void writeLine(String sLine) throws IOException {
    if (wOut != null) {
      wOut.write(sLine);
      // readLine strips line endings, so each line needs NL written back after it.
      wOut.write(NL);
    }
  }//writeLine
  
  public void close() throws IOException {
    if (wOut != null) {
      wOut.close();
    }
  }//close
  
}//end ShoeboxDatabaseWriter
