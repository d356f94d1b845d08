/*
 * Checks a member's user name and password against the stored hash and keeps a per-member
 * failed-login count that locks the account once it reaches a cobrand-configured tolerance.
 * authenticate validates the request, entity and credentials, refuses locked members with
 * UserAccountLockedException, then calls HashLogin.validateLogin. A mismatch goes to lockAccount,
 * which raises the stored count by one, and a match goes to resetLockStatus, which either resets
 * lock fields or only updates access-time details. Each write runs in its own TransactionMgmt
 * transaction. Database or hashing errors surface as InternalAuthenticationException with code
 * Y001, and the single eager instance holds no mutable state.
 */
package com.syvitra.nextgen.authentication.basic;

import com.syvitra.dom.entity.Mem;
import com.syvitra.dom.tx.TransactionMgmt;
import com.syvitra.framework.common.util.To;
import com.syvitra.framework.runtime.base.entity.EntityBase;
import com.syvitra.framework.runtime.dao.DAOException;
import com.syvitra.internal.util.DBExceptionHandler;
import com.syvitra.internal.util.cobranding.CobrandParameterHelper;
import com.syvitra.nextgen.authentication.AuthenticationException;
import com.syvitra.nextgen.authentication.AuthenticationService;
import com.syvitra.nextgen.authentication.exceptions.basic.InternalAuthenticationException;
import com.syvitra.nextgen.authentication.exceptions.basic.LoginException;
import com.syvitra.nextgen.authentication.exceptions.basic.UserAccountLockedException;
import com.syvitra.nextgen.logging.MessageController;
import com.syvitra.nextgen.vo.Credentials;
import com.syvitra.nextgen.vo.credentials.BasicAuthenticationCreds;
import com.syvitra.nextgen.vo.request.ServiceRequest;
import com.syvitra.util.repositories.MemRepository;

import java.io.PrintWriter;
import java.io.StringWriter;

public class UserAuthentication implements AuthenticationService 
{
	private static final String FQCN = UserAuthentication.class.getName();
	
	/**
	 * Created when the class loads; the private constructor makes this the only instance, and
	 * getBasicUserAuthenticationService returns it.
	 */
	public static final UserAuthentication BASIC_USER_AUTHENTICATION =  new UserAuthentication();  
        
    private UserAuthentication() 
    {
    	MessageController.log(FQCN, 26L, "Eagerly Instantiated BasicUserAuthentication()", MessageController.DEBUG);
    }
    
    public static AuthenticationService getBasicUserAuthenticationService()
    {
    	return BASIC_USER_AUTHENTICATION;
    }

	/**
	 * Returns true on a matching password and false on a mismatch. It throws instead for a null
	 * request or entity, an entity that is not a Mem, credentials that are not
	 * BasicAuthenticationCreds, a locked account, or a failed database write. The lock check runs
	 * before the credentials are examined, so a locked member is refused without any hashing.
	 */
	@Override
	public boolean authenticate(Credentials credentials, EntityBase entityBase, ServiceRequest request) throws AuthenticationException
    {
		if(request == null) 
		{
			MessageController.log(FQCN, 41L, "Service Request isNull. Throw new Internal Exception", MessageController.DEBUG);
			throw new InternalAuthenticationException("Y001", "Internal Exception");
		}
				
		if(entityBase == null) 
		{
			MessageController.log(FQCN, 51L, "Passed Entity is Null. Throw New Internal Exception", MessageController.DEBUG);
			throw new InternalAuthenticationException("Y001", "Internal Exception");
		}
		
		Mem mem = null;
		
		try 
		{
			// A failed cast becomes the generic Y001 error instead of escaping as
			// ClassCastException.
			mem = (Mem) entityBase;
		}
		catch (Exception e) 
		{
			MessageController.log(FQCN, 56L, "Entity is Not of Type Mem throw Internal Exception.", MessageController.DEBUG);
			throw new InternalAuthenticationException("Y001", "Internal Exception");
		}
		
		String MN = " authenticate( memId = " + mem.getMemId() +  " password)";
		MessageController.log(FQCN, 60L, MN, MessageController.DEBUG);

		// Example with tolerance 5: a stored count of 5 is refused here, while a count of 4 may
		// still try.
		if(checkAccountLockedStatus(mem, request))
		{
			MessageController.log(FQCN, 64L, "ACCOUNT LOCKED", MessageController.DEBUG);
			throw new UserAccountLockedException("Y003", "Account is Locked");
		}

		MessageController.log(FQCN, 68L, "ACCOUNT NOT LOCKED - DOING HASH LOGIN", MessageController.DEBUG);

    	BasicAuthenticationCreds creds;
    	boolean authenticated = false;

    	try 
    	{
    		creds = (BasicAuthenticationCreds)credentials;  // Convert to Basic AuthenticationCreds.
    	} 
    	catch(Exception e)
    	{
    		MessageController.log(FQCN, 74L, "No Account Credentials To Do Authentication. Throw Internal Exception", MessageController.DEBUG);
    		throw new InternalAuthenticationException("Y001", "UserName/Password can not be empty!!!");
    	}
		
		try 
		{
			// Each outcome updates the member row before returning, so if that update fails an
			// InternalAuthenticationException propagates instead of the boolean.
			authenticated = HashLogin.validateLogin(creds.getUserName(), creds.getPassword(), mem.getPasswd());
    		if(!authenticated) {
    			MessageController.log(FQCN, 82L, "authentication failed", MessageController.DEBUG);
    			MessageController.log(FQCN, 83L, "lock Account Based on Number of Login Attempt failures ", MessageController.DEBUG);
	    		lockAccount(mem, request);
	    		return false;
	    	}
    		else
    		{
    			MessageController.log(FQCN, 89L, "Authenticated  = " + authenticated, MessageController.DEBUG);
    			MessageController.log(FQCN, 90L, "Resetting Account for Successful Authentication of Mem Id = " + mem.getMemId(), MessageController.DEBUG);
    			resetLockStatus(mem, request);
    			return true;
    		}
		} 
		catch (LoginException e) 
		{
			// Any LoginException raised by the hash check is logged and replaced by the generic
			// Y001 error, so callers never see the LoginException subtypes.
			MessageController.log(FQCN, 96L, "Authentiation Failed by " + e.getLocalizedMessage(), MessageController.DEBUG);
			MessageController.log(FQCN, 97L, "Authentication status = " + authenticated , MessageController.DEBUG);
			
			throw new InternalAuthenticationException("Y001", "Internal Exception");
		}
    }
    
    /**
     * Locked means the stored count plus one exceeds the tolerance, that is count >= tolerance. A
     * null count is never locked. With a tolerance of 0, any non-null count, even 0, counts as
     * locked.
     */
    private static boolean checkAccountLockedStatus(Mem mem, ServiceRequest request) 
    {
    	long mlft = getMaxLoginFailureTolerance(request);
        		
    	// check if account locked due to login failures based on mlft
    	if(mem.getLoginAttempts() != null) 
    	{
    		long loginAttempts = To.long_(mem.getLoginAttempts());
    		if((loginAttempts + 1) > mlft) 
    		{
    			return true;
    		}
    	}
    	
    	return false;
    }
    
    /**
     * A negative configured value falls back to 5; zero and positive values pass through
     * unchanged.
     */
    private static long getMaxLoginFailureTolerance(ServiceRequest request) 
    {
    	long mlft = getLongCobParamValue(request, "com.syvitra.core.login.max_login_failure_tolerance");
		if (mlft < 0) 
		{
			return 5L;
		}
		
		MessageController.log(FQCN, 125L, "Returned mlft from getMaxLoginFailure Tolerance = " + mlft, MessageController.DEBUG);
		
		return mlft;
    }

    private static long getLongCobParamValue(ServiceRequest request, String param) 
    {
    	MessageController.log(FQCN, 131L, "Max Login Failure Tolerance Check Using CobParam Value = " + param, MessageController.DEBUG);
    	// The value is looked up by the request's application and cobrand. A value that is not a
    	// decimal long makes Long.parseLong throw NumberFormatException, which nothing in this
    	// class catches.
    	long mlft = Long.parseLong(CobrandParameterHelper._getParameterValue(request.getApplicationId(), request.getCoBrandId(), param, null, true));
    	
    	MessageController.log(FQCN, 118L, "Returned cobParam mlft = " + mlft, MessageController.DEBUG);
    	
    	return mlft;
    }

    /**
     * Runs after a password match. If any of the failed-login count, reset count or last-locked
     * value is non-zero, the repository reset is called and the transaction commits only when it
     * reports at least one row. Otherwise only the access-time update is made, and that
     * transaction always commits.
     */
    private static void resetLockStatus(Mem mem, ServiceRequest request) throws InternalAuthenticationException
    {
    	String MN = "resetLockStatus(memId = " + mem.getMemId() +  " )";
		MessageController.log(FQCN, 124L, MN, MessageController.DEBUG);

    	// Do a Quick check to see if Account needs an update of lock status
    	
    	// Reset Account when failed login attempts,reset attempts are not null or zero ,
    	// or last locked date is not null or zero.
		
    	if( ((mem.getLoginAttempts() != null) && (To.long_(mem.getLoginAttempts()) != 0L)) ||
    		((mem.getResetAttempts() != null) && (To.long_(mem.getResetAttempts()) != 0L)) ||
    		((mem.getLastLocked() != null) && (To.long_(mem.getLastLocked()) != 0L)))
    	{
		
    		int insertStatus = 0;
    		TransactionMgmt txn = null;
    		
    		try 
    		{
		    	txn = new TransactionMgmt();
				txn.beginTransaction(3, request.getCoBrandId());
				
	            MemRepository memRepo = new MemRepository ();
	            
	            memRepo.setJdbcTemplate (txn.getJdbcTemplate());
	            // Example: a stored login count of 12 is passed as 13. The returned row count then
	            // decides between commit and rollback.
	            insertStatus = memRepo.resetAccountOnSuccessfulLogin(mem.getMemId(), mem.getLoginCnt() + 1);
	            
	            Mem.DAO.update(mem);
	            
	            // Commits only when the row was updated; otherwise this rolls back.
	    		txn.endTransaction(insertStatus > 0);
			}
	    	catch (DAOException e) 
	    	{
	    		StringWriter sw = new StringWriter();
	            e.printStackTrace(new PrintWriter(sw));
	    		MessageController.log(FQCN, 173L, "Caught Exception :" + sw, MessageController.DEBUG);
				DBExceptionHandler.raiseException(1, "COB_APP_USER", 177, FQCN, MessageController.SERIOUS, "ORM.MISC.ERROR.ORM_EXCEPTION", e, false, null, new String[]{e.getMessage(), sw.toString()});
				MessageController.log(FQCN, 198L, "Reset Account Lock Status Failed", MessageController.DEBUG);
				
	    		// Rolls back before the DAO failure is turned into the generic error.
	    		txn.endTransaction(false);
	   			throw new InternalAuthenticationException("Y001", "Internal Exception");
	    	}
	    	
	        // A zero or negative row count means the reset matched nothing; the transaction was
	        // rolled back above.
	        if (insertStatus <= 0)
	    	{
	    		// A correct password still makes the whole authenticate call fail on this path.
	    		MessageController.log(FQCN, 206L, "Reset Account Lock Status Failed", MessageController.DEBUG);
				throw new InternalAuthenticationException("Y001", "Internal Exception");
	    	}    	
    	}
    	
    	else // No reset Account Required.
    	{
    		TransactionMgmt txn = null;
    		try 
    		{
    			txn = new TransactionMgmt();
    			txn.beginTransaction(3, request.getCoBrandId());
				
	            MemRepository memRepo = new MemRepository ();
	            
	            memRepo.setJdbcTemplate (txn.getJdbcTemplate());
	            // Taken when there is nothing to reset. The access-time update is keyed by member,
	            // cobrand and application, and its transaction is committed whatever the
	            // repository returns.
	            memRepo.updateAccessTimeDetails(mem.getMemId(), request.getCoBrandId(), request.getApplicationId());
	            
	    		txn.endTransaction(true);
			}
	    	
	    	catch (DAOException e) 
	    	{
	    		StringWriter sw = new StringWriter();
	            e.printStackTrace(new PrintWriter(sw));
	    		MessageController.log(FQCN, 143L, "Caught Exception :" + sw, MessageController.DEBUG);
				DBExceptionHandler.raiseException(1, "COB_APP_USER", 187, FQCN, MessageController.SERIOUS, "ORM.MISC.ERROR.ORM_EXCEPTION", e, false, null, new String[]{e.getMessage(), sw.toString()});
				MessageController.log(FQCN, 200L, "updateAccessTimeDetails Failed", MessageController.DEBUG);
				
	    		txn.endTransaction(false);
	   			throw new InternalAuthenticationException("Y001", "Internal Exception");
	    	}
    	}
    }

    /**
     * Called after a mismatched password. A null count starts from 0. A count already at or above
     * the tolerance is left as it is, and nothing is written. Otherwise the count is raised by one
     * and stored. Example with tolerance 5: count 4 becomes 5, and the next authenticate call is
     * refused as locked.
     */
    private static void lockAccount(Mem mem, ServiceRequest request) throws InternalAuthenticationException
    {
    	String MN = "lockAccount(memId = " + mem.getMemId() +  " )";
		MessageController.log(FQCN, 152L, MN, MessageController.DEBUG);
		
    	long mlft = getMaxLoginFailureTolerance(request);
    	
    	long login_attempts = 0;
    	
    	if(mem.getLoginAttempts() != null) 
    	{
    		login_attempts = To.long_(mem.getLoginAttempts());
   			MessageController.log(FQCN, 159L, MN + " login attempts = " + login_attempts, MessageController.DEBUG);
    	}

    	if(login_attempts >= mlft)
    	{
    		MessageController.log(FQCN, 155L, "Account Already Locked Return !", MessageController.DEBUG);
    		return;
    	}   	
    	
		login_attempts += 1;

		MessageController.log(FQCN, 192L, " locking account with login attempts = " + login_attempts, MessageController.DEBUG);
		
		int insertStatus = 0;
		TransactionMgmt txn = null;
		
		try 
		{
			txn = new TransactionMgmt();
			txn.beginTransaction(3, request.getCoBrandId());
			
            MemRepository memRepo = new MemRepository ();
            
            memRepo.setJdbcTemplate (txn.getJdbcTemplate());
            // The new count is narrowed to short for the repository call.
            insertStatus = memRepo.lockAccount(mem.getMemId(), (short) login_attempts);
            
            Mem.DAO.update(mem);
            
            // Commits only when the row was updated; otherwise this rolls back.
    		txn.endTransaction(insertStatus > 0);
		} 
		
    	catch (DAOException e) 
    	{
    		StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
			DBExceptionHandler.raiseException(1, "MEM", 1146, FQCN, MessageController.SERIOUS, "ORM.MISC.ERROR.ORM_EXCEPTION", e, false, null, new String[]{e.getMessage(), sw.toString()});
			MessageController.log(FQCN, 215L, "LockAccount Failed", MessageController.DEBUG);
	   		// Rolls back before conversion, so the mismatch is reported to the caller as an
	   		// exception rather than false.
	   		txn.endTransaction(false);
	   		throw new InternalAuthenticationException("Y001", "Internal Exception");
    	}

		if (insertStatus <= 0)
		{
			// The transaction was rolled back above.
    		MessageController.log(FQCN, 221L, "Lock Account Failed", MessageController.DEBUG);
			// Reached when the lock update matched no row, so the caller sees an exception instead
			// of false.
			throw new InternalAuthenticationException("Y001", "Internal Exception");
		}

    }
    
}
