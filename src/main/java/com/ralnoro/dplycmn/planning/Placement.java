package com.ralnoro.dplycmn.planning;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * A placement can hold other placements, forming a tree whose root should be a Machine.
 */
public class Placement extends Component implements Container<Placement>
{
    private Container<Placement> container = null;

    private String platform = "";

    private boolean isFoundation = false;
    private boolean isHidden = false;
    private boolean isPrerequisite = false;

    private boolean isInstalled = false;
    private boolean isConfigured = false;

    /**
     * -1 means no sequence has been assigned. Assigned sequences are one-based.
     */
    private int installSequence = -1;
    private int configSequence = -1;

    private SortedSet<Integer> stepNumbers = new TreeSet<Integer>();

    /**
     * TreeSet decides membership by natural order (compareTo), not equals. A child that compares
     * equal to one already held is not added.
     */
    private SortedSet<Placement> placements = new TreeSet<Placement>();

    private static final Set<String> ADDITIONAL_CONFIG_VERBS;
    static
    {
       // A configuration relationship contained in one of the following verb lists may signal
       // the need for additional configuration work for the predicate placement.
       String[] addlConfigVerbArray = new String[]
       {
          "signals reconfiguration",
          "signals additional instance",
       };

       // Verbs are matched by exact string equality, including case and spacing.
       ADDITIONAL_CONFIG_VERBS = new HashSet<String>(Arrays.asList(addlConfigVerbArray));
    }


    public Placement()
    {
        super();
    }


    void setContainer(Container<Placement> container)
    {
        this.container = container;
    }

    /**
     *
     * Returns this placement's container.
     *
     * @return the Placement or Machine acting as a container for this placement
     */
    public Container<Placement> getContainer()
    {
        return container;
    }

    /**
     *
     * Returns the machine containing this placement.
     *
     * @return the containing machine, or null if there is none
     */
    public Machine getContainingMachine()
    {
        // Climbs through nested placements to the first container that is not a placement. It
        // returns null when the chain ends detached or at a non-Machine container.
        Container<Placement> curr = container;
        while (curr instanceof Placement)
            curr = ((Placement)curr).getContainer();

        if (curr instanceof Machine)
            return (Machine)curr;

        return null;
    }

    public boolean addContainedItem(Placement placement)
    {
        // The back-link is set before insertion so the child reports this placement as its
        // container.
        placement.setContainer(this);
        return placements.add(placement);
    }

    public boolean removeContainedItem(Placement placement)
    {
        // The child's container is cleared even if it was not in this placement's set.
        placement.setContainer(null);
        return placements.remove(placement);
    }

    /**
     *
     * Returns the SortedSet of contained placements in natural order.
     *
     * @return the SortedSet of component placements
     */
    public SortedSet<Placement> getContainedItems()
    {
        return new TreeSet<Placement>(placements);
    }

    /**
     * Gets the platform the Placement is for/running on.
     *
     * @return the platform
     */
    public String getPlatform()
    {
        return platform;
    }

    public void setPlatform(String platform)
    {
        this.platform = platform;
    }

    /**
     * Gets the value indicating if this component placement is part of the
     * foundation layer.
     *
     * @return the foundation state
     */
    public boolean isFoundation()
    {
        return isFoundation;
    }

    public void setFoundation(boolean isFoundation)
    {
        this.isFoundation = isFoundation;
    }

    /**
     * Gets the value indicating if this component placement is hidden within
     * the plan by other components.
     *
     * @return the hidden state
     */
    public boolean isHidden()
    {
        return isHidden;
    }

    public void setHidden(boolean isHidden)
    {
        this.isHidden = isHidden;
    }

    /**
     * Gets the value indicating if this component placement is a prerequisite of another
     * component placement.
     *
     * @return the prerequisite state
     */
    public boolean isPrerequisite()
    {
        return isPrerequisite;
    }

    public void setPrerequisite(boolean isPrerequisite)
    {
        this.isPrerequisite = isPrerequisite;
    }

    /**
     * Gets the value indicating if this component placement is installed
     * (on a machine) by itself (i.e. not as part of the installation of another
     * placement).
     *
     * @return the installed state
     */
    public boolean isInstalled()
    {
        return isInstalled;
    }

    public void setInstalled(boolean isInstalled)
    {
        this.isInstalled = isInstalled;
    }

    /**
     * Gets the value indicating if this component placement is configured
     * (on a machine) by itself (i.e. not as part of the configuration of another
     * placement).  If true, {@link #isInstalled()} should also be true.
     *
     * @return the configured state
     */
    public boolean isConfigured()
    {
        return isConfigured;
    }

    /**
     * Returns the sequence number for the placement in the overall install order of the plan.
     *
     * @return the one-based order of installation (-1 if absent)
     */
    public int getInstallSequence()
    {
        return installSequence;
    }

    public void setInstallSequence(int installSequence)
    {
        this.installSequence = installSequence;
    }

    public void setConfigured(boolean isConfigured)
    {
        this.isConfigured = isConfigured;
    }

    /**
     * Returns the sequence number for the placement in the overall configuration order of the plan.
     *
     * @return the one-based order of configuration (-1 if absent)
     */
    public int getConfigSequence()
    {
        return configSequence;
    }

    public void setConfigSequence(int configSequence)
    {
        this.configSequence = configSequence;
    }

    /**
     *
     * Is this a placement intended purely as a container?  A true return
     * requires it be neither installed or configured by itself.  Not necessarily
     * a mutually exclusive from {@link #isTier()}.
     *
     * @return is the placement container only
     */
    public boolean isContainerOnly()
    {
       // True when the placement is neither installed nor configured by itself.
       return (!isInstalled() && !isConfigured());
    }

    /**
     *
     * Is this a placement that should be installed as a tier?
     *<p>
     * Defined by the following: not directly installed or configured (as per
     * {@link #isContainerOnly()}), and delivering one or more offerings.
     * Not necessarily a mutually exclusive from {@link #isContainerOnly()}.
     *
     * @return is the placement intended to be a tier
     */
    public boolean isTier()
    {
       if (!isContainerOnly())
          return false;

       // The relationship must name this placement as predicate, be a delivers relationship, and
       // have an Offering as its subject. Relationships pointing the other way do not count.
       for (ComponentRelationship rel : getRelationships())
          if (this.equals(rel.getPredicate()) && rel.isDelivers() && rel.getSubject() instanceof Offering)
        	  return true;

       return false;
    }

    /**
     * Add one of the step number where this component is to be installed/active.
     *
     * @param stepNumber the step
     */
    public void addStepNumber(Integer stepNumber)
    {
        stepNumbers.add(stepNumber);
    }

    /**
     * Checks if this component placement is installed/active in the provided step number.
     *
     * @param stepNumber the step number
     * @return the installed in the step state
     */
    public boolean isInStepNumber(Integer stepNumber)
    {
        return stepNumbers.contains(stepNumber);
    }

    /**
     * Gets the step numbers this component placement is installed/active in.
     *
     * @return the in step states order by number
     */
    public SortedSet<Integer> getStepNumbers()
    {
        return new TreeSet<Integer>(stepNumbers);
    }


    /**
     *
     * Retrieves a list of all the placements that are installed into this placement.
     *
     * @return the list of installed placements
     */
    public List<Placement> getInstalledPlacements()
    {
       // Delegates to the static Machine helper, passing this placement as the root to search.
       return Machine.getInstalledPlacements(this);
    }


    /**
     *
     * Retrieves a list of all the placements configured for this placement.
     *
     * @return the list of configured placements
     */
    public List<Placement> getConfiguredPlacements()
    {
       return Machine.getAllConfiguredPlacements(this);
    }

    private boolean isRelAddlConfig(ComponentRelationship rel)
    {
       for (String verb : rel.getVerbs())
          if (rel.getPredicate().isConfigured() && ADDITIONAL_CONFIG_VERBS.contains(verb))
             return true;

       return false;
    }

    /**
     *
     * Retrieves the set of all the configured placements specifically signaled for additional
     * configuration by this placement.  Additional configuration may occur due to the addition
     * of new placements that need to be configured, like for additional instances.
     *<p>
     * A relationship with one of the following verbs is used:<br>
     * <ul>
     *   <li>signals reconfiguration</li>
     *   <li>signals additional instance</li>
     * </ul>
     *
     * @return the set of signaled placements
     */
    public Set<Placement> getSignaledConfigurations()
    {
       Set<Placement> signaledPlcs = new HashSet<Placement>();

       // A placement that is not configured itself signals nothing and gets an empty set.
       if (!isConfigured())
          return signaledPlcs;

       for (ComponentRelationship rel : getRelationships())
       {
          // Only relationships where this placement is the subject can signal. The predicate is
          // what gets added.
          if (this.equals(rel.getSubject()) && isRelAddlConfig(rel))
             signaledPlcs.add(rel.getPredicate());
       }

       return signaledPlcs;
    }


    /**
     * Standard Placement comparator based on install sequence, canonical properties,
     * and hash code. Simple Placements (e.g. contained/temp) may have no install sequence.
     *<p>
     * The following is the order for comparing Placement:
     * <ol>
     *   <li>installSequence</li>
     *   <li>name</li>
     *   <li>version</li>
     *   <li>platform</li>
     *   <li>compareTo</li>
     *   <li>hashCode</li>
     * </ol>
     * <p>
     *
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    static final Comparator<Placement> INSTALL_COMPARATOR = new Comparator<Placement>()
    {
        public int compare(Placement first, Placement second)
        {
            // Sequences are -1 or small positive numbers, so subtraction does not overflow.
            // Example: -1 vs 3 gives -4, so unsequenced placements sort before sequenced ones.
            int installDiff = first.getInstallSequence() - second.getInstallSequence();
            if (0 != installDiff)
                return installDiff;

            return SIMPLE_COMPARATOR.compare(first, second);
        }
    };


    /**
     * Standard Placement comparator based on configuration sequence, canonical properties,
     * and hash code. Simple Placements (e.g. contained/temp) may have no configuration sequence.
     *<p>
     * The following is the order for comparing Placement:
     * <ol>
     *   <li>configSequence</li>
     *   <li>name</li>
     *   <li>version</li>
     *   <li>platform</li>
     *   <li>compareTo</li>
     *   <li>hashCode</li>
     * </ol>
     * <p>
     *
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    static final Comparator<Placement> CONFIG_COMPARATOR = new Comparator<Placement>()
    {
        public int compare(Placement first, Placement second)
        {
            // Same ordering as the install comparator: -1 (unsequenced) sorts ahead of any
            // assigned configuration sequence.
            int configDiff = first.getConfigSequence() - second.getConfigSequence();
            if (0 != configDiff)
                return configDiff;

            return SIMPLE_COMPARATOR.compare(first, second);
        }
    };


    /**
     * Standard Placement comparator based on canonical properties and hash code.
     *<p>
     * The following is the order for comparing Placement:
     * <ol>
     *   <li>name</li>
     *   <li>version</li>
     *   <li>platform</li>
     *   <li>compareTo</li>
     *   <li>hashCode</li>
     * </ol>
     * <p>
     *
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    static final Comparator<Placement> SIMPLE_COMPARATOR = new Comparator<Placement>()
    {
       public int compare(Placement first, Placement second)
       {
           int result = first.getName().compareTo(second.getName());

           if (0 != result)
               return result;

           // If names are the same, compare by version, platform, natural order and then
           // by hash code so multiple instances can be kept...
           result = first.getExternalVersion().compareTo(second.getExternalVersion());

           if (0 != result)
               return result;

           result = first.getPlatform().compareTo(second.getPlatform());

           if (0 != result)
               return result;

           result = first.compareTo(second);

           if (0 != result)
               return result;

           // Last tie-break, so two instances equal in every property can still both stay in a
           // sorted set, unless their hash codes also match.
           return first.hashCode() - second.hashCode();
       }
    };
}
