/*
 * Verifies a cobrand application user's password and keeps a per-user failed-login counter that
 * locks the account. authenticate checks its inputs, reads the cobrand's failure tolerance once,
 * and refuses a user whose attempt count has reached it. Otherwise it compares the supplied
 * credentials with the stored token through HashLogin. A match clears the counter through
 * resetLockStatus, and a mismatch raises it through lockAccount, each in its own transaction. A
 * true "FRADULENT_SWITCH" parameter skips both the lock check and the increment, and one eagerly
 * built instance is handed to the registry.
 */
package com.syvitra.nextgen.authentication.basic;

import com.syvitra.dom.entity.CobAppUser;
import com.syvitra.dom.tx.TransactionMgmt;
import com.syvitra.framework.common.util.To;
import com.syvitra.framework.runtime.base.entity.EntityBase;
import com.syvitra.framework.runtime.dao.DAOException;
import com.syvitra.framework.service.metamodel.ServiceMetamodelHelper;
import com.syvitra.internal.util.DBExceptionHandler;
import com.syvitra.internal.util.cobranding.CobrandParameterHelper;
import com.syvitra.nextgen.authentication.AuthenticationException;
import com.syvitra.nextgen.authentication.AuthenticationService;
import com.syvitra.nextgen.authentication.exceptions.basic.CoBrandUserLockedException;
import com.syvitra.nextgen.authentication.exceptions.basic.InternalAuthenticationException;
import com.syvitra.nextgen.authentication.exceptions.basic.LoginException;
import com.syvitra.nextgen.logging.MessageController;
import com.syvitra.nextgen.vo.Credentials;
import com.syvitra.nextgen.vo.credentials.BasicAuthenticationCreds;
import com.syvitra.nextgen.vo.request.ServiceRequest;
import com.syvitra.util.repositories.CobAppUserRepository;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CoBrandAuthentication implements AuthenticationService
{

  private static final String FQCN = CoBrandAuthentication.class.getName();

  /**
   * Built during class initialization, so the constructor's debug log runs once;
   * getBasicCoBrandAuthenticationService returns this same object on every call.
   */
  public static final CoBrandAuthentication BASIC_COBRAND_AUTHENTICATION =
      new CoBrandAuthentication();

  /**
   * Private Default Constructor so this Authentication can be managed by an
   * AuthenticationManager (Singleton)
   * 
   */
  private CoBrandAuthentication()
  {
    MessageController.log(FQCN, 19,
        "Eagerly Instantiated BasicCoBrandAuthentication()",
        MessageController.DEBUG);
  }

  /**
   * Returns the BasicCoBrandAuthentication instance which can be registered
   * with the AuthenticationServices Registry
   * 
   * @return basic cobrand authentication service
   */
  public static AuthenticationService getBasicCoBrandAuthenticationService()
  {
    return CoBrandAuthentication.BASIC_COBRAND_AUTHENTICATION;
  }

  /**
   * Checks if the AccountLocked Status for this <code>CobAppUser</code>. If
   * it is not locked it does the HashLogin to match the passwords of the stored
   * entries and the matches it against the credentials.
   * 
   */
  public boolean authenticate(final Credentials credentials,
      final EntityBase entityBase, final ServiceRequest request)
      throws AuthenticationException
  {
	// Boolean.valueOf yields true only for the text "true", ignoring case; a missing or any other
	// value leaves the locking rules active.
	boolean fraudulentSwitchEnabled  = Boolean.valueOf(ServiceMetamodelHelper.getParamValue("FRADULENT_SWITCH"));

		
    // The request is checked before the entity, so a call with both null reports the request
    // failure; both cases raise the same Y001 internal code.
    if (request == null)
    {
      // Log the Exception
      MessageController.log(FQCN, 46,
          "Service Request isNull. Throw new Internal Exception", MessageController.DEBUG);
      throw new InternalAuthenticationException("Y001", "Internal Exception");

    }

    if (entityBase == null)
    {
      // Log the Exception
      MessageController.log(FQCN, 51,
          "Passed Entity is Null. Throw New Internal Exception", MessageController.DEBUG);
      throw new InternalAuthenticationException("Y001", "Internal Exception");

    }

    CobAppUser cobAppUser = null;
    try
    {
      // A wrong entity type raises ClassCastException here, which is caught below and turned into
      // the generic Y001 exception instead of escaping.
      cobAppUser = (CobAppUser) entityBase;
    }
    catch (final Exception e)
    {
      MessageController.log(FQCN, 60,
          "Entity is Not of Type CobAppUser throw Internal Exception.", MessageController.DEBUG);
      throw new InternalAuthenticationException("Y001", "Internal Exception");

    }

    final String MN =
        "authenticate(credentials) for cobAppUserId = "
            + cobAppUser.getCobAppId();
    MessageController.log(FQCN, 65, MN, MessageController.DEBUG);

    // The tolerance is read once per call, so the lock below uses the value this check used.
    final long mlft = getMaxLoginFailureTolerance(request);

    // check if the account is locked
    if (checkAccountLockedStatus(cobAppUser, mlft) && !fraudulentSwitchEnabled)
    {
      // With a tolerance of 3, a stored count of 3 lands here and the call ends with Y003 before
      // any hashing; with the fraud switch on, the same user falls through to the password check
      // instead.
      MessageController.log(FQCN, 69, "ACCOUNT LOCKED", MessageController.DEBUG);
      throw new CoBrandUserLockedException("Y003", "Account is Locked");
    }
    else
    {
      MessageController.log(FQCN, 74,
          "ACCOUNT NOT LOCKED - DOING HASH LOGIN", MessageController.DEBUG);

      // Do a HashLogin with the Credentials

      BasicAuthenticationCreds creds;
      // Stays false when the hash comparison does not match, which leads to the lock step after
      // the try block.
      boolean authenticated = false;

      try
      {
        // Only BasicAuthenticationCreds carry a user name and password; other Credentials
        // implementations fail this cast and become Y001.
        creds = (BasicAuthenticationCreds) credentials;
      }
      catch (final Exception e)
      {
        MessageController.log(FQCN, 82,
            "No Account Credentials To Do Authentication. Throw Internal Exception", MessageController.DEBUG);
        throw new InternalAuthenticationException("Y001", "Internal Exception");
      }

      // if account is not locked, will do hash login
      // and set the account "login failure counters"
      try
      {
        // HashLogin throws LoginException for a null user, password or stored token, or for a
        // missing digest algorithm. All of these become Y002 below, so such inputs neither lock
        // the account nor raise the counter.
        authenticated =
            HashLogin.validateLogin(creds.getUserName(), creds.getPassword(),
                cobAppUser.getPassword());

        if (authenticated)
        {
          MessageController.log(FQCN, 91,
              "Authenticated  = " + authenticated, MessageController.DEBUG);
          MessageController.log(FQCN, 94, "Resetting Account for Successful Authentication of CoAppUser Id = "
              + cobAppUser.getCobAppId(), MessageController.DEBUG);
          // resetLockStatus can throw Y001 when its database update fails, so a matching password
          // then does not lead to true.
          resetLockStatus(cobAppUser, request.getCoBrandId());

          // Successful authentication return true;
          return true;

        }

      }
      catch (final LoginException e)
      {

        MessageController.log(FQCN, 98,
            "Authentication Failed by " + e.getLocalizedMessage(), MessageController.DEBUG);
        MessageController.log(FQCN, 99,
            "Authentication status = " + authenticated, MessageController.DEBUG);
        throw new InternalAuthenticationException("Y002", "Invalid Username/Password");

      }

      // A failed match with locking active raises the counter by one. With a tolerance of 3 and 1
      // stored attempt, lockAccount stores 2 and false is returned; the third failure stores 3,
      // and the next call is refused as locked.
      if (!authenticated && !fraudulentSwitchEnabled)
      {
        MessageController.log(FQCN, 103, "Locking Account for Failed Authentication of CoAppUser Id = "
            + cobAppUser.getCobAppUserId(), MessageController.DEBUG);
        lockAccount(cobAppUser, request.getCoBrandId(), mlft);
        return false;
      }
      else
      {
        // Reached only when the fraud switch is on: the failure returns false and leaves the
        // counter untouched.
        MessageController.log(FQCN, 107, "Authentication Failed ! Code should not reach here ! = "
            + cobAppUser.getCobAppId(), MessageController.DEBUG);
        return false;
      }

    }

  }

  private boolean checkAccountLockedStatus(final CobAppUser cobAppUser,
      final long mlft)
  {
    MessageController.log(FQCN, 113, "Check if Account Locked",
        MessageController.DEBUG);

    MessageController.log(FQCN, 115, "paramter coBrandUser MaxLogin failure attempts = "
        + mlft, MessageController.DEBUG);

    // Reaching the tolerance already counts as locked, so with a tolerance of 0 any stored count
    // of zero or more is treated as locked.
    if (To.long_(cobAppUser.getLoginAttempts()) >= mlft)
    {

      MessageController.log(FQCN, 117, "Login Attempts for User "
          + cobAppUser.getCobAppId() + " = " + cobAppUser.getLoginAttempts(), MessageController.DEBUG);
      return true;
    }
    else
    {
      return false;
    }
  }

  private long getMaxLoginFailureTolerance(final ServiceRequest serviceRequest)
  {
	  MessageController.log(FQCN, 124, "Max Login Failure Tolerance Check", MessageController.DEBUG);
	  // The value is the cobrand parameter for the request's application and cobrand.
	  // Long.parseLong throws NumberFormatException for a null or non-numeric value, and nothing
	  // in this class catches it.
	  return Long.parseLong(CobrandParameterHelper._getParameterValue(serviceRequest
					  .getApplicationId(), serviceRequest.getCoBrandId(), //$NON-NLS-1$
					  "com.syvitra.core.login.cobrand_max_login_failure_tolerance", null, true));
  }

  private void lockAccount(final CobAppUser cobAppUser, final long coBrandId, final long mlft)
      throws InternalAuthenticationException
  {

    String MN = "lockAccount(" + cobAppUser.getCobAppUserId() + " )";
    MessageController.log(FQCN, 148, MN, MessageController.DEBUG);

    long login_attempts = 0;

    // if not locked yet
    // lock the account
    login_attempts = To.long_(cobAppUser.getLoginAttempts());

    // Check if account already locked, if yes
    // return

    if (login_attempts >= mlft)
    {
      // Stops the count from passing the tolerance. authenticate reaches lockAccount only when the
      // fraud switch is off, and then only below the tolerance.
      MessageController.log(FQCN, 155, "Account Already Locked Return !", MessageController.DEBUG);
      return;
    }
    // The count passed to the repository is the stored value plus one, narrowed to short.
    login_attempts++;
    MessageController.log(FQCN, 158,
        "Login Attempts = " + login_attempts, MessageController.DEBUG);

    int insertStatus = 0;
    TransactionMgmt txn = null;
    try
    {
      txn = new TransactionMgmt();
      // The transaction is bound to the request's cobrand id, and the repository gets this
      // transaction's JdbcTemplate so its update runs inside it.
      txn.beginTransaction(3, coBrandId);
      CobAppUserRepository cobAppUserRepo = new CobAppUserRepository();
    	cobAppUserRepo.setJdbcTemplate(txn.getJdbcTemplate());
      // insertStatus holds the repository's result. Zero or less counts as failure both when
      // deciding to commit and in the check after the try block.
      insertStatus =
          CobAppUserRepository.lockAccount(cobAppUser.getCobAppUserId(),
              (short) login_attempts);

      CobAppUser.DAO.update(cobAppUser);
      // Commits only when the row was updated; otherwise this rolls back.
      txn.endTransaction(insertStatus > 0);

    }
    catch (final DAOException e)
    {
     // Rolls back before the error is logged and reported; the caller then sees the generic Y001.
     txn.endTransaction(false);
      final StringWriter sw = new StringWriter();
      e.printStackTrace(new PrintWriter(sw));
      MessageController.log(FQCN, 153, "Caught Exception :" + sw, MessageController.DEBUG);

      DBExceptionHandler.raiseException(1,
          "COB_APP_USER",
          1147, FQCN,
          MessageController.SERIOUS, "ORM.MISC.ERROR.ORM_EXCEPTION", e,
          false, null, new String[]
          { e.getMessage(), sw.toString() });

      MessageController.log(FQCN, 198, "LockAccount Failed", MessageController.DEBUG);

      throw new InternalAuthenticationException("Y001", "Internal Exception");
    }

    // Reached after a rolled-back transaction in which no row was updated; raises Y001 so that
    // authenticate does not report a plain false.
    if (insertStatus <= 0)
    {
      MessageController.log(FQCN, 206, "Lock Account Failed", MessageController.DEBUG);

      throw new InternalAuthenticationException("Y001", "Internal Exception");
    }

  }

  private void resetLockStatus(final CobAppUser cobAppUser, final long coBrandId)
      throws InternalAuthenticationException
  {

    String MN = "resetLockStatus(" + cobAppUser.getCobAppUserId() + " )";
    MessageController.log(FQCN, 162, MN, MessageController.DEBUG);

    // Skips the database entirely when the counter is zero and no last-locked value is set, so a
    // successful login with a clean record costs no write.
    if (To.long_(cobAppUser.getLoginAttempts()) != 0

    || (cobAppUser.getLastLocked() != null && To.long_(cobAppUser.getLastLocked()) != 0))
    {

      int insertStatus = 0;
      TransactionMgmt txn = null;

      try
      {
        txn = new TransactionMgmt();

        txn.beginTransaction(3, coBrandId);
        CobAppUserRepository cobAppUserRepo = new CobAppUserRepository();
      	cobAppUserRepo.setJdbcTemplate(txn.getJdbcTemplate());

        insertStatus =
            CobAppUserRepository.resetAccountOnSuccessfulLogin(cobAppUser.getCobAppUserId());

        CobAppUser.DAO.update(cobAppUser);
        // Commits only when the row was updated; otherwise this rolls back.
        txn.endTransaction(insertStatus > 0);
      }
      catch (final DAOException e)
      {
        final StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        MessageController.log(FQCN, 173, "Caught Exception :" + sw, MessageController.DEBUG);

        DBExceptionHandler.raiseException(1,
            "COB_APP_USER",
            177, FQCN,
            MessageController.SERIOUS, "ORM.MISC.ERROR.ORM_EXCEPTION", e,
            false, null, new String[]
            { e.getMessage(), sw.toString() });

        MessageController.log(FQCN, 198,
            "Reset Account Lock Status Failed", MessageController.DEBUG);
        // Here the rollback comes after reporting, whereas lockAccount rolls back first; either
        // way the caller receives Y001.
        txn.endTransaction(false);
        throw new InternalAuthenticationException("Y001", "Internal Exception");
      }

      // An update count of zero means the reset did not persist, so the login is refused with Y001
      // even though the password matched.
      if (insertStatus <= 0)
      {
        MessageController.log(FQCN, 206,
            "Reset Account Lock Status Failed", MessageController.DEBUG);

        throw new InternalAuthenticationException("Y001", "Internal Exception");

      }
    }
  }

}
