/*
 * Declares an empty class with no fields or methods.
 */
package com.eltator.eyexam.VisionTest.Constants;

public class Constants {

}
