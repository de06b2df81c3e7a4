package com.ralnoro.dplycmn.planning;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.Properties;

/**
 * Utility class used to generate Plan objects from various types of input.
 *
 */
public class PlanFactory
{
  /** Character set used for the plan XML text */
  public static final String PLAN_XML_CHARSET = "UTF-8";


                                  // Prevent instantiation
  private PlanFactory()
  {
  }

    /**
     * Creates a Plan instance from an XML input stream.
     *
     * @param  planStream - stream for parsing.
     * @return Fully loaded Plan instance.
     * @throws ParseException if an error occurs while parsing the input.
     */
  public static Plan getPlanFromXml(InputStream planStream) throws ParseException
  {
    // Every public factory method funnels through here, so each returned Plan has had
    // alignStdTopoDefs applied after parsing.
    final PlanXmlLoader loader = new StaxPlanXmlLoader();
    final Plan plan = loader.process(planStream);
    // Runs only once the whole document is loaded. If process throws ParseException, no alignment
    // happens and nothing is returned.
    plan.alignStdTopoDefs();
    return plan;
  }

    /**
     * Creates a Plan instance from a string containing the XML text.
     *
     * @param  planText - string containing the XML form of the Plan.
     * @return Fully loaded Plan instance.
     * @throws ParseException if an error occurs while parsing the input.
     * @throws UnsupportedEncodingException if an error occurs while decoding the input.
     */
  public static Plan getPlanFromString(String planText) throws ParseException, UnsupportedEncodingException
  {
    // The text is encoded as UTF-8 bytes to match PLAN_XML_CHARSET before the loader reads it.
    // Java requires every platform to support UTF-8, so the declared UnsupportedEncodingException
    // is not expected in practice. A null planText throws NullPointerException.
    InputStream planStream = new ByteArrayInputStream(planText.getBytes(PLAN_XML_CHARSET));
    return getPlanFromXml(planStream);
  }

    /**
     * Creates a Plan instance from the contents of a file.
     *
     * @param  planFile - file containing the XML form of the plan.
     * @return Fully loaded Plan instance.
     * @throws FileNotFoundException if the file to process cannot be found.
     * @throws ParseException if an error occurs while parsing the input.
     */
  public static Plan getPlanFromFile(File planFile) throws FileNotFoundException, ParseException
  {
    // FileNotFoundException comes from opening the stream, so a missing or unreadable file fails
    // before any parsing starts.
    InputStream in = new FileInputStream(planFile);
    try
    {
      return getPlanFromXml(in);
    }
    finally
    {
      try
      {
        in.close();
      }
      catch (IOException e)
      {
        // The plan is already read or its ParseException is on its way, so a failed close is ignored.
      }
    }
  }

  ////////////////////////////////////////////////////////
  // Helper methods for configuring Plan model entities //
  ////////////////////////////////////////////////////////

  /** Retrieve a date property and parse using the planning DATEONLY formatter */
  static Date getDateOnlyProp(MultiValueProps props, String key) throws ParseException
  {
    // A missing key yields null rather than an exception, letting callers skip the setter. A
    // present value that does not match the DATEONLY format throws ParseException.
    final String value = props.getValue(key);
    if (null == value)
    {
      return null;
    }
    return PlanXml.DateParser.DATEONLY.parse(value);
  }

  /** Retrieve a date property and parse using the planning DATEONLY formatter */
  static Date getDateOnlyProp(Properties props, String key) throws ParseException
  {
    // Same contract as the MultiValueProps overload, read from plain Properties.
    final String value = props.getProperty(key);
    if (null == value)
    {
      return null;
    }
    return PlanXml.DateParser.DATEONLY.parse(value);
  }

  /** Retrieve a date-time property and parse using the planning DATETIME formatter */
  static Date getDateTimeProp(MultiValueProps props, String key) throws ParseException
  {
    // Returns null for a missing key; a value not in DATETIME format throws ParseException.
    final String value = props.getValue(key);
    if (null == value)
    {
      return null;
    }
    return PlanXml.DateParser.DATETIME.parse(value);
  }

  /** Retrieve a date-time property and parse using the planning DATETIME formatter */
  static Date getDateTimeProp(Properties props, String key) throws ParseException
  {
    final String value = props.getProperty(key);
    if (null == value)
    {
      return null;
    }
    return PlanXml.DateParser.DATETIME.parse(value);
  }

  /** Retrieve a boolean property */
  static boolean getBooleanProp(Properties props, String key)
  {
    // Boolean.valueOf gives true only for "true" in any letter case. A missing key, an empty value
    // or any other text gives false, so callers that must tell absent from false check containsKey
    // first.
    return Boolean.valueOf(props.getProperty(key));
  }

  /** Retrieve a boolean property */
  static boolean getBooleanProp(MultiValueProps props, String key)
  {
    // Same rule as the Properties overload: absent or non-"true" values give false.
    return Boolean.valueOf(props.getValue(key));
  }


                                  // Configure the specified Plan entity's properties
  static int setPlanProperties(Plan plan, MultiValueProps props) throws ParseException
  {
                                  // Track how many plan properties are set
    int propsSet = 0;

                                  // Config directory
    String value = props.getValue(PlanDictionary.Entry.PLAN_CONFIG_DIRECTORY.getXmlValue());
    // The return value counts keys found, not values changed. For example, props holding only the
    // created-by, customer-name and plan-valid keys return 3. An empty string still counts and is
    // set, since only null is skipped.
    if (null != value)
    {
      ++propsSet;
      plan.setConfigDirectory(value);
    }

                                  // Created by
    value = props.getValue(PlanDictionary.Entry.PLAN_CREATED_BY.getXmlValue());
    if (null != value)
    {
      ++propsSet;
      plan.setCreatedBy(value);
    }

                                  // Customer name
    value = props.getValue(PlanDictionary.Entry.PLAN_CUSTOMER_NAME.getXmlValue());
    if (null != value)
    {
      ++propsSet;
      plan.setCustomerName(value);
    }

                                  // Order number
    value = props.getValue(PlanDictionary.Entry.PLAN_ORDER_NUMBER.getXmlValue());
    if (null != value)
    {
      ++propsSet;
      plan.setOrderNumber(value);
    }

                                  // Description
    value = props.getValue(PlanDictionary.Entry.PLAN_DESCRIPTION.getXmlValue());
    if (null != value)
    {
      ++propsSet;
      plan.setPlanDescription(value);
    }

                                  // Tech Support site number
    value = props.getValue(PlanDictionary.Entry.PLAN_TS_SITE_NUMBER.getXmlValue());
    if (null != value)
    {
      ++propsSet;
      plan.setTechSupportSiteNumber(value);
    }

                                  // Site ID
    value = props.getValue(PlanDictionary.Entry.PLAN_SITE_ID.getXmlValue());
    if (null != value)
    {
      ++propsSet;
      plan.setSiteId(value);
    }

                                  // SAS version
    value = props.getValue(PlanDictionary.Entry.PLAN_SAS_VERSION.getXmlValue());
    if (null != value)
    {
      ++propsSet;
      plan.setSasVersion(value);
    }

                                  // Ship event
    value = props.getValue(PlanDictionary.Entry.PLAN_SHIP_EVENT.getXmlValue());
    if (null != value)
    {
      ++propsSet;
      plan.setShipEvent(value);
    }

                                  // Maintenance level
    value = props.getValue(PlanDictionary.Entry.PLAN_MAINT_LEVEL.getXmlValue());
    if (null != value)
    {
      ++propsSet;
      plan.setMaintLevel(value);
    }

                                  // Standard topology specification
    value = props.getValue(PlanDictionary.Entry.PLAN_STANDARD_TOPOLOGY.getXmlValue());
    if (null != value)
    {
      ++propsSet;
      plan.setStandardTopology(value);
    }

                                  // Build details
    value = props.getValue(PlanDictionary.Entry.PLAN_BUILD_DETAILS.getXmlValue());
    if (null != value)
    {
      ++propsSet;
      plan.setBuildDetails(value);
    }

                                  // Handle DATEONLY properties
                                  // As of date
    Date dateValue = getDateOnlyProp(props, PlanDictionary.Entry.PLAN_AS_OF_DATE.getXmlValue());
    // A malformed date throws ParseException here and aborts the method. The string properties
    // above are already set on the plan by then, so the plan is left partly updated.
    if (null != dateValue)
    {
      ++propsSet;
      plan.setAsOfDate(dateValue);
    }

                                  // Handle DATETIME properties
                                  // Last modified:
    dateValue = getDateTimeProp(props, PlanDictionary.Entry.PLAN_LAST_MODIFIED.getXmlValue());
    if (null != dateValue)
    {
      ++propsSet;
      plan.setLastModified(dateValue);
    }

                                  // Handle boolean properties
                                  // Plan valid?
    String propName = PlanDictionary.Entry.PLAN_IS_VALID.getXmlValue();
    // Booleans are gated on containsKey because getBooleanProp cannot report absence. Without the
    // check, an absent key would overwrite the plan's current value with false and also be
    // counted.
    if (props.containsKey(propName))
    {
      ++propsSet;
      plan.setPlanValid(getBooleanProp(props, propName));
    }

                                  // Power mode?
    propName = PlanDictionary.Entry.PLAN_IS_POWER_MODE.getXmlValue();
    if (props.containsKey(propName))
    {
      ++propsSet;
      plan.setPowerMode(getBooleanProp(props, propName));
    }

                                  // Sequence ensured?
    propName = PlanDictionary.Entry.PLAN_IS_SEQUENCE_ENSURED.getXmlValue();
    if (props.containsKey(propName))
    {
      ++propsSet;
      plan.setSequenceEnsured(getBooleanProp(props, propName));
    }
    return propsSet;
  }


                                  // Configure the specified Component entity's properties
  private static void setComponentProperties(Component component, MultiValueProps props)
  {
                                  // Component code
    String value = props.getValue(PlanDictionary.Entry.COMPONENT_CODE.getXmlValue());
    // Each setter runs only for a non-null value, so keys absent from props leave the component's
    // existing values in place.
    if (null != value)
    {
      component.setCode(value);
    }

                                  // External version
    value = props.getValue(PlanDictionary.Entry.COMPONENT_EXT_VERSION.getXmlValue());
    if (null != value)
    {
      component.setExternalVersion(value);
    }

                                  // Component name
    value = props.getValue(PlanDictionary.Entry.COMPONENT_NAME.getXmlValue());
    if (null != value)
    {
      component.setName(value);
    }

                                  // Internal version
    value = props.getValue(PlanDictionary.Entry.COMPONENT_INT_VERSION.getXmlValue());
    if (null != value)
    {
      component.setInternalVersion(value);
    }

                                  // Production status
    value = props.getValue(PlanDictionary.Entry.COMPONENT_PROD_STATUS.getXmlValue());
    if (null != value)
    {
      component.setProductionStatus(value);
    }
  }


                                  // Configure the specified Offering entity's properties
  static void setOfferingProperties(Offering offering, MultiValueProps props) throws ParseException
  {
                                  // Set properties inherited from Component
    setComponentProperties(offering, props);

                                  // As of date
    Date dateValue = getDateOnlyProp(props, PlanDictionary.Entry.OFFERING_AS_OF_DATE.getXmlValue());
    // Shared Component fields are applied first. A malformed as-of date then throws ParseException
    // after those fields are already set.
    if (null != dateValue)
    {
      offering.setAsOfDate(dateValue);
    }

                                  // User selected?
    String propName = PlanDictionary.Entry.OFFERING_USER_SELECTED.getXmlValue();
    if (props.containsKey(propName))
    {
      offering.setUserSelected(getBooleanProp(props, propName));
    }
  }


                                  // Configure the specified Placement entity's properties
  static void setPlacementProperties(Placement placement, MultiValueProps props)
  {
                                  // Set properties inherited from Component
    setComponentProperties(placement, props);

                                  // Platform
    String value = props.getValue(PlanDictionary.Entry.PLACEMENT_PLATFORM.getXmlValue());
    if (null != value)
    {
      placement.setPlatform(value);
    }

                                  // Is foundation?
    String propName = PlanDictionary.Entry.PLACEMENT_IS_FOUNDATION.getXmlValue();
    if (props.containsKey(propName))
    {
      placement.setFoundation(getBooleanProp(props, propName));
    }

                                  // Is hidden?
    propName = PlanDictionary.Entry.PLACEMENT_IS_HIDDEN.getXmlValue();
    if (props.containsKey(propName))
    {
      placement.setHidden(getBooleanProp(props, propName));
    }

                                  // Is prerequisite?
    propName = PlanDictionary.Entry.PLACEMENT_IS_PREREQUISITE.getXmlValue();
    if (props.containsKey(propName))
    {
      placement.setPrerequisite(getBooleanProp(props, propName));
    }

                                  // Step numbers
    List<String> values = props.getValues(PlanDictionary.Entry.PLACEMENT_STEP_NUMBER.getXmlValue());
    if (null != values)
    {
      for (String nextStepNumber: values)
      {
        // Each value must be a decimal integer, or Integer.valueOf throws NumberFormatException,
        // which is unchecked and is not turned into a ParseException. A null list means the key is
        // absent and no step numbers are added.
        placement.addStepNumber(Integer.valueOf(nextStepNumber));
      }
    }
  }


                                  // Configure the specified Machine entity's properties
  static void setMachineProperties(Machine machine, MultiValueProps props)
  {
                                  // Machine name
    String value = props.getValue(PlanDictionary.Entry.MACHINE_NAME.getXmlValue());
    if (null != value)
    {
      machine.setName(value);
    }

                                  // CPUs
    value = props.getValue(PlanDictionary.Entry.MACHINE_CPUS.getXmlValue());
    if (null != value)
    {
      machine.setCpus(value);
    }

                                  // Deployment description
    value = props.getValue(PlanDictionary.Entry.MACHINE_DEPLOYMENT_DESC.getXmlValue());
    if (null != value)
    {
      machine.setDeploymentDescription(value);
    }

                                  // Machine details
    value = props.getValue(PlanDictionary.Entry.MACHINE_DETAILS.getXmlValue());
    if (null != value)
    {
      machine.setDetails(value);
    }

                                  // Disk description
    value = props.getValue(PlanDictionary.Entry.MACHINE_DISK_DESC.getXmlValue());
    if (null != value)
    {
      machine.setDiskDescription(value);
    }

                                  // Machine full name
    value = props.getValue(PlanDictionary.Entry.MACHINE_FULL_NAME.getXmlValue());
    if (null != value)
    {
      machine.setFullName(value);
    }

                                  // I/O path description
    value = props.getValue(PlanDictionary.Entry.MACHINE_IO_PATH_DESC.getXmlValue());
    if (null != value)
    {
      machine.setIoPathDescription(value);
    }

                                  // Machine model
    value = props.getValue(PlanDictionary.Entry.MACHINE_MODEL.getXmlValue());
    if (null != value)
    {
      machine.setModel(value);
    }

                                  // Network description
    value = props.getValue(PlanDictionary.Entry.MACHINE_NETWORK_DESC.getXmlValue());
    if (null != value)
    {
      machine.setNetworkDescription(value);
    }

                                  // Operating system version
    value = props.getValue(PlanDictionary.Entry.MACHINE_OS_VERSION.getXmlValue());
    if (null != value)
    {
      machine.setOsVersion(value);
    }

                                  // Platform
    value = props.getValue(PlanDictionary.Entry.MACHINE_PLATFORM.getXmlValue());
    if (null != value)
    {
      machine.setPlatform(value);
    }

                                  // Platform name
    value = props.getValue(PlanDictionary.Entry.MACHINE_PLATFORM_NAME.getXmlValue());
    if (null != value)
    {
      machine.setPlatformName(value);
    }

                                  // RAM
    value = props.getValue(PlanDictionary.Entry.MACHINE_RAM.getXmlValue());
    if (null != value)
    {
      machine.setRam(value);
    }

                                  // Type
    value = props.getValue(PlanDictionary.Entry.MACHINE_TYPE.getXmlValue());
    if (null != value)
    {
      machine.setType(value);
    }

                                  // Standard topology machine name
    value = props.getValue(PlanDictionary.Entry.MACHINE_STD_TOPO_MACH_NAME.getXmlValue());
    if (null != value)
    {
      machine.setStdTopoMachName(value);
    }

                                  // Optional allowed?
    machine.setOptionalAllowed(getBooleanProp(props, PlanDictionary.Entry.MACHINE_IS_OPT_ALLOWED.getXmlValue()));

                                  // Is optional?
    machine.setOptional(getBooleanProp(props, PlanDictionary.Entry.MACHINE_IS_OPTIONAL.getXmlValue()));

                                  // Supports VA distributed
    machine.setSupportsVaDistributed(getBooleanProp(props, PlanDictionary.Entry.MACHINE_SUPPORTS_VA_DISTRIBUTED.getXmlValue()));

                                  // Steps
    String keyPrefix = PlanDictionary.Entry.MACHINE_STEP_LABEL_PREFIX.getXmlValue();
    // The three boolean setters just above run without containsKey, so an absent key sets false on
    // the machine and overwrites any earlier value.
    int prefixLen = keyPrefix.length();
    for (String nextKey: props.keySet())
    {
      if (nextKey.startsWith(keyPrefix))
      {
        // The text after the prefix must be a decimal step number. With a key of prefix + "12",
        // step 12 gets that key's value as its label. Any other suffix throws
        // NumberFormatException, including the empty suffix of a key equal to the prefix alone.
        Integer stepNumber = Integer.valueOf(nextKey.substring(prefixLen));
        machine.addStep(stepNumber, props.getValue(nextKey));
      }
    }

                                  // Forced step numbers
    keyPrefix = PlanDictionary.Entry.MACHINE_STEP_FORCE_PREFIX.getXmlValue();
    // Forced markers are scanned in a second pass, so every step has been added before any is
    // marked forced, whatever order keySet returns. Only the key's suffix matters here; its value
    // is never read.
    prefixLen = keyPrefix.length();
    for (String nextKey: props.keySet())
    {
      if (nextKey.startsWith(keyPrefix))
      {
        Integer stepNumber = Integer.valueOf(nextKey.substring(prefixLen));
        machine.markStepAsForced(stepNumber);
      }
    }

                                  // Machine purposes
    List<String> values = props.getValues(PlanDictionary.Entry.MACHINE_PURPOSE.getXmlValue());
    // A null list means no purpose key. Each stored value is passed to addPurpose in list order.
    if (null != values)
    {
      for (String nextPurpose: values)
      {
        machine.addPurpose(nextPurpose);
      }
    }

                                  // Derived purposes
    values = props.getValues(PlanDictionary.Entry.MACHINE_DERIVED_PURPOSE.getXmlValue());
    if (null != values)
    {
      for (String nextPurpose: values)
      {
        machine.addDerivedPurpose(nextPurpose);
      }
    }
  }
}
