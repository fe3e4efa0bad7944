/*
 * Holds a user account in public fields that ejbCreate and the setters fill and the getters read,
 * with three kinds of handling. Text fields such as the login names, name and address parts go
 * through NethraHelper.decorate when stored and undecorate when read. The password goes through
 * crypt, so only its MD5 checksum is kept. Numeric fields are copied unchanged. isCorrect checks a
 * password by hashing it the same way and comparing, and the empty lifecycle callbacks leave these
 * fields as the bean's whole state.
 */
package com.jalterix.sirid.dbapi.eb;

import com.jalterix.sirid.util.NethraHelper;
import com.jalterix.util.MD5;

public class UsersBean implements javax.ejb.EntityBean 
{
	/**
	 * Each FG_ value is a different power of two, so several fit in one int. For example, FG_RBC |
	 * FG_ATC is 5, and 5 & FG_BSC is 0, which shows FG_BSC is not set.
	 */
	public static final int FG_RBC = 1;
	public static final int FG_BSC	= 2;
	public static final int FG_ATC	= 4;
	public static final int FG_TSC	= 8;
	public static final int FG_MSC	= 16;
	public static final int FG_RBN	= 32;
	public static final int FG_RTN	= 64;

	private static final int FG_PWCRYPTED = 128;
	
	public static final int USER_NORMAL = 0;
	public static final int USER_ADMIN = 1;

	public java.lang.Integer id;
	public java.lang.String loginname;
	/**
	 * Filled from its own argument, separately from loginname; nothing here derives one from the
	 * other, so callers must keep the two consistent.
	 */
	public java.lang.String loginname_upper;
	/**
	 * Holds the checksum produced by crypt, not the plain password.
	 */
	public java.lang.String password;
	public java.lang.Integer type;
	public java.lang.String name;
	public java.lang.Integer language;
	public java.lang.String streetaddress;
	public java.lang.String city;
	public java.lang.String country;
	public java.lang.String company;
	public java.lang.String areaofexpertise;
	public java.lang.Integer disabled;
	public java.lang.Integer flags;

    public java.lang.Integer getId() {
        return( id);
    }
    public void setId( java.lang.Integer _id) {
        id = _id;
    }


    public java.lang.Integer getFlags() {
        return( flags);
    }
    public void setFlags( java.lang.Integer _flags) {
        flags = _flags;
    }


    public java.lang.String getLoginname() {
        return( NethraHelper.undecorate( loginname));
    }
    public void setLoginname( java.lang.String _loginname) {
        loginname = NethraHelper.decorate( _loginname);
    }


    public java.lang.String getLoginname_upper() {
        return( NethraHelper.undecorate( loginname_upper));
    }
    public void setLoginname_upper( java.lang.String _loginname_upper) {
        loginname_upper = NethraHelper.decorate( _loginname_upper);
    }


    /**
     * Returns the stored checksum as it is, without undecorate, unlike the other string getters.
     */
    public java.lang.String getPassword() {
        return( password);
    }
    public void setPassword( java.lang.String _password) {
        // Hashes on every set, so the argument must be the plain password; an already-hashed value
        // would be hashed again.
        password = crypt( _password);
    }


    public java.lang.Integer getType() {
        return( type);
    }
    public void setType( java.lang.Integer _type) {
        type = _type;
    }


    public java.lang.String getName() {
        return( NethraHelper.undecorate( name));
    }
    public void setName( java.lang.String _name) {
        name = NethraHelper.decorate( _name);
    }


    public java.lang.Integer getLanguage() {
        return( language);
    }
    public void setLanguage( java.lang.Integer _language) {
        language = _language;
    }


    public java.lang.String getStreetaddress() {
        return( NethraHelper.undecorate( streetaddress));
    }
    public void setStreetaddress( java.lang.String _streetaddress) {
        streetaddress = NethraHelper.decorate( _streetaddress);
    }


    public java.lang.String getCity() {
        return( NethraHelper.undecorate( city));
    }
    public void setCity( java.lang.String _city) {
        city = NethraHelper.decorate( _city);
    }


    public java.lang.String getCountry() {
        return( NethraHelper.undecorate( country));
    }
    public void setCountry( java.lang.String _country) {
        country = NethraHelper.decorate( _country);
    }


    public java.lang.String getCompany() {
        return( NethraHelper.undecorate( company));
    }
    public void setCompany( java.lang.String _company) {
        company = NethraHelper.decorate( _company);
    }


    public java.lang.String getAreaofexpertise() {
        return( NethraHelper.undecorate( areaofexpertise));
    }
    public void setAreaofexpertise( java.lang.String _areaofexpertise) {
        areaofexpertise = NethraHelper.decorate( _areaofexpertise);
    }


    public java.lang.Integer getDisabled() {
        return( disabled);
    }
    public void setDisabled( java.lang.Integer _disabled) {
        disabled = _disabled;
    }


    /**
     * The seven lifecycle callbacks are empty, so the bean keeps no EntityContext and runs nothing
     * on load, store or removal.
     */
    public void setEntityContext(javax.ejb.EntityContext ctx)
    {
    }
    public void unsetEntityContext() 
    {
    }
    public void ejbRemove() 
    {
    }
    public void ejbActivate() 
    {
    }
    public void ejbPassivate() 
    {
    }
    public void ejbLoad() 
    {
    }
    public void ejbStore() 
    {
    }

	/**
	 * This is where setPassword and ejbCreate turn passwords into checksums, but isCorrect calls
	 * MD5.checksum directly, so changing the scheme here means changing isCorrect as well.
	 */
	private String crypt( String password)
	{
		return( MD5.checksum( password));
	}

	public boolean isCorrect( String installedpassword)
	{
		// The stored value must be non-null, because equals is called on it; the comparison is
		// exact and case-sensitive, so the checksum text must match character for character.
		if ( getPassword().equals( MD5.checksum(installedpassword)))
		{
			return(true);
		}
		else
		{
			return(false);
		}
	}

	// CREATE METHODS:

public java.lang.Integer ejbCreate( java.lang.Integer _id, java.lang.String _loginname, java.lang.String _loginname_upper, java.lang.String _password, java.lang.Integer _type, java.lang.String _name, java.lang.Integer _language, java.lang.String _streetaddress, java.lang.String _city, java.lang.String _country, java.lang.String _company, java.lang.String _areaofexpertise, java.lang.Integer _disabled, java.lang.Integer _flags)  
{
	id = _id;
	// Applies the same handling as the setters: strings are decorated, the password is hashed by
	// crypt and numbers are copied, so creating a field and setting it later store it the same
	// way.
	loginname = NethraHelper.decorate( _loginname);
	loginname_upper = NethraHelper.decorate( _loginname_upper);
	password = crypt( _password);
	type = _type;
	name = NethraHelper.decorate( _name);
	language = _language;
	streetaddress = NethraHelper.decorate( _streetaddress);
	city = NethraHelper.decorate( _city);
	country = NethraHelper.decorate( _country);
	company = NethraHelper.decorate( _company);
	areaofexpertise = NethraHelper.decorate( _areaofexpertise);
	disabled = _disabled;
	flags = _flags;
	// Returns null rather than a key object, so the key value is kept only in the id field.
	return(null);
}
public void ejbPostCreate( java.lang.Integer _id, java.lang.String _loginname, java.lang.String _loginname_upper, java.lang.String _password, java.lang.Integer _type, java.lang.String _name, java.lang.Integer _language, java.lang.String _streetaddress, java.lang.String _city, java.lang.String _country, java.lang.String _company, java.lang.String _areaofexpertise, java.lang.Integer _disabled, java.lang.Integer _flags)  
{
}
};
