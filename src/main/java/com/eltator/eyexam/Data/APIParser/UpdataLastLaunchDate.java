/*
 * Declares an empty class with no fields or methods.
 */
package com.eltator.eyexam.Data.APIParser;

public class UpdataLastLaunchDate 
{
}
