package com.ralnoro.dplycmn.planning;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Utility class used to output a Plan as 'pretty' text.
 *
 */
public class PlanTextWriter extends PlanWalker.Handler
{
  /* ************************************************ */
  /*        Constants and static utility methods      */
  /* ************************************************ */

  /** Type of output to generate: SDW only */
  public static final int OUTPUT_SDW_CONTENT = 0;

  /** Type of output to generate: all info */
  public static final int OUTPUT_ALL_CONTENT = 1;

  /** Used to indent lines of output based on relationship depth */
  private static final String INDENTATION = "  ";

  /** Used as a suffix when writing several types of item headings */
  private static final String ITEM_SUFFIX = " ------------------------------------------------------------";

  /** Verbs that result in output at some level */
  private static final Set<String> SDW_VERBS;

  static
  {
    // In OUTPUT_SDW_CONTENT mode, only relationships carrying one of these verbs are printed;
    // other modes print every verb. Matching is exact, including case and spacing.
    SDW_VERBS = new HashSet<String>();

                                  // Add supported verbs
    SDW_VERBS.add("signals additional instance");
    SDW_VERBS.add("signals reconfiguration");
  }


  /* ************************************************ */
  /*         Fields and public API methods            */
  /* ************************************************ */

  /** Plan document to output */
  private Plan plan;

  /** Destination for output */
  private Writer writer;

  /** Current indentation level -- used to visually represent hierarchical relationships */
  private int indentationLevel = 0;

  /** Current output line prefix -- incremented and decremented while writing the text */
  private String prefix = getPrefix(indentationLevel);

  /** Type of output to generate (see OUTPUT_* constants) */
  private int outputType;

  /** Types of child placements to add in the traversal */
  private final List<PlanDictionary.Entry> childPlacementTypes;

                                  // Constructor requires referenced plan and destination
  public PlanTextWriter(Plan plan, Writer writer, int outputType)
  {
    // outputType is not checked. A value other than the two OUTPUT_* constants still gets the
    // three base placement types, but includeChildPlacement then rejects every placement.
    this.plan = plan;
    this.writer = writer;
    this.outputType = outputType;
    this.childPlacementTypes = new ArrayList<PlanDictionary.Entry>();

                                  // Always output prerequisite placements
    childPlacementTypes.add(PlanWalker.PLACEMENT_PREREQ);

                                  // Always output install placements
    childPlacementTypes.add(PlanWalker.PLACEMENT_INSTALL);

                                  // Always output configured placements
    childPlacementTypes.add(PlanWalker.PLACEMENT_CONFIGURED);

                                  // Optionally output container placements
    if (OUTPUT_ALL_CONTENT == outputType)
    {
      // Container placements are traversed only in full mode; includeChildPlacement also rejects
      // them in SDW mode.
      childPlacementTypes.add(PlanWalker.PLACEMENT_CONTAINER);
    }
  }

  /**
   * Walks the plan and generates the textual representation.
   */
  public void execute() throws Exception
  {
    PlanWalker.walk(plan, this);
    // The writer is flushed but not closed, so the caller keeps ownership and must close it.
    writer.flush();
  }

  /**
   * Generates text representation for the specified plan and output type.
   * @param plan Plan to output.
   * @param writer Destination for output.
   * @param outputType See OUTPUT_* constants.
   */
  public static void write(Plan plan, Writer writer, int outputType) throws Exception
  {
    PlanTextWriter ptw = new PlanTextWriter(plan, writer, outputType);
    ptw.execute();
  }


  /* ************************************************ */
  /*                 Private methods                  */
  /* ************************************************ */

  /**
   * Writes the text of the fragment to the output writer.
   */
  private void addOutput(String outputFragment) throws IOException
  {
    writer.write(outputFragment);
  }

                                  // Increase indentation
  private void increaseIndentation()
  {
    ++indentationLevel;
    prefix = getPrefix(indentationLevel);
  }

                                  // Decrease indentation
  private void decreaseIndentation()
  {
    --indentationLevel;
    if (0 > indentationLevel)
    {
      // Clamped at zero so an extra finish call cannot drive the level negative, which would leave
      // all output after the next increase one level too far left.
      indentationLevel = 0;
    }
    prefix = getPrefix(indentationLevel);
  }

  /* ************************************************ */
  /*             PlanWalker.Handler methods           */
  /* ************************************************ */

  /**
   * Writes plan-level information to the output - called at plan start.
   * @param plan Plan information to output.
   */
  @Override
  public void startPlan(Plan plan) throws IOException
  {
    addOutput(textDumpLine(prefix, "Name: ", plan.getName()));
    addOutput(textDumpLine(prefix, "Config Dir: ", plan.getConfigDirectory()));
    addOutput(textDumpLine(prefix, "Description: ", plan.getPlanDescription()));
    if (OUTPUT_ALL_CONTENT == outputType)
    {
      addOutput(textDumpLine(prefix, "Cust. name: ", plan.getCustomerName()));
      addOutput(textDumpLine(prefix, "Order number: ", plan.getOrderNumber()));
      addOutput(textDumpLine(prefix, "TS site number:", plan.getTechSupportSiteNumber()));
      addOutput(textDumpLine(prefix, "Site ID: ", plan.getSiteId()));
      addOutput(textDumpLine(prefix, "Created by: ", plan.getCreatedBy()));
      addOutput(textDumpLine(prefix, "SAS Version: ", plan.getSasVersion()));
      // In full mode both dates must be set; a null as-of or last-modified date throws
      // NullPointerException here and stops the walk.
      addOutput(textDumpLine(prefix, "As of date: ", plan.getAsOfDate().toString()));
      addOutput(textDumpLine(prefix, "Last modified: ", plan.getLastModified().toString()));
    }
  }

  /**
   * Writes offering-level information to the output - called at offering start.
   * @param offering Offering information to output.
   */
  @Override
  public void startOffering(Offering offering) throws IOException
  {
    // In SDW mode offerings print nothing and leave the indentation alone; finishOffering makes
    // the same check so the pair stays balanced.
    if (OUTPUT_SDW_CONTENT == outputType)
    {
      return;
    }

                                  // Output offering code/name
    addOutput(prefix + " Offering" + ITEM_SUFFIX + "\n");
    increaseIndentation();
    addOutput(textDumpLine(prefix, "Code: ", offering.getCode()));
    addOutput(textDumpLine(prefix, "Name: ", offering.getName()));
    if (OUTPUT_ALL_CONTENT == outputType)
    {
      addOutput(textDumpLine(prefix, "Ext. version: ", offering.getExternalVersion()));
      addOutput(textDumpLine(prefix, "Int. version: ", offering.getInternalVersion()));
      addOutput(textDumpLine(prefix, "Prod. status: ", offering.getProductionStatus()));
      // In full mode the offering must have an as-of date, or NullPointerException is thrown.
      addOutput(textDumpLine(prefix, "As of date: ", offering.getAsOfDate().toString()));
    }
  }

  /**
   * Writes offering-level information to the output - called at offering complete.
   * @param offering Offering information to output.
   */
  @Override
  public void finishOffering(Offering offering)
  {
    // Must mirror startOffering exactly. Skipping the decrease here matches the skipped increase
    // there; otherwise every later line would shift left.
    if (OUTPUT_SDW_CONTENT == outputType)
    {
      return;
    }
    decreaseIndentation();
  }

  /**
   * Writes machine-level information to the output - called at machine start.
   * @param machine Machine information to output.
   */
  @Override
  public void startMachine(Machine machine) throws IOException
  {
                                  // Output machine heading
    addOutput(prefix + " Machine" + ITEM_SUFFIX + "\n");
    // The level raised here is lowered in finishMachine, so child placements print one level under
    // the machine heading.
    increaseIndentation();
    addOutput(textDumpLine(prefix, "Name: ", machine.getName()));
    addOutput(textDumpLine(prefix, "Full Name: ", machine.getFullName()));

                                  // Output machine steps
    for (Map.Entry<Integer, String> nextStep: machine.getSteps().entrySet())
    {
      addOutput(textDumpLine(prefix, "Step " + nextStep.getKey() + ": ", nextStep.getValue()));
    }

    if (OUTPUT_ALL_CONTENT == outputType)
    {
                                  // Output purposes
      for (String nextPurpose: machine.getPurposes())
      {
        addOutput(textDumpLine(prefix, "Purpose: ", nextPurpose));
      }
    }

                                  // Output derived purposes
    for (String nextPurpose: machine.getDerivedPurposes())
    {
      addOutput(textDumpLine(prefix, "Derived purpose: ", nextPurpose));
    }
  }

  /**
   * Cleans machine-level context - called at machine complete.
   * @param machine Machine information to output.
   */
  @Override
  public void finishMachine(Machine machine)
  {
                                  // Clean up
    decreaseIndentation();
  }

  /**
   * Returns list of all types of placements processed for inclusion to the document.
   */
  @Override
  public List<PlanDictionary.Entry> getChildPlacementTypes()
  {
    return childPlacementTypes;
  }

  /**
   * Determines if a Placement should be traversed or not.
   * @param parentComponent Component that 'contains' the placement, if any.
   * @param placement Placement information that could be output.
   * @param placementType Type of placement.
   */
  @Override
  public boolean includeChildPlacement(Container<Placement> parentComponent, Placement placement,
                                       PlanDictionary.Entry placementType)
  {
                                  // Output everything in this mode
    if (OUTPUT_ALL_CONTENT == outputType)
    {
      return true;
    }

                                  // Check first filtering mode
    else if (OUTPUT_SDW_CONTENT == outputType)
    {
                                  // Skip container components
      if (PlanWalker.PLACEMENT_CONTAINER.equals(placementType))
      {
        return false;
      }

                                  // Output if child of a machine
      if (parentComponent instanceof Machine)
      {
        // In SDW mode only non-container placements whose parent is a Machine pass. A null parent
        // fails instanceof and is skipped.
        return true;
      }
    }
    // Reached for nested placements in SDW mode, and for every placement when outputType is
    // neither constant.
    return false;
  }

  /**
   * Writes placement-level information to the output - called at placement start.
   * @param placement Placement information to output.
   * @param placementType Type of placement.
   */
  @Override
  public void startPlacement(Placement placement, PlanDictionary.Entry placementType) throws IOException
  {
                                  // Placement output begins with type
    addOutput(prefix + " " + placementType.getDisplayValue() + ITEM_SUFFIX + "\n");
    increaseIndentation();
                                  // Code and name included for all placement types
    addOutput(textDumpLine(prefix, "Code: ", placement.getCode()));
    addOutput(textDumpLine(prefix, "Name: ", placement.getName()));

                                  // Output additional placement details
    if (OUTPUT_ALL_CONTENT == outputType)
    {
                                  // External version
      addOutput(textDumpLine(prefix, "Ext. version: ", placement.getExternalVersion()));

                                  // Internal version
      addOutput(textDumpLine(prefix, "Int. version: ", placement.getInternalVersion()));

                                  // Production status
      addOutput(textDumpLine(prefix, "Prod. status: ", placement.getProductionStatus()));

                                  // Hidden
      addOutput(textDumpLine(prefix, "Hidden?", String.valueOf(placement.isHidden())));

                                  // Foundation
      addOutput(textDumpLine(prefix, "Foundation?", String.valueOf(placement.isFoundation())));
    }

                                  // Output additional info for configured placements
    if (PlanWalker.PLACEMENT_CONFIGURED.equals(placementType))
    {
      // Step numbers go on one indented line after the heading, so steps 3, 7 and 12 print as
      // prefix + "  in step 3, 7, 12". With no step numbers nothing is written, not even the
      // newline.
      boolean written = false;
      for (Integer nextStep: placement.getStepNumbers())
      {
                                  // Comma after the first step number
        if (written)
        {
          addOutput(", " + nextStep);
        }

                                  // Output the first step number
        else
        {
          addOutput(prefix + INDENTATION + "in step " + nextStep);
          written = true;
        }
      }
                                  // Add a trailing \n when any step number was written
      if (written)
      {
        addOutput("\n");
      }
    }
  }

  /**
   * Determines if a relationship should be traversed or not.
   * @param parentComponent Component that 'contains' the relationship.
   * @param relationshipType Type of placement.
   * @param r Information about component relationship to output.
   */
  @Override
  public boolean includeRelationship(Component parentComponent, PlanDictionary.Entry relationshipType,
                                     ComponentRelationship r) throws Exception
  {
    // Only a Placement parent can be installed; any other parent counts as not installed.
    boolean installed = false;
    if (parentComponent instanceof Placement)
    {
      installed = ((Placement) parentComponent).isInstalled();
    }

                                  // Configured placements are only included when not installed
    if (!PlanWalker.PLACEMENT_INSTALL.equals(relationshipType) &&
        !PlanWalker.PLACEMENT_CONTAINER.equals(relationshipType) &&
        (!PlanWalker.PLACEMENT_CONFIGURED.equals(relationshipType) || installed))
    {
      // Install and container relationships always pass. Configured ones pass only when the parent
      // is not installed, and every other type is dropped.
      return false;
    }

    // A relationship is printed only from its subject's side and is skipped when walking from the
    // predicate component.
    if (!r.getSubject().equals(parentComponent))
    {
      return false;
    }
    return true;
  }

  /**
   * Writes relationship information to the output - called prior to traversal of relationship objects.
   * @param r Information about component relationship to output.
   */
  @Override
  public void startRelationship(ComponentRelationship r) throws IOException
  {
    List<String> verbs = r.getVerbs();
    // Sorts the list returned by getVerbs in place so verbs print alphabetically. That list must
    // be modifiable, or Collections.sort throws UnsupportedOperationException.
    Collections.sort(verbs);
    for (String nextVerb: verbs)
    {
                                  // Output only SDW relationships
      if ((OUTPUT_SDW_CONTENT != outputType) || SDW_VERBS.contains(nextVerb))
      {
        addOutput(prefix + INDENTATION + INDENTATION + r.getSubject().getCode() + " " + nextVerb + " " + r.getPredicate().getCode() + "\n");
      }
    }
  }

  /**
   * Cleans up component-level information - called after processing a placement.
   * @param placement Placement information just completed.
   * @param placementType Type of placement.
   */
  @Override
  public void finishPlacement(Placement placement, PlanDictionary.Entry placementType)
  {
    // Pairs with the increase in startPlacement, which runs for every placement type.
    decreaseIndentation();
  }


  /* ************************************************ */
  /*                Utility methods                   */
  /* ************************************************ */

  /**
   * Generates indentation prefix for the line.
   */
  private static String getPrefix(int indentationLevel)
  {
    // Two spaces per level: level 3 gives six spaces, and level 0 or below gives an empty string.
    StringBuilder prefix = new StringBuilder();
    for (int i = 0; i < indentationLevel; ++i)
    {
      prefix.append(INDENTATION);
    }
    return prefix.toString();
  }

  /**
   * Utility method used to generate a string containing key/value/prefix information
   * formatted for output to the text file.
   */
  private static String textDumpLine(String prefix, String key, String value)
  {
    // The key is left-justified in a 20-character field and never truncated, so "Name: " gets 14
    // trailing spaces. A null value prints as the text null.
    return prefix + String.format("%-20s", key) + value + "\n";
  }
}
