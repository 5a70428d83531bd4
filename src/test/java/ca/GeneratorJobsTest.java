/*
 * Runs the ART_Cons, ART_Cons_MR and Random_Test mains on JobModel's four-parameter model in a
 * temporary folder, then reads back each job's row file from the degree subfolder. The rows are
 * checked against JobModel's predicate and tuple sets, not against the generator classes.
 */
package ca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GeneratorJobsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String prefix(int degree) {
		// The degree subfolder is created here; the mains receive only the root path with a
		// trailing slash.
		new File(folder.getRoot(), String.valueOf(degree)).mkdir();
		return folder.getRoot().getPath() + "/";
	}

	private void assertValidCovering(List<int[]> rows, int degree) {
		for (int[] row : rows) {
			assertTrue(JobModel.valid(row));
		}
		// Every row is valid, so all its tuples are feasible; equality then means every feasible
		// tuple is covered.
		assertEquals(JobModel.feasibleTuples(JobModel.PARAM, degree, JobModel::valid), JobModel.tuples(rows, degree));
	}

	@Test(timeout = 120000)
	public void artConsCoversEveryFeasibleTupleWithValidRows() throws Exception {
		// Of the 63 pairs and 135 triples over {4,3,3,3}, 13 pairs and 77 triples occur in no
		// valid row.
		assertEquals(50, JobModel.feasibleTuples(JobModel.PARAM, 2, JobModel::valid).size());
		assertEquals(58, JobModel.feasibleTuples(JobModel.PARAM, 3, JobModel::valid).size());
		for (int degree = 2; degree <= 3; degree++) {
			String[] args = {prefix(degree), String.valueOf(degree), "1"};
			String out = JobModel.output(() -> ART_Cons.main(args));
			// matches needs the whole output to be digits, so even a trailing line break fails.
			assertTrue(out.matches("\\d+"));
			assertValidCovering(JobModel.readRows(new File(folder.getRoot(), degree + "/1.txt")), degree);
		}
	}

	@Test(timeout = 120000)
	public void artConsMrCoversEveryFeasibleTupleAndCountsRelations() throws Exception {
		String prefix = prefix(2);
		String[] out = JobModel.output(() -> ART_Cons_MR.main(new String[]{prefix, "2", "2"})).split(" ");
		assertEquals(5, out.length);
		assertTrue(Integer.parseInt(out[1]) > 0);
		assertEquals(Integer.parseInt(out[1]), Integer.parseInt(out[2]) + Integer.parseInt(out[3]));
		assertValidCovering(JobModel.readRows(new File(folder.getRoot(), "2/2.txt")), 2);
	}

	@Test
	public void randomTestWritesTheAskedNumberOfValidRows() throws Exception {
		String prefix = prefix(2);
		JobModel.output(() -> Random_Test.main(new String[]{prefix, "2", "3", "7"}));
		List<int[]> rows = JobModel.readRows(new File(folder.getRoot(), "2/3.txt"));
		assertEquals(7, rows.size());
		for (int[] row : rows) {
			assertTrue(JobModel.valid(row));
		}
	}
}
