package ca;

import interaction.DataCenter;

/**
 * Adaptive random testing without constraints: holds the covered mark of each degree-way tuple.
 */
public class ART {
	// one mark per tuple index; 0 means the tuple is still uncovered
	public int[] coveredMark;

	public ART(DataCenter dataCenter) {
		// Sized to every tuple index DealTupleOfIndex can return, so marks line up.
		coveredMark = new int[dataCenter.coveringArrayNum];
	}
}
