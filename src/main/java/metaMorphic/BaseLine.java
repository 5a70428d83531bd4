/*
 * Builds a constrained covering array and derives follow-up test cases from it through metamorphic
 * relations. main sets up four parameters with posted rules, registers four relations on a
 * MetaRelation, lets ART_Cons generate the source cases, and hands them to BaseLine. process pairs
 * every source with every relation in order and keeps each non-null result of genOne. Source rows
 * and then follow rows are written to one text file.
 */
package metaMorphic;

import ca.ART_Cons;

import constraint.CA_Constraint;

import interaction.DataCenter;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.chocosolver.solver.constraints.Constraint;

public class BaseLine 
{
	public List<int[]> sourceSet;
	public MetaRelation metaRelation;
	/**
	 * Filled by process source by source, one entry per relation that yields a case, so it may
	 * hold fewer than sources times relations.
	 */
	public List<int[]> followSet;
	
	public BaseLine(MetaRelation metaRelation, List<int[]> sourceSet)
	{
		this.metaRelation=metaRelation;
		this.sourceSet=sourceSet;
		this.followSet= new ArrayList<int[]>();
	}
	
	// 处理每个源测试用例
	public void process()
	{
		
		for(int[] source: sourceSet)
		{
			// A null from genOne means this relation gave no follow case for this source, so it is
			// skipped rather than stored.
			for (Constraint[] cs: metaRelation.MR) {
				int[] follow=metaRelation.genOne(source, cs);
				if (follow!=null) {
					followSet.add(follow);
				}	
			}
			
		}
	}
	
	public static void main(String args[]) 
    {
		long start = System.currentTimeMillis(); 
		
		// 解析参数
		int degree = Integer.valueOf(args[1]);
		String path = args[0] + String.valueOf(degree) + "/";
		
		// 输入的约束参数
    	int[] param =new int[4];
    	// Parameter 0 takes values 0..3 and the others 0..2, since init gives each variable the
    	// domain 0..param[i]-1.
    	param[0]=4;
    	param[1]=3;
    	param[2]=3;
    	param[3]=3;    	
    	DataCenter dataCenter=new DataCenter(param, degree);
    	CA_Constraint cacs=new CA_Constraint();
    	cacs.init(dataCenter);
    	
	    // 加约束
		cacs.addConstraint(1, "-", 2, "<=", 0, true); // p1-p2<=0
		cacs.addConstraint(2, "-", 3, "<=", 0, true); // p2-p3<=0 
		// flag false makes the last number an index, so 2 here means variable p2, not the value 2.
		cacs.addConstraint_reify(0, "=", 1, 1, "=", 2, false); // p0==1 --> p1=p2
		cacs.addConstraint_reify(0, "=", 1, 2, "!=", 3, false); // p0==1 --> p2!=p3
		cacs.addConstraint_reify(0, "=", 3, 1, "=", 2, false); // p0==3 --> p1=p2
		cacs.addConstraint_reify(0, "=", 3, 2, "=", 3, false); // p0==3 --> p2=p3
		cacs.addConstraint_reify(0, "!=", 2, 1, "=", 0, 2, "=", 0, 3, "=", 2); // !(p0!=2 && p1=0 && p2=0 && p3=2)
		cacs.addConstraint_reify(0, "=", 2, 1, "=", 2, 2, "=", 2, 3, "=", 2); // !(p0=2 && p1=2 && p2=2 && p3=2)
    		
	    
	    
	    // 设置metamorphic relation
	    MetaRelation metaRelation=new MetaRelation(cacs);
	    // Each relation holds one part per parameter, stored in parameter order.
	    Constraint[] mr=new Constraint[param.length];
	    
	    // p0-p0=0
	    // p1-p2=0
	    // p2-p1=0
	    // p3-p3=0
    	mr[0]=metaRelation.addMrPart_1(0, "-", 0, "=", 0);
    	mr[1]=metaRelation.addMrPart_1(1, "-", 2, "=", 0);
    	mr[2]=metaRelation.addMrPart_1(2, "-", 1, "=", 0);
    	mr[3]=metaRelation.addMrPart_1(3, "-", 3, "=", 0);
    	metaRelation.addMR(mr);

    	// p0-p0=0
	    // p1-p1=0
	    // p2-p3=0
	    // p3-p2=0
    	Constraint[] mr1=new Constraint[param.length];
    	mr1[0]=metaRelation.addMrPart_1(0, "-", 0, "=", 0);
    	mr1[1]=metaRelation.addMrPart_1(1, "-", 1, "=", 0);
    	mr1[2]=metaRelation.addMrPart_1(2, "-", 3, "=", 0);
    	mr1[3]=metaRelation.addMrPart_1(3, "-", 2, "=", 0);
    	metaRelation.addMR(mr1);          	
	 
		// p0-p0=0
	    // p1-p3=0
	    // p2-p2=0
	    // p3-p1=0
    	Constraint[] mr2=new Constraint[param.length];
    	mr2[0]=metaRelation.addMrPart_1(0, "-", 0, "=", 0);
    	mr2[1]=metaRelation.addMrPart_1(1, "-", 3, "=", 0);
    	mr2[2]=metaRelation.addMrPart_1(2, "-", 2, "=", 0);
    	mr2[3]=metaRelation.addMrPart_1(3, "-", 1, "=", 0);
    	metaRelation.addMR(mr2);    	
     	
		// p0-p0=0 
	    // p1-p1=1
	    // p2-p2=1
	    // p3-p3=1
    	Constraint[] mr3=new Constraint[param.length];
    	// Unlike the three swaps above, this relation puts 1 on the right for parameters 1 to 3.
    	mr3[0]=metaRelation.addMrPart_1(0, "-", 0, "=", 0);
    	mr3[1]=metaRelation.addMrPart_1(1, "-", 1, "=", 1);
    	mr3[2]=metaRelation.addMrPart_1(2, "-", 2, "=", 1);
    	mr3[3]=metaRelation.addMrPart_1(3, "-", 3, "=", 1);
    	metaRelation.addMR(mr3);
    	
    	// 输出文件编号
    	int inputi = Integer.valueOf(args[2]);

    	ART_Cons art=new ART_Cons(dataCenter, cacs);
    	art.process();
    	
    	
    	// 文件路径
    	FileWriter fileWriter = null;
		String filename = path+String.valueOf(inputi)+".txt";
		try {
	        fileWriter = new FileWriter(filename);
			for (int[] i:art.coveringArray) {
				for (int j:i) {
					fileWriter.write(j+" ");
				}
				fileWriter.write("\r\n");
			}
			BaseLine baseLine=new BaseLine(metaRelation, art.coveringArray);
			baseLine.process();
			
			// The printed time covers generation, writing the source rows and deriving follow
			// cases, but not writing the follow rows.
			long time = System.currentTimeMillis()- start; 
			System.out.print(time);
			
			// Follow rows come after all source rows in the same file, each as space-separated
			// values ending in CRLF.
			for (int[] i: baseLine.followSet) {
				for (int j:i) {
					fileWriter.write(j+" ");
				}
				fileWriter.write("\r\n");
			}
			
			fileWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
}
