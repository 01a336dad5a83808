/*
 * Reads colortest.plist from the app assets and turns it into a list of DataModelColorTest
 * test/result pairs. readPlistFromAssets returns the file as one string. parsePlist parses that
 * string into a DOM through XMLfromString and builds one model per dict element from its
 * key/string pairs. getElementValue and getValue extract the first text of a named child element.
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

public class ParsePlistColor {
	
	/**
	 * Context used only to open colortest.plist through the asset manager.
	 */
	public Context c;
	
	public ParsePlistColor(Context c){
		
		this.c = c;
	}
	
	/**
	 * Produces one model per dict element, in document order, including dicts nested inside other
	 * dicts. For example, a dict holding key Test, string "T1", key Result, string "R1" gives a
	 * model with test "T1" and result "R1".
	 */
	public ArrayList<DataModelColorTest> parsePlist(String s){
		
		ArrayList<DataModelColorTest> dataModelList = new ArrayList<DataModelColorTest>();
		
		Document doc = XMLfromString(s);
		// XMLfromString returns null when parsing fails, so this call needs well-formed input.
		NodeList nodes_array = doc.getElementsByTagName("dict");  
		Log.i("Length.NodeArray", "" + nodes_array.getLength());
		for (int index = 0; index < nodes_array.getLength(); index++)
        {
			// A fresh model is created for each dict, so values never leak from one dict into the
			// next.
			DataModelColorTest model = new DataModelColorTest();
			Node node = nodes_array.item(index);            	
        	if (node.getNodeType() == Node.ELEMENT_NODE) 
        	{
        		Element e = (Element) nodes_array.item(index);     
        		
        		
        		NodeList nodeKey = e.getElementsByTagName("key");
        		Log.i("Length.Nodekey", "" + nodes_array.getLength());
        		NodeList nodeValue = e.getElementsByTagName("string");
        		Log.i("Length.Nodevalue", "" + nodeValue.getLength());
        		// The i-th key element names the i-th string element. A key with a non-string
        		// value shifts the pairing of everything after it.
        		for(int i=0; i < nodeValue.getLength(); i++){
        			Element eleKey  = (Element) nodeKey.item(i);
        			Element eleString = (Element) nodeValue.item(i);
        			if (eleString != null) {
        				String strValue = eleString.getTextContent();
        				Log.i("strValue", strValue);
        				// Keys other than Test and Result are ignored. A repeated key overwrites
        				// the earlier value in the same model.
        				if(eleKey.getTextContent().equals("Test")){
        					model.setTest(strValue);
            				
            			}
        				else if(eleKey.getTextContent().equals("Result")){
        					model.setResult(strValue);
        					
        				}
        				
        				Log.v(" model data ", " test = " + model.getTest() + " :  REs = " + model.getResult());
        			}
        		}
        	}
        	// The model is added even when no Test or Result key was found, so the list length
        	// equals the number of dict elements.
        	dataModelList.add(model);
		}
		Log.v("dataModelList count"," count = " + dataModelList.size());
		
		return dataModelList;
	}
	
	
	/**
	 * Builds a DOM from the in-memory XML text. Any parser, structure or I/O failure is printed to
	 * standard output and yields null.
	 */
	private Document XMLfromString(String xml){
		 
        Document doc = null;
           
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
	  * For a text node, getNodeValue returns its characters. The result is the first direct text
	  * child, or "" for a null node or a node with no text.
	  */
	 private String getElementValue( Node elem ) {
		
         Node kid;
         if( elem != null){
                 if (elem.hasChildNodes()){
                         for( kid = elem.getFirstChild(); kid != null; kid = kid.getNextSibling() ){
                                 if( kid.getNodeType() == Node.TEXT_NODE  ){
                                         return kid.getNodeValue();
                                 }
                         }
                 }
         }
         return "";
 }
 
 /**
  * Reads only the first descendant with the given tag, and returns "" if there is none.
  */
 private String getValue(Element item, String str) {       
         NodeList n = item.getElementsByTagName(str);               
         return this.getElementValue(n.item(0));
 }
 /**
  * Always reads colortest.plist and concatenates its lines into one string. The result is "" when
  * nothing could be read.
  */
 public String readPlistFromAssets() {
	 Log.i("TEST", "Inside read plistfromassets");
	 StringBuffer sb = new StringBuffer();
	 BufferedReader br = null;
	 try{
		 try{  
			 Log.i("TEST", "reading plist");
		    br = new BufferedReader(new InputStreamReader(c.getAssets().open("colortest.plist")));
		 }catch(Exception e){
			 e.printStackTrace();
			 Log.i("TEST", "ASSTS FOLDER UNAVAILABLE");
		 }
		    Log.i("PLIST", "Inside ReadPlistFromAssets");
		    
		    String temp;
		    // readLine drops line terminators, so the joined text has no newlines.
		    while ((temp = br.readLine()) != null)
		        sb.append(temp);
	 } catch(IOException e){
		 e.printStackTrace();
	 }finally{
		    try {
		    	// Closing in finally releases the asset stream whether or not reading succeeded.
		    	br.close();
		    } catch (IOException e) {
		        e.printStackTrace();
		    }     
	 }
		    Log.i("PLIST", sb.toString());
		    return sb.toString();
}
}
