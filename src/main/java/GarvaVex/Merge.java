/*
 * Runs the merge as static steps, called in order from MainFrame's worker threads. readBase loads
 * the common base, getAllChanges compares each update file with it to make one ChangeList per
 * file, getAllConflicts compares those lists, and doTheMerge resolves the conflicts, applies every
 * list to the base and writes the result. readBase and getAllChanges return null when a database
 * cannot be built, which keeps the later steps disabled in MainFrame.
 */
package GarvaVex;

import GarvaVex.Feedback.UserCancelledException;

import java.awt.Container;
import java.awt.Frame;
import java.awt.Panel;
import java.io.File;

import javax.swing.BoxLayout;

public class Merge {
	private static final String NL = "\r\n";
	/**
	 * When true, getAllChanges also prints each file's full change list; it starts false and
	 * nothing here sets it.
	 */
	private static boolean bShowChanges = false;
	private static boolean bFindConflicts = true;
	
    public Merge(){
    }
    public static Database readBase(File pBaseFile, Frame pFrame){
        Util.MemoryMsg("Before Reading Base");
        App.clearOutputFrame();	//before reading, so the errors in reading stay on screen
        Database result = new Database(pBaseFile.getName(),   "Base", pBaseFile,   pFrame);
		if(!result.getValid()){
			Util.Error("Stopping because I couldn't make the base database from "+ pBaseFile.getName());
			return null;
		}
		Util.MemoryMsg("After Reading Base");
        // Collecting between the two memory messages shows memory use before and after garbage
        // collection.
        Runtime.getRuntime().gc();
		Util.MemoryMsg("After GC");
        return result;
    }

    public static ChangeList[] getAllChanges(Database pBaseDB, File pUpdateFileNames[], String pUsers[], Frame pFrame){
        Util.MemoryMsg("Before Getting all Changes");
		
		//first print what files to check agains base out for user to see
		String filesUsed = "";
		// Lists every file with its author before the base check, so the user sees what was asked
		// for even when the read stops; pUsers must be at least as long as pUpdateFileNames.
		for(int i=0; i<pUpdateFileNames.length; i++){
			File updateFile = pUpdateFileNames[i];
			filesUsed = filesUsed + "\tAuthor=" + pUsers[i] + "\t"+ updateFile.getPath() + "\n";
		}
		App.outputToFrame("Checking base against update files:\n" + filesUsed);


//Now we can actually get the changes from the update files...		
        if(pBaseDB==null || pBaseDB.getValid()==false){
			Util.Error("Stopping because the base database was invalid");
            return null;
		}
        int numUpdates = pUpdateFileNames.length;
        ChangeList result[] = new ChangeList[numUpdates];
        int totalChanges = 0;
		
		for(int changeListNo = 0; changeListNo<numUpdates; changeListNo++)
		{	
			File updateFile = pUpdateFileNames[changeListNo];
			Database updateDB = new Database(updateFile.getName(), pUsers[changeListNo], updateFile, pFrame);		
			
			//stop now if the file cannot be read properly
			if(!updateDB.getValid()){
				// One unreadable update file discards the lists already built, so the caller gets
				// either every list or none.
				Util.Error("Stopping because I couldn't make an update database from "+ updateFile.getName());
				return null;
			}
			ChangeList newCL = updateDB.buildChangeList(pBaseDB);
			result[changeListNo]	= newCL;
			totalChanges		+= newCL.getNumberOfChanges();
			if (bShowChanges) App.outputToFrame("Changes for file " + updateFile.getName() + "\n" + newCL);
		}
		
        // Example: 5 changes over 3 files prints "There are 5 changes made in 3 update files."
        App.outputToFrame(getChangeSummary(totalChanges, numUpdates));
        
        Util.MemoryMsg("After getting changes");
        Runtime.getRuntime().gc();
		Util.MemoryMsg("After GC");
        return result;
	}
	
	public static void showAllChanges(ChangeList pAllChanges[], ChangeFilter pFilter){
        int numLists = pAllChanges.length;
		Container pAll = new Panel();
		pAll.setLayout(new BoxLayout(pAll, BoxLayout.Y_AXIS));
        // Stacks one display per change list from top to bottom, each filtered by the same
        // ChangeFilter.
        for (int i=0; i<numLists; i++)
			pAll.add(pAllChanges[i].getDisplay(pFilter));
		App.displayScrollable(pAll);
	}
    public static ConflictList getAllConflicts(ChangeList pChanges[]){
        ConflictList conflicts = ChangeList.getConflicts(pChanges);
        App.outputToFrame(conflicts.toString());	//put conflicts on the screen.
        return conflicts;
    }

    /**
     * Resolution comes first because resolve may throw UserCancelledException, which skips
     * applying and writing entirely. result is pBase itself, so every list is applied in
     * update-file order to the caller's own base.
     */
    public static void doTheMerge(ConflictList pConflicts, ChangeList pChanges[], Database pBase, File pOutputFile){
        try{
            pConflicts.resolve();
            Database result = pBase;
            for(int i=0; i<pChanges.length; i++)
                pChanges[i].applyAll(result);
			result.writeOut(pOutputFile);
        }catch(UserCancelledException e){
			App.outputToFrame("\nUser cancelled whilst resolving conflicts and merging.");
		}	
	}
	
	private static String getChangeSummary(int tot, int numUps){
		String result = "There";
		// 0 changes in 1 file gives "There are NO changes made in the single update file given."
		if (tot==0) result = result + " are NO changes";
		else if (tot==1) result = result + " is only one change";
		else result = result + " are " + tot + " changes";
		result = result + " made in ";
		String fileNoMess = numUps + " update files.";
		if (numUps == 1) fileNoMess = "the single update file given.";
		result = result + fileNoMess;
		return result;
	}
}
