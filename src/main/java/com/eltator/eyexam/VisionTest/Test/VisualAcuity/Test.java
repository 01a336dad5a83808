/*
 * Runs the visual acuity letter test as a staircase over nine levels, 0 to 8, with all state in
 * static fields shared by every caller. startNewTest clears the counters. displayNewLetter picks
 * the image for level mTestNo from the plist for the test type, and onClickLetterButton scores
 * each answer and moves the level until testFinished is set. The result methods then read mTestNo
 * and mResults; showResult lowers mTestNo itself, which changes what showAcuity and ShowLevel
 * report afterwards.
 */
package com.eltator.eyexam.VisionTest.Test.VisualAcuity;

import android.content.Context;
import android.util.Log;

import com.eltator.eyexam.VisionTest.PlistParser.DataModelDistanceTest;
import com.eltator.eyexam.VisionTest.PlistParser.ParsePlist;

import java.io.Serializable;
import java.util.ArrayList;

public class Test implements Serializable{

    public String old;

    public static int startLevel=7;

    public static Context context;
    public static ParsePlist pp;
    public static String xml;

    /**
     * Column indices into mResults: column 0 counts letters shown at a level, column 1 counts
     * correct answers there.
     */
    public static final int mCompleted = 0;
    public static final int mPassed = 1;
    public static int mTestNo = startLevel;
    public static boolean testFinished = false;
    public static int numTestsDisplayed;
    public static int numTestsPassed = 0;
    public static int[][]  mResults= new int[9][2];
    public int level;
    public static String testType;

    /**
     * Writes the shared static context, so every instance and static method uses whichever context
     * was passed last.
     */
    public Test(Context context) {
        this.context=context;
    }

    public Test(){

    }

    /**
     * This clears the counters, the result table and testFinished but leaves mTestNo, which the
     * callers set to the starting level.
     */
    public static void startNewTest()
    {
        Log.i("Test", "Inside Startnewtest");
        numTestsDisplayed=0;
        numTestsPassed=0;
        testFinished=false;
        for (int i=0; i < arraySize; i++)
        {
            mResults[i][mCompleted]=0;
            mResults[i][mPassed]=0;
        }
    }



    /**
     * Stays 0 until the static block at the end sets it to 9, which happens at class
     * initialisation, before any method can run.
     */
    public static int arraySize;

    /**
     * Stores type in testType for the later result methods. It returns the file name of entry
     * mTestNo minus its last four characters, or null if the entry can't be read, for example when
     * mTestNo is -1.
     */
    public static String displayNewLetter (String type){
        String file=null;
        testType=type;

        pp=new ParsePlist(context);
        xml=pp.readPlistFromAssets(testType);
        ArrayList<?> mDataModelList=new ArrayList<DataModelDistanceTest>();
        DataModelDistanceTest data;
        mDataModelList=pp.parsePlist(xml);
        try{
            data=(DataModelDistanceTest) mDataModelList.get(mTestNo);
            String filename=data.getFile();
            file=filename.substring(0, filename.length()-4);
        }

        catch(Exception e){
            e.printStackTrace();
            Log.i("TEST","Cannot get the file");
        }
        return file;
    }


    /**
     * Scores one answer, which is correct when tag equals currentRotation. A first letter at a
     * level moves one level, down if wrong and up if right, and the sixth letter decides whether
     * to move or finish. Example from level 7: a right first answer goes to 8. A wrong first
     * answer at 8 returns to 7, whose count then becomes 2, so the test stays at 7 until its sixth
     * letter.
     */
    public static void onClickLetterButton( String tag, String currentRotation)
    {
        Log.i("TEST","inside onclickLetterButton");
        numTestsDisplayed++;
        testFinished=false;
        mResults[mTestNo][mCompleted]++;
        if (!tag.equals(currentRotation))
        {
            Log.i("TEST","inside Failure");
            //a wrong answer at the lowest level ends the test
            if (mTestNo==0) {
                Log.i("TEST","inside Failure A");
                mTestNo--;
                testFinished=true;
            }
            else {
                //if this test is the first test displayed for this level (and it is not the lowest level) then go to level below
                if (mResults[mTestNo][mCompleted]==1 && mTestNo>0) {
                    Log.i("TEST","inside Failure B");
                    mTestNo--;
                }
                else
                    //after 6 tests at this level, drop a level if 3 or fewer passed and the level below is untried, otherwise finish
                    if (mResults[mTestNo][mCompleted]==6)
                    {
                        Log.i("TEST","inside Failure C");
                        // Example: 3 of 6 correct at level 5, with at most one letter tried at
                        // level 4, goes to 4. 4 of 6 correct, or level 4 already tried more than
                        // once, ends the test.
                        if ( (mResults[mTestNo][mPassed]<=3) && (mTestNo>0) && (mResults[mTestNo - 1][mCompleted]<=1) )
                        {
                            Log.i("TEST","inside Failure C-A");
                            mTestNo--;
                        }
                        else
                        {
                            Log.i("TEST","inside Failure C-B");
                            testFinished=true;
                        }
                    }
            }
        }
        else
        {
            Log.i("TEST","inside success");
            numTestsPassed++;
            mResults[mTestNo][mPassed]++;
            //right answer on the first test at this level: go up a level unless at the top level or the level above already has 6 tests
            if (mResults[mTestNo][mCompleted]==1 && mTestNo<8) {
                Log.i("TEST","inside A");
                if (mResults[mTestNo+1][mCompleted]!=6)
                mTestNo++;
            }
            else
            {
                //after the 6th test at this level, go up, go down or finish
                if (mResults[mTestNo][mCompleted]==6) {

                    //if all 6 passed at this level, go to the level above unless at the top level
                    if  ((mResults[mTestNo][mPassed]==6) && (mTestNo<8) && (mResults[mTestNo + 1][mCompleted]<=1) ){
                                Log.i("TEST","inside B");
                        		mTestNo++;
                    }
                    else
                                //if 3 or fewer passed at this level, go to a lower level
                                if ((mResults[mTestNo][mPassed]<=3) && (mTestNo > 0) && (mResults[mTestNo - 1][mCompleted]<=1) ) {
                                	Log.i("TEST","inside C");
                                	mTestNo--;
                                	}
                                else {
                                    // Reached after a sixth letter with 4 or 5 correct, or when
                                    // the neighbouring level already has more than one letter; 6
                                    // of 6 at level 8 also ends here.
                                    Log.i("TEST","inside E");
                                	testFinished=true;
                                	}
                }

            }

        }

        if (testFinished) {
            Log.i("TEST","Test finished");
            showResultsPage();}
        else {
            Log.i("TEST","Test Continue");
        }

    }

    public static void showResultsPage(){


    }


    /**
     * Returns the plist name for the level reached: "> 20/200" at level -1, the entry one below
     * mTestNo when 3 or fewer were correct there, and mTestNo's own entry otherwise. testType is
     * set only by displayNewLetter.
     */
    public static String showAcuity(){
        String Acuity=null;
        if (mTestNo<0)
           Acuity = "> 20/200";
        else if (mResults[mTestNo][mPassed]<=3) {
            pp=new ParsePlist(context);
            xml=pp.readPlistFromAssets(testType);
            ArrayList<?> mDataModelList=new ArrayList<DataModelDistanceTest>();
            DataModelDistanceTest data;
            mDataModelList=pp.parsePlist(xml);
            data=(DataModelDistanceTest) mDataModelList.get(mTestNo-1);
            Acuity=data.getName();}
        else {
            pp=new ParsePlist(context);
            xml=pp.readPlistFromAssets(testType);
            ArrayList<?> mDataModelList=new ArrayList<DataModelDistanceTest>();
            DataModelDistanceTest data;
            mDataModelList=pp.parsePlist(xml);
            data=(DataModelDistanceTest) mDataModelList.get(mTestNo);
            Acuity=data.getName();}
        return Acuity;

    }

    /**
     * Builds the suffix shown after the acuity: "" at level -1, and +n when n of 3 or fewer were
     * correct, with mTestNo stepped down. With 6 of 6 correct it gives +n for the next level up
     * when that level has 6 letters, and a single space otherwise. It gives n-6 for 4 or 5
     * correct. Example: 5 correct gives "-1" and 2 correct gives "+2".
     */
    public static String showResult()
    {
        Log.i("TEST","inside showResult");
        String result = "";
        int subScript = 0;
        if (mTestNo<0)
        {
        	Log.i("TEST","inside SubScript A");
            result = "";
            return result;
        }
        else
        	if (mResults[mTestNo][mPassed]<=3) {
                Log.i("TEST","inside SubScript B");
                subScript = mResults[mTestNo][mPassed];

                if (mTestNo!=0){
                    Log.i("TEST","inside SubScript B-A");
                }
                // This write to the shared level moves showAcuity and ShowLevel down after this
                // call, and a repeat call may step it down again.
                mTestNo--;
            }
        	else
        		if (mResults[mTestNo][mPassed]==6)
        		{
        			if ((mTestNo!=8) && (mResults[mTestNo + 1][mCompleted] == 6) )
        			{
        				subScript = mResults[mTestNo+1][mPassed] ;
        			}
        			
        		}
        		else
        		{
        			subScript = mResults[mTestNo][mPassed] - 6;
        		}
        	
        	
        	if (subScript!=0)
        		if (subScript>0)
        			result = "+" + subScript;
        		else
        			result = subScript + "";
        	else
        		result = " ";

        return result;
    }

    public static String ShowLevel()
    {
        pp=new ParsePlist(context);
        xml=pp.readPlistFromAssets(testType);
        ArrayList<?> mDataModelList=new ArrayList<DataModelDistanceTest>();
        DataModelDistanceTest data;
        mDataModelList=pp.parsePlist(xml);
        data=(DataModelDistanceTest) mDataModelList.get(mTestNo);
        String filename=data.getName();

        String op = "Currently Testing For " + filename;
        return op;
    }

    public static String ShowCurrentResult()
    {
        String op ="Your Test Progress Will be Shown here";
        if (numTestsDisplayed!=0)
            op = "You have " + numTestsPassed  + " out of " + numTestsDisplayed + " correct so far";
        return op;
    }


    static
    {
        mResults = new int[9][2];
        arraySize=9;
    }
}
