/*
 * Runs the BaseLine main and checks that its row file is a covering array followed by its rows'
 * valid follow-ups. It then drives MetaRelation directly on a two-parameter model, checking the
 * follow-ups found and that solving leaves later validity answers unchanged.
 */
package metaMorphic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ca.JobModel;

import constraint.CA_Constraint;

import interaction.DataCenter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.chocosolver.solver.constraints.Constraint;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MetaRelationTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	// the follow-ups of BaseLine's four relations: p1 and p2 swapped, p2 and p3, p1 and p3, then p1..p3 plus 1
	private List<int[]> expectedFollows(List<int[]> sources) {
		List<int[]> follows = new ArrayList<int[]>();
		for (int[] s : sources) {
			// A valid source has p1<=p2<=p3, so a swap passes valid only when it swaps equal
			// values, and p3 is the only value the +1 candidate can push out of range.
			int[][] candidates = {{s[0], s[2], s[1], s[3]}, {s[0], s[1], s[3], s[2]}, {s[0], s[3], s[2], s[1]},
					{s[0], s[1] + 1, s[2] + 1, s[3] + 1}};
			for (int[] f : candidates) {
				if (f[3] < 3 && JobModel.valid(f)) {
					follows.add(f);
				}
			}
		}
		return follows;
	}

	@Test(timeout = 120000)
	public void baseLineAppendsTheValidFollowUpsOfTheCoveringArray() throws Exception {
		new File(folder.getRoot(), "2").mkdir();
		String[] args = {folder.getRoot().getPath() + "/", "2", "4"};
		assertTrue(JobModel.output(() -> BaseLine.main(args)).matches("\\d+"));
		List<int[]> rows = JobModel.readRows(new File(folder.getRoot(), "2/4.txt"));
		// the covering array is the part whose follow-ups make up the rest of the file
		int split = 1;
		// Tries each split from 1 upward and keeps the first whose tail equals the head's
		// follow-ups in order; reaching rows.size means none matched.
		while (split < rows.size() && !sameRows(expectedFollows(rows.subList(0, split)), rows.subList(split, rows.size()))) {
			split++;
		}
		assertTrue(split < rows.size());
		assertEquals(JobModel.feasibleTuples(JobModel.PARAM, 2, JobModel::valid), JobModel.tuples(rows.subList(0, split), 2));
	}

	private boolean sameRows(List<int[]> a, List<int[]> b) {
		if (a.size() != b.size()) {
			return false;
		}
		for (int i = 0; i < a.size(); i++) {
			// Arrays.equals compares contents, whereas equals on int[] compares references.
			if (!Arrays.equals(a.get(i), b.get(i))) {
				return false;
			}
		}
		return true;
	}

	@Test
	public void followUpsLeaveTheModelAsTheyFoundIt() {
		CA_Constraint cacs = new CA_Constraint();
		cacs.init(new DataCenter(new int[]{3, 3}, 2));
		cacs.addConstraint(0, "<", 1, false);
		MetaRelation metaRelation = new MetaRelation(cacs);
		// shift asks follow[i]-source[i]=1 for both parameters; keepP1 asks follow p1 to equal
		// source p1.
		Constraint[] shift = {metaRelation.addMrPart_1(0, "-", 0, "=", 1), metaRelation.addMrPart_1(1, "-", 1, "=", 1)};
		Constraint[] keepP1 = {metaRelation.addMrPart_1(1, "-", 1, "=", 0)};
		List<Boolean> before = answers(cacs);

		assertArrayEquals(new int[]{1, 2}, metaRelation.genOne(new int[]{0, 1}, shift));
		// Repeating the call must give the same row, so the first call's source and relation
		// constraints must not linger.
		assertArrayEquals(new int[]{1, 2}, metaRelation.genOne(new int[]{0, 1}, shift));
		// {1,2} would shift to {2,3}, outside p1's range 0..2.
		assertNull(metaRelation.genOne(new int[]{1, 2}, shift));
		Integer[] counters = {0, 0, 0, 0};
		// Keeping p1=2 leaves p0 at 0 or 1: two rows.
		assertEquals(2, metaRelation.genCandidateOnes(new int[]{1, 2}, keepP1, counters).size());
		assertNull(metaRelation.genCandidateOnes(new int[]{1, 2}, shift, counters));
		// The success adds 1 to slot 1 and its 2 rows to slot 3; the failure adds 1 to slot 2.
		assertArrayEquals(new Integer[]{0, 1, 1, 2}, counters);
		assertEquals(before, answers(cacs));
	}

	private List<Boolean> answers(CA_Constraint cacs) {
		List<Boolean> answers = new ArrayList<Boolean>();
		for (int index = 0; index < 2; index++) {
			for (int value = 0; value < 3; value++) {
				answers.add(cacs.isValidPart(new int[]{index}, new int[]{value}));
			}
		}
		return answers;
	}
}
