/*
 * Declares an empty class MaculaTest with no fields or methods.
 */
package com.eltator.eyexam.VisionTest.MaculaTest;

public class MaculaTest{

}
