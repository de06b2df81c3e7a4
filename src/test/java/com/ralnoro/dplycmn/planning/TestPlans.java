/*
 * Holds the plan XML the tests share, and helpers that load it through
 * PlanFactory.getPlanFromString and look up machines and placements by name or code. FULL
 * exercises most loader rules at once, while plan() wraps a few elements with the required plan
 * properties so a test can isolate one rule. The lookups throw AssertionError naming the missing
 * item, so a test fails at the lookup rather than with a NullPointerException later.
 */
package com.ralnoro.dplycmn.planning;

/**
 * Small inline plans shared by the tests, loaded the way a user loads them.
 */
final class TestPlans
{
    /** Plan-level properties: three Property entries and one TextStore note make the four needed. */
    static final String PLAN_PROPERTIES =
          "<Properties>"
        + "<Property Name='ConfigDirectory' DefaultValue='/cfg'/>"
        + "<Property Name='CreatedBy' DefaultValue='tester'/>"
        + "<Property Name='CustomerName' DefaultValue='Customer'/>"
        + "</Properties>"
        + "<Notes><TextStore Name='PlanDetails' StoredText='A test plan'/></Notes>";

    /**
     * Two offerings, a tier delivered by one of them, and two machines. On Server: BASE is
     * installed and configured (merged from two elements), WEB and SRV are configured, and SRV
     * signals reconfiguration of WEB. On Clients: CLIENT is installed and the GROUP container
     * holds SUB.
     */
    static final String FULL = "<Group Name='Test plan'>" + PLAN_PROPERTIES
        + "<SoftwareComponent Id='off1' ProductIdentifier='OFFA' ProductName='Offering A'"
        + " SoftwareVersion='1.0' AsOfDate='2026-11-30'/>"
        + "<SoftwareComponent Id='off2' ProductIdentifier='OFFB' ProductName='Offering B' AsOfDate='2026-10-01'/>"
        + "<SoftwareComponent Id='tier' ProductIdentifier='TIER' ProductName='Tier'>"
        + "<ImplementedObjects><Machine ObjRef='m1'/>"
        + "<SoftwareComponent ObjRef='off1' Desc='delivers'/></ImplementedObjects>"
        + "</SoftwareComponent>"
        + "<Machine Id='m1' Name='Server'><Properties>"
        + "<Property Name='StepLabel_1' DefaultValue='First'/>"
        + "<Property Name='StepLabel_2' DefaultValue='Second'/>"
        + "<Property Name='StepLabel_3' DefaultValue='Third'/>"
        + "<Property Name='StepForce_3' DefaultValue='true'/>"
        + "<Property Name='Purpose' DefaultValue='MDS'/>"
        + "<Property Name='Purpose' DefaultValue='APP'/>"
        + "<Property Name='DerivedPurpose' DefaultValue='Middle Tier'/>"
        + "<Property Name='RAM' DefaultValue='16 GB'/>"
        + "</Properties><DeployedComponents>"
        + "<DeployedComponent Id='base' ProductIdentifier='BASE' ProductName='Base' Prerequisite='true'/>"
        + "<ConfiguredComponent Id='base-c' ProductIdentifier='BASE' ProductName='Base' Prerequisite='true'>"
        + "<Properties><Property Name='StepNumber' DefaultValue='1'/></Properties></ConfiguredComponent>"
        + "<ConfiguredComponent Id='web' ProductIdentifier='WEB' ProductName='Web'>"
        + "<Properties><Property Name='StepNumber' DefaultValue='2'/><Property Name='StepNumber' DefaultValue='3'/>"
        + "</Properties><ImplementedObjects>"
        + "<ConfiguredComponent ObjRef='srv' Desc='signals reconfiguration'/>"
        + "<ConfiguredComponent ObjRef='base' Desc='uses' ChangeState='false'/>"
        + "</ImplementedObjects></ConfiguredComponent>"
        + "<ConfiguredComponent Id='srv' ProductIdentifier='SRV' ProductName='Server app'>"
        + "<Properties><Property Name='StepNumber' DefaultValue='1'/><Property Name='StepNumber' DefaultValue='2'/>"
        + "</Properties></ConfiguredComponent>"
        + "</DeployedComponents></Machine>"
        + "<Machine Id='m2' Name='Clients' StepLabel_4='Fourth'><Properties>"
        + "<Property Name='Purpose' DefaultValue='Clients - End User'/>"
        + "</Properties><DeployedComponents>"
        + "<DeployedComponent Id='client' ProductIdentifier='CLIENT' ProductName='Client'/>"
        + "<SoftwareComponent Id='group' ProductIdentifier='GROUP' ProductName='Group'><DeployedComponents>"
        + "<DeployedComponent Id='sub' ProductIdentifier='SUB' ProductName='Sub'/>"
        + "</DeployedComponents></SoftwareComponent>"
        + "</DeployedComponents></Machine>"
        + "</Group>";

    /**
     * Private, so the class is used only through its static members.
     */
    private TestPlans()
    {
    }

    static Plan full() throws Exception
    {
        // Parses afresh on each call, so no two tests share a Plan object.
        return PlanFactory.getPlanFromString(FULL);
    }

    /** Wraps the given elements in a plan with the four plan properties. */
    static Plan plan(String elements) throws Exception
    {
        // The group name is fixed as 'p', and callers pass only the elements that follow the
        // properties.
        return PlanFactory.getPlanFromString("<Group Name='p'>" + PLAN_PROPERTIES + elements + "</Group>");
    }

    static Machine machine(Plan plan, String name)
    {
        // Returns the first machine whose name matches exactly.
        for (Machine machine : plan.getMachines())
            if (name.equals(machine.getName()))
                return machine;
        // Thrown as AssertionError so JUnit reports a failure naming the machine.
        throw new AssertionError("no machine " + name);
    }

    static Placement placement(Container<Placement> container, String code)
    {
        // Searches only the container's direct children, so nested items need a second call, as
        // with GROUP and then SUB.
        for (Placement placement : container.getContainedItems())
            if (code.equals(placement.getCode()))
                return placement;
        // Fails the test with the code that was not found.
        throw new AssertionError("no placement " + code);
    }

    static String codes(Iterable<? extends Component> components)
    {
        StringBuilder sb = new StringBuilder();
        // Codes are joined in iteration order with commas and no spaces, for example
        // "BASE,WEB,SRV", and an empty input gives "".
        for (Component component : components)
            sb.append(sb.length() > 0 ? "," : "").append(component.getCode());
        return sb.toString();
    }
}
