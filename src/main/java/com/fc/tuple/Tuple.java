package com.fc.tuple;

import com.fc.testObject.TestCase;

import java.util.ArrayList;
import java.util.List;

/**
 * The values of a test case at degree of its parameters, the parameter indexes in ascending order.
 */
public class Tuple {
	private int degree;
	private TestCase testCase;
	private int[] paramIndex;

	public Tuple(int degree, TestCase testCase) {
		this.degree = degree;
		this.testCase = testCase;
		// All-zero placeholder until setParamIndex; its length must equal degree.
		this.paramIndex = new int[degree];
	}

	public void setParamIndex(int[] paramIndex) {
		// Stores the array without copying, so later changes to it show through.
		this.paramIndex = paramIndex;
	}

	public int[] getParamIndex() {
		return paramIndex;
	}

	public int[] getParamValue() {
		int[] values = new int[degree];
		for (int i = 0; i < degree; i++) {
			// Reads the shared test case, so the values follow any later set on it.
			values[i] = testCase.getData()[paramIndex[i]];
		}
		return values;
	}

	public int getDegree() {
		return degree;
	}

	// every sub-tuple of d of this tuple's parameters, in lexicographic order of their indexes
	public List<Tuple> getChildTuplesByDegree(int d) {
		List<Tuple> result = new ArrayList<Tuple>();
		addChildTuples(result, new int[d], 0, 0);
		return result;
	}

	private void addChildTuples(List<Tuple> result, int[] chosen, int count, int from) {
		if (count == chosen.length) {
			// Children share this tuple's test case, so they read values from the same row.
			Tuple child = new Tuple(chosen.length, testCase);
			// chosen is reused by every branch, hence the copy.
			child.setParamIndex(chosen.clone());
			result.add(child);
			return;
		}
		// The bound leaves room for the picks still to come; e.g. degree 4, d 2, count 0: i runs
		// 0..2.
		for (int i = from; i <= degree - chosen.length + count; i++) {
			chosen[count] = paramIndex[i];
			addChildTuples(result, chosen, count + 1, i + 1);
		}
	}

	// true when every index=value pair of other is also in this tuple
	public boolean contains(Tuple other) {
		int[] values = getParamValue();
		int[] otherValues = other.getParamValue();
		for (int i = 0; i < other.getDegree(); i++) {
			boolean found = false;
			for (int j = 0; j < degree; j++) {
				// Matches on index and value together, so the order of either index array does not
				// matter.
				if (paramIndex[j] == other.getParamIndex()[i] && values[j] == otherValues[i]) {
					found = true;
					break;
				}
			}
			if (!found) {
				return false;
			}
		}
		return true;
	}

	// p0=1,p1=2
	public String toString() {
		int[] values = getParamValue();
		String result = "";
		for (int i = 0; i < degree; i++) {
			if (i > 0) {
				result += ",";
			}
			// Same text that JobModel.tuples builds, so the tests compare the two as strings.
			result += "p" + paramIndex[i] + "=" + values[i];
		}
		return result;
	}
}
