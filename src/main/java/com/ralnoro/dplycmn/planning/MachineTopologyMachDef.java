package com.ralnoro.dplycmn.planning;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Definition of a machine for a machine topology.
 *
 */
public class MachineTopologyMachDef
{
   private final String machineName;

   /**
    * Enum constants sort in declaration order, so targets are held in MachineTopologyTarget order.
    * Repeated targets collapse to one.
    */
   private final SortedSet<MachineTopologyTarget> topologyTargets;

   /**
    * A set, so adding the same alias twice keeps one copy.
    */
   private final Set<String> aliases = new HashSet<String>();

   /**
    * Creates a new machine definition.
    *
    * @param machineName the standard topology-based machine name for this definition
    * @param topologyTargets the target-based composition for this machine
    */
   MachineTopologyMachDef(String machineName, MachineTopologyTarget... topologyTargets)
   {
      this.machineName = machineName;
      this.topologyTargets = new TreeSet<MachineTopologyTarget>(Arrays.asList(topologyTargets));
   }

   /**
    * Adds aliases for the machine.
    *
    * @param aliases the aliases to add
    * @return this for chaining
    */
   public MachineTopologyMachDef addAliases(String... aliases)
   {
      // Returns this so an enum constant can build and alias a definition in one expression.
      this.aliases.addAll(Arrays.asList(aliases));
      return this;
   }

   /**
    * Returns a copy of the aliases for the machine.
    *
    * @return the aliases
    */
   public Set<String> getAliases()
   {
      return new HashSet<String>(aliases);
   }

   /**
    * Returns the standard topology-based name for the machine defined by this definition.
    *
    * @return the standard topology-based machine name
    */
   public String getMachineName()
   {
      return machineName;
   }

   /**
    * Returns the topology targets contained within this definition, in target declaration order.
    *
    * @return the topology targets
    */
   public SortedSet<MachineTopologyTarget> getTopologyTargets()
   {
      return new TreeSet<MachineTopologyTarget>(topologyTargets);
   }

   /**
    * Returns the machine purposes for this definition.
    *
    * @return the machine purposes
    */
   public SortedSet<MachinePurpose> getPurposes()
   {
      // A purpose is included when it shares at least one target with this definition. Results are
      // sorted by MachinePurpose's natural order, and each appears once.
      SortedSet<MachinePurpose> purposes = new TreeSet<MachinePurpose>();

      for(MachinePurpose purpose : MachinePurpose.values())
      {
         Set<MachineTopologyTarget> purposeTargets = purpose.getTopologyTargets();

         for (MachineTopologyTarget target : topologyTargets)
         {
            if (purposeTargets.contains(target))
            {
               purposes.add(purpose);
               // One shared target is enough, so the remaining targets are not checked for this
               // purpose.
               break;
            }
         }
      }

      return purposes;
   }
}
