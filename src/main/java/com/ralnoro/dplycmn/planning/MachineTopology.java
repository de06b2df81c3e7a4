package com.ralnoro.dplycmn.planning;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Enumeration of machine topologies.
 *
 */
public enum MachineTopology
{
   /**
    * The single definition here also answers to the topology's own name, so a machine named "One
    * Machine" resolves to the combined server, middle tier and clients definition.
    */
   ONE_MACHINE("One Machine",
               new MachineTopologyMachDef("Server, Middle Tier, and Clients",
                                               MachineTopologyTarget.METADATA, MachineTopologyTarget.SAS_APP,
                                               MachineTopologyTarget.MIDTIER, MachineTopologyTarget.CLIENTS)
                    .addAliases("One Machine")),

   TWO_MACHINES("Two Machines",
                new MachineTopologyMachDef("Server and Middle Tier",
                                           MachineTopologyTarget.METADATA, MachineTopologyTarget.SAS_APP,
                                           MachineTopologyTarget.MIDTIER),
                new MachineTopologyMachDef("Clients",
                                           MachineTopologyTarget.CLIENTS)),

   /**
    * This is the only constant flagged as default. Constant order matters too, because
    * findBestMatchTopo walks values() in declaration order and the first topology seen is its
    * starting choice.
    */
   THREE_MACHINES("Three Machines", true,
                  new MachineTopologyMachDef("Server",
                                             MachineTopologyTarget.METADATA, MachineTopologyTarget.SAS_APP),
                  new MachineTopologyMachDef("Middle Tier",
                                             MachineTopologyTarget.MIDTIER),
                  new MachineTopologyMachDef("Clients",
                                             MachineTopologyTarget.CLIENTS)),

   FOUR_MACHINES("Four Machines",
                 new MachineTopologyMachDef("Metadata Server",
                                            MachineTopologyTarget.METADATA),
                 new MachineTopologyMachDef("SAS Application Server",
                                            MachineTopologyTarget.SAS_APP),
                 new MachineTopologyMachDef("Middle Tier",
                                             MachineTopologyTarget.MIDTIER),
                 new MachineTopologyMachDef("Clients",
                                             MachineTopologyTarget.CLIENTS)),

   ;


    private final String topologyName;
    private final boolean isDefault;
    private final List<MachineTopologyMachDef> machineDefs;

    MachineTopology(String topologyName, boolean isDefault, MachineTopologyMachDef... machines)
    {
        this.topologyName = topologyName;
        this.isDefault = isDefault;
        // The definitions are kept in declaration order. That order is what getMachineDefs returns
        // and the order in which name maps are filled.
        machineDefs = new ArrayList<MachineTopologyMachDef>(Arrays.asList(machines));
    }

    MachineTopology(String topologyName, MachineTopologyMachDef... machineDefs)
    {
        this(topologyName, false, machineDefs);
    }


    /**
     * Gets the name for this topology.  Should be unique within a given product.
     *
     * @return the topology name
     */
    public String getName()
    {
        return topologyName;
    }

    /**
     * True for the one optional standard topology that should be used if no others
     * match.  If no standard topology is flagged as the default, the first matching
     * definition will be used.
     *
     * @return true if this is the default
     */
    public boolean isDefault()
    {
        return isDefault;
    }

    /**
     * Returns a copy of the list of machine definitions for this topology.
     *
     * @return the machine defs
     */
    public List<MachineTopologyMachDef> getMachineDefs()
    {
        // Only the list is copied. The definition objects in it are the same instances this
        // topology holds.
        return new ArrayList<MachineTopologyMachDef>(machineDefs);
    }

   /**
    * Builds and returns a new map of machine names for this topology.  The map keys are
    * current names, as where the map values are standard names.
    *
    * @return the machine name map
    */
   public Map<String,String> getCurrentMachineNameMap()
   {
      // Each standard name maps to itself, so a name that is already standard resolves as well as
      // its aliases do. If a key repeats across definitions, the definition declared later
      // overwrites the entry.
      Map<String,String> machNameMap = new HashMap<String,String>();

      for (MachineTopologyMachDef topoMachDef : machineDefs)
      {
         String machineName = topoMachDef.getMachineName();
         machNameMap.put(machineName, machineName);

         for (String alias : topoMachDef.getAliases())
            machNameMap.put(alias, machineName);
      }

      return machNameMap;
   }

   /**
    *
    * Builds and returns a map of machine names for those that match the machines for this topology.
    * The map keys are provided names (from an input list of machine names), as where the map values
    * are the standard/corresponding machine definitions for this topology.
    *
    * @param machNames the current machine names
    * @return the map of matching machine names
    */
   public Map<String,MachineTopologyMachDef> getMatchingMachDefs(Set<String> machNames)
   {
      // Keys are input names, not definitions. Two input names can map to the same definition, and
      // the map size counts matched input names. An empty input set gives an empty map.
      Map<String,MachineTopologyMachDef> topoMachDefs = new HashMap<String,MachineTopologyMachDef>();

      // Look for matching machine names first...
      for (MachineTopologyMachDef topoMachDef : machineDefs)
         for (String machName : machNames)
            if (topoMachDef.getMachineName().equals(machName))
               topoMachDefs.put(machName, topoMachDef);

      // ... then look for matching machine aliases.
      for (MachineTopologyMachDef topoMachDef : machineDefs)
         for (String machName : machNames)
            if (topoMachDef.getAliases().contains(machName))
               topoMachDefs.put(machName, topoMachDef);

      return topoMachDefs;
   }
}
