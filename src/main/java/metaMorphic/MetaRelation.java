package metaMorphic;

import constraint.CA_Constraint;

import java.util.ArrayList;
import java.util.List;

import org.chocosolver.solver.constraints.Constraint;
import org.chocosolver.solver.variables.IntVar;

/**
 * Metamorphic relations between a source row and its follow-up row, solved on the constraint
 * model: the follow-up is the model's own row, so every follow-up obeys its constraints.
 */
public class MetaRelation {
	public CA_Constraint cons;
	// the source row, a second row of variables in the same model
	public IntVar[] sourceVars;
	public List<Constraint[]> MR = new ArrayList<Constraint[]>();

	public MetaRelation(CA_Constraint cons) {
		this.cons = cons;
		int[] param = cons.dataCenter.param;
		sourceVars = new IntVar[param.length];
		for (int i = 0; i < param.length; i++) {
			// Same domains as the follow-up row, one variable per parameter.
			sourceVars[i] = cons.model.intVar("S_" + i, 0, param[i] - 1);
		}
		// the relation parts stay unposted between uses; without this every solve warns of them
		cons.model.getSettings().setCheckDeclaredConstraints(false);
	}

	// follow[id1] op1 source[id2] op2 value, built but not posted
	public Constraint addMrPart_1(int id1, String op1, int id2, String op2, int value) {
		// e.g. (0, "-", 0, "=", 1) means follow[0] - source[0] = 1.
		return cons.model.arithm(cons.vars[id1], op1, sourceVars[id2], op2, value);
	}

	public void addMR(Constraint[] parts) {
		MR.add(parts);
	}

	// the follow-up row of source under relation, or null when no valid row satisfies it
	public int[] genOne(int[] source, Constraint[] relation) {
		// The source values are pinned by equality constraints posted together with the relation.
		Constraint[] fixed = post(source, relation);
		int[] follow = null;
		// Takes the first solution the solver finds.
		if (cons.model.getSolver().solve()) {
			follow = currentFollow();
		}
		// Removed even when there is no solution, so the next call starts from the base model.
		unPost(fixed, relation);
		return follow;
	}

	// every follow-up row of source under relation, or null when there is none
	public List<int[]> genCandidateOnes(int[] source, Constraint[] relation, Integer[] solve_result) {
		Constraint[] fixed = post(source, relation);
		List<int[]> follows = new ArrayList<int[]>();
		// Each solve gives the next solution until the search is exhausted.
		while (cons.model.getSolver().solve()) {
			follows.add(currentFollow());
		}
		unPost(fixed, relation);
		if (follows.isEmpty()) {
			// Slot 2 counts sources without a follow-up, slot 1 those with one, slot 3 all
			// follow-ups found; slot 0 is left alone.
			solve_result[2]++;
			return null;
		}
		solve_result[1]++;
		solve_result[3] += follows.size();
		return follows;
	}

	private Constraint[] post(int[] source, Constraint[] relation) {
		Constraint[] fixed = new Constraint[source.length];
		for (int i = 0; i < source.length; i++) {
			fixed[i] = cons.model.arithm(sourceVars[i], "=", source[i]);
		}
		cons.postCons(fixed);
		cons.postCons(relation);
		return fixed;
	}

	// as CA_Constraint.isValidPart, so that later checks see the base model
	private void unPost(Constraint[] fixed, Constraint[] relation) {
		// Reset before removing, so the next solve starts a fresh search.
		cons.model.getSolver().reset();
		cons.unPostCons(relation);
		cons.unPostCons(fixed);
	}

	private int[] currentFollow() {
		int[] follow = new int[cons.vars.length];
		for (int i = 0; i < follow.length; i++) {
			// Read right after a successful solve, while the variables hold the solution.
			follow[i] = cons.vars[i].getValue();
		}
		return follow;
	}
}
