/*
 * Plain value holder pairing two long handles with an index or a flag. Each constructor fills only
 * the fields it takes and leaves the rest at 0 or false.
 */
package com.evtavio.pokerstars;

/**
 * Holds two handles with an optional index or flag.
 */
class NativeRef
{
    int index;
    boolean flag;
    /**
     * nativeRef stays 0 when the one-argument constructor is used.
     */
    long nativeHandle, nativeRef;

    NativeRef(long nativeHandle)
    {
        this.nativeHandle = nativeHandle;
    }

    NativeRef(long nativeHandle, long nativeRef)
    {
        this.nativeHandle = nativeHandle;
        this.nativeRef = nativeRef;
    }

    NativeRef(long nativeHandle, long nativeRef, boolean flag)
    {
        this.nativeHandle = nativeHandle;
        this.nativeRef = nativeRef;
        this.flag = flag;
    }

    NativeRef(long nativeHandle, long nativeRef, int index)
    {
        this.nativeHandle = nativeHandle;
        this.nativeRef = nativeRef;
        this.index = index;
    }
}
