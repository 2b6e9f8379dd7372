/*
 * Holds two int values fixed at construction and read through getFirst and getSecond. The fields
 * are package-visible.
 */
package com.valtabex.logview.datalogger;

public final class IntPair
{
    int first = 0;
    int second = 0;

    public IntPair(int n1,
                   int n2)
    {
        first = n1;
        second = n2;
    }

    public final int getFirst()
    {
        return first;
    }

    public final int getSecond()
    {
        return second;
    }
}
