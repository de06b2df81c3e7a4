/*
 * Describes a target machine: descriptive strings, option flags, numbered and optionally forced
 * steps, purposes, and the sorted set of Placements it holds. As a Container it sets each
 * Placement's container reference when adding or removing. The query methods take a copy of the
 * contained placements, filter them by the installed, configured, tier or prerequisite flags, and
 * sort the result with one of Placement's comparators. getExpectedConfiguredPlacements combines
 * the step table, the forced-step set and each placement's step numbers and signaled
 * configurations to decide what gets configured for a step. A step must be added before it can be
 * marked forced.
 */
package com.ralnoro.dplycmn.planning;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

public class Machine implements Container<Placement> {

    private String name = "";
    private String platform = "";
    private String platformName = "";
    private String fullName = "";
    /**
     * Unlike the other descriptive strings, which start empty, this one starts as null.
     */
    private String standardTopologyMachineName = null;
    private String type = "";
    private String model = "";
    private String osVersion = "";
    private String cpus = "";
    private String ram = "";
    private String diskDescription = "";
    private String networkDescription = "";
    private String ioPathDescription = "";
    private String deploymentDescription = "";
    private String details = "";

    private boolean isOptAllowed = false;
    private boolean isOptional = false;
    private boolean supportsVaDistributed = false;

    /**
     * Keyed by step number, so getSteps iterates in ascending order; adding an existing number
     * replaces its label.
     */
    private SortedMap<Integer, String> steps = new TreeMap<>();
    /**
     * Holds only numbers that were present in steps when marked, as markStepAsForced enforces.
     */
    private Set<Integer> forcedSteps = new HashSet<>();
    private List<String> purposes = new ArrayList<>();
    private List<String> derivedPurposes = new ArrayList<>();

    /**
     * Uses Placement's natural ordering, so a placement comparing equal to one already held is not
     * added again.
     */
    private SortedSet<Placement> placements = new TreeSet<>();


    @Override
    public boolean addContainedItem(Placement placement) {
        // The back-reference is set before adding, even when add returns false because an equal
        // placement is already held.
        placement.setContainer(this);
        return placements.add(placement);
    }


    @Override
    public boolean removeContainedItem(Placement placement) {
        // The back-reference is cleared even when the placement was not held here.
        placement.setContainer(null);
        return placements.remove(placement);
    }


    @Override
    public SortedSet<Placement> getContainedItems() {
        // Return a mutable copy of our placement set
        return new TreeSet<>(placements);
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }


    public String getPlatformName() {
        return platformName;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }


    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }


    public String getStdTopoMachName() {
        return standardTopologyMachineName;
    }

    public void setStdTopoMachName(String standardTopologyMachineName) {
        this.standardTopologyMachineName = standardTopologyMachineName;
    }


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }


    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }


    public String getCpus() {
        return cpus;
    }

    public void setCpus(String cpus) {
        this.cpus = cpus;
    }


    public String getRam() {
        return ram;
    }

    public void setRam(String ram) {
        this.ram = ram;
    }


    public String getDiskDescription() {
        return diskDescription;
    }

    public void setDiskDescription(String diskDescription) {
        this.diskDescription = diskDescription;
    }


    public String getNetworkDescription() {
        return networkDescription;
    }

    public void setNetworkDescription(String networkDescription) {
        this.networkDescription = networkDescription;
    }


    public String getIoPathDescription() {
        return ioPathDescription;
    }

    public void setIoPathDescription(String ioPathDescription) {
        this.ioPathDescription = ioPathDescription;
    }


    public String getDeploymentDescription() {
        return deploymentDescription;
    }

    public void setDeploymentDescription(String deploymentDescription) {
        this.deploymentDescription = deploymentDescription;
    }


    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }


    public boolean isOptionalAllowed() {
        return isOptAllowed;
    }

    public void setOptionalAllowed(boolean isOptAllowed) {
        this.isOptAllowed = isOptAllowed;
    }


    public boolean isOptional() {
        return isOptional;
    }

    public void setOptional(boolean isOptional) {
        this.isOptional = isOptional;
    }


    public boolean supportsVaDistributed() {
        return supportsVaDistributed;
    }

    public void setSupportsVaDistributed(boolean supportsVaDistributed) {
        this.supportsVaDistributed = supportsVaDistributed;
    }


    public void addStep(Integer number, String label) {
        steps.put(number, label);
    }


    public void markStepAsForced(Integer number) {
        // Example: after addStep(3, "x"), marking step 3 succeeds, while marking step 4 throws.
        if (steps.keySet().contains(number)) {
            forcedSteps.add(number);
        } else {
            throw new IllegalArgumentException("Requested step is not present");
        }
    }


    public SortedMap<Integer, String> getSteps() {
        // Returns the live map, so callers can add steps without going through addStep.
        return steps;
    }


    public String getStepLabel(Integer stepNum) {
        // Null for a step number that was never added.
        return steps.get(stepNum);
    }


    public void addPurpose(String purpose) {
        purposes.add(purpose);
    }


    public boolean isStepForced(Integer number) {
        return forcedSteps.contains(number);
    }


    public List<String> getPurposes() {
        return purposes;
    }


    public void addDerivedPurpose(String derivedPurpose) {
        derivedPurposes.add(derivedPurpose);
    }


    public List<String> getDerivedPurposes() {
        return derivedPurposes;
    }


    public List<Placement> getInstalledPlacements() {
        return getInstalledPlacements(this);
    }


    /**
     * Static and typed on Container so that any placement container can reuse the filter; it
     * iterates getContainedItems, which for a Machine is a copy.
     */
    static List<Placement> getInstalledPlacements(Container<Placement> ctr) {
        List<Placement> instPlacements = new ArrayList<>();

        for (Placement placement : ctr.getContainedItems()) {
            if (placement.isInstalled()) {
                instPlacements.add(placement);
            }
        }

        // The result is reordered by install order rather than left in the set's natural order.
        Collections.sort(instPlacements, Placement.INSTALL_COMPARATOR);

        return instPlacements;
    }


    public List<Placement> getAllConfiguredPlacements() {
        return getAllConfiguredPlacements(this);
    }


    /**
     * Same pattern as the installed version, but filtered by the configured flag and sorted in
     * configuration order.
     */
    static List<Placement> getAllConfiguredPlacements(Container<Placement> ctr) {
        List<Placement> confPlacements = new ArrayList<>();

        for (Placement placement : ctr.getContainedItems()) {
            if (placement.isConfigured()) {
                confPlacements.add(placement);
            }
        }

        Collections.sort(confPlacements, Placement.CONFIG_COMPARATOR);

        return confPlacements;
    }


    /**
     * Returns all Placements that need configuration for the given step on this
     * Machine. Unless the step is forced, only configured Placements whose
     * first step is the given one are included.
     *
     * This includes the configured Placements for the step and all
     * Placements signaled to be configured by those Placements.
     */
    public List<Placement> getExpectedConfiguredPlacements(Integer stepNum) {
        List<Placement> expectedConfPlcs = new ArrayList<>();
        Set<Placement> signaledPlcs = new HashSet<>();

        // Get all Placements we expect to be configured for this step
        List<Placement> allConfPlcs = getAllConfiguredPlacements();
        // A forced step lets a placement match on any of its steps, not just its first.
        boolean isStepForced = isStepForced(stepNum);

        for (Placement placement : allConfPlcs) {
            SortedSet<Integer> stepNums = placement.getStepNumbers();

            // Example: a placement with steps {2, 5} is picked for step 2 always, but for step 5
            // only if step 5 is forced; a placement without the step is never picked directly.
            if (   stepNums.contains(stepNum)
                && (    isStepForced
                     || stepNum.equals(stepNums.first()) ) ) {

                // We will configure its signaled configurations as well
                expectedConfPlcs.add(placement);
                // A HashSet merges signaled placements reported by several selected placements
                // into one entry each.
                signaledPlcs.addAll(placement.getSignaledConfigurations());

            }
        }

        // Glom in all signaled configurations as well
        for (Placement signaledPlc : signaledPlcs) {
            // Signaled placements are added whatever their own steps or configured flag; the
            // equals-based check keeps one already selected directly from appearing twice.
            if (!expectedConfPlcs.contains(signaledPlc)) {
                expectedConfPlcs.add(signaledPlc);
            }
        }

        // Directly selected and signaled placements end up interleaved in a single configuration
        // order.
        Collections.sort(expectedConfPlcs, Placement.CONFIG_COMPARATOR);

        return expectedConfPlcs;
    }


    public List<Placement> getTierPlacements() {
        List<Placement> tierPlacements = new ArrayList<>();

        for (Placement placement : getContainedItems()) {
            if (placement.isTier()) {
                tierPlacements.add(placement);
            }
        }

        // Tier placements are ordered with SIMPLE_COMPARATOR, not the install or configuration
        // order.
        Collections.sort(tierPlacements, Placement.SIMPLE_COMPARATOR);

        return tierPlacements;
    }


    public List<Placement> getPrereqPlacements() {
        List<Placement> prereqPlacements = new ArrayList<>();

        // Installed prerequisites come first in install order, then configured ones not already
        // listed in configuration order; no final sort is applied, so this two-part order is what
        // callers receive.
        for (Placement placement : getInstalledPlacements()) {
            if (placement.isPrerequisite()) {
                prereqPlacements.add(placement);
            }
        }

        for (Placement placement : getAllConfiguredPlacements()) {
            if (   !prereqPlacements.contains(placement)
                && placement.isPrerequisite() ) {
              prereqPlacements.add(placement);
            }
        }

        return prereqPlacements;
    }


}
