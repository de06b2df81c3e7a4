/*
 * Links a subject Component to a predicate Placement through a list of verb strings and a delivers
 * flag. The constructors and setters are package-private, so only code in this package builds or
 * changes a relationship. The verb list is copied on the way in and on the way out, so no caller
 * shares the internal list. A null verb argument always becomes an empty list.
 */
package com.ralnoro.dplycmn.planning;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ComponentRelationship {
    /**
     * Verb text that callers can compare against entries returned by getVerbs.
     */
    public static final String VERB_DEPLOYS_UNDER = "deploys under";

    private Component subject = null;
    private List<String> verbs = null;
    private Placement predicate = null;
    private boolean delivers = false;


    // A simple constructor, which can then be populated by field setters
    ComponentRelationship(Component subject,
            List<String> verbs,
            Placement predicate,
            boolean delivers
            ) {
        this.subject = subject;
        if (null == verbs) {
            this.verbs = new ArrayList<>();
        } else {
            this.verbs = new ArrayList<>(verbs);
        }
        this.predicate = predicate;
        this.delivers = delivers;
    }


    // Alternative taking the verbs as a single string
    ComponentRelationship(Component subject,
            String verbs,
            Placement predicate,
            boolean delivers
            ) {
      // The cast picks the List constructor, since a bare null would be ambiguous between the two
      // constructors; the string is then parsed by setVerbs.
      this(subject, (List<String>)null, predicate, delivers);
      setVerbs(verbs);
    }


    // Getters and setters
    public Component getSubject() {
        return subject;
    }

    void setSubject(Component subject) {
        this.subject = subject;
    }


    public Placement getPredicate() {
        return predicate;
    }

    void setPredicate(Placement predicate) {
        this.predicate = predicate;
    }


    public List<String> getVerbs() {
        // A fresh copy each call, so editing the returned list leaves this relationship unchanged.
        return new ArrayList<>(verbs);
    }

    // Handles a comma-separated list of verbs.
    void setVerbs(String verbs) {
        if (null == verbs) {
            this.verbs = new ArrayList<>();
            return;
        }
        // Example: " deploys under , runs on " is trimmed and split on commas and the spaces
        // around them into ["deploys under", "runs on"]; a trailing comma as in "a," yields just
        // ["a"]. Text with no comma, even an empty string, becomes a single trimmed entry.
        if (verbs.contains(",")) {
            setVerbs(Arrays.asList(verbs.trim().split("\\s*,\\s*")));
        } else {
            this.verbs = new ArrayList<>();
            this.verbs.add(verbs.trim());
        }
    }

    // Stores a copy of the given verb list.
    void setVerbs(List<String> verbs) {
        if (null == verbs) {
            this.verbs = new ArrayList<>();
            return;
        }
        this.verbs = new ArrayList<>(verbs);
    }


    public boolean isDelivers() {
        return delivers;
    }

    void setDelivers(boolean delivers) {
        this.delivers = delivers;
    }

}
