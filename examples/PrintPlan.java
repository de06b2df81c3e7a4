import java.io.File;
import java.io.OutputStreamWriter;
import java.io.Writer;

import com.ralnoro.dplycmn.planning.Plan;
import com.ralnoro.dplycmn.planning.PlanFactory;
import com.ralnoro.dplycmn.planning.PlanTextWriter;

/**
 * Loads a plan file and writes it as text to standard output.
 * Run: java -cp target/classes examples/PrintPlan.java examples/plan.xml [sdw]
 */
public class PrintPlan
{
  public static void main(String[] args) throws Exception
  {
    if (args.length < 1)
    {
      System.err.println("usage: PrintPlan <plan.xml> [sdw]");
      System.exit(2);
    }
    Plan plan = PlanFactory.getPlanFromFile(new File(args[0]));
    int outputType = (args.length > 1 && "sdw".equals(args[1]))
        ? PlanTextWriter.OUTPUT_SDW_CONTENT : PlanTextWriter.OUTPUT_ALL_CONTENT;
    Writer out = new OutputStreamWriter(System.out, PlanFactory.PLAN_XML_CHARSET);
    PlanTextWriter.write(plan, out, outputType);
  }
}
