/*
 * Builds a constrained covering array by adaptive random selection. Each round draws 100 random
 * test cases that satisfy the constraints and keeps the one that covers the most degree-wise
 * tuples not yet covered. coveredMark and unCovered hold the shared coverage state: the
 * constructor seeds them from the constraint set, then process repeats select and setCover until
 * nothing is left uncovered. main then writes the rows to a file.
 */
package ca;

import com.fc.testObject.TestCase;
import com.fc.testObject.TestCaseImplement;
import com.fc.tuple.DealTupleOfIndex;
import com.fc.tuple.Tuple;

import constraint.CA_Constraint;

import interaction.CoveringManage;
import interaction.DataCenter;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ART_Cons {
	public static final int CANNUM = 100;
	/**
	 * One slot per tuple index from DOI; a zero entry is a tuple not yet covered, which is what
	 * getUncovered counts.
	 */
	public int[] coveredMark;
	/**
	 * Number of tuples still to cover; process stops once it reaches zero.
	 */
	public Integer unCovered;
	public List<int[]> coveringArray = new ArrayList<>();  
	public DataCenter dataCenter;
	public DealTupleOfIndex DOI;
	public CA_Constraint cons;

	public ART_Cons(DataCenter dataCenter, CA_Constraint cons) {
		coveredMark = new int[dataCenter.coveringArrayNum];
		unCovered = coveredMark.length;
		this.dataCenter = dataCenter;
		DOI = new DealTupleOfIndex(dataCenter);
		this.cons = cons;
		// The constraint set gets the mark array before any row is chosen and returns the adjusted
		// count, so tuples it handles are not counted as work for process.
		unCovered = cons.dealConstraint(coveredMark, unCovered);
	}

	public void init() {
	}

	public static void main(String[] args) {
		long start = System.currentTimeMillis();
		int degree = Integer.valueOf(args[1]);
		// With args "out/", "2" and "5" the rows go to out/2/5.txt; args[2] only names the file.
		String path = args[0]+String.valueOf(degree)+"/" ;
		// Four parameters with 4, 3, 3 and 3 values; getOneRandom draws each value from zero up to
		// one less than its count.
		int[] param = new int[4];
		param[0] = 4;
		param[1] = 3;
		param[2] = 3;
		param[3] = 3;
		DataCenter dataCenter = new DataCenter(param, degree);
		CA_Constraint cacs = new CA_Constraint();
		cacs.init(dataCenter);
		cacs.addConstraint(1, "-", 2, "<=", 0, true);
		cacs.addConstraint(2, "-", 3, "<=", 0, true);
		cacs.addConstraint_reify(0, "=", 1, 1, "=", 2, false);
		cacs.addConstraint_reify(0, "=", 1, 2, "!=", 3, false);
		cacs.addConstraint_reify(0, "=", 3, 1, "=", 2, false);
		cacs.addConstraint_reify(0, "=", 3, 2, "=", 3, false);
		cacs.addConstraint_reify(0, "!=", 2, 1, "=", 0, 2, "=", 0, 3, "=", 2);
		cacs.addConstraint_reify(0, "=", 2, 1, "=", 2, 2, "=", 2, 3, "=", 2);
		int i =Integer.valueOf(args[2]);
		ART_Cons art = new ART_Cons(dataCenter, cacs);
		art.process();
		long time=System.currentTimeMillis() - start;
		// Elapsed milliseconds for setup and generation, printed without a newline.
		System.out.print(time);
		FileWriter fileWriter = null;
		String filename = path+String.valueOf(i)+".txt";
		try {
			fileWriter = new FileWriter(filename);
			for (int[] ii : art.coveringArray) {
				for(int j:ii) {
					// One row per line, values separated by spaces, each line ended by CRLF.
					fileWriter.write(j+" ");
				}
				fileWriter.write("\r\n");
			}
			fileWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// counts the degree-wise tuples of the test case that are not yet covered
	public int getUncovered(int[] testCase) {
		int tempCover = 0;
		TestCase testCaseForTuple = new TestCaseImplement(dataCenter.n);
		for (int i = 0; i < testCase.length; i++) {
			testCaseForTuple.set(i, testCase[i]);
		}
		Tuple tuple = new Tuple(testCase.length, testCaseForTuple);
		int[] indexset = new int[testCase.length];
		for (int i = 0; i < indexset.length; i++) {
			indexset[i] = i;
		}
		tuple.setParamIndex(indexset);
		// Each child tuple of the configured degree maps through DOI to its slot in coveredMark.
		List<Tuple> child = tuple.getChildTuplesByDegree(dataCenter.degree);
		for (Tuple ch : child) {
			int ind = DOI.getIndexOfTuple(ch);
			if (coveredMark[ind] == 0) {
				tempCover++;
			}
		}
		return tempCover;
	}

	public void process() {
		while (unCovered > 0) {
			int[] testCase = select().getData();
			this.coveringArray.add(testCase);
			CoveringManage cm = new CoveringManage(dataCenter);
			// A new CoveringManage each round marks the new row's tuples in coveredMark and
			// returns the reduced count.
			unCovered = cm.setCover(unCovered, coveredMark, testCase);
		}
	}

	public void print(int[] array) {
		for (int i : array) {
			System.out.print(i + " ");
		}
		System.out.println();
	}

	public void print(List<int[]> array, int inputi) {
		for (int[] i : array) {
			print(i);
		}
	}

	public TestCase select() {
		TestCase result = null;
		int adap = 0;
		// Rounds of 100 fresh candidates repeat until at least one covers an uncovered tuple; the
		// strict greater-than keeps the first of several equally good candidates.
		while (adap <= 0) {
			List<TestCase> cads = genCandidate();
			for (TestCase cad : cads) {
				int unc = getUncovered(cad.getData());
				if (unc > adap) {
					adap = unc;
					result = cad;
				}
			}
		}
		return result;
	}

	public List<TestCase> genCandidate() {

		List<TestCase> result = new ArrayList<>();

		for (int i = 0; i < CANNUM; i++) {
			result.add(getOneRandom());
		}
		return result;
	}

	// builds a random test case value by value, keeping each prefix valid under the constraints
	public TestCase getOneRandom() {
		Random r = new Random();
		int[] test = new int[dataCenter.n];
		for (int i = 0; i < test.length; i++) {
			int[] tempIndexes = new int[i + 1];
			int[] tempValues = new int[i + 1];
			for (int j = 0; j < i; j++) {
				tempIndexes[j] = j;
				tempValues[j] = test[j];
			}
			tempIndexes[i] = i;
			// The value for parameter i is redrawn until the prefix 0..i passes the constraints,
			// and earlier values stay fixed. For example, the value for parameter 0 is drawn from
			// 0 to 3 and checked alone; the value for parameter 1 is then drawn from 0 to 2 and
			// checked together with test[0].
			do {
				tempValues[i] = r.nextInt(dataCenter.param[i]);
			} while (!cons.isValidPart(tempIndexes, tempValues));
			test[i] = tempValues[i];
		}
		TestCase testCase = new TestCaseImplement(test);
		return testCase;
	}

}
