package com.ralnoro.dplycmn.planning;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Classes held together within this package (Plan, Machine, Placement, Offering) provide a
 * model for reporting deployment plans and their hierarchical relationship.
 *<p>
 * The root of the model is a {@link Plan} object. A new instance of Plan is created and then
 * various properties about the plan are set (such as {@link #setName(String)}). Finally,
 * {@link #setPlanValid(boolean)} should be called last so that other objects can check the state
 * of the plan if needed.
 */
public class Plan
{
    private String name = "";
    private String configDirectory = "";
    private String customerName = "";
    private String orderNumber = "";
    private String tsSiteNumber = "";
    private String siteId = "";
    private String createdBy = "";
    private String sasVersion = "9.2";
    private String shipEvent = "";
    private String maintLevel = "";
    private String planDescription = "";
    private String buildDetails = "";
    /**
     * Both timestamps default to the moment the plan object is created.
     */
    private Date asOfDate = new Date();
    private Date lastModified = new Date();
    private boolean isPlanValid = false; // Set by caller when finished w/data entry.
    private boolean isSequenceEnsured = false;
    private boolean isPowerMode = false;

    private MachineTopology standardTopology = null;

    /**
     * A list, so insertion order is kept and duplicates are allowed. getStepsToMachines relies on
     * this order when two machines share a step.
     */
    private List<Machine> machines = new ArrayList<Machine>();
    /**
     * Sorted by Offering natural order. An offering that compares equal to one already present is
     * rejected, and addOffering returns false.
     */
    private SortedSet<Offering> offerings = new TreeSet<Offering>();


    /**
     * Creates a new Plan.
     */
    public Plan()
    {
        super();
    }

    /**
     * Add a machine to this Plan.
     *
     * @param machine the Machine to add
     */
    boolean addMachine(Machine machine)
    {
        return machines.add(machine);
    }

    /**
     * Gets the machines included with this Plan. A new List is returned for each call in
     * order to prevent the List at the core of the Plan class from being directly modified.
     *
     * @return the Plan's machines.
     */
    public List<Machine> getMachines()
    {
        return new ArrayList<Machine>(machines);
    }

    /**
     * Add an Offering to this deployment Plan.
     *
     * @param offering the offering to add
     */
    boolean addOffering(Offering offering)
    {
        return offerings.add(offering);
    }

    /**
     * Gets the Offerings for the plan in natural order.
     * A new set is returned for each call in order to prevent the SortedSet at the core of the Plan
     * class from being directly modified.
     *
     * @return the order-by Offerings
     */
    public SortedSet<Offering> getOfferings()
    {
    	return new TreeSet<Offering>(offerings);
    }

    /**
     * Gets the name of the plan.
     *
     * @return the name
     */
    public String getName()
    {
        return name;
    }

    void setName(String name)
    {
        this.name = name;
    }

    /**
     * Gets the configuration directory for the plan.
     *
     * @return the directory
     */
    public String getConfigDirectory()
    {
        return configDirectory;
    }

    void setConfigDirectory(String configDirectory)
    {
        this.configDirectory = configDirectory;
    }

    /**
     * Gets the customer name the plan is for.
     *
     * @return the customer name
     */
    public String getCustomerName()
    {
        return customerName;
    }

    void setCustomerName(String customerName)
    {
        this.customerName = customerName;
    }

    /**
     * Gets the customer order number the plan is for.
     *
     * @return the order number
     */
    public String getOrderNumber()
    {
        return orderNumber;
    }

    void setOrderNumber(String orderNumber)
    {
        this.orderNumber = orderNumber;
    }

    /**
     * Gets the technical support site number for the plan.
     *
     * @return the technical support site number
     */
    public String getTechSupportSiteNumber()
    {
        return tsSiteNumber;
    }

    void setTechSupportSiteNumber(String tsSiteNumber)
    {
        this.tsSiteNumber = tsSiteNumber;
    }

   /**
    * Gets the site ID for the plan.
    *
    * @return the site ID
    */
   public String getSiteId()
   {
      return siteId;
   }

   void setSiteId(String siteId)
   {
      this.siteId = siteId;
   }

    /**
     * Gets the preparer of the plan.  Typically a user id.
     *
     * @return the plan's preparer
     */
    public String getCreatedBy()
    {
        return createdBy;
    }

    void setCreatedBy(String createdBy)
    {
        this.createdBy = createdBy;
    }

    /**
     * The core version of SAS included in the plan.
     *
     * @return SAS core version
     */
    public String getSasVersion()
    {
        return sasVersion;
    }

    void setSasVersion(String sasVersion)
    {
        this.sasVersion = sasVersion;
    }

    /**
     * The ship event of SAS included in the plan.
     *
     * @return SAS ship event.
     */
    public String getShipEvent()
    {
        return shipEvent;
    }

    public void setShipEvent(String shipEvent)
    {
        this.shipEvent = shipEvent;
    }

    /**
     * The maintenance level of SAS included in the plan.
     *
     * @return SAS maintenance level.
     */
    public String getMaintLevel()
    {
        return maintLevel;
    }

    public void setMaintLevel(String maintLevel)
    {
        this.maintLevel = maintLevel;
    }

    /**
     * The build details of SAS included in the plan.
     *
     * @return SAS build details
     */
    public String getBuildDetails()
    {
        return buildDetails;
    }

    public void setBuildDetails(String buildDetails)
    {
        this.buildDetails = buildDetails;
    }

    /**
     * Gets the plan's description.
     *
     * @return the description
     */
    public String getPlanDescription()
    {
        return planDescription;
    }

    void setPlanDescription(String planDescription)
    {
        this.planDescription = planDescription;
    }

    /**
     * Gets the date/time stamp on the plan.
     *
     * @return the as of date
     */
    public Date getAsOfDate()
    {
        // Returns a copy so callers cannot change the plan's date. If setAsOfDate was given null,
        // this throws NullPointerException.
        return (Date)asOfDate.clone();
    }

    void setAsOfDate(Date asOfDate)
    {
        this.asOfDate = asOfDate;
    }

    /**
     * Gets the last modified date/time stamp for the plan.
     *
     * @return the last modified date
     */
    public Date getLastModified()
    {
        return (Date)lastModified.clone();
    }

    void setLastModified(Date lastModified)
    {
        this.lastModified = lastModified;
    }

    /**
     * Gets the state of validity for the plan.  Will be false until thought to
     * be valid by the caller.
     *
     * @return the valid state
     */
    public boolean isPlanValid()
    {
        return isPlanValid;
    }

    void setPlanValid(boolean isPlanValid)
    {
        this.isPlanValid = isPlanValid;
    }


    /**
     * True if the Plan is for a mode where sequence is enforced.
     *
     * @return the mode
     */
    public boolean isSequenceEnsured()
    {
        return isSequenceEnsured;
    }

    void setSequenceEnsured(boolean isSequenceEnsured)
    {
    	this.isSequenceEnsured = isSequenceEnsured;
    }


    /**
     * True if the Plan is for power mode.
     *
     * @return the mode
     */
    public boolean isPowerMode()
    {
        return isPowerMode;
    }

    void setPowerMode(boolean isPowerMode)
    {
        this.isPowerMode = isPowerMode;
    }

    /**
     * Gets the standard topology, as specified by the planner.
     *
     * @return the standardTopology
     */
    public MachineTopology getStandardTopology()
    {
        return standardTopology;
    }

    void setStandardTopology(String standardTopologyName)
    {
        // Matches the display name, such as "Three Machines", not the constant name. An unknown or
        // null name leaves the topology null, which makes alignStdTopoDefs pick one itself.
        for (MachineTopology checkTopo : MachineTopology.values())
           if (checkTopo.getName().equals(standardTopologyName))
           {
              standardTopology = checkTopo;
              return;
           }

        standardTopology = null;
    }


    /**
     * For each machine in this Plan, sets the stdTopoMachName property to the matching
     * standard topology machine name, or to the dedicated purpose name where there is no match.
     *<p>
     * If no standard topology is set, the best matching topology is chosen from the machine
     * names first; otherwise each machine's current stdTopoMachName is mapped through the
     * names and aliases of the set topology.
     *
     */
    void alignStdTopoDefs()
    {
        // A machine matched by neither the topology nor this map gets a null standard name.
        Map<String,String> dedicatedNameMap = MachinePurpose.getDedicatedPurposeNames();

        // With no topology set, machines are matched by their own names. Once chosen, the topology
        // stays set, so a later call takes the other branch and maps current standard names
        // instead.
        if (null == standardTopology)
        {
            Set<String> machNames = new HashSet<String>();
            for (Machine machine : machines)
                machNames.add(machine.getName());

            // This is never null, because the first topology examined is always accepted as a
            // starting match.
            standardTopology = findBestMatchTopo(machNames);
            Map<String,MachineTopologyMachDef> machMap = standardTopology.getMatchingMachDefs(machNames);

            // Now for each machine, set the name to the matched standard machine name or
            // to the dedicated name.
            for (Machine machine : machines)
            {
                String machName = machine.getName();
                if (machMap.containsKey(machName))
                    machine.setStdTopoMachName(machMap.get(machName).getMachineName());
                else
                    machine.setStdTopoMachName(dedicatedNameMap.get(machName));
            }

        }
        else
        {
            // Merge the given names with unknown names taken as dedicated.
            Map<String,String> stdTopoMachNames = standardTopology.getCurrentMachineNameMap();

            // Each current standard name is resolved through the topology's names and aliases.
            // Example: under ONE_MACHINE, "One Machine" becomes "Server, Middle Tier, and
            // Clients".
            for (Machine machine : machines)
            {
                String desiredStdTopoName = machine.getStdTopoMachName();
                if (stdTopoMachNames.containsKey(desiredStdTopoName))
                    machine.setStdTopoMachName(stdTopoMachNames.get(desiredStdTopoName));
                else
                    machine.setStdTopoMachName(dedicatedNameMap.get(desiredStdTopoName));
            }
        }
    }


    /**
     * Determines the best matching <tt>MachineTopology</tt> for this plan.
     *
     * @param machNames the plan-based machine names to match to the targets
     * @return the best matching MachineTopology
     */
    public static MachineTopology findBestMatchTopo(Set<String> machNames)
    {
        MachineTopology bestMatch = null;
        int bestMatchCount = 0;

        // Example with {"Server", "Clients"}: ONE_MACHINE starts with 0 matches, TWO_MACHINES
        // takes over with 1, THREE_MACHINES takes over with 2, and FOUR_MACHINES stays at 1.
        // Result: THREE_MACHINES.
        for (MachineTopology checkTopo : MachineTopology.values())
        {
            Map<String,MachineTopologyMachDef> matches = checkTopo.getMatchingMachDefs(machNames);
            int matchSize = matches.size();
            int machCount = checkTopo.getMachineDefs().size();
            boolean isBetterMatch = false;

            // First match in wins...
            if (null == bestMatch)
                isBetterMatch = true;
            // Then more matches win...
            else if (matchSize > bestMatchCount)
                isBetterMatch = true;
            // When all else fails and we have nothing for a match, then the
            // default topology wins (if any).
            else if (0 == bestMatchCount && checkTopo.isDefault())
            {
                isBetterMatch = true;
            }
            // Then fewer machine definitions win, then the default...
            else if (matchSize == bestMatchCount)
            {
                int bestMachCount = bestMatch.getMachineDefs().size();
                if (machCount < bestMachCount)
                    isBetterMatch = true;
                else if (machCount == bestMachCount && checkTopo.isDefault())
                    isBetterMatch = true;
            }

            if (isBetterMatch)
            {
                bestMatchCount = matchSize;
                bestMatch = checkTopo;
            }
        }

        return bestMatch;
    }

    /**
     * Creates a map of step numbers to the machines those steps run on.
     *
     * @return the map keyed on steps with the machine for each step
     */
    public SortedMap<Integer, Machine> getStepsToMachines()
    {
        // Keys come back in ascending step order. Only step numbers are read from each machine's
        // steps.
        SortedMap<Integer, Machine> stepsToMachines = new TreeMap<Integer, Machine>();

        // Iterate through the machines to map each of their steps; a later machine
        // with the same step replaces an earlier one.
        for (Machine machine : getMachines())
        {
            for (Integer stepNum : machine.getSteps().keySet())
            {
                stepsToMachines.put(stepNum, machine);
            }
        }

        return stepsToMachines;
    }


   /**
    * Creates a comma separated list of Offering names and versions (optional).
    *
    * @return a comma separated string in the form: "Platform, BI Server 9.2, XXX 1.0.2"
    */
   public String createOfferingListString()
   {
      StringBuilder sb = new StringBuilder();

      // Offerings appear in their natural order. No offerings gives an empty string, and a null
      // name is appended as "null".
      for (Offering offering : offerings)
      {
         if (sb.length() > 0)
            sb.append(", ");

         sb.append(offering.getName());

         String extVersion = offering.getExternalVersion();
         // The version and its leading space are added only when the version is non-blank.
         if (null != extVersion && !extVersion.trim().equals(""))
            sb.append(" " + extVersion);
      }

      return sb.toString();
   }

}
