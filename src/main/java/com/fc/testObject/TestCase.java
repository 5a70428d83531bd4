package com.fc.testObject;

/**
 * A row: one value for each parameter.
 */
public interface TestCase {
	public void set(int index, int value);

	/**
	 * Tuple reads values from this array by parameter index.
	 */
	public int[] getData();
}
