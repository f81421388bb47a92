package com.cylabex.ovida.commshandlers;

public class CommonCommsConstants
{
    /**
     * Upper size for a frame buffer, kept separate from the smaller limit for a valid frame.
     */
    public static final int MAX_FRAME_SIZE = 1200;

    public static final int MAX_VALID_FRAME_SIZE = 550;

    public static final byte FRAME_DELIMITER = 0x7e;        // the frame delimiter byte

    public static final int NUM_TIMER_CLIENTS = 256;

    /**
     * At 40 msecs per tick there are 25 ticks per second.
     */
    public static final int MSECS_PER_TICK  = 40;           // the number of msecs between each tick
}
