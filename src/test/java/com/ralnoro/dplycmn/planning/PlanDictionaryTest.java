/*
 * Checks PlanDictionary's readers, which take a plan object and an XML property name and return
 * the value as a string, and checks the listing printed by Entry.main. A name that belongs to
 * another object kind gives null, and an entry with no value reader throws
 * UnsupportedOperationException.
 */
package com.ralnoro.dplycmn.planning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class PlanDictionaryTest
{
    @Test
    public void readsValuesByXmlName() throws Exception
    {
        Plan plan = TestPlans.full();
        Machine server = TestPlans.machine(plan, "Server");
        Offering offering = plan.getOfferings().first();
        Placement web = TestPlans.placement(server, "WEB");

        assertEquals("Customer", PlanDictionary.getPlanValue(plan, "CustomerName"));
        assertEquals("Test plan", PlanDictionary.getPlanValue(plan, "Name"));
        assertEquals("16 GB", PlanDictionary.getMachineValue(server, "RAM"));
        // Server in FULL has no MachTopoName attribute, so this reads the standard name assigned
        // during load.
        assertEquals("Server", PlanDictionary.getMachineValue(server, "MachTopoName"));
        // Boolean properties come back as text.
        assertEquals("false", PlanDictionary.getMachineValue(server, "IsOptional"));
        assertEquals("1.0", PlanDictionary.getOfferingValue(offering, "SoftwareVersion"));
        // A property the placement lacks reads as "", keeping null for names the dictionary
        // rejects for this kind.
        assertEquals("", PlanDictionary.getPlacementValue(web, "Platform"));
        assertEquals("WEB", PlanDictionary.getPlacementValue(web, "ProductIdentifier"));
        // A placement is accepted as a component as well.
        assertEquals("Web", PlanDictionary.getComponentValue(web, "ProductName"));
    }

    @Test
    public void unknownNamesGiveNullAndEntriesWithoutValueThrow() throws Exception
    {
        Plan plan = TestPlans.full();
        Machine server = TestPlans.machine(plan, "Server");
        assertNull(PlanDictionary.getPlanValue(plan, "RAM"));
        assertNull(PlanDictionary.getMachineValue(server, "CustomerName"));
        assertNull(PlanDictionary.getOfferingValue(plan.getOfferings().first(), "Nope"));
        // StepLabel_1 is a machine property, so a placement gives null.
        assertNull(PlanDictionary.getPlacementValue(TestPlans.placement(server, "WEB"), "StepLabel_1"));
        try
        {
            PlanDictionary.getOfferingValue(plan.getOfferings().first(), "AsOfDate");
            fail("AsOfDate has no value reader");
        }
        catch (UnsupportedOperationException expected)
        {
            // expected
        }
    }

    @Test
    public void entryMainListsTheDictionary()
    {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        PrintStream saved = System.out;
        // Entry.main prints to System.out, so the output is captured and the original stream is
        // restored in finally even if main throws.
        System.setOut(new PrintStream(buffer, true));
        try
        {
            PlanDictionary.Entry.main(new String[0]);
        }
        finally
        {
            System.setOut(saved);
        }
        String listing = buffer.toString();
        assertTrue(listing, listing.startsWith(
            "[entry] name: PLAN_CONFIG_DIRECTORY, XML value: ConfigDirectory, display value: Configuration directory"));
        // One line per entry, so the line count equals the number of entries.
        assertEquals(PlanDictionary.Entry.values().length, listing.split("\n").length);
    }
}
