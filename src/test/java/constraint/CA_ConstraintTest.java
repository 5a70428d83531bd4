/*
 * Checks CA_Constraint on a model with four three-value parameters and the rules p1+p2<3 and
 * p0<p1. The conflicting tuples printed and marked by dealConstraint, and isValidPart's answers,
 * are compared with brute-force results from JobModel.
 */
package constraint;

import static org.junit.Assert.assertEquals;

import ca.JobModel;

import com.fc.testObject.TestCaseImplement;
import com.fc.tuple.Tuple;

import interaction.DataCenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import org.junit.Test;

public class CA_ConstraintTest {
	private static final int[] DEMO_PARAM = {3, 3, 3, 3};
	/**
	 * A row passes only with p1=1, p0=0 and p2 at most 1, or with p1=2, p0 at most 1 and p2=0; p3
	 * is free.
	 */
	private static final Predicate<int[]> DEMO = r -> r[1] + r[2] < 3 && r[0] < r[1];

	// the demo model of CA_Constraint.main
	private CA_Constraint demo() {
		CA_Constraint cacs = new CA_Constraint();
		cacs.init(new DataCenter(DEMO_PARAM, 2));
		cacs.addConstraint(1, "+", 2, "<", 3, true);
		cacs.addConstraint(0, "<", 1, false);
		return cacs;
	}

	private Set<String> conflicting() {
		Set<String> all = JobModel.tuples(JobModel.allRows(DEMO_PARAM), 2);
		all.removeAll(JobModel.feasibleTuples(DEMO_PARAM, 2, DEMO));
		// Of the 54 pairs, 27 appear in no DEMO row; p0=2 is among them with every p3 value, since
		// p0<p1 then fails.
		return all;
	}

	@Test
	public void mainPrintsEveryConflictingTupleOnce() throws Exception {
		String[] lines = JobModel.output(() -> CA_Constraint.main(new String[0])).split("\\R");
		// split drops trailing empty strings, and 27 lines equal to a 27-element set means each
		// conflicting pair is printed once.
		assertEquals(27, lines.length);
		assertEquals(conflicting(), new HashSet<String>(Arrays.asList(lines)));
	}

	@Test
	public void dealConstraintMarksExactlyTheConflictingTuples() {
		CA_Constraint cacs = demo();
		int[] coveredMark = new int[cacs.dataCenter.coveringArrayNum];
		Integer unCovered = cacs.dealConstraint(coveredMark, coveredMark.length);
		// Starting from all 54 uncovered, marking the 27 conflicting pairs leaves 27.
		assertEquals(coveredMark.length - 27, (int) unCovered);
		Set<String> conflicting = conflicting();
		for (int i = 0; i < coveredMark.length; i++) {
			assertEquals(conflicting.contains(cacs.DOI.getTupleFromIndex(i).toString()) ? 1 : 0, coveredMark[i]);
		}
		// both constraints are binary, so a row is valid exactly when it holds no forbidden pair
		for (int[] row : JobModel.allRows(DEMO_PARAM)) {
			Tuple t = new Tuple(4, new TestCaseImplement(row));
			t.setParamIndex(new int[]{0, 1, 2, 3});
			assertEquals(DEMO.test(row), cacs.isValidPart(t));
		}
	}

	@Test
	public void isValidPartLeavesTheModelAsItFoundIt() {
		CA_Constraint cacs = demo();
		Set<String> feasible = JobModel.feasibleTuples(DEMO_PARAM, 2, DEMO);
		List<Boolean> first = new ArrayList<Boolean>();
		for (int round = 0; round < 2; round++) {
			List<Boolean> answers = new ArrayList<Boolean>();
			for (int v0 = 0; v0 < 3; v0++) {
				for (int v1 = 0; v1 < 3; v1++) {
					// Of the nine (p1,p2) pairs only (1,0), (1,1) and (2,0) are feasible.
					boolean valid = cacs.isValidPart(new int[]{1, 2}, new int[]{v0, v1});
					assertEquals(feasible.contains("p1=" + v0 + ",p2=" + v1), valid);
					answers.add(valid);
				}
			}
			if (round == 0) {
				first = answers;
			}
			// Round 0 compares the list with itself; round 1 shows that earlier queries left
			// nothing posted that changes an answer.
			assertEquals(first, answers);
		}
	}
}
