package com.ralnoro.dplycmn.planning;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A utility class for walking through a {@link Plan}. This class operates using a
 * {@link PlanWalker.Handler}, which receives events for the various objects encountered
 * while traversing the plan.
 *<p>
 * The walking pattern is roughly as follows:<br/>
 * For each {@link Offering}:
 * <ul><li>startOffering</li>
 *     <li>each included {@link ComponentRelationship}, in sorted order:
 *         startRelationship, finishRelationship</li>
 *     <li>finishOffering</li></ul>
 *<br/>
 * For each {@link Machine}:
 * <ul><li>startMachine</li>
 *     <li>for each requested placement type, each matching and included
 *         {@link Placement}, in sorted order: startPlacement, its included
 *         relationships, its own sub-placements, finishPlacement</li>
 *     <li>finishMachine</li></ul>
 * @see Placement
 * @see ComponentRelationship
 */
public class PlanWalker {
    public static final PlanDictionary.Entry PLACEMENT_PREREQ = PlanDictionary.Entry.PREREQUISITE_COMPONENT;
    public static final PlanDictionary.Entry PLACEMENT_INSTALL = PlanDictionary.Entry.INSTALLED_COMPONENT;
    public static final PlanDictionary.Entry PLACEMENT_CONFIGURED = PlanDictionary.Entry.CONFIGURED_COMPONENT;
    public static final PlanDictionary.Entry PLACEMENT_CONTAINER = PlanDictionary.Entry.CONTAINER_ONLY_COMPONENT;
    public static final PlanDictionary.Entry PLACEMENT_ALL = PlanDictionary.Entry.PLACEMENT;

    /**
     * Both maps hold the same five keys. A requested type missing from placementComparators is
     * dropped silently in walkPlacementContainer.
     */
    private static final Map<PlanDictionary.Entry, Comparator<Placement>> placementComparators;
    private static final Map<PlanDictionary.Entry, PlacementIncluder> placementIncluders;
    static {
        placementComparators = new HashMap<PlanDictionary.Entry, Comparator<Placement>>();
        placementIncluders = new HashMap<PlanDictionary.Entry, PlacementIncluder>();

        // Prerequisite and installed placements share the install ordering, configured ones use
        // the config ordering, and container-only and all use the simple ordering.
        placementComparators.put(PLACEMENT_PREREQ, Placement.INSTALL_COMPARATOR);
        placementIncluders.put(PLACEMENT_PREREQ, new PlacementIncluder() {
            @Override
            public boolean isIncluded(Placement placement) {
                return placement.isPrerequisite();
            }
        });

        placementComparators.put(PLACEMENT_INSTALL, Placement.INSTALL_COMPARATOR);
        placementIncluders.put(PLACEMENT_INSTALL, new PlacementIncluder() {
            @Override
            public boolean isIncluded(Placement placement) {
                return placement.isInstalled();
            }
        });

        placementComparators.put(PLACEMENT_CONFIGURED, Placement.CONFIG_COMPARATOR);
        placementIncluders.put(PLACEMENT_CONFIGURED, new PlacementIncluder() {
            @Override
            public boolean isIncluded(Placement placement) {
                return placement.isConfigured();
            }
        });

        placementComparators.put(PLACEMENT_CONTAINER, Placement.SIMPLE_COMPARATOR);
        placementIncluders.put(PLACEMENT_CONTAINER, new PlacementIncluder() {
            @Override
            public boolean isIncluded(Placement placement) {
                return placement.isContainerOnly();
            }
        });

        // PLACEMENT_ALL ignores the placement flags. It is what the default Handler requests.
        placementComparators.put(PLACEMENT_ALL, Placement.SIMPLE_COMPARATOR);
        placementIncluders.put(PLACEMENT_ALL, new PlacementIncluder() {
            @Override
            public boolean isIncluded(Placement placement) {
                return true;
            }
        });
    }

    /**
     * Walks a {@link Plan}, drilling into each {@link Offering} and each
     * {@link Machine} in the plan.
     * <p>
     * Events will be fired accordingly to the supplied {@code handler}.
     * @param plan The {@link Plan} to be walked.
     * @param handler A {@link PlanWalker.Handler} to use.
     * @throws Exception When the handler throws.
     */
    public static void walk(Plan plan, Handler handler) throws Exception {
        // Handler exceptions propagate immediately, so every finish event for the levels still
        // open is skipped; finishPlan fires only after a walk with no exception.
        handler.startPlan(plan);

        for (Offering offering : plan.getOfferings()) {
            handler.startOffering(offering);
            // Offerings get only their relationships walked, tagged as PLACEMENT_CONTAINER for
            // includeRelationship; placements are walked only under machines.
            walkRelationships(offering, PLACEMENT_CONTAINER, handler);
            handler.finishOffering(offering);
        }

        for (Machine machine : plan.getMachines()) {
            handler.startMachine(machine);
            // The Machine is walked as a Container of placements, which is the same path used for
            // every nested placement.
            walkPlacementContainer(machine, handler);
            handler.finishMachine(machine);
        }

        handler.finishPlan(plan);
    }

    /*
     * Walks the relationships of a component, sorted by the handler,
     * firing events for those the handler includes.
     */
    private static void walkRelationships(Component component,
                PlanDictionary.Entry placementType,
                Handler handler) throws Exception {
        // The relationships are copied so that sorting never reorders the component's own list.
        // The handler is the comparator, so a subclass that overrides compare changes the walk
        // order.
        List<ComponentRelationship> relationships = new ArrayList<ComponentRelationship>(component.getRelationships());
        Collections.sort(relationships, handler);
        for (ComponentRelationship relationship : relationships) {
            // Start and finish fire back to back because a relationship has no children to visit
            // in between.
            if (handler.includeRelationship(component, placementType, relationship)) {
                handler.startRelationship(relationship);
                handler.finishRelationship(relationship);
            }
        }
    }

    /*
     * Walks the placements of a container for each placement type the
     * handler requests, recursing into nested placements.
     */
    private static void walkPlacementContainer(Container<Placement> container, Handler handler)
                throws Exception {
        // This is asked again for every container, including each nested placement, so a handler
        // can request different types at different depths.
        List<PlanDictionary.Entry> requestedTypes = handler.getChildPlacementTypes();
        if (null == requestedTypes || requestedTypes.isEmpty()) {
            return;
        }

        Map<PlanDictionary.Entry, List<Placement>> placementLists =
                new HashMap<PlanDictionary.Entry, List<Placement>>();
        List<PlanDictionary.Entry> placementTypes = new ArrayList<PlanDictionary.Entry>();

        // Only include types that we have comparators for!
        for (PlanDictionary.Entry placementType : requestedTypes) {
            // Duplicate requests are kept once, at their first position. For example, [CONFIGURED,
            // INSTALL, CONFIGURED] becomes [CONFIGURED, INSTALL].
            if (placementLists.containsKey(placementType)
                        || !placementComparators.containsKey(placementType)) {
                continue;
            }

            // placementTypes keeps the request order because the HashMap does not. The visiting
            // loop below relies on this list for its order.
            placementTypes.add(placementType);
            List<Placement> placementList = new ArrayList<Placement>();
            placementLists.put(placementType, placementList);
        }

        // Figure out which placements to use
        for (PlanDictionary.Entry type : placementTypes) {
            PlacementIncluder checker = placementIncluders.get(type);
            List<Placement> placementList = placementLists.get(type);
            if (null == checker || null == placementList) {
                continue;
            }

            // A placement that matches several requested types is collected, and later visited,
            // once per type. Requesting ALL and INSTALL visits each installed placement twice.
            for (Placement placement : container.getContainedItems()) {
                if (checker.isIncluded(placement)) {
                    placementList.add(placement);
                }
            }
        }

        // Sort the placements so the output is always consistent
        for (Map.Entry<PlanDictionary.Entry, List<Placement>> entry : placementLists.entrySet()) {
            Comparator<Placement> comparator = placementComparators.get(entry.getKey());
            if (null != comparator) {
                Collections.sort(entry.getValue(), comparator);
            }
        }

        // Now start processing placements. Note that this is deliberately
        // a depth-first traversal: Each Placement, and its DIRECT subordinate
        // placements will be visitied by the Handler, before the next Placement
        // is processed.
        for (PlanDictionary.Entry type : placementTypes) {
            List<Placement> list = placementLists.get(type);
            if (null == list) {
                continue;
            }

            for (Placement placement : list) {
                // Returning false skips the placement together with its relationships and its
                // whole nested subtree.
                if (handler.includeChildPlacement(container, placement, type)) {
                    handler.startPlacement(placement, type);
                    // Relationships come before nested placements, and finishPlacement fires only
                    // after both. Recursion depth equals the nesting depth of the placements.
                    walkRelationships(placement, type, handler);
                    walkPlacementContainer(placement, handler);
                    handler.finishPlacement(placement, type);
                }
            }
        }
    }

    /**
     * Clients of the {@link PlanWalker} should implement a handler to
     * deal with events delivered by the {@code walk} method.
     * @see PlanWalker#walk(Plan, com.ralnoro.dplycmn.planning.PlanWalker.Handler)
     */
    public static abstract class Handler implements Comparator<ComponentRelationship> {
        /**
         * Called at the beginning of the walk sequence, before
         * any children are processed.
         * @param plan The {@link Plan} being walked.
         * @throws Exception On handler failure.
         */
        public void startPlan(Plan plan) throws Exception {
        }

        /**
         * Called at the end of the walk sequence, after all
         * of the children are proessed.
         * @param plan The {@link Plan} being walked.
         * @throws Exception On handler failure.
         */
        public void finishPlan(Plan plan) throws Exception {
        }

        /**
         * Called for each {@link Offering} in the {@link Plan}, before
         * its relationships are walked.
         * @param offering The {@link Offering} being walked.
         * @throws Exception On handler failure.
         */
        public void startOffering(Offering offering) throws Exception {
        }

        /**
         * Called for each {@link Offering} in the {@link Plan}, after
         * its relationships are walked.
         * @param offering The {@link Offering} that was worked.
         * @throws Exception On handler failure.
         */
        public void finishOffering(Offering offering) throws Exception {
        }

        /**
         * Called for each {@link Machine} in the {@link Plan}, before
         * its placements are walked.
         * @param machine The {@link Machine} being walked.
         * @throws Exception On handler failure.
         */
        public void startMachine(Machine machine) throws Exception {
        }

        /**
         * Called for each {@link Machine} in the {@link Plan}, after
         * its placements are walked.
         * @param machine The {@link Machine} being walked.
         * @throws Exception On handler failure.
         */
        public void finishMachine(Machine machine) throws Exception {
        }

        /**
         * When the component being walked is a {@link Container}, the walker
         * asks which placement types the {@link Handler} wants walked. Once a
         * {@link Placement} and its relationships are walked, its nested
         * placements are also walked.
         * <p>
         * By default, {@link PlanWalker#PLACEMENT_ALL} is requested, so every
         * placement is walked.
         * @return The List of {@link Placement} types the Handler wants walked. If
         * the List is {@code null} or empty, no placements are processed.
         * @throws Exception On handler failure.
         */
        public List<PlanDictionary.Entry> getChildPlacementTypes() throws Exception {
            // A new list is built on each call, so the caller may change it without affecting
            // later calls.
            List<PlanDictionary.Entry> list = new ArrayList<PlanDictionary.Entry>();
            list.add(PLACEMENT_ALL);
            return list;
        }

        /**
         * Determines whether a {@link Placement} of a {@link Container} of the
         * given placement type should be walked.
         * <p>
         * If the placement is included, its sub-placements are walked <b>after</b>
         * {@link #startPlacement(Placement, com.ralnoro.dplycmn.planning.PlanDictionary.Entry)}.
         * @param container The {@link Container} which holds the placement
         * being visited.
         * @param placement The {@code Placement} being visited.
         * @param type The {@link PlanDictionary.Entry} describing the placement.
         * @return {@code true} always.
         * @throws Exception On handler failure.
         */
        public boolean includeChildPlacement(Container<Placement> container,
                    Placement placement,
                    PlanDictionary.Entry type) throws Exception {
            return true;
        }

        /**
         * Called for each included {@link Placement} of a {@link Container}
         * before it is walked.
         * @param placement The {@link Placement} to process.
         * @param type the {@link PlanDictionary.Entry} describing the placement.
         * @throws Exception On handler failure.
         */
        public void startPlacement(Placement placement, PlanDictionary.Entry type)
                    throws Exception {
        }

        /**
         * Called for each included {@link Placement} of a {@link Container}
         * after it and its sub-placements were walked.
         * @param placement The {@link Placement} to process.
         * @param type the {@link PlanDictionary.Entry} describing the placement.
         * @throws Exception On handler failure.
         */
        public void finishPlacement(Placement placement, PlanDictionary.Entry type)
                    throws Exception {
        }

        /**
         * To determine if a {@link ComponentRelationship} should be
         * walked, or simply skipped over during the walk.
         * @param component The {@link Component} being walked.
         * @param type The {@link PlanDictionary.Entry} describing the type of
         * placement that is to be walked.
         * @param relationship The {@link ComponentRelationship} being
         * examined for inclusion.
         * @return {@code true} always.
         * @throws Exception On handler failure.
         */
        public boolean includeRelationship(Component component,
                    PlanDictionary.Entry type,
                    ComponentRelationship relationship) throws Exception {
            return true;
        }

        /**
         * Called to allow the handler to do any required processing
         * at the beginning of the {@link ComponentRelationship}
         * @param relationship The {@link ComponentRelationship} being
         * walked.
         * @throws Exception On handler failure.
         */
        public void startRelationship(ComponentRelationship relationship) throws Exception {
        }

        /**
         * Called to allow the handler to do any required processing
         * at the end of the {@link ComponentRelationship}.
         * @param relationship The {@link ComponentRelationship} being
         * walked.
         * @throws Exception On handler failure.
         */
        public void finishRelationship(ComponentRelationship relationship)
                    throws Exception {
        }

        /** {@inheritDoc} */
        @Override
        public int compare(ComponentRelationship rel1,
                    ComponentRelationship rel2) {
            // Relationships are ordered by subject code, then predicate code, then the hash code
            // of the verbs.
            int answer = rel1.getSubject().getCode().compareTo(rel2.getSubject().getCode());
            if (0 != answer) {
                return answer;
            }
            answer = rel1.getPredicate().getCode().compareTo(rel2.getPredicate().getCode());
            if (0 != answer) {
                return answer;
            }
            // Integer.compare avoids the overflow that subtracting two hash codes could cause.
            // Distinct verbs with equal hash codes compare as 0, and they keep their incoming
            // order because Collections.sort is stable.
            return Integer.compare(rel1.getVerbs().hashCode(), rel2.getVerbs().hashCode());
        }
    }

    /**
     * This is a selection predicate, looked up by placement type in placementIncluders.
     */
    private interface PlacementIncluder {
        boolean isIncluded(Placement item);
    }

    /**
     * Not instantiable; all entry points are static.
     */
    private PlanWalker() {
    }
}
