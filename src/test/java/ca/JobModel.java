/*
 * Brute-force reference for the tests: valid judges a row of the {4,3,3,3} model, allRows
 * enumerates every row, and tuples writes rows' tuples in Tuple.toString's form. That lets sets of
 * strings be compared directly with tuples decoded by DealTupleOfIndex.
 */
package ca;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

/**
 * What the tests check the jobs against, written apart from the code: the eight constraints of
 * the mains as a plain predicate, and the tuples rows have.
 */
public class JobModel {
	public static final int[] PARAM = {4, 3, 3, 3};

	public static boolean valid(int[] r) {
		// p1..p3 must be non-decreasing; p0=1 needs p1=p2<p3, and p0=3 needs all three equal. For
		// example {2,0,0,2} passes, while {0,0,0,2} fails the fourth clause.
		return r[1] <= r[2] && r[2] <= r[3]
				&& (r[0] != 1 || (r[1] == r[2] && r[2] != r[3]))
				&& (r[0] != 3 || (r[1] == r[2] && r[2] == r[3]))
				&& !(r[0] != 2 && r[1] == 0 && r[2] == 0 && r[3] == 2)
				&& !(r[0] == 2 && r[1] == 2 && r[2] == 2 && r[3] == 2);
	}

	// every row over param, valid or not
	public static List<int[]> allRows(int[] param) {
		List<int[]> rows = new ArrayList<int[]>();
		// One all-zero row is widened a parameter at a time, so the last parameter varies fastest;
		// {4,3,3,3} yields 108 rows.
		rows.add(new int[param.length]);
		for (int i = 0; i < param.length; i++) {
			List<int[]> longer = new ArrayList<int[]>();
			for (int[] row : rows) {
				for (int v = 0; v < param[i]; v++) {
					int[] next = row.clone();
					next[i] = v;
					longer.add(next);
				}
			}
			rows = longer;
		}
		return rows;
	}

	// the degree-way tuples of the rows, written p0=1,p1=2
	public static Set<String> tuples(List<int[]> rows, int degree) {
		Set<String> result = new HashSet<String>();
		for (int[] row : rows) {
			addTuples(result, row, degree, 0, "");
		}
		return result;
	}

	private static void addTuples(Set<String> result, int[] row, int left, int from, String prefix) {
		if (left == 0) {
			result.add(prefix);
			return;
		}
		for (int i = from; i <= row.length - left; i++) {
			addTuples(result, row, left - 1, i + 1, prefix + (prefix.isEmpty() ? "" : ",") + "p" + i + "=" + row[i]);
		}
	}

	public static Set<String> feasibleTuples(int[] param, int degree, Predicate<int[]> valid) {
		List<int[]> rows = allRows(param);
		// Keeps the rows valid accepts; a tuple is feasible when at least one of them contains it.
		rows.removeIf(valid.negate());
		return tuples(rows, degree);
	}

	public static List<int[]> readRows(File file) throws IOException {
		List<int[]> rows = new ArrayList<int[]>();
		for (String line : Files.readAllLines(file.toPath())) {
			// Values must be separated by single spaces; an empty line splits into one empty
			// string and parseInt throws.
			String[] values = line.trim().split(" ");
			int[] row = new int[values.length];
			for (int i = 0; i < row.length; i++) {
				row[i] = Integer.parseInt(values[i]);
			}
			rows.add(row);
		}
		return rows;
	}

	public interface Main {
		/**
		 * Unlike Runnable, run may throw checked exceptions, so a main with a throws clause fits
		 * in a lambda.
		 */
		void run() throws Exception;
	}

	// what a main prints on standard output
	public static String output(Main main) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			main.run();
		} finally {
			// Restored in finally, so a main that throws still leaves standard output as it was.
			System.setOut(out);
		}
		return buffer.toString();
	}
}
