/*
 * Checks what a loaded machine reports it deploys: which placements are installed, configured,
 * tiers or prerequisites, which machine owns each step, and which placements a step is expected to
 * configure. The second test traces how first steps, forced steps and "signals reconfiguration"
 * pick the placements for a step. The last builds a small plan in which a "delivers" or "signals"
 * relationship does not take effect.
 */
package com.ralnoro.dplycmn.planning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.SortedMap;

import org.junit.Test;

public class MachineTest
{
    @Test
    public void answersWhatMachinesDeploy() throws Exception
    {
        Plan plan = TestPlans.full();
        Machine server = TestPlans.machine(plan, "Server");
        Machine clients = TestPlans.machine(plan, "Clients");

        // Only BASE has a DeployedComponent element on Server, while WEB and SRV appear only as
        // ConfiguredComponent elements and so show up only in the configured list.
        assertEquals("BASE", TestPlans.codes(server.getInstalledPlacements()));
        assertEquals("BASE,WEB,SRV", TestPlans.codes(server.getAllConfiguredPlacements()));
        assertEquals("TIER", TestPlans.codes(server.getTierPlacements()));
        assertEquals("BASE", TestPlans.codes(server.getPrereqPlacements()));

        // Steps are gathered across machines: Server's properties name steps 1 to 3, and the
        // StepLabel_4 attribute on Clients names step 4, so step 3 maps to Server and step 4 to
        // Clients.
        SortedMap<Integer, Machine> steps = plan.getStepsToMachines();
        assertEquals("[1, 2, 3, 4]", steps.keySet().toString());
        assertSame(server, steps.get(3));
        assertSame(clients, steps.get(4));
        // The version follows the name only when the offering has one, and Offering B has no
        // SoftwareVersion.
        assertEquals("Offering A 1.0, Offering B", plan.createOfferingListString());

        assertEquals("TIER", TestPlans.codes(plan.getOfferings().first().getDeliveredPlacements()));
        // SUB sits inside GROUP, so its machine is found through the container chain, while a
        // Placement made directly has no container and gives null.
        Placement sub = TestPlans.placement(TestPlans.placement(clients, "GROUP"), "SUB");
        assertSame(clients, sub.getContainingMachine());
        assertNull(new Placement().getContainingMachine());
        // SRV is the subject of the "signals reconfiguration" relationship that names WEB, so WEB
        // is what SRV signals.
        assertEquals("WEB", TestPlans.codes(TestPlans.placement(server, "SRV").getSignaledConfigurations()));
    }

    @Test
    public void expectedConfiguredPlacementsFollowFirstAndForcedSteps() throws Exception
    {
        Machine server = TestPlans.machine(TestPlans.full(), "Server");
        // Step 1 is the first step of BASE and SRV; SRV signals reconfiguration of WEB.
        assertEquals("BASE,WEB,SRV", TestPlans.codes(server.getExpectedConfiguredPlacements(1)));
        // Step 2 is the first step of WEB but a later, unforced step of SRV.
        assertEquals("WEB", TestPlans.codes(server.getExpectedConfiguredPlacements(2)));
        // Step 3 is a later step of WEB, taken because it is forced.
        assertEquals("WEB", TestPlans.codes(server.getExpectedConfiguredPlacements(3)));
        // No placement on Server names step 4, so the expected set is empty.
        assertEquals("", TestPlans.codes(server.getExpectedConfiguredPlacements(4)));
    }

    @Test
    public void tiersNeedDeliveringOfferingsAndSignalsNeedConfiguredPlacements() throws Exception
    {
        // T1 delivers the offering with ChangeState='false', and T2 delivers T1 rather than an
        // offering. Neither becomes a tier, and the offering's delivered list stays empty.
        Plan plan = TestPlans.plan("<SoftwareComponent Id='off' ProductIdentifier='OFF' AsOfDate='2026-01-01'/>"
            + "<Machine Id='m1' Name='Server'><DeployedComponents>"
            + "<SoftwareComponent Id='t1' ProductIdentifier='T1'><ImplementedObjects>"
            + "<SoftwareComponent ObjRef='off' Desc='delivers' ChangeState='false'/></ImplementedObjects>"
            + "</SoftwareComponent>"
            + "<SoftwareComponent Id='t2' ProductIdentifier='T2'><ImplementedObjects>"
            + "<SoftwareComponent ObjRef='t1' Desc='delivers'/></ImplementedObjects></SoftwareComponent>"
            + "<DeployedComponent Id='i' ProductIdentifier='I'><ImplementedObjects>"
            + "<ConfiguredComponent ObjRef='c' Desc='signals additional instance'/></ImplementedObjects>"
            + "</DeployedComponent>"
            + "<ConfiguredComponent Id='c' ProductIdentifier='C'><ImplementedObjects>"
            + "<ConfiguredComponent ObjRef='c2' Desc='signals, reconfiguration'/></ImplementedObjects>"
            + "</ConfiguredComponent>"
            + "<ConfiguredComponent Id='c2' ProductIdentifier='C2'/>"
            + "</DeployedComponents></Machine>");
        Machine server = TestPlans.machine(plan, "Server");
        assertFalse(TestPlans.placement(server, "T1").isTier());
        assertFalse(TestPlans.placement(server, "T2").isTier());
        assertTrue(TestPlans.placement(server, "T2").isContainerOnly());
        assertTrue(plan.getOfferings().first().getDeliveredPlacements().isEmpty());
        assertEquals("", TestPlans.codes(server.getTierPlacements()));
        // C signals a placement that is only installed; C2 signals with a verb it does not know.
        assertTrue(TestPlans.placement(server, "C").getSignaledConfigurations().isEmpty());
        // C2's verb "signals, reconfiguration" differs from the recognised "signals
        // reconfiguration" form, so nothing is signalled.
        assertTrue(TestPlans.placement(server, "C2").getSignaledConfigurations().isEmpty());
    }
}
