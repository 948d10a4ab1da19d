package com.quasavio.users;

import java.security.Principal;
import java.util.ArrayList;
import java.util.List;

/**
 * A User is a person that can login to the Kanaha server and perform 
 * some task, depending on its roles `
 * 
 *
 */
public class User implements Principal {
    public final static String IBM_COPYRIGHT = "Licensed Materials - Property of Acme\n5724-F75\n(C) Copyright Acme Corp.  2003, 2004, 2005\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Corp.";

    
    /** The user's unique name - JAAS */
    protected String name = null;
    /** The user's first name */
    protected String firstName = null;
    /** The user's last name */
    protected String lastName = null;
    /** The user's home phone */
    protected String homePhone = null;
    /** The user's business phone */
    protected String businessPhone = null;
    /** The user's mobile pnone */
    protected String mobilePhone = null;
    /** The user's email */
    protected String email = null;
    /** The user's address */
    protected String address = null;
    /** Has the user just logged in from a reset password */
    protected boolean firstLogin = false;

    /** The user's password consumed while authenticating
     */
    protected String password = null;
    
    /** The user's roles - JAAS */
    protected ArrayList roles = null;
    
    
    /**
     * Starts as an empty list but can be replaced, including by null, through
     * setImmediateCustomizableRoles.
     */
    protected List immediateCustomizableRoles = null;
       
    /**
     * Creates an unique user.
     * @param name the name that represents this user
     */
    public User(String name) {
        this.name = name;
        // Both lists are non-null after construction. roles has no setter, so it stays non-null.
        this.roles = new ArrayList(); // Lets assign the roles
    	this.immediateCustomizableRoles = new ArrayList();
    }

    /** 
     * Returns the name of this principal, a unique identifier that has been
     * defined to represent this user.
     * 
     * @return the name for this principal
     */
    public String getName() {
        return this.name;
    }
    
    /** 
     * Returns the name of this principal, a unique identifier that has been
     * defined to represent this user.
     * 
     * @return the name for this principal
     */
    public String toString() {
        return this.name;
    }
    
    /**
     * Compares this principal to the specified object. Returns true if
     * the object passed in matches the principal represented by the implementation 
     * of this interface. The equals is by user name.
     * 
     * @param otherObj  the object to compare against this Principal.
     * 
     * @return true if the principal passed in is the same as that encapsulated 
     * by this principal, and false otherwise.
     */
    public boolean equals(final Object otherObj) {
        // Equality is by name alone. A user with a null name equals no user, not even itself.
        if(otherObj != null && (otherObj instanceof User) && ((User) otherObj).name != null) {
            return ((User) otherObj).name.equals(this.name);
        } else {
            return false;
        }
    }
    
    /**
     * @return int the hashcode
     */
    public int hashCode() {
        // hashCode and equals both use only the name, so a User used in a set or as a hash key
        // must keep its name unchanged.
        return this.name.hashCode();
    }
    
    public boolean isSuperUser() {
        // The SUPERUSER check is case-sensitive, unlike isInRole.
        if(getRoles().contains("SUPERUSER")) {
         return true;   
        }else {
            return false;
        }
    }
    // ---------------------------------------------------------------------------
    // Getters
    // ---------------------------------------------------------------------------
    public String getFirstName() {
        return this.firstName;
    }
    public String getLastName() {
        return this.lastName;
    }
    public String getFullName() {
        // "Last, First" when both are set, e.g. "Doe, Jane". Otherwise it returns whichever part
        // is non-null, or null when neither is.
        return lastName == null ? firstName : (firstName==null ? lastName:lastName+", "+firstName);
    }
    public String getHomePhone() {
        return this.homePhone;
    }
    public String getBusinessPhone() {
        return this.businessPhone;
    }
    public String getMobilePhone() {
        return this.mobilePhone;
    }
    public String getEmail() {
        return this.email;
    }
    public String getAddress() {
        return this.address;
    }
    public String getPassword() {
        return this.password;
    }
    public boolean getFirstLogin() {
        return this.firstLogin;
    }
    public List getRoles() {
        // The live list is returned. loadUser adds role names to it directly, and changes show up
        // in isInRole and isSuperUser.
        return this.roles;
    }
    // ---------------------------------------------------------------------------
    // Setters
    // ---------------------------------------------------------------------------
    public void setName(String value) {
        this.name = value;
    }
    public void setFirstName(String value) {
        this.firstName = value;
    }
    public void setLastName(String value) {
        this.lastName = value;
    }
    public void setHomePhone(String value) {
        this.homePhone = value;
    }
    public void setBusinessPhone(String value) {
        this.businessPhone = value;
    }
    public void setMobilePhone(String value) {
        this.mobilePhone = value;
    }
    public void setEmail(String value) {
        this.email = value;
    }
    public void setAddress(String value) {
        this.address = value;
    }
    public void setPassword(String value) {
        this.password = value;
    }
    public void setFirstLogin(boolean value) {
        this.firstLogin = value;
    }
    /**
     * Set to true if the user needs full privilege.
     */
    public void setSuperUser(boolean value)
    {  	
    	if(value == true) {
    		addSuperUserRole();
    	} else {
    		removeSuperUserRole();
    	}

    }
    
    
    private void removeSuperUserRole() {
        if(getRoles().contains("SUPERUSER")) {
         getRoles().remove("SUPERUSER");
        }
    }
    
    
    private void addSuperUserRole() {
        // The contains check keeps at most one SUPERUSER entry, so removeSuperUserRole's single
        // remove clears it.
        if(!getRoles().contains("SUPERUSER")) {
            getRoles().add("SUPERUSER");
        }
    }
    
    
    public boolean isInRole(String roleName) {
        // Matches the name as given, all lower case, or all upper case. A stored role in mixed
        // case is found only by its exact spelling.
        return roles != null && (roles.indexOf(roleName) >= 0 || roles.indexOf(roleName.toLowerCase()) >= 0 || roles.indexOf(roleName.toUpperCase()) >= 0);
    }

    public List getImmediateCustomizableRoles() {
        return immediateCustomizableRoles;
    }
    
    public void setImmediateCustomizableRoles(List value)
    {  	
    	immediateCustomizableRoles = value;
    }
}
