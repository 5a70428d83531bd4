/*
 * Builds a constrained covering array by adaptive random selection, where candidates may also be
 * derived through metamorphic relations from a row already in the array. Each round, select flips
 * a fair coin. On heads, with a non-empty array, genCandidate2 applies every relation to a random
 * existing row; otherwise 100 constraint-valid random cases are drawn. The candidate covering the
 * most uncovered tuples is kept, and CoveringManage updates coveredMark and unCovered after each
 * pick until no tuple remains. The static solve_result array gathers counters across the run, and
 * main prints them after writing the rows.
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

import metaMorphic.MetaRelation;

import org.chocosolver.solver.constraints.Constraint;

public class ART_Cons_MR {
	public static final int CANNUM = 100;
	public int[] coveredMark;
	public Integer unCovered;
	/**
	 * Static counters shared with MetaRelation.genCandidateOnes; slot 0 counts relation
	 * applications made here. The constructor resets all four, so a second instance clears the
	 * counts of the first.
	 */
	public static Integer[] solve_result=new Integer[4];
	public List<int[]> coveringArray = new ArrayList<>();
	public DataCenter dataCenter;
	public DealTupleOfIndex DOI;
	public CA_Constraint cons;
	public MetaRelation metaRelation;

	public ART_Cons_MR(DataCenter dataCenter, CA_Constraint cons, MetaRelation metaRelation) {
		coveredMark = new int[dataCenter.coveringArrayNum];
		unCovered = coveredMark.length;
		this.dataCenter = dataCenter;
		DOI = new DealTupleOfIndex(dataCenter);
		this.cons = cons;
		// The constraint set marks coveredMark before any row is chosen and returns the adjusted
		// count, so process only works on the remaining tuples.
		unCovered = cons.dealConstraint(coveredMark, unCovered);
		this.metaRelation = metaRelation;
		solve_result[0]=0;
		solve_result[1] =0;
		solve_result[2] =0;
		solve_result[3] =0;
	}

	public void init() {
	}

	public static void main(String[] args) {
		long start = System.currentTimeMillis();
		int degree = Integer.valueOf(args[1]);
		String path = args[0]+String.valueOf(degree)+"/" ;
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
		// The relation object is built on the same constraint set; each addMR call below registers
		// one relation with one part per parameter in MR.
		MetaRelation metaRelation = new MetaRelation(cacs);

		// Each relation has one part per parameter, follow[id1] - source[id2] = value: mr, mr1 and
		// mr2 each swap two of p1 to p3, and mr3 adds 1 to each of p1 to p3.
		Constraint[] mr = new Constraint[param.length];
		mr[0] = metaRelation.addMrPart_1(0, "-", 0, "=", 0);
		mr[1] = metaRelation.addMrPart_1(1, "-", 2, "=", 0);
		mr[2] = metaRelation.addMrPart_1(2, "-", 1, "=", 0);
		mr[3] = metaRelation.addMrPart_1(3, "-", 3, "=", 0);
		metaRelation.addMR(mr);
		Constraint[] mr1 = new Constraint[param.length];
		mr1[0] = metaRelation.addMrPart_1(0, "-", 0, "=", 0);
		mr1[1] = metaRelation.addMrPart_1(1, "-", 1, "=", 0);
		mr1[2] = metaRelation.addMrPart_1(2, "-", 3, "=", 0);
		mr1[3] = metaRelation.addMrPart_1(3, "-", 2, "=", 0);
		metaRelation.addMR(mr1);

		Constraint[] mr2 = new Constraint[param.length];
		mr2[0] = metaRelation.addMrPart_1(0, "-", 0, "=", 0);
		mr2[1] = metaRelation.addMrPart_1(1, "-", 3, "=", 0);
		mr2[2] = metaRelation.addMrPart_1(2, "-", 2, "=", 0);
		mr2[3] = metaRelation.addMrPart_1(3, "-", 1, "=", 0);
		metaRelation.addMR(mr2);
		Constraint[] mr3 = new Constraint[param.length];
		mr3[0] = metaRelation.addMrPart_1(0, "-", 0, "=", 0);
		mr3[1] = metaRelation.addMrPart_1(1, "-", 1, "=", 1);
		mr3[2] = metaRelation.addMrPart_1(2, "-", 2, "=", 1);
		mr3[3] = metaRelation.addMrPart_1(3, "-", 3, "=", 1);
		metaRelation.addMR(mr3);
		
		// args[2] only numbers the output file, which lands in the folder built from args[0] and
		// the degree.
		int i = Integer.valueOf(args[2]);
		ART_Cons_MR art = new ART_Cons_MR(dataCenter, cacs, metaRelation);
		art.process();
		long time=System.currentTimeMillis() - start;
		System.out.print(time);
		FileWriter fileWriter = null;
		try {
			String filename = path + String.valueOf(i) + ".txt";
			fileWriter = new FileWriter(filename);
			for (int[] i1 : art.coveringArray) {
				for (int j : i1) {
					fileWriter.write(j+" ");
				}
				fileWriter.write("\r\n");
			}
			fileWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// After the elapsed time, the four solve_result counters follow on the same line, each
		// after a space.
		for(int ii = 0;ii<solve_result.length;ii++)
			System.out.print(" "+solve_result[ii]);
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
			// A fresh CoveringManage marks the chosen row's tuples and returns the new uncovered
			// count that the loop tests.
			unCovered = cm.setCover(unCovered, coveredMark, testCase);
		}
	}

	public void print(int[] array) {
		for (int i : array) {
			System.out.print(i + " ");
		}
		System.out.println();
	}

	public void print(List<int[]> array) {
		for (int[] i : array) {
			print(i);
		}
	}

	public TestCase select() {
		TestCase result = null;
		int adap = 0;
		int stop = 0;
		// Rounds repeat while no candidate covers an uncovered tuple. In such a round the first
		// candidate becomes the result, and after 1001 rounds the loop breaks and returns that
		// candidate even though it covers nothing new.
		while (adap <= 0) {
			List<TestCase> cads = null;
			// roulette(1, 2) is true half the time; relation-based candidates need an existing row
			// as a source, so the first row always comes from random candidates.
			boolean rou = roulette(1, 2);
			if (rou && coveringArray.size()!=0) {
				cads = genCandidate2();
			} else {
				cads = genCandidate();
			}
			for (TestCase cad : cads) {
				int unc = getUncovered(cad.getData());
				if (unc > adap) {
					adap = unc;
					result = cad;
				}
			}
			if (adap==0) {
				result = cads.get(0);
			}
			if((++stop)>1000) {
				break;
			}
		}
		return result;
	}

	// returns true with probability i/j
	public boolean roulette(int i, int j) {

		Random r = new Random();
		// nextInt(j) yields 0 to j-1, and exactly i of those values are below i; with (1, 2), only
		// 0 out of {0, 1} returns true.
		int k = r.nextInt(j);
		if (k < i) {
			return true;
		}
		return false;
	}

	/**
	 * CANNUM fresh random cases, each built valid under the constraints.
	 */
	public List<TestCase> genCandidate() {
		List<TestCase> result = new ArrayList<>();
		for (int i = 0; i < CANNUM; i++) {
			result.add(getOneRandom());
		}
		return result;
	}

	// derives candidates from a random existing test case through the metamorphic relations
	public List<TestCase> genCandidate2() {
		Random r = new Random();
		// The source row is chosen uniformly among the rows already accepted.
		int randomIndex = r.nextInt(coveringArray.size());
		int[] source = coveringArray.get(randomIndex);
		Constraint[][] mr = new Constraint[metaRelation.MR.size()][];
		for (int i = 0; i < metaRelation.MR.size(); i++) {
			mr[i] = metaRelation.MR.get(i);
		}
		List<TestCase> result = new ArrayList<>();
		List<int[]> follows = new ArrayList<int[]>();
		for (int i = 0; i < metaRelation.MR.size(); i++) {
			// Each relation may yield several follow-up rows or null; slot 0 of solve_result goes
			// up once per relation call, whatever the outcome.
			List<int[]> tempfollows = metaRelation.genCandidateOnes(source, mr[i],solve_result);
			solve_result[0]++;
			if (tempfollows != null) {
				follows.addAll(tempfollows);
			}
		}
		if (follows != null && follows.size() > 0) {
			for (int[] f : follows) {
				TestCase t = new TestCaseImplement(f);
				result.add(t);
			}
		} else {
			// When no relation yields a follow-up, the candidates fall back to 100 random cases,
			// so select still has something to score.
			result = genCandidate();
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
			// The value for parameter i is redrawn until the prefix 0..i passes the constraints;
			// for example, the value for parameter 1 is drawn from 0 to 2 and checked together
			// with the fixed test[0].
			do {
				tempValues[i] = r.nextInt(dataCenter.param[i]);
			} while (!cons.isValidPart(tempIndexes, tempValues));
			test[i] = tempValues[i];
		}
		TestCase testCase = new TestCaseImplement(test);
		return testCase;
	}

}
