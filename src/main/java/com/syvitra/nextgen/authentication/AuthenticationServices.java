package com.syvitra.nextgen.authentication;

import com.syvitra.nextgen.authentication.basic.CoBrandAuthentication;
import com.syvitra.nextgen.authentication.basic.UserAuthentication;
import com.syvitra.nextgen.common.authentication.Authenticators;
import com.syvitra.nextgen.logging.MessageController;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The AuthenticationServices is the registry for all services. The
 * authentication utility and its clients should use this class to retrieve the
 * required AuthenticationService.
 * 
 * 
 */
public class AuthenticationServices
{

  private static final String FQCN = AuthenticationServices.class.getName();

  // Holds all the registered Authenticators. It's a ConcurrentHashMap
  // because there may be updates done at runtime and there may be concurrent
  // retrieval operations

  private static final Map<Authenticators, AuthenticationService> services =
      new ConcurrentHashMap<Authenticators, AuthenticationService>();

  // Static Block which will be executed only once during class initialization
  static
  {
    // The instance is created only for its constructor, which registers the two default services
    // once, when the class is first initialized.
    new AuthenticationServices();
  }

  // Registers the default services.
  private AuthenticationServices()
  {

    // Registering The Basic User Authentication By Default
    final String MN = "Registering default BASIC_USER_AUTHENTICATOR";
    MessageController.log(FQCN, 1, MN, MessageController.DEBUG);
    // The services field must stay above the static block: static initializers run in textual
    // order, and registering into a map not yet assigned would throw NullPointerException.
    AuthenticationServices.registerAuthenticationService(
        Authenticators.BASIC_USER_AUTHENTICATOR,
        UserAuthentication.getBasicUserAuthenticationService());

    // Registering the Basic CoBrand Authentication By Default
    MessageController.log(FQCN, 2,
        "Registering default BASIC_COBRAND_AUTHENTICATOR", MessageController.DEBUG);
    AuthenticationServices.registerAuthenticationService(
        Authenticators.BASIC_COBRAND_AUTHENTICATOR,
        CoBrandAuthentication.getBasicCoBrandAuthenticationService());

  };

  /**
   * Enables to register new <code>AuthenticationServices</code> at runtime
   * using this service. The service is registered with a unique name denoted
   * by <code>serviceName</code>. Only Registered AuthenticationServices can
   * be used in the production code to perform credential validations.
   * 
   * @param serviceName
   *          The unique name for the Service
   * @param service
   *          The AuthenticationService instance
   */
  public static void registerAuthenticationService(
      final Authenticators serviceName, AuthenticationService service)
  {
    // Replaces any service already registered under the same name, the defaults included.
    // ConcurrentHashMap rejects a null name or service with NullPointerException.
    AuthenticationServices.services.put(serviceName, service);
  }

  /**
   * Used to retrieve the default Authentication Service used by the
   * AuthenticationManager to authenticate User Credentials.
   * 
   * @return AuthenticationService Instance
   */
  public static AuthenticationService getDefaultAuthenticationService()
  {
    return AuthenticationServices.services.get(Authenticators.BASIC_USER_AUTHENTICATOR);

  }

  /**
   * 
   * @param authenticator
   * @return the AuthenticationService registered for the authenticator
   */
  public static AuthenticationService getAuthenticationService(
    final Authenticators authenticator)
  {
    // Returns null for an authenticator that was never registered; a null authenticator throws
    // NullPointerException from ConcurrentHashMap.
    return AuthenticationServices.services.get(authenticator);
  }

}
