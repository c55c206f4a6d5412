package GarvaVex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/** Reads a Shoebox database file line by line, in the Shoebox
  * character encoding, so that every byte read can be written back.
  *@see ShoeboxDatabaseWriter
 */
class ShoeboxDatabaseReader extends BufferedReader implements Constants {
  
  /** Opens the file for reading.
    *@param fSource The database file
    *@throws java.io.FileNotFoundException if there is no such file
   */
  ShoeboxDatabaseReader(File fSource) throws IOException {
    // Uses the same encoding as ShoeboxDatabaseWriter, so a line that is read and written back
    // keeps its bytes.
    super(new InputStreamReader(new FileInputStream(fSource), ksShoeboxCharEncoding));
  }//constructor
  
}//end ShoeboxDatabaseReader
