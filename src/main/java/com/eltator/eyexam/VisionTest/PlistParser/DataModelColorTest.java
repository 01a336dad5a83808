package com.eltator.eyexam.VisionTest.PlistParser;

/**
 * One plate of colortest.plist: the plate's image file ("Test") and its explanation ("Result").
 */
public class DataModelColorTest {

	private String test;
	private String result;

	public String getTest() {
		return test;
	}

	public void setTest(String test) {
		this.test = test;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
