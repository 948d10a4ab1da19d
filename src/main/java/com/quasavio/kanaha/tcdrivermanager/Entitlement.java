/*
 * Reads and signs entitlement files, which are XML documents with an entitlements element listing
 * tc-driver names and a signature element. sign builds the signed data from the tc-driver and
 * version attributes of each entitlement child, signs it with private.key from
 * TCDriverManagerImpl.getConfig() and stores the signature along with public.key. verify rebuilds
 * the same data and checks it with the pubkey stored in the file. getEntitlements gathers driver
 * names from every verified .ent file, and hasLicense tests a driver name against them.
 */
package com.quasavio.kanaha.tcdrivermanager;

import com.quasavio.kanaha.util.CryptoUtils;
import com.quasavio.kanaha.util.SAXEntityResolver;
import com.quasavio.kanaha.util.exception.ErrorCode;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Entitlement is the method to help drivers protect themselves.
 */
public class Entitlement {
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp\n5724-F75\n"
			+ "(C) Copyright Example Corp.  2003, 2004, 2005\nAll Rights Reserved\n"
			+ "US Government Users Restricted Rights -Use, duplication or \n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * Matched case-insensitively, so LIC.ENT is read as well as lic.ent.
	 */
	public static final String EXT = ".ent";

	public static final String ENTITLEMENT_ELEMENT = "entitlements";

	public static final String SIGNATURE_ELEMENT = "signature";

	public static final String ENCRYPTION_ALGORITHM = "SHA1";

	public static final String UTF8 = "UTF-8";
	
	/**
	 * An entitlement naming this value grants every driver in hasLicense.
	 */
	public static final String ALL_AUTOMATION_PACKAGES="all_automation_packages";

	/**
	 * When true, hasLicense returns true without reading any file.
	 */
	public static boolean devMode = false;

	/**
	 * A file that fails verify adds nothing; otherwise every child of entitlements adds its
	 * tc-driver attribute. The entitlements element is sure to exist here because verify already
	 * required it.
	 */
	private static Set getEntitlement(File file) throws FileNotFoundException,
			NoSuchAlgorithmException, UnsupportedEncodingException,
			JDOMException, IOException {
		Set result = new HashSet();
		if (verify(file.getAbsolutePath())) {
			FileReader reader = new FileReader(file);
			SAXBuilder builder = new SAXBuilder();
			builder.setEntityResolver(new SAXEntityResolver());
			Element root = builder.build(reader).getRootElement();
			Element entitlements = root.getChild(ENTITLEMENT_ELEMENT);
			XMLOutputter outputter = new XMLOutputter();
			outputter.setFormat(Format.getRawFormat());
			List entitlementList = entitlements.getChildren();
			for (Iterator entIter = entitlementList.iterator(); entIter
					.hasNext();) {
				Element entitlement = (Element) entIter.next();
				result.add(entitlement.getAttributeValue("tc-driver"));
			}
		}
		return result;
	}

	/**
	 * Returns false and leaves the file alone when there is no entitlements element. Otherwise the
	 * old signature element is replaced and the file is rewritten; the signed data holds only
	 * attribute values, so the output layout does not affect it.
	 */
	public static boolean sign(String file) throws TCDriverManagerException,
			JDOMException, IOException {
		Document doc = getEntitlementDoc(file);
		Element root = doc.getRootElement();
		Element entitlements = root.getChild(ENTITLEMENT_ELEMENT);
		if (entitlements != null) {
			XMLOutputter outputter = new XMLOutputter();
			outputter.setFormat(Format.getRawFormat());
			Properties properties = TCDriverManagerImpl.getConfig();
			String privateKey = properties.getProperty("private.key");
			String publicKey = properties.getProperty("public.key");

			// For children with tc-driver a, version 1 and tc-driver b, version 2, the data is the
			// UTF-8 bytes of a1b2; a missing attribute appends the text null.
			String signature = CryptoUtils.generateSignature(privateKey,
					getData(entitlements));
			root.removeChild(SIGNATURE_ELEMENT);
			Element sigElement = new Element(SIGNATURE_ELEMENT);
			sigElement.setAttribute("value", signature);
			sigElement.setAttribute("pubkey", publicKey);
			root.addContent(sigElement);
			FileWriter writer = new FileWriter(new File(file), false);
			outputter.output(doc, writer);
			writer.close();
			return true;
		} else {
			return false;
		}
	}

	private static byte[] getData(Element entitlements)
			throws UnsupportedEncodingException {
		StringBuffer result = new StringBuffer();
		List ents = entitlements.getChildren("entitlement");
		for (Iterator entsIter = ents.iterator(); entsIter.hasNext();) {
			Element entitlement = (Element) entsIter.next();
			result.append(entitlement.getAttributeValue("tc-driver"));
			result.append(entitlement.getAttributeValue("version"));
		}
		return result.toString().getBytes(UTF8);
	}

	/**
	 * False when either the entitlements or the signature element is missing; otherwise the result
	 * of CryptoUtils.verify over the rebuilt data.
	 */
	public static boolean verify(String file) throws JDOMException,
			IOException {
		Document doc = getEntitlementDoc(file);
		Element root = doc.getRootElement();
		Element entitlements = root.getChild(ENTITLEMENT_ELEMENT);
		if (entitlements != null) {
			Element signature = root.getChild(SIGNATURE_ELEMENT);
			if (signature != null) {
				String pubKey = signature.getAttributeValue("pubkey");
				String sig = signature.getAttributeValue("value");
				return CryptoUtils.verify(pubKey, sig, getData(entitlements));
			}
		} else {
			return false;
		}
		return false;
	}

	private static Document getEntitlementDoc(String file)
			throws JDOMException, IOException {
		FileReader reader = new FileReader(new File(file));
		SAXBuilder builder = new SAXBuilder();
		builder.setEntityResolver(new SAXEntityResolver());
		Document doc = builder.build(reader);
		return doc;
	}

	/**
	 * Only the sign command is handled, with the file path taken from args[1].
	 */
	public static void main(String[] args) throws TCDriverManagerException,
			JDOMException, IOException {
		if (args.length == 0) {
			usage();
		} else if (args[0].equalsIgnoreCase("sign")) {
			sign(args[1]);
		}
	}

	private static void usage() {
		String usage = "java Entitlement sign <entitlement-file>";
		System.out.println(usage);
	}

	/**
	 * Unions the tc-driver names from .ent files in driverPath and in the working directory. A
	 * missing or non-directory driverPath is skipped, and the set collapses duplicates.
	 */
	public static Set getEntitlements(String driverPath)
			throws FileNotFoundException, NoSuchAlgorithmException,
			UnsupportedEncodingException, JDOMException, IOException {
		Set result = new HashSet();
		File driverDir = new File(driverPath);

		// First, check the path to the drivers supplied
		if (driverDir.exists() && driverDir.isDirectory()) {
			File[] ents = driverDir.listFiles(new FileFilter() {
				public boolean accept(File pathname) {
					return (pathname.isFile() && pathname.getName().toLowerCase()
							.endsWith(EXT));
				}
			});
			for (int i = 0; i < ents.length; i++) {
				result.addAll(getEntitlement(ents[i]));
			}
		}
		
		// Next, check the current directory
		driverDir = new File(".");
		if (driverDir.exists() && driverDir.isDirectory()) {
			File[] ents = driverDir.listFiles(new FileFilter() {
				public boolean accept(File pathname) {
					return (pathname.isFile() && pathname.getName().toLowerCase()
							.endsWith(EXT));
				}
			});
			for (int i = 0; i < ents.length; i++) {
				result.addAll(getEntitlement(ents[i]));
			}
		}
		return result;
	}

	/**
	 * Each checked failure while reading entitlements becomes a TCDriverManagerException with
	 * COPTDM194EtdmNoLicenseFound and the driver name.
	 */
	public static boolean hasLicense(String tcdriver, String driverPath)
			throws TCDriverManagerException {
		if (devMode)
			return devMode;
		boolean result = false;
		try {
			Set licenses = getEntitlements(driverPath);
			
			// See if "all" of them are allowed
			if (licenses.contains(ALL_AUTOMATION_PACKAGES)) {
				result = true;
			}
			// See if this particular package is allowed
			else {
				// Reads the entitlement files a second time and checks for the exact driver name.
				Set entitlements = getEntitlements(driverPath);
				result = entitlements.contains(tcdriver);
			}
			
		} catch (FileNotFoundException e) {
			throw new TCDriverManagerException(
					ErrorCode.COPTDM194EtdmNoLicenseFound, tcdriver, e);
		} catch (NoSuchAlgorithmException e) {
			throw new TCDriverManagerException(
					ErrorCode.COPTDM194EtdmNoLicenseFound, tcdriver, e);
		} catch (UnsupportedEncodingException e) {
			throw new TCDriverManagerException(
					ErrorCode.COPTDM194EtdmNoLicenseFound, tcdriver, e);
		} catch (JDOMException e) {
			throw new TCDriverManagerException(
					ErrorCode.COPTDM194EtdmNoLicenseFound, tcdriver, e);
		} catch (IOException e) {
			throw new TCDriverManagerException(
					ErrorCode.COPTDM194EtdmNoLicenseFound, tcdriver, e);
		}
		return result;
	}
}
