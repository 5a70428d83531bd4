package interaction;

/**
 * The model's sizes: the value count of each parameter and the covering strength.
 */
public class DataCenter {
	public int[] param;
	public int n;
	public int degree;
	// the number of distinct degree-way tuples over all parameters
	public int coveringArrayNum;

	public DataCenter(int[] param, int degree) {
		this.param = param;
		this.n = param.length;
		this.degree = degree;
		// Example: {4,3,3,3}, degree 2: three pairs with p0 give 12 each, three others give 9
		// each, 63 in all.
		this.coveringArrayNum = countTuples(0, degree);
	}

	// tuples of left parameters chosen from the parameters from..n-1
	private int countTuples(int from, int left) {
		if (left == 0) {
			return 1;
		}
		int count = 0;
		// i stops at n - left so enough parameters remain for the rest.
		for (int i = from; i <= n - left; i++) {
			count += param[i] * countTuples(i + 1, left - 1);
		}
		return count;
	}
}
