package com.ralnoro.dplycmn.planning;

import java.io.InputStream;
import java.text.ParseException;

/**
 * Interface definition for loading a {@link Plan} from XML source.
 */
interface PlanXmlLoader {

    /**
     * Loads the XML from the specified stream and builds a {@link Plan}.
     * @param xmlStream The input stream to process.
     * @return The loaded {@link Plan}.
     * @throws ParseException If the XML cannot be processed.
     */
    Plan process(InputStream xmlStream) throws ParseException;
}
