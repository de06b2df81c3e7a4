/*
 * Checks PlanFactory loading from a file, a stream and a string, and loading through a reused
 * StaxPlanXmlLoader. It covers the values read, rejection of malformed input with a ParseException
 * whose message names the reason, and the merging of duplicate component elements with sequence
 * numbers counted per container. It also checks that only the install component's "deploys under"
 * marks foundation placements. A helper that reads /proc/self/fd checks that a failed file load
 * keeps no descriptor open, and the check is skipped where that directory is absent.
 */
package com.ralnoro.dplycmn.planning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.util.Arrays;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PlanFactoryTest
{
    /**
     * JUnit creates a fresh directory for each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void loadsPlanFromFileAndStream() throws Exception
    {
        // The same bytes feed the file, the stream and the reused loader, so all three loads see
        // identical input.
        byte[] fullXml = TestPlans.FULL.getBytes(StandardCharsets.UTF_8);
        File file = folder.newFile("plan.xml");
        Files.write(file.toPath(), fullXml);
        Plan plan = PlanFactory.getPlanFromFile(file);

        assertEquals("Test plan", plan.getName());
        assertEquals("/cfg", plan.getConfigDirectory());
        assertEquals("A test plan", plan.getPlanDescription());
        assertEquals("OFFA,OFFB", TestPlans.codes(plan.getOfferings()));
        // The expected value comes from PlanXml's date-only parser, so both sides parse by the
        // same rules.
        assertEquals(PlanXml.DateParser.DATEONLY.parse("2026-11-30"), plan.getOfferings().first().getAsOfDate());

        Machine server = TestPlans.machine(plan, "Server");
        assertEquals("Third", server.getStepLabel(3));
        // Only step 3 has a StepForce property in FULL, so step 2 is unforced.
        assertTrue(server.isStepForced(3));
        assertFalse(server.isStepForced(2));
        // Repeated Purpose properties become a list that keeps their order.
        assertEquals(Arrays.asList("MDS", "APP"), server.getPurposes());
        assertEquals(Arrays.asList("Middle Tier"), server.getDerivedPurposes());
        assertEquals("16 GB", server.getRam());
        // The order BASE,SRV,TIER,WEB is alphabetical by code, not document order, and TIER is
        // present through its Machine reference although it is declared outside the machine.
        assertEquals("BASE,SRV,TIER,WEB", TestPlans.codes(server.getContainedItems()));

        Placement web = TestPlans.placement(server, "WEB");
        assertTrue(web.isConfigured());
        assertFalse(web.isInstalled());
        // The relationship sits on WEB, where the ImplementedObjects element is, but the
        // referenced SRV is its subject and WEB its predicate.
        ComponentRelationship signal = null;
        for (ComponentRelationship rel : web.getRelationships())
            if ("SRV".equals(rel.getSubject().getCode()))
                signal = rel;
        assertEquals(Arrays.asList("signals reconfiguration"), signal.getVerbs());
        assertSame(web, signal.getPredicate());

        Machine clients = TestPlans.machine(plan, "Clients");
        assertEquals("Fourth", clients.getStepLabel(4));
        Placement group = TestPlans.placement(clients, "GROUP");
        assertTrue(group.isContainerOnly());
        assertEquals("SUB", TestPlans.codes(group.getContainedItems()));

        Plan fromStream = PlanFactory.getPlanFromXml(new ByteArrayInputStream(fullXml));
        assertEquals(2, fromStream.getMachines().size());

        StaxPlanXmlLoader loader = new StaxPlanXmlLoader();
        loader.process(new ByteArrayInputStream(fullXml));
        // The loader object is reused, and the second result's first machine comes from the second
        // document.
        Plan second = loader.process(new ByteArrayInputStream(("<Group Name='Second'>" + TestPlans.PLAN_PROPERTIES
            + "<Machine Id='m9' Name='Other'/></Group>").getBytes(StandardCharsets.UTF_8)));
        assertEquals("Other", second.getMachines().get(0).getName());
    }

    /** Whether this process still holds a descriptor on the file; needs /proc/self/fd. */
    private static boolean isOpenHere(File file) throws IOException
    {
        // listFiles gives null where /proc/self/fd does not exist, and Assume then skips the test
        // rather than failing it.
        File[] descriptors = new File("/proc/self/fd").listFiles();
        Assume.assumeTrue(descriptors != null);
        for (File descriptor : descriptors)
        {
            // A descriptor can close between listing and reading its link, and that IOException is
            // ignored.
            try
            {
                // Each entry is a symbolic link to the opened path, compared here with the
                // canonical path so relative paths and links still match.
                if (Files.readSymbolicLink(descriptor.toPath()).toString().equals(file.getCanonicalPath()))
                    return true;
            }
            catch (IOException closedMeanwhile)
            {
            }
        }
        return false;
    }

    @Test
    public void badInputEndsInParseException() throws Exception
    {
        String props = TestPlans.PLAN_PROPERTIES;
        String machine = "<Machine Id='m1' Name='A'/>";
        // Each row pairs text the ParseException message must contain with XML that triggers it.
        // The rows cover a wrong root element, required properties missing (here the PlanDetails
        // note), duplicate machine, component and offering ids, references to absent objects, a
        // document cut off mid-element, and an unparseable date.
        String[][] bad = {
            {"No plan element", "<Plan Name='x'>" + props + "</Plan>"},
            {"Insufficient", "<Group Name='x'><Properties>"
                + "<Property Name='ConfigDirectory' DefaultValue='/cfg'/>"
                + "<Property Name='CreatedBy' DefaultValue='me'/>"
                + "<Property Name='CustomerName' DefaultValue='c'/></Properties></Group>"},
            {"Machine identifier m1", "<Group Name='x'>" + props + machine + machine + "</Group>"},
            {"Component identifier c1", "<Group Name='x'>" + props + "<Machine Id='m2'><DeployedComponents>"
                + "<DeployedComponent Id='c1' ProductIdentifier='A'/>"
                + "<ConfiguredComponent Id='c1' ProductIdentifier='B'/>"
                + "</DeployedComponents></Machine></Group>"},
            {"Component identifier o", "<Group Name='x'>" + props + "<SoftwareComponent Id='o' AsOfDate='2026-01-01'/>"
                + "<SoftwareComponent Id='o' AsOfDate='2026-01-02'/></Group>"},
            {"machine nowhere", "<Group Name='x'>" + props + "<SoftwareComponent Id='t'><ImplementedObjects>"
                + "<Machine ObjRef='nowhere'/></ImplementedObjects></SoftwareComponent></Group>"},
            {"component nothing", "<Group Name='x'>" + props + "<SoftwareComponent Id='t'><ImplementedObjects>"
                + "<SoftwareComponent ObjRef='nothing' Desc='delivers'/></ImplementedObjects>"
                + "</SoftwareComponent></Group>"},
            {"XMLStreamException", "<Group Name='x'>" + props + "<Machine Id='m1'>"},
            {"Unparseable date", "<Group Name='x'>" + props + "<SoftwareComponent Id='o' AsOfDate='soon'/></Group>"}};
        // Any exception other than ParseException escapes the loop and fails the test.
        for (String[] reasonAndXml : bad)
        {
            try
            {
                PlanFactory.getPlanFromString(reasonAndXml[1]);
                fail("accepted: " + reasonAndXml[1]);
            }
            catch (ParseException expected)
            {
                assertTrue(expected.getMessage(), expected.getMessage().contains(reasonAndXml[0]));
            }
        }

        File file = folder.newFile("bad.xml");
        // bad[2] is the duplicate machine row, so the load fails after the file has been opened.
        Files.write(file.toPath(), bad[2][1].getBytes(StandardCharsets.UTF_8));
        try
        {
            PlanFactory.getPlanFromFile(file);
            fail("accepted: " + bad[2][1]);
        }
        catch (ParseException expected)
        {
            // Checked inside the catch, once the failed load has returned.
            assertFalse("file left open", isOpenHere(file));
        }
    }

    @Test
    public void mergesDuplicatesAndSequencesEachContainer() throws Exception
    {
        // BASE appears as a DeployedComponent and a ConfiguredComponent with different ids, and
        // the two are merged into one placement that is both installed and configured.
        Plan plan = TestPlans.full();
        Machine server = TestPlans.machine(plan, "Server");
        Placement base = TestPlans.placement(server, "BASE");
        assertTrue(base.isInstalled() && base.isConfigured());
        // Install and configure sequences count separately. On Server, BASE is install 1 and
        // config 1, WEB is config 2 and SRV config 3, and SRV, never installed, has install
        // sequence -1.
        assertEquals(1, base.getInstallSequence());
        assertEquals(1, base.getConfigSequence());
        assertEquals("[1]", base.getStepNumbers().toString());
        assertEquals(2, TestPlans.placement(server, "WEB").getConfigSequence());
        assertEquals(3, TestPlans.placement(server, "SRV").getConfigSequence());
        assertEquals(-1, TestPlans.placement(server, "SRV").getInstallSequence());

        Machine clients = TestPlans.machine(plan, "Clients");
        // Numbering restarts in each container, so CLIENT on Clients and SUB inside GROUP both get
        // install sequence 1.
        assertEquals(1, TestPlans.placement(clients, "CLIENT").getInstallSequence());
        Placement sub = TestPlans.placement(TestPlans.placement(clients, "GROUP"), "SUB");
        assertEquals(1, sub.getInstallSequence());
    }

    @Test
    public void onlyTheInstallComponentMarksWhatDeploysUnderAsFoundation() throws Exception
    {
        // The install component is recognised by this product identifier.
        String install = PlanXml.SASINSTALL_12_BYTE;
        Plan plan = TestPlans.plan("<SoftwareComponent Id='off' ProductIdentifier='OFF' AsOfDate='2026-01-01'/>"
            + "<Machine Id='m1' Name='Server'><DeployedComponents>"
            + "<DeployedComponent Id='a' ProductIdentifier='A'/>"
            + "<DeployedComponent Id='b' ProductIdentifier='B'/>"
            + "<DeployedComponent Id='c' ProductIdentifier='C'/>"
            + "<DeployedComponent Id='i' ProductIdentifier='" + install + "'><ImplementedObjects>"
            + "<DeployedComponent ObjRef='a' Desc='deploys under'/>"
            + "<SoftwareComponent ObjRef='off' Desc='deploys under'/>"
            + "<DeployedComponent ObjRef='b' Desc='requires'/></ImplementedObjects></DeployedComponent>"
            + "<DeployedComponent Id='o' ProductIdentifier='OTHER'><ImplementedObjects>"
            + "<DeployedComponent ObjRef='c' Desc='deploys under'/></ImplementedObjects></DeployedComponent>"
            + "</DeployedComponents></Machine>");
        Machine server = TestPlans.machine(plan, "Server");
        // A is deployed under the install component, B is only required by it, and C is deployed
        // under a different component, so only A is a foundation.
        assertTrue(TestPlans.placement(server, "A").isFoundation());
        assertFalse(TestPlans.placement(server, "B").isFoundation());
        assertFalse(TestPlans.placement(server, "C").isFoundation());
        // The offering records only the single "deploys under" relationship from the install
        // component.
        assertEquals(1, plan.getOfferings().first().getRelationships().size());
    }
}
