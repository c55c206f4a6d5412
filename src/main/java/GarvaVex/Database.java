package GarvaVex;

import GarvaVex.Feedback.ProgressWindow;

import java.awt.Frame;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/** a collection of records */
public class Database implements Constants {
    /** the id to give the next file read. */
    private static int iNextFileReadID = 0;
    /** the file this database was read from (null if created from scratch) */
    private File fSourceFile;
    /** the id given to the file read that filled this database;
     * 0 if created from scratch */
    private int iFileReadID;
    /** was this database read in completely? */
    private boolean bValid = false;
    /** the name of this database */
    private String sName;
    /** who made this database (i.e. who makes the proposed changes) */
    private String sUserName;
    /** a list of all the records in this database */
    private RecordList allRecords;

    /** create a fresh, empty database */
    public Database(String sName, String sUserName) {
	this.sName = sName;
	this.sUserName = sUserName;
	allRecords = new RecordList();
    }

    /** create database by parsing a file
     */
    public Database(String sName, String sUserName, File fSourceFile, Frame frmParent) {
	this(sName, sUserName);
	parseDatabase(fSourceFile, frmParent);
    }

    /** construct a database from a bunch of statements on a lexicographic
     * database file, using the \lx marker as the determinant of
     * where a new entry begins.
     * @param fSourceFile The file containing the database
     */
    private void parseDatabase(File fSourceFile, Frame frmParent) {
	String sLineRead;
	LineList recordLines;
	Record newRecord;
	boolean inRecord = false;
	this.fSourceFile = fSourceFile;

	// The progress window is created before the try so the finally block can always dispose of it,
	// even when opening the reader fails.
	ProgressWindow prg = new ProgressWindow(
	    "Reading " + this.fSourceFile.getName(), frmParent);
	ShoeboxDatabaseReader fileReader = null;
	try {
	    fileReader = new ShoeboxDatabaseReader(this.fSourceFile);

	    // note the next id and increment it
	    this.iFileReadID = iNextFileReadID;
	    iNextFileReadID++;

	    long lTotalBytesRead = 0;
	    long lFileLength = fSourceFile.length();

	    sLineRead = fileReader.readLine();
	    recordLines = new LineList();

	    while (sLineRead != null) {
		// Counts characters, not bytes, and leaves out the stripped line terminators, so the total
		// stays below the file length and the percentage under 100.
		lTotalBytesRead += sLineRead.length();
		if (inRecord) {
		    // The \lx line that closes one record falls through to the code below and becomes the
		    // first line of the next one.
		    if (sLineRead.startsWith("\\lx")) {
			// we found a new record marker, so make the
			// current record, and start a new one
			allRecords.append(Record.makeFromLines(recordLines));
			recordLines = new LineList();
		    }
		    // disregard empty lines,
		    // but if the read line is not empty,
		    // either add it to the last line (not a marker)
		    // or make is a new line (if it is a marker)
		    if (sLineRead.length() > 0) {
			// A line not starting with a backslash continues the previous field; inside a record
			// there is always a previous line, because each record begins with its \lx line.
			if (sLineRead.charAt(0) == '\\') {
			    // if it's really the start of a new marker,
			    // then append it as a new line
			    recordLines.append(sLineRead);
			} else {
			    // don't get rid of new lines;
			    // present them as the \r\n combo.
			    // (if we don't, it'll look weird if
			    // viewing the 'raw' sf)
			    // this fudges it a little bit
			    // (can't tell difference between CR and LF)
			    // ... aknowledged compromise
			    recordLines.addToPrevLine("\r\n" + sLineRead);
			}
		    }
		} else {
		    // we're between records
		    if (sLineRead.startsWith("\\_")) { // might be a comment
			// do nothing for now
		    } else if (sLineRead.startsWith("\\lx")) {
			// we have the start of a new record
			inRecord = true;
			// make a fresh list, and add start record marker
			recordLines = new LineList();
			recordLines.append(sLineRead);
		    } // else there are lines floating around outside of records.
		} // end of in-marker else

		// easiest place to do progress update
		// is outside of either choice since
		// progress testing applies either way
		if (lTotalBytesRead / 1024 != (lTotalBytesRead - sLineRead.length()) / 1024) { // if K boundary passed
		    int iPcCompleted
			= (int)(lTotalBytesRead * 100 / lFileLength);

		    int iRecordsRead = allRecords.getNumberOfRecords();
		    int iKB = (int)(lTotalBytesRead / 1024);

		    prg.updateProgress("Read " + iKB + "K (" + iRecordsRead
						   + " records)", iPcCompleted);
		}

		sLineRead = fileReader.readLine();
	    } // end of read loop

	    // if we were in a record, make a record, and append it.
	    if (inRecord)
		allRecords.append(Record.makeFromLines(recordLines));

	    // Close the file and free up some memory.
	    fileReader.close();
	    // Called after the last append so the list keeps no spare capacity.
	    allRecords.compact();
	    bValid = true;

	} catch (FileNotFoundException e) {
	    Util.Error("Could not find the file " + fSourceFile
		+ "\n" + e);

	} catch (IOException e) {
	    Util.Error("An Input error prevented the database file '"
		+ fSourceFile +
		"' from being read.\nIO Exception Details: "
		+ e.getMessage());

	} catch (Error e) {
	    Util.Error("A error like running out of memory prevented the database file '"
		+ fSourceFile +
		"' from being read.\nIO Exception Details: "
		+ e.getMessage());
	} finally {
		// close the file if it's open
		if (fileReader != null) {
			try {
				// A second close after the normal close in the try; any IOException here is
				// ignored so it cannot hide the first error.
				fileReader.close();
			} catch (IOException e) { }
		}

		prg.dispose();
	}
	// note, the 'won't happen' completely-unknown exception is
	// not caught here.  We want to let the stack-trace get out.
    }

    /** step through each record in this database, finding matching or
     * similar records in dbAlternate, and indicate what has been changed
     * (inserted records, deleted records, and record changes
     * @param dbAlternate the database to compare to
     * @return a list of the changes needed to turn dbAlternate into
     * this database
     * We compute matches & build the change list in 3 sweeps:
     * <ol>
     * <li> find exact matches, and put it on a list of unmatched records
     * <li> find partial matches, and put it on a list of unmatched records
     * <li> make deletes out of remaining counterpart records.
     * </ol>
     * In order to qualify as a change to a record, the best
     * getMatchScoreWith score must be at least 0.3; otherwise
     * the record counts as an insertion.
     */
    public ChangeList buildChangeList(Database dbAlternate) {
	Record recAltern;
	Record rec;
	boolean[] alternRecordMatched;
	// Needs a database read from a file; one built from scratch has no source file, and getName
	// throws here.
	ChangeList chls = new ChangeList(sUserName + "'s changes in file " + fSourceFile.getName());

	ProgressWindow prg = new ProgressWindow("Building Change List from "
	    + fSourceFile.getName(),App.getMainFrame());

	// One flag per record of dbAlternate; a flagged record is paired with one of ours and can no
	// longer be a delete or another record's change.
	alternRecordMatched = new boolean[dbAlternate.allRecords.getNumberOfRecords()];
	DatabaseChanger dbChanger = new DatabaseChanger(this);
	RecordList recsUnmatched = new RecordList();
	// one of these totals gets decremented every time
	// a record is matched in dbAlternate
	int iMatchWork;
	int iInsertions = 0;
	int iDeletions = 0;
	int iChanges = 0;
	int iMyCount = allRecords.getNumberOfRecords();
	// Work total for the progress bar: our records plus theirs, less one per match, so the
	// percentage rises faster as more records match.
	iMatchWork = iMyCount + dbAlternate.allRecords.getNumberOfRecords();

	// first match exact matches -- they're okay
	// anything we can't match goes in recsUnmatched
	for (int iRecIdx = 0; iRecIdx < iMyCount; iRecIdx++) {
	    rec = allRecords.getRecordNumber(iRecIdx);
	    // Each equal record of dbAlternate matches only one of ours, so duplicates pair up in order.
	    int myPos = -1;
	    for (int i = 0; i < alternRecordMatched.length && myPos == -1; i++)
		if (!alternRecordMatched[i] && dbAlternate.recordAt(i).equals(rec)) myPos = i;
	    if (myPos != -1) {
		alternRecordMatched[myPos] = true;
		iMatchWork--;
	    } else {
		recsUnmatched.append(rec);
	    }
	    if (iRecIdx % 50 == 0) {
		int iPc = (int)(iRecIdx * 100 / iMatchWork);
		prg.updateProgress("Checked " + iRecIdx + "/"
		    + iMyCount + " records in update file "
		    + fSourceFile.getName(), iPc);
	    }
	}

	// now we make changes or insertions out of everything
	// remaining in recsUnmatched.
	int iUnmatchedCount = recsUnmatched.getNumberOfRecords();
	for (int iRecIdx = 0; iRecIdx < iUnmatchedCount; iRecIdx++) {
	    double dBestMatch = 0;
	    int iBestRecsIdx = -1;
	    // go through records to see if they match
	    rec = recsUnmatched.getRecordNumber(iRecIdx);
	    for (int i = 0; i < dbAlternate.allRecords
			      .getNumberOfRecords(); i++) {
		if (!alternRecordMatched[i]) {
		    double dStrength = rec.getMatchScoreWith(
			dbAlternate.allRecords
				    .getRecordNumber(i));
		    // Strict greater-than: a score of 0 never selects a record, and on ties the earliest
		    // index wins.
		    if (dStrength > dBestMatch) {
			dBestMatch = dStrength;
			iBestRecsIdx = i;
		    }
		}
	    }
	    if (iBestRecsIdx == -1) { // no matches whatsoever
		// the new record is actually an added record
		iInsertions++;
		chls.append(new RecordInsertChange(dbChanger, rec));
	    } else {
		// in dbAlternate, the record at iBestRecsIdx
		// may have been changed to what this one is.
		Record recBefore = dbAlternate.recordAt(iBestRecsIdx);
		Change ch;
		// Below 0.3 the best candidate stays unflagged and can still pair with a later unmatched
		// record or become a delete; e.g. a best score of 0.25 gives an insertion with certainty
		// 0.25.
		if (dBestMatch < kfMinSimilarityScore) {
		    // records are too different
		    // so the new one is actually an added record
		    iInsertions++;
		    ch = new RecordInsertChange(dbChanger, rec);
		} else {
		    alternRecordMatched[iBestRecsIdx] = true;
		    iMatchWork--;
		    // good one -> one match
		    iChanges++;
		    ch = new RecordChange(dbChanger, recBefore, rec);
		}
		// Set for inserts as well, so the certainty of an insertion is the best score that was too
		// low.
		ch.setCertainty(dBestMatch);
		chls.append(ch);
	    }
	    prg.updateProgress("Found best matches for "
		+ iRecIdx + " of " + iUnmatchedCount
		+ " changed records in " + fSourceFile.getName());
	}

	// for each remaining false in alternRecordMatched... it's a delete
	for (int iRecIdx = 0; iRecIdx < dbAlternate.allRecords
					       .getNumberOfRecords();
			   iRecIdx++) {
	    // What is left unflagged after both sweeps was neither equal nor close enough, and counts
	    // as deleted from this database.
	    if (!alternRecordMatched[iRecIdx]) {
		// uh oh, this one fell through the cracks
		recAltern = dbAlternate.allRecords
			     .getRecordNumber(iRecIdx);
		iDeletions++;
		chls.append(new RecordDeleteChange(dbChanger,recAltern));
	    }
	    if (iRecIdx % 50 == 0) {
		int iPc = (int)(
		    (iRecIdx + iMyCount) * 100 / (iMyCount + alternRecordMatched.length));
		prg.updateProgress("Checked " + iRecIdx + "/"
		    + dbAlternate.allRecords.getNumberOfRecords()
		    + " base file records to find deletions.", iPc);
	    }
	}

	prg.dispose();

	App.outputToFrame(fSourceFile.getName()
	    + " changes:\tRecord Insertions: " + iInsertions
	    + "\tRecord Deletions: " + iDeletions
	    + "\tRecord Changes: " + iChanges);

	return chls;
    }

    /** looks for a Record fully equal to rec
     * assumes no duplicates so won't try to find next match
     * @return matching Record; null if no equal Record found
     */
    public Record findRecord(Record rec) {
	Record recThisRecord;
	for (int recIdx = 0; recIdx < allRecords.getNumberOfRecords();recIdx++) {
	    recThisRecord = allRecords.getRecordNumber(recIdx);
	    // Returns the first equal record; a later duplicate is never found.
	    if (recThisRecord.equals(rec)) {
		return recThisRecord;
	    }
	}
	return null;
    }

    /** returns index of record which is equal to rec.
     * Relies on Record.equals(rec). returns first match.
     * @return position of given rec
     */
    public int indexOfRecordEqualTo(Record rec) {
	int iLen = this.allRecords.getNumberOfRecords();
	for (int recIdx = 0; recIdx < iLen; recIdx++) {
	    if (allRecords.getRecordNumber(recIdx).equals(rec)) {
		return recIdx;
	    }
	}
	return -1;
    }

    /** returns index of first record which looks similar to rec.
     * Relies on Record.isSimilarTo(rec). returns first match.
     * @return position of a similar record (-1 if none similar)
     */
    public int indexOfRecordSimilarTo(Record rec) {
	int iLen = this.allRecords.getNumberOfRecords();
	for (int recIdx = 0; recIdx < iLen; recIdx++) {
	    if (allRecords.getRecordNumber(recIdx).isSimilarTo(rec)) {
		return recIdx;
	    }
	}
	return -1;
    }

    /** puts rec as a new entry in this database
     *
     */
    public void insertRecord(Record rec) {
	allRecords.append(rec);
    }

    /** removes the given record from this database */
    public void deleteRecord(Record rec) {
	allRecords.deleteRecord(rec);
    }

    /** replaces the record recOld with recNew */
    public void replaceRecord(Record recOld, Record recNew) {
	allRecords.replaceRecord(recOld, recNew);
    }

    /** returns record number in the database as indexed from 0. */
    public Record recordAt(int iPos) {
	// Out-of-range positions, negative ones included, give null rather than throwing.
	if (iPos <= -1 || iPos >= allRecords.getNumberOfRecords()) {
	    return null;
	} else {
	    return allRecords.getRecordNumber(iPos);
	}
    }

    /** writes this database to a given filename
     * @param sFilename the location
     */
    public void writeOut(String sFilename) {
	this.writeOut(new File(sFilename));
    }

    /** writes this database to a given filename
     * @param fWriteAs file to write as (location, etc.)
     */
    public void writeOut(File fWriteAs) {
	Record rec;
	String sRecToWrite;

	// Trims spare capacity before writing; the records and their order stay the same.
	allRecords.compact();
	ProgressWindow prg = new ProgressWindow(
	    "Writing database to "
	    + fWriteAs.getName());
	ShoeboxDatabaseWriter dbWriteOut = null;
	try {
	    dbWriteOut =
		new ShoeboxDatabaseWriter(fWriteAs);
	    int iHighestRecNum = allRecords.getNumberOfRecords();

	    for (int r = 0; r < allRecords.getNumberOfRecords(); r++) {
		rec = allRecords.getRecordNumber(r);
		sRecToWrite = rec.toSFString();
		dbWriteOut.writeLine(sRecToWrite);
		// Divides by the record count; the last record shows (n-1)*100/n percent, never 100. An
		// empty database runs no iteration, so no division by zero occurs.
		int iPcProgress = (int)(r * 100 / iHighestRecNum);
		prg.updateProgress("Written " + r + " records",
				   iPcProgress);
	    }

	    dbWriteOut.close();

	} catch (IOException e) {
	    Util.Error("Failed to write the database '"
		+ fWriteAs.getName() + "' because " + e);
	} finally {
	    // closes the writer too when writing failed; a second close does nothing
	    if (dbWriteOut != null) {
		try {
		    dbWriteOut.close();
		} catch (IOException e) { }
	    }
	    prg.dispose();
	}
    }

    public String getAuthorName() {
	return sUserName;
    }

    public File getSourceFile() {
	return fSourceFile;
    }

    public int getSourceFileID() {
	return iFileReadID;
    }

    public boolean getValid() {
	return bValid;
    }

    public String toString() {
	String sRetValue = "BEGIN DATABASE: " + sName + " authored by "
	    + sUserName + "\n";
	sRetValue += allRecords;
	sRetValue += "\nEND DATABASE";
	return sRetValue;
    }
}
