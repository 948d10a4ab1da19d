/*
 * Rewrites the TC-INF/tc-driver.xml of a tcdriver folder in place. main checks that the file
 * exists, then fix runs four steps in a fixed order. The steps are: make a rotated .bak copy, move
 * workflow items to the end of items in comparator order, move root-level software elements into
 * imports/software.xml with an import item that points at them, and drop SimpleCommandActions
 * actions. Each step re-parses the file the previous one wrote and saves it pretty-printed, so
 * later steps see earlier changes.
 */
package com.quasavio.kanaha.tcdrivermanager;

import com.ibm.tivoli.orchestrator.de.compiler.DependencyVisitor;
import com.ibm.tivoli.orchestrator.de.compiler.WorkflowElementComparator;
import com.quasavio.kanaha.util.SAXEntityResolver;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.filter.Filter;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * A utility that fixes up the tc-driver.xml of a tcdriver folder.
 */
public class DriverAssemblyFixer {
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp\n5724-F75\n"
			+ "(C) Copyright Example Corp.  2003, 2004, 2005\nAll Rights Reserved\n"
			+ "US Government Users Restricted Rights -Use, duplication or \n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	private static File parent = null;

	/**
	 * Used both as the path written under the tcdriver folder and as the name attribute of the dcm
	 * item, so the two always match.
	 */
	public static String IMPORT_LOCATION = "imports/software.xml";

	/**
	 * Only args[0], the tcdriver folder, is read; with no arguments the process exits with status
	 * 1 after printing usage.
	 */
	public static void main(String[] args) throws Exception {
		if(args.length==0) {
			usage();
			System.exit(1);
		}
		if(validateTcDriverStructure(args[0])) {
			fix(args[0]);
		}
		else {
			System.err.println("No tcdriver is found at: "+args[0]);
		}
	}

	private static void usage() {
		System.out.println("Please provide the location of the tcdriver to be packaged.");
	}
	
	/**
	 * Backup runs first so the .bak holds the file before any rewrite.
	 */
	static void fix(String location) throws JDOMException, IOException {		
		//Backup the original file
		backup(location);
		//Fix order
		fixOrder(location);
		//Move software info to imports
		fixSoftwareImport(location);
		//Remove deprecated actions
		fixDeprecates(location);
	}

	/**
	 * Copies line by line, so line endings in the copy become the platform separator that newLine
	 * writes.
	 */
	static void backup(String location) throws IOException {
		File origFile = new File(location, "TC-INF/tc-driver.xml");
		BufferedReader reader = new BufferedReader(new FileReader(origFile));
		String text = null;
		// If tc-driver.xml.bak exists this writes tc-driver.xml.bak.1, and .bak.2 on the next run,
		// so no earlier backup is overwritten.
		BufferedWriter writer = new BufferedWriter(new FileWriter(getRotateFile(new File(origFile.getParent(), origFile.getName()+".bak" ))));
		while ((text = reader.readLine()) != null) {
			writer.write(text);
			writer.newLine();
		}
		writer.close();
		reader.close();
	}
	
	/**
	 * Detaches every items child whose action attribute is workflow, sorts them and appends them
	 * after the remaining content, so other items keep their relative order ahead of the
	 * workflows. The root must have an items child.
	 */
	static void fixOrder(String location) throws JDOMException, IOException {
		System.out.println("Reordering workflow items...");
		parent = new File(location);
		SAXBuilder builder = new SAXBuilder();
		builder.setEntityResolver(new SAXEntityResolver());
		FileReader reader = new FileReader(new File(location, "TC-INF/tc-driver.xml"));
		Document doc = builder.build(reader);
		Element root = doc.getRootElement();
		// An element without an action attribute gives null, which never equals workflow, so it
		// stays where it is.
		List elements = root.getChild("items").removeContent(new Filter() {
            private static final long serialVersionUID = 1L;

            public boolean matches(Object candidate) {
                return candidate instanceof Element ? "workflow".equals(((Element) candidate).getAttributeValue("action")) : false;
            }
        });
		// Sorted in place by a WorkflowElementComparator built from
		// DependencyVisitor.getDependents for the same folder.
		Collections.sort(elements,new WorkflowElementComparator(DependencyVisitor.getDependents(location), location));
		Element items = root.getChild("items");
		items.addContent(elements);
		XMLOutputter formatter = new XMLOutputter();
		formatter.setFormat(Format.getPrettyFormat());
		formatter.output(doc, new FileWriter(new File(location, "TC-INF/tc-driver.xml")));
	}
	
	/**
	 * The counter is appended to the original name each time, not to the last candidate: x.bak,
	 * then x.bak.1, x.bak.2, until one is free.
	 */
	private static File getRotateFile(File file) {
		String filename = file.getName();
		int count = 1;
		while(file.exists()) {
			file = new File(file.getParent(), filename + "." + (count));
			count++;
		}
		return file;
	}
	
	/**
	 * Detaches root children whose name starts with software and writes them under a new
	 * datacenter root in imports/software.xml. It then makes sure a dcm element and an
	 * ImportAction action exist, and adds a dcm item naming the imports file with that action.
	 */
	static void fixSoftwareImport(String location) throws JDOMException, IOException {
		parent = new File(location);
		SAXBuilder builder = new SAXBuilder();
		builder.setEntityResolver(new SAXEntityResolver());
		FileReader reader = new FileReader(new File(location, "TC-INF/tc-driver.xml"));
		Document doc = builder.build(reader);
		Element root = doc.getRootElement();
		List softwares = root.removeContent(new Filter() {
            public boolean matches(Object candidate) {
                if(candidate instanceof Element) {
                    return ((Element) candidate).getName().startsWith("software");
                }
                else {
                    return false;
                }                
            }
        });
		
		// With no software elements nothing is written, so neither tc-driver.xml nor the imports
		// file changes.
		if( softwares == null || softwares.size() ==0 ) {//If there is no software info exists.
			return;
		}
		
		System.out.println("Refactoring software related import to use import action...");
		XMLOutputter formatter = new XMLOutputter();
		formatter.setFormat(Format.getPrettyFormat());
		File file = new File(location, IMPORT_LOCATION);
		if(!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		Document software = new Document();
		Element datacenter = new Element("datacenter");
		software.addContent(datacenter);
		datacenter.addContent(softwares);
		// Opened without append, so an existing imports file is replaced, not merged.
		formatter.output(software, new FileWriter(file));		
		Element dcm = root.getChild("dcm");
		if(dcm==null) {
			dcm = new Element("dcm");
			root.addContent(dcm);
		}
		// getContent with a filter lists matches without detaching them, unlike removeContent; the
		// root needs an actions child.
		List importaction = root.getChild("actions").getContent(new Filter() {
			 public boolean matches(Object candidate) {
                if(candidate instanceof Element) {
                    return ((Element) candidate).getAttributeValue("class").endsWith("ImportAction");
                }
                else {
                    return false;
                }                
            }
		});
		Element action = null;
		// The first action whose class ends in ImportAction is reused; only when none matches is a
		// new one named import added.
		if(importaction.size()==0) {
			action = new Element("action");
			action.setAttribute("name","import");
			action.setAttribute("class", "com.quasavio.kanaha.tcdrivermanager.action.ImportAction");
			root.getChild("actions").addContent(action);
			System.out.println("Adding new import action...");
		}
		else {
			action = (Element) importaction.get(0);
		}
		// A new action gives item name=imports/software.xml action=import; a reused action lends
		// its own name instead.
		Element element = new Element("item");
		element.setAttribute("name", IMPORT_LOCATION);
		element.setAttribute("action", action.getAttributeValue("name"));
		dcm.addContent(element);
		formatter.output(doc, new FileWriter(new File(location, "TC-INF/tc-driver.xml")));
	}
	
	/**
	 * Detaches actions whose class ends in SimpleCommandActions. The descriptor is rewritten only
	 * when at least one was removed, and items that name those actions are left as they are.
	 */
	static void fixDeprecates(String location) throws JDOMException, IOException {
		parent = new File(location);
		SAXBuilder builder = new SAXBuilder();
		builder.setEntityResolver(new SAXEntityResolver());
		FileReader reader = new FileReader(new File(location, "TC-INF/tc-driver.xml"));
		Document doc = builder.build(reader);
		Element root = doc.getRootElement();
		List importaction = root.getChild("actions").removeContent(new Filter() {
			 public boolean matches(Object candidate) {
                if(candidate instanceof Element) {
                    return ((Element) candidate).getAttributeValue("class").endsWith("SimpleCommandActions");
                }
                else {
                    return false;
                }                
            }
		});
		if(importaction != null && importaction.size() >0) {
			System.out.println("Removing deprecated SimpleCommandAction...");
			XMLOutputter formatter = new XMLOutputter();
			formatter.setFormat(Format.getPrettyFormat());
			formatter.output(doc, new FileWriter(new File(location, "TC-INF/tc-driver.xml")));
		}
	}

	/**
	 * Basic validation of a tcdriver folder
	 */
	private static boolean validateTcDriverStructure(String tcdriver) {
		// Checks only that the file exists; its content is first parsed later, during fix.
		File file = new File(tcdriver + File.separator + "TC-INF/tc-driver.xml");
		boolean result = file.exists();
		if(!result) {
			System.out.println("TC-INF/tc-driver.xml is not found");
		}
		return result;
	}
}
