package com.ralnoro.dplycmn.planning;

import java.util.Collection;

/**
 * Add and remove report whether the contents changed, in the same way as Set.add and Set.remove.
 */
public interface Container<E>{

    // Return true if collection added item (i.e. item was not already present)
    public boolean addContainedItem(E item);


    // Return true if collection removed item (i.e. item was present)
    public boolean removeContainedItem(E item);


    // Return content collection
    public Collection<E> getContainedItems();

}
