/*
 * Issues and checks encrypted session tokens for cobrand and user sessions, and ends those
 * sessions. Each generator packs 20 random bytes, a type code, the creation time and a timeout
 * into 40 bytes, appends the first 10 bytes of a digest over those 40, and encrypts the 50 bytes
 * with a keyring built from the "session" role and the cobrand id. The two getInternal...SessionId
 * methods reverse this: they decrypt, check the length, the code, the time window and the digest,
 * and return the hex form of the random bytes, which is the id the session rows are stored and
 * looked up under. generateUserSession needs a valid cobrand token and an existing cobrand row,
 * and both logout methods validate their token before deleting the row inside a transaction. The
 * timeout defaults are read from configuration once, when the class loads, and converted from
 * seconds to milliseconds.
 */
package com.syvitra.nextgen.session;

import com.syvitra.core.exceptions.InternalCoreException;
import com.syvitra.crypto.EncryptionDirective;
import com.syvitra.crypto.digest.OptimizedMessageDigest;
import com.syvitra.crypto.enc.EncryptionException;
import com.syvitra.crypto.enc.EncryptionFactory;
import com.syvitra.crypto.enc.IEncryption;
import com.syvitra.crypto.enc.InternalFailureEncryptionException;
import com.syvitra.crypto.enc.KeyServEncryptionException;
import com.syvitra.crypto.random.OptimizedRandom;
import com.syvitra.crypto.util.Bytes;
import com.syvitra.crypto.util.HexEncode;
import com.syvitra.dom.entity.App;
import com.syvitra.dom.entity.CobSessions;
import com.syvitra.dom.entity.Sessions;
import com.syvitra.dom.tx.TransactionMgmt;
import com.syvitra.framework.common.util.To;
import com.syvitra.framework.runtime.dao.DAOException;
import com.syvitra.internal.persistence.accessor.CobrandSessionAccessor;
import com.syvitra.internal.persistence.accessor.SessionAccessor;
import com.syvitra.internal.util.DBExceptionHandler;
import com.syvitra.internal.util.ExceptionHandler;
import com.syvitra.nextgen.logging.MessageController;
import com.syvitra.nextgen.session.exceptions.ExpiredSessionException;
import com.syvitra.nextgen.session.exceptions.FutureTimeSessionException;
import com.syvitra.nextgen.session.exceptions.InternalFailureSessionException;
import com.syvitra.nextgen.session.exceptions.InvalidSessionException;
import com.syvitra.nextgen.session.exceptions.KeyServSessionException;
import com.syvitra.nextgen.session.exceptions.SessionException;
import com.syvitra.nextgen.vo.session.Session;
import com.syvitra.security.common.CobrandUtil;
import com.syvitra.security.common.ConfigUtil;
import com.syvitra.util.repositories.CobSessionsRepository;
import com.syvitra.util.repositories.SessionsRepository;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Every member is static, so calls share no per-call state; the shared fields are constants or
 * values set once in static initializers and not reassigned in this class.
 */
public class SessionServices {

    /**
     * Passed as the source name to every log call and every session exception raised in this
     * class.
     */
    private static final String FQCN = SessionServices.class.getName();
    /**
     * The SDKCode constant
     */
    private static final int SDK_COBRAND_CODE = 0x22dd22dd;
    /**
     * The default cobrand timeout value
     */
    private static long coBrandTimeout = 1000L * ConfigUtil.getConfigValue("com.syvitra.core.login.cobrand_session_timeout",
                                                                           172800L);
    /**
     * The Encryption directive for session
     */
    private static EncryptionDirective dir = new EncryptionDirective(0,
                                                                     true,
                                                                     false);

    /**
     * The User CodeConstant
     */
    private static final int WEB_USER_CODE = 0x00ff00ff;
    /**
     * The default user timeout value
     */
    private static long userTimeout = 1000L * ConfigUtil.getConfigValue("com.syvitra.security.webUserTimeout",
                                                                        7200L);

    /**
     * Generation and validation both pass this role with the cobrand id to
     * CobrandUtil.constructKeyring, so a token is decrypted with a keyring built the same way as
     * the one it was encrypted with, provided the same cobrand id is given.
     */
    private static final String role = "session";
    /**
     * 20 bytes
     */
    private static final int RN_LEN = 20;
    /**
     * 10 bytes (80 bit digest)
     */
    private static final int DIG_LEN = 10;
    /**
     * 8 bytes
     */
    private static final int TIME_LEN = 8;
    /**
     * 4 bytes
     */
    private static final int CODE_LEN = 4;
    /**
     * 20 + 4 + 8 + 8 = 40 bytes: random at offsets 0 to 19, type code at 20 to 23, creation time
     * at 24 to 31 and timeout at 32 to 39; the 10 digest bytes follow at 40 to 49 in the block
     * that is encrypted.
     */
    private static final int DATA_LEN = RN_LEN + CODE_LEN + TIME_LEN + TIME_LEN;

    /**
     * The Allowed TimeShift between client and Server in milleseconds.
     */
    private static final int ALLOWED_TIME_SHIFT = 5 * 60 * 1000; // 5 minutes

    /**
     * This method will generate the cobrand session for AuthService user.
     *
     * @param coBrandId
     * @param applicationId
     * @param cobAppUserId
     * @return The generated Session (External) Id.
     * @throws SessionException
     */
    public static Session generateCoBrandSession(long coBrandId, String applicationId, long cobAppUserId) throws SessionException {

        String MN = "generateCoBrandSession(coBrandId = " + coBrandId + ")";
        MessageController.log(FQCN, 52L, MN, MessageController.DEBUG);

        Session session = null;
        // Constructing the KeyRing
        String keyring = CobrandUtil.constructKeyring(role,coBrandId);
        MessageController.log(FQCN, 56L, "Fetched KeyRing = " + keyring, MessageController.DEBUG);
        MessageController.log(FQCN, 69L, "CoBrandSession Timeout  = " + coBrandTimeout, MessageController.DEBUG);
        //Constructing the session directive
        SessionDirective sd = new SessionDirective(dir, SDK_COBRAND_CODE, coBrandTimeout);
        // setup encryption with above
        IEncryption encryption = null;
        try {
            // The directive carries the cobrand code and the configured cobrand timeout; if the
            // factory fails, the error is turned into a KeyServSessionException and no token or
            // session row is created.
            encryption = EncryptionFactory.getInstance(keyring, sd);
            MessageController.log(FQCN, 64L, "Fetched Encryption keyRingName =  " + encryption.getKeyringName(), MessageController.DEBUG);
        } catch (EncryptionException e1) {
            throw new KeyServSessionException(FQCN, 64L, e1.getMessage());
        }
        // These bytes both open the token and, hex-encoded, become the internal id stored with the
        // cobrand row, so the same array must feed both steps.
        byte[] random = new byte[RN_LEN];
        byte[] pre_crypt = new byte[0];
        String externalSessionID = null;
        try {
            OptimizedRandom.nextBytes(random);
            // Creation time in milliseconds; validation rejects a token whose time is more than
            // five minutes ahead of the validating clock and counts expiry from this value.
            long ct = System.currentTimeMillis();

            byte[] data = new byte[DATA_LEN];
            System.arraycopy(random, 0, data, 0, RN_LEN);
            // The offsets follow the DATA_LEN layout (code at 20, time at 24, timeout at 32); the
            // validators read the fields back with Bytes.toInt and Bytes.toLong at the same
            // offsets, so a change to one side must be made on the other too.
            Bytes.toBytes(sd.getType(), data, RN_LEN);
            Bytes.toBytes(ct, data, RN_LEN + CODE_LEN);
            Bytes.toBytes(sd.getTimeout(), data, RN_LEN + CODE_LEN + TIME_LEN);
            // The digest covers all 40 data bytes, but only its first DIG_LEN (10) bytes are kept,
            // and validation compares just those 10 bytes.
            byte[] digest = OptimizedMessageDigest.digest(data);
            pre_crypt = new byte[DATA_LEN + DIG_LEN];
            System.arraycopy(data, 0, pre_crypt, 0, DATA_LEN);
            System.arraycopy(digest, 0, pre_crypt, DATA_LEN, DIG_LEN);
        } catch (java.security.NoSuchAlgorithmException exc) {
            throw new InternalFailureSessionException(FQCN, 10010066L,
                                                      exc.getMessage());
        }

        //Encrypted the pre_crypt data
        try {
            // Encryption errors are mapped by kind: key-service errors to KeyServSessionException,
            // internal failures to InternalFailureSessionException, and any other
            // EncryptionException to InvalidSessionException, each with its own number.
            externalSessionID = encryption.encrypt(pre_crypt);
            MessageController.log(FQCN, 103L, "externalSessionId generated", MessageController.DEBUG);
        } catch (KeyServEncryptionException exc) {
            throw new KeyServSessionException(FQCN, 10010165L, exc.getMessage());
        } catch (InternalFailureEncryptionException exc) {
            throw new InternalFailureSessionException(FQCN, 10010166L,
                                                      exc.getMessage());
        } catch (EncryptionException exc) {
            throw new InvalidSessionException(FQCN, 10010167L, exc.getMessage());
        }

        // calling createSession
        String internalSessionID = HexEncode.encode(random);
        // The cobrand row is stored under the hex id, not under the encrypted token;
        // getInternalCoBrandSessionId returns the same hex string, which is how later calls find
        // this row.
        long session_id =
            CobrandSessionAccessor.createSession(internalSessionID, coBrandId, applicationId,
                                                 cobAppUserId);
        // For this accessor -1 marks a failed insert; the user-session accessor below signals
        // failure with 0 instead.
        if (session_id == -1) {
            // The failure is handed to ExceptionHandler with the message key for a failed cobrand
            // session creation and error number 1004.
            ExceptionHandler.throwException(null,
                                            new InternalCoreException("Session Creation Failed"),
                                            FQCN, 1004L,
                                            "AUTH.COBRAND.ERROR.COBRAND_SESSION_CREATION_FAILED_EXCEPTION",
                                            null);
        }
        // Constructing the return object
        session = new Session(externalSessionID);
        // The returned Session carries both the encrypted token meant for the client and the
        // numeric row id from the insert.
        session.setSession_id(session_id);
        return session;
    }

    /**
     * Builds a cobrand-type token whose timeout in milliseconds comes from the caller, so
     * getInternalCoBrandSessionId accepts it; for example a timeout of 60,000 keeps it valid until
     * 60,000 + 300,000 = 360,000 ms after creation. The returned Session has no row id set.
     */
    public static Session generateSessionWithTimeout(long coBrandId,
                                                     long timeout) throws SessionException {
        // The caller's timeout goes both into the directive given to the encryption factory and,
        // through sd.getTimeout(), into the token itself.
        SessionDirective sd = new SessionDirective(dir, SDK_COBRAND_CODE, timeout);
        // Constructing the keyring
        String keyring = CobrandUtil.constructKeyring(role,coBrandId);
        IEncryption encryption = null;
        try {
            encryption = EncryptionFactory.getInstance(keyring, sd);
        } catch (EncryptionException e1) {
            throw new KeyServSessionException(FQCN, 64L, e1.getMessage());
        }
        // The same token layout as generateCoBrandSession, carrying this method's timeout. No
        // session row is stored, since there is no application or user to store it for.
        byte[] random = new byte[RN_LEN];
        // Same layout and same checked exception handling as generateCoBrandSession, written with
        // the arrays allocated up front.
        byte[] data = new byte[DATA_LEN];
        byte[] pre_crypt = new byte[DATA_LEN + DIG_LEN];
        try {
            OptimizedRandom.nextBytes(random);
            System.arraycopy(random, 0, data, 0, RN_LEN);
            Bytes.toBytes(sd.getType(), data, RN_LEN);
            Bytes.toBytes(System.currentTimeMillis(), data, RN_LEN + CODE_LEN);
            Bytes.toBytes(sd.getTimeout(), data, RN_LEN + CODE_LEN + TIME_LEN);
            System.arraycopy(data, 0, pre_crypt, 0, DATA_LEN);
            System.arraycopy(OptimizedMessageDigest.digest(data), 0, pre_crypt, DATA_LEN, DIG_LEN);
        } catch (java.security.NoSuchAlgorithmException exc) {
            throw new InternalFailureSessionException(FQCN, 10010066L, exc.getMessage());
        }
        try {
            // The encrypted token is returned directly; encryption errors map to the same
            // exception types and numbers as in generateCoBrandSession.
            return new Session(encryption.encrypt(pre_crypt));
        } catch (KeyServEncryptionException exc) {
            throw new KeyServSessionException(FQCN, 10010165L, exc.getMessage());
        } catch (InternalFailureEncryptionException exc) {
            throw new InternalFailureSessionException(FQCN, 10010166L, exc.getMessage());
        } catch (EncryptionException exc) {
            throw new InvalidSessionException(FQCN, 10010167L, exc.getMessage());
        }
    }

    /**
     * This method will generate the Session for an authenticated user.
     *
     * @param memId
     * @param coBrandId
     * @param applicationId
     * @param coBrandSessionToken
     * @return The generated Session (External) Id.
     * @throws SessionException
     */
    public static Session generateUserSession(long memId,
                                              long coBrandId,
                                              String applicationId,
                                              String coBrandSessionToken) throws SessionException {

        String MN = "generateUserSession(coBrandId = " + coBrandId + ")";
        MessageController.log(FQCN, 155L, MN, MessageController.DEBUG);

        Session session = null;

        // app timeout
        MessageController.log(FQCN, 168L, "Get Application Session timeout Value", MessageController.DEBUG);
        // first get the App
        App app = App.DAO.get(applicationId);
        // An application with its own session timeout overrides the configured user default; that
        // value is used as stored, without the seconds-to-milliseconds conversion applied to
        // userTimeout.
        Long timeout = app.getSessionTimeout();
        Long maxSessions = null;
        MessageController.log(FQCN, 161L, " Application timeout value = " + timeout, MessageController.DEBUG);
        SessionDirective sd = null;
        // Example: with no app timeout and the configured default of 7200 seconds, 7,200,000 ms is
        // written into the token.
        if (timeout == null) {
            MessageController.log(FQCN, 175L, "Creating User Session Object without timeout", MessageController.DEBUG);
            sd = new SessionDirective(dir, WEB_USER_CODE, userTimeout);
        } else {
            MessageController.log(FQCN, 183L, "Creating User Session Object with timeout", MessageController.DEBUG);
            sd = new SessionDirective(dir, WEB_USER_CODE, timeout);
        }
        // Constructing the keyring
        String keyring = CobrandUtil.constructKeyring(role, coBrandId);
        MessageController.log(FQCN, 181L, "Fetched KeyRing = " + keyring, MessageController.DEBUG);
        // setup encryption with above
        IEncryption encryption = null;
        try {
            // The keyring is built from the same role and cobrand id as for cobrand tokens; user
            // and cobrand tokens are told apart only by the code field, WEB_USER_CODE here, which
            // each validator checks.
            encryption = EncryptionFactory.getInstance(keyring, sd);
            MessageController.log(FQCN, 186L, "Fetched Encryption keyRingName =  " + encryption.getKeyringName(), MessageController.DEBUG);
        } catch (EncryptionException e1) {
            throw new KeyServSessionException(FQCN, 186L, e1.getMessage());
        }
        // Same 50-byte layout as the cobrand token: random, code, creation time and timeout, then
        // 10 digest bytes.
        byte[] random = new byte[RN_LEN];
        byte[] pre_crypt = new byte[0];
        String externalSessionID = null;
        try {
            OptimizedRandom.nextBytes(random);
            long ct = System.currentTimeMillis();

            byte[] data = new byte[DATA_LEN];
            System.arraycopy(random, 0, data, 0, RN_LEN);
            Bytes.toBytes(sd.getType(), data, RN_LEN);
            Bytes.toBytes(ct, data, RN_LEN + CODE_LEN);
            Bytes.toBytes(sd.getTimeout(), data, RN_LEN + CODE_LEN + TIME_LEN);
            byte[] digest = OptimizedMessageDigest.digest(data);

            pre_crypt = new byte[DATA_LEN + DIG_LEN];
            System.arraycopy(data, 0, pre_crypt, 0, DATA_LEN);
            System.arraycopy(digest, 0, pre_crypt, DATA_LEN, DIG_LEN);
        } catch (java.security.NoSuchAlgorithmException exc) {
            throw new InternalFailureSessionException(FQCN, 10010066L,
                                                      exc.getMessage());
        }

        try {
            // The token is encrypted before any database work, so an encryption failure leaves no
            // session row behind.
            externalSessionID = encryption.encrypt(pre_crypt);
        } catch (KeyServEncryptionException exc) {
            throw new KeyServSessionException(FQCN, 10010165L, exc.getMessage());
        } catch (InternalFailureEncryptionException exc) {
            throw new InternalFailureSessionException(FQCN, 10010166L,
                                                      exc.getMessage());
        } catch (EncryptionException exc) {
            throw new InvalidSessionException(FQCN, 10010167L, exc.getMessage());
        }
        // getting the sessionId
        String internalSessionID = HexEncode.encode(random);
        // get the Application data to get the maxSessions
        maxSessions = To.Long_(app.getMaxSessions());
        // When the application gives no maximum, the cap passed to the accessor is 1.
        if (maxSessions == null) {
            MessageController.log(FQCN, 254L, "Max User Sessions Not availabe in App Table get from Constants ", MessageController.DEBUG);
            maxSessions = new Long(1);
        }
        MessageController.log(FQCN, 257L, "Max User Sessions = " + maxSessions, MessageController.DEBUG);
        // Calling createSession
        String internalSessionId = getInternalCoBrandSessionId(coBrandSessionToken, coBrandId);
        // A cobrand token that passes validation but has no stored row still fails with
        // InvalidSessionException, so a user session is always tied to an existing cobrand row.
        CobSessions cobSession = CobrandSessionAccessor.getSession(internalSessionId);
        if (cobSession == null) {
            throw new InvalidSessionException(FQCN, 261L, "Invalid Session Exception");
        }
        MessageController.log(FQCN, 261L, "Fetched CobSession = " + cobSession.getCobSessionsId(), MessageController.DEBUG);
        // The user row links the hex internal id, the cobrand row id, the member id, the session
        // cap, the cobrand and the application; a return of 0 marks a failed insert for this
        // accessor.
        long sessionId =
            SessionAccessor.createSession(internalSessionID, cobSession.getCobSessionsId(), memId,
                                          maxSessions, coBrandId, applicationId);

        if (sessionId == 0L) {
            ExceptionHandler.throwException(null,
                                            new InternalCoreException("Session Creation Failed"),
                                            FQCN, 1004L,
                                            "AUTH.COBRAND.ERROR.COBRAND_SESSION_CREATION_FAILED_EXCEPTION",
                                            null);
        }
        // Constructing the return object
        session = new Session(externalSessionID);
        // The Session carries the encrypted user token for the client and the row id returned by
        // the insert.
        session.setSession_id(sessionId);
        return session;
    }

    /**
     * Validates an external cobrand session token and returns its internal session id.
     *
     * @param externalSessionId
     * @param coBrandId
     * @return the internal session id
     * @throws SessionException
     */
    public static String getInternalCoBrandSessionId(String externalSessionId, long coBrandId) throws SessionException {

        String MN = "getInternalCoBrandSessionId(coBrandId = " + coBrandId + ")";
        MessageController.log(FQCN, 249L, MN, MessageController.DEBUG);

        SessionDirective sd = null;
        // Constructing the KeyRing
        String keyring = CobrandUtil.constructKeyring(role,coBrandId);
        MessageController.log(FQCN, 253L, "Fetched KeyRing = " + keyring, MessageController.DEBUG);
        // The directive always uses the cobrand code and the configured cobrand timeout; only its
        // code is compared with the token, while expiry is judged by the timeout stored inside the
        // token.
        sd = new SessionDirective(dir, SDK_COBRAND_CODE, coBrandTimeout);
        // setup encryption with above
        IEncryption encryption = null;
        // The code the decrypted token must carry; a user token holds WEB_USER_CODE and is
        // rejected by the check below.
        int code = (sd.getType());
        MessageController.log(FQCN, 260L, "SessionDirective code = " + code, MessageController.DEBUG);
        try {
            encryption = EncryptionFactory.getInstance(keyring, sd);
            MessageController.log(FQCN, 264L, "Fetched Encryption keyRingName =  " + encryption.getKeyringName(), MessageController.DEBUG);
        } catch (EncryptionException e1) {
            throw new KeyServSessionException(FQCN, 264L, e1.getMessage());
        }

        byte[] cleartext = new byte[0];
        try {
            // Decryption errors map to the same exception types as encryption, but with their own
            // numbers (10010168 to 10010170), so logs show which side failed.
            cleartext = encryption.decrypt(externalSessionId);
        } catch (KeyServEncryptionException exc) {
            throw new KeyServSessionException(FQCN, 10010168L, exc.getMessage());
        } catch (InternalFailureEncryptionException exc) {
            throw new InternalFailureSessionException(FQCN, 10010169L,
                                                      exc.getMessage());
        } catch (EncryptionException exc) {
            throw new InvalidSessionException(FQCN, 10010170L, exc.getMessage());
        }

        // Checking each field
        if (cleartext.length != DATA_LEN + DIG_LEN)
            throw new InvalidSessionException(FQCN, 10010068L,
                                              Integer.toString(cleartext.length));

        // The length check above guarantees 50 bytes, so every fixed-offset read below stays
        // inside the array.
        byte[] random = new byte[RN_LEN];
        System.arraycopy(cleartext, 0, random, 0, RN_LEN);
        int receivedCode = Bytes.toInt(cleartext, RN_LEN);
        long oct = Bytes.toLong(cleartext, RN_LEN + CODE_LEN);
        long timeout = Bytes.toLong(cleartext, RN_LEN + CODE_LEN + TIME_LEN);
        long current_time = System.currentTimeMillis();

        // Both token kinds decrypt with the same keyring for a given cobrand id, so this code
        // comparison is what keeps a user token from passing as a cobrand token.
        if (receivedCode != code)
            throw new InvalidSessionException(FQCN, 10010069L,
                                              String.valueOf(receivedCode));
        // Example: at current time 1,000,000 ms a creation time up to 1,300,000 is accepted and
        // 1,300,001 is rejected as lying in the future.
        if (oct > current_time + ALLOWED_TIME_SHIFT) {
            throw new FutureTimeSessionException(FQCN, 10010070L, code, oct,
                                                 current_time, timeout);
        }
        // Example: with the default cobrand timeout of 172,800,000 ms, a token created at time T
        // stays valid until T + 173,100,000 ms, the timeout plus the five-minute shift.
        if (current_time > oct + timeout + ALLOWED_TIME_SHIFT) {
            throw new ExpiredSessionException(FQCN, 10010223L, code, oct,
                                              current_time, timeout);
        }
        // The digest is recomputed over the first 40 bytes only after the field checks, so a token
        // with a wrong code or time reports that error rather than a digest mismatch.
        byte[] data = new byte[DATA_LEN];
        System.arraycopy(cleartext, 0, data, 0, DATA_LEN);
        byte[] computedDigest = new byte[0];
        try {
            computedDigest = OptimizedMessageDigest.digest(data);
        } catch (java.security.NoSuchAlgorithmException exc) {
            throw new InternalFailureSessionException(FQCN, 10010071L,
                                                      exc.getMessage());
        }
        // Compares computedDigest bytes 0 to 9 with cleartext bytes 40 to 49; any difference marks
        // the token as altered or not made by these generators.
        if (!Bytes.areEqualRegion(computedDigest, 0, cleartext, DATA_LEN,
                                  DIG_LEN)) {
            throw new InvalidSessionException(FQCN, 10010072L, "digest mismatch");
        }
        // The hex form of the random bytes, equal to the internal id stored when the session row
        // was created.
        return HexEncode.encode(random);
    }

    /**
     * Validates an external user session token and returns its internal session id.
     *
     * @param externalSessionId
     * @param coBrandId
     * @param applicationId
     * @return the internal session id
     * @throws SessionException
     */
    public static String getInternalUserSessionId(String externalSessionId, long coBrandId,
                                                  String applicationId) throws SessionException {

        String MN = "getInternalUserSessionId(applicationId = " + applicationId + ")";
        MessageController.log(FQCN, 348L, MN, MessageController.DEBUG);

        SessionDirective sd = null;

        // get the Application data to get the App timeout
        MessageController.log(FQCN, 352L, "Get Application Session timeout Value", MessageController.DEBUG);

        // The app timeout only shapes the directive handed to the encryption factory; the expiry
        // check below reads the timeout from the token, so changing the app timeout does not alter
        // tokens already issued.
        App app = App.DAO.get(applicationId);
        Long timeout = app.getSessionTimeout();
        MessageController.log(FQCN, 355L, " Application timeout value = " + timeout, MessageController.DEBUG);
        if (timeout == null) {
            MessageController.log(FQCN, 358L, "Creating User Session Object with default timeout = " + userTimeout, MessageController.DEBUG);
            sd = new SessionDirective(dir, WEB_USER_CODE, userTimeout);
        } else {
            MessageController.log(FQCN, 366L, "Creating User Session Object with app timeout" + timeout, MessageController.DEBUG);
            sd = new SessionDirective(dir, WEB_USER_CODE, timeout);
        }
        // Constructing the KeyRing
        String keyring = CobrandUtil.constructKeyring(role, coBrandId);
        MessageController.log(FQCN, 253L, "Fetched KeyRing = " + keyring, MessageController.DEBUG);
        // setup encryption with above
        IEncryption encryption = null;
        // The code the decrypted token must carry; cobrand tokens hold SDK_COBRAND_CODE and fail
        // here.
        int code = (sd.getType());
        MessageController.log(FQCN, 260L, "SessionDirective code = " + code, MessageController.DEBUG);
        try {
            encryption = EncryptionFactory.getInstance(keyring, sd);
            MessageController.log(FQCN, 264L, "Fetched Encryption keyRingName =  " + encryption.getKeyringName(), MessageController.DEBUG);
        } catch (EncryptionException e1) {
            throw new KeyServSessionException(FQCN, 264L, e1.getMessage());
        }

        byte[] cleartext = new byte[0];
        try {
            cleartext = encryption.decrypt(externalSessionId);
        } catch (KeyServEncryptionException exc) {
            throw new KeyServSessionException(FQCN, 10010168L, exc.getMessage());
        } catch (InternalFailureEncryptionException exc) {
            throw new InternalFailureSessionException(FQCN, 10010169L,
                                                      exc.getMessage());
        } catch (EncryptionException exc) {
            throw new InvalidSessionException(FQCN, 10010170L, exc.getMessage());
        }

        // Checking each field
        if (cleartext.length != DATA_LEN + DIG_LEN)
            throw new InvalidSessionException(FQCN, 10010068L,
                                              Integer.toString(cleartext.length));

        // The same length, code, time window and digest checks as getInternalCoBrandSessionId,
        // applied to user tokens.
        byte[] random = new byte[RN_LEN];
        System.arraycopy(cleartext, 0, random, 0, RN_LEN);
        int receivedCode = Bytes.toInt(cleartext, RN_LEN);
        long oct = Bytes.toLong(cleartext, RN_LEN + CODE_LEN);
        long tokenTimeout = Bytes.toLong(cleartext, RN_LEN + CODE_LEN + TIME_LEN);
        long current_time = System.currentTimeMillis();

        if (receivedCode != code)
            throw new InvalidSessionException(FQCN, 10010069L,
                                              String.valueOf(receivedCode));
        if (oct > current_time + ALLOWED_TIME_SHIFT) {
            throw new FutureTimeSessionException(FQCN, 10010070L, code, oct,
                                                 current_time, tokenTimeout);
        }
        // Example: with the default user timeout of 7,200,000 ms, a token stays valid until
        // 7,500,000 ms after its creation time.
        if (current_time > oct + tokenTimeout + ALLOWED_TIME_SHIFT) {
            throw new ExpiredSessionException(FQCN, 10010223L, code, oct,
                                              current_time, tokenTimeout);
        }
        byte[] data = new byte[DATA_LEN];
        System.arraycopy(cleartext, 0, data, 0, DATA_LEN);
        byte[] computedDigest = new byte[0];
        try {
            computedDigest = OptimizedMessageDigest.digest(data);
        } catch (java.security.NoSuchAlgorithmException exc) {
            throw new InternalFailureSessionException(FQCN, 10010071L,
                                                      exc.getMessage());
        }
        if (!Bytes.areEqualRegion(computedDigest, 0, cleartext, DATA_LEN,
                                  DIG_LEN)) {
            throw new InvalidSessionException(FQCN, 10010072L, "digest mismatch");
        }
        // Returns the stored internal id, which logoutUser uses to find the session row.
        return HexEncode.encode(random);
    }

    /**
     * API for logging out the cobrand
     * @param externalCoBrandSessionToken
     * @param coBrandId
     * @throws SessionException
     * @return true if the session was deleted
     */
    public static boolean logoutCoBrand(String externalCoBrandSessionToken,
                                        long coBrandId) throws SessionException {

        boolean loggedOut = false;

        String MN = "logoutCoBrand(coBrandId = " + coBrandId + " )";
        MessageController.log(FQCN, 477L, MN, MessageController.DEBUG);
        String internalSessionId = null;
        // Every validation failure, whether expired, future-dated, wrong code, digest mismatch or
        // key-service error, is collapsed into one InvalidSessionException, so callers cannot tell
        // the causes apart.
        try {
            internalSessionId =
                    getInternalCoBrandSessionId(externalCoBrandSessionToken, coBrandId);
            MessageController.log(FQCN, 478L, "Session Services generated internalSessionId = " +
                                  internalSessionId, MessageController.DEBUG);
        } catch (SessionException sExp) {
            throw new InvalidSessionException(FQCN, 482L,
                                              "Invalid Session Exception");
        }
        // The row is looked up by the hex internal id recovered from the token.
        CobSessions cobSessions = CobrandSessionAccessor.getSession(internalSessionId);
        if (cobSessions == null) {
            throw new InvalidSessionException(FQCN, 482L,
                                              "Invalid Session Exception");
        } else {
            // A row already marked deleted skips the transaction entirely, and the method returns
            // false without throwing.
            if (!cobSessions.isIsDeleted()) {
                MessageController.log(FQCN, 500L, "Valid CoBrand Session !", MessageController.DEBUG);
                MessageController.log(FQCN, 501L, "Session Active for CoBrand = " +
                                      cobSessions.getCobrandId(), MessageController.DEBUG);
                TransactionMgmt txn = null;
                int updateStatus = 0;
                try {
                    txn = new TransactionMgmt();
                    // begin transaction
                    txn.beginTransaction(3,
                                         coBrandId);
                    // get the repository
                    CobSessionsRepository sessionRepo = new CobSessionsRepository();
                    // The repository is bound to the transaction's JdbcTemplate so that its delete
                    // runs inside the transaction opened above.
                    sessionRepo.setJdbcTemplate(txn.getJdbcTemplate());
                    // delete the session
                    updateStatus = sessionRepo.deleteCoBrandSession(internalSessionId);
                    CobSessions.DAO.update(cobSessions);
                    loggedOut = true;
                    // Commits only when a row was deleted; otherwise this rolls back.
                    txn.endTransaction(updateStatus > 0);
                } catch (DAOException dex) {
                    // On a DAOException the transaction is ended without commit, the stack trace
                    // is logged and passed to DBExceptionHandler, and the caller gets
                    // InvalidSessionException.
                    txn.endTransaction(false);
                    StringWriter sw = new StringWriter();
                    dex.printStackTrace(new PrintWriter(sw));
                    String errStr = "Caught Exception :" + sw;
                    MessageController.log(FQCN, 539L, errStr, MessageController.DEBUG);
                    DBExceptionHandler.raiseException(1,
                                                      "SESSIONS",
                                                      1147,
                                                      FQCN,
                                                      MessageController.SERIOUS,
                                                      "ORM.MISC.ERROR.ORM_EXCEPTION",
                                                      dex, false, null,
                                                      new String[] {
                                                              dex.getMessage(),
                                                              sw.toString() });
                    MessageController.log(FQCN, 542L, "Delete CoBrand Session Failed", MessageController.DEBUG);
                    throw new InvalidSessionException(FQCN, 543L,
                                                      "Session Deletion Failed");
                }
                // If no row was deleted, the transaction was rolled back above and the logout is
                // reported as failed, even though loggedOut was already set.
                if (updateStatus <= 0) {
                    MessageController.log(FQCN, 206L, "Delete CoBrand Session Failed", MessageController.DEBUG);
                    throw new InvalidSessionException(FQCN, 543L,
                                                      "Session Deletion Failed");
                }
            }
        }
        // True only after a delete reported at least one row; false when the row was already
        // marked deleted.
        return loggedOut;
    }


    /**
     * API for logging out the user
     * @param externalSessionId
     * @param coBrandId
     * @param applicationId
     * @return true if the session was deleted
     * @throws SessionException
     */
    public static boolean logoutUser(String externalSessionId, long coBrandId,
                                     String applicationId) throws SessionException {

        boolean loggedOut = false;

        String MN = "logoutUser(ApplicationId = " + applicationId + " )";
        MessageController.log(FQCN, 501L, MN, MessageController.DEBUG);

        // First validate the session token
        String internalSessionId = null;
        // As in logoutCoBrand, any validation failure becomes a single InvalidSessionException.
        try {
            internalSessionId =
                    getInternalUserSessionId(externalSessionId, coBrandId, applicationId);
            MessageController.log(FQCN, 505L, "Session Services generated internalSessionId = " + internalSessionId, MessageController.DEBUG);
        } catch (SessionException sExp) {
            throw new InvalidSessionException(FQCN, 517L,
                                              "Invalid Session Exception");
        }
        // get the sessionObject
        Sessions sessions = SessionAccessor.getSession(internalSessionId);
        // When no row exists for the internal id, nothing is deleted and the method returns false
        // without throwing, unlike logoutCoBrand, which throws in that case.
        if (sessions != null) {
            MessageController.log(FQCN, 522L, "Session Active for memId = " +
                                  sessions.getMemId(), MessageController.DEBUG);
            TransactionMgmt txn = null;
            int updateStatus = 0;
            try {
                txn = new TransactionMgmt();
                // begin transaction
                txn.beginTransaction(3, coBrandId);
                // get the repository
                SessionsRepository sessionRepo = new SessionsRepository();
                // The repository uses the transaction's JdbcTemplate so that the delete and its
                // commit or rollback belong to the same transaction.
                sessionRepo.setJdbcTemplate(txn.getJdbcTemplate());
                // delete the session
                updateStatus = sessionRepo.deleteUserSession(internalSessionId);
                Sessions.DAO.update(sessions);
                // Commits only when a row was deleted; otherwise this rolls back.
                txn.endTransaction(updateStatus > 0);
                loggedOut = true;
            } catch (DAOException dex) {
                // On a DAOException the transaction is ended without commit, the details are
                // logged and passed to DBExceptionHandler, and InvalidSessionException is thrown.
                txn.endTransaction(false);
                StringWriter sw = new StringWriter();
                dex.printStackTrace(new PrintWriter(sw));
                String errStr = "Caught Exception :" + sw;
                MessageController.log(FQCN, 539L, errStr, MessageController.DEBUG);
                DBExceptionHandler.raiseException(1,
                                                  "SESSIONS",
                                                  1147,
                                                  FQCN,
                                                  MessageController.SERIOUS,
                                                  "ORM.MISC.ERROR.ORM_EXCEPTION",
                                                  dex, false, null,
                                                  new String[] {
                                                          dex.getMessage(),
                                                          sw.toString() });
                MessageController.log(FQCN, 542L, "Delete User Session Failed", MessageController.DEBUG);
                throw new InvalidSessionException(FQCN, 543L,
                                                  "Session Deletion Failed");
            }
            // If no row was deleted, the transaction was rolled back above and the logout is
            // reported as failed.
            if (updateStatus <= 0) {
                MessageController.log(FQCN, 206L, "Delete User Session Failed", MessageController.DEBUG);
                throw new InvalidSessionException(FQCN, 543L,
                                                  "Session Deletion Failed");
            }
        }
        // True when the delete affected at least one row; false when no session row was found.
        return loggedOut;
    }
}
