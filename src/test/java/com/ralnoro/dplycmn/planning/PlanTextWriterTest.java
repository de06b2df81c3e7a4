/*
 * Checks PlanTextWriter's two output types on the shared full plan by writing into a StringWriter
 * and searching the text. The full type includes customer data, offerings, purposes,
 * container-only components and every relationship verb. The SDW type keeps the description,
 * derived purposes, prerequisite headings and signals, and leaves the rest out.
 */
package com.ralnoro.dplycmn.planning;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.StringWriter;

import org.junit.Test;

public class PlanTextWriterTest
{
    private static String write(int outputType) throws Exception
    {
        StringWriter out = new StringWriter();
        PlanTextWriter.write(TestPlans.full(), out, outputType);
        return out.toString();
    }

    @Test
    public void writesAllContent() throws Exception
    {
        String text = write(PlanTextWriter.OUTPUT_ALL_CONTENT);
        // Labels are padded to a fixed column, so exact spacing is part of each expected line.
        assertTrue(text, text.startsWith("Name:               Test plan\n"));
        assertTrue(text, text.contains("Cust. name:         Customer\n"));
        assertTrue(text, text.contains(" Offering ---"));
        assertTrue(text, text.contains("      OFFA delivers TIER\n"));
        assertTrue(text, text.contains("  Step 3:             Third\n  Purpose:            MDS\n"));
        assertTrue(text, text.contains("   Container-only component ---"));
        assertTrue(text, text.contains("     Installed component ---"));
        assertTrue(text, text.contains("      Code:               SUB\n"));
        assertTrue(text, text.contains("    Code:               WEB\n"));
        // WEB's step numbers 2 and 3 are joined with a comma and a space.
        assertTrue(text, text.contains("      in step 2, 3\n"));
        assertTrue(text, text.contains("        SRV signals reconfiguration WEB\n"));
        // Relationships print as subject, verb, predicate, and this is the ChangeState='false'
        // "uses" relation on WEB.
        assertTrue(text, text.contains("        BASE uses WEB\n"));
    }

    @Test
    public void sdwContentLeavesOutOfferingsContainersAndOtherVerbs() throws Exception
    {
        String text = write(PlanTextWriter.OUTPUT_SDW_CONTENT);
        assertTrue(text, text.contains("Description:        A test plan\n"));
        assertTrue(text, text.contains("  Step 3:             Third\n  Derived purpose:    Middle Tier\n"));
        assertTrue(text, text.contains("        SRV signals reconfiguration WEB\n"));
        assertTrue(text, text.contains("   Prerequisite component ---"));
        assertTrue(text, text.contains("      in step 2, 3\n"));
        assertFalse(text, text.contains("Cust. name"));
        assertFalse(text, text.contains("Offering"));
        assertFalse(text, text.contains("Purpose:"));
        assertFalse(text, text.contains("Container-only"));
        // SUB is reached only through container-only GROUP, so leaving containers out removes it
        // as well.
        assertFalse(text, text.contains("SUB"));
        assertFalse(text, text.contains("uses"));
        assertFalse(text, text.contains("Ext. version"));
    }
}
