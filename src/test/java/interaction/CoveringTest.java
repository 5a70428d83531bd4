/*
 * Checks that DealTupleOfIndex numbers tuples one-to-one and that setCover lowers the uncovered
 * count once per newly covered pair.
 */
package interaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fc.tuple.DealTupleOfIndex;
import com.fc.tuple.Tuple;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class CoveringTest {
	@Test
	public void tupleNumberingIsOneToOne() {
		// Pairs over {4,3,3,3}: 12+12+12+9+9+9=63; triples: 36+36+36+27=135.
		assertEquals(63, new DataCenter(new int[]{4, 3, 3, 3}, 2).coveringArrayNum);
		assertEquals(135, new DataCenter(new int[]{4, 3, 3, 3}, 3).coveringArrayNum);
		int[] param = {2, 4, 3, 5};
		for (int degree = 2; degree <= 3; degree++) {
			DataCenter dataCenter = new DataCenter(param, degree);
			DealTupleOfIndex doi = new DealTupleOfIndex(dataCenter);
			Set<String> seen = new HashSet<String>();
			for (int i = 0; i < dataCenter.coveringArrayNum; i++) {
				Tuple t = doi.getTupleFromIndex(i);
				assertEquals(degree, t.getDegree());
				for (int k = 0; k < degree; k++) {
					assertTrue(t.getParamValue()[k] < param[t.getParamIndex()[k]]);
				}
				// Decoding then encoding must give back i, and the distinct strings must number
				// coveringArrayNum, so no two indexes share a tuple.
				assertEquals(i, doi.getIndexOfTuple(t));
				seen.add(t.toString());
			}
			assertEquals(dataCenter.coveringArrayNum, seen.size());
		}
	}

	@Test
	public void setCoverCountsARepeatedRowOnce() {
		DataCenter dataCenter = new DataCenter(new int[]{4, 3, 3, 3}, 2);
		int[] coveredMark = new int[dataCenter.coveringArrayNum];
		CoveringManage cm = new CoveringManage(dataCenter);
		// A four-parameter row holds six pairs, so 63 drops to 57; setCover checks no constraint,
		// so the row need not be valid.
		Integer unCovered = cm.setCover(coveredMark.length, coveredMark, new int[]{1, 2, 0, 1});
		assertEquals(57, (int) unCovered);
		// The returned Integer is not stored, so unCovered stays 57 for the next call.
		assertEquals(57, (int) cm.setCover(unCovered, coveredMark, new int[]{1, 2, 0, 1}));
		// shares three of its six pairs with the first row
		assertEquals(54, (int) cm.setCover(unCovered, coveredMark, new int[]{1, 2, 0, 2}));
	}
}
