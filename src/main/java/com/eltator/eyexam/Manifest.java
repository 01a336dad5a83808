/*
 * Declares one constant naming a custom MAPS_RECEIVE permission string.
 */
package com.eltator.eyexam;

public final class Manifest
{
    public static final class permission
    {
        public static final String MAPS_RECEIVE = "com.uvj.doctorfindgoogleapiv2.permission.MAPS_RECEIVE";
    }
}
