/*
 * Holds one row as an int array; the array constructor keeps the caller's array, so set writes
 * into it.
 */
package com.fc.testObject;

public class TestCaseImplement implements TestCase {
	private int[] data;

	// a row of length values, all 0
	public TestCaseImplement(int length) {
		data = new int[length];
	}

	public TestCaseImplement(int[] data) {
		this.data = data;
	}

	public void set(int index, int value) {
		data[index] = value;
	}

	public int[] getData() {
		return data;
	}
}
