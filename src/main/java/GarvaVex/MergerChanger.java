package GarvaVex;

import java.io.File;

/**
 * Stands for the arbitrator's own decisions. It has no update file, so its file ID is -1.
 */
public class MergerChanger extends Changer{	//the changer standing for the merge arbitrator
	public String getUserName(){	//overriden
		return "Merge Arbitrator";
	}

	public File getUpdateFile(){	//overridden - no update file
		return null;
	}
	
	public int getUpdateFileID() {	//overridden
		return -1;
	}
	
	public String toString(){		//overridden
		return "Authoritative change made by the merge arbitrator.";
	}
}
