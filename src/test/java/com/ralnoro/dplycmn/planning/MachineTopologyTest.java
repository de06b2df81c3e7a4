/*
 * Checks how a plan is matched to a standard machine topology and how each machine then gets its
 * standard name. An explicit StandardTopology plan property wins; otherwise a best match is taken
 * over the set of machine names. The names helper builds the string sets that findBestMatchTopo
 * and getMatchingMachDefs take.
 */
package com.ralnoro.dplycmn.planning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

public class MachineTopologyTest
{
    /**
     * A set, so duplicate names collapse and their order plays no part in matching.
     */
    private static Set<String> names(String... names)
    {
        return new HashSet<String>(Arrays.asList(names));
    }

    @Test
    public void loadAlignsMachinesToBestMatchingTopology() throws Exception
    {
        Plan plan = TestPlans.full();
        assertSame(MachineTopology.THREE_MACHINES, plan.getStandardTopology());
        assertEquals("Server", TestPlans.machine(plan, "Server").getStdTopoMachName());
        assertEquals("Clients", TestPlans.machine(plan, "Clients").getStdTopoMachName());
    }

    @Test
    public void standardTopologyPropertyMapsEachMachTopoName() throws Exception
    {
        // The property is spliced in before the closing Properties tag, so the other required plan
        // properties stay in place.
        Plan plan = PlanFactory.getPlanFromString("<Group Name='p'>"
            + TestPlans.PLAN_PROPERTIES.replace("</Properties>",
                "<Property Name='StandardTopology' DefaultValue='One Machine'/></Properties>")
            + "<Machine Id='m1' Name='a' MachTopoName='One Machine'/>"
            + "<Machine Id='m2' Name='b' MachTopoName='GMN'/>"
            + "<Machine Id='m3' Name='Server' MachTopoName='Unknown'/>"
            + "</Group>");
        assertSame(MachineTopology.ONE_MACHINE, plan.getStandardTopology());
        // With the property set, each MachTopoName is resolved, aliases such as "One Machine" and
        // "GMN" included. An unknown MachTopoName gives null even when the machine's Name would
        // match.
        assertEquals("Server, Middle Tier, and Clients", TestPlans.machine(plan, "a").getStdTopoMachName());
        assertEquals("Grid Manager Node", TestPlans.machine(plan, "b").getStdTopoMachName());
        assertNull(TestPlans.machine(plan, "Server").getStdTopoMachName());
    }

    @Test
    public void bestMatchTakesMostMatchesThenFewestMachinesThenTheDefault() throws Exception
    {
        // Ranking per the test name: most matched names, then fewest machines, then the default. A
        // lone "Clients" therefore picks TWO_MACHINES over the larger layout.
        assertSame(MachineTopology.THREE_MACHINES, Plan.findBestMatchTopo(names("Server", "Clients")));
        assertSame(MachineTopology.TWO_MACHINES, Plan.findBestMatchTopo(names("Server and Middle Tier")));
        assertSame(MachineTopology.TWO_MACHINES, Plan.findBestMatchTopo(names("Clients")));
        assertSame(MachineTopology.ONE_MACHINE, Plan.findBestMatchTopo(names("One Machine")));
        // Names that match nothing give the default topology.
        assertSame(MachineTopology.THREE_MACHINES, Plan.findBestMatchTopo(names("alpha", "beta")));

        // With no StandardTopology property, load picks the topology itself and writes its display
        // name back as the plan value. "alpha" gets no standard name, while the alias "MTN"
        // resolves to "Middle Tier Node".
        Plan plan = TestPlans.plan("<Machine Id='m1' Name='alpha'/><Machine Id='m2' Name='MTN'/>");
        assertSame(MachineTopology.THREE_MACHINES, plan.getStandardTopology());
        assertEquals("Three Machines", PlanDictionary.getPlanValue(plan, "StandardTopology"));
        assertNull(TestPlans.machine(plan, "alpha").getStdTopoMachName());
        assertEquals("Middle Tier Node", TestPlans.machine(plan, "MTN").getStdTopoMachName());
    }

    @Test
    public void nameMapsCoverStandardNamesAndAliases()
    {
        Map<String, String> current = MachineTopology.ONE_MACHINE.getCurrentMachineNameMap();
        assertEquals("Server, Middle Tier, and Clients", current.get("One Machine"));
        assertEquals("Server, Middle Tier, and Clients", current.get("Server, Middle Tier, and Clients"));
        // Only two keys: the alias and the current name itself.
        assertEquals(2, current.size());

        Map<String, MachineTopologyMachDef> matching =
            MachineTopology.FOUR_MACHINES.getMatchingMachDefs(names("Middle Tier", "Clients", "Server"));
        assertEquals(names("Middle Tier", "Clients"), matching.keySet());
        assertEquals("Clients", matching.get("Clients").getMachineName());
        assertEquals(1, MachineTopology.ONE_MACHINE.getMatchingMachDefs(names("One Machine")).size());
    }
}
