package com.eltator.eyexam.VisionTest.Util;

import java.util.Random;

// This class is randomly select a number
public class RandomNumber {
	
	private int min = 1, max = 5;
	final Random random = new Random();
	private int randomNumber;

	public int getRandomNumber() {
		// nextInt excludes its bound, so this returns 1 to 4, never 5.
		randomNumber = min + random.nextInt(max - min);
		return randomNumber;
	}

}
