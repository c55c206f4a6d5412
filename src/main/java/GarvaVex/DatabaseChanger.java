package GarvaVex;

/** a Changer standing for the database a change came from */
class DatabaseChanger extends Changer {
    private Database dbCausingChange;

    public DatabaseChanger(Database dbNew) {
	// Passes the database's file read id, author name and source file to the Changer.
	super(dbNew.getSourceFileID(),
	      dbNew.getAuthorName(),
	      dbNew.getSourceFile());
	dbCausingChange = dbNew;
    }
}
