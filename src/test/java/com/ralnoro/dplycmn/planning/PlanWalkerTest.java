/*
 * Checks the order in which PlanWalker.walk raises handler events over the full plan, recording
 * each event as a token. By default, offerings and their relationships come first, then each
 * machine depth first through its placements, their relationships and nested placements. The
 * second test overrides the handler's type list and inclusion hooks to change what is visited and
 * in which order.
 */
package com.ralnoro.dplycmn.planning;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class PlanWalkerTest
{
    /** Records each event as a short token. */
    private static class Recorder extends PlanWalker.Handler
    {
        final StringBuilder trace = new StringBuilder();

        void add(String token)
        {
            // Tokens are joined by single spaces, so a whole walk compares as one string.
            trace.append(trace.length() > 0 ? " " : "").append(token);
        }

        @Override public void startPlan(Plan plan) { add("plan"); }
        @Override public void finishPlan(Plan plan) { add("/plan"); }
        @Override public void startOffering(Offering offering) { add("off:" + offering.getCode()); }
        @Override public void finishOffering(Offering offering) { add("/off"); }
        @Override public void startMachine(Machine machine) { add("mach:" + machine.getName()); }
        @Override public void finishMachine(Machine machine) { add("/mach"); }
        @Override public void finishPlacement(Placement placement, PlanDictionary.Entry type) { add("/" + placement.getCode()); }
        @Override public void finishRelationship(ComponentRelationship rel) { add("/rel"); }

        @Override
        public void startPlacement(Placement placement, PlanDictionary.Entry type)
        {
            // In the default walk the type's XML value is null, which is why those tokens read
            // "null:CODE".
            add(type.getXmlValue() + ":" + placement.getCode());
        }

        @Override
        public void startRelationship(ComponentRelationship rel)
        {
            add(rel.getSubject().getCode() + ">" + rel.getPredicate().getCode());
        }
    }

    @Test
    public void walkVisitsOfferingsThenMachinesDepthFirst() throws Exception
    {
        Recorder recorder = new Recorder();
        PlanWalker.walk(TestPlans.full(), recorder);
        // Each placement is visited once in code order, with every relationship it takes part in.
        // WEB shows both BASE>WEB and SRV>WEB, and TIER shows OFFA>TIER.
        assertEquals("plan off:OFFA OFFA>TIER /rel /off off:OFFB /off"
            + " mach:Server"
            + " null:BASE BASE>WEB /rel /BASE"
            + " null:SRV SRV>WEB /rel /SRV"
            + " null:TIER OFFA>TIER /rel /TIER"
            + " null:WEB BASE>WEB /rel SRV>WEB /rel /WEB /mach"
            + " mach:Clients null:CLIENT /CLIENT null:GROUP null:SUB /SUB /GROUP /mach /plan",
            recorder.trace.toString());
    }

    @Test
    public void walkHonoursRequestedTypesInclusionAndSortOrder() throws Exception
    {
        Recorder recorder = new Recorder()
        {
            @Override
            public List<PlanDictionary.Entry> getChildPlacementTypes()
            {
                // PLACEMENT_CONFIGURED is repeated and PLAN is no placement type, yet the trace
                // shows configured, then installed, then container placements once each.
                return Arrays.asList(PlanWalker.PLACEMENT_CONFIGURED, PlanWalker.PLACEMENT_INSTALL,
                    PlanWalker.PLACEMENT_CONFIGURED, PlanDictionary.Entry.PLAN, PlanWalker.PLACEMENT_CONTAINER);
            }

            @Override
            public boolean includeChildPlacement(Container<Placement> container, Placement placement,
                PlanDictionary.Entry type)
            {
                // Excluding GROUP also drops SUB, which is reached only through it.
                return !"GROUP".equals(placement.getCode());
            }

            @Override
            public boolean includeRelationship(Component component, PlanDictionary.Entry type,
                ComponentRelationship rel)
            {
                // Dropping "uses" removes BASE>WEB from both BASE and WEB.
                return !rel.getVerbs().contains("uses");
            }
        };
        PlanWalker.walk(TestPlans.full(), recorder);
        // Configured placements follow config sequence (BASE 1, WEB 2, SRV 3) rather than code
        // order, and each type lists only its own placements.
        assertEquals("plan off:OFFA OFFA>TIER /rel /off off:OFFB /off"
            + " mach:Server"
            + " ConfiguredComponent:BASE /BASE"
            + " ConfiguredComponent:WEB SRV>WEB /rel /WEB"
            + " ConfiguredComponent:SRV SRV>WEB /rel /SRV"
            + " DeployedComponent:BASE /BASE"
            + " SoftwareComponent:TIER OFFA>TIER /rel /TIER /mach"
            + " mach:Clients DeployedComponent:CLIENT /CLIENT /mach /plan",
            recorder.trace.toString());
    }
}
