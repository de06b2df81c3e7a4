package com.ralnoro.dplycmn.planning;

/**
 * Enumeration of machine topology targets.
 *
 */
public enum MachineTopologyTarget
{
   /**
    * The string is a codified target name kept apart from the constant name. It should stay
    * unique.
    */
   METADATA("Metadata", DedType.NOT_DEDICATED, TierType.FOUNDATION_SERVER),

   METADATA_NODE("MetadataNode", DedType.USUALLY_OPTIONAL, TierType.FOUNDATION_SERVER),

   SAS_APP("SASApp", DedType.NOT_DEDICATED, TierType.FOUNDATION_SERVER),

   MIDTIER("MidTier", DedType.NOT_DEDICATED, TierType.MIDTIER),

   /**
    * This uses the two-argument constructor, so the tier is TierType.DEFAULT.
    */
   CCPO_DATASYNC("CCPODataSync", DedType.USUALLY_REQUIRED),

   RETAIL_IMDS("RetailIMDS", DedType.USUALLY_REQUIRED),

   RT_OLAP_SERVER("RTOLAPServer", DedType.USUALLY_REQUIRED),

   GRID_MANAGER_CONTROL_SERVER("GridMgrCtrlServer", DedType.USUALLY_REQUIRED),

   GRID_MANAGER_NODE("GridMgrNode", DedType.USUALLY_OPTIONAL),

   BESS_MIDTIER("BessMidtier", DedType.USUALLY_OPTIONAL),

   MIDTIER_CLUSTER("MidClustMem", DedType.USUALLY_OPTIONAL, TierType.MIDTIER),

   CLIENTS("Clients", DedType.NOT_DEDICATED, TierType.CLIENT),

   /**
    * Declaration order is the sort order used by MachineTopologyMachDef, so reordering constants
    * changes the order getTopologyTargets reports.
    */
   ;

   public static enum TierType
   {
      /**
       * Tier of metadata server, SAS application server.
       */
      FOUNDATION_SERVER,

      /**
       * Tier of server running applications accessed from clients.
       */
      MIDTIER,

      /**
       * Tier of client-side (only) products.
       */
      CLIENT,

      /**
       * Uncategorized tier.
       */
      DEFAULT,

      ;
   }

   /**
    * DedType only feeds the two flags set in the constructor and is not kept on the constant.
    */
   private enum DedType {NOT_DEDICATED, USUALLY_OPTIONAL, USUALLY_REQUIRED}


    private final String name;
    private final boolean requiresDedicatedMachine;
    private final boolean isNormallyOptional;
    private final TierType tierType;

    MachineTopologyTarget(String name, DedType dedicatedType, TierType tierType)
    {
        this.name = name;
        // Mapping: NOT_DEDICATED gives required=false and optional=false. USUALLY_OPTIONAL gives
        // required=true and optional=true. USUALLY_REQUIRED gives required=true and
        // optional=false.
        requiresDedicatedMachine = !dedicatedType.equals(DedType.NOT_DEDICATED);
        isNormallyOptional = dedicatedType.equals(DedType.USUALLY_OPTIONAL);
        this.tierType = tierType;
    }

    MachineTopologyTarget(String name, DedType dedicatedType)
   {
      this (name, dedicatedType, TierType.DEFAULT);
   }

    /**
     * Gets the name/codified version for this target.  Should be unique.
     *
     * @return the target name
     */
    public String getName()
    {
        return name;
    }

    /**
     * Returns the tier type specified for this machine.
     *
     * @return the tier type
     */
    public TierType getTierType()
    {
       return tierType;
    }

    /**
     * True if this machine purpose type should generally be on a machine by itself (each
     * instance).
     *
     * @return is dedicated machine required for a server instance
     */
    public boolean requiresDedicatedMachine()
    {
        return requiresDedicatedMachine;
    }

   /**
    * True if this machine purpose type may be on a machine by itself (each instance) but
    * such machines usually are optional (unlike {@link #requiresDedicatedMachine()}).
    *
    * @return is dedicated machine generally optional for a server instance
    */
   public boolean isNormallyOptional()
   {
      return isNormallyOptional;
   }
}
