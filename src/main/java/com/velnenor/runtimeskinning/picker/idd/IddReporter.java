package com.velnenor.runtimeskinning.picker.idd;

import com.velnenor.runtimeskinning.picker.idd.data.IddPayload;

/**
 * A class that sends data to the IDD combiner
 */
public interface IddReporter {

    /**
     * Reports {@link IddPayload} data to the IDD combiner
     * @param iddPayload
     * @return if reporting was successful
     */
    boolean sendReport(IddPayload iddPayload);

}
