/*
 * Reads a plan XML stream with a StAX pull reader and builds a Plan that holds machines, offerings
 * and placements. One reader is shared by every method. Each element handler reads events up to
 * its own end tag, so its caller resumes right after that element, and unrecognised elements are
 * skipped whole. Components nested in deployed-components sections are added to the container on
 * top of containerStack, where equal placements are merged and install and configure steps are
 * numbered per container. Implemented-object references are collected during the pass and resolved
 * only after the whole stream has been read.
 */
package com.ralnoro.dplycmn.planning;

import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Stack;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * All parse state lives in instance fields that every handler shares, so one instance can only
 * work through one stream at a time.
 */
class StaxPlanXmlLoader implements PlanXmlLoader {

  private Plan plan = null;

  /**
   * Holds the containers whose deployed-components section is being read, with the innermost on
   * top; nested components are added to the top entry.
   */
  private Stack<Container<Placement>> containerStack;

  private XMLStreamReader reader = null;

  /**
   * Machines keyed by machine id, used to reject duplicate ids and to resolve machine references
   * from implemented objects.
   */
  private Map<String, Machine> machineMap = new HashMap<String, Machine>();

  /**
   * Offerings keyed by component id; they are tried as relationship subjects when no placement has
   * the referenced id.
   */
  private Map<String, Offering> offeringMap = new HashMap<String, Offering>();

  /**
   * Placements keyed by component id; after a merge, the id maps to the existing equal placement
   * instead of the newly read one.
   */
  private Map<String, Placement> placementMap = new HashMap<String, Placement>();

  /**
   * For each container, the ids of the placements added to it, grouped by placement code, so that
   * matching only compares placements that share a code.
   */
  private Map<Container<Placement>, Map<String, Set<String>>> containerCodesToIds = new HashMap<Container<Placement>, Map<String, Set<String>>>();

  /**
   * Raw implemented-object entries keyed by the id of the placement that declared them, resolved
   * in manageImplementedObjects once parsing ends.
   */
  private Map<String, List<Properties>> implementedObjects = new HashMap<String, List<Properties>>();

  /**
   * Last install sequence number handed out in each container; the next installed placement there
   * gets one more.
   */
  private Map<Container<Placement>, Integer> installSequences = new HashMap<Container<Placement>, Integer>();

  /**
   * Last configure sequence number handed out in each container, counted separately from install
   * numbers.
   */
  private Map<Container<Placement>, Integer> configSequences = new HashMap<Container<Placement>, Integer>();

  /**
   * Key under which each implemented-object entry stores the name of the element it came from,
   * beside that element's attributes.
   */
  private static final String TAGNAME_KEY = "tagname";

  /**
   * Minimum total that PlanFactory.setPlanProperties must report across all plan-level properties
   * and notes sections.
   */
  private static final int MIN_PROPERTY_COUNT = 4;

  @Override
  public Plan process(InputStream planStream) throws ParseException {
    // The per-parse maps, the stack and the plan are recreated here, so entries from an earlier
    // call are not reused.
    plan = new Plan();
    boolean seenPlanName = false;
    int planPropsSeen = 0;
    offeringMap = new HashMap<String, Offering>();
    placementMap = new HashMap<String, Placement>();
    machineMap = new HashMap<String, Machine>();
    implementedObjects = new HashMap<String, List<Properties>>();
    containerStack = new Stack<Container<Placement>>();
    try {
      XMLInputFactory inputFactory = XMLInputFactory.newInstance();
      // DTD support and external entities are switched off, so doctype declarations and external
      // entity references are not processed.
      inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
      inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
      reader = inputFactory.createXMLStreamReader(planStream);
      // Handlers called below read their element through its end tag, so only elements outside any
      // component, machine or properties section reach this switch. The plan element only supplies
      // its name, and its children are read here.
      while (reader.hasNext()) {
        int event = reader.next();
        switch (event) {
          case XMLStreamConstants.START_ELEMENT:
            String elementName = reader.getLocalName();            
            if (PlanXml.Element.PLAN.getName().equals(elementName)) {
              plan.setName(reader.getAttributeValue(null, PlanXml.Attribute.PLAN_NAME.getName()));
              seenPlanName = true;
            } else if (PlanXml.Element.PROPERTIES.getName().equals(elementName)
                || PlanXml.Element.NOTES.getName().equals(elementName)) {
              // Properties and notes at this level feed the plan, and the count returned adds
              // toward MIN_PROPERTY_COUNT.
              MultiValueProps planXmlProps = getProperties(elementName);
              planPropsSeen += PlanFactory.setPlanProperties(plan, planXmlProps);
            } else if (PlanXml.Element.CONTAINER_ONLY_COMPONENT.getName().equals(elementName)) {
              // A container-only component read here has an empty containerStack, so it becomes a
              // standalone placement or an offering.
              processComponent(elementName);
            } else if (PlanXml.Element.MACHINE.getName().equals(elementName)) {
              processMachine(elementName);
            }
            break;
          default:
            break;
        }
      }
    } catch (XMLStreamException e) {
      // The stream location's character offset becomes the parse error offset, or 0 when the
      // exception carries no location.
      throw new ParseException(e.toString(), null == e.getLocation() ? 0 : e.getLocation().getCharacterOffset());
    } finally {
      if (null != reader) {
        try {
          reader.close();
        } catch (XMLStreamException e) {
          // Closing only frees the reader's own resources, so a failure here is ignored.
        }
      }
    }
    // Both checks run after the reader is closed; for example, a plan whose sections report only 3
    // counted properties is rejected.
    if (!seenPlanName) {
      throw new ParseException("No plan element (" + PlanXml.Element.PLAN.getName() + ") found", 0);
    }
    if (planPropsSeen < MIN_PROPERTY_COUNT) {
      throw new ParseException("Insufficient plan properties found", 0);
    }
    // References are resolved last because an implemented object may name a machine or component
    // that appears later in the stream.
    manageImplementedObjects();
    return plan;
  }

  private MultiValueProps getProperties(String housingElementName) throws XMLStreamException, ParseException {
    return getProperties(housingElementName, null);
  }

  /**
   * Reads key/value items until the housing element's end tag, adding them to properties or to a
   * new MultiValueProps. Passing an existing instance lets a component's attributes, properties
   * and notes end up in one set.
   */
  private MultiValueProps getProperties(String housingElementName, MultiValueProps properties)
      throws XMLStreamException, ParseException {
    String keyElementName, keyAttribute, valueAttribute;
    // Notes use their own item element and key and value attribute names; any other housing
    // element is read as a properties section.
    if (PlanXml.Element.NOTES.getName().equals(housingElementName)) {
      keyElementName = PlanXml.Element.NOTES_ITEM.getName();
      keyAttribute = PlanXml.Attribute.NOTES_ITEM_KEY.getName();
      valueAttribute = PlanXml.Attribute.NOTES_ITEM_VALUE.getName();
    } else {
      keyElementName = PlanXml.Element.PROPERTIES_ITEM.getName();
      keyAttribute = PlanXml.Attribute.PROPERTIES_ITEM_KEY.getName();
      valueAttribute = PlanXml.Attribute.PROPERTIES_ITEM_VALUE.getName();
    }
    if (null == properties) {
      properties = new MultiValueProps();
    }
    boolean completed = false;
    while (reader.hasNext()) {
      int event = reader.next();
      switch (event) {
        case XMLStreamConstants.START_ELEMENT:
          String housedElementName = reader.getLocalName();
          // The item's content is not read here; its end tag passes through the END_ELEMENT case
          // because it does not match the housing name.
          if (keyElementName.equals(housedElementName)) {
            properties.addValue(reader.getAttributeValue(null, keyAttribute), reader.getAttributeValue(null,
                valueAttribute));
          } else {
            ignoreElement(housedElementName);
          }
          break;
        case XMLStreamConstants.END_ELEMENT:
          // The loop stops on the housing element's end tag, leaving the reader just after the
          // section for the caller.
          if (housingElementName.equals(reader.getLocalName())) {
            completed = true;
          }
          break;
        default:
          break;
      }
      if (completed) {
        break;
      }
    }
    return properties;
  }

  // Skips the current element, including nested elements of the same name
  private void ignoreElement(String housingElementName) throws XMLStreamException {
    boolean completed = false;
    while (reader.hasNext()) {
      int event = reader.next();
      switch (event) {
        case XMLStreamConstants.START_ELEMENT:
          // A nested element with the same name is skipped by a recursive call, so its end tag
          // cannot end this one early; for example, <x><x/></x> stops only at the second </x>.
          if (housingElementName.equals(reader.getLocalName())) {
            ignoreElement(housingElementName);
          }
          break;
        case XMLStreamConstants.END_ELEMENT:
          if (housingElementName.equals(reader.getLocalName())) {
            completed = true;
          }
          break;
        default:
          break;
      }
      if (completed) {
        break;
      }
    }
  }

  /**
   * Reads one component element whose start tag is current on the reader, then decides after its
   * end tag whether it becomes an offering or a placement.
   */
  private void processComponent(String housingElementName) throws XMLStreamException, ParseException {
    MultiValueProps componentProps = new MultiValueProps();
    // Attributes have to be read before next() moves the reader off the start tag.
    processAttributes(componentProps);
    Placement placement = new Placement();
    String housedElementName;
    boolean completed = false;
    List<Properties> implObjs = null;
    while (reader.hasNext()) {
      int event = reader.next();
      switch (event) {
        case XMLStreamConstants.START_ELEMENT:
          housedElementName = reader.getLocalName();
          if (PlanXml.Element.PROPERTIES.getName().equals(housedElementName)
              || PlanXml.Element.NOTES.getName().equals(housedElementName)) {
            getProperties(housedElementName, componentProps);
          } else if (PlanXml.Element.IMPLEMENTED_OBJECTS.getName().equals(housedElementName)) {
            implObjs = getImplementedObjects(housedElementName);
          } else if (PlanXml.Element.DEPLOYED_COMPONENTS.getName().equals(housedElementName)) {
            // This placement becomes the container for components in its deployed-components
            // section, and it is popped when that section ends so that later siblings go back to
            // the outer container.
            containerStack.push(placement);
            processDeployedComponents(housedElementName);
            containerStack.pop();
          } else {
            ignoreElement(housedElementName);
          }
          break;
        case XMLStreamConstants.END_ELEMENT:
          if (housingElementName.equals(reader.getLocalName())) {
            completed = true;
          }
          break;
        default:
          break;
      }
      if (completed) {
        break;
      }
    }
    String identifier = componentProps.getValue(PlanXml.Attribute.COMPONENT_ID.getName());
    // A container-only component carrying an as-of-date becomes an offering, whether the date came
    // as an attribute or as a property item, since both were merged into componentProps; every
    // other component becomes a placement.
    if (PlanXml.Element.CONTAINER_ONLY_COMPONENT.getName().equals(housingElementName)
        && componentProps.containsKey(PlanXml.Attribute.COMPONENT_ASOFDATE.getName())) {
      // offering
      Offering offering = new Offering();
      PlanFactory.setOfferingProperties(offering, componentProps);
      plan.addOffering(offering);
      if (offeringMap.containsKey(identifier)) {
        // Component identifier must be unique
        throw new ParseException("Component identifier " + identifier + " is not unique", 0);
      }
      offeringMap.put(identifier, offering);
    } else {
      // configuration placement
      if (PlanXml.Element.INSTALLED_COMPONENT.getName().equals(housingElementName)) {
        placement.setInstalled(true);
      }
      if (PlanXml.Element.CONFIGURED_COMPONENT.getName().equals(housingElementName)) {
        placement.setConfigured(true);
      }
      PlanFactory.setPlacementProperties(placement, componentProps);
      Placement updatedEntry;
      // Without an enclosing container the placement stands alone; otherwise it may be merged into
      // an equal placement already held by that container.
      if (containerStack.isEmpty()) {
        updatedEntry = placement;
      } else {
        updatedEntry = updateContainerWithPlacement(containerStack.peek(), placement, identifier);
      }
      // A container-only component may overwrite an id already in placementMap, while an installed
      // or configured component with a known id is rejected.
      if (!placementMap.containsKey(identifier)
          || PlanXml.Element.CONTAINER_ONLY_COMPONENT.getName().equals(housingElementName)) {
        placementMap.put(identifier, updatedEntry);
        // Implemented objects are stored only when the placement was not merged, so a component
        // merged into an existing placement keeps none of its own references.
        if (null != implObjs && updatedEntry == placement) {
          implementedObjects.put(identifier, implObjs);
        }
      } else {
        throw new ParseException("Component identifier " + identifier + " is not unique", 0);
      }
    }
  }

  /**
   * Copies the current start element's attributes by local name into a MultiValueProps, skipping
   * any attribute with a null name or value.
   */
  private void processAttributes(MultiValueProps properties) {
    String key, value;
    for (int i = 0, attrCount = reader.getAttributeCount(); i < attrCount; i++) {
      key = reader.getAttributeLocalName(i);
      value = reader.getAttributeValue(i);
      if (null != key && null != value) {
        properties.addValue(key, value);
      }
    }
  }

  /**
   * Same copy into a Properties; setProperty replaces the value, so a repeated local name keeps
   * the last value.
   */
  private void processAttributes(Properties properties) {
    String key, value;
    for (int i = 0, attrCount = reader.getAttributeCount(); i < attrCount; i++) {
      key = reader.getAttributeLocalName(i);
      value = reader.getAttributeValue(i);
      if (null != key && null != value) {
        properties.setProperty(key, value);
      }
    }
  }

  /**
   * Collects one Properties per machine or component child, holding its attributes plus its
   * element name under TAGNAME_KEY; any other child is skipped.
   */
  private List<Properties> getImplementedObjects(String housingElementName) throws XMLStreamException, ParseException {
    String housedElementName;
    List<Properties> implObjs = new ArrayList<Properties>();
    boolean completed = false;
    while (reader.hasNext()) {
      int event = reader.next();
      switch (event) {
        case XMLStreamConstants.START_ELEMENT:
          housedElementName = reader.getLocalName();
          if (PlanXml.Element.INSTALLED_COMPONENT.getName().equals(housedElementName)
              || PlanXml.Element.CONFIGURED_COMPONENT.getName().equals(housedElementName)
              || PlanXml.Element.CONTAINER_ONLY_COMPONENT.getName().equals(housedElementName)
              || PlanXml.Element.MACHINE.getName().equals(housedElementName)) {
            Properties implObj = new Properties();
            implObj.setProperty(TAGNAME_KEY, housedElementName);
            processAttributes(implObj);
            implObjs.add(implObj);
          } else {
            ignoreElement(housedElementName);
          }
          break;
        case XMLStreamConstants.END_ELEMENT:
          if (housingElementName.equals(reader.getLocalName())) {
            completed = true;
          }
          break;
        default:
          break;
      }
      if (completed) {
        break;
      }
    }
    return implObjs;
  }

  /**
   * Passes each component child to processComponent, which adds it to the container on top of
   * containerStack; any other child is skipped.
   */
  private void processDeployedComponents(String housingElementName) throws XMLStreamException, ParseException {
    boolean completed = false;
    String housedElementName;
    while (reader.hasNext()) {
      int event = reader.next();
      switch (event) {
        case XMLStreamConstants.START_ELEMENT:
          housedElementName = reader.getLocalName();
          if (PlanXml.Element.INSTALLED_COMPONENT.getName().equals(housedElementName)
              || PlanXml.Element.CONFIGURED_COMPONENT.getName().equals(housedElementName)
              || PlanXml.Element.CONTAINER_ONLY_COMPONENT.getName().equals(housedElementName)) {
            processComponent(housedElementName);
          } else {
            ignoreElement(housedElementName);
          }
          break;
        case XMLStreamConstants.END_ELEMENT:
          if (housingElementName.equals(reader.getLocalName())) {
            completed = true;
          }
          break;
        default:
          break;
      }
      if (completed) {
        break;
      }
    }
  }

  /**
   * Adds placement to container unless an equal placement with the same code is already there, in
   * which case that existing placement is updated and returned. Example: in an empty container, an
   * installed placement gets install sequence 1 and a second, unequal one gets 2. A later
   * configured placement equal to the first then sets the first one's configured flag, gives it
   * configure sequence 1 and copies its step numbers.
   */
  private Placement updateContainerWithPlacement(Container<Placement> container, Placement placement,
      String identifier) {
    Map<String, Set<String>> codesToIds = containerCodesToIds.get(container);
    if (null == codesToIds) {
      codesToIds = new HashMap<String, Set<String>>();
      containerCodesToIds.put(container, codesToIds);
    }
    // Ids are grouped by code, so only placements that share a code are candidates for a merge.
    Set<String> idsForThisCode = codesToIds.get(placement.getCode());
    if (null == idsForThisCode) {
      idsForThisCode = new HashSet<String>();
      codesToIds.put(placement.getCode(), idsForThisCode);
    }
    Placement existingEntry = getMatchingPlacement(placement, idsForThisCode);
    if (null == existingEntry) {
      if (placement.isInstalled()) {
        placement.setInstallSequence(incrementSequence(container, installSequences));
      }
      if (placement.isConfigured()) {
        placement.setConfigSequence(incrementSequence(container, configSequences));
      }
      container.addContainedItem(placement);
      // The identifier is recorded only for a new placement; a merged placement stays findable
      // only under the ids it was first added with.
      idsForThisCode.add(identifier);
      return placement;
    } else {
      // A flag is only raised on the existing entry, which then takes the container's next number;
      // an entry that already has the flag keeps its sequence.
      if (placement.isInstalled() && !existingEntry.isInstalled()) {
        existingEntry.setInstalled(true);
        existingEntry.setInstallSequence(incrementSequence(container, installSequences));        
      }
      if (placement.isConfigured() && !existingEntry.isConfigured()) {
        existingEntry.setConfigured(true);
        existingEntry.setConfigSequence(incrementSequence(container, configSequences));        
        // Step numbers are copied only when the configure flag is newly set on the existing entry.
        for (Integer stepNumber : placement.getStepNumbers()) {
          existingEntry.addStepNumber(stepNumber);
        }
      }
      return existingEntry;
    }
  }

  /**
   * Returns the first placement, looked up by id in placementMap, that matches on code, both
   * versions, name, production status, platform (where two nulls count as equal) and the
   * foundation, hidden and prerequisite flags. Ids with no entry in placementMap are skipped, and
   * null is returned when nothing matches.
   */
  private Placement getMatchingPlacement(Placement placement, Collection<String> tryIds) {
    Placement checkAgainst;
    for (String id : tryIds) {
      checkAgainst = placementMap.get(id);
      if (null != checkAgainst
          && placement.getCode().equals(checkAgainst.getCode())
          && placement.getExternalVersion().equals(checkAgainst.getExternalVersion())
          && placement.getInternalVersion().equals(checkAgainst.getInternalVersion())
          && placement.getName().equals(checkAgainst.getName())
          && placement.getProductionStatus().equals(checkAgainst.getProductionStatus())
          && (null == placement.getPlatform() ? null == checkAgainst.getPlatform() : placement.getPlatform().equals(
              checkAgainst.getPlatform())) && placement.isFoundation() == checkAgainst.isFoundation()
          && placement.isHidden() == checkAgainst.isHidden()
          && placement.isPrerequisite() == checkAgainst.isPrerequisite()) {
        return checkAgainst;
      }
    }
    return null;
  }

  /**
   * A container's counter starts at 1 on its first use and rises by one on each call, so a stored
   * 3 gives 4; install and configure numbers stay apart because callers pass different maps.
   */
  private int incrementSequence(Container<Placement> container, Map<Container<Placement>, Integer> sequences) {
    Integer currSequence = sequences.get(container);
    if (null == currSequence) {
      currSequence = 1;
    } else {
      currSequence = currSequence + 1;
    }
    sequences.put(container, currSequence);
    return currSequence;
  }

  /**
   * Reads a machine much like a component: attributes, properties and notes merge into one set,
   * and deployed components are added to it through containerStack. Its own properties are applied
   * only after the end tag, so nested components are added before the machine is filled in.
   */
  private void processMachine(String housingElementName) throws XMLStreamException, ParseException {
    String housedElementName;
    MultiValueProps machineProps = new MultiValueProps();
    processAttributes(machineProps);
    Machine machine = new Machine();
    boolean completed = false;
    while (reader.hasNext()) {
      int event = reader.next();
      switch (event) {
        case XMLStreamConstants.START_ELEMENT:
          housedElementName = reader.getLocalName();
          if (PlanXml.Element.PROPERTIES.getName().equals(housedElementName)
              || PlanXml.Element.NOTES.getName().equals(housedElementName)) {
            getProperties(housedElementName, machineProps);
          } else if (PlanXml.Element.DEPLOYED_COMPONENTS.getName().equals(housedElementName)) {
            containerStack.push(machine);
            processDeployedComponents(housedElementName);
            containerStack.pop();
          } else {
            ignoreElement(housedElementName);
          }
          break;
        case XMLStreamConstants.END_ELEMENT:
          if (housingElementName.equals(reader.getLocalName())) {
            completed = true;
          }
          break;
        default:
          break;
      }
      if (completed) {
        break;
      }
    }
    PlanFactory.setMachineProperties(machine, machineProps);
    String identifier = machineProps.getValue(PlanXml.Attribute.MACHINE_ID.getName());
    // A machine id seen before is rejected, and the machine is only added to the plan under a new
    // id.
    if (!machineMap.containsKey(identifier)) {
      machineMap.put(identifier, machine);
      plan.addMachine(machine);
    } else {
      throw new ParseException("Machine identifier " + identifier + " is not unique", 0);
    }
  }

  /**
   * Machine references add the placement to that machine, and component references build a
   * relationship between the referenced component and the placement. Any reference that cannot be
   * resolved ends the parse with a ParseException.
   */
  private void manageImplementedObjects() throws ParseException {
    String identifier, refId;
    Placement placement;
    Machine machine;
    Component subject;
    ComponentRelationship relationship;
    for (Map.Entry<String, List<Properties>> entry : implementedObjects.entrySet()) {
      identifier = entry.getKey();
      placement = placementMap.get(identifier);
      if (null != placement) {
        boolean isSasinstall = PlanXml.SASINSTALL_12_BYTE.equals(placement.getCode());
        for (Properties implObj : entry.getValue()) {
          refId = implObj.getProperty(PlanXml.Attribute.IMPLEMENTED_OBJECT_REFERENCE.getName());
          if (PlanXml.Element.MACHINE.getName().equals(implObj.getProperty(TAGNAME_KEY))) {
            machine = machineMap.get(refId);
            if (null != machine) {
              // The placement goes through the same merge and sequencing as a nested component, so
              // a machine can gain placements after the stream has been read.
              updateContainerWithPlacement(machine, placement, identifier);
            } else {
              throw new ParseException("Reference to machine " + refId + " (from " + identifier + ") not found", 0);
            }
          } else {
            // Placements are tried before offerings, so an id present in both maps resolves to the
            // placement.
            subject = placementMap.get(refId);
            if (null == subject) {
              subject = offeringMap.get(refId);
              if (null == subject) {
                throw new ParseException("Reference to component " + refId + " (from " + identifier + ") not found", 0);
              }
            }
            // Delivers defaults to true and is parsed by PlanFactory.getBooleanProp only when the
            // attribute is present.
            boolean delivers = true;
            String propName = PlanXml.Attribute.IMPLEMENTED_OBJECT_DELIVERS.getName();
            String propVal = implObj.getProperty(propName);
            if (null != propVal) {
              delivers = PlanFactory.getBooleanProp(implObj, propName);
            }
            relationship = new ComponentRelationship(subject, implObj
                .getProperty(PlanXml.Attribute.IMPLEMENTED_OBJECT_VERBS.getName()), placement, delivers);
            // The same relationship object is added to both ends.
            subject.addRelationship(relationship);
            placement.addRelationship(relationship);
            // Only a placement can be a foundation. An offering it deploys under keeps just the
            // relationship.
            if (isSasinstall && subject instanceof Placement && relationship.getVerbs().contains(ComponentRelationship.VERB_DEPLOYS_UNDER)) {
              ((Placement) subject).setFoundation(true);
            }
          }
        }
      } else {
        throw new ParseException("Component " + identifier + " not found", 0);
      }
    }
  }

}
