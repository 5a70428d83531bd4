/*
 * Generates a fixed number of random test cases that satisfy the constraints, with no selection by
 * coverage. process fills coveringArray until it holds testcase_number rows. main times that step,
 * then marks every row's tuples in coveredMark through CoveringManage, and finally writes the rows
 * to a file named by the run index.
 */
package ca;

import com.fc.testObject.TestCase;
import com.fc.testObject.TestCaseImplement;
import com.fc.tuple.DealTupleOfIndex;

import constraint.CA_Constraint;

import interaction.CoveringManage;
import interaction.DataCenter;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Random_Test {
	public static long start;
	/**
	 * Target row count, taken from args[3] in main.
	 */
	public Integer testcase_number;
	public int[] coveredMark;
	public Integer unCovered;
	public List<int[]> coveringArray = new ArrayList<>();  
	public DataCenter dataCenter;
	public DealTupleOfIndex DOI;
	public CA_Constraint cons;

	public Random_Test(DataCenter dataCenter, CA_Constraint cons, Integer temp_testcase_number) {
		coveredMark = new int[dataCenter.coveringArrayNum];
		unCovered = coveredMark.length;
		this.dataCenter = dataCenter;
		DOI = new DealTupleOfIndex(dataCenter);
		this.cons = cons;
		// The constraint set never touches coveredMark here, so unCovered starts at the full tuple
		// count.
		this.testcase_number = temp_testcase_number;
	}


	public static void main(String[] args) {
		start = System.currentTimeMillis();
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
		int i =Integer.valueOf(args[2]);
		Random_Test art = new Random_Test(dataCenter, cacs, Integer.valueOf(args[3]));
		art.process();
		// The time covers setup and random generation only; the coverage marking below is not
		// included.
		long time=System.currentTimeMillis() - start;
		System.out.print(time);
		for(int [] temptestcase : art.coveringArray) {
			CoveringManage cm = new CoveringManage(dataCenter);
			// Each row's tuples are marked and unCovered lowered; only the rows, not these counts,
			// go to the file.
			art.unCovered = cm.setCover(art.unCovered, art.coveredMark, temptestcase);
		}
		FileWriter fileWriter = null;
		// With args "out/", "2" and "5" the file is out/2/5.txt.
		String filename = path+String.valueOf(i)+".txt";
		try {
			fileWriter = new FileWriter(filename);
			for (int[] ii : art.coveringArray) {
				for(int j:ii) {
					fileWriter.write(j+" ");
				}
				fileWriter.write("\r\n");
			}
			fileWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public int count_cover(int degree,int param) {
		
		return 0;
	}
	
	
	
	public void process() {
		// Each row is appended without comparing it to earlier rows, so repeats can occur.
		while ((coveringArray.size()<testcase_number)) {
			int[] testCase = getOneRandom().getData();
			coveringArray.add(testCase);
			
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
			// the first value is drawn from 0 to 3 and checked alone, and later values are checked
			// together with the fixed earlier ones.
			do {
				tempValues[i] = r.nextInt(dataCenter.param[i]);
			} while (!cons.isValidPart(tempIndexes, tempValues));
			test[i] = tempValues[i];
		}
		TestCase testCase = new TestCaseImplement(test);
		return testCase;
	}

}
