package com.elnenix.sdy.entity;

/**
 * One point of a patrol line. Callers read the fields directly.
 */
public class LatLngEntity {
    /**
     * Both are 0.0 until assigned, which is a valid coordinate, so 0.0 cannot mark a missing
     * point.
     */
    public double latitude;
    public double longitude;
}
