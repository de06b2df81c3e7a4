package com.ralnoro.dplycmn.planning;

/**
 * Dictionary of possible plan attributes, such as offering, machine, component,
 * and placement attributes.
 */
public class PlanDictionary
{
   /**
    * Each prefix is matched against the enum constant's Java name, not its XML value, so the
    * trailing underscore matters: constants such as PLAN, MACHINE, OFFERING and PLACEMENT lack it
    * and can never be found by these lookups.
    */
   private static final String PREFIX_PLAN = "PLAN_";

   private static final String PREFIX_MACHINE = "MACHINE_";

   private static final String PREFIX_OFFERING = "OFFERING_";

   private static final String PREFIX_COMPONENT = "COMPONENT_";

   private static final String PREFIX_PLACEMENT = "PLACEMENT_";

   // Not instantiable; static lookups only.
   private PlanDictionary()
   {
   }

   /**
    * Locates the dictionary entry matching the given name and prefix.
    * @param xmlValue The name (XML value) to match.
    * @param prefix The prefix to require (name starts with).
    * @return The corresponding entry, or null if not found.
    */
   private static Entry find(String xmlValue, String prefix)
   {
      // Several XML values are shared between groups, for example "AsOfDate" (PLAN_, OFFERING_,
      // COMPONENT_), "Name" (MACHINE_, PLAN_), "Platform" (PLACEMENT_, MACHINE_) and "StepNumber"
      // (PLACEMENT_, MACHINE_), so the prefix check is what picks the right group; within one
      // group the first constant in declaration order wins.
      for (Entry entry : Entry.values()) // Loop over all entries, checking XML value and prefix
      {
         // The match is exact and case-sensitive, so "Full Name" needs its space and "StepLabel_"
         // only matches that literal text. Calling with a null xmlValue throws
         // NullPointerException here, while constants whose own XML value is null are simply never
         // matched.
         if (xmlValue.equals(entry.xmlValue) && entry.name().startsWith(prefix))
         {
            return entry;
         }
      }
      // Null means no constant in the requested group has this XML value; callers turn this into
      // null or a component fallback.
      return null;
   }

   /**
    * Retrieves a plan attribute value given the (XML representation) name.
    * @param plan The plan.
    * @param xmlName The plan attribute name, such as AsOfDate.
    * @return The corresponding value, or null if the name can't be matched.
    */
   public static String getPlanValue(Plan plan, String xmlName)
   {
      // A matched entry is not a guarantee of a value: PLAN_AS_OF_DATE, PLAN_LAST_MODIFIED,
      // PLAN_IS_VALID, PLAN_IS_POWER_MODE and PLAN_IS_SEQUENCE_ENSURED have no getValue override,
      // so asking for "AsOfDate" throws UnsupportedOperationException rather than returning null.
      Entry entry = find(xmlName, PREFIX_PLAN);
      if (null == entry)
      {
         return null;
      }
      // The entry's overridden getValue casts its argument back to Plan and calls the matching
      // getter.
      return entry.getValue(plan);
   }

   /**
    * Finds a machine attribute value given the (XML representation) name.
    * @param machine The machine.
    * @param xmlName The machine attribute name, such as RAM.
    * @return The corresponding value, or null if the name can't be matched.
    */
   public static String getMachineValue(Machine machine, String xmlName)
   {
      // "Name" resolves to MACHINE_NAME here rather than PLAN_NAME because only MACHINE_ names
      // pass the prefix test.
      Entry entry = find(xmlName, PREFIX_MACHINE);
      if (null == entry)
      {
         return null;
      }
      return entry.getValue(machine);
   }

   /** Finds an offering attribute value given the (XML representation) name. This will fall back to the underlying component. */
   public static String getOfferingValue(Offering offering, String xmlName)
   {
      // Only OFFERING_AS_OF_DATE and OFFERING_USER_SELECTED live in this group, and neither
      // overrides getValue, so any name that matches here throws UnsupportedOperationException.
      Entry entry = find(xmlName, PREFIX_OFFERING);
      if (null == entry)
      {
         // Passing the offering to getComponentValue treats it as a Component, so "ProductName"
         // falls through to COMPONENT_NAME and returns getName(); a name unknown to both groups
         // yields null.
         return getComponentValue(offering, xmlName);
      }
      // Because the offering group is checked first, "AsOfDate" is captured by OFFERING_AS_OF_DATE
      // and never reaches COMPONENT_ASOFDATE.
      return entry.getValue(offering);
   }

   /**
    * Finds a placement attribute value given the (XML representation) name. This will
    * fall back to the underlying component.
    */
   public static String getPlacementValue(Placement placement, String xmlName)
   {
      // Of the placement entries only PLACEMENT_PLATFORM returns a value; "IsFoundation", "Hide",
      // "Prerequisite", "StepNumber", "Install Sequence" and "Config Sequence" match entries that
      // throw UnsupportedOperationException.
      Entry entry = find(xmlName, PREFIX_PLACEMENT);
      if (null == entry)
      {
         // For example "ProductIdentifier" is not a placement name, so it falls back to
         // COMPONENT_CODE and returns the placement's code.
         return getComponentValue(placement, xmlName);
      }
      return entry.getValue(placement);
   }

   /** Finds a component attribute value given the (XML representation) name. */
   public static String getComponentValue(Component component, String xmlName)
   {
      // Also the final step of the offering and placement lookups; "AsOfDate" matches
      // COMPONENT_ASOFDATE, which has no override and so throws.
      Entry entry = find(xmlName, PREFIX_COMPONENT);
      if (null == entry)
      {
         return null;
      }
      return entry.getValue(component);
   }

   /** An enumerated list of names and descriptions for plan attributes. */
   public enum Entry
   {
      /**
       * Each constant with a body overrides getValue and casts its Object argument to the type its
       * prefix names, so passing the wrong kind of object fails with ClassCastException. The
       * public lookup methods avoid this by pairing the prefix with the argument type.
       */
      PLAN_CONFIG_DIRECTORY("ConfigDirectory", "Configuration directory")
      {
         @Override
         public String getValue(Object object) { return ((Plan)object).getConfigDirectory(); }
      },
      PLAN_CREATED_BY("CreatedBy", "Created by")
      {
         @Override
         public String getValue(Object object) { return ((Plan)object).getCreatedBy(); }
      },
      PLAN_ORDER_NUMBER("OrderNumber", "Order number")
      {
         @Override
         public String getValue(Object object) { return ((Plan)object).getOrderNumber(); }
      },
      PLAN_CUSTOMER_NAME("CustomerName", "Customer name")
      {
         @Override
         public String getValue(Object object) { return ((Plan)object).getCustomerName(); }
      },
      PLAN_DESCRIPTION("PlanDetails", "Plan description")
      {
         @Override
         public String getValue(Object object) { return ((Plan)object).getPlanDescription(); }
      },
      PLAN_TS_SITE_NUMBER("TSSiteNumber", "Tech Support site number")
      {
         @Override
         public String getValue(Object object) { return ((Plan)object).getTechSupportSiteNumber(); }
      },
      PLAN_SITE_ID("SiteID", "Site ID")
      {
         @Override
         public String getValue(Object object) { return ((Plan)object).getSiteId(); }
      },
      PLAN_SAS_VERSION("SasVersion", "SAS version")
      {
         @Override
         public String getValue(Object object) { return ((Plan)object).getSasVersion(); }
      },
      PLAN_SHIP_EVENT("ShipEvent", "Ship event")
      {
         @Override
         public String getValue(Object object) { return ((Plan)object).getShipEvent(); }
      },
      PLAN_MAINT_LEVEL("MaintLevel", "Foundation Maintenance Level")
      {
         @Override
         public String getValue(Object object) { return ((Plan)object).getMaintLevel(); }
      },
      /**
       * Constants without a body inherit the default getValue, which always throws; they still
       * carry XML and display names for getXmlValue and getDisplayValue.
       */
      PLAN_AS_OF_DATE("AsOfDate", "Plan as-of date"),
      PLAN_LAST_MODIFIED("LastModified", "Last Modified"), PLAN_IS_VALID("IsPlanValid", "Valid plan"), PLAN_IS_POWER_MODE("PowerMode", "Power mode"), PLAN_IS_SEQUENCE_ENSURED("IsSequenceEnsured", "Sequence is ensured"),
       /**
        * The plan's standard topology is dereferenced to return its name, not the topology object
        * itself.
        */
       PLAN_STANDARD_TOPOLOGY("StandardTopology", "Standard Topology")
       {
          @Override
          public String getValue(Object object) { return ((Plan)object).getStandardTopology().getName(); }
       },
       PLAN_BUILD_DETAILS("BuildDetails", "Build details")
       {
          @Override
          public String getValue(Object object) { return ((Plan)object).getBuildDetails(); }
       },
      COMPONENT_CODE("ProductIdentifier", "Product code")
      {
         @Override
         public String getValue(Object object) { return ((Component)object).getCode(); }
      },
      COMPONENT_EXT_VERSION("SoftwareVersion", "External version")
      {
         @Override
         public String getValue(Object object) { return ((Component)object).getExternalVersion(); }
      },
      COMPONENT_NAME("ProductName", "Product name")
      {
         @Override
         public String getValue(Object object) { return ((Component)object).getName(); }
      },
      COMPONENT_INT_VERSION("InternalVersion", "Internal version")
      {
         @Override
         public String getValue(Object object) { return ((Component)object).getInternalVersion(); }
      },
      COMPONENT_PROD_STATUS("ProductionStatus", "Production status")
      {
         @Override
         public String getValue(Object object) { return ((Component)object).getProductionStatus(); }
      },      
      /**
       * OFFERING_AS_OF_DATE repeats the plan's "AsOfDate" XML value; find tells them apart only by
       * the OFFERING_ prefix.
       */
      OFFERING_AS_OF_DATE("AsOfDate", "Offering as-of date"), OFFERING_USER_SELECTED("UserSelected", "Offering user selected"), PLACEMENT_PLATFORM("Platform", "Placement platform")
      {
         @Override
         public String getValue(Object object) { return ((Placement)object).getPlatform(); }
      },
      /**
       * The XML values "Install Sequence" and "Config Sequence" contain spaces and must be matched
       * exactly, spaces included.
       */
      PLACEMENT_IS_FOUNDATION("IsFoundation", "Part of Foundation"), PLACEMENT_IS_HIDDEN("Hide", "Hide"), PLACEMENT_IS_PREREQUISITE("Prerequisite", "Prerequisite component"), PLACEMENT_STEP_NUMBER("StepNumber",
            "Placement deployment step number(s)"), PLACEMENT_INSTALL_SEQUENCE("Install Sequence", "Install Sequence"), PLACEMENT_CONFIG_SEQUENCE("Config Sequence", "Config Sequence"), MACHINE_NAME(
               "Name", "Machine name")
      {
         @Override
         public String getValue(Object object) { return ((Machine)object).getName(); }
      },
      MACHINE_STD_TOPO_MACH_NAME("MachTopoName", "Standard Topology machine name")
      {
         @Override
         public String getValue(Object object) { return ((Machine)object).getStdTopoMachName(); }
      },
      MACHINE_CPUS("CPUs", "Machine CPU details")
      {
         @Override
         public String getValue(Object object) { return ((Machine)object).getCpus(); }
      },
      MACHINE_DEPLOYMENT_DESC("Deployment", "Machine deployment description")
      {
         @Override
         public String getValue(Object object) { return ((Machine)object).getDeploymentDescription(); }
      },
      MACHINE_DETAILS("MachineDetails", "Machine details")
      {
         @Override
         public String getValue(Object object) { return ((Machine)object).getDetails(); }
      },
      MACHINE_DISK_DESC("Disk", "Machine disk description")
      {
         @Override
         public String getValue(Object object) { return ((Machine)object).getDiskDescription(); }
      },
      MACHINE_FULL_NAME("Full Name", "Machine full name")
      {
         @Override
         public String getValue(Object object) { return ((Machine)object).getFullName(); }
      },
      MACHINE_IO_PATH_DESC("I/O Paths", "Machine I/O path description")
      {
         @Override
         public String getValue(Object object) { return ((Machine)object).getIoPathDescription(); }
      },
      MACHINE_MODEL("Model", "Machine model")
      {
         @Override
         public String getValue(Object object) { return ((Machine)object).getModel(); }
      },
      MACHINE_NETWORK_DESC("Network", "Machine network description")
      {
         @Override
         public String getValue(Object object) { return ((Machine)object).getNetworkDescription(); }
      },
      MACHINE_OS_VERSION("OS Version", "Machine OS version")
      {
         @Override
         public String getValue(Object object) { return ((Machine)object).getOsVersion(); }
      },
      MACHINE_PLATFORM("Platform", "Machine platform")
      {
         @Override
         public String getValue(Object object) { return ((Machine)object).getPlatform(); }
      },
      MACHINE_PLATFORM_NAME("PlatformName", "Machine platform name")
      {
         @Override
         public String getValue(Object object) { return ((Machine)object).getPlatformName(); }
      },
      MACHINE_RAM("RAM", "Machine RAM description")
      {
         @Override
         public String getValue(Object object) { return ((Machine)object).getRam(); }
      },
      MACHINE_TYPE("Type", "Machine type")
      {
         @Override
         public String getValue(Object object) { return ((Machine)object).getType(); }
      },
      /**
       * Boolean getters are rendered through Boolean.toString, so the result is always "true" or
       * "false", never null.
       */
      MACHINE_IS_OPT_ALLOWED("IsOptAllowed", "Machine allowed to be optional")
      {
         @Override
         public String getValue(Object object) { return Boolean.toString(((Machine)object).isOptionalAllowed()); }
      },
      MACHINE_IS_OPTIONAL("IsOptional", "Machine optional")
      {
         @Override
         public String getValue(Object object) { return Boolean.toString(((Machine)object).isOptional()); }
      },
      MACHINE_SUPPORTS_VA_DISTRIBUTED("SupportsVaDistributed", "Supports distributed VA")
      {
         @Override
         public String getValue(Object object) { return Boolean.toString(((Machine)object).supportsVaDistributed()); }
      },
      /**
       * The XML values of MACHINE_STEP_LABEL_PREFIX and MACHINE_STEP_FORCE_PREFIX end in an
       * underscore, but find compares whole strings, so an attribute such as "StepLabel_1" matches
       * neither of them.
       */
      MACHINE_PURPOSE("Purpose", "Machine purpose(s)"), MACHINE_DERIVED_PURPOSE("DerivedPurpose",
            "Machine derived purpose(s)"), MACHINE_STEP_LABEL_PREFIX("StepLabel_", "Machine step label prefix"), MACHINE_STEP_FORCE_PREFIX(
               "StepForce_", "Machine force flag prefix"), PLAN_NAME("Name", "Plan name")
      {
         @Override
         public String getValue(Object object) { return ((Plan)object).getName(); }
      },
      /**
       * RELATIONSHIP_ and the unprefixed constants below start with none of the five lookup
       * prefixes, so the public getters never reach them; they are reachable only through values()
       * or direct reference.
       */
      COMPONENT_ASOFDATE("AsOfDate", "Component as-of date"), RELATIONSHIP_VERBS("Desc", "Relationship verb(s)"), RELATIONSHIP_DELIVERS(
            "ChangeState", "Relationship delivers"),
      INSTALLED_COMPONENT("DeployedComponent", "Installed component"),
      CONFIGURED_COMPONENT("ConfiguredComponent", "Configured component"),
      CONTAINER_ONLY_COMPONENT("SoftwareComponent", "Container-only component"),
      /**
       * A null XML value keeps a constant out of every find match, since String.equals never
       * matches null; such entries exist only for their display name.
       */
      MACHINE("Machine", "Machine"), RELATIONSHIP_SUBJECT(null, "Subject"), RELATIONSHIP_PREDICATE(null, "Predicate"), RELATIONSHIP_PREDICATE_MACHINE(
            null, "Predicate machine name"), RELATIONSHIP(null, "Relationship"), OFFERING(null, "Offering"), PLACEMENT(
            null, "Placement"), PLAN(null, "Plan"),
      /**
       * MACHINE_STEP_NUMBER shares "StepNumber" with PLACEMENT_STEP_NUMBER but has no override, so
       * getMachineValue(machine, "StepNumber") throws.
       */
      MACHINE_STEP_NUMBER("StepNumber", "Machine deployment step number(s)"), PREREQUISITE_COMPONENT(null,
            "Prerequisite component"), MACHINE_STEP_LABEL(null, "Machine deployment step label(s)"), MACHINE_STEP_FORCED(
            null, "Machine deployment forced step(s)");

      /**
       * May be null for constants that have no XML form.
       */
      private final String xmlValue; // XML attribute
      private final String displayValue; // Default human-readable equivalent

      /** Retrieve value from object (throws exception if not implemented). */
      public String getValue(Object object) throws UnsupportedOperationException
      {
         // This is the default for every constant that declares no body; callers that match such a
         // constant get this exception rather than a null value.
         throw new UnsupportedOperationException("Not implemented");
      }

      /** Construct for a given XML value and human-readable name. */
      Entry(String xmlValue, String displayValue)
      {
         // Enum constructors run once per constant when the enum class is initialised, so both
         // fields are fixed for the life of the program.
         this.xmlValue = xmlValue;
         this.displayValue = displayValue;
      }

      
      /** Return the value used in XML for this enumerated value. */
      public String getXmlValue()
      {
         return xmlValue;
      }

      /** Return the name for display in the API for this enumerated value. */
      public String getDisplayValue()
      {
         return displayValue;
      }

      /** Return the name as the Enum value */
      public String getName()
      {
         // Returns the Java constant name, such as "MACHINE_RAM", which is what find tests against
         // the prefixes.
         return name();
      }

      /** Return the key as the Enum value */
      public String getKey()
      {
         // Identical to getName, so the key and the name are always the same constant name.
         return getName();
      }

      
      /** Main program (for testing). */
      public static void main(String[] args)
      {
         // Prints every constant in declaration order; entries with a null XML value print the
         // text "null" because string concatenation converts it.
         for(Entry entry : Entry.values()) {
            System.out.println("[entry] " +
                               "name: " + entry.name() +
                               ", XML value: " + entry.getXmlValue() +
                               ", display value: " + entry.getDisplayValue());
         }
      }
   }
}
