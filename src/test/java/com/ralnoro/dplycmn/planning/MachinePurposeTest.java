/*
 * Checks the static lookups that turn a raw purpose string into a MachinePurpose, its display
 * name, topology target and description items, along with MachineDescriptionItem lookups by
 * display label. The Server machine of the shared full plan supplies a real purpose string and the
 * machine whose RAM is read.
 */
package com.ralnoro.dplycmn.planning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

public class MachinePurposeTest
{
    @Test
    public void looksUpPurposesOfALoadedMachine() throws Exception
    {
        // The first Purpose property of Server in FULL is "MDS", so every lookup below starts from
        // that string.
        Machine server = TestPlans.machine(TestPlans.full(), "Server");
        String purpose = server.getPurposes().get(0);
        assertSame(MachinePurpose.METADATA, MachinePurpose.getPurpose(purpose));
        assertEquals("Metadata Server", MachinePurpose.getCurrentPurpose(purpose));
        assertSame(MachineTopologyTarget.METADATA, MachinePurpose.getPrimaryTopologyTarget(purpose));
        assertEquals("[TYPE, MODEL, NETWORK, IO_PATHS]", MachinePurpose.getDescriptionItems(purpose).toString());
        // The item is found by its display label, and its value is read from the machine, giving
        // Server's RAM property.
        assertEquals("16 GB", MachineDescriptionItem.getItem("RAM").getValue(server));
        assertSame(MachineDescriptionItem.IO_PATHS, MachineDescriptionItem.getItem("I/O Paths"));
        // A label with no item gives null.
        assertNull(MachineDescriptionItem.getItem("Disks"));

        // The first definition of the three-machine topology is the one Server was aligned to
        // during load.
        MachineTopologyMachDef def = MachineTopology.THREE_MACHINES.getMachineDefs().get(0);
        assertEquals(def.getMachineName(), server.getStdTopoMachName());
        assertTrue(def.getPurposes().contains(MachinePurpose.METADATA));
        assertTrue(def.getPurposes().contains(MachinePurpose.ADMIN_CLIENT));
        assertFalse(def.getPurposes().contains(MachinePurpose.WEB_SERVER));
    }

    @Test
    public void getPurposeMatchesDisplayNameAliasAndCanonicalName()
    {
        assertSame(MachinePurpose.DATA_MANAGEMENT, MachinePurpose.getPurpose("Data Management Server"));
        // Surrounding spaces and a missing "Server" suffix still match, while "dmg" below matches
        // nothing.
        assertSame(MachinePurpose.DATA_MANAGEMENT, MachinePurpose.getPurpose(" Data Management "));
        assertSame(MachinePurpose.DATA_MANAGEMENT, MachinePurpose.getPurpose("DataMgt"));
        assertNull(MachinePurpose.getPurpose("dmg"));
        // For an unknown purpose the input comes back unchanged, trailing space included, while
        // the other lookups give null.
        assertEquals("Unknown ", MachinePurpose.getCurrentPurpose("Unknown "));
        assertNull(MachinePurpose.getPrimaryTopologyTarget("Unknown"));
        assertNull(MachinePurpose.getDescriptionItems("Unknown"));
        // A known purpose can have an empty item list, unlike the null given for an unknown one.
        assertTrue(MachinePurpose.getDescriptionItems("RTO").isEmpty());
        assertSame(MachineTopologyTarget.CLIENTS, MachinePurpose.getPrimaryTopologyTarget("CAD"));
    }

    @Test
    public void dedicatedPurposeNamesCoverOnlyPurposesNeedingTheirOwnMachine()
    {
        // Every form of a dedicated purpose's name is a key: short code, alias and display name
        // all map to the display name.
        Map<String, String> dedicated = MachinePurpose.getDedicatedPurposeNames();
        assertEquals("Grid Manager Node", dedicated.get("GMN"));
        assertEquals("Grid Manager Node", dedicated.get("GridMgrNode"));
        assertEquals("Grid Manager Node", dedicated.get("Grid Manager Node"));
        assertFalse(dedicated.containsKey("MDS"));
        assertFalse(dedicated.containsKey("CAD"));
        assertFalse(dedicated.containsKey("GMS"));
    }
}
