package com.fc.tuple;

import com.fc.testObject.TestCaseImplement;

import interaction.DataCenter;

import java.util.Arrays;
import java.util.List;

/**
 * Numbers the degree-way tuples from 0 to coveringArrayNum - 1: the parameter sets in
 * lexicographic order, and within each set the values as a mixed-radix number, last index fastest.
 */
public class DealTupleOfIndex {
	public DataCenter dataCenter;
	// the parameter indexes of each set, and the number of its first tuple
	private int[][] paramSets;
	private int[] firstIndex;

	public DealTupleOfIndex(DataCenter dataCenter) {
		this.dataCenter = dataCenter;
		Tuple all = new Tuple(dataCenter.n, new TestCaseImplement(dataCenter.n));
		int[] indexset = new int[dataCenter.n];
		for (int i = 0; i < indexset.length; i++) {
			indexset[i] = i;
		}
		all.setParamIndex(indexset);
		// The sets come out in lexicographic order, and that order fixes the numbering.
		List<Tuple> sets = all.getChildTuplesByDegree(dataCenter.degree);
		paramSets = new int[sets.size()][];
		firstIndex = new int[sets.size() + 1];
		for (int k = 0; k < sets.size(); k++) {
			paramSets[k] = sets.get(k).getParamIndex();
			int count = 1;
			for (int p : paramSets[k]) {
				count *= dataCenter.param[p];
			}
			// Example: param {4,3,3,3}, degree 2: the sets {0,1} and {0,2} hold 12 tuples each, so
			// firstIndex starts 0, 12, 24.
			firstIndex[k + 1] = firstIndex[k] + count;
		}
	}

	public int getIndexOfTuple(Tuple tuple) {
		int k = 0;
		// The tuple's indexes must be ascending and equal one set, or k runs past the end.
		while (!Arrays.equals(paramSets[k], tuple.getParamIndex())) {
			k++;
		}
		int[] values = tuple.getParamValue();
		int offset = 0;
		for (int i = 0; i < values.length; i++) {
			// Example: set {0,1} with param {4,3}, values (2,1): offset is 2*3+1 = 7.
			offset = offset * dataCenter.param[paramSets[k][i]] + values[i];
		}
		return firstIndex[k] + offset;
	}

	public Tuple getTupleFromIndex(int index) {
		int k = 0;
		// index must lie in 0..coveringArrayNum-1, else this reads past firstIndex.
		while (firstIndex[k + 1] <= index) {
			k++;
		}
		TestCaseImplement testCase = new TestCaseImplement(dataCenter.n);
		int offset = index - firstIndex[k];
		// Undoes the mixed-radix sum, starting from the last index, the fastest digit.
		for (int i = paramSets[k].length - 1; i >= 0; i--) {
			int p = paramSets[k][i];
			testCase.set(p, offset % dataCenter.param[p]);
			offset /= dataCenter.param[p];
		}
		Tuple tuple = new Tuple(paramSets[k].length, testCase);
		tuple.setParamIndex(paramSets[k].clone());
		return tuple;
	}
}
