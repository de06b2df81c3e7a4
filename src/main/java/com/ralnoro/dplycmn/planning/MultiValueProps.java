package com.ralnoro.dplycmn.planning;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Container for properties that may contain some keys with a single value and
 * some keys with multiple values.  The add value and get value methods easily
 * fill/get in both cases.
 *
 */
public class MultiValueProps
{
    /**
     * Rule: a key lives in at most one of the two maps. Every list in multiples is created holding
     * two values, so its first element always exists.
     */
    private Map<String, String> singletons = new HashMap<String, String>();
    private Map<String, List<String>> multiples = new HashMap<String, List<String>>();


    /**
     * Returns true if the provided key is contained.
     *
     * @param key the key to check
     * @return true if key is contained
     */
    public boolean containsKey(String key)
    {
        return singletons.containsKey(key) || multiples.containsKey(key);
    }

    /**
     * Returns the one value held for the key or null if not found.  If key holds
     * multiple values, the first is returned.
     *
     * @param key the key
     * @return the value or null if not found
     */
    public String getValue(String key)
    {
        String value = singletons.get(key);
        // A null stored as a single value reads here the same as a missing key.
        if (null == value)
        {
            List<String> values = multiples.get(key);

            // Return the first value...
            if (null != values)
                value = values.get(0);
        }
        return value;
    }

    /**
     * Returns all the values held for the key.  If the key holds one value, a single item
     * list is returned. null will be returned if key has no value.
     *
     * @param key the key
     * @return the values for the key or null if not found
     */
    public List<String> getValues(String key)
    {
        // For a multi-value key this returns the stored list itself. For a single value it returns
        // a new one-item list.
        List<String> values = multiples.get(key);
        if (null == values)
        {
            String value = singletons.get(key);
            if (null != value)
            {
                values = new ArrayList<String>();
                values.add(value);
            }
        }
        return values;
    }

    /**
     * Returns all the keys for this value set.
     *
     * @return the set of keys
     */
    public Set<String> keySet()
    {
        // This is a new set, so changing it does not add or remove keys.
        Set<String> keys = new HashSet<String>(singletons.keySet());
        keys.addAll(multiples.keySet());

        return keys;
    }

    /**
     * Adds a value for the provided key.  A second value for a key moves the key
     * from the single-value map to the multiple-value map.
     *
     * @param key the key to set
     * @param value the value to add
     */
    public void addValue(String key, String value)
    {
        // Example: adding "a" then "b" under key k leaves singletons without k and multiples
        // holding k=[a,b]. A third add appends to that same list. Equal values are kept as
        // separate entries.
        List<String> values = multiples.get(key);
        boolean doPut = false;
        if (null == values)
        {
            String existingValue = singletons.get(key);
            // A stored null is treated as no value here, so the next add replaces it through
            // singletons.put instead of starting a list.
            if (null != existingValue)
            {
                values = new ArrayList<String>();
                values.add(existingValue);

                singletons.remove(key);

                doPut = true;
            }
        }

        if (null == values)
        {
            singletons.put(key, value);
        }
        else
        {
            values.add(value);

            // The list only needs putting when it was just built from a single value. An existing
            // list is already in the map and was changed in place.
            if (doPut)
                multiples.put(key, values);
        }
    }

}
