/*
 * Pair of flags recording which of two conflicting changes the user keeps;
 * ConflictResolver.askUser copies them into each change's enabled state.
 */
package GarvaVex.Feedback;

public class UserChoice {
	
	public boolean bChooseA = false;
	public boolean bChooseB = false;
	
	public UserChoice(boolean bA, boolean bB){
		bChooseA = bA;
		bChooseB = bB;
	}
	public static UserChoice A() {
		return new UserChoice(true, false);
	} 

	public static UserChoice B() {
		return new UserChoice(false, true);
	} 
	
	public static UserChoice BOTH() {
		return new UserChoice(true, true);
	}
	
	public static UserChoice NEITHER() {
		return new UserChoice(false, false);
	}
	/**
	 * Names all four flag combinations, with A as first and B as second.
	 */
	public String toString(){
		if(bChooseA)
			if(bChooseB)
				return "Both";
			else
				return "1st only";
		else
			if(bChooseB)
				return "2nd only";
			else
				return "Neither";
	}
}
