/*
 * Sorts CacheItems by getMemory from largest to smallest. Swapping the arguments in
 * Integer.compare reverses the order without any subtraction overflow.
 */
package com.talrovik.batterysaverdoctorpower;

import com.talrovik.batterysaverdoctorpower.adapter.CacheItem;

import java.util.Comparator;

/**
 * Orders CacheItems by memory, largest first.
 */
public class MemoryComparator implements Comparator<CacheItem> {

    @Override
    public int compare(CacheItem first, CacheItem second) {
        return Integer.compare(second.getMemory(), first.getMemory());
    }
}
