/*
 * Runs SQL queries that return one integer against a database whose driver, URL and credentials
 * come from NethraHelper configuration. The constructor only reads settings; executeCountQuery
 * opens the connection on first use and reuses it, along with its single Statement, on later
 * calls. closeConnection releases both.
 */
package com.jalterix.sirid.util;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class QueryManager
{
	private String sql_driver = null;
	private String sql_databaseUrl = null;
	private String sql_userName = null;
	private String sql_password = null;

	private Connection _connection = null;
	private Statement _statement = null;


	public QueryManager(String repository_name)
	{
		// A null name turns the lookup key into plain "database url".
		if (repository_name == null) { repository_name = ""; }

		sql_databaseUrl = NethraHelper.getConfigValue("database url"+repository_name);
		// A missing or empty repository-specific URL such as "database url2" falls back to the
		// shared key.
		if (sql_databaseUrl == null || sql_databaseUrl.length() == 0) { sql_databaseUrl = NethraHelper.getConfigValue("database url"); }

		sql_driver = NethraHelper.getConfigValue("database driver");
		sql_userName = NethraHelper.getConfigValue("database user");
		sql_password = NethraHelper.getConfigValue("database password");
	}


	public void closeConnection()
	{
		// Each close has its own try so a failing statement close still lets the connection close;
		// nulling both makes the next query reopen.
		try { if (_statement != null) { _statement.close(); } } catch (Exception xc) { }
		try { if (_connection != null) { _connection.close(); } } catch (Exception xc) { }
		_statement = null;
		_connection = null;
	}


	public int executeCountQuery(String sql) throws Exception
	{
		// Records whether this call opened the connection, so a failed query closes only a
		// connection it opened itself.
		boolean firstrun = false;
		if (_connection == null)
		{
			openConnection();
			firstrun = true;
		}
		
		// Drops one trailing semicolon when the URL contains "oracle" in any case.
		if (sql.endsWith(";") && sql_databaseUrl.toLowerCase().indexOf("oracle") != -1) { sql = sql.substring(0, sql.length() - 1); }

		Integer ret = null;
		try
		{
			ResultSet rs = _statement.executeQuery(sql);
			// Reads only column 1 of the first row; no row gives the exception below.
			if (rs.next())
			{
				ret = new Integer(rs.getInt(1));
			}
		}
		catch (Exception e)
		{
			if (firstrun) { closeConnection(); }
			throw e;
		}

		if (ret == null) { throw new Exception("Query did not return any result"); }
		return ret.intValue();
	}
	

	public void openConnection() throws Exception
	{
		// Loads the driver by class name and registers a new instance on every open.
		Class db_driver = Class.forName(sql_driver);
		Driver driver_instance = (Driver) db_driver.newInstance();
		DriverManager.registerDriver(driver_instance);

		_connection = DriverManager.getConnection(sql_databaseUrl, sql_userName, sql_password);
		_statement = _connection.createStatement();
	}
}
