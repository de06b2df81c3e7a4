/*
 * Describes a deployable component by its name, code, versions and production status, and holds
 * its relationships to Placements. Components are ordered by code, then internal version, with a
 * hash-code tie-break so that distinct objects sharing both fields can still sit side by side in a
 * sorted set. getDeliveredPlacements reads the shared relationship set and keeps only the
 * relationships in which this component is the delivering subject.
 */
package com.ralnoro.dplycmn.planning;

import java.util.HashSet;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public abstract class Component implements Comparable<Component> {

    private String name = "";
    private String code = "";
    private String externalVersion = "";
    private String internalVersion = "";
    private String productionStatus = "";

    /**
     * Relationships are only ever added; the set may also hold relationships whose subject is
     * another component, which getDeliveredPlacements filters out.
     */
    private Set<ComponentRelationship> relationships = new HashSet<>();


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getExternalVersion() {
        return externalVersion;
    }

    public void setExternalVersion(String externalVersion) {
        this.externalVersion = externalVersion;
    }

    public String getInternalVersion() {
        return internalVersion;
    }

    public void setInternalVersion(String internalVersion) {
        this.internalVersion = internalVersion;
    }

    public String getProductionStatus() {
        return productionStatus;
    }

    public void setProductionStatus(String productionStatus) {
        this.productionStatus = productionStatus;
    }

    public void addRelationship(ComponentRelationship relationship) {
        relationships.add(relationship);
    }

    public Set<ComponentRelationship> getRelationships() {
        // Returns the live set, so changes made by callers change this component's relationships.
        return relationships;
    }


    // Compare the primary defining fields
    public int baseCompareTo(Component other) {
        int result;

        // Code and internal version must be non-null here, since the comparison calls compareTo on
        // this component's values.
        result = this.getCode().compareTo(other.getCode());
        if (0 != result) {
            return result;
        }

        // Code is, supposedly, enough to distinguish distinct components,
        // but we include additional fields just in case
        
        result = this.getInternalVersion().compareTo(other.getInternalVersion());
        if (0 != result) {
            return result;
        }

        return result;
    }

    @Override
    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value="EQ_COMPARETO_USE_OBJECT_EQUALS",
            justification="Hash code compare ensures alignment with equals()")
    public int compareTo(Component other) {
        int result;

        result = baseCompareTo(other);
        if (0 != result) { return result; }
        // Reached only when code and internal version both match. The hash codes then decide, so
        // two distinct objects with equal fields are not treated as the same element in a TreeSet,
        // while an object compared with itself still gives 0.
        return hashCode() - other.hashCode();
    }


    public SortedSet<Placement> getDeliveredPlacements() {
        // SIMPLE_COMPARATOR decides duplicates here, so two placements it ranks equal are kept
        // once.
        SortedSet<Placement> deliveredPlacements = new TreeSet<>(Placement.SIMPLE_COMPARATOR);

        for (ComponentRelationship rel : getRelationships()) {
            // Both conditions are required: this component must be the subject, and the
            // relationship must carry the delivers flag; the predicate Placement is what gets
            // collected.
            if (this.equals(rel.getSubject()) && rel.isDelivers()) {
                deliveredPlacements.add(rel.getPredicate());
            }
        }

        return deliveredPlacements;
    }

}
