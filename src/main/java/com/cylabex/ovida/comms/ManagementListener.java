package com.cylabex.ovida.comms;

/**
 * ManagementListener interface is implemented  and registered with the ManagementApe to be informed of events within
 * the management layer.
 */
public interface ManagementListener {

    /**
     * Called once per BATCH SIZES_ADJUSTED_M, after the listed layers are updated.
     */
    public void batchSizesAdjusted();
}
