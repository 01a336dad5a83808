/*
 * Reads an acuity plist from the app assets and turns it into a list of DataModelDistanceTest
 * name/file pairs. readPlistFromAssets returns the file as one string. parsePlist builds a DOM
 * from that string through XMLfromString and walks the key/string elements under each array
 * element. The two helpers getElementValue and getValue extract the first text of a named child
 * element.
 */
package com.eltator.eyexam.VisionTest.PlistParser;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ParsePlist {

	/**
	 * Context used only to reach the asset manager in readPlistFromAssets.
	 */
	public Context c;
	
	public ParsePlist(Context c){
		
		this.c = c;
	}
	
	/**
	 * Keys and strings are paired by position, so the i-th key element labels the i-th string
	 * element inside the same array. For example, the sequence key Name, string "A", key File,
	 * string "a.png" yields one model with name "A" and file "a.png". A key whose value is not a
	 * string element shifts every later pairing.
	 */
	public ArrayList<DataModelDistanceTest> parsePlist(String s){
		
		Log.i("PLIST", "Inside ParsePlist");
		ArrayList<DataModelDistanceTest> dataModels = new ArrayList<DataModelDistanceTest>();
		
		// XMLfromString returns null instead of throwing when the text cannot be parsed.
		Document doc = XMLfromString(s);
		Log.v("test",  "val = IN " );
		// getElementsByTagName returns every array element in document order, nested ones
		// included.
		NodeList nodes_array = doc.getElementsByTagName("array");
		Log.v("test1",  "len = " + nodes_array.getLength());
		for (int index = 0; index < nodes_array.getLength(); index++)
        {  
        	Node node = nodes_array.item(index);   
        	
        	if (node.getNodeType() == Node.ELEMENT_NODE) 
        	{
        		Element e = (Element) nodes_array.item(index);     
        		
        		NodeList nodeKey = e.getElementsByTagName("key");
        		NodeList nodeValue = e.getElementsByTagName("string");
        		        		
        		Log.v("test",  "val = " + nodeValue.item(0));
        		// This initial model is only reached if a File entry comes before any Name entry
        		// in the array. Otherwise each Name replaces it with a fresh model.
        		DataModelDistanceTest model = new DataModelDistanceTest();
        		for(int i=0; i < nodeValue.getLength(); i++){
        			
        			Element eleKey  = (Element) nodeKey.item(i);
        			Element eleString = (Element) nodeValue.item(i);
        			if (eleString != null) {
        				String strValue = eleString.getTextContent();
        				Log.i("TEST", strValue);
        				
        				// A "Name" entry starts a new model; the following "File" entry completes it
        				if(eleKey.getTextContent().equals("Name")){
        					Log.v("test",  "val = " + strValue);
        					model = new DataModelDistanceTest();
        					model.setName(strValue);
            				
            			}
        				else if(eleKey.getTextContent().equals("File")){
        					
        					model.setFile(strValue);
        		
        					// A model is stored only when its File entry arrives, so a trailing
        					// Name with no File after it is never added to the list.
        					dataModels.add(model);
        				}
        				
        				
        			}
        	}
        	
        }
        }
		
		return dataModels;
	}

	/**
	 * Parses the XML text held in memory with a default DocumentBuilder. Every parser, structure
	 * or I/O failure is reported on standard output and produces null.
	 */
	private Document XMLfromString(String xml){
		 
        Document doc = null;
        Log.i("PLIST", "Inside XMLfromString");
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
 
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xml));
            doc = db.parse(is); 
            
 
        } catch (ParserConfigurationException e) {
            System.out.println("XML parse error: " + e.getMessage());
            return null;
        } catch (SAXException e) {
            System.out.println("Wrong XML file structure: " + e.getMessage());
            return null;
        } catch (IOException e) {
            System.out.println("I/O exeption: " + e.getMessage());
            return null;
        }
 
        return doc;
 
    }
	
	
	 /**
	  * Returns the content of the first direct text child, or "" when the node is null or has no
	  * text child. For example, <string>abc</string> gives "abc".
	  */
	 private String getElementValue( Node elem ) {
         Node kid;
         if( elem != null){
                 if (elem.hasChildNodes()){
                         for( kid = elem.getFirstChild(); kid != null; kid = kid.getNextSibling() ){
                                 if( kid.getNodeType() == Node.TEXT_NODE  ){
                                         return kid.getTextContent();
                                 }
                         }
                 }
         }
         return "";
 }
 
 /**
  * Looks only at the first descendant with tag str. If there is none, item(0) is null and the
  * result is "".
  */
 private String getValue(Element item, String str) {       
         NodeList n = item.getElementsByTagName(str);               
         return this.getElementValue(n.item(0));
 }
 
 /**
  * The argument "distance" selects distanceacuity.plist, and any other value selects
  * nearacuity.plist. Lines are concatenated into one string, and "" is returned if nothing was
  * read.
  */
 public String readPlistFromAssets(String test) {
	 StringBuffer sb = new StringBuffer();
	 BufferedReader br = null;
		 try{
			 if(test.equals("distance")){
				 
				 try{  
					 
					 Log.i("TEST", "ASSTS FOLDER AVAILABLE");
					 // A failure to open the distance file is caught and logged here. A failure to
					 // open the near file instead reaches the outer IOException handler.
					 br = new BufferedReader(new InputStreamReader(c.getAssets().open("distanceacuity.plist")));
				 }catch(Exception e){
					 e.printStackTrace();
					 Log.i("TEST", "ASSTS FOLDER UNAVAILABLE");
				 }
			 }
			 else{
				 br = new BufferedReader(new InputStreamReader(c.getAssets().open("nearacuity.plist")));
			 }
			 Log.i("PLIST", "Inside ReadPlistFromAssets");
		    
		    String temp;
		    // readLine strips line terminators, so the lines are joined with no separator. This is
		    // harmless between XML tags, but it merges text that spans lines.
		    while ((temp = br.readLine()) != null)
		        sb.append(temp);
	 } catch(IOException e){
		 e.printStackTrace();
	 }finally{
		    try {
		    	// The reader is closed in finally, so the asset stream is released whether or not
		    	// reading succeeded.
		    	br.close();
		    } catch (IOException e) {
		        e.printStackTrace();
		    }     
	 }
		    Log.i("PLIST", sb.toString());
		    return sb.toString();
}
}
