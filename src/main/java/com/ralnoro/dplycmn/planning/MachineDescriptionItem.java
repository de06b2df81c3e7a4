/*
 * Lists the descriptive fields of a Machine, each with a canonical name, a display name, a
 * multiline flag, an always-present flag and a getValue that reads the matching Machine getter.
 * getItem turns a text name into a constant, preferring canonical names over display names.
 * Constants built with the three-argument constructor are never marked always present.
 */
package com.ralnoro.dplycmn.planning;

public enum MachineDescriptionItem {
    TYPE("Type", "Type", false) {
        public String getValue(Machine machine) { return machine.getType(); }
    },

    MODEL("Model", "Model", false) {
        public String getValue(Machine machine) { return machine.getModel();  }
    },

    /**
     * The four-argument form marks OS_VERSION, CPUS, RAM and DISK as always present; the rest
     * default to false.
     */
    OS_VERSION("OSVersion", "OS Version", false, true) {
        public String getValue(Machine machine) { return machine.getOsVersion(); }
    },

    CPUS("CPUs", "CPU(s)", false, true) {
        public String getValue(Machine machine) { return machine.getCpus(); }
    },

    RAM("RAM", "RAM", false, true) {
        public String getValue(Machine machine) { return machine.getRam(); }
    },

    DISK("Disk", "Disk", false, true) {
        public String getValue(Machine machine) { return machine.getDiskDescription(); }
    },

    NETWORK("Network", "Network", false) {
        public String getValue(Machine machine) { return machine.getNetworkDescription(); }
    },

    IO_PATHS("IOPaths", "I/O Paths", true) {
        public String getValue(Machine machine) { return machine.getIoPathDescription(); }
    },

    DEPLOYMENT("Deployment", "Deployment", true) {
        public String getValue(Machine machine) { return machine.getDeploymentDescription(); }
    };

    /**
     * Each constant supplies its own body, mapping itself to exactly one Machine getter.
     */
    public abstract String getValue(Machine machine);


    private final String canonicalName;
    private final String displayName;
    private final boolean isMultiline;
    private final boolean isAlwaysPresent;

    MachineDescriptionItem(
            String canonicalName,
            String displayName,
            boolean       isMultiline,
            boolean       isAlwaysPresent
        ) {
        this.canonicalName    = canonicalName;
        this.displayName      = displayName;
        this.isMultiline      = isMultiline;
        this.isAlwaysPresent  = isAlwaysPresent;
    }

    MachineDescriptionItem(
        String canonicalName,
        String displayName,
        boolean       isMultiline
    ) {
        // Delegates with isAlwaysPresent set to false.
        this(canonicalName, displayName, isMultiline, false);
    }


    public String getCanonicalName() {
        return canonicalName;
    }


    public String getDisplayName() {
        return displayName;
    }


    public boolean isMultiline() {
        return isMultiline;
    }

    public boolean isAlwaysPresent() {
        return isAlwaysPresent;
    }



    // Canonical name matches win; a display name match is used only as a fallback
    public static MachineDescriptionItem getItem(String lookup) {
        // Example: "OSVersion" returns OS_VERSION at once; "OS Version" matches only a display
        // name, so OS_VERSION is kept as the fallback. Matching is exact and case-sensitive, and a
        // null or unknown lookup returns null.
        MachineDescriptionItem fallback = null;
        for (MachineDescriptionItem descItem : MachineDescriptionItem.values()) {
            if (descItem.getCanonicalName().equals(lookup)) {
                return descItem;
            }
            // Scanning continues after a display-name match, so a later canonical match still
            // wins; if several display names matched, the last one is kept.
            if (descItem.getDisplayName().equals(lookup)) {
                fallback = descItem;
            }
        }
        return fallback;
    }
}
