/*
 * Carries one directory role: its cn, display name, type string, description and four sets linking
 * it to member roles, parent roles of two kinds and member users. The IBM directory user manager
 * looks a role up by cn and keeps it as a user's immediate customizable role only when its type is
 * CUSTOMIZED, compared ignoring case. Equality and hashing both fold case on the cn, so a hash set
 * keeps one entry for names that differ only in case.
 */
package com.quasavio.users;

import java.util.Collection;
import java.util.HashSet;

public class J2EERole {
    public static final String IBM_COPYRIGHT = 
    	"Licensed Materials - Property of IBM\n" +
    	"5724-F75\n" +
    	"(C) Copyright IBM Corp.  2003, 2004, 2005\n" +
    	"All Rights Reserved\n" +
    	"US Government Users Restricted Rights -" +
    	"Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract " +
    	"with IBM Corp.";

    private String cn;
    
    private String displayname;
    
    private String type;
    
    private String description;
    
    /**
     * Getters hand out these live sets, so a caller that adds to one changes the role itself;
     * setters replace a set outright.
     */
    private Collection immediateMembers;	
    
    private Collection immediateInterfaceParent;
    
    private Collection immediateCustomizableParent;
    
    private Collection immediateUserMembers;

    /**
     * Every set starts empty rather than null, while the text fields other than cn stay null until
     * set.
     */
    public J2EERole(final String cn) {
    	this.cn = null;
    	displayname = null;
    	type = null;
    	immediateMembers = null;
    	immediateInterfaceParent = null;
    	immediateCustomizableParent = null;
    	immediateUserMembers = null;
    	description = null;
    	immediateMembers = new HashSet();
    	immediateInterfaceParent = new HashSet();
    	immediateCustomizableParent = new HashSet();
    	immediateUserMembers = new HashSet();
        this.cn = cn;
    }
    
    public void setAsHiddenRole() {
    	type = "HIDDEN";
    }
    
    public String getCn() {
    	
    	// falls back to the display name when no cn is set
    	if(cn == null)
    		return displayname;
    	else
    		return cn;
    }
    
    public Collection getImmediateInterfaceParent() {
        return immediateInterfaceParent;
    }
    
    public Collection getImmediateCustomizableParent() {
        return immediateCustomizableParent;
    }
    
    public Collection getImmediateMembers() {
        return immediateMembers;
    }

    public String getType() {
        return type;
    }

    public void setCn(String value) {
        cn = value;
    }

    public void setImmediateMembers(Collection members) {
        this.immediateMembers = members;
    }

    public void setType(String value) {
    	type = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
    	description = value;
    }

    /**
     * Checks the other role's getCn, which may be its display name, against this role's own cn
     * field ignoring case; false when either side is null or the object is not a role.
     */
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof J2EERole) {
            J2EERole regularRole = (J2EERole)obj;
        	if (regularRole.getCn() != null) {
                return regularRole.getCn().equalsIgnoreCase(this.cn);
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public int hashCode() {
        if (this.cn == null) {
            return "".hashCode();
        } else {
            int h = 0;
            for (int i = 0; i < this.cn.length(); i++) {
                // Folding each character to upper then lower case makes, for example, TCAdmin and
                // tcadmin hash alike, matching the case-blind equals; a null cn hashes like an
                // empty name.
                h = 31 * h + Character.toLowerCase(Character.toUpperCase(this.cn.charAt(i)));
            }
            return h;
        }
    }

	public String getDisplayname() {
		return displayname;
	}

	public void setDisplayname(String displayname) {
		this.displayname = displayname;
	}

    public void setImmediateInterfaceParent(Collection interfaceParent) {
        this.immediateInterfaceParent = interfaceParent;
    }
    
    public void setImmediateCustomizableParent(Collection customizableParent) {
        this.immediateCustomizableParent = customizableParent;
    }
    
    public Collection getImmediateUserMembers() {
        return immediateUserMembers;
    }
    
    public void setImmediateUserMembers(Collection members) {
    	this.immediateUserMembers = members;
    }
}
