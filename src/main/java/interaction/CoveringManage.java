package interaction;

import com.fc.testObject.TestCaseImplement;
import com.fc.tuple.DealTupleOfIndex;
import com.fc.tuple.Tuple;

/**
 * Marks the degree-way tuples that a row covers.
 */
public class CoveringManage {
	public DataCenter dataCenter;
	public DealTupleOfIndex DOI;

	public CoveringManage(DataCenter dataCenter) {
		this.dataCenter = dataCenter;
		DOI = new DealTupleOfIndex(dataCenter);
	}

	// marks each tuple of the test case that is still 0 and lowers unCovered for it
	public Integer setCover(Integer unCovered, int[] coveredMark, int[] testCase) {
		Tuple tuple = new Tuple(testCase.length, new TestCaseImplement(testCase));
		int[] indexset = new int[testCase.length];
		for (int i = 0; i < indexset.length; i++) {
			indexset[i] = i;
		}
		tuple.setParamIndex(indexset);
		// Every degree-way sub-tuple of the row maps to one index; a mark already set, covered or
		// conflicting, is not counted again.
		for (Tuple ch : tuple.getChildTuplesByDegree(dataCenter.degree)) {
			int ind = DOI.getIndexOfTuple(ch);
			if (coveredMark[ind] == 0) {
				coveredMark[ind] = 1;
				unCovered--;
			}
		}
		// Integer is immutable, so the caller must keep the returned count.
		return unCovered;
	}
}
