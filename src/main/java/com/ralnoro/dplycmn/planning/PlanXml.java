package com.ralnoro.dplycmn.planning;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Provides some constants used to process the XML form of a {@link Plan}.
 */
public class PlanXml {
    /**
     * Defines the XML element names used to generate the XML used
     * to describe a plan.
     */
    public static enum Element {
        /**
         * These tag names come from PlanDictionary, so they follow its XML values. The rest are
         * literal.
         */
        INSTALLED_COMPONENT(PlanDictionary.Entry.INSTALLED_COMPONENT),
        CONFIGURED_COMPONENT(PlanDictionary.Entry.CONFIGURED_COMPONENT),
        CONTAINER_ONLY_COMPONENT(PlanDictionary.Entry.CONTAINER_ONLY_COMPONENT),
        MACHINE(PlanDictionary.Entry.MACHINE),
        NOTES("Notes"),
        NOTES_ITEM("TextStore"),
        PROPERTIES("Properties"),
        PROPERTIES_ITEM("Property"),
        DEPLOYED_COMPONENTS("DeployedComponents"),
        IMPLEMENTED_OBJECTS("ImplementedObjects"),
        PLAN("Group");

        private final String tagName;

        private Element(String tagName) {
            this.tagName = tagName;
        }

        private Element(PlanDictionary.Entry entry) {
            this(entry.getXmlValue());
        }

        /**
         * Gets the XML tag name which will be used to describe this
         * element in an output XML file.
         * @return The XML tag name.
         */
        public String getName() {
            return tagName;
        }
    }

    /**
     * Defines the XML attribute names used to generate the XML used to
     * describe a plan.
     */
    static enum Attribute {
        PLAN_NAME(PlanDictionary.Entry.PLAN_NAME),
        NOTES_ITEM_KEY("Name"),
        NOTES_ITEM_VALUE("StoredText"),
        PROPERTIES_ITEM_KEY("Name"),
        PROPERTIES_ITEM_VALUE("DefaultValue"),
        COMPONENT_ASOFDATE(PlanDictionary.Entry.COMPONENT_ASOFDATE),
        COMPONENT_ID("Id"),
        MACHINE_ID("Id"),
        IMPLEMENTED_OBJECT_REFERENCE("ObjRef"),
        IMPLEMENTED_OBJECT_VERBS(PlanDictionary.Entry.RELATIONSHIP_VERBS),
        IMPLEMENTED_OBJECT_DELIVERS(PlanDictionary.Entry.RELATIONSHIP_DELIVERS);
        
        private final String attrName;

        private Attribute(String attrName) {
            this.attrName = attrName;
        }

        private Attribute(PlanDictionary.Entry entry) {
            this(entry.getXmlValue());
        }

        /**
         * Gets the XML attribute name which will be used to describe this attribute
         * in an output XML file.
         * @return The XML attribute name.
         */
        public String getName() {
            return attrName;
        }
    }

    static final String SASINSTALL_12_BYTE = "SASINSTALL";

    /**
     * The date parsers used with XML attributes.
     */
    public static enum DateParser {
        /**
         * DATEONLY expects a four-digit year followed by two-digit month and day. DATETIME adds a
         * 24-hour time with milliseconds.
         */
        DATEONLY("yyyy-MM-dd"),
        DATETIME("yyyy-MM-dd HH:mm:ss.SSS");

        private final SimpleDateFormat format;

        private DateParser(String format) {
            // Each constant holds one SimpleDateFormat, shared by all callers and built with the
            // default time zone and locale in effect at class load. SimpleDateFormat keeps mutable
            // state, so concurrent callers must synchronize. Leniency is left on, so out-of-range
            // fields roll over instead of failing.
            this.format = new SimpleDateFormat(format);
        }

        /**
         * Parses a date String into a {@link Date}.
         * @param value The date {@link String} to parse.
         * @return The parsed {@link Date}.
         * @throws ParseException When the String value is not properly
         * formatted.
         */
        public Date parse(String value) throws ParseException {
            // DateFormat.parse(String) parses from the start and may ignore trailing text. It
            // throws only when no leading part matches the pattern.
            return format.parse(value);
        }

        /**
         * Formats a date into a local-time String, using this parser.
         * @param date The {@link Date} to format.
         * @return The formatted date String.
         */
        public String format(Date date) {
            return format.format(date);
        }
    }

    private PlanXml() {
    }
}
