package com.eltator.eyexam.VisionTest.PlistParser;

/**
 * One level of distanceacuity.plist or nearacuity.plist: the acuity label ("Name") and the image
 * file of its optotype ("File").
 */
public class DataModelDistanceTest {

	private String name;
	private String file;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}
}
