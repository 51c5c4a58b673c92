package org.cyrimex.dogma;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class BaseConnection
{
    Connection conn;

    public BaseConnection(String dbtype, String db, String user, String pass) throws SQLException {
        
        System.out.println("New instance of BaseConnection");
        
        // load hsqldb jdbc driver
        try {
	    Class.forName("org.hsqldb.jdbcDriver");
        } catch (Exception e) {
	    System.out.println("ERROR: failed to load HSQLDB JDBC driver.");
	    e.printStackTrace();
	    // Without the driver no connection can be opened, so the failure is passed on.
	    throw new SQLException("failed to load HSQLDB JDBC driver", e);
        }
        
        // try connecting
        System.out.println("opening connection type:" + dbtype);
        // "file" may appear anywhere in dbtype, while "mem" and "server" must match exactly. Any
        // other value leaves conn null.
        if(dbtype.indexOf("file") != -1){
        	System.out.println("opening file connection:" + "jdbc:hsqldb:file:"+db+" "+user);
        	conn = DriverManager.getConnection("jdbc:hsqldb:file:"+db, user, pass);
        }
        else if(dbtype.equals("mem")){
        	System.out.println("opening mem connection:" + "jdbc:hsqldb:file:"+db+" "+user);
            conn = DriverManager.getConnection("jdbc:hsqldb:mem:"+db, user, pass);	
        }
        else if(dbtype.equals("server")){
        	System.out.println("opening server connection:" + "jdbc:hsqldb:file:"+db+" "+user);
            conn = DriverManager.getConnection("jdbc:hsqldb:hsql://"+db+"/", user, pass);	
        }

        conn.setAutoCommit(true);
    }

    public ResultSet sqlQuery(String sql) throws SQLException {
        Statement stmt = null;
        try {
	    sql = sql.trim();
        stmt = conn.createStatement();
	    // only SELECT queries are executed here
	    String[] s = sql.split(" ");
	    // Only the first space-separated word is checked, ignoring case. "select * from t" runs,
	    // while other statements give null.
	    if(!s[0].toUpperCase().equals("SELECT")){
		stmt.close();
		return null;
	    }
	    
	    ResultSet rs = stmt.executeQuery(sql);
	    // The statement stays open, as closing it would close rs; the caller closes it with
	    // closeQuery once rs is read.
	    return rs;        
        } catch(Exception e) {
    	    System.out.println("Exception occured making sql query:\n" +
                    "Query: "+sql + "\n" +
                    "Message: "+e.getMessage());
    	    e.printStackTrace();
    	    // Errors are logged and turned into null, so callers must check for null rather than
    	    // catch.
    	    if (stmt != null) stmt.close();
    	    return null;
        }
    }
    
    /**
     * Closes the statement that gave rs, once the caller has read it. A null rs is ignored.
     */
    public void closeQuery(ResultSet rs) {
        try {
	    if (rs != null) rs.getStatement().close();
        } catch (SQLException e) {
	    e.printStackTrace();
        }
    }
    
    
    

    public void sqlExec(String sql) throws SQLException
    {
    Statement stmt = conn.createStatement();
	try {
	stmt.executeUpdate(sql);
	} finally {
	stmt.close();
	}

    }
    
    public void closeConnection() throws SQLException{
    	Statement st = conn.createStatement();
    	// SHUTDOWN makes HSQLDB close the database before the connection itself is closed.
    	st.execute("SHUTDOWN");
    	conn.close();	
    }
    
}
