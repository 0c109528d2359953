package com.alsaria.robco.network;

/** Wire-size caps shared by hacking packets. */
public final class HackLimits
{
    /** Longest memory dump sent. */
    public static final int MAX_DUMP = 384;
    /** Longest word sent. */
    public static final int MAX_WORD = 12;
    /** Most candidate words read from a packet. */
    public static final int MAX_WORDS = 32;

    /**
     * Holds constants only; never instantiated.
     */
    private HackLimits()
    {
    }
}
