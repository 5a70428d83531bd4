/*
 * Wraps a Choco constraint model over one integer variable per parameter, so a covering array
 * generator can tell which parameter-value combinations the posted rules allow. init must run
 * first: it builds the model and variables from the DataCenter's parameter sizes, after which the
 * addConstraint methods post permanent rules. Tuples and index/value pairs are tested by
 * temporarily posting equality constraints, solving once, resetting the solver and unposting them.
 * dealConstraint runs this check over every tuple index, marks the unsatisfiable ones and records
 * them in forbids, which isValidPart(Tuple) later consults without calling the solver.
 */
package constraint;

import ca.ART;

import com.fc.tuple.DealTupleOfIndex;
import com.fc.tuple.Tuple;

import interaction.DataCenter;

import java.util.ArrayList;
import java.util.List;

import org.chocosolver.solver.Model;
import org.chocosolver.solver.Solver;
import org.chocosolver.solver.constraints.Constraint;
import org.chocosolver.solver.variables.BoolVar;
import org.chocosolver.solver.variables.IntVar;

public class CA_Constraint {
	public DataCenter dataCenter;
	public DealTupleOfIndex DOI;
	/**
	 * Variable i stands for parameter i with domain 0..param[i]-1; every constraint method indexes
	 * into it by parameter number.
	 */
	public IntVar[] vars;
	public Model model;
	/**
	 * Tuples that dealConstraint found unsatisfiable under the posted rules; empty until it runs.
	 */
	public List<Tuple> forbids;
	
    public int[] getSolution(Model model, int[] param,int[] source){  
    	int[] follow =new int[source.length];
    	int n=param.length;
        IntVar[] vars = new IntVar[n];
        for (int i = 0; i < n ; i++) {  
            vars[i] = model.intVar("Q_" + i, 0, param[i]-1);  
        }
        return follow;
    } 
    
	/**
	 * Must run before the other instance methods shown, since they read model, vars or DOI.
	 * Calling it again replaces the model, dropping every rule posted so far.
	 */
	public void init(DataCenter dataCenter) {
		this.dataCenter=dataCenter;
		this.DOI=new DealTupleOfIndex(dataCenter);
		model =new Model();
    	int n=dataCenter.param.length;
    	int[] param=dataCenter.param;
		vars = new IntVar[n];
		for (int i = 0; i < n ; i++) {  
		    vars[i] = model.intVar("Q_" + i, 0, param[i]-1);  
		}
		forbids=new ArrayList<Tuple>();
	}

	// t0 + t1 < 3
	// flag：指明右侧是值还是另一个下标对应的值。true表示值
	public void addConstraint(int id1, String op1, int id2, String op2, int valueOrId,boolean flag) {
		// Example: (1, "+", 2, "<", 3, true) posts p1 + p2 < 3, while the same call with false
		// would compare against vars[3].
		if (flag) {
			model.arithm(vars[id1], op1, vars[id2], op2, valueOrId).post();
		}else{
			model.arithm(vars[id1], op1, vars[id2], op2, vars[valueOrId]).post();
		}
	}

	// t0<t1
	public void addConstraint(int id1, String op1, int valueOrId,boolean flag) {
		// Example: (0, "<", 1, false) compares against vars[1], giving p0 < p1; with true it would
		// be p0 < 1.
		if (flag) {
			model.arithm(vars[id1], op1, valueOrId).post();
		}else{
			model.arithm(vars[id1], op1, vars[valueOrId]).post();
		}
	}

	// if (t0=1) t1==2
    // 右侧值或下标对应的值
 	public void addConstraint_reify(int id1, String op1, int value1, int id2, String op2, int value2, boolean flag) {
 		// ifThen posts the implication itself, so no post call follows; whenever the condition on
 		// vars[id1] is false the consequence is left free.
 		if (flag) {
 			model.ifThen(model.arithm(vars[id1], op1, value1),
    				model.arithm(vars[id2], op2, value2));
 		}else{
 			model.ifThen(model.arithm(vars[id1], op1, value1),
 					model.arithm(vars[id2], op2, vars[value2]));
 		}
	}
 	
	// 三个条件不能同时成立: !(t0=1 and t1==2 and t2==3)
	public void addConstraint_reify(int id1, String op1, int value1, int id2, String op2, int value2,
			int id3, String op3, int value3) {
		// Each reify yields a BoolVar equal to 1 exactly when its condition holds; requiring their
		// sum below 3 rules out only the case where all three are 1.
		BoolVar c1 = model.arithm(vars[id1], op1, value1).reify();
		BoolVar c2 = model.arithm(vars[id2], op2, value2).reify();
		BoolVar c3 = model.arithm(vars[id3], op3, value3).reify();
		model.sum(new BoolVar[]{c1,c2,c3}, "<", 3).post();
	}
	
	// 四个条件不能同时成立
	public void addConstraint_reify(int id1, String op1, int value1, int id2, String op2, int value2,
			int id3, String op3, int value3, int id4, String op4, int value4) {
		BoolVar c1 = model.arithm(vars[id1], op1, value1).reify();
		BoolVar c2 = model.arithm(vars[id2], op2, value2).reify();
		BoolVar c3 = model.arithm(vars[id3], op3, value3).reify();
		BoolVar c4 = model.arithm(vars[id4], op4, value4).reify();
		// Sum below 4 rules out only assignments meeting all four conditions, e.g. p0=2, p1=2,
		// p2=2, p3=2 as posted in BaseLine.
		model.sum(new BoolVar[]{c1,c2,c3,c4}, "<", 4).post();
	}
	
	// 把一个tuple实现为约束
	// p0=1,p1=2
	public Constraint[] setTuple(Tuple t) {
		// One equality per parameter in the tuple; they are built but not posted, so callers
		// decide when to post and unpost them.
		Constraint[] temp = new Constraint[t.getDegree()];
		for (int i = 0; i<t.getDegree(); i++) {
			int index = t.getParamIndex()[i];
			int value = t.getParamValue()[i];
			temp[i] = model.arithm(vars[index], "=", value);
		}
		return temp;
	}
	
	public void postCons(Constraint[] cons) {
		for (Constraint i : cons) {
			model.post(i);
		}
	}
	
	public void unPostCons(Constraint[] cons) {
		for (Constraint i : cons) {
			model.unpost(i);
		}
	}
	
	public void printCurrentSolution() {
		for (int i=0; i<vars.length; i++) {
			System.out.print("P"+i+": "+vars[i].toString()+" ,");
		}
		System.out.println();
	}

	/**
	 * Consults only the forbids list, so the result reflects dealConstraint's last run; with an
	 * empty list every tuple passes.
	 */
	public boolean isValidPart(Tuple t) {
		boolean result=true;
		for (Tuple i: forbids) {
			if (t.contains(i)) {
				result=false;
				break;
			}
		}
		return result;
	}
	
	public boolean isValidPart(int[] indexes, int[] values) {
		
		// indexes and values are read as parallel arrays, so values must be at least as long as
		// indexes.
		Constraint[] temp = new Constraint[indexes.length];
		for (int i = 0; i<temp.length; i++) {
			int index = indexes[i];
			int value = values[i];
			temp[i] = model.arithm(vars[index], "=", value);
		}		
		
		Solver solver=model.getSolver();  //获取约束模型求解器
		
		// 假如约束之后有解, 那么被约束的部分有效, 反之无效
		postCons(temp);
		boolean valid = solver.solve();
		// reset clears the search state so the next solve starts fresh, and unposting afterwards
		// removes the temporary equalities so later checks see only the permanent rules.
		solver.reset();
		unPostCons(temp);
		
		return valid;
	}
	
	// 测试实现的约束是否有效
	public void test(){
		Tuple t=DOI.getTupleFromIndex(0);
		Constraint[] consTemp = setTuple(t);
		postCons(consTemp);

		Tuple t1=DOI.getTupleFromIndex(dataCenter.coveringArrayNum-1);
		consTemp = setTuple(t1);
		postCons(consTemp);
		int i = 0;
		Solver solver=model.getSolver();  //获取约束模型求解器
		
		// Each call to solve moves to the next solution until none remain, so this loop prints
		// every assignment that meets the posted rules and tuples.
		while (solver.solve()) {
		    i += 1;
		    System.out.println(i);
		    printCurrentSolution();
		}
		
		solver.reset();
        unPostCons(consTemp); // Unpost previously posted constraint
        
		Tuple t2=DOI.getTupleFromIndex(dataCenter.coveringArrayNum-2);
		consTemp = setTuple(t2);
		postCons(consTemp);
		
		while (solver.solve()) {
		    i += 1;
		    System.out.println(i);
		    printCurrentSolution();
		}
	}
	
	// 把约束产生tuple输入CA模型 不存在与约束集冲突的tuple
	public Integer dealConstraint(int[] coveredMark, Integer Uncovered) {
		
		Solver solver=model.getSolver();  //获取约束模型求解器
		
		// Each index is turned into its tuple and tested alone against the posted rules. With
		// main's rules p1 + p2 < 3 and p0 < p1, a tuple setting p1=2 and p2=1 sums to 3, so solve
		// fails and that tuple is marked 1 and forbidden.
		for (int i=0; i<coveredMark.length; i++) {
			Tuple t=DOI.getTupleFromIndex(i);
			Constraint[] consTemp = setTuple(t);
			postCons(consTemp);
			
			boolean valid=solver.solve();
			if (!valid) {
				coveredMark[i]=1; // 0表示未在约束中出现过，1表示此tuple与约束冲突，不应被选择
				// Uncovered is a local boxed copy, so the caller sees the decrease only through
				// the return value.
				Uncovered--;
				forbids.add(t);
			}
			
			solver.reset();
			unPostCons(consTemp);

		}
		
		return Uncovered;
	}
	
	/**
	 * Builds four parameters of three values each at strength 2, posts two rules and prints the
	 * tuples they forbid.
	 */
	public static void main(String[] args) {
    	int[] param=new int[4];
    	for (int i=0; i<param.length; i++) {
    		param[i]=3;
    	}
    	DataCenter dataCenter=new DataCenter(param, 2);
    	CA_Constraint cacs=new CA_Constraint();
    	cacs.init(dataCenter);
    	cacs.addConstraint(1, "+", 2, "<", 3, true);
    	cacs.addConstraint(0,"<",1, false);
    	ART art=new ART(dataCenter);
		
		// 处理约束, 输出与约束冲突的tuple
		cacs.dealConstraint(art.coveredMark, art.coveredMark.length);
		for (Tuple forbidden: cacs.forbids) {
			System.out.println(forbidden.toString());
		}
    }
}
